/*
 * Stand-in for com.rajat.pdfviewer.PdfRendererView of the Pdf-Viewer library (the only served
 * version, io.github.afreakyelf:Pdf-Viewer 2.1.1, is older than the API PDFViewerActivity calls).
 * Only the members the app calls: it opens a PDF from a Uri, a File or a URL (downloaded to the
 * cache folder) and shows its pages, each drawn with Android's PdfRenderer, in a scrolling list.
 */
package com.rajat.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rajat.pdfviewer.util.CacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfRendererView extends FrameLayout {

    public interface StatusCallBack {
        void onPdfLoadStart();

        void onPdfLoadProgress(int progress, long downloadedBytes, Long totalBytes);

        void onPdfLoadSuccess(String absolutePath);

        void onError(@NonNull Throwable error);

        void onPageChanged(int currentPage, int totalPage);

        void onPdfRenderStart();

        void onPdfRenderSuccess();
    }

    private final RecyclerView recyclerView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private StatusCallBack statusListener;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int lastPage = -1;

    public PdfRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                int page = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
                if (page >= 0 && page != lastPage && renderer != null && statusListener != null) {
                    lastPage = page;
                    statusListener.onPageChanged(page + 1, renderer.getPageCount());
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStatusListener(StatusCallBack statusListener) {
        this.statusListener = statusListener;
    }

    public void initWithUri(Uri uri) {
        worker.execute(() -> {
            try {
                open(getContext().getContentResolver().openFileDescriptor(uri, "r"));
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    /**
     * cacheStrategy is ignored in this stub, while the library uses it to decide how pages are
     * cached.
     */
    public void initWithFile(File file, CacheStrategy cacheStrategy) {
        worker.execute(() -> {
            try {
                open(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    /** Downloads the PDF into the cache folder (reused for the same URL), then shows it. */
    public void initWithUrl(String url, HeaderData headers, LifecycleCoroutineScope lifecycleScope, Lifecycle lifecycle, CacheStrategy cacheStrategy) {
        // lifecycleScope, lifecycle and cacheStrategy are ignored in this stub, which runs the
        // download on its own single worker thread and always keeps the file for reuse. The
        // library instead launches the download in the given coroutine scope and caches by the
        // strategy.
        worker.execute(() -> {
            try {
                notifyStatus(() -> statusListener.onPdfLoadStart());
                File file = new File(getContext().getCacheDir(), "pdf_" + Integer.toHexString(url.hashCode()) + ".pdf");
                if (!file.exists() || file.length() == 0) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    long total = connection.getContentLengthLong();
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long bytes = done;
                            if (total > 0) notifyStatus(() -> statusListener.onPdfLoadProgress((int) (bytes * 100 / total), bytes, total));
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!part.renameTo(file)) throw new java.io.IOException("Could not save " + file);
                }
                notifyStatus(() -> statusListener.onPdfLoadSuccess(file.getAbsolutePath()));
                open(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    public void closePdfRender() {
        main.post(() -> {
            try {
                if (renderer != null) renderer.close();
                if (descriptor != null) descriptor.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            renderer = null;
            descriptor = null;
            recyclerView.setAdapter(null);
        });
    }

    private void open(ParcelFileDescriptor fd) throws Exception {
        PdfRenderer pdf = new PdfRenderer(fd);
        main.post(() -> {
            if (statusListener != null) statusListener.onPdfRenderStart();
            renderer = pdf;
            descriptor = fd;
            lastPage = -1;
            recyclerView.setAdapter(new PageAdapter());
            if (statusListener != null) {
                statusListener.onPdfRenderSuccess();
                if (pdf.getPageCount() > 0) statusListener.onPageChanged(1, pdf.getPageCount());
            }
        });
    }

    private void fail(Exception e) {
        notifyStatus(() -> statusListener.onError(e));
    }

    /** Runs a status callback on the main thread once a listener is set. */
    private void notifyStatus(Runnable call) {
        main.post(() -> {
            if (statusListener != null) call.run();
        });
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (renderer == null) return;
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                ((ImageView) holder.itemView).setImageBitmap(bitmap);
            }
        }

        @Override
        public int getItemCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }
    }
}
