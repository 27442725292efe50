/*
 * Stand-in for iText pdfHTML's com.itextpdf.html2pdf.HtmlConverter (AGPL, not used). Only the
 * member the app calls: convertToPdf(String, OutputStream). It hands the HTML to OpenPDF's
 * HTMLWorker (LGPL/MPL, com.github.librepdf:openpdf), which lays out headings, paragraphs and
 * tables; CSS in the head is not applied.
 */
package com.itextpdf.html2pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

public class HtmlConverter {

    private HtmlConverter() {
    }

    /** Writes the HTML as a PDF to pdfStream and closes it. */
    public static void convertToPdf(String html, OutputStream pdfStream) throws IOException {
        // The head (title, style) is not page content.
        String body = html.replaceAll("(?is)<head>.*?</head>", "").replaceAll("(?is)<!DOCTYPE[^>]*>", "");
        Document document = new Document(PageSize.A4, 36, 36, 36, 36);
        try {
            PdfWriter.getInstance(document, pdfStream);
            document.open();
            for (Element element : HTMLWorker.parseToList(new StringReader(body), null)) {
                document.add(element);
            }
        } catch (DocumentException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            if (document.isOpen()) document.close();
            pdfStream.close();
        }
    }
}
