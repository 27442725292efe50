/*
 * Binds the dialog_result_image layout to typed fields: two RelativeLayout containers, five
 * buttons, a NoImeEditText description field and an ImageView. inflate builds the tree from the
 * layout resource and passes the root to bind. bind checks nine child IDs in order, then builds
 * the binding with the root cast to LinearLayout. A missing child ends binding with a
 * NullPointerException carrying that child's resource name.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogResultImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names such as StatusForm and bTop match the view IDs in the layout exactly, including
   * their capitalization.
   */
  @NonNull
  public final RelativeLayout StatusForm;

  @NonNull
  public final RelativeLayout bTop;

  @NonNull
  public final Button btn180;

  @NonNull
  public final Button btn270;

  @NonNull
  public final Button btn90;

  @NonNull
  public final Button btnRecapture;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final NoImeEditText edtDesc;

  @NonNull
  public final ImageView imgFile;

  /**
   * Takes every view already resolved and non-null; bind is the one caller.
   */
  private DialogResultImageBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout StatusForm, @NonNull RelativeLayout bTop, @NonNull Button btn180,
      @NonNull Button btn270, @NonNull Button btn90, @NonNull Button btnRecapture,
      @NonNull Button btnSave, @NonNull NoImeEditText edtDesc, @NonNull ImageView imgFile) {
    this.rootView = rootView;
    this.StatusForm = StatusForm;
    this.bTop = bTop;
    this.btn180 = btn180;
    this.btn270 = btn270;
    this.btn90 = btn90;
    this.btnRecapture = btnRecapture;
    this.btnSave = btnSave;
    this.edtDesc = edtDesc;
    this.imgFile = imgFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResultImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResultImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs layout params here, because attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.dialog_result_image, parent, false);
    // Adding the view requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResultImageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and each one overwrites id first. For example, if btn270 is
    // missing, id ends as R.id.btn270 and btn90 onward are never searched.
    missingId: {
      id = R.id.StatusForm;
      RelativeLayout StatusForm = ViewBindings.findChildViewById(rootView, id);
      if (StatusForm == null) {
        break missingId;
      }

      id = R.id.bTop;
      RelativeLayout bTop = ViewBindings.findChildViewById(rootView, id);
      if (bTop == null) {
        break missingId;
      }

      id = R.id.btn180;
      Button btn180 = ViewBindings.findChildViewById(rootView, id);
      if (btn180 == null) {
        break missingId;
      }

      id = R.id.btn270;
      Button btn270 = ViewBindings.findChildViewById(rootView, id);
      if (btn270 == null) {
        break missingId;
      }

      id = R.id.btn90;
      Button btn90 = ViewBindings.findChildViewById(rootView, id);
      if (btn90 == null) {
        break missingId;
      }

      id = R.id.btnRecapture;
      Button btnRecapture = ViewBindings.findChildViewById(rootView, id);
      if (btnRecapture == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edtDesc;
      NoImeEditText edtDesc = ViewBindings.findChildViewById(rootView, id);
      if (edtDesc == null) {
        break missingId;
      }

      id = R.id.imgFile;
      ImageView imgFile = ViewBindings.findChildViewById(rootView, id);
      if (imgFile == null) {
        break missingId;
      }

      // This layout has no root-alias field, so the root appears only as rootView; the cast fails
      // if the root is not a LinearLayout.
      return new DialogResultImageBinding((LinearLayout) rootView, StatusForm, bTop, btn180, btn270,
          btn90, btnRecapture, btnSave, edtDesc, imgFile);
    }
    // Reached only through a break, so id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
