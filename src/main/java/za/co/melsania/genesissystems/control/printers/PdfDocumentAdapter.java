/*
 * Feeds an existing PDF file at a given path to the Android print framework. onLayout reports a
 * document with an unknown page count. onWrite streams the file's bytes into the destination
 * descriptor in 16 KB chunks and stops early on cancellation. On success it reports all pages, and
 * the requested page ranges are not used.
 */
package za.co.melsania.genesissystems.control.printers;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class PdfDocumentAdapter extends PrintDocumentAdapter {
    final Context context;
    final String path;

    public PdfDocumentAdapter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(" file name");
        PrintDocumentInfo info = builder
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();

        // The flag says whether the layout changed, which makes the framework ask for a new write.
        // On the first layout the old attributes can be null, so equals returns false and the flag
        // is true.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = Files.newInputStream(new File(path).toPath());
            outputStream = new FileOutputStream(destination.getFileDescriptor());
            byte[] buffer = new byte[16384];
            int size;
            // Cancellation is checked between chunks, so a cancel stops the copy after the current
            // 16384-byte write. At end of file read returns -1, which ends the loop.
            while ((size = inputStream.read(buffer)) >= 0 && !cancellationSignal.isCanceled()) {
                outputStream.write(buffer, 0, size);
            }

            // The loop can also end at end of file without checking the signal. So a cancel seen
            // here reports cancelled, even when every byte was copied.
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // Any exception, such as no file at the path, reports failure with its message, which
            // may be null.
            callback.onWriteFailed(e.getMessage());
        } finally {
            // Close errors are ignored because the callback has already been told the outcome.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {

            }
        }
    }
}
