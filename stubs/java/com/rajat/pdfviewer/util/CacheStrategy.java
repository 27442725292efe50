/*
 * Stand-in for com.rajat.pdfviewer.util.CacheStrategy of the Pdf-Viewer library (the served
 * io.github.afreakyelf:Pdf-Viewer is older than the API the app calls). Only the value the app uses.
 */
package com.rajat.pdfviewer.util;

public enum CacheStrategy {
    /** Keep a downloaded PDF in the cache folder and reuse it for the same URL. */
    MAXIMIZE_PERFORMANCE
}
