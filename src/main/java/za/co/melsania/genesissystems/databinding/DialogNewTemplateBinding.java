/*
 * Binds dialog_new_template: a RelativeLayout root plus the RelativeLayout bTop, the LinearLayout
 * bFoot and two Buttons, btnManual and btnSelectFile. inflate creates the tree, and bind resolves
 * the four children by id in order, from bFoot to btnSelectFile, throwing on the first absent one.
 * dback is not looked up but is the root itself, so dback and getRoot return the same object.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogNewTemplateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bFoot;

  @NonNull
  public final RelativeLayout bTop;

  @NonNull
  public final Button btnManual;

  @NonNull
  public final Button btnSelectFile;

  /**
   * Holds the same RelativeLayout as rootView, so any change made through dback is a change to the
   * root.
   */
  @NonNull
  public final RelativeLayout dback;

  private DialogNewTemplateBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bFoot,
      @NonNull RelativeLayout bTop, @NonNull Button btnManual, @NonNull Button btnSelectFile,
      @NonNull RelativeLayout dback) {
    this.rootView = rootView;
    this.bFoot = bFoot;
    this.bTop = bTop;
    this.btnManual = btnManual;
    this.btnSelectFile = btnSelectFile;
    this.dback = dback;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent only to build layout params, then attaches with addView; a null parent with
   * attachToParent true throws a NullPointerException.
   */
  @NonNull
  public static DialogNewTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_new_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a RelativeLayout root, both for dback and for the final cast; any other root class
   * throws a ClassCastException once all four lookups succeed.
   */
  @NonNull
  public static DialogNewTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both bFoot and btnManual are missing, only bFoot is reported, since the first failed
      // lookup ends the search.
      id = R.id.bFoot;
      LinearLayout bFoot = ViewBindings.findChildViewById(rootView, id);
      if (bFoot == null) {
        break missingId;
      }

      id = R.id.bTop;
      RelativeLayout bTop = ViewBindings.findChildViewById(rootView, id);
      if (bTop == null) {
        break missingId;
      }

      id = R.id.btnManual;
      Button btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnSelectFile;
      Button btnSelectFile = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectFile == null) {
        break missingId;
      }

      // Taken by cast because findChildViewById searches only below the root, so this field cannot
      // be missing.
      RelativeLayout dback = (RelativeLayout) rootView;

      return new DialogNewTemplateBinding((RelativeLayout) rootView, bFoot, bTop, btnManual,
          btnSelectFile, dback);
    }
    // Resolves the stored failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
