package za.co.melsania.standalonetill.control;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;

/**
 * Static builders for picking and stock-receiving documents: a printer command stream for the
 * till's slip printer, and HTML rendered to PDF files through ReportUtils.
 */
public class PrintUtil {

    /**
     * Builds the picking slip as one printer stream, opening with a reset and ending with feeds
     * and an optional cut. If mhdr is null, the returned builder is empty. mDet and REPRINT must
     * be non-null. A failure is caught below, so the caller still gets whatever was appended up to
     * that point.
     */
    public static StringBuilder PICKING_Slip(Bitmap mLogo, String REPRINT, SysBranch mBranch, ORDPickSlipHdr mhdr, List<ORDPickSlipDet> mDet) {
        StringBuilder mData = new StringBuilder();
        // Any feed count of zero or below, as read from setting 308, falls back to 5 trailing
        // feeds.
        int mLineFeeds = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        if (mLineFeeds <= 0)
            mLineFeeds = 5;
        String mCHARSET = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        boolean mAutoCut = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        try {
            // A null header skips the whole body, so the returned builder is empty rather than
            // holding a reset with nothing after it.
            if (mhdr != null) {
                // In plain mode, alignment and bold-on codes and the barcode are left out, so the
                // slip is mostly text.
                boolean mPlainPrint = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
                String StartStop = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
                // An empty separator setting falls back to "*". This keeps the rule lines from
                // coming out empty.
                if (StartStop.isEmpty())
                    StartStop = "*";
                String mRePrint = "";
                int mLineLength = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
                if (REPRINT.equalsIgnoreCase("Y"))
                    mRePrint = " RE-PRINT";
                // The reset goes first so that state left on the printer by an earlier job does
                // not change this slip.
                mData.append(PrinterCommands.RESET());
                mData.append(MySlipTitle("*** PICKING ***", mRePrint, mLogo));
                if (mBranch != null) mData.append(MyBranchInfo(mBranch));

                // A slip number of 0 counts as absent, so its line is left out.
                if (mhdr.PickSlipNo != 0) {
                    mData.append("Slip No. :");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.PickSlipNo);
                    mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    mData.append(Utils.ByteString(mCHARSET, PrinterCommands.nextLine(1)));
                }
                // The create time is only printed when the create date is non-empty. The same
                // pairing holds for the close date and time below.
                if (!mhdr.CreateDate.isEmpty()) {
                    mData.append("Created  :");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.CreateDate);
                    mData.append(" ");
                    mData.append(mhdr.CreateTime);
                    mData.append(" ");

                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    }
                    mData.append("\n");
                }
                if (!mhdr.CloseDate.isEmpty()) {
                    mData.append("Closed  :");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.CloseDate);
                    mData.append(" ");
                    mData.append(mhdr.CloseTime);
                    mData.append(" ");

                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    }
                    mData.append("\n");
                }
                // The order line shows TxTp and DocNo joined by "/". It is left out when DocNo is
                // empty, even if TxTp is set.
                if (!mhdr.DocNo.isEmpty()) {
                    mData.append("Order No: ");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.TxTp);
                    mData.append("/");
                    mData.append(mhdr.DocNo);

                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    }
                    mData.append("\n");
                }
                if (!mhdr.ImportDocNo.isEmpty()) {
                    mData.append("Invoice No: ");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.ImportTxTp);
                    mData.append("/");
                    mData.append(mhdr.ImportDocNo);

                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    }
                    mData.append("\n");
                }

                // Alignment set by V_ALIGN stays in effect until it is set again. Every block that
                // switches it therefore sets it back to 0 before normal text continues.
                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(1));
                mData.append(Utils.CharReplicate(StartStop, mLineLength));
                mData.append("\n");

                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(0));


                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(1));
                mData.append("I T E M   D E T A I L S\n");
                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(0));

                // An empty detail list still prints the heading and both rule lines, with no items
                // between them.
                for (ORDPickSlipDet mD : mDet) {
                    // LinkCode is shown in place of StockCode whenever it is non-empty. Both PDF
                    // builders below use the same rule.
                    mData.append(new StringBuilder().append(mD.Description1).append("\n").append("Item Code: ").append(mD.LinkCode.isEmpty() ? mD.StockCode : mD.LinkCode).append("\n"));
                    if (!mPlainPrint)
                        mData.append(PrinterCommands.V_ALIGN(2));
                    if (!mPlainPrint)
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    // The picked quantity is passed through FullSizeString with the configured
                    // line length, so its width follows setting 41.
                    mData.append(Utils.FullSizeString(Utils.formatWeight(mD.PickQty) + " Picked", " ", mLineLength));
                    mData.append("\n");
                    if (!mPlainPrint)
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));

                    if (!mPlainPrint)
                        mData.append(PrinterCommands.V_ALIGN(0));
                }

                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(1));
                mData.append(Utils.CharReplicate(StartStop, mLineLength));
                mData.append("\n");


                if (!mPlainPrint) {
                    mData.append(PrinterCommands.V_ALIGN(1));
                    mData.append("\n");
                    mData.append(PrinterCommands.V_ALIGN(0));
                    mData.append(PrinterCommands.V_ALIGN(1));
                    // The barcode value is "61" followed by the slip number after FullSizeString
                    // with "0" and width 10. GeneratePICKSLIP_PDF builds the same value, so both
                    // must change together.
                    mData.append(Utils.ByteString(mCHARSET, PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(mhdr.PickSlipNo + "", "0", 10), 4, 80, 3, 2)));
                    mData.append("\n");
                    mData.append(PrinterCommands.V_ALIGN(0));
                }

                mData.append("PRINT TIME: ");
                mData.append(GENESIS.DTO.format(new Date()));
                mData.append(" [");
                mData.append(GENESIS.CURRENT_USERCODE);
                mData.append("]");
                mData.append("\n");

                // The feeds come before the optional cut, so the cut command follows the blank
                // lines.
                mData.append(Utils.CharReplicate("\n", mLineFeeds));
                if (mAutoCut)
                    mData = mData.append(PrinterCommands.CUT_PAPER());
            }
        } catch (Exception ex) {
            // The exception is not rethrown, and mData keeps whatever was appended before the
            // failure.
            ex.fillInStackTrace();
        }
        return mData;
    }

    /**
     * Renders a stock receiving or stock return document to PDF. The HTML is built even when mhdr
     * is null, but naming the file needs it, so a null header ends in a NullPointerException. mDet
     * must be non-null.
     */
    public static File GenerateGRV_PDF(Context context, SysBranch mBranch, String path, CRDMaster mCust, STKGRVHEAD mhdr, List<STKGRVDETL> mDet) {
        StringBuilder PDF_HTML = new StringBuilder("<table style='width:100%'><thead><tr><td>");
        // TXTP "STKRTD" selects the return titles, here and in the number label below. Any other
        // value is shown as receiving.
        if (mhdr != null && mhdr.TXTP.equalsIgnoreCase("STKRTD"))
            PDF_HTML.append(ReportUtils.Get_FILE_HEADER(mBranch, "STOCK RETURN", ""));
        else
            PDF_HTML.append(ReportUtils.Get_FILE_HEADER(mBranch, "STOCK RECEIVING", ""));

        PDF_HTML.append("</td></tr>");
        if (mhdr != null) {
            PDF_HTML.append("<tr><td><table style='width:100%'><tr ><td class='col-6  left  p-1'>");
            // If barcode generation fails, the document is still produced, just without the
            // barcode.
            try {
                // The barcode uses "61" plus GRVNO through FullSizeString with "0" and width 10,
                // the same construction as the pick slip barcodes.
                PDF_HTML.append(ReportUtils.GenerateBarcode("61" + Utils.FullSizeString(mhdr.GRVNO, "0", 10), 200, 50));
                PDF_HTML.append("<br/>");
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            // The supplier block is optional. Each field is printed only when it is non-empty, so
            // a missing field leaves no blank line.
            if (mCust != null) {
                if (!mCust.Name.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.Name).append("</b><br/>");
                if (!mCust.Account.isEmpty())
                    PDF_HTML.append("Account: <b>").append(mCust.Account).append("</b><br/>");
                if (!mCust.BusAddress1.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress1).append("</b><br/>");
                if (!mCust.BusAddress3.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress3).append("</b><br/>");
                if (!mCust.BusAddress3.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress3).append("</b><br/>");
                if (!mCust.BusPostCode.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusPostCode).append("</b><br/>");
                if (!mCust.Telephone.isEmpty())
                    PDF_HTML.append("Telephone: <b>").append(mCust.Telephone).append("</b><br/>");
                if (!mCust.Fax.isEmpty())
                    PDF_HTML.append("Fax: <b>").append(mCust.Fax).append("</b><br/>");
                if (!mCust.Email.isEmpty())
                    PDF_HTML.append("Email: <b>").append(mCust.Email).append("</b><br/>");
                if (!mCust.CORegNo.isEmpty())
                    PDF_HTML.append("Reg No: <b>").append(mCust.CORegNo).append("</b><br/>");
                if (!mCust.VATNumber.isEmpty())
                    PDF_HTML.append("VAT Number: <b>").append(mCust.VATNumber).append("</b><br/>");
            }
            PDF_HTML.append("</td>");
            // The outer table's thead holds the branch header, the barcode, the supplier block and
            // this summary table. The item rows go in its tbody.
            PDF_HTML.append("<td class='col-6 right p-1'><table class='bordered' style='width:100%'><tr ><td class='right'>").append((mhdr.TXTP.equalsIgnoreCase("STKRTD") ? "Return No." : "Receiving No.")).append(" :</td><td class='right'><b>").append(mhdr.GRVNO).append("</b></td></tr>");
            if (!mhdr.DocNo.isEmpty())
                PDF_HTML.append("<tr ><td class='right'>Invoice No. :</td><td class='right'><b>").append(mhdr.DocNo).append("</b></td></tr>");
            if (!mhdr.DOCREFERENCE.isEmpty())
                PDF_HTML.append("<tr ><td class='right'>Invoice Ref :</td><td class='right'><b>").append(mhdr.DOCREFERENCE).append("</b></td></tr>");
            if (!mhdr.DOCDATE.isEmpty())
                PDF_HTML.append("<tr ><td class='right'>Invoice Date :</td><td class='right'><b>").append(mhdr.DOCDATE).append("</b></td></tr>");

            PDF_HTML.append("<tr ><td class='right'>Date :</td><td class='right'><b>").append(mhdr.GRVDATE).append("</b></td></tr>");
            PDF_HTML.append("<tr ><td class='right'>Print DTO :</td><td class='right'><b>").append(GENESIS.DTO.format(new Date())).append(" U: ").append(GENESIS.CURRENT_USERCODE).append("</b></td></tr>");
            PDF_HTML.append("</table></td></tr></table></td></tr>");
        }


        PDF_HTML.append("</thead>");
        //Table Data
        PDF_HTML.append("<tbody><tr><td><table class='bordered' style='width:100%'><thead class='border'><tr >" +
                "<th class='left bg-light-gray p-1'>Stock Code</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Description</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Units</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Qty</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Price</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>VAT</th>" +
                "<th class='font-size-9 right bg-light-gray p-1'>Total</th>" +
                "</tr></thead><tbody>");
        for (STKGRVDETL mD : mDet) {
            String ST_CODE = mD.STOCKCODE;
            if (!mD.LINKCODE.isEmpty())
                ST_CODE = mD.LINKCODE;
            String DESC = mD.DESCRIPTION1;
            // Barcode and supplier code are stacked under the description in the same cell, which
            // keeps the table at seven columns.
            if (!mD.BARCODE.isEmpty())
                DESC = DESC + "<br>Barcode: <b>" + mD.BARCODE + "</b>";
            if (!mD.SUPPCODE.isEmpty())
                DESC = DESC + "<br>Supplier Code: <b>" + mD.SUPPCODE + "</b>";
            String QTY = Utils.formatWeight(mD.RECVQTY);
            // The free quantity appears only when it is above zero. Zero or negative values show
            // just the received quantity.
            if (mD.RECVFREEQTY > 0)
                QTY = QTY + "<br>FREE: <b>" + Utils.formatWeight(mD.RECVFREEQTY) + "</b>";

            PDF_HTML.append("<tr ><td class='left p-1'>");
            PDF_HTML.append(ST_CODE).append("</td><td class='left p-1'>").append(DESC).append("</td><td class='left p-1'>").append(Utils.formatWeight(mD.UNITS)).append("</td><td class='left p-1'>").append(QTY).append("</td><td class='left p-1'>").append(Utils.format2Decimal(mD.RECVPRICE)).append("</td><td class='left p-1'>").append(Utils.format2Decimal(mD.RECVTAX)).append("</td><td class='right p-1'>").append(Utils.format2Decimal(mD.RECVTOTAL));
            PDF_HTML.append("</td></tr>");
        }
        PDF_HTML.append("</tbody></table></td></tr></tbody>");
        if (mhdr != null) {
            PDF_HTML.append("<tfoot><tr><td><table class='bordered' style='width:100%'><tfoot>");
            // Setting 943 set to "Y" adds sub-total and VAT rows above the total. Otherwise only
            // the inclusive total is printed.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y"))
                PDF_HTML.append("<tr ><th class='left bg-light-gray p-1'>Sub-Total</th><th class='right p-1'>").append(Utils.format2Decimal(mhdr.GRVTOTALEXCL)).append("</th></tr><tr ><th class='left bg-light-gray  p-1'>V.A.T</th><th class='right  p-1'>").append(Utils.format2Decimal(mhdr.GRVTAX)).append("</th></tr>");
            PDF_HTML.append("<tr ><th class='left bg-light-gray p-1'>Total</th><th class='right p-1'>").append(Utils.format2Decimal(mhdr.GRVTOTALINCL)).append("</th></tr></tfoot></table></td></tr></tfoot>");
        }
        PDF_HTML.append("</table>");
        // A null or empty path uses the ReportUtils overload without a path. The file name is
        // TXTP, "_" and GRVNO, for example "STKRTD_15".
        if (path != null && !path.isEmpty())
            return ReportUtils.createPdfFromHtml_file(context, Objects.requireNonNull(mhdr).TXTP + "_" + Objects.requireNonNull(mhdr).GRVNO, path, PDF_HTML.toString());
        else
            return ReportUtils.createPdfFromHtml_file(context, Objects.requireNonNull(mhdr).TXTP + "_" + Objects.requireNonNull(mhdr).GRVNO, PDF_HTML.toString());
    }

    /**
     * Renders a picking slip to PDF with ordered, already picked and picked quantities per line.
     * As with the receiving PDF, a null mhdr reaches the file naming and throws a
     * NullPointerException. mDet must be non-null.
     */
    public static File GeneratePICKSLIP_PDF(Context context, SysBranch mBranch, String path, DEBMaster mCust, ORDPickSlipHdr mhdr, List<ORDPickSlipDet> mDet) {
        StringBuilder PDF_HTML = new StringBuilder("<table style='width:100%'><thead><tr><td>");
        PDF_HTML.append(ReportUtils.Get_FILE_HEADER(mBranch, "ORDER PICKING", ""));
        PDF_HTML.append("</td></tr>");
        if (mhdr != null) {
            PDF_HTML.append("<tr><td><table style='width:100%'><tr ><td class='col-6  left  p-1'>");
            try {
                // This value must match the one printed by PICKING_Slip so both forms of the slip
                // carry the same barcode.
                String PickSlipBC = "61" + Utils.FullSizeString(mhdr.PickSlipNo + "", "0", 10);
                PDF_HTML.append(ReportUtils.GenerateBarcode(PickSlipBC, 200, 50));
                PDF_HTML.append("<br/>");
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            if (mCust != null) {
                if (!mCust.Name.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.Name).append("</b><br/>");
                if (!mCust.Account.isEmpty())
                    PDF_HTML.append("Account: <b>").append(mCust.Account).append("</b><br/>");
                if (!mCust.BusAddress1.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress1).append("</b><br/>");
                if (!mCust.BusAddress3.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress3).append("</b><br/>");
                if (!mCust.BusAddress3.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress3).append("</b><br/>");
                if (!mCust.BusPostCode.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusPostCode).append("</b><br/>");
                if (!mCust.Telephone.isEmpty())
                    PDF_HTML.append("Telephone: <b>").append(mCust.Telephone).append("</b><br/>");
                if (!mCust.Fax.isEmpty())
                    PDF_HTML.append("Fax: <b>").append(mCust.Fax).append("</b><br/>");
                if (!mCust.Email.isEmpty())
                    PDF_HTML.append("Email: <b>").append(mCust.Email).append("</b><br/>");
                if (!mCust.CORegNo.isEmpty())
                    PDF_HTML.append("Reg No: <b>").append(mCust.CORegNo).append("</b><br/>");
                if (!mCust.VATNumber.isEmpty())
                    PDF_HTML.append("VAT Number: <b>").append(mCust.VATNumber).append("</b><br/>");
            }
            PDF_HTML.append("</td>");
            PDF_HTML.append("<td class='col-6 right p-1'><table class='bordered' style='width:100%'><tr ><td class='right'>Slip No. :</td><td class='right'><b>").append(mhdr.PickSlipNo).append("</b></td></tr>");
            if (!mhdr.DocNo.isEmpty())
                PDF_HTML.append("<tr ><td class='right'>Invoice No. :</td><td class='right'><b>").append(mhdr.DocNo).append("</b></td></tr>");
            // Unlike the printed slip, the created line appears here even when CreateDate is
            // empty.
            PDF_HTML.append("<tr ><td class='right'>Created :</td><td class='right'><b>").append(mhdr.CreateDate).append(" ").append(mhdr.CreateTime).append("</b></td></tr>");
            PDF_HTML.append("<tr ><td class='right'>Print DTO :</td><td class='right'><b>").append(GENESIS.DTO.format(new Date())).append(" U: ").append(GENESIS.CURRENT_USERCODE).append("</b></td></tr>");
            PDF_HTML.append("</table></td></tr></table></td></tr>");
        }


        PDF_HTML.append("</thead>");
        //Table Data
        PDF_HTML.append("<tbody><tr><td><table class='bordered' style='width:100%'><thead class='border'><tr >" +
                "<th class='left bg-light-gray p-1'>Stock Code</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Description</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Units</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Order Qty.</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Already Picked</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Picked Qty</th>" +
                "</tr></thead><tbody>");
        for (ORDPickSlipDet mD : mDet) {
            String ST_CODE = mD.StockCode;
            if (!mD.LinkCode.isEmpty())
                ST_CODE = mD.LinkCode;
            String DESC = mD.Description1;
            String QTY = Utils.formatWeight(mD.OrdQty);


            PDF_HTML.append("<tr ><td class='left p-1'>");
            PDF_HTML.append(ST_CODE).append("</td><td class='left p-1'>").append(DESC).append("</td><td class='left p-1'>").append(Utils.formatWeight(mD.Unit)).append("</td><td class='left p-1'>").append(QTY).append("</td><td class='left p-1'>").append(Utils.formatWeight(mD.AlreadyPicked)).append("</td><td class='left p-1'>").append(Utils.formatWeight(mD.PickQty));
            PDF_HTML.append("</td></tr>");
        }
        PDF_HTML.append("</tbody></table></td></tr></tbody>");
        if (mhdr != null) {
            // The footer row is empty. It keeps the same thead, tbody and tfoot layout as the
            // receiving PDF.
            PDF_HTML.append("<tfoot><tr><td></td></tr></tfoot>");
        }
        PDF_HTML.append("</table>");
        // The file name is "PICK_" plus the slip number, so slip 1234 becomes "PICK_1234". A null
        // or empty path uses the overload without a path.
        if (path != null && !path.isEmpty())
            return ReportUtils.createPdfFromHtml_file(context, "PICK_" + Objects.requireNonNull(mhdr).PickSlipNo, path, PDF_HTML.toString());
        else
            return ReportUtils.createPdfFromHtml_file(context, "PICK_" + Objects.requireNonNull(mhdr).PickSlipNo, PDF_HTML.toString());
    }

}
