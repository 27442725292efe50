/*
 * Builds the point-of-sale reports as files: PDF documents rendered from HTML, and XLSX workbooks
 * built with Apache POI. The till pickup and till cash-up reports are assembled as HTML in a
 * StringBuilder, using Get_FILE_HEADER and GenerateBarcode for shared pieces. They are then passed
 * to one of the two createPdfFromHtml_file overloads, which fill the doc.html asset template and
 * write the PDF either to a given path or to GENESIS.TEMP_DIR. The Excel reports (till cash-up and
 * device day report) first read their totals and lists from the hubDB, documentDB, stockDB and
 * accountDB objects they receive, then create shared cell styles and add sheets, each in its own
 * try so that one failing sheet does not stop the others. All methods are static and read shared
 * settings from GENESIS, such as BR_Param, DTO and TEMP_DIR, so their output depends on that
 * global state at call time.
 */
package za.co.melsania.genesissystems.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.itextpdf.html2pdf.HtmlConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.CRDMasterSum;
import za.co.melsania.genesissystems.model.DEBMasterSum;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccMasterSum;
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SALE_SUMMARY;
import za.co.melsania.genesissystems.model.STKLEVEL_SUM;
import za.co.melsania.genesissystems.model.STKMasterSum;
import za.co.melsania.genesissystems.model.STKPRICE_SUM;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.VIPMemberSum;

/**
 * Holds no fields, so nothing is kept between calls; each method works only from its arguments,
 * the database objects it is given and the static values in GENESIS.
 */
public class ReportUtils {
    /**
     * Fills the doc.html asset with TITLE and body and writes the PDF into GENESIS.TEMP_DIR under
     * a generated name. Returns that File, or null when the output stream cannot be opened or the
     * conversion throws.
     */
    public static File createPdfFromHtml_file(Context ctx, String TITLE, String body) {
        String Doc = "";
        try {
            // The template comes from the app's assets through the Context. If the asset cannot be
            // opened, the outer catch leaves Doc as an empty string, every replace below then
            // finds nothing, and the converter receives only an empty string.
            InputStream inputStream = ctx.getAssets().open("doc.html");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int i;
            try {
                // Reads one byte per read() call until read() returns -1 at end of stream, so the
                // whole template sits in memory before any placeholder is replaced.
                i = inputStream.read();
                while (i != -1) {
                    outputStream.write(i);
                    i = inputStream.read();
                }
                inputStream.close();
                // ByteArrayOutputStream.toString() decodes with the platform default charset,
                // which is UTF-8 on Android, so the template is expected to be stored in that
                // encoding.
                Doc = outputStream.toString();
            } catch (IOException e) {
                e.fillInStackTrace();
            }

        } catch (IOException e) {
            e.fillInStackTrace();
        }

        // String.replace swaps every occurrence of its placeholder. A placeholder the template
        // lacks is simply not found, and the text passes through unchanged.
        Doc = Doc.replace("[DOCUMENT_TYPE]", "invoice-box");
        // TITLE and body go into the template as HTML text exactly as given. body is the markup
        // built by the Generate*_Report methods, so any tag they emit reaches the converter
        // unchanged.
        Doc = Doc.replace("[DOCUMENT_NAME]", TITLE);
        Doc = Doc.replace("[DOCUMENT_BODY]", body);

        // The print stamp is the current moment formatted by GENESIS.DTO. When a user code is set,
        // " User " and the code are appended, so with user code U1 the stamp ends in " User U1".
        if (GENESIS.CURRENT_USERCODE.isEmpty())
            Doc = Doc.replace("[PRINT_TIME]", GENESIS.DTO.format(new Date()));
        else
            Doc = Doc.replace("[PRINT_TIME]", GENESIS.DTO.format(new Date()) + " User " + GENESIS.CURRENT_USERCODE);

        // The default name is gen_pdf_ followed by Utils.createTransactionID(). When TITLE is
        // non-empty, the name is rebuilt as gen_<TITLE>_<id>.pdf, so TITLE CASHUP_12 gives
        // gen_CASHUP_12_<id>.pdf. TITLE is used in the file name as it stands, so it has to be a
        // valid file-name fragment.
        String FILENAME = "gen_pdf_" + Utils.createTransactionID() + ".pdf";
        if (!TITLE.isEmpty())
            FILENAME = "gen_" + TITLE + "_" + Utils.createTransactionID() + ".pdf";

        // The file is placed directly in GENESIS.TEMP_DIR. No directory is created here, so
        // TEMP_DIR must already exist, otherwise the FileOutputStream below fails and the method
        // returns null.
        File file = new File(GENESIS.TEMP_DIR, FILENAME);

        try {
            // An existing file with the same name is deleted first. An exception from exists() or
            // delete() is swallowed, and the write is still attempted.
            if(file.exists())
                file.delete();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // try-with-resources closes the stream whether the conversion succeeds or throws. Any
        // exception, including FileNotFoundException for a path that cannot be written, makes the
        // method return null instead of a File.
        try (FileOutputStream pdfStream = new FileOutputStream(file)) {
            // HtmlConverter.convertToPdf parses the finished HTML string and writes the PDF bytes
            // into pdfStream. The File returned on the next line is the document it just wrote.
            HtmlConverter.convertToPdf(Doc, pdfStream);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills the template in the same way as the three-argument overload, but writes to the
     * caller's outputfile path instead of a generated temp name. Here TITLE only fills
     * [DOCUMENT_NAME] and plays no part in the file name.
     */
    public static File createPdfFromHtml_file(Context ctx, String TITLE, String outputfile, String body) {
        String Doc = "";
        try {
            // This template-reading code is a copy of the other overload's, so a change to how
            // doc.html is read or filled has to be made in both places to keep the two outputs
            // alike.
            InputStream inputStream = ctx.getAssets().open("doc.html");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int i;
            try {
                i = inputStream.read();
                while (i != -1) {
                    outputStream.write(i);
                    i = inputStream.read();
                }
                inputStream.close();
                Doc = outputStream.toString();
            } catch (IOException e) {
                e.fillInStackTrace();
            }
        } catch (IOException e) {
            e.fillInStackTrace();
        }

        // [DOCUMENT_TYPE] receives invoice-box here too, so both overloads fill the template the
        // same way and differ only in where the file goes.
        Doc = Doc.replace("[DOCUMENT_TYPE]", "invoice-box");
        Doc = Doc.replace("[DOCUMENT_NAME]", TITLE);
        Doc = Doc.replace("[DOCUMENT_BODY]", body);

        if (GENESIS.CURRENT_USERCODE.isEmpty())
            Doc = Doc.replace("[PRINT_TIME]", GENESIS.DTO.format(new Date()));
        else
            Doc = Doc.replace("[PRINT_TIME]", GENESIS.DTO.format(new Date()) + " User " + GENESIS.CURRENT_USERCODE);

        // outputfile is taken as a full path. Its parent directory must exist, otherwise opening
        // the stream fails and null is returned.
        File file = new File(outputfile);

        try {
            // A file already at that path is removed before writing, and a failure while deleting
            // it is swallowed.
            if(file.exists())
                file.delete();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // On any conversion or I/O error the method returns null, so callers must null-check the
        // result before opening or sharing it.
        try (FileOutputStream pdfStream = new FileOutputStream(file)) {
            HtmlConverter.convertToPdf(Doc, pdfStream);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static OutputStream createPdfFromHtml_stream(String html) {
        try {
            HtmlConverter.convertToPdf(html, (OutputStream) null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return null;
    }

    /**
     * Returns an HTML table with one row of three cells: a name heading on the left, contact lines
     * in the centre, and Title and Subtitle on the right. Nothing is written to disk; the string
     * is embedded at the top of a report body.
     */
    public static String Get_FILE_HEADER(SysBranch branch, String Title, String Subtitle) {
        StringBuilder stringBuilder = new StringBuilder();

        // The three cells use the col-4 class for their widths. That class is not defined in this
        // code, so the layout depends on the stylesheet the template provides.
        stringBuilder.append("<table style='width:100%'><tr ><td class='left title col-4'>");

        // A branch name takes precedence. Without a branch, the name comes from
        // GENESIS.CurrentProfile, and with neither the heading cell is left empty.
        if (branch != null) {
            stringBuilder.append("<h2>").append(branch.BRName).append("</h2>");
        } else if (GENESIS.CurrentProfile != null) {
            stringBuilder.append("<h2>").append(GENESIS.CurrentProfile.Name).append("</h2>");
        }

        stringBuilder.append("</td><td class='font-size-11 col-4 center'>");

        // The contact block sits inside a try. Calling isEmpty() on a null field throws, the catch
        // swallows it, and the lines appended before that field stay while the rest are dropped.
        // For example, a null BREmail keeps the four address lines but loses the email, telephone,
        // registration and VAT lines.
        try {
            if (branch != null) {
                // Each field is added only when non-empty and ends with <br/>, so a blank address
                // line leaves no empty gap in the centre cell.
                if (!branch.BRBusAddress1.isEmpty())
                    stringBuilder.append(branch.BRBusAddress1).append("<br/>");

                if (!branch.BRBusAddress2.isEmpty())
                    stringBuilder.append(branch.BRBusAddress2).append("<br/>");

                if (!branch.BRBusAddress3.isEmpty())
                    stringBuilder.append(branch.BRBusAddress3).append("<br/>");

                if (!branch.BRBusAddress4.isEmpty())
                    stringBuilder.append(branch.BRBusAddress4).append("<br/>");

                if (!branch.BREmail.isEmpty())
                    stringBuilder.append("EMAIL: ").append(branch.BREmail).append("<br/>");

                if (!branch.BRTel.isEmpty())
                    stringBuilder.append("TEL: ").append(branch.BRTel).append("<br/>");

                if (!branch.BRRegNo.isEmpty())
                    stringBuilder.append("Reg No.: ").append(branch.BRRegNo).append("<br/>");

                if (!branch.BRVATNo.isEmpty())
                    stringBuilder.append("VAT No.: ").append(branch.BRVATNo).append("<br/>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        stringBuilder.append("</td><td class='right col-4'>");
        // Title and Subtitle are appended without checks. Callers in this class pass an empty
        // Subtitle, which produces an empty <h3>. A null value would be appended as the text null
        // by StringBuilder.
        stringBuilder.append("<h2 class='title right'>").append(Title).append("</h2>");
        stringBuilder.append("<h3>").append(Subtitle).append("</h3>");
        stringBuilder.append("</td></tr></table>");
        return stringBuilder.toString();
    }

    /**
     * Encodes data as a CODE_128 barcode of the requested pixel size and returns it as an <img>
     * tag with an inline PNG data URI, so the PDF needs no separate image file. Any failure
     * returns an empty string, and the report then simply shows no barcode.
     */
    public static String GenerateBarcode(String data, int width, int height) {
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // MultiFormatWriter.encode builds a BitMatrix at the given width and height. It throws
            // for content that CODE_128 cannot encode, and the catch below turns that into an
            // empty string.
            BitMatrix bitMatrix = multiFormatWriter.encode(data, BarcodeFormat.CODE_128, width, height);
            Bitmap bitmap = BarcodePdfGenerator.bitMatrixToBitmap(bitMatrix);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. After compress, the stream
            // holds the complete PNG bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            // The basic java.util.Base64 encoder emits no line breaks, which keeps the data URI a
            // single unbroken token inside the src attribute.
            String encodedImage = Base64.getEncoder().encodeToString(byteArray);

            // Single quotes delimit the attributes, as in the rest of the generated HTML, so the
            // string can be appended into builders that use the same quoting without escaping.
            return "<img src='data:image/png;base64," + encodedImage + "' style='margin:0;padding:0'/>";
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return "";
    }

    /**
     * Renders one till pickup as a PDF: a header, till details with a barcode of the cash-up
     * number, the pickup time, and one labelled amount per tender type. The output goes to
     * outputfile when one is given, otherwise to a temp file named after the cash-up number.
     */
    public static File GeneratePickUp_Report(Context ctx, hubDB DB, String outputfile, SysBranch branch, POSTillMaster till, POSTillPickup pickup) {
        StringBuilder stringBuilder = new StringBuilder();

        // The whole page is a single outer table. Its thead holds the header and the till details,
        // its tbody holds the amounts table, and its tfoot row is left without content.
        stringBuilder.append("<table style='width:100%;Height:100%'>");
        stringBuilder.append("<thead>");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>");
        // Get_FILE_HEADER accepts a null branch, but the Store Code line below dereferences
        // branch, so this method still needs a non-null branch.
        stringBuilder.append(Get_FILE_HEADER(branch, "TILL PICK-UP", ""));
        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>");
        stringBuilder.append("<table style='width:100%'>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='col-6 left  p-1'>");
        // The barcode is drawn only for a non-zero cash-up number. CASHUPNO is turned into text
        // with + "", so cash-up 57 is encoded as the string 57 at 200 by 50 pixels.
        if (till.CASHUPNO != 0) {
            stringBuilder.append(GenerateBarcode(till.CASHUPNO + "", 200, 50)).append("<br/>");
        }
        // The till fields are checked with isEmpty(), so TILLNO, NAME and CASHIERID must each be
        // non-null. An empty value simply leaves out its line.
        if (!till.TILLNO.isEmpty())
            stringBuilder.append("Till Number: <b>").append(till.TILLNO).append("</b><br/>");
        if (!branch.Branch.isEmpty())
            stringBuilder.append("Store Code: <b>").append(branch.Branch).append("</b><br/>");
        if (!till.NAME.isEmpty())
            stringBuilder.append("Name: <b>").append(till.NAME).append("</b><br/>");
        if (!till.CASHIERID.isEmpty())
            stringBuilder.append("Cashier ID: <b>").append(till.CASHIERID).append("</b><br/>");
        stringBuilder.append("</td>");
        stringBuilder.append("<td class='col-6 right p-1'>");
        stringBuilder.append("<table class='bordered' style='width:100%'>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>Time  :</td>");
        // The pickup's date and time strings are joined with a single space before being passed to
        // Utils.FullSizeString along with &nbsp; and 12, and the result is shown in bold in the
        // right-hand box.
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString(pickup.PICKUPDATE + " " + pickup.PICKUPTIME, "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</table>");
        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</table>");
        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</thead>");
        stringBuilder.append("<tbody>");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>");
        stringBuilder.append("<table class='bordered' style='width:100%'>");
        stringBuilder.append("<thead class='border'>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-9 left bg-light-gray p-1'>").append("Expected").append("</th>");
        stringBuilder.append("<th class='font-size-9 center bg-light-gray p-1'>").append("Counted").append("</th>");
        stringBuilder.append("<th class='font-size-9 right bg-light-gray p-1'>").append("Variance").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</thead>");
        stringBuilder.append("<tbody>");

        //CASH
        stringBuilder.append("<tr >");
        // Each tender type appears as a pair of rows: a grey label row spanning all three columns,
        // then a row holding the pickup's amount for that type.
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append("CASH :-").append("</th>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        // Every amount in this report goes through Utils.format2Decimal, so a change to how
        // numbers are shown is made in that one helper.
        stringBuilder.append("<th class='font-size-9 left p-1'>").append(Utils.format2Decimal(pickup.CASH)).append("</th>");
        stringBuilder.append("</tr>");

        //CARDS
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append("CREDIT CARDS :-").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-9 left p-1'>").append(Utils.format2Decimal(pickup.CREDITCARDS)).append("</th>");
        stringBuilder.append("</tr>");

        //WALLETS
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append("WALLETS :-").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-9 left p-1'>").append(Utils.format2Decimal(pickup.Wallets)).append("</th>");
        stringBuilder.append("</tr>");

        //EFTS
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append("TRANSFERS :-").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-9 left p-1'>").append(Utils.format2Decimal(pickup.TRANSFERS)).append("</th>");
        stringBuilder.append("</tr>");

        //TENDER 1
        stringBuilder.append("<tr >");
        // Tender labels come from the database. The value at position 10 of GENESIS.BR_Param, read
        // with Utils.Number_Map_String, is passed with till.CO to getSysTender. Positions 11, 12
        // and 13 feed tenders 2, 3 and 4 in the same way below.
        SysTender tender_1 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
        // A tender that is found shows its TENDERDESC in upper case. If getSysTender returns null,
        // the fixed label TENDER #1 :- is used instead. toUpperCase() runs on whichever string is
        // chosen, so a found tender's TENDERDESC must be non-null.
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append(((tender_1 != null) ? tender_1.TENDERDESC : "TENDER #1 :-").toUpperCase()).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        // The pickup's TENDERAMOUNT1 to TENDERAMOUNT4 pair with the tenders looked up from
        // BR_Param positions 10 to 13, so reordering those positions changes which label sits over
        // which amount.
        stringBuilder.append("<th class='font-size-9 left p-1'>").append(Utils.format2Decimal(pickup.TENDERAMOUNT1)).append("</th>");
        stringBuilder.append("</tr>");

        //TENDER 2
        stringBuilder.append("<tr >");
        SysTender tender_2 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append(((tender_2 != null) ? tender_2.TENDERDESC : "TENDER #2 :-").toUpperCase()).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-9 left p-1'>").append(Utils.format2Decimal(pickup.TENDERAMOUNT2)).append("</th>");
        stringBuilder.append("</tr>");

        //TENDER 3
        stringBuilder.append("<tr >");
        SysTender tender_3 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append(((tender_3 != null) ? tender_3.TENDERDESC : "TENDER #3 :-").toUpperCase()).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-9 left p-1'>").append(Utils.format2Decimal(pickup.TENDERAMOUNT3)).append("</th>");
        stringBuilder.append("</tr>");

        // TENDER 4
        stringBuilder.append("<tr >");
        SysTender tender_4 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append(((tender_4 != null) ? tender_4.TENDERDESC : "TENDER #4 :-").toUpperCase()).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-9 left p-1'>").append(Utils.format2Decimal(pickup.TENDERAMOUNT4)).append("</th>");
        stringBuilder.append("</tr>");

        stringBuilder.append("</tbody>");
        stringBuilder.append("</table>");
        stringBuilder.append("<br/>");
        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</tbody>");
        stringBuilder.append("<tfoot>");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>");

        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</tfoot>");
        stringBuilder.append("</table>");

        File outfile;
        // A null or empty outputfile selects the overload that names the file itself. In both
        // cases [DOCUMENT_NAME] becomes CASHUP_ plus the cash-up number, so cash-up 57 is titled
        // CASHUP_57 and, on the temp path, written as gen_CASHUP_57_<id>.pdf.
        if (outputfile == null || outputfile.isEmpty()) {
            outfile = createPdfFromHtml_file(ctx, "CASHUP_" + till.CASHUPNO, stringBuilder.toString());
        } else {
            outfile = createPdfFromHtml_file(ctx, "CASHUP_" + till.CASHUPNO, outputfile, stringBuilder.toString());
        }

        // Null when the conversion or the file write failed inside createPdfFromHtml_file.
        return outfile;
    }

    /**
     * Renders a till cash-up as a PDF. The passed till is changed: PAYOUTS and PICKUPS are
     * recomputed from payouts and from the stored pickups. cashback counts on the counted side of
     * both the cash line and the total. payouts must be non-null, and branch
     * must be non-null for the store code line.
     */
    public static File GenerateTill_Report(Context ctx, hubDB DB, String outputfile, SysBranch branch, POSTillMaster till, List<POSPayout> payouts, double cashback) {
        // Pickups are read back from the database for this till and cash-up instead of being
        // passed in, so every pickup stored before this call is part of the report.
        List<POSTillPickup> pickups = DB.getPOSTillPickups(till.CO, till.Branch, till.TILLNO, till.CASHUPNO);
        // Each Sum_POSTillPickup call sums one named pickup column for the same till and cash-up.
        // These sums appear in brackets beside the counted figures in the table below.
        double TRANSFERS = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TRANSFERS");
        double CARDS = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "CREDITCARDS");
        double WALLETS = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "WALLETS");
        double TENDERAMOUNT1 = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TENDERAMOUNT1");
        double TENDERAMOUNT2 = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TENDERAMOUNT2");
        double TENDERAMOUNT3 = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TENDERAMOUNT3");
        double TENDERAMOUNT4 = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TENDERAMOUNT4");
        double CHEQUES = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "CHEQUES");
        double VOUCHERS = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "VOUCHERS");
        double CASH = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "CASH");

        // PAYOUTS is reset to 0 before summing, so calling the report twice with the same till
        // object does not double it. With payouts of 30.00 and 20.00, it ends at 50.00.
        till.PAYOUTS = 0;
        for (POSPayout p : payouts) {
            till.PAYOUTS += p.AMOUNT;
        }

        // PICKUPS is likewise rebuilt from zero, from the pickups just read.
        till.PICKUPS = 0;
        for (POSTillPickup pu : pickups) {
            // A pickup's total adds the four tender amounts, cash, wallets, vouchers, cards and
            // cheques. TRANSFERS is not part of it, so a pickup of 100.00 cash and 50.00 transfers
            // adds 100.00 to PICKUPS.
            double pickup_total = pu.TENDERAMOUNT1 + pu.TENDERAMOUNT2 + pu.TENDERAMOUNT3 + pu.TENDERAMOUNT4 + (pu.CASH + pu.Wallets + pu.VOUCHERS + pu.CREDITCARDS + pu.CHEQUES);
            till.PICKUPS += pickup_total;
        }

        // pickups_value keeps PICKUPS for the bracketed figure in the TOTAL row.
        double pickups_value = till.PICKUPS;
        // The expected total is cash sales plus opening float less payouts, plus each non-cash
        // sales group except transfers. With CASH 400.00, OPENFLOAT 100.00, PAYOUTS 50.00 and
        // CREDITCARDS 140.00, and every other group at 0, it is 590.00.
        double total_expected = Utils.FixNegZERO(till.CASH + till.OPENFLOAT - till.PAYOUTS + till.CHEQUES + till.CREDITCARDS + till.Wallets + till.VOUCHERS + till.TENDERAMOUNT1 + till.TENDERAMOUNT2 + till.TENDERAMOUNT3 + till.TENDERAMOUNT4);
        // The counted total adds the counted figure for each of the same groups, again without
        // TRANSFERSCOUNT. With CASHCOUNT 190.00 and CREDITCARDSCOUNT 140.00, and every other count
        // at 0, it is 330.00.
        double total_counted = Utils.FixNegZERO(till.CASHCOUNT + till.CHEQUESCOUNT + till.CREDITCARDSCOUNT + till.WalletsCount + till.VOUCHERSCOUNT + till.TENDER1COUNT + till.TENDER2COUNT + till.TENDER3COUNT + till.TENDER4COUNT);
        double total_variance = Utils.FixNegZERO((till.CASH + till.OPENFLOAT - till.PAYOUTS) - (till.CASHCOUNT + pickups_value + till.CLOSEFLOAT));

        // The cash line compares counted cash plus the cashback argument with the cash expected in
        // the drawer, and pickups do not enter it. With CASHCOUNT 190.00, cashback 20.00 and
        // expected cash 450.00, cash_variance is 190.00 + 20.00 - 450.00 = -240.00.
        double cash_variance = Utils.FixNegZERO(till.CASHCOUNT + cashback - (till.CASH + till.OPENFLOAT - till.PAYOUTS));
        // Each remaining variance is count minus sales for one tender group, so a positive value
        // means more was counted than sold. CREDITCARDSCOUNT 150.00 against CREDITCARDS 140.00
        // gives 10.00.
        double cards_variance = Utils.FixNegZERO((till.CREDITCARDSCOUNT - till.CREDITCARDS));
        double transfers_variance = Utils.FixNegZERO((till.TRANSFERSCOUNT - till.TRANSFERS));
        double wallets_variance = Utils.FixNegZERO((till.WalletsCount - till.Wallets));
        double tender1_variance = Utils.FixNegZERO((till.TENDER1COUNT - till.TENDERAMOUNT1));
        double tender2_variance = Utils.FixNegZERO((till.TENDER2COUNT - till.TENDERAMOUNT2));
        double tender3_variance = Utils.FixNegZERO((till.TENDER3COUNT - till.TENDERAMOUNT3));
        double tender4_variance = Utils.FixNegZERO((till.TENDER4COUNT - till.TENDERAMOUNT4));

        // Pickups plus cashback, as on the counted cash line, are taken off the expected total.
        // With total_expected 590.00, PICKUPS 200.00 and cashback 20.00, expected_totals is 370.00.
        double expected_totals = total_expected - (till.PICKUPS + cashback);
        // The closing float is added to what was counted, mirroring the opening float that
        // total_expected includes.
        double counted_totals = total_counted + till.CLOSEFLOAT;
        // The overall variance is counted_totals minus expected_totals, passed through
        // Utils.sg_RoundTo with 2 and then Utils.FixNegZERO. In the running example, 330.00 plus
        // CLOSEFLOAT 40.00 gives 370.00 against an expected 370.00, so the difference is 0 and the
        // text becomes BALANCES.
        total_variance = Utils.FixNegZERO(Utils.sg_RoundTo(counted_totals - expected_totals, 2));

        String varianceText;
        // The sign picks the wording. 0 gives BALANCES, a positive value such as 12.50 gives OVER
        // By followed by the formatted amount, and a negative value gives SHORT By with the sign
        // removed, so -7.25 is shown using 7.25.
        if (total_variance == 0)
            varianceText = "BALANCES";
        else if (total_variance > 0)
            varianceText = "OVER By " + Utils.format2Decimal(total_variance);
        else if (total_variance < 0)
            varianceText = "SHORT By " + Utils.format2Decimal(total_variance * -1);
        else
            varianceText = "SHORT";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<table style='width:100%;Height:100%'>");
        stringBuilder.append("<thead>");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>");
        // Same header as the pickup report, titled TILL CASH-UP REPORT with an empty subtitle.
        stringBuilder.append(Get_FILE_HEADER(branch, "TILL CASH-UP REPORT", ""));
        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>");
        stringBuilder.append("<table style='width:100%'>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='col-6 left  p-1'>");
        // The detail lines follow the pickup report's rules: the barcode and Cash-up Number appear
        // only for a non-zero CASHUPNO, and the text lines only when their string is non-empty.
        if (till.CASHUPNO != 0) {
            stringBuilder.append(GenerateBarcode(till.CASHUPNO + "", 200, 50)).append("<br/>");
        }


        if (!till.TILLNO.isEmpty())
            stringBuilder.append("Till Number: <b>").append(till.TILLNO).append("</b><br/>");
        if (!branch.Branch.isEmpty())
            stringBuilder.append("Store Code: <b>").append(branch.Branch).append("</b><br/>");
        if (!till.NAME.isEmpty())
            stringBuilder.append("Name: <b>").append(till.NAME).append("</b><br/>");
        if (!till.CASHIERID.isEmpty())
            stringBuilder.append("Cashier ID: <b>").append(till.CASHIERID).append("</b><br/>");
        if (till.CASHUPNO != 0)
            stringBuilder.append("Cash-up Number: <b>").append(till.CASHUPNO).append("</b><br/>");
        // The open and close lines depend only on their date part being non-empty. The time part
        // is appended without a check of its own.
        if (!till.DATEOPEN.isEmpty())
            stringBuilder.append("Open Time: <b>").append(till.DATEOPEN).append(" ").append(till.TIMEOPEN).append("</b><br/>");
        if (!till.DATECLOSE.isEmpty())
            stringBuilder.append("Close Time: <b>").append(till.DATECLOSE).append(" ").append(till.TIMECLOSE).append("</b><br/>");

        stringBuilder.append("</td>");
        stringBuilder.append("<td class='col-6 right p-1'>");
        stringBuilder.append("<table class='bordered' style='width:100%'>");
        stringBuilder.append("<tr >");
        // The right-hand box lists the till figures as stored: the sales per group, counts
        // prefixed with +, and deductions (payouts, pickups, cashback) prefixed with -. The signs
        // are only text; the numbers themselves are not negated.
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>Opening float  :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString(Utils.format2Decimal(till.OPENFLOAT), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>CASH SALES     :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString(Utils.format2Decimal(till.CASH), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>VOUCHER SALES     :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString(Utils.format2Decimal(till.VOUCHERS), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>CARD SALES     :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString(Utils.format2Decimal(till.CREDITCARDS), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>OTHER SALES     :</td>");
        // OTHER SALES and OTHER COUNT each add the four tender amounts or counts into one figure.
        // The split per tender is shown in the table below.
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString(Utils.format2Decimal(till.TENDERAMOUNT1 + till.TENDERAMOUNT2 + till.TENDERAMOUNT3 + till.TENDERAMOUNT4), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>CASH COUNT     :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString("+" + Utils.format2Decimal(till.CASHCOUNT), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>VOUCHER COUNT     :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString("+" + Utils.format2Decimal(till.VOUCHERSCOUNT), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>CARD COUNT     :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString("+" + Utils.format2Decimal(till.CREDITCARDSCOUNT), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>OTHER COUNT     :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString("+" + Utils.format2Decimal(till.TENDER1COUNT + till.TENDER2COUNT + till.TENDER3COUNT + till.TENDER4COUNT), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>PAYOUTS        :</td>");
        // The PAYOUTS and PICKUPS shown here are the values recomputed at the top of the method,
        // not the ones the till object held on entry.
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString("-" + Utils.format2Decimal(till.PAYOUTS), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>PICKUPS        :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString("-" + Utils.format2Decimal(till.PICKUPS), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>CASHBACK        :</td>");
        // Cashback is listed as a deduction here, while the table below adds it to counted cash.
        // Both use the same argument value.
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString("-" + Utils.format2Decimal(cashback), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 right bg-light-gray p-1 col-5'>Closing float  :</td>");
        stringBuilder.append("<td class='font-size-9 right p-1 col-7'><b>").append(Utils.FullSizeString(Utils.format2Decimal(till.CLOSEFLOAT), "&nbsp;", 12)).append("</b></td>");
        stringBuilder.append("</tr>");

        stringBuilder.append("</table>");
        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</table>");
        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</thead>");
        stringBuilder.append("<tbody>");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>");
        stringBuilder.append("<table class='bordered' style='width:100%'>");
        stringBuilder.append("<thead class='border'>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-9 left bg-light-gray p-1'>").append("Expected").append("</th>");
        // In Counted(Picked), each counted figure is followed in brackets by that tender's pickup
        // sum from Sum_POSTillPickup.
        stringBuilder.append("<th class='font-size-9 center bg-light-gray p-1'>").append("Counted(Picked)").append("</th>");
        stringBuilder.append("<th class='font-size-9 right bg-light-gray p-1'>").append("Variance").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</thead>");
        stringBuilder.append("<tbody>");

        //CASH
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append("CASH :-").append("</th>");
        stringBuilder.append("</tr>");

        stringBuilder.append("<tr >");
        // Expected cash is sales plus opening float less payouts, 400.00 + 100.00 - 50.00 = 450.00
        // in the running example.
        stringBuilder.append("<td class='font-size-9 left p-1'>").append(Utils.format2Decimal(till.CASH + till.OPENFLOAT - till.PAYOUTS)).append("</th>");
        // Counted cash includes the cashback argument, 190.00 + 20.00 = 210.00 here, followed in
        // brackets by the cash picked up during the shift.
        stringBuilder.append("<td class='font-size-9 center p-1'>").append(Utils.format2Decimal(till.CASHCOUNT + cashback)).append("(").append(Utils.format2Decimal(CASH)).append(")</th>");
        stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(cash_variance)).append("</th>");
        stringBuilder.append("</tr>");

        //CARDS
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append("CREDIT CARDS :-").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        // The card, wallet, transfer and tender blocks all print the sales amount, then the count
        // with the picked sum in brackets, then count minus amount as the variance.
        stringBuilder.append("<td class='font-size-9 left p-1'>").append(Utils.format2Decimal(till.CREDITCARDS)).append("</th>");
        stringBuilder.append("<td class='font-size-9 center p-1'>").append(Utils.format2Decimal(till.CREDITCARDSCOUNT)).append("(").append(Utils.format2Decimal(CARDS)).append(")</th>");
        stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(cards_variance)).append("</th>");
        stringBuilder.append("</tr>");

        //WALLETS
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append("WALLETS :-").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 left p-1'>").append(Utils.format2Decimal(till.Wallets)).append("</th>");
        stringBuilder.append("<td class='font-size-9 center p-1'>").append(Utils.format2Decimal(till.WalletsCount)).append("(").append(Utils.format2Decimal(WALLETS)).append(")</th>");
        stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(wallets_variance)).append("</th>");
        stringBuilder.append("</tr>");

        //EFTS
        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append("TRANSFERS :-").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        // Transfers get their own line even though total_expected and total_counted leave them
        // out, so this variance does not feed the overall result in the footer.
        stringBuilder.append("<td class='font-size-9 left p-1'>").append(Utils.format2Decimal(till.TRANSFERS)).append("</th>");
        stringBuilder.append("<td class='font-size-9 center p-1'>").append(Utils.format2Decimal(till.TRANSFERSCOUNT)).append("(").append(Utils.format2Decimal(TRANSFERS)).append(")</th>");
        stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(transfers_variance)).append("</th>");
        stringBuilder.append("</tr>");

        //TENDER 1
        stringBuilder.append("<tr >");
        // The tender labels are looked up again here, in the same way as in the pickup report:
        // BR_Param positions 10 to 13, with TENDER #n :- as the fallback.
        SysTender tender_1 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append(((tender_1 != null) ? tender_1.TENDERDESC : "TENDER #1 :-").toUpperCase()).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 left p-1'>").append(Utils.format2Decimal(till.TENDERAMOUNT1)).append("</th>");
        stringBuilder.append("<td class='font-size-9 center p-1'>").append(Utils.format2Decimal(till.TENDER1COUNT)).append("(").append(Utils.format2Decimal(TENDERAMOUNT1)).append(")</th>");
        stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(tender1_variance)).append("</th>");
        stringBuilder.append("</tr>");

        //TENDER 2
        stringBuilder.append("<tr >");
        SysTender tender_2 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append(((tender_2 != null) ? tender_2.TENDERDESC : "TENDER #2 :-").toUpperCase()).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 left p-1'>").append(Utils.format2Decimal(till.TENDERAMOUNT2)).append("</th>");
        stringBuilder.append("<td class='font-size-9 center p-1'>").append(Utils.format2Decimal(till.TENDER2COUNT)).append("(").append(Utils.format2Decimal(TENDERAMOUNT2)).append(")</th>");
        stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(tender2_variance)).append("</th>");
        stringBuilder.append("</tr>");

        //TENDER 3
        stringBuilder.append("<tr >");
        SysTender tender_3 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append(((tender_3 != null) ? tender_3.TENDERDESC : "TENDER #3 :-").toUpperCase()).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 left p-1'>").append(Utils.format2Decimal(till.TENDERAMOUNT3)).append("</th>");
        stringBuilder.append("<td class='font-size-9 center p-1'>").append(Utils.format2Decimal(till.TENDER3COUNT)).append("(").append(Utils.format2Decimal(TENDERAMOUNT3)).append(")</th>");
        stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(tender3_variance)).append("</th>");
        stringBuilder.append("</tr>");

        // TENDER 4
        stringBuilder.append("<tr >");
        SysTender tender_4 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));
        stringBuilder.append("<th class='font-size-10 left bg-light-gray p-1' colspan='3'>").append(((tender_4 != null) ? tender_4.TENDERDESC : "TENDER #4 :-").toUpperCase()).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        stringBuilder.append("<td class='font-size-9 left p-1'>").append(Utils.format2Decimal(till.TENDERAMOUNT4)).append("</th>");
        stringBuilder.append("<td class='font-size-9 center p-1'>").append(Utils.format2Decimal(till.TENDER4COUNT)).append("(").append(Utils.format2Decimal(TENDERAMOUNT4)).append(")</th>");
        stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(tender4_variance)).append("</th>");
        stringBuilder.append("</tr>");


        stringBuilder.append("</tbody>");
        // The totals sit in a separate tfoot, after all the per-tender rows in the tbody.
        stringBuilder.append("<tfoot class='border'>");


        stringBuilder.append("<tr >");
        stringBuilder.append("<th class='left bg-light-gray p-1' colspan='3'>").append("TOTAL :-").append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("<tr >");
        // The expected total is the full 590.00 of the example, before pickups and cashback are
        // taken off for the variance.
        stringBuilder.append("<th class='font-size-9 left bg-light-gray p-1'>").append(Utils.format2Decimal(total_expected)).append("</th>");
        // The counted total shows counted plus closing float plus cashback, 330.00 + 40.00 + 20.00
        // = 390.00 in the example, with the pickup total in brackets. The variance cell shows
        // total_variance, worked out from different sums.
        stringBuilder.append("<th class='font-size-9 center bg-light-gray p-1'>").append(Utils.format2Decimal(total_counted + till.CLOSEFLOAT + cashback)).append("(").append(Utils.format2Decimal(pickups_value)).append(")</th>");
        stringBuilder.append("<th class='font-size-9 right bg-light-gray p-1'>").append(Utils.format2Decimal(total_variance)).append("</th>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</tfoot>");
        stringBuilder.append("</table>");
        stringBuilder.append("<br/>");

        // The Expenses table appears only when the payouts list is non-empty. It shows one row per
        // payout with code, details and amount.
        if (!payouts.isEmpty()) {
            stringBuilder.append("<h2>").append("Expenses").append("</h2>");
            stringBuilder.append("<table class='bordered' style='width:100%'>");
            stringBuilder.append("<thead class='border'>");
            stringBuilder.append("<tr >");
            stringBuilder.append("<th class='left bg-light-gray p-1'>").append("CODE").append("</th>");
            stringBuilder.append("<th class='font-size-9 center bg-light-gray p-1'>").append("DETAILS").append("</th>");
            stringBuilder.append("<th class='font-size-9 right bg-light-gray p-1'>").append("AMOUNT").append("</th>");
            stringBuilder.append("</tr>");
            stringBuilder.append("</thead>");
            stringBuilder.append("<tbody>");

            for (POSPayout p : payouts) {
                String refDetails = p.DETAILS;
                stringBuilder.append("<tr >");
                stringBuilder.append("<td class='font-size-9 left p-1'>").append(p.PAYOUTCODE).append("</th>");
                stringBuilder.append("<td class='font-size-9 center p-1'>").append(refDetails).append("</th>");
                stringBuilder.append("<td class='font-size-9 right p-1'>").append(Utils.format2Decimal(p.AMOUNT)).append("</th>");
                stringBuilder.append("</tr>");
            }

            stringBuilder.append("</tbody>");
            stringBuilder.append("</table>");
            stringBuilder.append("<br/>");
        }

        // The Pickups table is built from the list read from the database, one row per stored
        // pickup, not from the per-column sums.
        if (!pickups.isEmpty()) {
            stringBuilder.append("<h2>").append("Pickups").append("</h2>");
            stringBuilder.append("<table class='bordered' style='width:100%'>");
            stringBuilder.append("<thead class='border'>");
            stringBuilder.append("<tr >");
            stringBuilder.append("<th class='left bg-light-gray p-1'>").append("TIME").append("</th>");
            stringBuilder.append("<th class='font-size-9 center bg-light-gray p-1'>").append("REFERENCE").append("</th>");
            stringBuilder.append("<th class='font-size-9 right bg-light-gray p-1'>").append("AMOUNT").append("</th>");
            stringBuilder.append("</tr>");
            stringBuilder.append("</thead>");
            stringBuilder.append("<tbody>");

            for (POSTillPickup p : pickups) {
                // refDetails lists only the cash, card, cheque, voucher and wallet amounts that
                // are positive. A pickup of 100.00 cash shows CASH with the formatted amount in
                // square brackets. Tender and transfer amounts are never listed, and a pickup with
                // none of the five positive leaves the cell empty.
                String refDetails = "";
                if (p.CASH > 0)
                    refDetails += " [CASH: " + Utils.format2Decimal(p.CASH) + "]";
                if (p.CREDITCARDS > 0)
                    refDetails += " [CARDS: " + Utils.format2Decimal(p.CREDITCARDS) + "]";
                if (p.CHEQUES > 0)
                    refDetails += " [CHEQUES: " + Utils.format2Decimal(p.CHEQUES) + "]";
                if (p.VOUCHERS > 0)
                    refDetails += " [VOUCHERS: " + Utils.format2Decimal(p.VOUCHERS) + "]";
                if (p.Wallets > 0)
                    refDetails += " [WALLETS: " + Utils.format2Decimal(p.Wallets) + "]";

                stringBuilder.append("<tr >");
                // Each row shows the date and time joined by a space, then p.REF under REFERENCE,
                // and the refDetails text, not a single number, under AMOUNT.
                stringBuilder.append("<td class='font-size-9 left p-1'>").append(p.PICKUPDATE).append(" ").append(p.PICKUPTIME).append("</th>");
                stringBuilder.append("<td class='font-size-9 center p-1'>").append(p.REF).append("</th>");
                stringBuilder.append("<td class='font-size-9 right p-1'>").append(refDetails).append("</th>");
                stringBuilder.append("</tr>");
            }

            stringBuilder.append("</tbody>");
            stringBuilder.append("</table>");
            stringBuilder.append("<br/>");
        }

        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</tbody>");
        stringBuilder.append("<tfoot>");
        stringBuilder.append("<tr>");
        stringBuilder.append("<td>");
        // The footer heading reuses varianceText and picks a class from the sign: text-green for
        // 0, text-red when over, text-orange when short.
        if (total_variance == 0) {
            stringBuilder.append("<h2 class='center p-2 m-1 text-green'>").append("Till ").append(varianceText).append("</h2>");
        } else if (total_variance > 0) {
            stringBuilder.append("<h2 class='center p-2 m-1 text-red'>").append("Till ").append(varianceText).append("</h2>");
        } else if (total_variance < 0) {
            stringBuilder.append("<h2 class='center p-2 m-1 text-orange'>").append("Till ").append(varianceText).append("</h2>");
        }
        stringBuilder.append("</td>");
        stringBuilder.append("</tr>");
        stringBuilder.append("</tfoot>");
        stringBuilder.append("</table>");

        File outfile;
        // The output path and the CASHUP_<number> title follow the same rule as
        // GeneratePickUp_Report.
        if (outputfile == null || outputfile.isEmpty()) {
            outfile = createPdfFromHtml_file(ctx, "CASHUP_" + till.CASHUPNO, stringBuilder.toString());
        } else {
            outfile = createPdfFromHtml_file(ctx, "CASHUP_" + till.CASHUPNO, outputfile, stringBuilder.toString());
        }

        // Null when the PDF could not be written.
        return outfile;
    }

    /**
     * Builds an XLSX cash-up workbook for one till. It holds a Summary and a Counts sheet, expense
     * and pickup listings, sales and returns for the cash-up, stock refill and negative stock
     * lists, and one sheet per GL account with its transactions between the till's open and close
     * dates. Like the PDF report it overwrites till.PAYOUTS and till.PICKUPS, but here it reads
     * the payouts and the cashback from the database itself.
     */
    public static File GenerateTill_Report_Excel(Context ctx, hubDB DB, documentDB myDB, stockDB myDB1, String outputfile, POSTillMaster till) {
        SysBranch branch = DB.getSysBranch(till.CO, till.Branch);
        // date is taken once, so every Generated Time cell in this workbook shows the same moment.
        Date date = new Date();

        // The cashback for the cash-up comes from the document headers through documentDB, with
        // two empty code arrays. This total takes the place of the cashback argument that the PDF
        // report receives.
        double total_cashbacks = myDB.Total_DOCHeaders_Till_Cashback(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, new String[0], new String[0]);
        List<POSTillPickup> pickups = DB.getPOSTillPickups(till.CO, till.Branch, till.TILLNO, till.CASHUPNO);
        // Payouts are searched with the same till and cash-up keys used for the pickups, an empty
        // filter map and empty text, so the Expense sheet and PAYOUTS both come from this one
        // list.
        List<POSPayout> payouts = myDB.searchPOSPayouts(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, new HashMap<>(), "", 0, 0);

        // Sales and returns are SALE_SUMMARY lists for the same cash-up, each limited to the two
        // document codes in its array. They feed the Sales and Returns sheets.
        List<SALE_SUMMARY> sales = myDB.getSALE_SUMMARY(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "", new String[]{"POSCSH", "POSASL"});
        List<SALE_SUMMARY> returns = myDB.getSALE_SUMMARY(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "", new String[]{"POSCSR", "POSART"});


        // Refills and negative stock are queried with the company and branch only, and take no
        // till or cash-up argument, so these two sheets do not change with the cash-up being
        // reported.
        List<STKLEVEL_SUM> refills = myDB1.getSTK_Refills(till.CO, till.Branch, "");
        List<STKLEVEL_SUM> negatives = myDB1.getSTK_Negative(till.CO, till.Branch, "");

        // The GL accounts are listed once here, and each one becomes its own sheet near the end of
        // the method.
        List<GLGAccMaster> accounts = myDB.searchGLGAccMasters(true, till.CO, till.Branch, "", "", "", "", 0, 0);

        // Per-column pickup sums, as in the PDF report. Here they fill the Picked column of the
        // Counts sheet.
        double TRANSFERS = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TRANSFERS");
        double CARDS = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "CREDITCARDS");
        double WALLETS = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "WALLETS");
        double TENDERAMOUNT1 = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TENDERAMOUNT1");
        double TENDERAMOUNT2 = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TENDERAMOUNT2");
        double TENDERAMOUNT3 = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TENDERAMOUNT3");
        double TENDERAMOUNT4 = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "TENDERAMOUNT4");
        double CHEQUES = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "CHEQUES");
        double VOUCHERS = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "VOUCHERS");
        double CASH = DB.Sum_POSTillPickup(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, "CASH");

        // PAYOUTS and PICKUPS on the passed till are overwritten here as well, so the caller sees
        // the recomputed values after the call returns.
        till.PAYOUTS = 0;
        for (POSPayout p : payouts) {
            till.PAYOUTS += p.AMOUNT;
        }

        till.PICKUPS = 0;
        for (POSTillPickup pu : pickups) {
            // Same pickup total as the PDF report, with TRANSFERS left out.
            double pickup_total = pu.TENDERAMOUNT1 + pu.TENDERAMOUNT2 + pu.TENDERAMOUNT3 + pu.TENDERAMOUNT4 + (pu.CASH + pu.Wallets + pu.VOUCHERS + pu.CREDITCARDS + pu.CHEQUES);
            till.PICKUPS += pickup_total;
        }

        // Rounding up and rounding down are added into one adjustment that is used only on the
        // cash figures. ROUNDINGUP 0.06 with ROUNDINGDOWN 0.04 gives 0.10.
        double rounding_value = till.ROUNDINGUP + till.ROUNDINGDOWN;
        double pickups_value = till.PICKUPS;
        double total_expected = Utils.FixNegZERO(till.CASH + till.OPENFLOAT - till.PAYOUTS + till.CHEQUES + till.CREDITCARDS + till.Wallets + till.VOUCHERS + till.TENDERAMOUNT1 + till.TENDERAMOUNT2 + till.TENDERAMOUNT3 + till.TENDERAMOUNT4);
        double total_counted = Utils.FixNegZERO(till.CASHCOUNT + till.CHEQUESCOUNT + till.CREDITCARDSCOUNT + till.WalletsCount + till.VOUCHERSCOUNT + till.TENDER1COUNT + till.TENDER2COUNT + till.TENDER3COUNT + till.TENDER4COUNT);
        double total_variance = Utils.FixNegZERO((till.CASH + till.OPENFLOAT - till.PAYOUTS) - (till.CASHCOUNT + pickups_value + till.CLOSEFLOAT));


        // Same shape as the PDF report, but the cashback comes from the document headers: 590.00 -
        // (200.00 + 20.00) = 370.00.
        double expected_totals = total_expected - (till.PICKUPS + total_cashbacks);
        double counted_totals = total_counted + till.CLOSEFLOAT;

        // Unlike the PDF cash line, this one adds the closing float and the rounding adjustment to
        // counted cash and leaves cashback out. With CASHCOUNT 190.00, CLOSEFLOAT 40.00, rounding
        // 0.10 and expected cash 450.00, the result is 230.10 - 450.00 = -219.90.
        double cash_variance = Utils.FixNegZERO((till.CASHCOUNT + till.CLOSEFLOAT + rounding_value) - (till.CASH + till.OPENFLOAT - till.PAYOUTS));

        double cards_variance = Utils.FixNegZERO((till.CREDITCARDSCOUNT - till.CREDITCARDS));
        double transfers_variance = Utils.FixNegZERO((till.TRANSFERSCOUNT - till.TRANSFERS));
        double wallets_variance = Utils.FixNegZERO((till.WalletsCount - till.Wallets));
        double tender1_variance = Utils.FixNegZERO((till.TENDER1COUNT - till.TENDERAMOUNT1));
        double tender2_variance = Utils.FixNegZERO((till.TENDER2COUNT - till.TENDERAMOUNT2));
        double tender3_variance = Utils.FixNegZERO((till.TENDER3COUNT - till.TENDERAMOUNT3));
        double tender4_variance = Utils.FixNegZERO((till.TENDER4COUNT - till.TENDERAMOUNT4));

        // Voucher and cheque variances are computed only in this report, since the PDF has no
        // lines for them. They are used on the Counts sheet.
        double vouchers_variance = Utils.FixNegZERO((till.VOUCHERSCOUNT - till.VOUCHERS));
        double cheques_variance = Utils.FixNegZERO((till.CHEQUESCOUNT - till.CHEQUES));


        // The overall variance uses the header cashback. Counted 330.00 plus CLOSEFLOAT 40.00
        // gives 370.00, against 590.00 - (200.00 + 20.00) = 370.00, so the difference is 0 and the
        // Summary sheet reads TILL BALANCES.
        total_variance = Utils.FixNegZERO(Utils.sg_RoundTo(counted_totals - expected_totals, 2));

        String varianceText;
        // Same sign-to-text rule as the PDF report.
        if (total_variance == 0)
            varianceText = "BALANCES";
        else if (total_variance > 0)
            varianceText = "OVER By " + Utils.format2Decimal(total_variance);
        else if (total_variance < 0)
            varianceText = "SHORT By " + Utils.format2Decimal(total_variance * -1);
        else
            varianceText = "SHORT";

        // The tender descriptions are fetched once here and reused by the Counts and Pickups
        // sheets, instead of being looked up on each sheet.
        SysTender tender_1 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
        SysTender tender_2 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
        SysTender tender_3 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
        SysTender tender_4 = DB.getSysTender(till.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));

        // The value at position 6 of BR_Param becomes pricingCode for the getSTKPricingSum calls,
        // and falls back to 01 when it is empty.
        String pricingCode = Utils.Number_Map_String(GENESIS.BR_Param, 6);
        if (pricingCode.isEmpty())
            pricingCode = "01";

        // whCode, read from position 1, is passed as it stands to getSTKLevel for every Sales and
        // Returns line.
        String whCode = Utils.Number_Map_String(GENESIS.BR_Param, 1);


        // Create a new workbook
        Workbook workbook = new XSSFWorkbook();

        //Styles
        CellStyle title = workbook.createCellStyle();
        // The styles and fonts are created once and shared by every sheet. A POI style belongs to
        // the workbook that created it, so these cannot be reused in another workbook.
        title.setAlignment(HorizontalAlignment.CENTER);
        Font titleFont = workbook.createFont();
        titleFont.setBold(true);
        titleFont.setFontHeightInPoints((short) 14);
        title.setFont(titleFont);

        // boldtext (11 pt) marks row labels and TOTALS cells, boldtext2 (13 pt) marks section and
        // column headings, and title (14 pt, centred) marks each sheet's title.
        CellStyle boldtext = workbook.createCellStyle();
        Font boldtextFont = workbook.createFont();
        boldtextFont.setBold(true);
        boldtextFont.setFontHeightInPoints((short) 11);
        boldtext.setFont(boldtextFont);

        CellStyle boldtext2 = workbook.createCellStyle();
        Font boldtext2Font = workbook.createFont();
        boldtext2Font.setBold(true);
        boldtext2Font.setFontHeightInPoints((short) 13);
        boldtext2.setFont(boldtext2Font);

        // Each sheet is built in its own try. An exception while filling one sheet leaves that
        // sheet as far as it got, and the method moves on to the next, so the workbook is still
        // written.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Summary");

            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("TILL CASH-UP REPORT");
            // CellRangeAddress takes first row, last row, first column, last column, so this
            // merges the title across A1:B1.
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 1);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            //Section 1
            row = sheet.createRow(1);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("DETAILS :-");
            region = new CellRangeAddress(1, 1, 0, 1);
            sheet.addMergedRegion(region);

            // Rows 2 to 7 are label and value pairs, with the bold label in column A and the value
            // in column B.
            row = sheet.createRow(2);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Till Number");
            row.createCell(1).setCellValue(till.TILLNO);

            row = sheet.createRow(3);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Store Code");
            row.createCell(1).setCellValue(till.Branch);

            row = sheet.createRow(4);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Till Name");
            row.createCell(1).setCellValue(till.NAME);

            row = sheet.createRow(5);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Cashier ID");
            row.createCell(1).setCellValue(till.CASHIERID);

            row = sheet.createRow(6);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Cash-Up Number");
            // CASHUPNO goes in as a numeric cell, while the open time is a text cell made of the
            // date and the time joined by a space.
            row.createCell(1).setCellValue(till.CASHUPNO);

            row = sheet.createRow(7);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Open Time");
            row.createCell(1).setCellValue(till.DATEOPEN + " " + till.TIMEOPEN);

            //Section 2
            row = sheet.createRow(9);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("VALUES :-");
            region = new CellRangeAddress(9, 9, 0, 1);
            sheet.addMergedRegion(region);

            // The VALUES block starts at row 9, leaving row 8 empty as a spacer under the details.
            row = sheet.createRow(10);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Opening Float");
            row.createCell(1).setCellValue(till.OPENFLOAT);

            row = sheet.createRow(11);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("CASH COUNT");
            row.createCell(1).setCellValue(till.CASHCOUNT);

            row = sheet.createRow(12);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Expense");
            // Expense shows the PAYOUTS total just recomputed from the payouts list, so it equals
            // the total on the Expense sheet.
            row.createCell(1).setCellValue(till.PAYOUTS);

            row = sheet.createRow(13);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Pickups");
            row.createCell(1).setCellValue(till.PICKUPS);

            row = sheet.createRow(14);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Cashback");
            // The Cashback row shows the total read from the document headers at the start, not a
            // caller-supplied value.
            row.createCell(1).setCellValue(total_cashbacks);

            row = sheet.createRow(15);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Rounding Down");
            row.createCell(1).setCellValue(till.ROUNDINGDOWN);


            row = sheet.createRow(16);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Rounding Up");
            row.createCell(1).setCellValue(till.ROUNDINGUP);


            row = sheet.createRow(17);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Closing Float");
            row.createCell(1).setCellValue(till.CLOSEFLOAT);


            // The status line sits at row 19 after an empty row 18, and is merged over two rows
            // and two columns, which is A20:B21 in the spreadsheet.
            row = sheet.createRow(19);
            cell = row.createCell(0);
            cell.setCellValue("TILL " + varianceText);
            region = new CellRangeAddress(19, 20, 0, 1);
            sheet.addMergedRegion(region);

            // headerStyle is a separate centred 14 pt bold style, created inside this sheet's try
            // and used only for the status cell.
            CellStyle headerStyle = workbook.createCellStyle();
            headerStyle.setAlignment(HorizontalAlignment.CENTER);

            Font headerFont = workbook.createFont();
            headerFont.setBold(true);
            headerFont.setFontHeightInPoints((short) 14);

            headerStyle.setFont(headerFont);

            cell.setCellStyle(headerStyle);


        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Counts gives each tender one block: a merged heading row, then expected, counted, picked
        // and variance in columns A to D.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Counts");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Counts");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 3);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);

            c0.setCellStyle(boldtext2);
            c0.setCellValue("Expected");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("Counted");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Picked");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Variance");


            //CASH
            row = sheet.createRow(2);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("CASH :-");
            region = new CellRangeAddress(2, 2, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(3);
            // Expected cash is sales plus opening float less payouts, 450.00 in the running
            // example.
            row.createCell(0).setCellValue(till.CASH + till.OPENFLOAT - till.PAYOUTS);
            // Counted cash here adds the closing float and the header cashback, 190.00 + 40.00 +
            // 20.00 = 250.00.
            row.createCell(1).setCellValue(till.CASHCOUNT + till.CLOSEFLOAT + total_cashbacks);
            row.createCell(2).setCellValue(CASH);
            // The variance cell adds the picked cash back and takes the rounding off again. With
            // all 200.00 of pickups in cash, -219.90 + 200.00 - 0.10 = -20.00.
            row.createCell(3).setCellValue(Utils.FixNegZERO(cash_variance + CASH - rounding_value));

            //CARDS
            row = sheet.createRow(4);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("CREDIT CARDS :-");
            region = new CellRangeAddress(4, 4, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(5);
            row.createCell(0).setCellValue(till.CREDITCARDS);
            row.createCell(1).setCellValue(till.CREDITCARDSCOUNT);
            row.createCell(2).setCellValue(CARDS);
            // The non-cash variance cells add the picked amount to count minus sales. With
            // CREDITCARDSCOUNT 140.00, CREDITCARDS 140.00 and 60.00 picked in cards, the cell
            // shows 0 + 60.00 = 60.00.
            row.createCell(3).setCellValue(cards_variance + CARDS);


            //WALLETS
            row = sheet.createRow(6);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("WALLETS :-");
            region = new CellRangeAddress(6, 6, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(7);
            row.createCell(0).setCellValue(till.Wallets);
            row.createCell(1).setCellValue(till.WalletsCount);
            row.createCell(2).setCellValue(WALLETS);
            row.createCell(3).setCellValue(wallets_variance + WALLETS);

            //VOUCHERS
            row = sheet.createRow(8);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("VOUCHER :-");
            region = new CellRangeAddress(8, 8, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(9);
            row.createCell(0).setCellValue(till.VOUCHERS);
            row.createCell(1).setCellValue(till.VOUCHERSCOUNT);
            row.createCell(2).setCellValue(VOUCHERS);
            row.createCell(3).setCellValue(vouchers_variance + VOUCHERS);

            //CHEQUES
            row = sheet.createRow(10);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("CHEQUES :-");
            region = new CellRangeAddress(10, 10, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(11);
            row.createCell(0).setCellValue(till.CHEQUES);
            row.createCell(1).setCellValue(till.CHEQUESCOUNT);
            row.createCell(2).setCellValue(CHEQUES);
            row.createCell(3).setCellValue(cheques_variance + CHEQUES);

            //EFTS
            row = sheet.createRow(12);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("TRANSFERS :-");
            region = new CellRangeAddress(12, 12, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(13);
            row.createCell(0).setCellValue(till.TRANSFERS);
            row.createCell(1).setCellValue(till.TRANSFERSCOUNT);
            row.createCell(2).setCellValue(TRANSFERS);
            row.createCell(3).setCellValue(transfers_variance + TRANSFERS);

            //TENDER 1
            row = sheet.createRow(14);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            // The tender headings use TENDERDESC in upper case with " :-" appended, or TENDER #1
            // when the lookup found no tender.
            cell.setCellValue(((tender_1 != null) ? tender_1.TENDERDESC : "TENDER #1").toUpperCase() + " :-");
            region = new CellRangeAddress(14, 14, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(15);
            row.createCell(0).setCellValue(till.TENDERAMOUNT1);
            row.createCell(1).setCellValue(till.TENDER1COUNT);
            row.createCell(2).setCellValue(TENDERAMOUNT1);
            row.createCell(3).setCellValue(tender1_variance + TENDERAMOUNT1);

            //TENDER 2
            row = sheet.createRow(16);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue(((tender_2 != null) ? tender_2.TENDERDESC : "TENDER #2").toUpperCase() + " :-");
            region = new CellRangeAddress(16, 16, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(17);
            row.createCell(0).setCellValue(till.TENDERAMOUNT2);
            row.createCell(1).setCellValue(till.TENDER2COUNT);
            row.createCell(2).setCellValue(TENDERAMOUNT2);
            row.createCell(3).setCellValue(tender2_variance + TENDERAMOUNT2);

            //TENDER 3
            row = sheet.createRow(18);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue(((tender_3 != null) ? tender_3.TENDERDESC : "TENDER #3").toUpperCase() + " :-");
            region = new CellRangeAddress(18, 18, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(19);
            row.createCell(0).setCellValue(till.TENDERAMOUNT3);
            row.createCell(1).setCellValue(till.TENDER3COUNT);
            row.createCell(2).setCellValue(TENDERAMOUNT3);
            row.createCell(3).setCellValue(tender3_variance + TENDERAMOUNT3);

            //TENDER 4
            row = sheet.createRow(20);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue(((tender_4 != null) ? tender_4.TENDERDESC : "TENDER #4").toUpperCase() + " :-");
            region = new CellRangeAddress(20, 20, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(21);
            row.createCell(0).setCellValue(till.TENDERAMOUNT4);
            row.createCell(1).setCellValue(till.TENDER4COUNT);
            row.createCell(2).setCellValue(TENDERAMOUNT4);
            row.createCell(3).setCellValue(tender4_variance + TENDERAMOUNT4);

            //TOTAL
            row = sheet.createRow(22);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("TOTAL :-");
            region = new CellRangeAddress(22, 22, 0, 3);
            sheet.addMergedRegion(region);

            row = sheet.createRow(23);
            // The TOTAL row shows expected 590.00, counted 330.00 + 40.00 + 20.00 = 390.00, and
            // picked 200.00. Its variance is counted minus expected plus picked, 390.00 - 590.00 +
            // 200.00 = 0.
            row.createCell(0).setCellValue(total_expected);
            row.createCell(1).setCellValue(total_counted + till.CLOSEFLOAT + total_cashbacks);
            row.createCell(2).setCellValue(till.PICKUPS);
            row.createCell(3).setCellValue(total_counted + till.CLOSEFLOAT + total_cashbacks - total_expected + till.PICKUPS);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Expense lists every payout with seven fields and a total underneath. The title is merged
        // over columns A to G.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Expense");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Expense");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 6);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);
            Cell c4 = row.createCell(4);
            Cell c5 = row.createCell(5);
            Cell c6 = row.createCell(6);

            c0.setCellStyle(boldtext2);
            c0.setCellValue("Code");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("Details");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Reference");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Payee");
            c4.setCellStyle(boldtext2);
            c4.setCellValue("Pay date");
            c5.setCellStyle(boldtext2);
            c5.setCellValue("Pay Time");
            c6.setCellStyle(boldtext2);
            c6.setCellValue("Amount");

            // Data starts at row 2, under the title row and the heading row.
            int rownum = 2;
            double Total_value = 0;

            for (POSPayout payout : payouts) {
                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(payout.PAYOUTCODE);
                row.createCell(1).setCellValue(payout.DETAILS);
                row.createCell(2).setCellValue(payout.REFERENCE);
                row.createCell(3).setCellValue(payout.PAYEE);
                row.createCell(4).setCellValue(payout.PAYDATE);
                row.createCell(5).setCellValue(payout.PAYTIME);
                row.createCell(6).setCellValue(payout.AMOUNT);
                rownum++;
                Total_value += payout.AMOUNT;
            }

            // rownum is advanced once more before the totals row, so an empty row separates it
            // from the data. With three payouts in rows 2 to 4, the totals land on row 6.
            rownum++;
            row = sheet.createRow(rownum);
            row.createCell(0).setCellValue("TOTALS:");
            // Total_value is summed from the same list in the same order as till.PAYOUTS, so it
            // matches the Summary sheet's Expense figure.
            row.createCell(6).setCellValue(Total_value);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Pickups has one row per stored pickup across twelve columns, and a total for each amount
        // column at the bottom.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Pickups");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Pickups");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 11);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);
            Cell c4 = row.createCell(4);
            Cell c5 = row.createCell(5);
            Cell c6 = row.createCell(6);
            Cell c7 = row.createCell(7);
            Cell c8 = row.createCell(8);
            Cell c9 = row.createCell(9);
            Cell c10 = row.createCell(10);
            Cell c11 = row.createCell(11);

            c0.setCellStyle(boldtext2);
            c0.setCellValue("Date");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("Time");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Cash");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Cheques");
            c4.setCellStyle(boldtext2);
            c4.setCellValue("Credit Cards");
            c5.setCellStyle(boldtext2);
            c5.setCellValue("Vouchers");
            c6.setCellStyle(boldtext2);
            c6.setCellValue("Transfers");
            c7.setCellStyle(boldtext2);
            c7.setCellValue("Wallets");
            c8.setCellStyle(boldtext2);
            // These tender headings use TENDERDESC as stored, not upper-cased, or Tender #n when
            // the lookup found nothing.
            c8.setCellValue(tender_1 != null ? tender_1.TENDERDESC : "Tender #1");
            c9.setCellStyle(boldtext2);
            c9.setCellValue(tender_2 != null ? tender_2.TENDERDESC : "Tender #2");
            c10.setCellStyle(boldtext2);
            c10.setCellValue(tender_3 != null ? tender_3.TENDERDESC : "Tender #3");
            c11.setCellStyle(boldtext2);
            c11.setCellValue(tender_4 != null ? tender_4.TENDERDESC : "Tender #4");

            int rownum = 2;
            double TOTAL_CASH = 0;
            double TOTAL_CHEQUES = 0;
            double TOTAL_CREDITCARDS = 0;
            double TOTAL_VOUCHERS = 0;
            double TOTAL_TRANSFERS = 0;
            double TOTAL_WALLETS = 0;
            double TOTAL_TENDER1 = 0;
            double TOTAL_TENDER2 = 0;
            double TOTAL_TENDER3 = 0;
            double TOTAL_TENDER4 = 0;

            for (POSTillPickup pickup : pickups) {
                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(pickup.PICKUPDATE);
                row.createCell(1).setCellValue(pickup.PICKUPTIME);
                // Unlike the PICKUPS total, this sheet shows each pickup's TRANSFERS amount, in
                // column G.
                row.createCell(2).setCellValue(pickup.CASH);
                row.createCell(3).setCellValue(pickup.CHEQUES);
                row.createCell(4).setCellValue(pickup.CREDITCARDS);
                row.createCell(5).setCellValue(pickup.VOUCHERS);
                row.createCell(6).setCellValue(pickup.TRANSFERS);
                row.createCell(7).setCellValue(pickup.Wallets);
                row.createCell(8).setCellValue(pickup.TENDERAMOUNT1);
                row.createCell(9).setCellValue(pickup.TENDERAMOUNT2);
                row.createCell(10).setCellValue(pickup.TENDERAMOUNT3);
                row.createCell(11).setCellValue(pickup.TENDERAMOUNT4);
                rownum++;
                TOTAL_CASH += pickup.CASH;
                TOTAL_CHEQUES += pickup.CHEQUES;
                TOTAL_CREDITCARDS += pickup.CREDITCARDS;
                TOTAL_VOUCHERS += pickup.VOUCHERS;
                TOTAL_TRANSFERS += pickup.TRANSFERS;
                TOTAL_WALLETS += pickup.Wallets;
                TOTAL_TENDER1 += pickup.TENDERAMOUNT1;
                TOTAL_TENDER2 += pickup.TENDERAMOUNT2;
                TOTAL_TENDER3 += pickup.TENDERAMOUNT3;
                TOTAL_TENDER4 += pickup.TENDERAMOUNT4;
            }

            // rownum + 1 leaves an empty row before the totals, the same spacing as on the Expense
            // sheet.
            row = sheet.createRow(rownum + 1);
            row.createCell(0).setCellValue("TOTALS:");
            row.createCell(2).setCellValue(TOTAL_CASH);
            row.createCell(3).setCellValue(TOTAL_CHEQUES);
            row.createCell(4).setCellValue(TOTAL_CREDITCARDS);
            row.createCell(5).setCellValue(TOTAL_VOUCHERS);
            row.createCell(6).setCellValue(TOTAL_TRANSFERS);
            row.createCell(7).setCellValue(TOTAL_WALLETS);
            row.createCell(8).setCellValue(TOTAL_TENDER1);
            row.createCell(9).setCellValue(TOTAL_TENDER2);
            row.createCell(10).setCellValue(TOTAL_TENDER3);
            row.createCell(11).setCellValue(TOTAL_TENDER4);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Sales has one row per SALE_SUMMARY line of the sales list across thirteen columns, with
        // totals for the quantity and value columns.
        try {
            //SALES
            Sheet sheet = workbook.createSheet("Sales");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Sales");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 9);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);
            Cell c4 = row.createCell(4);
            Cell c5 = row.createCell(5);
            Cell c6 = row.createCell(6);
            Cell c7 = row.createCell(7);
            Cell c8 = row.createCell(8);
            Cell c9 = row.createCell(9);
            Cell c10 = row.createCell(10);
            Cell c11 = row.createCell(11);
            Cell c12 = row.createCell(12);


            c0.setCellStyle(boldtext2);
            c0.setCellValue("Stockcode");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("Linkcode");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Splitcode");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Description");
            c4.setCellStyle(boldtext2);
            c4.setCellValue("Mix Level");
            c5.setCellStyle(boldtext2);
            c5.setCellValue("Max Level");
            c6.setCellStyle(boldtext2);
            c6.setCellValue("Current Onhand");
            c7.setCellStyle(boldtext2);
            c7.setCellValue("Quantity");
            c8.setCellStyle(boldtext2);
            c8.setCellValue("Link Quantity");
            c9.setCellStyle(boldtext2);
            c9.setCellValue("Total Cost Excl.");
            c10.setCellStyle(boldtext2);
            c10.setCellValue("Total Cost Incl.");
            c11.setCellStyle(boldtext2);
            c11.setCellValue("Total Excl.");
            c12.setCellStyle(boldtext2);
            c12.setCellValue("Total Incl.");


            int rownum = 2;
            double TOTALQUANTITY = 0;
            double TOTALLINKQUANTITY = 0;
            double TOTALTOTALCOSTEXCL = 0;
            double TOTALTOTALCOSTINCL = 0;
            double TOTALTOTALEXCL = 0;
            double TOTALTOTALINCL = 0;

            for (SALE_SUMMARY sale : sales) {
                // The stock level is looked up for each line with whCode, so a long sales list
                // means one database call per line.
                STKLEVEL_SUM data = myDB1.getSTKLevel(till.CO, till.Branch, sale.STOCKCODE, whCode);

                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(sale.STOCKCODE);
                row.createCell(1).setCellValue(sale.LINKCODE);
                row.createCell(2).setCellValue(sale.SPLITCODE);
                row.createCell(3).setCellValue(sale.DESCRIPTION);
                // When getSTKLevel returns a record, its MINQTY, MAXQTY and ONHAND fill columns E
                // to G. Otherwise the SALE_SUMMARY's own MIN_LEVEL, MAX_LEVEL and CURRENT_ONHAND
                // are used.
                if (data != null) {
                    row.createCell(4).setCellValue(data.MINQTY);
                    row.createCell(5).setCellValue(data.MAXQTY);
                    row.createCell(6).setCellValue(data.ONHAND);
                } else {
                    row.createCell(4).setCellValue(sale.MIN_LEVEL);
                    row.createCell(5).setCellValue(sale.MAX_LEVEL);
                    row.createCell(6).setCellValue(sale.CURRENT_ONHAND);
                }
                row.createCell(7).setCellValue(sale.QUANTITY);
                row.createCell(8).setCellValue(sale.LINKQUANTITY);
                row.createCell(9).setCellValue(sale.TOTALCOSTEXCL);
                row.createCell(10).setCellValue(sale.TOTALCOSTINCL);
                row.createCell(11).setCellValue(sale.TOTALEXCL);
                row.createCell(12).setCellValue(sale.TOTALINCL);

                // Only the quantity and value columns are added up; the level columns get no
                // totals.
                TOTALQUANTITY += sale.QUANTITY;
                TOTALLINKQUANTITY += sale.LINKQUANTITY;
                TOTALTOTALCOSTEXCL += sale.TOTALCOSTEXCL;
                TOTALTOTALCOSTINCL += sale.TOTALCOSTINCL;
                TOTALTOTALEXCL += sale.TOTALEXCL;
                TOTALTOTALINCL += sale.TOTALINCL;

                rownum++;
            }

            // The totals row sits one empty row below the last line, with its label in boldtext.
            row = sheet.createRow(rownum + 1);
            row.createCell(0).setCellValue("TOTALS:");
            row.getCell(0).setCellStyle(boldtext);
            row.createCell(7).setCellValue(TOTALQUANTITY);
            row.createCell(8).setCellValue(TOTALLINKQUANTITY);
            row.createCell(9).setCellValue(TOTALTOTALCOSTEXCL);
            row.createCell(10).setCellValue(TOTALTOTALCOSTINCL);
            row.createCell(11).setCellValue(TOTALTOTALEXCL);
            row.createCell(12).setCellValue(TOTALTOTALINCL);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Returns repeats the Sales layout for the returns list, so a column change on one sheet
        // needs the same change on the other to keep them aligned.
        try {
            //RETURNS
            Sheet sheet = workbook.createSheet("Returns");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Returns");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 9);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);
            Cell c4 = row.createCell(4);
            Cell c5 = row.createCell(5);
            Cell c6 = row.createCell(6);
            Cell c7 = row.createCell(7);
            Cell c8 = row.createCell(8);
            Cell c9 = row.createCell(9);
            Cell c10 = row.createCell(10);
            Cell c11 = row.createCell(11);
            Cell c12 = row.createCell(12);


            c0.setCellStyle(boldtext2);
            c0.setCellValue("Stockcode");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("Linkcode");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Splitcode");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Description");
            c4.setCellStyle(boldtext2);
            c4.setCellValue("Mix Level");
            c5.setCellStyle(boldtext2);
            c5.setCellValue("Max Level");
            c6.setCellStyle(boldtext2);
            c6.setCellValue("Current Onhand");
            c7.setCellStyle(boldtext2);
            c7.setCellValue("Quantity");
            c8.setCellStyle(boldtext2);
            c8.setCellValue("Link Quantity");
            c9.setCellStyle(boldtext2);
            c9.setCellValue("Total Cost Excl.");
            c10.setCellStyle(boldtext2);
            c10.setCellValue("Total Cost Incl.");
            c11.setCellStyle(boldtext2);
            c11.setCellValue("Total Excl.");
            c12.setCellStyle(boldtext2);
            c12.setCellValue("Total Incl.");

            int rownum = 2;
            double TOTALQUANTITY = 0;
            double TOTALLINKQUANTITY = 0;
            double TOTALTOTALCOSTEXCL = 0;
            double TOTALTOTALCOSTINCL = 0;
            double TOTALTOTALEXCL = 0;
            double TOTALTOTALINCL = 0;

            // Each return line gets the same per-line stock level lookup and fallback as the Sales
            // sheet.
            for (SALE_SUMMARY sale : returns) {
                STKLEVEL_SUM data = myDB1.getSTKLevel(till.CO, till.Branch, sale.STOCKCODE, whCode);

                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(sale.STOCKCODE);
                row.createCell(1).setCellValue(sale.LINKCODE);
                row.createCell(2).setCellValue(sale.SPLITCODE);
                row.createCell(3).setCellValue(sale.DESCRIPTION);
                if (data != null) {
                    row.createCell(4).setCellValue(data.MINQTY);
                    row.createCell(5).setCellValue(data.MAXQTY);
                    row.createCell(6).setCellValue(data.ONHAND);
                } else {
                    row.createCell(4).setCellValue(sale.MIN_LEVEL);
                    row.createCell(5).setCellValue(sale.MAX_LEVEL);
                    row.createCell(6).setCellValue(sale.CURRENT_ONHAND);
                }
                row.createCell(7).setCellValue(sale.QUANTITY);
                row.createCell(8).setCellValue(sale.LINKQUANTITY);
                row.createCell(9).setCellValue(sale.TOTALCOSTEXCL);
                row.createCell(10).setCellValue(sale.TOTALCOSTINCL);
                row.createCell(11).setCellValue(sale.TOTALEXCL);
                row.createCell(12).setCellValue(sale.TOTALINCL);

                TOTALQUANTITY += sale.QUANTITY;
                TOTALLINKQUANTITY += sale.LINKQUANTITY;
                TOTALTOTALCOSTEXCL += sale.TOTALCOSTEXCL;
                TOTALTOTALCOSTINCL += sale.TOTALCOSTINCL;
                TOTALTOTALEXCL += sale.TOTALEXCL;
                TOTALTOTALINCL += sale.TOTALINCL;

                rownum++;
            }

            row = sheet.createRow(rownum + 1);
            row.createCell(0).setCellValue("TOTALS:");
            row.getCell(0).setCellStyle(boldtext);
            row.createCell(7).setCellValue(TOTALQUANTITY);
            row.createCell(8).setCellValue(TOTALLINKQUANTITY);
            row.createCell(9).setCellValue(TOTALTOTALCOSTEXCL);
            row.createCell(10).setCellValue(TOTALTOTALCOSTINCL);
            row.createCell(11).setCellValue(TOTALTOTALEXCL);
            row.createCell(12).setCellValue(TOTALTOTALINCL);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Stock Refills lists the refill rows with the prices for pricingCode and the on-hand
        // value at cost and at selling price.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Stock Refills");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Stock Refills");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 7);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            //Generated Time
            row = sheet.createRow(1);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Generated Time");
            // Generated Time uses the date captured at the start of the method, so all sheets
            // carry the same stamp.
            row.createCell(1).setCellValue(GENESIS.DTO.format(date));


            row = sheet.createRow(2);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);
            Cell c4 = row.createCell(4);
            Cell c5 = row.createCell(5);
            Cell c6 = row.createCell(6);
            Cell c7 = row.createCell(7);
            Cell c8 = row.createCell(8);
            Cell c9 = row.createCell(9);
            Cell c10 = row.createCell(10);
            Cell c11 = row.createCell(11);

            c0.setCellStyle(boldtext2);
            c0.setCellValue("Stockcode");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("WH");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Description");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Min");
            c4.setCellStyle(boldtext2);
            c4.setCellValue("Max");
            c5.setCellStyle(boldtext2);
            c5.setCellValue("OnHand");
            c6.setCellStyle(boldtext2);
            c6.setCellValue("On Sales Order");
            c7.setCellStyle(boldtext2);
            c7.setCellValue("On Purchasing Order");
            c8.setCellStyle(boldtext2);
            c8.setCellValue("Cost Excl.");
            c9.setCellStyle(boldtext2);
            c9.setCellValue("Sell Excl.");
            c10.setCellStyle(boldtext2);
            c10.setCellValue("OnHand(Cost Value)");
            c11.setCellStyle(boldtext2);
            c11.setCellValue("OnHand(Sell Value)");

            // Data starts at row 3 because row 1 holds the generated time and row 2 the headings.
            int rownum = 3;
            double TOTALcost = 0;
            double TOTALsell = 0;


            for (STKLEVEL_SUM sum : refills) {
                // Price details are fetched for each stock code with pricingCode, one more query
                // per row.
                STKPRICE_SUM priceDetail = myDB1.getSTKPricingSum(till.CO, till.Branch, sum.STOCKCODE, pricingCode);

                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(sum.STOCKCODE);
                row.createCell(1).setCellValue(sum.WH);
                row.createCell(2).setCellValue(sum.DESCRIPTION1);
                row.createCell(3).setCellValue(sum.MINQTY);
                row.createCell(4).setCellValue(sum.MAXQTY);
                row.createCell(5).setCellValue(sum.ONHAND);
                row.createCell(6).setCellValue(sum.SALESORDER);
                row.createCell(7).setCellValue(sum.PURORDER);

                if (priceDetail != null) {
                    double avgCostExcl = priceDetail.AvgCostExcl;
                    double priceExcl = priceDetail.PRICEEXCL;
                    // The on-hand values are ONHAND times the average cost and times the price, so
                    // 12 units at an average cost of 5.50 give 66.00 in column K.
                    double totalOnHandCostValue = sum.ONHAND * avgCostExcl;
                    double totalOnHandSellValue = sum.ONHAND * priceExcl;


                    row.createCell(8).setCellValue(avgCostExcl);
                    row.createCell(9).setCellValue(priceExcl);
                    row.createCell(10).setCellValue(totalOnHandCostValue);
                    row.createCell(11).setCellValue(totalOnHandSellValue);

                    TOTALcost += totalOnHandCostValue;
                    TOTALsell += totalOnHandSellValue;
                } else {
                    row.createCell(8).setCellValue(0);
                    row.createCell(9).setCellValue(0);
                    row.createCell(10).setCellValue(0);
                    row.createCell(11).setCellValue(0);
                }

                rownum++;
            }

            // The TOTALS row holds only the two value totals, in columns K and L.
            row = sheet.createRow(rownum + 1);
            cell = row.createCell(0);
            row.getCell(0).setCellValue("TOTALS:");
            cell.setCellStyle(boldtext);

            row.createCell(10).setCellValue(TOTALcost);
            row.createCell(11).setCellValue(TOTALsell);


        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Negative Stock uses the same layout as Stock Refills and is fed by getSTK_Negative.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Negative Stock");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Negative Stock");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 7);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            //Generated Time
            row = sheet.createRow(1);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Generated Time");
            row.createCell(1).setCellValue(GENESIS.DTO.format(date));

            row = sheet.createRow(2);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);
            Cell c4 = row.createCell(4);
            Cell c5 = row.createCell(5);
            Cell c6 = row.createCell(6);
            Cell c7 = row.createCell(7);
            Cell c8 = row.createCell(8);
            Cell c9 = row.createCell(9);
            Cell c10 = row.createCell(10);
            Cell c11 = row.createCell(11);

            c0.setCellStyle(boldtext2);
            c0.setCellValue("Stockcode");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("WH");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Description");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Min");
            c4.setCellStyle(boldtext2);
            c4.setCellValue("Max");
            c5.setCellStyle(boldtext2);
            c5.setCellValue("OnHand");
            c6.setCellStyle(boldtext2);
            c6.setCellValue("On Sales Order");
            c7.setCellStyle(boldtext2);
            c7.setCellValue("On Purchasing Order");
            c8.setCellStyle(boldtext2);
            c8.setCellValue("Cost Excl.");
            c9.setCellStyle(boldtext2);
            c9.setCellValue("Sell Excl.");
            c10.setCellStyle(boldtext2);
            c10.setCellValue("OnHand(Cost Value)");
            c11.setCellStyle(boldtext2);
            c11.setCellValue("OnHand(Sell Value)");

            int rownum = 3;
            double TOTALcost = 0;
            double TOTALsell = 0;

            for (STKLEVEL_SUM sum : negatives) {
                STKPRICE_SUM priceDetail = myDB1.getSTKPricingSum(till.CO, till.Branch, sum.STOCKCODE, pricingCode);

                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(sum.STOCKCODE);
                row.createCell(1).setCellValue(sum.WH);
                row.createCell(2).setCellValue(sum.DESCRIPTION1);
                row.createCell(3).setCellValue(sum.MINQTY);
                row.createCell(4).setCellValue(sum.MAXQTY);
                row.createCell(5).setCellValue(sum.ONHAND);
                row.createCell(6).setCellValue(sum.SALESORDER);
                row.createCell(7).setCellValue(sum.PURORDER);

                if (priceDetail != null) {
                    double avgCostExcl = priceDetail.AvgCostExcl;
                    double priceExcl = priceDetail.PRICEEXCL;
                    // With a negative ONHAND the values come out negative, so -3 units at 5.50 add
                    // -16.50 to TOTALcost.
                    double totalOnHandCostValue = sum.ONHAND * avgCostExcl;
                    double totalOnHandSellValue = sum.ONHAND * priceExcl;
                    row.createCell(8).setCellValue(avgCostExcl);
                    row.createCell(9).setCellValue(priceExcl);
                    row.createCell(10).setCellValue(totalOnHandCostValue);
                    row.createCell(11).setCellValue(totalOnHandSellValue);

                    TOTALcost += totalOnHandCostValue;
                    TOTALsell += totalOnHandSellValue;
                } else {
                    row.createCell(8).setCellValue(0);
                    row.createCell(9).setCellValue(0);
                    row.createCell(10).setCellValue(0);
                    row.createCell(11).setCellValue(0);
                }
                rownum++;
            }

            row = sheet.createRow(rownum + 1);
            cell = row.createCell(0);
            row.getCell(0).setCellValue("TOTALS:");
            cell.setCellStyle(boldtext);

            row.createCell(10).setCellValue(TOTALcost);
            row.createCell(11).setCellValue(TOTALsell);

        } catch (Exception e) {
            e.fillInStackTrace();
        }


        // Each GL account gets its own sheet with the transactions between till.DATEOPEN and
        // till.DATECLOSE. The try sits inside the loop, so a failing account is skipped and the
        // remaining accounts still get sheets.
        for (GLGAccMaster account : accounts) {
            try {
                // The transactions are fetched before the sheet is created, so a failing query
                // leaves no sheet at all for that account.
                List<GLGAccTxans> transactions = myDB.searchGLGAccTxansDates(till.CO, till.Branch, account.GLAccNo, 0, "", till.DATEOPEN, till.DATECLOSE, "",0, 0);


                // Create a blank sheet
                Sheet sheet = workbook.createSheet("(GL)" + account.Description);
                // Create Title
                Row row = sheet.createRow(0);
                Cell cell = row.createCell(0);
                cell.setCellValue(account.Description);
                CellRangeAddress region = new CellRangeAddress(0, 0, 0, 6);
                sheet.addMergedRegion(region);
                cell.setCellStyle(title);

                //Generated Time
                row = sheet.createRow(1);
                cell = row.createCell(0);
                cell.setCellStyle(boldtext);
                cell.setCellValue("Generated Time");
                row.createCell(1).setCellValue(GENESIS.DTO.format(date));

                //FROM
                row = sheet.createRow(2);
                cell = row.createCell(0);
                cell.setCellStyle(boldtext);
                cell.setCellValue("From");
                row.createCell(1).setCellValue(till.DATEOPEN);
                //TO
                row = sheet.createRow(3);
                cell = row.createCell(0);
                cell.setCellStyle(boldtext);
                cell.setCellValue("To");
                row.createCell(1).setCellValue(till.DATECLOSE);


                row = sheet.createRow(4);
                Cell c0 = row.createCell(0);
                Cell c1 = row.createCell(1);
                Cell c2 = row.createCell(2);
                Cell c3 = row.createCell(3);
                Cell c4 = row.createCell(4);
                Cell c5 = row.createCell(5);
                Cell c6 = row.createCell(6);

                c0.setCellStyle(boldtext2);
                c0.setCellValue("Category");
                c1.setCellStyle(boldtext2);
                c1.setCellValue("Trace");
                c2.setCellStyle(boldtext2);
                c2.setCellValue("Details");
                c3.setCellStyle(boldtext2);
                c3.setCellValue("Remarks");
                c4.setCellStyle(boldtext2);
                c4.setCellValue("TXTP");
                c5.setCellStyle(boldtext2);
                c5.setCellValue("Debit");
                c6.setCellStyle(boldtext2);
                c6.setCellValue("Credit");

                // Transaction rows start at row 5, after the title, Generated Time, From, To and
                // heading rows.
                int rownum = 5;
                double total_debit = 0;
                double total_credit = 0;

                for (GLGAccTxans data : transactions) {
                    row = sheet.createRow(rownum);
                    c0 = row.createCell(0);
                    c0.setCellValue(data.Category);

                    c1 = row.createCell(1);
                    c1.setCellValue(data.GLTrace);

                    c2 = row.createCell(2);
                    c2.setCellValue(data.Details);

                    c3 = row.createCell(3);
                    c3.setCellValue(data.Remarks);

                    c4 = row.createCell(4);
                    c4.setCellValue(data.TxTp);

                    c5 = row.createCell(5);
                    c5.setCellValue(data.Debit);

                    c6 = row.createCell(6);
                    c6.setCellValue(data.Credit);

                    rownum++;
                    // Debit and credit are totalled separately; no balance is computed from them.
                    total_debit += data.Debit;
                    total_credit += data.Credit;
                }

                row = sheet.createRow(rownum + 1);
                cell = row.createCell(0);
                row.getCell(0).setCellValue("TOTALS:");
                cell.setCellStyle(boldtext);

                row.createCell(5).setCellValue(total_debit);
                row.createCell(6).setCellValue(total_credit);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // With an outputfile, the workbook is written to that path; otherwise it goes to
        // GENESIS.TEMP_DIR. On success the File is returned.
        if (outputfile != null && !outputfile.isEmpty()) {
            File file = new File(outputfile);
            // Write the workbook to a file
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                workbook.write(outputStream);
                // The workbook is closed right after write, inside the try that also closes the
                // file stream.
                workbook.close();
                return file;
            } catch (IOException e) {
                e.fillInStackTrace();
            }
        } else {
            // The temp name is gen_CASHUP_ plus the cash-up number and a transaction id, so
            // cash-up 57 becomes gen_CASHUP_57_<id>.xlsx.
            String fileName = "gen_CASHUP_" + till.CASHUPNO + "_" + Utils.createTransactionID() + ".xlsx";

            // As with the PDFs, TEMP_DIR must already exist for the stream to open.
            File file = new File(GENESIS.TEMP_DIR, fileName);

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                workbook.write(outputStream);
                workbook.close();
                return file;
            } catch (IOException e) {
                e.fillInStackTrace();
            }
        }

        // Reached only after an IOException while writing; callers then get null.
        return null;
    }




    /**
     * Builds an XLSX day report for a branch on the given date. It holds device details and day
     * totals, expenses, net sales per hour, best-selling stock, top sellers, buyers and VIP
     * buyers, top GL accounts when access allows, stock refills, negative stock, and one sheet per
     * GL account for that day. All figures are read into locals and maps first, then the workbook
     * is built one sheet per try and written in the same way as the till workbook.
     */
    public static File GenerateDevice_Report_Excel(documentDB myDB, stockDB myDB1, accountDB myDB2, String outputfile, SysBranch branch, Date date) {
        // pricingCode falls back to 01 when the BR_Param entry at position 6 is empty.
        String pricingCode = Utils.Number_Map_String(GENESIS.BR_Param, 6);
        if (pricingCode.isEmpty())
            pricingCode = "01";

        // whCode gets its 01 default later, inside the try that gathers the rankings.
        String whCode = Utils.Number_Map_String(GENESIS.BR_Param, 1);

        // fromDate and toDate are the same formatted day, so the GL sheets cover that single date.
        String fromDate = GENESIS.dateFormat.format(date);
        String toDate = GENESIS.dateFormat.format(date);

        // hours is a raw TreeMap with Integer keys and Float values. Its keys are put in below,
        // before any document is counted.
        TreeMap hours = new TreeMap<>();
        TreeMap days = new TreeMap<>();

        // The ranking maps are keyed by a name, so two summaries with the same name collapse into
        // one entry, and the later put wins.
        TreeMap<String, Float> best_stock_summaries = new TreeMap<>();
        TreeMap<String, Float> top_buyer_summaries = new TreeMap<>();
        TreeMap<String, Float> top_seller_summaries = new TreeMap<>();
        TreeMap<String, Float> top_vip_summaries = new TreeMap<>();
        TreeMap<String, Float> top_gl_summaries = new TreeMap<>();

        // Payouts are filtered on PAYDATE equal to the formatted date, with an empty string and 0
        // passed where the till report passes the till number and the cash-up number.
        HashMap<String, String> payoutfilter = new HashMap<>();
        payoutfilter.put("PAYDATE", GENESIS.dateFormat.format(date));
        List<POSPayout> payouts = myDB.searchPOSPayouts(branch.CO, branch.Branch, "", 0, payoutfilter, "", 0, 0);

        // docheaderfilter limits the document search below to the same TranDate.
        HashMap<String, String> docheaderfilter = new HashMap<>();
        docheaderfilter.put("TranDate", GENESIS.dateFormat.format(date));

        //Sale Summary
        int total_sales = myDB.Total_DOCHeaders_Today(0, branch.CO, branch.Branch, new String[0], new String[0], date);
        // Each value total covers the documents of its listed codes for the day. One code appears
        // in both the account sales and the returns arrays, and another in both the returns and
        // the cash sales arrays, so those documents count towards two totals.
        double total_acocunt_sales = myDB.Total_DOCHeaders_Today_Value(branch.CO, branch.Branch, new String[]{"POSASL", "POSART"}, new String[0], date);
        double total_sales_returns = myDB.Total_DOCHeaders_Today_Value(branch.CO, branch.Branch, new String[]{"POSCSR", "POSART"}, new String[0], date);
        double total_cash_sales = myDB.Total_DOCHeaders_Today_Value(branch.CO, branch.Branch, new String[]{"POSCSH", "POSCSR"}, new String[0], date);
        // Payments are negated for display, so a returned value of -350.00 is shown as 350.00.
        double total_payments = -1 * myDB.Total_DOCHeaders_Today_Value(branch.CO, branch.Branch, new String[]{"DEBPMX", "POSASL", "DEBPMT", "DEBPMR"}, new String[0], date);
        double total_profit = myDB.Total_DOCHeaders_Today_Profit(branch.CO, branch.Branch, new String[0], new String[0], date);
        double total_vat = myDB.Total_DOCHeaders_Today_VAT(branch.CO, branch.Branch, new String[0], new String[0], date);
        double total_expenses = myDB.Total_POSPayouts_Today_Value(branch.CO, branch.Branch, new String[0], new String[0], date);
        double total_discounts = myDB.Total_Invoice_Discounts_Today(branch.CO, branch.Branch, date);
        double total_vipPoints = myDB.Total_Invoice_VIPPoints_Today(branch.CO, branch.Branch, date);

        //transport fee
        double totalTransportFees = myDB.Total_TransportFee_Today(branch.CO, branch.Branch, date);

        //Stock refills and negative stock
        List<STKLEVEL_SUM> refills = myDB1.getSTK_Refills(branch.CO, branch.Branch, "");
        List<STKLEVEL_SUM> negatives = myDB1.getSTK_Negative(branch.CO, branch.Branch, "");

        List<GLGAccMaster> accounts = myDB.searchGLGAccMasters(true, branch.CO, branch.Branch, "", "", "", "", 0, 0);


        // This try covers all the ranking work. An exception outside the inner tries abandons the
        // remaining rankings, and the workbook is then built with whatever was collected.
        try {
            if (whCode.isEmpty())
                whCode = "01";


            // hours is seeded with keys 0 to 23 at 0, so every hour appears on the Hours sheet
            // even when nothing was sold in it.
            for (int i = 0; i < 24; i++) {
                hours.put(i, 0f);
            }
            for (int i = 1; i <= 7; i++) {
                days.put(i, 0f);
            }

            Calendar calendar = Calendar.getInstance();
            // searchDOCHeaders is given branch.CO, the four document codes and the TranDate
            // filter. branch.Branch is not among its arguments.
            for (DOCHeader invoice : myDB.searchDOCHeaders(branch.CO, new String[]{"POSCSH", "POSASL", "POSCSR", "POSART"}, new String[0], "", docheaderfilter, 0, 0)) {
                try {
                    // The key is found by position: the keys are 0 to 23 in ascending order, so
                    // index 9 gives key 9. An hour outside 0 to 23 throws an index exception,
                    // which is caught, and that document is left out of the hourly figures.
                    int hour = Utils.getHour(invoice.TranTime);
                    Integer hour_key = (Integer) hours.keySet().toArray()[hour];
                    float hours_summary = (float) hours.get(hour_key);
                    // Documents with DrCr D add their TotalIncl and all others subtract it, so a D
                    // document of 120.00 and another of 20.00 in the same hour net to 100.00. A
                    // null DrCr throws, is caught, and leaves the document out. TotalIncl is
                    // narrowed to float.
                    hours.put(hour_key, (invoice.DrCr.equalsIgnoreCase("D")) ? hours_summary + (float) invoice.TotalIncl : hours_summary - (float) invoice.TotalIncl);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                try {
                    calendar.setTime(Utils.String2Date("yyyy/MM/dd", invoice.TranDate));
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    Integer day_key = (Integer) days.keySet().toArray()[dayOfWeek - 1];
                    float day_summary = (float) days.get(day_key);
                    days.put(day_key, (invoice.DrCr.equalsIgnoreCase("D")) ? day_summary + (float) invoice.TotalIncl : day_summary - (float) invoice.TotalIncl);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            //Best selling
            for (STKMasterSum summary : myDB1.bestSellingSTKMasters(branch.CO, branch.Branch, pricingCode, whCode, whCode, "", GENESIS.dateFormat.format(date), 0)) {
                try {
                    // Each put has its own try, so one bad summary does not stop the rest. A null
                    // DESCRIPTION1 makes the TreeMap throw, and that summary is skipped.
                    best_stock_summaries.put(summary.DESCRIPTION1, (float) summary.TOTAL);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            //top buyer
            for (DEBMasterSum summary : myDB2.topBuyerDEBMasters(branch.CO, branch.Branch, "", "", GENESIS.dateFormat.format(date))) {
                try {
                    top_buyer_summaries.put(summary.Name, (float) summary.TOTAL);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            //top seller
            for (CRDMasterSum summary : myDB2.topSellerCRDMasters(branch.CO, branch.Branch, "", GENESIS.dateFormat.format(date))) {
                try {
                    top_seller_summaries.put(summary.Name, (float) summary.TOTAL);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            //top buyer VIP
            for (VIPMemberSum summary : myDB2.topBuyerVIPMembers(branch.CO, branch.Branch, "", GENESIS.dateFormat.format(date))) {
                try {
                    top_vip_summaries.put(summary.Name, (float) summary.TOTAL);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            //top gl account
            for (GLGAccMasterSum summary : myDB.topGLGAccMasters(branch.CO, branch.Branch, "", GENESIS.dateFormat.format(date))) {
                try {
                    top_gl_summaries.put(summary.Description, (float) summary.TOTAL);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Create a new workbook
        Workbook workbook = new XSSFWorkbook();

        //Styles
        CellStyle title = workbook.createCellStyle();
        title.setAlignment(HorizontalAlignment.CENTER);
        Font titleFont = workbook.createFont();
        titleFont.setBold(true);
        titleFont.setFontHeightInPoints((short) 14);
        title.setFont(titleFont);

        CellStyle boldtext = workbook.createCellStyle();
        Font boldtextFont = workbook.createFont();
        boldtextFont.setBold(true);
        boldtextFont.setFontHeightInPoints((short) 11);
        boldtext.setFont(boldtextFont);

        CellStyle boldtext2 = workbook.createCellStyle();
        Font boldtext2Font = workbook.createFont();
        boldtext2Font.setBold(true);
        boldtext2Font.setFontHeightInPoints((short) 13);
        boldtext2.setFont(boldtext2Font);

        // The Report sheet holds device details in rows 3 to 9 and the day totals from row 13.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Report");

            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("DEVICE REPORT");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 1);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            //Section 1
            row = sheet.createRow(2);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("DEVICE INFO :-");
            region = new CellRangeAddress(2, 2, 0, 1);
            sheet.addMergedRegion(region);

            row = sheet.createRow(3);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Device ID");
            // The device identity, app id and version, and location are read from GENESIS when the
            // report is built, not from the date being reported.
            row.createCell(1).setCellValue(GENESIS.DEVICE_ID);

            row = sheet.createRow(4);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Device Name");
            row.createCell(1).setCellValue(GENESIS.DEVICE_NAME);

            row = sheet.createRow(5);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Application ID");
            row.createCell(1).setCellValue(GENESIS.CURRENT_APPID);

            row = sheet.createRow(6);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Application Version");
            row.createCell(1).setCellValue(GENESIS.APP_VERSION);

            row = sheet.createRow(7);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("GEO Latitude");
            row.createCell(1).setCellValue(GENESIS.LATITUDE);

            row = sheet.createRow(8);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("GEO Longitude");
            row.createCell(1).setCellValue(GENESIS.LONGITUDE);

            row = sheet.createRow(9);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("DTO");
            // The DTO row shows the time of generation through new Date(), while the Generated
            // Time cells on later sheets format the date argument.
            row.createCell(1).setCellValue(GENESIS.DTO.format(new Date()));

            //Section 2
            row = sheet.createRow(12);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext2);
            cell.setCellValue("DETAILS :-");
            region = new CellRangeAddress(12, 12, 0, 1);
            sheet.addMergedRegion(region);

            row = sheet.createRow(13);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Sales");
            // total_sales is an int count of documents, written as a numeric cell next to the
            // money totals.
            row.createCell(1).setCellValue(total_sales);

            row = sheet.createRow(14);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Account Sales");
            row.createCell(1).setCellValue(total_acocunt_sales);

            row = sheet.createRow(15);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Cash Sales");
            row.createCell(1).setCellValue(total_cash_sales);

            row = sheet.createRow(16);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Sales Returns");
            row.createCell(1).setCellValue(total_sales_returns);

            row = sheet.createRow(17);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Payments");
            row.createCell(1).setCellValue(total_payments);

            row = sheet.createRow(18);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Sales Profit");
            row.createCell(1).setCellValue(total_profit);

            row = sheet.createRow(19);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Sales VAT");
            row.createCell(1).setCellValue(total_vat);

            row = sheet.createRow(20);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Expenses");
            row.createCell(1).setCellValue(total_expenses);

            row = sheet.createRow(21);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Transport Fees");
            row.createCell(1).setCellValue(totalTransportFees);

            row = sheet.createRow(22);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Discounts");
            row.createCell(1).setCellValue(total_discounts);

            row = sheet.createRow(23);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("VIP Points");
            row.createCell(1).setCellValue(total_vipPoints);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // The device Expense sheet lists only code, details and amount, with no totals row, unlike
        // the till workbook.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Expense");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Expense");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 2);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);

            c0.setCellStyle(boldtext2);
            c0.setCellValue("Code");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("Details");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Amount");

            int rownum = 2;

            for (POSPayout payout : payouts) {
                String refDetails  = payout.DETAILS;
                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(payout.PAYOUTCODE);
                row.createCell(1).setCellValue(refDetails);
                row.createCell(2).setCellValue(payout.AMOUNT);
                rownum++;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // The Hours sheet has one row per key in ascending order, from 00H00 - 01H00 to 23H00 -
        // 24H00.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Hours");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Hours");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 1);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            cell = row.createCell(0);
            Cell cell2 = row.createCell(1);

            cell.setCellStyle(boldtext2);
            cell.setCellValue("Hours");
            cell2.setCellStyle(boldtext2);
            cell2.setCellValue("Value");

            int rownum = 2;
            for (Object entry : hours.entrySet()) {
                Map.Entry<Integer, Float> pair = (Map.Entry) entry;
                int k = pair.getKey();
                // Labels are padded to two digits. Key 9 gives 09H00 - 10H00, and key 23 gives
                // 23H00 - 24H00 because the end is simply the key plus one.
                String kev_start = String.valueOf(pair.getKey());
                String kev_end = String.valueOf(k + 1);
                if (kev_start.trim().length() == 1)
                    kev_start = "0" + kev_start;
                if (kev_end.trim().length() == 1)
                    kev_end = "0" + kev_end;
                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(kev_start + "H00 - " + kev_end + "H00");
                // The value is the net TotalIncl for that hour as a float, widened to double for
                // the cell.
                row.createCell(1).setCellValue(pair.getValue());
                rownum++;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Best Selling Today lists the stock descriptions with their TOTAL under a column labelled
        // Quantity.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Best Selling Today");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Best Selling");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 1);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            cell = row.createCell(0);
            Cell cell2 = row.createCell(1);

            cell.setCellStyle(boldtext2);
            cell.setCellValue("Stock");
            cell2.setCellStyle(boldtext2);
            cell2.setCellValue("Quantity");

            int rownum = 2;
            // sortMap receives the TreeMap and true, and the rows are written in whatever order
            // its result iterates.
            for (Object entry : Utils.sortMap(best_stock_summaries, true).entrySet()) {
                Map.Entry<String, Float> pair = (Map.Entry<String, Float>) entry;
                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(pair.getKey());
                row.createCell(1).setCellValue(pair.getValue());
                rownum++;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Top Seller, Top Buyer and Top Buyer(VIP) share this two-column layout of name and value,
        // each fed by its own ranking map.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Top Seller");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Top Seller");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 1);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            cell = row.createCell(0);
            Cell cell2 = row.createCell(1);

            cell.setCellStyle(boldtext2);
            cell.setCellValue("Account");
            cell2.setCellStyle(boldtext2);
            cell2.setCellValue("Value");

            int rownum = 2;
            for (Object entry : Utils.sortMap(top_seller_summaries, true).entrySet()) {
                Map.Entry<String, Float> pair = (Map.Entry<String, Float>) entry;
                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(pair.getKey());
                row.createCell(1).setCellValue(pair.getValue());
                rownum++;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Top Buyer");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Top Buyer");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 1);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            cell = row.createCell(0);
            Cell cell2 = row.createCell(1);

            cell.setCellStyle(boldtext2);
            cell.setCellValue("Account");
            cell2.setCellStyle(boldtext2);
            cell2.setCellValue("Value");

            int rownum = 2;
            for (Object entry : Utils.sortMap(top_buyer_summaries, true).entrySet()) {
                Map.Entry<String, Float> pair = (Map.Entry<String, Float>) entry;
                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(pair.getKey());
                row.createCell(1).setCellValue(pair.getValue());
                rownum++;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Top Buyer(VIP)");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Top Buyer(VIP)");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 1);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            row = sheet.createRow(1);
            cell = row.createCell(0);
            Cell cell2 = row.createCell(1);

            cell.setCellStyle(boldtext2);
            cell.setCellValue("Account");
            cell2.setCellStyle(boldtext2);
            cell2.setCellValue("Value");

            int rownum = 2;
            for (Object entry : Utils.sortMap(top_vip_summaries, true).entrySet()) {
                Map.Entry<String, Float> pair = (Map.Entry<String, Float>) entry;
                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(pair.getKey());
                row.createCell(1).setCellValue(pair.getValue());
                rownum++;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            // The Top GL Accounts sheet is created only when the USER_CRD_Access entry at position
            // 45 equals Y in either case. If that lookup returns null, the equalsIgnoreCase call
            // throws, the catch swallows it, and the workbook simply has no such sheet.
            String canAccess_UserCRD = Utils.Number_Map_String(GENESIS.USER_CRD_Access, 45);
            if (canAccess_UserCRD.equalsIgnoreCase("Y")) {
                // Create a blank sheet
                Sheet sheet = workbook.createSheet("Top GL Accounts");
                // Create Title
                Row row = sheet.createRow(0);
                Cell cell = row.createCell(0);
                cell.setCellValue("Top GL Accounts");
                CellRangeAddress region = new CellRangeAddress(0, 0, 0, 1);
                sheet.addMergedRegion(region);
                cell.setCellStyle(title);

                row = sheet.createRow(1);
                cell = row.createCell(0);
                Cell cell2 = row.createCell(1);

                cell.setCellStyle(boldtext2);
                cell.setCellValue("Account");
                cell2.setCellStyle(boldtext2);
                cell2.setCellValue("Value");

                int rownum = 2;
                for (Object entry : Utils.sortMap(top_gl_summaries, true).entrySet()) {
                    Map.Entry<String, Float> pair = (Map.Entry<String, Float>) entry;
                    row = sheet.createRow(rownum);
                    row.createCell(0).setCellValue(pair.getKey());
                    row.createCell(1).setCellValue(pair.getValue());
                    rownum++;
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // This refill sheet matches the till workbook's, but uses the branch's CO and Branch, and
        // the date argument for Generated Time.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Stock Refills");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Stock Refills");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 7);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            //Generated Time
            row = sheet.createRow(1);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Generated Time");
            row.createCell(1).setCellValue(GENESIS.DTO.format(date));


            row = sheet.createRow(2);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);
            Cell c4 = row.createCell(4);
            Cell c5 = row.createCell(5);
            Cell c6 = row.createCell(6);
            Cell c7 = row.createCell(7);
            Cell c8 = row.createCell(8);
            Cell c9 = row.createCell(9);
            Cell c10 = row.createCell(10);
            Cell c11 = row.createCell(11);

            c0.setCellStyle(boldtext2);
            c0.setCellValue("Stockcode");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("WH");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Description");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Min");
            c4.setCellStyle(boldtext2);
            c4.setCellValue("Max");
            c5.setCellStyle(boldtext2);
            c5.setCellValue("OnHand");
            c6.setCellStyle(boldtext2);
            c6.setCellValue("On Sales Order");
            c7.setCellStyle(boldtext2);
            c7.setCellValue("On Purchasing Order");
            c8.setCellStyle(boldtext2);
            c8.setCellValue("Cost Excl.");
            c9.setCellStyle(boldtext2);
            c9.setCellValue("Sell Excl.");
            c10.setCellStyle(boldtext2);
            c10.setCellValue("OnHand(Cost Value)");
            c11.setCellStyle(boldtext2);
            c11.setCellValue("OnHand(Sell Value)");

            int rownum = 3;
            double TOTALcost = 0;
            double TOTALsell = 0;


            for (STKLEVEL_SUM sum : refills) {
                // Prices are looked up for each stock code with the pricing code chosen at the top
                // of the method.
                STKPRICE_SUM priceDetail = myDB1.getSTKPricingSum(branch.CO, branch.Branch, sum.STOCKCODE, pricingCode);

                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(sum.STOCKCODE);
                row.createCell(1).setCellValue(sum.WH);
                row.createCell(2).setCellValue(sum.DESCRIPTION1);
                row.createCell(3).setCellValue(sum.MINQTY);
                row.createCell(4).setCellValue(sum.MAXQTY);
                row.createCell(5).setCellValue(sum.ONHAND);
                row.createCell(6).setCellValue(sum.SALESORDER);
                row.createCell(7).setCellValue(sum.PURORDER);

                if (priceDetail != null) {
                    double avgCostExcl = priceDetail.AvgCostExcl;
                    double priceExcl = priceDetail.PRICEEXCL;
                    // 12 units at a price of 8.00 give 96.00 in the sell-value column. Rows
                    // without price details add nothing to either total.
                    double totalOnHandCostValue = sum.ONHAND * avgCostExcl;
                    double totalOnHandSellValue = sum.ONHAND * priceExcl;


                    row.createCell(8).setCellValue(avgCostExcl);
                    row.createCell(9).setCellValue(priceExcl);
                    row.createCell(10).setCellValue(totalOnHandCostValue);
                    row.createCell(11).setCellValue(totalOnHandSellValue);

                    TOTALcost += totalOnHandCostValue;
                    TOTALsell += totalOnHandSellValue;
                } else {
                    row.createCell(8).setCellValue(0);
                    row.createCell(9).setCellValue(0);
                    row.createCell(10).setCellValue(0);
                    row.createCell(11).setCellValue(0);
                }

                rownum++;
            }

            // The totals go one empty row below the data, in columns K and L.
            row = sheet.createRow(rownum + 1);
            cell = row.createCell(0);
            row.getCell(0).setCellValue("TOTALS:");
            cell.setCellStyle(boldtext);

            row.createCell(10).setCellValue(TOTALcost);
            row.createCell(11).setCellValue(TOTALsell);


        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Negative Stock uses the same layout, fed by getSTK_Negative for the branch.
        try {
            // Create a blank sheet
            Sheet sheet = workbook.createSheet("Negative Stock");
            // Create Title
            Row row = sheet.createRow(0);
            Cell cell = row.createCell(0);
            cell.setCellValue("Negative Stock");
            CellRangeAddress region = new CellRangeAddress(0, 0, 0, 7);
            sheet.addMergedRegion(region);
            cell.setCellStyle(title);

            //Generated Time
            row = sheet.createRow(1);
            cell = row.createCell(0);
            cell.setCellStyle(boldtext);
            cell.setCellValue("Generated Time");
            row.createCell(1).setCellValue(GENESIS.DTO.format(date));

            row = sheet.createRow(2);
            Cell c0 = row.createCell(0);
            Cell c1 = row.createCell(1);
            Cell c2 = row.createCell(2);
            Cell c3 = row.createCell(3);
            Cell c4 = row.createCell(4);
            Cell c5 = row.createCell(5);
            Cell c6 = row.createCell(6);
            Cell c7 = row.createCell(7);
            Cell c8 = row.createCell(8);
            Cell c9 = row.createCell(9);
            Cell c10 = row.createCell(10);
            Cell c11 = row.createCell(11);

            c0.setCellStyle(boldtext2);
            c0.setCellValue("Stockcode");
            c1.setCellStyle(boldtext2);
            c1.setCellValue("WH");
            c2.setCellStyle(boldtext2);
            c2.setCellValue("Description");
            c3.setCellStyle(boldtext2);
            c3.setCellValue("Min");
            c4.setCellStyle(boldtext2);
            c4.setCellValue("Max");
            c5.setCellStyle(boldtext2);
            c5.setCellValue("OnHand");
            c6.setCellStyle(boldtext2);
            c6.setCellValue("On Sales Order");
            c7.setCellStyle(boldtext2);
            c7.setCellValue("On Purchasing Order");
            c8.setCellStyle(boldtext2);
            c8.setCellValue("Cost Excl.");
            c9.setCellStyle(boldtext2);
            c9.setCellValue("Sell Excl.");
            c10.setCellStyle(boldtext2);
            c10.setCellValue("OnHand(Cost Value)");
            c11.setCellStyle(boldtext2);
            c11.setCellValue("OnHand(Sell Value)");

            int rownum = 3;
            double TOTALcost = 0;
            double TOTALsell = 0;

            for (STKLEVEL_SUM sum : negatives) {
                STKPRICE_SUM priceDetail = myDB1.getSTKPricingSum(branch.CO, branch.Branch, sum.STOCKCODE, pricingCode);

                row = sheet.createRow(rownum);
                row.createCell(0).setCellValue(sum.STOCKCODE);
                row.createCell(1).setCellValue(sum.WH);
                row.createCell(2).setCellValue(sum.DESCRIPTION1);
                row.createCell(3).setCellValue(sum.MINQTY);
                row.createCell(4).setCellValue(sum.MAXQTY);
                row.createCell(5).setCellValue(sum.ONHAND);
                row.createCell(6).setCellValue(sum.SALESORDER);
                row.createCell(7).setCellValue(sum.PURORDER);

                if (priceDetail != null) {
                    double avgCostExcl = priceDetail.AvgCostExcl;
                    double priceExcl = priceDetail.PRICEEXCL;
                    // A negative on-hand lowers the totals, so -2 units at a price of 8.00 add
                    // -16.00 to TOTALsell.
                    double totalOnHandCostValue = sum.ONHAND * avgCostExcl;
                    double totalOnHandSellValue = sum.ONHAND * priceExcl;
                    row.createCell(8).setCellValue(avgCostExcl);
                    row.createCell(9).setCellValue(priceExcl);
                    row.createCell(10).setCellValue(totalOnHandCostValue);
                    row.createCell(11).setCellValue(totalOnHandSellValue);

                    TOTALcost += totalOnHandCostValue;
                    TOTALsell += totalOnHandSellValue;
                } else {
                    row.createCell(8).setCellValue(0);
                    row.createCell(9).setCellValue(0);
                    row.createCell(10).setCellValue(0);
                    row.createCell(11).setCellValue(0);
                }
                rownum++;
            }

            row = sheet.createRow(rownum + 1);
            cell = row.createCell(0);
            row.getCell(0).setCellValue("TOTALS:");
            cell.setCellStyle(boldtext);

            row.createCell(10).setCellValue(TOTALcost);
            row.createCell(11).setCellValue(TOTALsell);

        } catch (Exception e) {
            e.fillInStackTrace();
        }


        // Each GL account gets a sheet for the single day in fromDate and toDate. A duplicate or
        // disallowed sheet name makes createSheet throw, and that account is skipped.
        for (GLGAccMaster account : accounts) {
            try {
                List<GLGAccTxans> transactions = myDB.searchGLGAccTxansDates(branch.CO, branch.Branch, account.GLAccNo, 0, "", fromDate, toDate, "",0, 0);


                // Create a blank sheet
                Sheet sheet = workbook.createSheet("(GL)" + account.Description);
                // Create Title
                Row row = sheet.createRow(0);
                Cell cell = row.createCell(0);
                cell.setCellValue(account.Description);
                CellRangeAddress region = new CellRangeAddress(0, 0, 0, 6);
                sheet.addMergedRegion(region);
                cell.setCellStyle(title);

                //Generated Time
                row = sheet.createRow(1);
                cell = row.createCell(0);
                cell.setCellStyle(boldtext);
                cell.setCellValue("Generated Time");
                row.createCell(1).setCellValue(GENESIS.DTO.format(date));

                //FROM
                row = sheet.createRow(2);
                cell = row.createCell(0);
                cell.setCellStyle(boldtext);
                cell.setCellValue("From");
                // From and To show the same formatted date, because both come from the one date
                // argument.
                row.createCell(1).setCellValue(fromDate);
                //TO
                row = sheet.createRow(3);
                cell = row.createCell(0);
                cell.setCellStyle(boldtext);
                cell.setCellValue("To");
                row.createCell(1).setCellValue(toDate);


                row = sheet.createRow(4);
                Cell c0 = row.createCell(0);
                Cell c1 = row.createCell(1);
                Cell c2 = row.createCell(2);
                Cell c3 = row.createCell(3);
                Cell c4 = row.createCell(4);
                Cell c5 = row.createCell(5);
                Cell c6 = row.createCell(6);

                c0.setCellStyle(boldtext2);
                c0.setCellValue("Category");
                c1.setCellStyle(boldtext2);
                c1.setCellValue("Trace");
                c2.setCellStyle(boldtext2);
                c2.setCellValue("Details");
                c3.setCellStyle(boldtext2);
                c3.setCellValue("Remarks");
                c4.setCellStyle(boldtext2);
                c4.setCellValue("TXTP");
                c5.setCellStyle(boldtext2);
                c5.setCellValue("Debit");
                c6.setCellStyle(boldtext2);
                c6.setCellValue("Credit");

                int rownum = 5;
                double total_debit = 0;
                double total_credit = 0;

                // Transaction rows start at row 5, and debit and credit are totalled separately
                // into the row after an empty one.
                for (GLGAccTxans data : transactions) {
                    row = sheet.createRow(rownum);
                    c0 = row.createCell(0);
                    c0.setCellValue(data.Category);

                    c1 = row.createCell(1);
                    c1.setCellValue(data.GLTrace);

                    c2 = row.createCell(2);
                    c2.setCellValue(data.Details);

                    c3 = row.createCell(3);
                    c3.setCellValue(data.Remarks);

                    c4 = row.createCell(4);
                    c4.setCellValue(data.TxTp);

                    c5 = row.createCell(5);
                    c5.setCellValue(data.Debit);

                    c6 = row.createCell(6);
                    c6.setCellValue(data.Credit);

                    rownum++;
                    total_debit += data.Debit;
                    total_credit += data.Credit;
                }

                row = sheet.createRow(rownum + 1);
                cell = row.createCell(0);
                row.getCell(0).setCellValue("TOTALS:");
                cell.setCellStyle(boldtext);

                row.createCell(5).setCellValue(total_debit);
                row.createCell(6).setCellValue(total_credit);

            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // Output follows the till workbook: the given path, or gen_Device_<id>.xlsx in
        // GENESIS.TEMP_DIR, which must already exist.
        if (outputfile != null && !outputfile.isEmpty()) {
            File file = new File(outputfile);

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                workbook.write(outputStream);
                workbook.close();
                return file;
            } catch (IOException e) {
                e.fillInStackTrace();
            }
        } else {
            String fileName = "gen_Device_" + Utils.createTransactionID() + ".xlsx";
            File file = new File(GENESIS.TEMP_DIR, fileName);

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                workbook.write(outputStream);
                workbook.close();
                return file;
            } catch (IOException e) {
                e.fillInStackTrace();
            }
        }

        // Null is returned only after an IOException while writing. Other runtime exceptions at
        // this stage are not caught and reach the caller.
        return null;
    }
}
