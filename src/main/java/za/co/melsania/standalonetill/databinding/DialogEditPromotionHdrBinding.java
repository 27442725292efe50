/*
 * Binds the widgets of the promotion-header dialog layout. inflate builds the tree from
 * R.layout.dialog_edit_promotion_hdr and passes its root to bind, which looks up each child id and
 * feeds the results to the private constructor. A missing id aborts bind with a
 * NullPointerException naming it, so every field of a returned binding is set; dback and getRoot
 * are the same LinearLayout.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * A view binding implementation for layout/dialog_edit_promotion_hdr.xml.
 */
public final class DialogEditPromotionHdrBinding implements ViewBinding {
  /**
   * The root view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Button widget.
   */
  @NonNull
  public final Button button;

  /**
   * A LinearLayout widget.
   */
  @NonNull
  public final LinearLayout dback;

  /**
   * A Spinner widget.
   */
  @NonNull
  public final Spinner spStatus;

  /**
   * A Spinner widget.
   */
  @NonNull
  public final Spinner spType;

  /**
   * A Spinner widget.
   */
  @NonNull
  public final Spinner spVIPProgressLevel;

  /**
   * A SwitchCompat widget.
   */
  @NonNull
  public final SwitchCompat swtBeesStatus;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtDateFrom;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtDateTo;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtDesc;

  /**
   * Reached only from bind, after each lookup has passed its null check; the references are stored
   * as they are.
   */
  private DialogEditPromotionHdrBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull Spinner spStatus, @NonNull Spinner spType,
      @NonNull Spinner spVIPProgressLevel, @NonNull SwitchCompat swtBeesStatus,
      @NonNull NoImeEditText txtDateFrom, @NonNull NoImeEditText txtDateTo,
      @NonNull NoImeEditText txtDesc) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.spStatus = spStatus;
    this.spType = spType;
    this.spVIPProgressLevel = spVIPProgressLevel;
    this.swtBeesStatus = swtBeesStatus;
    this.txtDateFrom = txtDateFrom;
    this.txtDateTo = txtDateTo;
    this.txtDesc = txtDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditPromotionHdrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditPromotionHdrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root rather than parent, while still using
    // parent for the root's layout params. A true attachToParent then needs a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.dialog_edit_promotion_hdr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditPromotionHdrBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break leaves the failed id here for the message
    // built after the block.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root itself serves as dback. If rootView is not a LinearLayout this cast throws
      // ClassCastException, but only after the button lookup has passed.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.spStatus;
      Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.spType;
      Spinner spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
        break missingId;
      }

      id = R.id.spVIPProgressLevel;
      Spinner spVIPProgressLevel = ViewBindings.findChildViewById(rootView, id);
      if (spVIPProgressLevel == null) {
        break missingId;
      }

      // Declared as SwitchCompat, which does not extend the platform Switch that the debtor dialog
      // uses, so the layout element must be SwitchCompat or a subclass or the assignment throws
      // ClassCastException.
      id = R.id.swtBeesStatus;
      SwitchCompat swtBeesStatus = ViewBindings.findChildViewById(rootView, id);
      if (swtBeesStatus == null) {
        break missingId;
      }

      // Example: if txtDateFrom is absent, id equals R.id.txtDateFrom when this check breaks,
      // txtDateTo and txtDesc are never searched, and the message names txtDateFrom.
      id = R.id.txtDateFrom;
      NoImeEditText txtDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (txtDateFrom == null) {
        break missingId;
      }

      id = R.id.txtDateTo;
      NoImeEditText txtDateTo = ViewBindings.findChildViewById(rootView, id);
      if (txtDateTo == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      return new DialogEditPromotionHdrBinding((LinearLayout) rootView, button, dback, spStatus,
          spType, spVIPProgressLevel, swtBeesStatus, txtDateFrom, txtDateTo, txtDesc);
    }
    // Converts the failed numeric id into its package:id/name form; an id unknown to these
    // resources would make this throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
