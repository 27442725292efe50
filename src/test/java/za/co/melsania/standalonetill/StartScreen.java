package za.co.melsania.standalonetill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import za.co.melsania.standin.ShopServerStandIn;

/**
 * The start (not a test: surefire's default names leave it out of `mvn test`). Starts the shop
 * server stand-in, then LoaderActivity as the launcher would, follows it to the screen it opens,
 * prints what each shows and saves the first screen as target/start-screen.png.
 * Run: mvn -B -q test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        // The port comes from the system property start.port; the default of 0 picks a free port.
        ShopServerStandIn server = new ShopServerStandIn(new File("src/main/assets/db"))
                .start(Integer.getInteger("start.port", 0));
        // the cloud hosts the code names go to the stand-in
        System.setProperty("genesis.cloud.url", "http://127.0.0.1:" + server.port());
        StringBuilder out = new StringBuilder("Shop server stand-in on http://127.0.0.1:" + server.port() + "/\n");
        try {
            // setup() takes the activity through create, start and resume, and makes it visible.
            Activity screen = Robolectric.buildActivity(LoaderActivity.class).setup().get();
            out.append(show(screen));
            // Reading the next started intent consumes it; null means the launcher opened nothing.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The started class is rebuilt by name from the intent and given that intent, so
                // its extras reach the new activity.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                out.append(show(screen));
            }
            // screen holds the followed activity when there was one, and otherwise the launcher.
            out.append(png(screen.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
        System.out.println(out);
    }

    private static String show(Activity activity) {
        StringBuilder b = new StringBuilder("\n== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), b);
        // Only the latest dialog is looked at, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            b.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), b);
        }
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        // A view that is not shown skips its whole subtree, because the recursion below is never
        // reached.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            // An empty EditText is reported by its hint in parentheses.
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) text = "(" + t.getHint() + ")";
            // Buttons are TextViews, so they are caught here and marked with brackets.
            if (!text.isEmpty()) b.append(v instanceof Button ? "[" + text + "]" : text).append("\n");
        } else if (v.isClickable() && v.getContentDescription() != null) {
            b.append("[").append(v.getContentDescription()).append("]\n");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    private static String png(View root) {
        try {
            // Before layout the width or height is zero and createBitmap throws. The catch below
            // turns that, and any native rendering failure, into a note in the report.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start-screen.png");
            try (FileOutputStream os = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            return "\nPNG: " + file.getAbsolutePath() + "\n";
        } catch (Throwable e) {
            return "\nNo PNG (native graphics do not render here): " + e + "\n";
        }
    }
}
