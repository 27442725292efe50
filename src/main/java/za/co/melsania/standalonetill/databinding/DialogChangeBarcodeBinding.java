/*
 * Binds the change-barcode dialog layout: a LinearLayout root with a button, a header
 * RelativeLayout, a message text view and a NoImeEditText code field. inflate builds the view tree
 * and passes its root to bind. bind resolves the four children once by id, in field order, and
 * throws with the resource name of the first one missing.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogChangeBarcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final TextView message;

  @NonNull
  public final NoImeEditText txtCode;

  /**
   * Private, so each instance comes from bind with all four children already found.
   */
  private DialogChangeBarcodeBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull RelativeLayout dlgHeader, @NonNull TextView message,
      @NonNull NoImeEditText txtCode) {
    this.rootView = rootView;
    this.button = button;
    this.dlgHeader = dlgHeader;
    this.message = message;
    this.txtCode = txtCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation; adding is a separate step that
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_change_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeBarcodeBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // If button and dlgHeader are found but message is not, the break leaves id at R.id.message,
    // and txtCode is never searched.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.txtCode;
      NoImeEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException even though all four
      // children were found.
      return new DialogChangeBarcodeBinding((LinearLayout) rootView, button, dlgHeader, message,
          txtCode);
    }
    // Reached only through a break; the message is the fixed prefix plus the resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
