/*
 * Drives a Presentation on a second Display with a title, a total and one picture; GlobalTerminal
 * creates it on the display at index 1 of DisplayManager's list. onCreate inflates the layout and
 * binds the three views when the presentation is first shown. Each update method checks its view
 * for null, so updates sent before show() are dropped rather than queued and must be sent again
 * afterwards.
 */
package za.co.melsania.standalonetill.views.ui.secondarydisplays;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.standalonetill.R;

public class TerminalDisplayActivity extends Presentation {
    TextView lblTotal;
    TextView txtTitle;
    ImageView picMain;
    public void updateTitle(Spanned str){
        if (txtTitle != null)
            txtTitle.setText(str);
    }
    public void updateTotal(Spanned str){
        if (lblTotal != null)
            lblTotal.setText(str);
    }
    public void updateImageDrawable(Drawable d){
        if (picMain != null)
            picMain.setImageDrawable(d);
    }
    /**
     * The bitmap, drawable and URL setters all target the same picture view, so whichever runs
     * last decides what is shown.
     */
    public void updateImageBitmap(Bitmap b){
        if (picMain != null)
            picMain.setImageBitmap(b);
    }
    public void updateImageUrl(String url){
        if (picMain != null)
            Utils.DisplayImage(getContext(), url, picMain);
    }

    public TerminalDisplayActivity(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_display);
        lblTotal = findViewById(R.id.lblTotal);
        txtTitle = findViewById(R.id.txtTitle);
        picMain = findViewById(R.id.picMain);
    }
}
