/*
 * Shows a title and an image on a secondary screen as an Android Presentation. onCreate sets the
 * layout and looks up both views. Each update method checks its view for null, so calls made
 * before the presentation is shown are ignored. updateImageUrl hands the loading to
 * Utils.DisplayImage.
 */
package za.co.melsania.genesissystems.views.ui.secondarydisplay;

import android.app.Presentation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;

public class SubDisplayActivity extends Presentation {
    TextView lblTitle;
    ImageView imgMain;

    public void updateTitle(String title) {
        if (lblTitle != null) {
            lblTitle.setText(title);
        }
    }

    public void updateTitle(Spanned title) {
        if (lblTitle != null) {
            lblTitle.setText(title);
        }
    }

    public void updateImageDrawable(Drawable image) {
        if (imgMain != null) {
            imgMain.setImageDrawable(image);
        }
    }

    public void updateImageUrl(String url) {
        if (imgMain != null) {
            Utils.DisplayImage(getContext(), url, imgMain);
        }
    }

    /**
     * display chooses the screen the presentation appears on.
     */
    public SubDisplayActivity(@NonNull Context outerContext, @NonNull Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_display);

        lblTitle = this.findViewById(R.id.lblTitle);
        imgMain = this.findViewById(R.id.imgMain);
    }
}
