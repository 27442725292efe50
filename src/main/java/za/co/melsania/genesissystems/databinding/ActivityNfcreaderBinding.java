/*
 * Gives typed, final references to the activity_nfcreader layout's scrolling main page and top bar
 * under a RelativeLayout root. inflate builds the tree and passes it to bind, or bind wraps an
 * existing tree. The binding is built only when both lookups succeed.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class ActivityNfcreaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView pageMain;

  @NonNull
  public final LinearLayout pageTop;

  private ActivityNfcreaderBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView pageMain,
      @NonNull LinearLayout pageTop) {
    this.rootView = rootView;
    this.pageMain = pageMain;
    this.pageTop = pageTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNfcreaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfcreaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters only. With attachToParent true it must be non-null,
    // because it is added to next.
    View root = inflater.inflate(R.layout.activity_nfcreader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNfcreaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so if pageMain is missing, the break leaves id at
    // R.id.pageMain and pageTop is never looked up. The message then names pageMain.
    missingId: {
      id = R.id.pageMain;
      ScrollView pageMain = ViewBindings.findChildViewById(rootView, id);
      if (pageMain == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      return new ActivityNfcreaderBinding((RelativeLayout) rootView, pageMain, pageTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
