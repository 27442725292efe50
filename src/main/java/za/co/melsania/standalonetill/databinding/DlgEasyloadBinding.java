/*
 * Gives typed access to the views of the dlg_easyload layout: a submit button, a RelativeLayout
 * header and three NoImeEditText inputs. inflate creates the view tree and passes its root to
 * bind. bind looks up each child by id, then builds an instance whose fields never change. The
 * root LinearLayout is exposed both through getRoot and as dback.
 */
package za.co.melsania.standalonetill.databinding;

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

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DlgEasyloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final NoImeEditText txtAccount;

  @NonNull
  public final NoImeEditText txtAmount;

  @NonNull
  public final NoImeEditText txtRef;

  /**
   * Private, so every instance comes from bind with non-null views.
   */
  private DlgEasyloadBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader,
      @NonNull NoImeEditText txtAccount, @NonNull NoImeEditText txtAmount,
      @NonNull NoImeEditText txtRef) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.txtAccount = txtAccount;
    this.txtAmount = txtAmount;
    this.txtRef = txtRef;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgEasyloadBinding inflate(@NonNull LayoutInflater inflater) {
    // This has the same effect as passing no parent and false for attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgEasyloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent directly. When attachToParent is true, the addView
    // below does the attaching, and parent must not be null.
    View root = inflater.inflate(R.layout.dlg_easyload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgEasyloadBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // There are five lookups, in the order btnSubmit, dlgHeader, txtAccount, txtAmount, txtRef.
    // The first one that returns null ends the block, and later views are not checked.
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // This is the root, cast rather than looked up. A non-LinearLayout root throws
      // ClassCastException here.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      // A view with this id that is not a RelativeLayout fails the assignment's cast instead of
      // returning null.
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.txtAccount;
      NoImeEditText txtAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtAccount == null) {
        break missingId;
      }

      id = R.id.txtAmount;
      NoImeEditText txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txtRef;
      NoImeEditText txtRef = ViewBindings.findChildViewById(rootView, id);
      if (txtRef == null) {
        break missingId;
      }

      return new DlgEasyloadBinding((LinearLayout) rootView, btnSubmit, dback, dlgHeader,
          txtAccount, txtAmount, txtRef);
    }
    // id still holds the lookup that broke out. For example, a missing txtAmount yields a message
    // ending in "id/txtAmount".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
