/*
 * Binds the views of the activity_web layout to typed fields, including a WebView and a
 * NoImeEditText. inflate builds the layout and passes its root to bind. bind looks up the required
 * children in turn and throws with the resource name of the first one missing. pageFULL is not
 * looked up; it is the root itself, so it and getRoot return the same object.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actBar;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnForward;

  @NonNull
  public final NoImeEditText edtURL;

  @NonNull
  public final RelativeLayout pageFULL;

  @NonNull
  public final RelativeLayout pageToolbar;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this, once every looked-up view is non-null; rootView and pageFULL receive the
   * same reference.
   */
  private ActivityWebBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout actBar,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnForward, @NonNull NoImeEditText edtURL,
      @NonNull RelativeLayout pageFULL, @NonNull RelativeLayout pageToolbar,
      @NonNull LinearLayout pageTop, @NonNull WebView webView) {
    this.rootView = rootView;
    this.actBar = actBar;
    this.btnBack = btnBack;
    this.btnForward = btnForward;
    this.edtURL = edtURL;
    this.pageFULL = pageFULL;
    this.pageToolbar = pageToolbar;
    this.pageTop = pageTop;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only provides layout parameters, and addView
    // below performs the single attachment.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    // A null parent combined with true fails at addView, so attachment requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Set before each search so that a break leaves it naming the view that was not found.
    int id;
    missingId: {
      id = R.id.actBar;
      LinearLayout actBar = ViewBindings.findChildViewById(rootView, id);
      if (actBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnForward;
      ImageButton btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.edtURL;
      NoImeEditText edtURL = ViewBindings.findChildViewById(rootView, id);
      if (edtURL == null) {
        break missingId;
      }

      // pageFULL is the root view, so no child lookup or null check applies; this cast also runs
      // before the remaining lookups, so a root that is not a RelativeLayout fails here before
      // pageToolbar is checked.
      RelativeLayout pageFULL = (RelativeLayout) rootView;

      id = R.id.pageToolbar;
      RelativeLayout pageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pageToolbar == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebBinding((RelativeLayout) rootView, actBar, btnBack, btnForward, edtURL,
          pageFULL, pageToolbar, pageTop, webView);
    }
    // Example: if webView is absent, id is R.id.webView and the message ends with a name of the
    // form package:id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
