package za.co.melsania.standalonetill.control;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;

/**
 * Renders a parked sale as HTML (customer and document header, item lines, totals) and hands it to
 * ReportUtils to write a PDF file, which is returned.
 */
public class PrintUtil {

    /**
     * Builds an HTML document for a parked sale and converts it into a PDF file.
     */
    public static File GenerateParkSales_PDF(Context context, SysBranch branch, String print_additionalSpace, POSTillMaster posTillMaster, DEBMaster deb, SysSalesRep rep, DOCHeader docHeader, List<DOCDetails> itemsData) {
        StringBuilder sb = new StringBuilder();
        // One outer table holds the header, item lines and totals in its thead, tbody and tfoot
        // sections. The closing tags appended further down must stay paired with these.
        sb.append("<table style='width:100%'><thead>");
        sb.append("<tr><td>");
        sb.append(ReportUtils.Get_FILE_HEADER(branch, "PARK SALE", ""));
        sb.append("</td></tr>");
        sb.append("<tr>");
        sb.append("<td>");

        ///////DOC HEADER DETAILS/////

        sb.append("<table style='width:100%'>");
        sb.append("<tr >");

        ///////Customer DETAILS/////

        sb.append("<td class='col-6  left  p-1'>");
        try {
            // The barcode value is "61" followed by DocNo, passed through Utils.FullSizeString
            // with "0" and a length of 10, drawn at 200 by 50. If this throws, the exception is
            // caught and the document is built without the barcode and its line break.
            sb.append(ReportUtils.GenerateBarcode("61" + Utils.FullSizeString(docHeader.DocNo, "0", 10), 200, 50));
            sb.append("<br/>");
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Customer details come from the debtor record when one is given, otherwise from the
        // document header. Every field tested here must be non-null, because isEmpty is called on
        // it directly. Empty fields are left out.
        if (deb != null) {
            if (!deb.Name.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.Name);
                sb.append("</b><br/>");
            }
            if (!deb.Account.isEmpty()) {
                sb.append("Account: ");
                sb.append("<b>");
                sb.append(deb.Account);
                sb.append("</b><br/>");
            }
            if (!deb.BusAddress1.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.BusAddress1);
                sb.append("</b><br/>");
            }
            if (!deb.BusAddress2.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.BusAddress2);
                sb.append("</b><br/>");
            }
            if (!deb.BusAddress3.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.BusAddress3);
                sb.append("</b><br/>");
            }
            if (!deb.BusPostCode.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.BusPostCode);
                sb.append("</b><br/>");
            }
            if (!deb.Telephone.isEmpty()) {
                sb.append("Telephone: ");
                sb.append("<b>");
                sb.append(deb.Telephone);
                sb.append("</b><br/>");
            }
            if (!deb.Fax.isEmpty()) {
                sb.append("Fax: ");
                sb.append("<b>");
                sb.append(deb.Fax);
                sb.append("</b><br/>");
            }
            if (!deb.Email.isEmpty()) {
                sb.append("Email: ");
                sb.append("<b>");
                sb.append(deb.Email);
                sb.append("</b><br/>");
            }
            if (!deb.CORegNo.isEmpty()) {
                sb.append("Reg No: ");
                sb.append("<b>");
                sb.append(deb.CORegNo);
                sb.append("</b><br/>");
            }
            if (!deb.VATNumber.isEmpty()) {
                sb.append("VAT Number: ");
                sb.append("<b>");
                sb.append(deb.VATNumber);
                sb.append("</b><br/>");
            }
        } else {
            if (!docHeader.Name.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Name);
                sb.append("</b><br/>");
            }
            if (!docHeader.Account.isEmpty()) {
                sb.append("Account: ");
                sb.append("<b>");
                sb.append(docHeader.Account);
                sb.append("</b><br/>");
            }
            if (!docHeader.Address1.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Address1);
                sb.append("</b><br/>");
            }
            if (!docHeader.Address2.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Address2);
                sb.append("</b><br/>");
            }
            if (!docHeader.Address3.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Address3);
                sb.append("</b><br/>");
            }
            if (!docHeader.Address4.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Address4);
                sb.append("</b><br/>");
            }
            if (!docHeader.Telephone.isEmpty()) {
                sb.append("Telephone: ");
                sb.append("<b>");
                sb.append(docHeader.Telephone);
                sb.append("</b><br/>");
            }
            if (!docHeader.Fax.isEmpty()) {
                sb.append("Fax: ");
                sb.append("<b>");
                sb.append(docHeader.Fax);
                sb.append("</b><br/>");
            }
            if (!docHeader.RegNo.isEmpty()) {
                sb.append("Reg No: ");
                sb.append("<b>");
                sb.append(docHeader.RegNo);
                sb.append("</b><br/>");
            }
            if (!docHeader.VATNumber.isEmpty()) {
                sb.append("VAT Number: ");
                sb.append("<b>");
                sb.append(docHeader.VATNumber);
                sb.append("</b><br/>");
            }
        }

        sb.append("</td><td class='col-6 right p-1'>");

        sb.append("<table class='bordered' style='width:100%'>");
        sb.append("<tr ><td class='right'>Document No. :</td><td class='right'><b>");
        sb.append(docHeader.DocNo);
        sb.append("</b></td></tr>");

        // With no till record and a non-empty TillNo, the till number is printed twice: on this
        // row and again on the "Till" row below.
        if (!docHeader.TillNo.isEmpty()) {
            sb.append("<tr ><td class='right'>Till No. :</td><td class='right'><b>");
            sb.append(docHeader.TillNo);
            sb.append("</b></td></tr>");
        }

        // A rep record takes precedence over the rep text stored on the header. With neither, no
        // rep row is printed.
        if (rep != null) {
            sb.append("<tr ><td class='right'>Rep :</td><td class='right'><b>");
            sb.append(rep.RepCode);
            sb.append(" [");
            sb.append(rep.RepName);
            sb.append("]</b></td></tr>");
        } else if (!docHeader.SalesRep.isEmpty()) {
            sb.append("<tr ><td class='right'>Rep :</td><td class='right'><b>");
            sb.append(docHeader.SalesRep);
            sb.append("</b></td></tr>");
        }

        // A till record takes precedence over the header's TillNo for the "Till" row.
        if (posTillMaster != null) {
            sb.append("<tr ><td class='right'>Till :</td><td class='right'><b>");
            sb.append(posTillMaster.TILLNO);
            sb.append(" [");
            sb.append(posTillMaster.NAME);
            sb.append("]</b></td></tr>");
        } else if (!docHeader.TillNo.isEmpty()) {
            sb.append("<tr ><td class='right'>Till :</td><td class='right'><b>");
            sb.append(docHeader.TillNo);
            sb.append("</b></td></tr>");
        }

        // The cash-up row appears only for a positive number. Zero or a negative value hides it.
        if (docHeader.CashUpnumber > 0) {
            sb.append("<tr ><td class='right'>Cash-Np Number :</td><td class='right'><b>");
            sb.append(docHeader.CashUpnumber);
            sb.append("</b></td></tr>");
        }

        if (!docHeader.Reference.isEmpty()) {
            sb.append("<tr ><td class='right'>Reference :</td><td class='right'><b>");
            sb.append(docHeader.Reference);
            sb.append("</b></td></tr>");
        }

        if (!docHeader.Details.isEmpty()) {
            sb.append("<tr ><td class='right'>Details :</td><td class='right'><b>");
            sb.append(docHeader.Details);
            sb.append("</b></td></tr>");
        }

        sb.append("<tr ><td class='right'>Date :</td><td class='right'><b>");
        sb.append(docHeader.TranDate);
        sb.append("</b></td></tr>");

        sb.append("<tr ><td class='right'>Print DTO :</td><td class='right'><b>");
        // The print stamp uses the current time and the current user code, not values stored on
        // the document. Reprinting the same sale therefore changes this row.
        sb.append(GENESIS.DTO.format(new Date()));
        sb.append(" U: ");
        sb.append(GENESIS.CURRENT_USERCODE);
        sb.append("</b></td></tr>");

        sb.append("</table>");

        sb.append("</td>");
        sb.append("</tr>");
        sb.append("</table>");
        ///////END DOC HEADER DETAILS/////

        sb.append("</td>");
        sb.append("</tr>");

        sb.append("</thead><tbody><tr><td>");
        sb.append("<table class='bordered' style='width:100%'>");
        // The items table has seven columns. Each row below must append exactly seven cells to
        // stay aligned.
        sb.append("<thead class='border'><tr ><th class='left bg-light-gray p-1'>Stock Code</th><th class='font-size-9 left bg-light-gray p-1'>Description</th><th class='font-size-9 left bg-light-gray p-1'>Units</th><th class='font-size-9 left bg-light-gray p-1'>Qty</th><th class='font-size-9 left bg-light-gray p-1'>Price</th><th class='font-size-9 left bg-light-gray p-1'>VAT</th><th class='font-size-9 right bg-light-gray p-1'>Total</th></tr></thead>");

        sb.append("<tbody>");
        // An empty list yields a column header with no item rows. A null list throws here.
        for (DOCDetails i : itemsData) {
            String code = i.StockCode;
            // A non-empty LinkCode is shown in place of the stock code.
            if (!i.LinkCode.isEmpty()) {
                code = i.LinkCode;
            }
            String descr = i.Description1;
            // The barcode is added to the description cell as a second line, not as a column of
            // its own.
            if (!i.BarCode.isEmpty()) {
                descr = descr + "<br>Barcode: <b>" + i.BarCode + "</b>";
            }
            sb.append("<tr >");
            sb.append("<td class='left p-1'>");
            sb.append(code);
            sb.append("</td>");
            sb.append("<td class='left p-1'>");
            sb.append(descr);
            sb.append("</td>");
            sb.append("<td class='left p-1'>");
            sb.append(Utils.formatWeight(i.Units));
            sb.append("</td><td class='left p-1'>");
            sb.append(Utils.formatWeight(i.Quantity));
            sb.append("</td>");
            // When VATIndicator is "E" (any case), price and line total are shown excluding VAT.
            // Otherwise the inclusive values are shown. The VAT column is the same either way.
            if (docHeader.VATIndicator.equalsIgnoreCase("E")) {
                sb.append("<td class='left p-1'>");
                sb.append(Utils.format2Decimal(i.PriceExcl));
                sb.append("</td><td class='left p-1'>");
                sb.append(Utils.format2Decimal(i.LineVAT));
                sb.append("</td><td class='right p-1'>");
                sb.append(Utils.format2Decimal(i.LineTotalExcl));
                sb.append("</td>");
            } else {
                sb.append("<td class='left p-1'>");
                sb.append(Utils.format2Decimal(i.Price));
                sb.append("</td><td class='left p-1'>");
                sb.append(Utils.format2Decimal(i.LineVAT));
                sb.append("</td><td class='right p-1'>");
                sb.append(Utils.format2Decimal(i.LineTotal));
                sb.append("</td>");
            }
            sb.append("</tr>");

            if (!i.LineNotes.isEmpty()) {
                sb.append("<tr >");
                sb.append("<td class='left p-1' colspan='6'>");
                sb.append(i.LineNotes);
                sb.append("</td>");
                sb.append("</tr>");
            }
        }
        sb.append("</tbody></table>");
        sb.append("</td></tr>");
        sb.append("</tbody>");

        sb.append("<tfoot><tr><td>");
        sb.append("<table class='bordered' style='width:100%'>");
        sb.append("<tfoot>");
        // Sub-total and VAT rows appear only when system setting 943 is "Y". The grand total is
        // always printed.
        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
            sb.append("<tr ><th class='left bg-light-gray p-1'>Sub-Total</th><th class='right p-1'>");
            sb.append(Utils.format2Decimal(docHeader.TotalExcl));
            sb.append("</th></tr>");

            sb.append("<tr ><th class='left bg-light-gray  p-1'>V.A.T</th><th class='right  p-1'>");
            sb.append(Utils.format2Decimal(docHeader.TotalVAT));
            sb.append("</th></tr>");
        }

        sb.append("<tr ><th class='left bg-light-gray p-1'>Total</th><th class='right p-1'>");
        sb.append(Utils.format2Decimal(docHeader.TotalIncl));
        sb.append("</th></tr>");
        sb.append("</tfoot>");
        sb.append("</table>");
        sb.append("</td></tr></tfoot>");

        sb.append("</table>");
        // The extra-space value is passed on only when it is non-null and non-empty. Both calls
        // name the file TXTP and DocNo joined by an underscore, for example "AB_1001" for TXTP
        // "AB" and DocNo "1001".
        if (print_additionalSpace != null && !print_additionalSpace.isEmpty()) {
            return ReportUtils.createPdfFromHtml_file(context, docHeader.TXTP + "_" + docHeader.DocNo, print_additionalSpace, sb.toString());
        } else
            return ReportUtils.createPdfFromHtml_file(context, docHeader.TXTP + "_" + docHeader.DocNo, sb.toString());

    }
}
