/*
 * Wraps the dialog_till_manager layout in seven Buttons, a TextView and the root LinearLayout,
 * which is also exposed as dback. The inflate methods inflate the layout and pass the root to
 * bind. bind resolves the eight children by ID in a fixed order and calls the private constructor
 * only when each is found; otherwise it throws, naming the first ID not found.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogTillManagerBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as LinearLayout because bind casts the inflated root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAutoClose;

  @NonNull
  public final Button btnCloseTilL;

  @NonNull
  public final Button btnCloseTilLBlind;

  @NonNull
  public final Button btnOpenTilL;

  @NonNull
  public final Button btnPickUp;

  @NonNull
  public final Button btnPrintOpenSlip;

  @NonNull
  public final Button btnTillHistory;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView message;

  /**
   * Stores the arguments unchanged; it is private, so bind is the only caller and every argument
   * has passed its null check.
   */
  private DialogTillManagerBinding(@NonNull LinearLayout rootView, @NonNull Button btnAutoClose,
      @NonNull Button btnCloseTilL, @NonNull Button btnCloseTilLBlind, @NonNull Button btnOpenTilL,
      @NonNull Button btnPickUp, @NonNull Button btnPrintOpenSlip, @NonNull Button btnTillHistory,
      @NonNull LinearLayout dback, @NonNull TextView message) {
    this.rootView = rootView;
    this.btnAutoClose = btnAutoClose;
    this.btnCloseTilL = btnCloseTilL;
    this.btnCloseTilLBlind = btnCloseTilLBlind;
    this.btnOpenTilL = btnOpenTilL;
    this.btnPickUp = btnPickUp;
    this.btnPrintOpenSlip = btnPrintOpenSlip;
    this.btnTillHistory = btnTillHistory;
    this.dback = dback;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTillManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTillManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps the inflater's attach flag false so the returned view is the layout root, not the
    // parent, then attaches by hand; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_till_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTillManagerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.btnAutoClose;
      Button btnAutoClose = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoClose == null) {
        break missingId;
      }

      id = R.id.btnCloseTilL;
      Button btnCloseTilL = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTilL == null) {
        break missingId;
      }

      id = R.id.btnCloseTilLBlind;
      Button btnCloseTilLBlind = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTilLBlind == null) {
        break missingId;
      }

      id = R.id.btnOpenTilL;
      Button btnOpenTilL = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenTilL == null) {
        break missingId;
      }

      id = R.id.btnPickUp;
      Button btnPickUp = ViewBindings.findChildViewById(rootView, id);
      if (btnPickUp == null) {
        break missingId;
      }

      id = R.id.btnPrintOpenSlip;
      Button btnPrintOpenSlip = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintOpenSlip == null) {
        break missingId;
      }

      id = R.id.btnTillHistory;
      Button btnTillHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnTillHistory == null) {
        break missingId;
      }

      // The only view not found by ID: the child search does not match the root, so it is cast,
      // and a root of another class throws ClassCastException here.
      LinearLayout dback = (LinearLayout) rootView;

      // Checked last, so a layout lacking only message still runs all seven button lookups before
      // failing.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new DialogTillManagerBinding((LinearLayout) rootView, btnAutoClose, btnCloseTilL,
          btnCloseTilLBlind, btnOpenTilL, btnPickUp, btnPrintOpenSlip, btnTillHistory, dback,
          message);
    }
    // Converts the ID of the failed lookup into its resource name; with btnPickUp absent, id is
    // R.id.btnPickUp when the block breaks, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
