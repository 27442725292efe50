/*
 * Shows a title and a main image on a separate Display through an Android Presentation. The
 * constructor only ties the window to the given display, and onCreate, which runs when the
 * presentation is first shown, inflates the layout and binds the two views. Until then both view
 * fields are null, so each update method drops any call made before show().
 */
package za.co.melsania.standalonetill.views.ui.secondarydisplays;

import android.app.Presentation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.standalonetill.R;

public class MainDisplayActivity extends Presentation {
    ImageView imgMain;
    TextView lblTitle;

    public void updateTitle(String str){
        if (lblTitle != null)
            lblTitle.setText(str);
    }
    /**
     * The Spanned overload keeps styled text, such as the result of Utils.fromHtml, when it is set
     * on the label.
     */
    public void updateTitle(Spanned str){
        if (lblTitle != null)
            lblTitle.setText(str);
    }
    public void updateImageDrawable(Drawable d){
        if (imgMain != null)
            imgMain.setImageDrawable(d);
    }
    public void updateImageUrl(String url){
        if (imgMain != null)
            Utils.DisplayImage(getContext(), url, imgMain);
    }

    public MainDisplayActivity(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_display);
        lblTitle = findViewById(R.id.lblTitle);
        imgMain = findViewById(R.id.imgMain);
    }
}
