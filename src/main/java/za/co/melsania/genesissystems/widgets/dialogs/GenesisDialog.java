package za.co.melsania.genesissystems.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import za.co.melsania.genesissystems.R;

/**
 * The app's dialog: every layout shown through it sits in the genesis_dialog frame, whose title
 * bar holds the "title" TextView and the "btnClose" ImageButton that the callers look up. A layout
 * with its own title or btnClose keeps its own, and the frame's one is dropped.
 */
public class GenesisDialog extends Dialog {
    private final int gravity, width, height;

    public GenesisDialog(@NonNull Context context, int gravity) {
        this(context, gravity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public GenesisDialog(@NonNull Context context, int gravity, int w, int h) {
        super(context);
        this.gravity = gravity;
        this.width = w;
        this.height = h;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        View frame = getLayoutInflater().inflate(R.layout.genesis_dialog, null, false);
        ViewGroup body = frame.findViewById(R.id.dialog_body);
        body.addView(getLayoutInflater().inflate(layoutResID, body, false));
        show_frame(frame, body);
    }

    @Override
    public void setContentView(@NonNull View view) {
        View frame = getLayoutInflater().inflate(R.layout.genesis_dialog, null, false);
        ViewGroup body = frame.findViewById(R.id.dialog_body);
        body.addView(view);
        show_frame(frame, body);
    }

    private void show_frame(View frame, ViewGroup body) {
        View header = frame.findViewById(R.id.dialog_header);
        View title = header.findViewById(R.id.title);
        View btnClose = header.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dismiss());
        // The header comes first in the frame, so its ids would hide the layout's own views
        if (body.findViewById(R.id.title) != null) {
            title.setId(View.NO_ID);
            title.setVisibility(View.GONE);
        }
        if (body.findViewById(R.id.btnClose) != null) {
            btnClose.setId(View.NO_ID);
            btnClose.setVisibility(View.GONE);
        }
        if (title.getVisibility() == View.GONE && btnClose.getVisibility() == View.GONE)
            header.setVisibility(View.GONE);
        super.setContentView(frame);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
            window.setGravity(gravity);
        }
    }
}
