/*
 * Shows a title, a total and a picture on a secondary screen as an Android Presentation. onCreate
 * sets the layout, then looks up the three views. Each update method checks its view for null
 * first, so calls made before the presentation is shown are ignored. The picture can come from a
 * Drawable, a Bitmap or a URL that Utils.DisplayImage loads.
 */
package za.co.melsania.genesissystems.views.ui.secondarydisplay;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;

public class TerminalDisplayActivity extends Presentation {
    TextView lblTotal;
    TextView txtTitle;
    ImageView picMain;

    public void updateTitle(Spanned title) {
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    public void updateTotal(Spanned total) {
        if (lblTotal != null) {
            lblTotal.setText(total);
        }
    }

    public void updateImageDrawable(Drawable image) {
        if (picMain != null) {
            picMain.setImageDrawable(image);
        }
    }

    public void updateImageBitmap(Bitmap image) {
        if (picMain != null) {
            picMain.setImageBitmap(image);
        }
    }

    public void updateImageUrl(String url) {
        if (picMain != null) {
            Utils.DisplayImage(getContext(), url, picMain);
        }
    }

    /**
     * display chooses the screen the presentation appears on.
     */
    public TerminalDisplayActivity(@NonNull Context outerContext, @NonNull Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_terminal_display);

        lblTotal = findViewById(R.id.lblTotal);

        txtTitle = findViewById(R.id.txtTitle);

        picMain = findViewById(R.id.picMain);
    }
}
