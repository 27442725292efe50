/*
 * Keeps typed references to the views of the activity_open_till layout. Either inflate overload
 * builds the tree without attaching during inflation and passes the root to bind. bind finds each
 * required child by id in a fixed order. The first miss raises a NullPointerException naming that
 * id; otherwise the private constructor stores every view. The root must be a RelativeLayout and
 * is stored both as rootView and as main.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class ActivityOpenTillBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each view field is final and non-null once constructed, since the constructor is reached only
   * after every lookup succeeds.
   */
  @NonNull
  public final Button btnCashier;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnOpenCashBox;

  @NonNull
  public final ImageView btnPower;

  @NonNull
  public final NoImeEditText edtOpenFloat;

  @NonNull
  public final NoImeEditText edtTillNo;

  /**
   * The root itself, cast in bind rather than looked up; it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView vwNetworkStatus;

  private ActivityOpenTillBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCashier,
      @NonNull Button btnOk, @NonNull Button btnOpenCashBox, @NonNull ImageView btnPower,
      @NonNull NoImeEditText edtOpenFloat, @NonNull NoImeEditText edtTillNo,
      @NonNull RelativeLayout main, @NonNull TextView txtHeader, @NonNull TextView vwNetworkStatus) {
    this.rootView = rootView;
    this.btnCashier = btnCashier;
    this.btnOk = btnOk;
    this.btnOpenCashBox = btnOpenCashBox;
    this.btnPower = btnPower;
    this.edtOpenFloat = edtOpenFloat;
    this.edtTillNo = edtTillNo;
    this.main = main;
    this.txtHeader = txtHeader;
    this.vwNetworkStatus = vwNetworkStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenTillBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root is returned without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenTillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root, not parent; a true flag would
    // hand bind the parent instead.
    View root = inflater.inflate(R.layout.activity_open_till, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenTillBinding bind(@NonNull View rootView) {
    // Any view that is not found jumps out of the block with its id for the error below.
    int id;
    // If btnOpenCashBox is missing, id holds R.id.btnOpenCashBox at the break, and the later
    // lookups, btnPower onward, are skipped.
    missingId: {
      id = R.id.btnCashier;
      Button btnCashier = ViewBindings.findChildViewById(rootView, id);
      if (btnCashier == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnOpenCashBox;
      Button btnOpenCashBox = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCashBox == null) {
        break missingId;
      }

      id = R.id.btnPower;
      ImageView btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.edtOpenFloat;
      NoImeEditText edtOpenFloat = ViewBindings.findChildViewById(rootView, id);
      if (edtOpenFloat == null) {
        break missingId;
      }

      id = R.id.edtTillNo;
      NoImeEditText edtTillNo = ViewBindings.findChildViewById(rootView, id);
      if (edtTillNo == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, before txtHeader and
      // vwNetworkStatus are searched.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      return new ActivityOpenTillBinding((RelativeLayout) rootView, btnCashier, btnOk,
          btnOpenCashBox, btnPower, edtOpenFloat, edtTillNo, main, txtHeader, vwNetworkStatus);
    }
    // Only a break reaches this; getResourceName converts the failing id into package:id/name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
