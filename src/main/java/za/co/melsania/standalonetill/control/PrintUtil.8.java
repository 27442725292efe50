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
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;

/**
 * Renders till documents as HTML tables and passes them to ReportUtils to produce PDF files.
 */
public class PrintUtil {

    /**
     * Builds the HTML for a sales or payment document and hands it to ReportUtils to render as a
     * PDF named TXTP_DocNo. DOCH and its string fields must be non-null, because they are tested
     * with isEmpty() directly. Any exception while building is swallowed, and the PDF is still
     * produced from whatever HTML was built up to that point. DOCH itself is also dereferenced
     * outside the try when naming the file.
     */
    public static File GenerateDocheader_PDF(Context context, SysBranch sysBranch, String css, POSTillMaster tillMaster, DEBMaster CurrentCust, SysSalesRep currentrep, DOCHeader DOCH, List<DOCDetails> docds) {
        StringBuilder html = new StringBuilder();
        try {
            String Header = "";
            // Transaction types are matched without regard to case. These four print as invoices,
            // upgraded to the tax wording only when the branch has a non-empty VAT number. A null
            // sysBranch simply keeps the plain wording.
            if (DOCH.TXTP.equalsIgnoreCase("POSCSH") || DOCH.TXTP.equalsIgnoreCase("POSASL") || DOCH.TXTP.equalsIgnoreCase("DEBPMX") || DOCH.TXTP.equalsIgnoreCase("DEBPMT")) {
                Header = "INVOICE";
                if (sysBranch != null && sysBranch.BRVATNo != null && !sysBranch.BRVATNo.isEmpty()) {
                    Header = "TAX INVOICE";
                }
            } else if (DOCH.TXTP.equalsIgnoreCase("DEBSOR")) {
                Header = "Order";
            } else if (DOCH.TXTP.equalsIgnoreCase("DEBQOT")) {
                Header = "Quotation";
            } else {
                Header = "Receipt";
            }
            // This check runs after the first chain on purpose. The credit-note types are not
            // listed above, so they first fall through to "Receipt" and are then overwritten here.
            // If this block is moved before the chain, credit notes print as receipts.
            if (DOCH.TXTP.equalsIgnoreCase("DEBPMR") || DOCH.TXTP.equalsIgnoreCase("POSCSR") || DOCH.TXTP.equalsIgnoreCase("POSART")) {
                Header = "*CREDIT-NOTE*";
                if (sysBranch != null && sysBranch.BRVATNo != null && !sysBranch.BRVATNo.isEmpty()) {
                    Header = "*TAX CREDIT-NOTE*";
                }
            }
            html.append("<table style='width:100%;height:100%'>");
            html.append("<thead>");
            html.append("<tr>");
                html.append("<td>");
                html.append(ReportUtils.Get_FILE_HEADER(sysBranch,Header,""));
                html.append("</td>");
            html.append("</tr>");
            html.append("<tr>");
                html.append("<td>");
                //region DOC INFORMATION
                html.append("<table style='width:100%'>");
                    html.append("<tr >");
                    html.append("<td class='col-6  left  p-1'>");
                    // A failure to generate the barcode leaves out only the barcode and its line
                    // break. The rest of the document still renders.
                    try {
                        // 61 is an int and the other operand is a String, so Java concatenates
                        // them rather than adding. The barcode text is "61" followed by the result
                        // of FullSizeString on DocNo with "0" and 10. If this prefix or width
                        // changes, barcodes on reprinted documents will no longer match earlier
                        // prints.
                        html.append(ReportUtils.GenerateBarcode(61 + Utils.FullSizeString(DOCH.DocNo,"0",10), 200, 50));
                        html.append("<br/>");
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    // Only the customer fields are null-checked, because CurrentCust may be
                    // absent. The DOCH fields below are assumed non-null.
                    if (CurrentCust != null && CurrentCust.Name != null && !CurrentCust.Name.isEmpty()) {
                        html.append("<b>");
                        html.append(CurrentCust.Name);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.Account.isEmpty()) {
                        html.append("Account: <b>");
                        html.append(DOCH.Account);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.DeliveryAddress1.isEmpty()) {
                        html.append("<b>");
                        html.append(DOCH.DeliveryAddress1);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.DeliveryAddress2.isEmpty()) {
                        html.append("<b>");
                        html.append(DOCH.DeliveryAddress2);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.DeliveryAddress3.isEmpty()) {
                        html.append("<b>");
                        html.append(DOCH.DeliveryAddress3);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.DeliveryAddress4.isEmpty()) {
                        html.append("<b>");
                        html.append(DOCH.DeliveryAddress4);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.Telephone.isEmpty()) {
                        html.append("Telephone: <b>");
                        html.append(DOCH.Telephone);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.Fax.isEmpty()) {
                        html.append("Fax: <b>");
                        html.append(DOCH.Fax);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    // The email comes from the customer record, not from DOCH, so it is omitted
                    // when no customer is passed.
                    if (CurrentCust != null && CurrentCust.Email != null && !CurrentCust.Email.isEmpty()) {
                        html.append("Email: <b>");
                        html.append(CurrentCust.Email);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.RegNo.isEmpty()) {
                        html.append("Reg No: <b>");
                        html.append(DOCH.RegNo);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.VATNumber.isEmpty()) {
                        html.append("VAT Number: <b>");
                        html.append(DOCH.VATNumber);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    html.append("</td>");
                    html.append("<td class='col-6 right p-1'>");
                    html.append("<table class='bordered' style='width:100%'>");
                        html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>");
                        html.append("Document No.");
                        html.append(" :</td><td class='font-size-9 right p-1 col-7'><b>");
                        html.append(DOCH.DocNo);
                        html.append("</b></td></tr>");
                        if (!DOCH.Details.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Details :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.Details);
                            html.append("</b></td></tr>");
                        }
                        // A supplied rep object takes precedence and shows code and name.
                        // Otherwise the document's own SalesRep text is printed, and if that is
                        // empty the row is omitted.
                        if (currentrep != null) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Rep :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(currentrep.RepCode);
                            html.append(" [");
                            html.append(currentrep.RepName);
                            html.append("]");
                            html.append("</b></td></tr>");
                        } else if (!DOCH.SalesRep.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Rep :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.SalesRep);
                            html.append("</b></td></tr>");
                        }
                        // Same precedence as the rep row: a supplied till shows number and name,
                        // with DOCH.TillNo as the fallback.
                        if (tillMaster != null) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Till :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(tillMaster.TILLNO);
                            html.append(" [");
                            html.append(tillMaster.NAME);
                            html.append("]");
                            html.append("</b></td></tr>");
                        } else if (!DOCH.TillNo.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Till :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.TillNo);
                            html.append("</b></td></tr>");
                        }
                        // Zero or negative cash-up numbers are treated as absent and produce no
                        // row.
                        if (DOCH.CashUpnumber > 0) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Cash-Up Number :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.CashUpnumber);
                            html.append("</b></td></tr>");
                        }
                        if (!DOCH.Reference.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Reference :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.Reference);
                            html.append("</b></td></tr>");
                        }
                        if (!DOCH.DeliveryDate.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Delivery Date :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.DeliveryDate);
                            html.append("</b></td></tr>");
                        }

                        html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Time :</td><td class='font-size-9 right p-1 col-7'><b>");
                        html.append(DOCH.TranDate);
                        html.append(" ");
                        html.append(DOCH.TranTime);
                        html.append("</b></td></tr>");
                        // The timestamp comes from the current time and the current user at print
                        // time, not from the document. Two prints of the same document therefore
                        // differ here.
                        html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Print DTO :</td><td class='font-size-9 right p-1 col-7'><b>");
                        html.append(GENESIS.DTO.format(new Date()));
                        html.append(" U: ");
                        html.append(GENESIS.CURRENT_USERCODE);
                        html.append("</b></td></tr>");
                    html.append("</table>");
                    html.append("</td>");
                    html.append("</tr>");
                html.append("</table>");
                //endregion
                html.append("</td>");
            html.append("</tr>");
            html.append("</thead>");

            // The payment types DEBPMX and DEBPMT print no line table. Their footer shows a single
            // "Amount" row instead of totals, so this list must stay in step with the check in the
            // totals section.
            if (!DOCH.TXTP.equalsIgnoreCase("DEBPMX") && !DOCH.TXTP.equalsIgnoreCase("DEBPMT")) {

                html.append("<tbody>");
                //region DETAILS
                html.append("<tr>");
                html.append("<td>");
                    html.append("<table class='bordered' style='width:100%'>");
                    html.append("<thead class='border'>");
                        html.append("<tr >");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Stock Code</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Description</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Units</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Qty</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Price</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>VAT</th>");
                        html.append("<th class='font-size-9 right bg-light-gray p-1'>Total</th>");

                        html.append("</tr>");
                    html.append("</thead>");
                    html.append("<tbody>");
                    for (DOCDetails d: docds) {
                        String _stockcode = d.StockCode;
                        // A non-empty LinkCode replaces the stock code on the printed line.
                        if (!d.LinkCode.isEmpty()) {
                            _stockcode = d.LinkCode;
                        }
                        String _description = d.Description1;
                        // The barcode is appended inside the description cell with its own markup,
                        // so the description column carries HTML.
                        if (!d.BarCode.isEmpty()) {
                            _description = _description + "<br>Barcode: <b>" + d.BarCode + "</b>";
                        }
                        html.append("<tr >");
                        html.append("<td class='left p-1'>");
                        html.append(_stockcode);
                        html.append("</td>");
                        html.append("<td class='left p-1'>");
                        html.append(_description);
                        html.append("</td>");
                        html.append("<td class='left p-1'>");
                        html.append(Utils.formatWeight(d.Units));
                        html.append("</td>");
                        html.append("<td class='left p-1'>");
                        html.append(Utils.formatWeight(d.Quantity));
                        html.append("</td>");
                        // VATIndicator "E", compared without regard to case, shows exclusive price
                        // and line total. Any other value, including empty, shows inclusive
                        // figures. The VAT column is the same in both cases.
                        if (DOCH.VATIndicator.equalsIgnoreCase("E")) {
                            html.append("<td class='left p-1'>");
                            html.append(Utils.format2Decimal(d.PriceExcl));
                            html.append("</td>");
                            html.append("<td class='left p-1'>");
                            html.append(Utils.format2Decimal(d.LineVAT));
                            html.append("</td>");
                            html.append("<td class='right p-1'>");
                            html.append(Utils.format2Decimal(d.LineTotalExcl));
                            html.append("</td>");
                        } else {
                            html.append("<td class='left p-1'>");
                            html.append(Utils.format2Decimal(d.Price));
                            html.append("</td>");
                            html.append("<td class='left p-1'>");
                            html.append(Utils.format2Decimal(d.LineVAT));
                            html.append("</td>");
                            html.append("<td class='right p-1'>");
                            html.append(Utils.format2Decimal(d.LineTotal));
                            html.append("</td>");
                        }
                        html.append("</tr>");
                        // Line notes get their own row under the item, and only when non-empty.
                        if (!d.LineNotes.isEmpty()) {
                            html.append("<tr >");
                            html.append("<td class='left p-1' colspan='6'>");
                            html.append(d.LineNotes);
                            html.append("</td>");
                            html.append("</tr>");
                        }
                    }
                    html.append("</tbody>");
                    html.append("</table>");
                html.append("</td>");
                html.append("</tr>");
                //endregion
                html.append("</tbody>");
            }

            html.append("<tfoot>");
            html.append("<tr>");
                html.append("<td>");
                html.append("<table style='width:100%'>");
                    html.append("<tr >");
                    html.append("<td  class='col-6'>");
                    html.append("</td>");
                    html.append("<td  class='col-6'>");
                    html.append("<table class='bordered' style='width:100%'>");
                    //region TOTALS
                        html.append("<tfoot>");
                        if (!DOCH.TXTP.equalsIgnoreCase("DEBPMX") && !DOCH.TXTP.equalsIgnoreCase("DEBPMT")) {
                            // The Sub-Total and V.A.T rows appear only when system setting 943
                            // reads "Y", compared without regard to case. Total always prints for
                            // non-payment types.
                            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")){
                                html.append("<tr >");
                                html.append("<th class='left bg-light-gray p-1 col-5'>Sub-Total</th>");
                                html.append("<th class='right p-1 col-7'>");
                                html.append(Utils.format2Decimal(DOCH.TotalExcl));
                                html.append("</th>");
                                html.append("</tr>");
                                html.append("<tr >");
                                html.append("<th class='left bg-light-gray  p-1 col-5'>V.A.T</th>");
                                html.append("<th class='right  p-1 col-7'>");
                                html.append(Utils.format2Decimal(DOCH.TotalVAT));
                                html.append("</th>");
                                html.append("</tr>");
                            }
                            html.append("<tr >");
                            html.append("<th class='left bg-light-gray p-1 col-5'>Total</th>");
                            html.append("<th class='right p-1 col-7'>");
                            html.append(Utils.format2Decimal(DOCH.TotalIncl));
                            html.append("</th>");
                            html.append("</tr>");
                        } else {
                            html.append("<tr >");
                            html.append("<th class='left bg-light-gray p-1 col-5'>Amount</th>");
                            html.append("<th class='right p-1 col-7'>");
                            html.append(Utils.format2Decimal(DOCH.TotalIncl));
                            html.append("</th>");
                            html.append("</tr>");
                        }
                        html.append("</tfoot>");
                    //endregion
                    html.append("</table>");
                    html.append("</td>");
                    html.append("</tr>");
                html.append("</table>");
                html.append("</td>");
            html.append("</tr>");
            html.append("</tfoot>");

            html.append("</table>");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // A null or empty css selects the overload without a stylesheet. Both overloads use the
        // TXTP_DocNo name.
        if (css != null && !css.isEmpty()) {
            return ReportUtils.createPdfFromHtml_file(context,DOCH.TXTP + "_" + DOCH.DocNo,css,html.toString());
        }else {
            return ReportUtils.createPdfFromHtml_file(context,DOCH.TXTP + "_" + DOCH.DocNo,html.toString());
        }
    }

    /**
     * Builds the HTML for a stock document and renders it to a PDF named TxTp_DocNo. Unlike
     * GenerateDocheader_PDF, there is no outer try here. An exception from a null field, or from
     * the AdjustType switch, reaches the caller and no file is produced. Only a barcode failure is
     * absorbed.
     */
    public static File GenerateSTKDOC_PDF(Context context, SysBranch sysBranch, String css, STKDocHdr docH, List<STKDocDet> stkDDets) {
        StringBuilder html = new StringBuilder();
        String Header = "STOCK DOCUMENT";
        // Anything not matched here keeps the generic "STOCK DOCUMENT" title. IBT in and IBT out
        // share one title.
        if (docH.TxTp.equalsIgnoreCase("STKADJ")) {
            Header = "STOCK ADJUSTMENT";
        } else if (docH.TxTp.equalsIgnoreCase("STKIBI") || docH.TxTp.equalsIgnoreCase("STKIBO")) {
            Header = "IBT";
        } else if (docH.TxTp.equalsIgnoreCase("STKWHT")) {
            Header = "WAREHOUSE TRANSFER";
        }
        html.append("<table style='width:100%'>");
        html.append("<thead>");
        html.append("<tr>");
        html.append("<td>");
        html.append(ReportUtils.Get_FILE_HEADER(sysBranch,Header,""));
        html.append("</td>");
        html.append("</tr>");
        html.append("<tr>");
        html.append("<td>");
        //region DOC INFORMATION
        html.append("<table style='width:100%'>");
        html.append("<tr >");
        html.append("<td class='col-6  left  p-1'>");
        // As in GenerateDocheader_PDF, a barcode failure is absorbed so the stock document still
        // prints without it.
        try {
            // Concatenating with "" turns DocNo into text before it is padded. The same "61"
            // prefix is then joined as a string, not added.
            html.append(ReportUtils.GenerateBarcode(61 + Utils.FullSizeString(""+docH.DocNo,"0",10), 200, 50));
            html.append("<br/>");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        html.append("</td>");
        html.append("<td class='col-6 right p-1'>");
        html.append("<table class='bordered' style='width:100%'>");
        html.append("<tr ><td class='right'>Document No. :</td><td class='right'><b>");
        html.append(docH.DocNo);
        html.append("</b></td></tr>");
        // The row appears only when FromWH is set, and it shows the branch and warehouse joined
        // with "/".
        if (!docH.FromWH.isEmpty()) {
            html.append("<tr ><td class='right'>From WH. :</td><td class='right'><b>");
            html.append(docH.FromBranch);
            html.append("/");
            html.append(docH.FromWH);
            html.append("</b></td></tr>");
        }
        // Same rule for the destination: gated on ToWH, printed as branch/warehouse.
        if (!docH.ToWH.isEmpty()) {
            html.append("<tr ><td class='right'>To WH. :</td><td class='right'><b>");
            html.append(docH.ToBranch);
            html.append("/");
            html.append(docH.ToWH);
            html.append("</b></td></tr>");
        }
        if (!docH.Reference.isEmpty()) {
            html.append("<tr ><td class='right'>Reference :</td><td class='right'><b>");
            html.append(docH.Reference);
            html.append("</b></td></tr>");
        }
        if (!docH.Details.isEmpty()) {
            html.append("<tr ><td class='right'>Details :</td><td class='right'><b>");
            html.append(docH.Details);
            html.append("</b></td></tr>");
        }
        html.append("<tr ><td class='right'>Date :</td><td class='right'><b>");
        html.append(docH.TranDate);
        html.append("</b></td></tr>");
        // Print time and user are taken at render time, so reprints carry different values.
        html.append("<tr ><td class='right'>Print DTO :</td><td class='right'><b>");
        html.append(GENESIS.DTO.format(new Date()));
        html.append(" U: ");
        html.append(GENESIS.CURRENT_USERCODE);
        html.append("</b></td></tr>");
        html.append("</table>");
        html.append("</td>");
        html.append("</tr>");
        html.append("</table>");
        //endregion
        html.append("</td>");
        html.append("</tr>");
        html.append("</thead>");
        html.append("<tbody>");
        //region DETAILS
        html.append("<tr>");
        html.append("<td>");
        html.append("<table class='bordered' style='width:100%'>");
        html.append("<thead class='border'>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>Stock Code</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Description</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Units</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Adjustment</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Captured Qty.</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Quantity</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Before Onhand</th>");
        html.append("<th class='font-size-9 right bg-light-gray p-1'>After Onhand</th>");
        html.append("</tr>");
        html.append("</thead>");
        html.append("<tbody>");
        // Per-bucket running sums of line Quantity and TotalExcl. They feed the summary footer and
        // start at zero, so an empty detail list prints zeros.
        double add_total = 0.0;
        double add_total_excl = 0.0;
        double minus_total = 0.0;
        double minus_total_excl = 0.0;
        double Unchanged_total = 0.0;
        double Unchanged_total_excl = 0.0;
        for (STKDocDet d: stkDDets) {
            String _stockcode = d.StockCode;
            // As on sales documents, a non-empty LinkCode is printed in place of StockCode.
            if (!d.LinkCode.isEmpty()) {
                _stockcode = d.LinkCode;
            }
            String _description = d.Description1;
            if (!d.BarCode.isEmpty()) {
                _description = _description + "<br>Barcode: <b>" + d.BarCode + "</b>";
            }
            // This defaults to the current on-hand, which is what the Unchanged and unrecognised
            // codes print.
            double qty_onhand_after = d.Onhand;
            String AdjustType = d.AdjustType;
            String aT = "Unchanged";
            // A switch on a String throws NullPointerException when AdjustType is null, and
            // nothing in this method catches it. A code other than A, S, R or U keeps the
            // "Unchanged" label and the original on-hand, and is added to none of the three
            // totals.
            switch (AdjustType) {
                // For example, on-hand 10 with Quantity 3 shows 13 after an add. A subtract ("S")
                // would show 7.
                case "A":
                    add_total += d.Quantity;
                    add_total_excl += d.TotalExcl;
                    qty_onhand_after = d.Onhand + d.Quantity;
                    aT = "Add to Onhand";
                    break;
                case "S":
                    minus_total += d.Quantity;
                    minus_total_excl += d.TotalExcl;
                    qty_onhand_after = d.Onhand - d.Quantity;
                    aT = "Subtract from Onhand";
                    break;
                // Replace sets on-hand to the captured count. Its Quantity is booked as a
                // subtraction when on-hand exceeds the count, and as an addition otherwise,
                // including when the two are equal. For example, on-hand 10 with captured 7 goes
                // to MINUS, and on-hand 5 with captured 7 goes to ADD. In both cases d.Quantity is
                // added to the total as it is.
                case "R": {
                    if (d.Onhand > d.CaptureQty) {
                        minus_total += d.Quantity;
                        minus_total_excl += d.TotalExcl;
                    } else {
                        add_total += d.Quantity;
                        add_total_excl += d.TotalExcl;
                    }
                    qty_onhand_after = d.CaptureQty;
                    aT = "Replace Onhand";
                    break;
                }
                case "U":
                    Unchanged_total += d.Quantity;
                    Unchanged_total_excl += d.TotalExcl;
                    qty_onhand_after = d.Onhand;
                    aT = "Unchanged";
                    break;
            }
            html.append("<tr >");
            html.append("<td class='left p-1'>");
            html.append(_stockcode);
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(_description);
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(Utils.formatWeight(d.Units));
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(aT);
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(Utils.format2Decimal(d.CaptureQty));
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(Utils.format2Decimal(d.Quantity));
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(Utils.format2Decimal(d.Onhand));
            html.append("</td>");
            html.append("<td class='right p-1'>");
            html.append(Utils.format2Decimal(qty_onhand_after));
            html.append("</td>");
            html.append("</tr>");
        }
        html.append("</tbody>");
        html.append("</table>");
        html.append("</td>");
        html.append("</tr>");
        html.append("</tbody>");
        //endregion
        html.append("<tfoot>");
        html.append("<tr>");
        html.append("<td>");
        html.append("<table class='bordered' style='width:100%'>");
        html.append("<thead class='border'>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>" + "SUMMARY" + "</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>" + "QTY" + "</th>");
        html.append("<th class='font-size-9 right bg-light-gray p-1'>" + "VALUE" + "</th>");
        html.append("</tr>");
        html.append("</thead>");
        html.append("<tfoot>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>" + "ADD" + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(add_total) + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(add_total_excl) + "</th>");
        html.append("</tr>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>" + "MINUS" + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(minus_total) + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(minus_total_excl) + "</th>");
        html.append("</tr>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>" + "NETT ADJUSTMENT" + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(0.0 + Unchanged_total + add_total + minus_total) + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(0.0 + Unchanged_total_excl + add_total_excl + minus_total_excl) + "</th>");
        html.append("</tr>");
        html.append("</tfoot>");
        html.append("</table>");
        html.append("</td>");
        html.append("</tr>");
        html.append("</tfoot>");

        html.append("</table>");
        // A null or empty css falls back to the overload without a stylesheet, using the same
        // TxTp_DocNo name.
        if (css != null && !css.isEmpty()) {
            return ReportUtils.createPdfFromHtml_file(context,docH.TxTp + "_" + docH.DocNo,css,html.toString());
        }else {
            return ReportUtils.createPdfFromHtml_file(context,docH.TxTp + "_" + docH.DocNo,html.toString());
        }
    }

}
