/*
 * Shows a PDF handed to the activity through its launch intent and lets the user share it or save
 * a copy. DB_INI stores exactly one source from the extras (a URI, a web address, a File, an
 * InputStream or the bundled manual asset). LoadPDF then hands that source to the PdfRendererView,
 * turning a stream into a temporary file first. The share button and the save-as flow check the
 * same source fields in the same order as LoadPDF. onCreate has to set curActivity, read the
 * extras and build the header before loadMain_Controls runs, because LoadPDF uses the header text
 * view and the stored source.
 */
package za.co.melsania.genesissystems.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rajat.pdfviewer.HeaderData;
import com.rajat.pdfviewer.PdfRendererView;
import com.rajat.pdfviewer.util.CacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.CoreActivity;

public class PDFViewerActivity extends CoreActivity
{
    private TextView txtHeader;

    private FloatingActionButton btnShare,btnSave;

    //web address of the pdf, and the local path the viewer downloaded it to
    private String pdfURL;
    /**
     * Set only by the viewer's onPdfLoadSuccess callback, and holds the local path the library
     * reports. saveFileToUri copies from it when the source is pdfURL.
     */
    private String pdfURL_FILE;
    private Uri pdfURI;
    private File pdfFILE;
    /**
     * May be opened here from the MANUAL.pdf asset. LoadPDF reads it to the end and closes it
     * while copying it to a temp file, and it also sets pdfFILE at that point, so later share and
     * save calls use the file branch.
     */
    private InputStream pdfSTREAM;

    private PdfRendererView pdfView;

    private CacheStrategy pdfCache;
    /**
     * Receives the result of the system create-document picker that openSaveAsDialog launches. It
     * writes the PDF only when the user confirmed with RESULT_OK and a destination URI came back;
     * a cancelled picker does nothing.
     */
    private final ActivityResultLauncher<Intent> saveFileLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    if (uri != null) {
                        saveFileToUri(uri);
                    }
                }
            }
    );

    final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            });

    /**
     * Checks only the write permission. onCreate uses the result to decide whether to request both
     * the read and write permissions.
     */
    private boolean hasFilePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the PDF source from the launch extras and makes sure GENESIS settings are loaded.
     * onCreate must set curActivity before calling this, because the MANUAL branch reads assets
     * through it.
     */
    void DB_INI()
    {
        Bundle extras = this.getIntent().getExtras();
        //WHERE IN-PARAM BUNDLE PROVIDED, STASH DATA SENT UP INTO THESE VALUE HOLDER

        if(extras!=null) {
            // The else-if chain keeps only the first key found, in the order URI, URL, FILE,
            // STREAM, MANUAL. An intent carrying both URI and URL therefore shows the URI, and
            // pdfURL stays null.
            if(extras.containsKey("URI"))
                pdfURI = (Uri) extras.get("URI");
            else if(extras.containsKey("URL"))
                pdfURL = extras.getString("URL");
            else if(extras.containsKey("FILE"))
                pdfFILE = (File) extras.get("FILE");
            else if(extras.containsKey("STREAM"))
                pdfSTREAM = (InputStream) extras.get("STREAM");
            else if(extras.containsKey("MANUAL")) {
                try {
                    pdfSTREAM = curActivity.getAssets().open("MANUAL.pdf");
                } catch (IOException e) {
                    // If the bundled manual cannot be opened there is nothing to show, so the
                    // activity closes itself.
                    curActivity.finish();
                }
            }
        }

        // Loads the system settings on demand when this activity is opened before they were loaded
        // elsewhere. onCreate reads setting 904 from them right after this call.
        if(GENESIS.SYSTEM_SETTINGS.size()==0) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    /**
     * Sends whichever source DB_INI stored to the viewer, sets the header text and shows or hides
     * the share and save buttons to match. It runs once, from loadMain_Controls, after pdfCache
     * has been assigned.
     */
    void LoadPDF() {
        // If the layout has no pdfView, this shows an error and returns before a status listener
        // is attached.
        if(pdfView==null) {
            txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
            Toast.makeText(curActivity, "Oops..CODE ERROR", Toast.LENGTH_LONG).show();
            btnShare.setVisibility(View.GONE);
            return;
        }

        if(pdfURI!=null) {
            txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
            // Load from URI
            pdfView.initWithUri(pdfURI);
            btnShare.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
        }
        else if(pdfURL!=null) {
            // For a web source the header shows the address itself; most other branches show the
            // app name.
            txtHeader.setText(pdfURL);

            // Initialize with URL
            HeaderData headerData = new HeaderData();
            // Download and render are tied to this activity's lifecycle scope, so they stop with
            // it. The empty HeaderData adds no request headers.
            pdfView.initWithUrl(pdfURL,
                    headerData,
                    LifecycleOwnerKt.getLifecycleScope(this),
                    getLifecycle(),
                    pdfCache);
            btnShare.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
        }
        else if(pdfFILE!=null) {
            txtHeader.setText(pdfFILE.getName());

            // Load from File
            pdfView.initWithFile(pdfFILE, pdfCache);
            btnShare.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
        }
        else if(pdfSTREAM!=null) {
            txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));

            // A stream cannot be rendered directly, so it is copied to the fixed path
            // PDF_DIR/TEMP_PDF.pdf, which each stream-based open overwrites. Assigning pdfFILE
            // here also makes openSaveAsDialog offer "TEMP_PDF.pdf" as the default name.
            pdfFILE = new File(GENESIS.PDF_DIR, "TEMP_PDF.pdf");

            writeStreamToFile(pdfSTREAM, pdfFILE);

            // Load from File
            pdfView.initWithFile(pdfFILE, pdfCache);
            btnShare.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
        }
        else {
            txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
            Toast.makeText(curActivity, "Oops..Missing File Path", Toast.LENGTH_LONG).show();
            btnShare.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
        }

        // Set status listener
        pdfView.setStatusListener(new PdfRendererView.StatusCallBack() {
            @Override
            public void onPdfLoadStart() {
                Log.i("PDF Status", "Loading started");
            }

            @Override
            public void onPdfLoadProgress(int i, long l, Long aLong) {
                Log.i("PDF Status", "Download progress: " + i + "%");
            }

            @Override
            public void onPdfLoadSuccess(String s) {
                Log.i("PDF Status", "Load successful: " + s);
                pdfURL_FILE = s;
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.e("PDF Status", "Error loading PDF: " + throwable.getMessage());

                dlg.ErrorDialog(throwable.getMessage());
            }

            @Override
            public void onPageChanged(int i, int i1) {
                Log.i("PDF Status", "Page changed: " + i + " / " + i1);
            }

            @Override
            public void onPdfRenderStart() {
                Log.i("PDF Status", "Render started");
            }

            @Override
            public void onPdfRenderSuccess() {
                Log.i("PDF Status", "Render successful");
            }
        });

        try {
            // Failures from these view flags are swallowed so that a PDF which has already loaded
            // stays on screen.
            pdfView.setKeyboardNavigationCluster(true);
            pdfView.setSaveEnabled(true);
        } catch (Exception Ex) {
            Ex.fillInStackTrace();
        }
    }

    /**
     * Copies the stream into outputFile in 4096-byte chunks until read returns -1. For example, a
     * 10000-byte stream is written as 4096, 4096 and 1808 bytes. Errors only produce a toast,
     * tagged [FILE] or [IO], so the caller still goes on to open whatever was written. The input
     * stream is closed in every case.
     */
    void writeStreamToFile(InputStream inputStream, File outputFile) {
        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[4096]; // 4KB buffer for efficient data transfer
            int bytesRead;

            // Read from the InputStream and write to the OutputStream
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // Ensure all data is flushed
            outputStream.flush();

        } catch (FileNotFoundException e) {
            Toast.makeText(PDFViewerActivity.this, "[FILE]" + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(PDFViewerActivity.this, "[IO]" + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Close the InputStream
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Toast.makeText(PDFViewerActivity.this, "[IO]" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Connects the shared header: the power button and back both call Out, and the logo opens the
     * About screen. The header starts with the app name until LoadPDF replaces it.
     */
    @Override
    public void loadHeader_Controls()
    {
        //VARS
        ImageButton btnPower;

        //ASSIGNMENTS
        btnPower = findViewById(R.id.btnPower);
        txtHeader = findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));

        btnPower.setOnClickListener(view -> PDFViewerActivity.this.Out());

        imgLogo = findViewById(R.id.imgLogo);
        // NetStatus uses imgLogo, so imgLogo has to be assigned on the line above first.
        NetStatus();
        imgLogo.setOnClickListener(view -> Utils.OpenAbout(curActivity, ""));
    }

    /**
     * Looks up the viewer and buttons, selects the cache strategy, loads the PDF and then wires
     * the share and save buttons.
     */
    void loadMain_Controls() {
        btnShare = findViewById(R.id.btnShare);
        btnSave = findViewById(R.id.btnSave);
        pdfView = findViewById(R.id.pdfView);

        // This has to be set before LoadPDF, because the URL and File branches pass it to the
        // viewer.
        pdfCache = CacheStrategy.MAXIMIZE_PERFORMANCE;

        LoadPDF();

        btnShare.setOnClickListener(view -> {
            try {
                // Same source order as LoadPDF. A stream source normally reaches the pdfFILE
                // branch, because LoadPDF has already set pdfFILE.
                if (pdfURI != null) {
                    if (!Utils.ShareFile(curActivity, ".pdf", pdfURI))
                        curActivity.dlg.ErrorDialog("Failed To Share File, No Activity/App Found Supporting Sharing Of Files");
                } else if (pdfFILE != null) {
                    // When no app accepts the file, the folder that holds it is opened instead so
                    // the user can reach it by hand.
                    if (!Utils.ShareFile(curActivity, pdfFILE)) {
                        Utils.OpenFolder(curActivity, Objects.requireNonNull(pdfFILE.getParentFile()).getAbsolutePath());
                    }
                } else if (pdfSTREAM != null) {
                    // Writes the stream to a temporary file, shares it, then deletes it. Errors
                    // from the delete are ignored.
                    File tempF = new File("temp.pdf");
                    Utils.copyInputStreamToFile(pdfSTREAM, tempF);

                    if (!Utils.ShareFile(curActivity, ".pdf", tempF))
                        curActivity.dlg.ErrorDialog("Failed To Share File, No Activity/App Found Supporting Sharing Of Files");

                    try {
                        if (tempF.exists())
                            tempF.delete();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnSave.setOnClickListener(view -> {
            openSaveAsDialog();
        });
    }

    /**
     * Starts the system save-as picker for a PDF. The chosen location comes back through
     * saveFileLauncher, which calls saveFileToUri.
     */
    private void openSaveAsDialog() {
        try{
            // The default name is used when there is no local File, which covers the URI and URL
            // sources.
            String fn = "myPDF.pdf";
            if(pdfFILE!=null)
                fn = pdfFILE.getName();

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_TITLE, fn);
            saveFileLauncher.launch(intent);
        }
        catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the current PDF into the user-chosen URI in 1024-byte chunks, trying the sources in
     * the same order as LoadPDF. Each branch reports success or its own error in a toast.
     */
    private void saveFileToUri(Uri targetUri) {
        try {
            if (pdfURI != null) {
                // Copy content from the existing URI
                try (InputStream inputStream = getContentResolver().openInputStream(pdfURI);
                     OutputStream outputStream = getContentResolver().openOutputStream(targetUri)) {

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    Toast.makeText(this, "File saved successfully!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, "Error saving file: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (pdfURL != null) {
                // Copy from the file the viewer downloaded pdfURL to
                try (InputStream inputStream = new FileInputStream(pdfURL_FILE);
                     OutputStream outputStream = getContentResolver().openOutputStream(targetUri)) {

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    Toast.makeText(this, "File saved successfully!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, "Error saving file: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (pdfFILE != null) {
                // Save from a File object
                try (InputStream inputStream = new FileInputStream(pdfFILE);
                     OutputStream outputStream = getContentResolver().openOutputStream(targetUri)) {

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    Toast.makeText(this, "File saved successfully!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, "Error saving file: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (pdfSTREAM != null) {
                // Save from an InputStream
                try (OutputStream outputStream = getContentResolver().openOutputStream(targetUri)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Reads from the current position of the shared stream, so it only copies
                    // bytes that nothing has consumed yet.
                    while ((length = pdfSTREAM.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    Toast.makeText(this, "File saved successfully!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, "Error saving file: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(curActivity, "Oops..Missing File Path", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e){
            e.fillInStackTrace();
            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for the storage permissions without waiting for the answer, then builds the screen in
     * the fixed order that the other methods depend on. Any failure during setup is shown as a
     * toast and the activity stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);

        try{
            String[] perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            if(!hasFilePermission()){
                ActivityCompat.requestPermissions(this, perms, 1);
            }
        } catch (Exception Ex){
            Ex.fillInStackTrace();
        }

        try {
            Binding();

            // curActivity must be assigned before DB_INI and the control loaders, since all of
            // them use it.
            curActivity = this;

            DB_INI();

            // Setting 904 equal to "Y", in any letter case, turns on the secondary display set up
            // on the next line.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");

            SetupSecondaryDisplay();

            loadHeader_Controls();

            loadMain_Controls();
        }
        catch (Exception ex)
        {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        try {
            // On Android 13 and later the system back gesture calls Out, the same as the power
            // button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        PDFViewerActivity.this::Out);
            }
        } catch (Exception Ex) {
            Ex.fillInStackTrace();
        }
    }

    /**
     * Releases the renderer and any open source stream. It stops the network check service when
     * setting 70 is "Y". Each step has its own try so that a failure in one does not skip the
     * others.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try {
            if(pdfView!=null)
                pdfView.closePdfRender();
        } catch (Exception Ex){
            Ex.fillInStackTrace();
        }

        try {
            if(pdfSTREAM!=null)
                pdfSTREAM.close();
        } catch (Exception Ex){
            Ex.fillInStackTrace();
        }

        // Close the network check service
        try {
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                Intent intent = new Intent(this, NetworkCheckService.class);
                stopService(intent);
            }
        } catch (Exception Ex) {
            Ex.fillInStackTrace();
        }
    }
}
