/*
 * Exercises the till app's widgets under Robolectric, one behaviour per test: sorting by a table's
 * header, the box button of a recycled GRV trolley row, the barcode processor's callback, turning
 * report HTML into a PDF, and writing through an SMB share. Each test builds the component on the
 * application context and drives it as a user or caller would. Where work is posted to the main
 * looper, the test idles the looper before asserting. The SMB test is the only one that starts an
 * outside process: a local smbd on a free port, stopped in a finally block.
 */
package za.co.melsania.genesissystems.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.componets.tableview.SortableTableView;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SimpleTableDataAdapter;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SimpleTableHeaderAdapter;
import za.co.melsania.genesissystems.widgets.mlkit.barcodescanner.BarcodeScannerProcessor;
import za.co.melsania.genesissystems.widgets.mlkit.vision.GraphicOverlay;
import za.co.melsania.standalonetill.control.Samba2FileSystem;
import za.co.melsania.standalonetill.views.widgets.RecyclerTrolleyGRVAdapter;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Robolectric's application, used by every test as the context for views, adapters and the
     * database.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Texts of one column of the table's data rows, top to bottom. */
    private static String column(SortableTableView<?> table, int column) {
        // Assumes the table's child 0 is the header and child 1 wraps the row container, and that
        // each row is a ViewGroup whose cells are TextViews in column order. For amounts 9.50,
        // 35.00 and 120.00 in column 1 this returns "9.50,35.00,120.00".
        ViewGroup rows = (ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < rows.getChildCount(); r++) {
            text.append(r > 0 ? "," : "").append(((TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(column)).getText());
        }
        return text.toString();
    }

    @Test
    public void sortableTableSortsATappedColumnBothWays() {
        // As ReportsActivity fills its tables: HTML cells, amounts as text.
        SortableTableView<String[]> table = new SortableTableView<>(ctx);
        table.setColumnCount(2);
        table.setHeaderAdapter(new SimpleTableHeaderAdapter(ctx, "Hour", "Amount"));
        // The amount cells carry bold tags, but the expected texts below have none, so the checks
        // need the cell to render the markup rather than show it.
        table.setDataAdapter(new SimpleTableDataAdapter(ctx, new String[][]{
                {"08H00 - 09H00", "<b>9.50</b>"}, {"09H00 - 10H00", "<b>120.00</b>"}, {"10H00 - 11H00", "<b>35.00</b>"}}));
        ViewGroup header = (ViewGroup) table.getChildAt(0);

        // One tap sorts ascending. Compared as strings the order would be 120.00, 35.00, 9.50;
        // compared as numbers it is 9.50, 35.00, 120.00, which is what is asserted.
        header.getChildAt(1).performClick();
        assertEquals("9.50,35.00,120.00", column(table, 1));   // by value, not as text
        // A second tap on the same header reverses the order.
        header.getChildAt(1).performClick();
        assertEquals("120.00,35.00,9.50", column(table, 1));
        // Sorting by hour puts the rows back in input order, so the amount column must read 9.50,
        // 120.00, 35.00 again, which shows that each row's cells travel together.
        header.getChildAt(0).performClick();
        assertEquals("08H00 - 09H00,09H00 - 10H00,10H00 - 11H00", column(table, 0));
        assertEquals("9.50,120.00,35.00", column(table, 1));   // rows move whole
    }

    @Test
    public void grvTrolleyRowReusedForAnotherLineSendsNoBoxCountOfTheFirst() {
        // two received tile lines, as GRVTerminalActivity lists them
        List<STKGRVDETL> lines = new ArrayList<>();
        // Each pair is a stock code and a received quantity, parsed into RECVQTY; both lines are
        // marked as tile items.
        for (String[] l : new String[][]{{"TILE1", "45"}, {"TILE2", "3"}}) {
            STKGRVDETL line = new STKGRVDETL();
            line.CO = "01";
            line.Branch = "B1";
            line.STOCKCODE = l[0];
            line.TileItem = "Y";
            line.RECVQTY = Double.parseDouble(l[1]);
            lines.add(line);
        }
        RecyclerTrolleyGRVAdapter adapter = new RecyclerTrolleyGRVAdapter(ctx, new stockDB(ctx), lines, "E", true, false);
        int[] sent = new int[2];
        adapter.setOnItemClickListener(new RecyclerTrolleyGRVAdapter.ItemClickListener() {
            public void onItemClick(View view, int pos) { }
            public void onInfoClick(View view, int pos) { }
            public void onDeleteClick(View view, int pos) { }
            // Only this callback matters: it records the position and box count that the row hands
            // back, and the test reads them from the array.
            public void onUpdateClick(View view, int pos, double qty, int bx) {
                sent[0] = pos;
                sent[1] = bx;
            }
        });
        // Wraps the app theme around the context the row layout inflates from.
        RecyclerView list = new RecyclerView(new ContextThemeWrapper(ctx, za.co.melsania.standalonetill.R.style.AppTheme));
        list.setLayoutManager(new LinearLayoutManager(ctx));
        // One holder, reused below for both lines as a scrolling list would recycle it.
        RecyclerTrolleyGRVAdapter.CustomViewHolder row = adapter.createViewHolder(list, 0);

        // 4 boxes typed on the first line's row; the row then shows the second line and its box + is tapped
        adapter.bindViewHolder(row, 0);
        // Runs whatever the bind posted to the main thread before the box count is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) row.itemView.findViewById(za.co.melsania.standalonetill.R.id.txtBoxInput)).setText("4");
        // Rebinds the same holder to the second line; the 4 typed for the first line must not
        // survive into it.
        adapter.bindViewHolder(row, 1);
        shadowOf(Looper.getMainLooper()).idle();
        row.itemView.findViewById(za.co.melsania.standalonetill.R.id.btnBoxAdd).performClick();
        // Position 1 and one box: TILE2 started at zero boxes and the tap added one, rather than 5
        // from the stale input.
        assertArrayEquals(new int[]{1, 1}, sent);   // TILE2, 0 boxes plus one
    }

    @Test
    public void barcodeScannerProcessorHandsADecodedBarcodeToItsCaller() {
        // Sets up ML Kit's shared context so that its components can be built under Robolectric.
        MlKitContext.initializeIfNeeded(ctx);
        // Play services' decoder can't run here: the detector's answer stands in for it.
        BarcodeSource source = (BarcodeSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{BarcodeSource.class},
                (p, m, a) -> {
                    // The proxy answers each getter by method name with a fixed EAN-13 product
                    // code and box; any other method returns null.
                    switch (m.getName()) {
                        case "getFormat": return Barcode.FORMAT_EAN_13;
                        case "getValueType": return Barcode.TYPE_PRODUCT;
                        case "getDisplayValue": case "getRawValue": return "6001234567890";
                        case "getBoundingBox": return new Rect(10, 10, 200, 60);
                        default: return null;
                    }
                });
        // Only detectInImage is replaced, so the rest of the processor runs as it does in the app.
        BarcodeScannerProcessor processor = new BarcodeScannerProcessor(ctx, "", null) {
            @Override
            protected Task<List<Barcode>> detectInImage(InputImage image) {
                // An already completed task, so the result listener waits on nothing but the main
                // looper.
                return Tasks.forResult(Collections.singletonList(new Barcode(source)));
            }
        };
        String[] got = new String[3];
        // Records the display value, raw value and format exactly as they are passed to the
        // callback.
        processor.setOnResultCallback((display, raw, format) -> {
            got[0] = display;
            got[1] = raw;
            got[2] = String.valueOf(format);
        });
        processor.processImage(InputImage.fromBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 0), new GraphicOverlay(ctx, null));
        // Idling the main looper runs the task's completion listeners before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("6001234567890", got[0]);
        assertEquals("6001234567890", got[1]);
        assertEquals(String.valueOf(Barcode.FORMAT_EAN_13), got[2]);
        // Stops the processor so it holds nothing over into later tests.
        processor.stop();
    }

    @Test
    public void tillReportHtmlBecomesAPdfWithItsText() throws Exception {
        // Points GENESIS.TEMP_DIR at a fresh directory for the report, and clears CURRENT_USERCODE
        // before the header is built.
        GENESIS.TEMP_DIR = Files.createTempDirectory("pdf").toFile();
        GENESIS.CURRENT_USERCODE = "";
        String body = ReportUtils.Get_FILE_HEADER(new SysBranch("01", "Main Branch"), "Till Report", "Till T01")
                + "<table><tr><th>Tender</th><th>Amount</th></tr><tr><td>CASH</td><td>150.00</td></tr></table>";

        File pdf = ReportUtils.createPdfFromHtml_file(ctx, "TILL", body);

        // Extracts page 1's text. The table row is expected as its two cells separated by a space,
        // hence "CASH 150.00".
        String text = new PdfTextExtractor(new PdfReader(pdf.getAbsolutePath())).getTextFromPage(1);
        for (String s : new String[]{"Main Branch", "Till Report", "Till T01", "CASH 150.00", "Printed "}) {
            // Each failure message carries the full extracted text.
            assertTrue(s + " in " + text, text.contains(s));
        }
    }

    @Test
    public void samba2FileSystemWritesAFileThatReadsBackFromTheShare() throws Exception {
        File dir = Files.createTempDirectory("smb").toFile();
        File share = new File(dir, "labels");
        // mkdir must succeed, and setWritable(true, false) makes the share writable for all users,
        // not only the owner.
        assertTrue(share.mkdir() && share.setWritable(true, false));
        int port;
        // Binding port 0 lets the system pick a free port. The socket closes at once so that smbd
        // can bind that port instead.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String d = dir.getAbsolutePath();
        File conf = new File(dir, "smb.conf");
        try (PrintWriter w = new PrintWriter(conf)) {
            // Every state, lock, cache and log path lives in the temporary directory, so smbd
            // needs none of its system directories. Guest access with force user makes files on
            // the share belong to the user running the test.
            w.println("[global]\nsmb ports = " + port + "\ninterfaces = 127.0.0.1\nbind interfaces only = yes\n"
                    + "private dir = " + d + "\nlock directory = " + d + "\nstate directory = " + d + "\ncache directory = " + d
                    + "\npid directory = " + d + "\nncalrpc dir = " + d + "/ncalrpc\nlog file = " + d + "/log\n"
                    + "load printers = no\ndisable spoolss = yes\nmap to guest = Bad User\nserver role = standalone server\n"
                    + "[labels]\npath = " + share + "\nread only = no\nguest ok = yes\nforce user = " + System.getProperty("user.name"));
        }
        // No --no-process-group: smbd signals its whole process group when it stops.
        Process smbd = new ProcessBuilder("/usr/sbin/smbd", "--foreground", "--configfile=" + conf)
                .redirectErrorStream(true).redirectOutput(new File(dir, "out")).start();
        // The finally block stops smbd and waits for it whether the checks pass or fail.
        try {
            // Polls until smbd accepts a connection: up to 102 tries 100 ms apart, about ten
            // seconds. It fails early with smbd's output if the process exits.
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    if (i > 100 || !smbd.isAlive()) throw new AssertionError("smbd did not start: " + new String(Files.readAllBytes(new File(dir, "out").toPath())));
                    Thread.sleep(100);
                }
            }
            // As StockViewActivity exports the shelf-label files: guest user, host with port.
            Samba2FileSystem samba = new Samba2FileSystem("127.0.0.1:" + port, "", "", "", "labels");
            samba.open();
            // Closing the writer flushes and closes the share's output stream before exists is
            // checked.
            try (OutputStream out = samba.createFile("I1_0001.DAT"); PrintWriter pw = new PrintWriter(out)) {
                pw.write("0001,6001234567890,12.99");
            }
            assertTrue(samba.exists("I1_0001.DAT"));
            assertTrue(!samba.exists("M1_0001.DAT"));
            samba.close();
            // Reads the file straight from the share's directory on disk after close, showing the
            // bytes reached the server unchanged.
            assertEquals("0001,6001234567890,12.99", new String(Files.readAllBytes(new File(share, "I1_0001.DAT").toPath())));

            // The settings test (open, close) fails on a share that isn't there.
            assertThrows(Exception.class, () -> new Samba2FileSystem("127.0.0.1:" + port, "", "", "", "nothere").open());
        } finally {
            smbd.destroy();
            // waitFor lets the process end before the test returns.
            smbd.waitFor();
        }
    }
}
