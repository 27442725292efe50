package za.co.melsania.genesissystems.control.printers;

import android.graphics.Bitmap;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTender;

/**
 * Builds slip text as a StringBuilder that mixes printable text with printer command sequences. In
 * plain print mode the styling and alignment commands are left out, but the reset, barcode and cut
 * are still sent.
 */
public class MyPrinter {

    private final String SLIP_LINE_CHAR;   //Character used to replicate the "line" print
    /**
     * Number of line characters drawn for each separator in MyTillCheck. PickUpSlip uses setting
     * 41 instead.
     */
    private int SLIP_LINE_CHAR_TOTALS;  //Total number of characters of length line.
    private boolean PRINTER_CUT_PAPER;
    /**
     * When true, bold, alignment and size commands are not appended.
     */
    private boolean PRINTER_PLAIN_PRINT;
    /**
     * Charset used to turn command byte sequences into characters so they can be appended to the
     * text buffer.
     */
    public String PRINT_CHARSET;

    //Method for generating a till cash-up report
    public StringBuilder MyTillCheck(hubDB dba, Bitmap logoBitmap,
                                     POSTillMaster tillMaster, SysBranch sysBranch) {

        final StringBuilder mybuf = new StringBuilder();

        int NLines=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));

        try{
            // A missing, zero or negative feed count from setting 308 falls back to 5 blank lines.
            if (NLines<=0) { NLines=5;}

            // The reset goes first so styling left over from a previous job does not carry into
            // this report. It is sent even in plain print mode.
            mybuf.append(PrinterCommands.RESET());

            //Add the receipt header
            mybuf.append(MySlipTitle(PRINTER_PLAIN_PRINT,"TILL CASH-UP"
                    , "",logoBitmap)); //Title

            // Branch info -----------------------------------------------------------
            mybuf.append(MyBranchInfo(PRINTER_PLAIN_PRINT,sysBranch));
            // A null TILLNO throws here, and the catch below returns only the reset and header
            // text built so far.
            if (!tillMaster.TILLNO.isEmpty()) {
                mybuf.append("Till : ");
                if (!PRINTER_PLAIN_PRINT) {
                    // Every boldOn is closed by a boldOff before the newline, because printer
                    // styling persists across lines until it is turned off.
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.TILLNO);
                mybuf.append("/");
                mybuf.append(tillMaster.NAME);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            if (!tillMaster.CASHIERID.isEmpty()) {
                mybuf.append("Cashier : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.CASHIERID);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            if (tillMaster.CASHUPNO>0) {
                mybuf.append("Cash up No. : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.CASHUPNO);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            if (!tillMaster.DATEOPEN.isEmpty()) {
                mybuf.append("Open Time : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.DATEOPEN);
                mybuf.append(" ");mybuf.append(tillMaster.TIMEOPEN);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            if (!tillMaster.DATECLOSE.isEmpty()) {
                mybuf.append("Close Time : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.DATECLOSE);
                mybuf.append(" ");mybuf.append(tillMaster.TIMECLOSE);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            mybuf.append("Today : ");
            if (!PRINTER_PLAIN_PRINT) {
                mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
            }
            mybuf.append(GENESIS.DTO.format(new Date()));
            if (!PRINTER_PLAIN_PRINT) {
                mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
            }
            mybuf.append("\n");

            //-----------------------------------------------------------------------------
            //Draw Line
            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(1));}
            mybuf.append(Utils.CharReplicate(SLIP_LINE_CHAR,SLIP_LINE_CHAR_TOTALS));
            mybuf.append("\n");
            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(0));}


            // The amount is padded to 12 characters so the opening-float figure lines up with the
            // underline drawn below it.
            mybuf.append("Opening float  : "
                    + Utils.FullSizeString(Utils.format2Decimal(tillMaster.OPENFLOAT),
                    " ",12) );
            mybuf.append("\n");
            mybuf.append("\n");
            // The 17 spaces match the width of "Opening float  : " and the 12 underscores match
            // the padded amount, so the rule sits directly under the figure (17 + 12 = 29
            // characters).
            mybuf.append("                 "
                    + Utils.CharReplicate("_",12));
            mybuf.append("\n");
            //Draw Line
             if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(1));}
            mybuf.append(Utils.CharReplicate(SLIP_LINE_CHAR,SLIP_LINE_CHAR_TOTALS));
            mybuf.append("\n");
            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(0));}

            mybuf.append("\n");
            // Big text and alignment are switched on only for the status line and undone straight
            // after it, so the rest of the slip prints at normal size.
            if (!PRINTER_PLAIN_PRINT){
                mybuf.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_SIZE_BIG));
                mybuf.append(PrinterCommands.V_ALIGN(1));}
            // Any status other than C, O or X is printed raw inside brackets. A null STATUS
            // throws, and the catch below ends the report.
            switch (tillMaster.STATUS) {
                case "C":
                    mybuf.append("TILL IS CLOSED");
                    mybuf.append("\n");
                    break;
                case "O":
                    mybuf.append("TILL IS OPEN");
                    mybuf.append("\n");
                    break;
                case "X":
                    mybuf.append("TILL IS LOCKED");
                    mybuf.append("\n");
                    break;
                default:
                    mybuf.append("TILL IS [");
                    mybuf.append(tillMaster.STATUS);
                    mybuf.append("]");
                    mybuf.append("\n");
                    break;
            }
            if (!PRINTER_PLAIN_PRINT){
                mybuf.append(PrinterCommands.V_ALIGN(0));
                // Size goes back to normal after the alignment reset, mirroring the order in which
                // they were set.
                mybuf.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_SIZE_NORMAL));}
            mybuf.append("\n");
            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(1));}
            mybuf.append(Utils.CharReplicate(SLIP_LINE_CHAR,SLIP_LINE_CHAR_TOTALS));
            mybuf.append("\n");
            // Mode 0 is set and then mode 1 straight after, so mode 1 stays in effect for the
            // barcode and the footer until it is reset below the end marker.
            if (!PRINTER_PLAIN_PRINT){
                mybuf.append(PrinterCommands.V_ALIGN(0));
                mybuf.append(PrinterCommands.V_ALIGN(1));
            }
            mybuf.append("\n");

            //Add the barcode
            if (!tillMaster.UNLOCKKEY.isEmpty()) {
                // Only printed when an unlock key exists. Unlike the styling commands, the barcode
                // command is emitted in plain print mode too.
                mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.getPrintBarCode(tillMaster.UNLOCKKEY,4,80,3,2)));
                mybuf.append("\n");
            }

            //Print date time
            mybuf.append("\n");
            // This time is taken again at this point, so it can differ slightly from the "Today"
            // line above.
            mybuf.append("PRINT TIME: "+ GENESIS.DTO.format(new Date())+" [" + GENESIS.CURRENT_USERCODE +"]\n");
            mybuf.append("** END OF REPORT **");
            mybuf.append("\n");

            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(0));}

            //Add paper expulsion feeds
            mybuf.append(Utils.CharReplicate("\n",NLines));
            //Cut Paper
            if (PRINTER_CUT_PAPER) { mybuf.append(PrinterCommands.CUT_PAPER());  }

        }catch (Exception ex) {
            // The exception is neither rethrown nor logged here, so any failure, such as a null
            // field in tillMaster, ends the report early and the caller gets whatever had been
            // appended up to that point.
            ex.fillInStackTrace();
        }

        return mybuf;
    }


   //Method for generating a Till cash Pick-up report
    public StringBuilder PickUpSlip(hubDB dba, Bitmap logoBitmap, String REPRINT_FLAG,
           SysBranch sysBranch, POSTillMaster tillMaster, POSTillPickup tillPickup)
    {

        final StringBuilder mybuf = new StringBuilder();
        // Holds the reprint suffix first and is later reused for the total line.
        String atemp;
        // The pickup slip reads its print settings from system settings on every call, not from
        // the instance fields used by MyTillCheck, so the two reports can differ if these are
        // changed at runtime.
        int NLines=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));
        if (NLines<=0) { NLines=5;}

        //Get printer character set
        String PrinterCharSet=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);

        //Get the print mode
        boolean myPrinterIsPlainPrint=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");
        //Get the paper cut
        boolean myPrinterPaperCut=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");


        // A null pickup yields an empty buffer: there is no reset, no feed and no cut.
        if (tillPickup!=null) {
            try {

                String PrintSingleLineCharacter=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
                // Falls back to "*" when setting 42 is empty.
                if (PrintSingleLineCharacter.isEmpty()){PrintSingleLineCharacter="*";}
                int MaxCharacters=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
                // A missing, zero or negative width from setting 41 falls back to 32 characters.
                if (MaxCharacters<=0) {MaxCharacters=32;}

                atemp="";
                // REPRINT_FLAG must not be null, otherwise the catch returns an empty slip. The
                // suffix is appended to the title only for "Y".
                if (REPRINT_FLAG.equalsIgnoreCase("Y") ) {
                    atemp=" RE-PRINT";
                }

                mybuf.append(PrinterCommands.RESET());
                //Add the receipt header
                mybuf.append(MySlipTitle(myPrinterIsPlainPrint,"*** TILL PICK-UP ***",atemp,logoBitmap)); //Title
                //-----------------------------------------------------------------------------
                if (sysBranch!=null) {
                    mybuf.append(MyBranchInfo(myPrinterIsPlainPrint,sysBranch));
                }

                //-----------------------------------------------------------------------------
                //Pickup Info
                if (! tillPickup.PICKUPDATE.isEmpty() ) {
                        mybuf.append("Date/Time  :");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(tillPickup.PICKUPDATE); mybuf.append(" ");mybuf.append(tillPickup.PICKUPTIME);
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }

                if (!tillPickup.TILLNO.isEmpty() ) {
                        mybuf.append("Till: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(tillPickup.TILLNO);mybuf.append("/");
                        // The till name is blank when no till master is given, leaving "TILLNO/".
                        mybuf.append(tillMaster != null ? tillMaster.NAME : "");
                         if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                     }

                    // Unlike MyTillCheck, negative cash-up numbers are printed as well, since only
                    // zero is skipped.
                    if (tillPickup.CASHUPNO!=0 ) {
                        mybuf.append("Cashup No.: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(tillPickup.CASHUPNO );
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }

                //Draw Line
                 if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(1));}
                mybuf.append(Utils.CharReplicate(PrintSingleLineCharacter,MaxCharacters));
                mybuf.append("\n");
                if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(0));}

                    //CASH OFFICE NO.
                    mybuf.append("Cash Office Till: ");
                    if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                    mybuf.append(tillPickup.CASHOFFICETILL );
                    if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                    mybuf.append("\n");

                //Draw Line
                 if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(1));}
                mybuf.append(Utils.CharReplicate(PrintSingleLineCharacter,MaxCharacters));
                mybuf.append("\n");
                if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(0));}
                    //Cash, split into notes and coins
                    if (tillPickup.CASH>0)  {
                        mybuf.append("Cash: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.CASH));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");

                        if (tillPickup.PickUpNotes>0)  {
                            mybuf.append("---NOTES: ");
                            if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                            mybuf.append(Utils.format2Decimal(tillPickup.PickUpNotes));
                            if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                            mybuf.append("\n");
                        }
                        if (tillPickup.PickUpCoins>0)  {
                            mybuf.append("---COINS: ");
                            if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                            mybuf.append(Utils.format2Decimal(tillPickup.PickUpCoins));
                            if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                            mybuf.append("\n");
                        }
                    }
                    if (tillPickup.CHEQUES>0) {
                        mybuf.append("Cheques: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.CHEQUES ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.CREDITCARDS>0) {
                        mybuf.append("Credit Cards: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.CREDITCARDS ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.VOUCHERS>0) {
                        mybuf.append("Vouchers: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.VOUCHERS ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.TRANSFERS>0) {
                        mybuf.append("Transfers: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TRANSFERS ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.Wallets>0) {
                        mybuf.append("Wallets: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.Wallets ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }

                    //Tender amounts if any
                    if (tillPickup.TENDERAMOUNT1>0.) {
                        // Tenders 1 to 4 take their codes from branch parameters 10 to 13. This
                        // needs tillMaster to be non-null whenever a tender amount is positive,
                        // otherwise the slip stops here. Each printed tender costs one database
                        // lookup.
                        SysTender mysTender=dba.getSysTender(tillMaster.CO,Utils.Number_Map_String(GENESIS.BR_Param,10));
                        // Falls back to a numbered label when no tender record is found for the
                        // code.
                        mybuf.append(mysTender!=null ? mysTender.TENDERDESC : "Tender #1 :-");
                        mybuf.append(": ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TENDERAMOUNT1));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.TENDERAMOUNT2>0.) {
                        SysTender mysTender=dba.getSysTender(tillMaster.CO,Utils.Number_Map_String(GENESIS.BR_Param,11));
                        mybuf.append(mysTender!=null ? mysTender.TENDERDESC : "Tender #2 :-");
                        mybuf.append(": ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TENDERAMOUNT2));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.TENDERAMOUNT3>0.) {
                        SysTender mysTender=dba.getSysTender(tillMaster.CO,Utils.Number_Map_String(GENESIS.BR_Param,12));
                        mybuf.append(mysTender!=null ? mysTender.TENDERDESC : "Tender #3 :-");
                        mybuf.append(": ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TENDERAMOUNT3));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.TENDERAMOUNT4>0.) {
                        SysTender mysTender=dba.getSysTender(tillMaster.CO,Utils.Number_Map_String(GENESIS.BR_Param,13));
                        mybuf.append(mysTender!=null ? mysTender.TENDERDESC : "Tender #4 :-");
                        mybuf.append(": ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TENDERAMOUNT4));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }

                    //Draw Line
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(1));}
                    mybuf.append(Utils.CharReplicate(PrintSingleLineCharacter,MaxCharacters));
                    mybuf.append("\n");
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(0));}

                    //Print total
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(2));}
                // The total adds all ten amounts, including ones skipped above for being zero or
                // negative, but not PickUpNotes or PickUpCoins, which only break CASH down. With
                // CASH 500 (notes 400, coins 100) and CHEQUES 50, the total is 550.00, padded to
                // 12 characters.
                atemp="Pickup Total: "+ Utils.FullSizeString(Utils.format2Decimal(tillPickup.CASH
                            + tillPickup.CREDITCARDS + tillPickup.CHEQUES + tillPickup.VOUCHERS
                + tillPickup.Wallets + tillPickup.TRANSFERS
                        + tillPickup.TENDERAMOUNT1 + tillPickup.TENDERAMOUNT2
                            + tillPickup.TENDERAMOUNT3 + tillPickup.TENDERAMOUNT4) ," ",12);
                    // The label is 14 characters, so with the amount the total line is 26
                    // characters, which fits the default width of 32 before being padded to
                    // MaxCharacters.
                    mybuf.append(Utils.FullSizeString(atemp," ",MaxCharacters));
                    mybuf.append("\n");
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(1));}
                    mybuf.append(Utils.CharReplicate(PrintSingleLineCharacter,MaxCharacters));
                    mybuf.append("\n");
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(0));}

                    //Signature
                    mybuf.append("\n\n");
                    mybuf.append("Signature : _____________________"); mybuf.append("\n");
                    mybuf.append("\n\n");

                //Print date time
                mybuf.append("PRINT TIME: "+ GENESIS.DTO.format(new Date())+" [" + GENESIS.CURRENT_USERCODE +"]\n");

                //Move paper down
                mybuf.append(Utils.CharReplicate("\n",NLines));
                //Cut Paper
                if (myPrinterPaperCut) { mybuf.append(PrinterCommands.CUT_PAPER()); }

            }catch (Exception ex) {
                // The exception is neither rethrown nor logged here, so a failure part-way returns
                // a truncated slip with no sign of the error to the caller.
                ex.fillInStackTrace();
            }
        }
        return mybuf;
    }

}
