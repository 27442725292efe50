/*
 * Exposes the views of the dialog_edit_template layout as final typed fields, so callers use them
 * without their own lookups. inflate creates the tree and passes it to bind, and bind can also be
 * called on a tree that already exists. bind finds every required child by id in declared order
 * and only then builds the instance. A missing child instead raises an exception naming the first
 * id not found.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogEditTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button buttonPreview;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final Spinner spDENSITY;

  @NonNull
  public final Spinner spType;

  @NonNull
  public final NoImeEditText txtBody;

  @NonNull
  public final NoImeEditText txtCMX;

  @NonNull
  public final NoImeEditText txtCMY;

  @NonNull
  public final NoImeEditText txtCode;

  @NonNull
  public final NoImeEditText txtDesc;

  @NonNull
  public final TextView vwCMSize;

  /**
   * The constructor is private so that instances come only from bind after all eleven lookups
   * succeed.
   */
  private DialogEditTemplateBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull Button buttonPreview, @NonNull LinearLayout dback, @NonNull Spinner spDENSITY,
      @NonNull Spinner spType, @NonNull NoImeEditText txtBody, @NonNull NoImeEditText txtCMX,
      @NonNull NoImeEditText txtCMY, @NonNull NoImeEditText txtCode, @NonNull NoImeEditText txtDesc,
      @NonNull TextView vwCMSize) {
    this.rootView = rootView;
    this.button = button;
    this.buttonPreview = buttonPreview;
    this.dback = dback;
    this.spDENSITY = spDENSITY;
    this.spType = spType;
    this.txtBody = txtBody;
    this.txtCMX = txtCMX;
    this.txtCMY = txtCMY;
    this.txtCode = txtCode;
    this.txtDesc = txtDesc;
    this.vwCMSize = vwCMSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so its XML layout params are dropped and the caller
    // must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the root that bind needs. The parent, when
    // given, only supplies layout params until addView below attaches it.
    View root = inflater.inflate(R.layout.dialog_edit_template, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTemplateBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. A null result breaks out of this labelled block with id still
    // naming the view that failed, and the code after the block reports it.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonPreview;
      Button buttonPreview = ViewBindings.findChildViewById(rootView, id);
      if (buttonPreview == null) {
        break missingId;
      }

      // The cast is checked only here, after both buttons are found. A root of another type throws
      // ClassCastException.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.spDENSITY;
      Spinner spDENSITY = ViewBindings.findChildViewById(rootView, id);
      if (spDENSITY == null) {
        break missingId;
      }

      id = R.id.spType;
      Spinner spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
        break missingId;
      }

      id = R.id.txtBody;
      NoImeEditText txtBody = ViewBindings.findChildViewById(rootView, id);
      if (txtBody == null) {
        break missingId;
      }

      id = R.id.txtCMX;
      NoImeEditText txtCMX = ViewBindings.findChildViewById(rootView, id);
      if (txtCMX == null) {
        break missingId;
      }

      id = R.id.txtCMY;
      NoImeEditText txtCMY = ViewBindings.findChildViewById(rootView, id);
      if (txtCMY == null) {
        break missingId;
      }

      id = R.id.txtCode;
      NoImeEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      // The field and the id differ in spelling, so this is the one lookup where the id name
      // cannot be read from the field name.
      id = R.id.vwCM_size;
      TextView vwCMSize = ViewBindings.findChildViewById(rootView, id);
      if (vwCMSize == null) {
        break missingId;
      }

      return new DialogEditTemplateBinding((LinearLayout) rootView, button, buttonPreview, dback,
          spDENSITY, spType, txtBody, txtCMX, txtCMY, txtCode, txtDesc, vwCMSize);
    }
    // Resolves the id to a package:id/entry name. For example, a missing preview button is
    // reported by a name ending in id/buttonPreview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
