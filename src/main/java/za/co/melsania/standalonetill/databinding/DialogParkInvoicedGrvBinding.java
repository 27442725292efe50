/*
 * Binds the dialog_park_invoiced_grv layout to typed fields: the button, the dlgHeader header, two
 * SwitchCompat toggles and six NoImeEditText inputs. Callers use inflate to create the tree or
 * bind to wrap one that already exists. Both paths reach the same checks in bind, which looks up
 * each required ID in order and throws on the first one missing. Every field is final and set once
 * by the private constructor, so each field always refers to a view in the bound tree.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogParkInvoicedGrvBinding implements ViewBinding {
  /**
   * The view passed to bind; getRoot returns it, and dback holds the same reference.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  /**
   * The root cast to RelativeLayout, not a child found by ID, so it is identical to getRoot().
   */
  @NonNull
  public final RelativeLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  /**
   * The two switches are androidx SwitchCompat. bind casts the views at these IDs to that class,
   * so a plain android.widget.Switch there throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat swtBackground;

  @NonNull
  public final SwitchCompat swtEnroll;

  @NonNull
  public final NoImeEditText txtAccount;

  @NonNull
  public final NoImeEditText txtGenesisBranch;

  @NonNull
  public final NoImeEditText txtGenesisCO;

  @NonNull
  public final NoImeEditText txtGenesisClient;

  @NonNull
  public final NoImeEditText txtGenesisShopCode;

  @NonNull
  public final NoImeEditText txtInvoiceNum;

  private DialogParkInvoicedGrvBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull RelativeLayout dback, @NonNull RelativeLayout dlgHeader,
      @NonNull SwitchCompat swtBackground, @NonNull SwitchCompat swtEnroll,
      @NonNull NoImeEditText txtAccount, @NonNull NoImeEditText txtGenesisBranch,
      @NonNull NoImeEditText txtGenesisCO, @NonNull NoImeEditText txtGenesisClient,
      @NonNull NoImeEditText txtGenesisShopCode, @NonNull NoImeEditText txtInvoiceNum) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.swtBackground = swtBackground;
    this.swtEnroll = swtEnroll;
    this.txtAccount = txtAccount;
    this.txtGenesisBranch = txtGenesisBranch;
    this.txtGenesisCO = txtGenesisCO;
    this.txtGenesisClient = txtGenesisClient;
    this.txtGenesisShopCode = txtGenesisShopCode;
    this.txtInvoiceNum = txtInvoiceNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogParkInvoicedGrvBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach; the caller must put getRoot() into a dialog or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogParkInvoicedGrvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflate call so the addView below decides attaching on its
    // own. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_park_invoiced_grv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required ID missing from the inflated layout surfaces here as the exception thrown by
    // bind.
    return bind(root);
  }

  @NonNull
  public static DialogParkInvoicedGrvBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      // Lookups run in a fixed order, from button through txtInvoiceNum. Each result is cast to
      // its variable's type, so a view of the wrong class fails here with ClassCastException
      // rather than being reported as missing.
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails at this cast before dlgHeader is looked up.
      RelativeLayout dback = (RelativeLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.swtBackground;
      SwitchCompat swtBackground = ViewBindings.findChildViewById(rootView, id);
      if (swtBackground == null) {
        break missingId;
      }

      id = R.id.swtEnroll;
      SwitchCompat swtEnroll = ViewBindings.findChildViewById(rootView, id);
      if (swtEnroll == null) {
        break missingId;
      }

      id = R.id.txtAccount;
      NoImeEditText txtAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtAccount == null) {
        break missingId;
      }

      // The four txtGenesis* inputs are checked in this order: Branch, CO, Client, ShopCode. This
      // order decides which one is reported when more than one is absent.
      id = R.id.txtGenesisBranch;
      NoImeEditText txtGenesisBranch = ViewBindings.findChildViewById(rootView, id);
      if (txtGenesisBranch == null) {
        break missingId;
      }

      id = R.id.txtGenesisCO;
      NoImeEditText txtGenesisCO = ViewBindings.findChildViewById(rootView, id);
      if (txtGenesisCO == null) {
        break missingId;
      }

      id = R.id.txtGenesisClient;
      NoImeEditText txtGenesisClient = ViewBindings.findChildViewById(rootView, id);
      if (txtGenesisClient == null) {
        break missingId;
      }

      id = R.id.txtGenesisShopCode;
      NoImeEditText txtGenesisShopCode = ViewBindings.findChildViewById(rootView, id);
      if (txtGenesisShopCode == null) {
        break missingId;
      }

      id = R.id.txtInvoiceNum;
      NoImeEditText txtInvoiceNum = ViewBindings.findChildViewById(rootView, id);
      if (txtInvoiceNum == null) {
        break missingId;
      }

      return new DialogParkInvoicedGrvBinding((RelativeLayout) rootView, button, dback, dlgHeader,
          swtBackground, swtEnroll, txtAccount, txtGenesisBranch, txtGenesisCO, txtGenesisClient,
          txtGenesisShopCode, txtInvoiceNum);
    }
    // id still holds the ID whose lookup failed. If everything up to txtGenesisShopCode is found
    // but txtInvoiceNum is not, the message names txtInvoiceNum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
