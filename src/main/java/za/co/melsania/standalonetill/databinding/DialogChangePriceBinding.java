/*
 * Binds the dialog_change_price layout to typed fields, so callers reach its labels, spinners,
 * NoImeEditText inputs and TextInputLayout wrappers without repeated id lookups. Both inflate
 * overloads inflate the layout and pass the root to bind. A caller that already has the inflated
 * root can call bind directly. bind resolves each child id in turn and calls the private
 * constructor only after all of them are found, so a returned binding never holds a null view. The
 * root is stored twice: once as the private rootView returned by getRoot, and once as the public
 * dback field.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * All fields are final and set once by the constructor, so a binding always refers to the one view
 * tree it was built from.
 */
public final class DialogChangePriceBinding implements ViewBinding {
  /**
   * The layout root; bind passes the same object as dback, so getRoot() and dback are one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Not looked up by id: bind fills this by casting the root view itself.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final TextView lblPriceCode;

  @NonNull
  public final TextView lblPriceRule;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spPriceCode;

  @NonNull
  public final Spinner spPriceRule;

  @NonNull
  public final NoImeEditText txtDEFGP;

  @NonNull
  public final NoImeEditText txtDEFMUP;

  @NonNull
  public final NoImeEditText txtExcl;

  @NonNull
  public final NoImeEditText txtGP;

  @NonNull
  public final NoImeEditText txtIncl;

  @NonNull
  public final NoImeEditText txtMUP;

  @NonNull
  public final TextInputLayout vwDEFGP;

  @NonNull
  public final TextInputLayout vwDEFMUP;

  @NonNull
  public final TextInputLayout vwGP;

  @NonNull
  public final TextInputLayout vwMUP;

  @NonNull
  public final LinearLayout vwPriceRule;

  /**
   * Private so that instances come only from bind, after every view has been checked for null.
   */
  private DialogChangePriceBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader,
      @NonNull TextView lblPriceCode, @NonNull TextView lblPriceRule, @NonNull TextView message,
      @NonNull Spinner spPriceCode, @NonNull Spinner spPriceRule, @NonNull NoImeEditText txtDEFGP,
      @NonNull NoImeEditText txtDEFMUP, @NonNull NoImeEditText txtExcl, @NonNull NoImeEditText txtGP,
      @NonNull NoImeEditText txtIncl, @NonNull NoImeEditText txtMUP,
      @NonNull TextInputLayout vwDEFGP, @NonNull TextInputLayout vwDEFMUP,
      @NonNull TextInputLayout vwGP, @NonNull TextInputLayout vwMUP,
      @NonNull LinearLayout vwPriceRule) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.lblPriceCode = lblPriceCode;
    this.lblPriceRule = lblPriceRule;
    this.message = message;
    this.spPriceCode = spPriceCode;
    this.spPriceRule = spPriceRule;
    this.txtDEFGP = txtDEFGP;
    this.txtDEFMUP = txtDEFMUP;
    this.txtExcl = txtExcl;
    this.txtGP = txtGP;
    this.txtIncl = txtIncl;
    this.txtMUP = txtMUP;
    this.vwDEFGP = vwDEFGP;
    this.vwDEFMUP = vwDEFMUP;
    this.vwGP = vwGP;
    this.vwMUP = vwMUP;
    this.vwPriceRule = vwPriceRule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attach, so the root's layout_ attributes have no container
   * to resolve against and the view is returned detached.
   */
  @NonNull
  public static DialogChangePriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangePriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built for it, but attach is always
    // false here. Attaching is done by hand below, so the returned view is the inflated root
    // rather than parent.
    View root = inflater.inflate(R.layout.dialog_change_price, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast instead of returning a partial binding: ids are checked in a fixed order, and the
   * first one not found is the one reported.
   */
  @NonNull
  public static DialogChangePriceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // id is set before each lookup, so when a break leaves this block it still holds the id that
    // failed.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast, not searched. A root that is not a LinearLayout throws
      // ClassCastException here, but only after the button check has passed.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.lblPriceCode;
      TextView lblPriceCode = ViewBindings.findChildViewById(rootView, id);
      if (lblPriceCode == null) {
        break missingId;
      }

      id = R.id.lblPriceRule;
      TextView lblPriceRule = ViewBindings.findChildViewById(rootView, id);
      if (lblPriceRule == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.spPriceCode;
      Spinner spPriceCode = ViewBindings.findChildViewById(rootView, id);
      if (spPriceCode == null) {
        break missingId;
      }

      id = R.id.spPriceRule;
      Spinner spPriceRule = ViewBindings.findChildViewById(rootView, id);
      if (spPriceRule == null) {
        break missingId;
      }

      id = R.id.txtDEFGP;
      NoImeEditText txtDEFGP = ViewBindings.findChildViewById(rootView, id);
      if (txtDEFGP == null) {
        break missingId;
      }

      id = R.id.txtDEFMUP;
      NoImeEditText txtDEFMUP = ViewBindings.findChildViewById(rootView, id);
      if (txtDEFMUP == null) {
        break missingId;
      }

      id = R.id.txtExcl;
      NoImeEditText txtExcl = ViewBindings.findChildViewById(rootView, id);
      if (txtExcl == null) {
        break missingId;
      }

      id = R.id.txtGP;
      NoImeEditText txtGP = ViewBindings.findChildViewById(rootView, id);
      if (txtGP == null) {
        break missingId;
      }

      // Worked example: if every lookup through txtGP succeeds but txtIncl is absent, the block is
      // left here with id equal to R.id.txtIncl. The exception text then ends with that id's full
      // resource name, in the package:id/txtIncl form.
      id = R.id.txtIncl;
      NoImeEditText txtIncl = ViewBindings.findChildViewById(rootView, id);
      if (txtIncl == null) {
        break missingId;
      }

      id = R.id.txtMUP;
      NoImeEditText txtMUP = ViewBindings.findChildViewById(rootView, id);
      if (txtMUP == null) {
        break missingId;
      }

      id = R.id.vwDEFGP;
      TextInputLayout vwDEFGP = ViewBindings.findChildViewById(rootView, id);
      if (vwDEFGP == null) {
        break missingId;
      }

      id = R.id.vwDEFMUP;
      TextInputLayout vwDEFMUP = ViewBindings.findChildViewById(rootView, id);
      if (vwDEFMUP == null) {
        break missingId;
      }

      id = R.id.vwGP;
      TextInputLayout vwGP = ViewBindings.findChildViewById(rootView, id);
      if (vwGP == null) {
        break missingId;
      }

      id = R.id.vwMUP;
      TextInputLayout vwMUP = ViewBindings.findChildViewById(rootView, id);
      if (vwMUP == null) {
        break missingId;
      }

      id = R.id.vwPriceRule;
      LinearLayout vwPriceRule = ViewBindings.findChildViewById(rootView, id);
      if (vwPriceRule == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The root is cast again for the rootView
      // field, which gives the same object as dback.
      return new DialogChangePriceBinding((LinearLayout) rootView, button, dback, dlgHeader,
          lblPriceCode, lblPriceRule, message, spPriceCode, spPriceRule, txtDEFGP, txtDEFMUP,
          txtExcl, txtGP, txtIncl, txtMUP, vwDEFGP, vwDEFMUP, vwGP, vwMUP, vwPriceRule);
    }
    // Turns the failing numeric id back into its resource name, so the message names the view that
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
