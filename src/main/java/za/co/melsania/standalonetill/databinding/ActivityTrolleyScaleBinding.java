/*
 * Binds the activity_trolley_scale layout. inflate builds the view tree and hands it to bind,
 * which finds four descendant views by id in a fixed order and builds the binding only when all of
 * them are present. A missing view stops the lookups at once and raises a NullPointerException
 * naming that id. The root itself must be a RelativeLayout.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class ActivityTrolleyScaleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageMain;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final TextView txtDisplay;

  @NonNull
  public final TextView txtUnits;

  private ActivityTrolleyScaleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageMain, @NonNull LinearLayout pageTop, @NonNull TextView txtDisplay,
      @NonNull TextView txtUnits) {
    this.rootView = rootView;
    this.pageMain = pageMain;
    this.pageTop = pageTop;
    this.txtDisplay = txtDisplay;
    this.txtUnits = txtUnits;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrolleyScaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent only supplies layout params; a true flag then calls
   * addView, which needs a non-null parent.
   */
  @NonNull
  public static ActivityTrolleyScaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_trolley_scale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrolleyScaleBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the failed view; with pageMain present but
    // pageTop absent it holds the pageTop id.
    int id;
    // A break is the only way to reach the error lines after this block; success returns from
    // inside it.
    missingId: {
      id = R.id.pageMain;
      LinearLayout pageMain = ViewBindings.findChildViewById(rootView, id);
      if (pageMain == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.txtDisplay;
      TextView txtDisplay = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplay == null) {
        break missingId;
      }

      id = R.id.txtUnits;
      TextView txtUnits = ViewBindings.findChildViewById(rootView, id);
      if (txtUnits == null) {
        break missingId;
      }

      // The root is cast, not searched by id, so a root that is not a RelativeLayout throws
      // ClassCastException here even after all four lookups passed.
      return new ActivityTrolleyScaleBinding((RelativeLayout) rootView, pageMain, pageTop,
          txtDisplay, txtUnits);
    }
    // Turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
