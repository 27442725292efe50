/*
 * Stand-in for com.rajat.pdfviewer.HeaderData of the Pdf-Viewer library (the served version is
 * older than the API the app calls): the HTTP headers sent when a PDF is loaded from a URL.
 */
package com.rajat.pdfviewer;

import java.util.Collections;
import java.util.Map;

public class HeaderData {
    private final Map<String, String> headers;

    public HeaderData() {
        this(Collections.emptyMap());
    }

    public HeaderData(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
