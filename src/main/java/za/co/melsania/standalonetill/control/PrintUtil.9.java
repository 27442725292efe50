package za.co.melsania.standalonetill.control;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;

public class PrintUtil {

    /**
     * Builds the HTML for one payout as an expense document and writes it to a PDF. The file is
     * named TXTP + "_" + DocNo; for example, TXTP "PAY" and DocNo "42" give "PAY_42". Every string
     * field of payout is dereferenced, so none may be null. Till may be null.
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

        // A barcode failure is caught so the PDF is still produced. The line break is inside the
        // same try, so it is skipped along with the barcode. The barcode text is "61" followed by
        // FullSizeString(DocNo, "0", 10). All three PDFs here build their barcodes that way.
        try{
            HTML.append(ReportUtils.GenerateBarcode( "61"+ Utils.FullSizeString(payout.DocNo,"0",10),200,50));
            HTML.append("<br/>");
        }catch (Exception e){ e.fillInStackTrace();}

        if(!payout.PAYEE.isEmpty()){
            HTML.append("Payee :<b>")
                    .append(payout.PAYEE)
                    .append("</b><br/>");
        }
        // A Till object with a till number is preferred because it also supplies the till name.
        // Otherwise only the payout's own till number is shown. With neither, the Till line is
        // left out.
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

        // The cash-up number is shown only when it is greater than zero. Zero or a negative value
        // leaves the line out.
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

        // The print stamp is the time this file is generated and the current user, not the payout
        // date shown above it.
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

        // A null or empty subfolder selects the overload without a subfolder argument. The same
        // file name is used either way.
        return (subfoler!=null && !subfoler.isEmpty())
                ?ReportUtils.createPdfFromHtml_file(context,payout.TXTP+"_"+payout.DocNo,subfoler,HTML.toString())
                :ReportUtils.createPdfFromHtml_file(context,payout.TXTP+"_"+payout.DocNo,HTML.toString());
    }

    /**
     * Builds a stock-take report: the warehouse block, the batch header, one row per summary line,
     * then the header totals. WH, stktakeHd and the list must be non-null. An empty list gives a
     * table with column headings and no rows.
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
            // BatchNo is joined to "" so it becomes text before being passed to FullSizeString,
            // the same as DocNo in the other barcodes.
            HTML.append(ReportUtils.GenerateBarcode( "61"+ Utils.FullSizeString(""+stktakeHd.BatchNo,"0",10),200,50));
            HTML.append("<br/>");
        }catch (Exception e){ e.fillInStackTrace();}

        // Each warehouse line is printed only when not empty, so blank address parts leave no
        // gaps.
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

        // Quantities go through formatWeight and money values through format2Decimal, so the two
        // kinds of value are formatted differently.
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

        // The footer totals are read from the batch header, not summed from the rows printed
        // above.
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

        // The file name is "BATCH_" plus the batch number, whichever folder is used.
        return (subfolder!=null && !subfolder.isEmpty())
                ?ReportUtils.createPdfFromHtml_file(context,"BATCH_"+stktakeHd.BatchNo,subfolder,HTML.toString())
                :ReportUtils.createPdfFromHtml_file(context,"BATCH_"+stktakeHd.BatchNo,HTML.toString());
    }

    /**
     * Builds a supplier payment document for one creditor transaction. CRD and TxAn and all their
     * string fields must be non-null. The file is named TxTp + "_" + DocNo.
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

        if(!CRD.BusAddress3.isEmpty()){
            HTML.append("<b>")
                    .append(CRD.BusAddress3)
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
        return (subfoler!=null && !subfoler.isEmpty())
                ?ReportUtils.createPdfFromHtml_file(context,TxAn.TxTp+"_"+TxAn.DocNo,subfoler,HTML.toString())
                :ReportUtils.createPdfFromHtml_file(context,TxAn.TxTp+"_"+TxAn.DocNo,HTML.toString());
    }

    /**
     * Returns slip text mixed with printer command bytes. If DOCHeader is null, it returns an
     * empty builder. If an exception is thrown, it returns whatever was built up to that point.
     */
    public static StringBuilder Sale_PICKING_Slip(Bitmap Logo, SysBranch BR, DOCHeader DOCHeader, List<DOCDetails> DOCDetails) {
        StringBuilder Slip = new StringBuilder();
        int FeedLines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));
        // A feed-line setting of zero or less becomes 5 lines.
        FeedLines=FeedLines>0?FeedLines:5; //Default to 5
        String Charset = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);
        boolean is_Cut_Paper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");
        // The settings above are read before this check, but nothing is appended for a null
        // header.
        if(DOCHeader==null)
            return Slip;//Return Blank Slip here
        //Format Everything
        try {
            //Getting Printing Settings from Settings
            boolean isPlainText = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
            //Printing start her
            String Divider = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            // An empty divider setting falls back to "*", so CharReplicate always has a character
            // to repeat.
            Divider = Divider.isEmpty() ? "*" : Divider;
            // SlipLength sets the width of every divider and the padding of the quantity and total
            // lines.
            int SlipLength = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));

            // The reset comes first, so formatting left over from an earlier job does not carry
            // into this slip.
            Slip.append(PrinterCommands.RESET());

            Slip.append(MySlipTitle("*** INVOICE PICKING ***","",Logo));

            if(BR!=null)
                Slip.append(MyBranchInfo(BR));

            //Invoice Details here
            if(!DOCHeader.DocNo.isEmpty())
                Slip.append("Doc No. :").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.DocNo).append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            if(!DOCHeader.TranDate.isEmpty())
                Slip.append("Doc Date  :").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.TranDate).append(" ").append(DOCHeader.TranTime).append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            if(!DOCHeader.TillNo.isEmpty())
                Slip.append("Till: ").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.TillNo).append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            // This line is shown only when Name is set, but it prints the Account with the Name in
            // brackets.
            if(!DOCHeader.Name.isEmpty())
                Slip.append("Customer: ").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.Account).append("[").append(DOCHeader.Name).append("]").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            if(!DOCHeader.Details.isEmpty())
                Slip.append("Details: ").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.Details).append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            // In plain-text mode no alignment bytes are sent, and the divider is printed as
            // ordinary text. Otherwise it is centred, and alignment is returned to 0 afterwards.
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
                // LinkCode is shown in place of the stock code whenever it is set.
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

                // Unlike the header lines, the bold and alignment commands in this loop are added
                // whether or not isPlainText is set.
                Slip.append(Utils.ByteString(Charset,PrinterCommands.boldOn())).append(IHD).append("\n").append(Utils.ByteString(Charset, PrinterCommands.boldOff()));
                // The quantity line is padded with spaces to SlipLength, leaving a blank for the
                // picker to fill in.
                Slip.append(Utils.FullSizeString("QTY: "+Utils.formatWeight(iQty)+" | PICK: ________________"," ",SlipLength)).append("\n").append(Utils.ByteString(Charset, PrinterCommands.boldOff()));
                Slip.append(PrinterCommands.V_ALIGN(1)).append(Utils.CharReplicate("-",SlipLength)).append("\n").append(PrinterCommands.V_ALIGN(0));
            }
            //Print Grand total
            Slip.append(isPlainText?"":PrinterCommands.V_ALIGN(2));
            // The quantity is first padded to 12 characters and then the whole line to SlipLength.
            // With SlipLength 40, the result is "TOTAL QTY: " plus a 12-character field, padded to
            // 40.
            Slip.append(Utils.FullSizeString("TOTAL QTY: "+Utils.FullSizeString(Utils.formatWeight(GrandQty)," ",12)," ",SlipLength)).append("\n")//Grand Qty
                    .append(Utils.CharReplicate(Divider,SlipLength)).append("\n")
                    .append("\n").append(Utils.FullSizeString("TOTAL PICK: _________________________"," ",SlipLength)).append("\n");

            if(!isPlainText)
                Slip.append(Utils.ByteString(Charset, PrinterCommands.boldOff())).append(PrinterCommands.V_ALIGN(0));

            // A printed barcode is only added in command mode with a document number. Plain-text
            // output gets no barcode.
            if(!isPlainText){//If not plain text then just print bar code
                Slip.append(PrinterCommands.V_ALIGN(1));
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
        // Feed lines and the paper cut are added only if nothing above threw an exception.
        return Slip;
    }
}
