/*
 * Binds the PDF viewer layout's views to typed fields: two Material FloatingActionButtons, a
 * LinearLayout and a PdfRendererView. inflate inflates the layout detached, attaches it only on
 * request, and then calls bind. bind finds the four children by id in order and throws with the
 * first missing view's resource name.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rajat.pdfviewer.PdfRendererView;

import za.co.melsania.genesissystems.R;

/**
 * A binding exists only after bind has found all four children, so none of its public fields is
 * ever null.
 */
public final class ActivityPdfviewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton btnSave;

  @NonNull
  public final FloatingActionButton btnShare;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final PdfRendererView pdfView;

  /**
   * Only bind calls this, after checking each view it passes.
   */
  private ActivityPdfviewerBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton btnSave, @NonNull FloatingActionButton btnShare,
      @NonNull LinearLayout pageTop, @NonNull PdfRendererView pdfView) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.pageTop = pageTop;
    this.pdfView = pdfView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfviewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfviewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout root itself; the parent
    // only provides layout params.
    View root = inflater.inflate(R.layout.activity_pdfviewer, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfviewerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the throw, leaving id set to the view that was not found.
    missingId: {
      id = R.id.btnSave;
      FloatingActionButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      FloatingActionButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PdfRendererView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind on a root of another type throws
      // ClassCastException here.
      return new ActivityPdfviewerBinding((RelativeLayout) rootView, btnSave, btnShare, pageTop,
          pdfView);
    }
    // Resolves the numeric id to its package:type/entry resource name so the exception names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
