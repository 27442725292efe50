/*
 * Holds typed references to the views of the activity_new_grvactivity layout, so callers reach
 * them without repeated lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind looks up each required child by id in a fixed order and calls the private
 * constructor only when all are found. The first lookup that returns null ends the search with a
 * NullPointerException naming that id. The root is cast to RelativeLayout and stored both as
 * rootView and as main.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class ActivityNewGrvactivityBinding implements ViewBinding {
  /**
   * The view that bind received; getRoot returns this same object, which is also the top of the
   * tree that the fields below point into.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is set once in the constructor and is never null, because bind will not
   * build a binding when any lookup fails.
   */
  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView btnPower;

  @NonNull
  public final NoImeEditText edtDocDate;

  @NonNull
  public final NoImeEditText edtDocDriver;

  @NonNull
  public final NoImeEditText edtDocExcl;

  @NonNull
  public final NoImeEditText edtDocIncl;

  @NonNull
  public final NoImeEditText edtDocNo;

  @NonNull
  public final NoImeEditText edtDocRef;

  @NonNull
  public final NoImeEditText edtDocTax;

  @NonNull
  public final NoImeEditText edtDocTruck;

  /**
   * Not looked up by id: bind fills it with the root itself, so main and rootView refer to one
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final Spinner spDocFree;

  @NonNull
  public final Spinner spTAXType;

  @NonNull
  public final Spinner spWH;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView txtNotes;

  @NonNull
  public final TextView vwNetworkStatus;

  /**
   * Private, so bind is the only way to create one, and every argument has already passed its null
   * check.
   */
  private ActivityNewGrvactivityBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOk,
      @NonNull ImageView btnPower, @NonNull NoImeEditText edtDocDate,
      @NonNull NoImeEditText edtDocDriver, @NonNull NoImeEditText edtDocExcl,
      @NonNull NoImeEditText edtDocIncl, @NonNull NoImeEditText edtDocNo,
      @NonNull NoImeEditText edtDocRef, @NonNull NoImeEditText edtDocTax,
      @NonNull NoImeEditText edtDocTruck, @NonNull RelativeLayout main,
      @NonNull Spinner spDocFree, @NonNull Spinner spTAXType, @NonNull Spinner spWH,
      @NonNull TextView txtHeader, @NonNull TextView txtNotes, @NonNull TextView vwNetworkStatus) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnPower = btnPower;
    this.edtDocDate = edtDocDate;
    this.edtDocDriver = edtDocDriver;
    this.edtDocExcl = edtDocExcl;
    this.edtDocIncl = edtDocIncl;
    this.edtDocNo = edtDocNo;
    this.edtDocRef = edtDocRef;
    this.edtDocTax = edtDocTax;
    this.edtDocTruck = edtDocTruck;
    this.main = main;
    this.spDocFree = spDocFree;
    this.spTAXType = spTAXType;
    this.spWH = spWH;
    this.txtHeader = txtHeader;
    this.txtNotes = txtNotes;
    this.vwNetworkStatus = vwNetworkStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewGrvactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewGrvactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that LayoutInflater returns the layout's own root rather
    // than parent, which is the view bind expects; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_new_grvactivity, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewGrvactivityBinding bind(@NonNull View rootView) {
    // Any view that is not found jumps out of the block with its id for the error below.
    int id;
    // Lookups run in source order and stop at the first miss: with btnOk found and btnPower
    // missing, id holds R.id.btnPower at the break, so the error names btnPower and no later view
    // is searched.
    missingId: {
      id = R.id.btnOk;
      // findChildViewById looks below rootView and returns null for an absent id; the result is
      // cast to the declared type on assignment, so a view of another class under this id throws
      // ClassCastException instead.
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnPower;
      ImageView btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.edtDocDate;
      NoImeEditText edtDocDate = ViewBindings.findChildViewById(rootView, id);
      if (edtDocDate == null) {
        break missingId;
      }

      id = R.id.edtDocDriver;
      NoImeEditText edtDocDriver = ViewBindings.findChildViewById(rootView, id);
      if (edtDocDriver == null) {
        break missingId;
      }

      id = R.id.edtDocExcl;
      NoImeEditText edtDocExcl = ViewBindings.findChildViewById(rootView, id);
      if (edtDocExcl == null) {
        break missingId;
      }

      id = R.id.edtDocIncl;
      NoImeEditText edtDocIncl = ViewBindings.findChildViewById(rootView, id);
      if (edtDocIncl == null) {
        break missingId;
      }

      id = R.id.edtDocNo;
      NoImeEditText edtDocNo = ViewBindings.findChildViewById(rootView, id);
      if (edtDocNo == null) {
        break missingId;
      }

      id = R.id.edtDocRef;
      NoImeEditText edtDocRef = ViewBindings.findChildViewById(rootView, id);
      if (edtDocRef == null) {
        break missingId;
      }

      id = R.id.edtDocTax;
      NoImeEditText edtDocTax = ViewBindings.findChildViewById(rootView, id);
      if (edtDocTax == null) {
        break missingId;
      }

      id = R.id.edtDocTruck;
      NoImeEditText edtDocTruck = ViewBindings.findChildViewById(rootView, id);
      if (edtDocTruck == null) {
        break missingId;
      }

      // The root is reused, not searched for; a root of any other type fails here with
      // ClassCastException before the spinner and text lookups.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.spDocFree;
      Spinner spDocFree = ViewBindings.findChildViewById(rootView, id);
      if (spDocFree == null) {
        break missingId;
      }

      id = R.id.spTAXType;
      Spinner spTAXType = ViewBindings.findChildViewById(rootView, id);
      if (spTAXType == null) {
        break missingId;
      }

      id = R.id.spWH;
      Spinner spWH = ViewBindings.findChildViewById(rootView, id);
      if (spWH == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtNotes;
      TextView txtNotes = ViewBindings.findChildViewById(rootView, id);
      if (txtNotes == null) {
        break missingId;
      }

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      return new ActivityNewGrvactivityBinding((RelativeLayout) rootView, btnOk, btnPower,
          edtDocDate, edtDocDriver, edtDocExcl, edtDocIncl, edtDocNo, edtDocRef, edtDocTax,
          edtDocTruck, main, spDocFree, spTAXType, spWH, txtHeader, txtNotes, vwNetworkStatus);
    }
    // Reached only through a break, so id is the id that failed; getResourceName turns it into the
    // package:id/name form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
