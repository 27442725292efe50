/*
 * Wraps the view tree of the fragment_printer_settings layout and gives typed access to three
 * Buttons, two LinearLayouts and a FlowLayout. Callers use inflate, which builds the tree and
 * passes its root to bind. bind is the only caller of the private constructor: it looks up each of
 * the six required children by id and either returns a binding holding all of them or throws,
 * naming the first one it could not find. The fields are final and set once, so the binding keeps
 * the views it found even if the tree is changed later.
 */
package za.co.melsania.genesissystems.databinding;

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

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

public final class FragmentPrinterSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts it to RelativeLayout, so a layout
   * whose root is some other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOkPrinter;

  @NonNull
  public final Button btnOkPrinterParam;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final LinearLayout vwPrinterPNL;

  private FragmentPrinterSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOkPrinter, @NonNull Button btnOkPrinterParam, @NonNull Button btnReset,
      @NonNull LinearLayout pageTop, @NonNull FlowLayout row1, @NonNull LinearLayout vwPrinterPNL) {
    this.rootView = rootView;
    this.btnOkPrinter = btnOkPrinter;
    this.btnOkPrinterParam = btnOkPrinterParam;
    this.btnReset = btnReset;
    this.pageTop = pageTop;
    this.row1 = row1;
    this.vwPrinterPNL = vwPrinterPNL;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to build LayoutParams from, so the root's layout_
    // attributes are dropped. Use the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but always false lets the inflater build matching LayoutParams without
    // attaching the view. Attaching happens below only on request, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_printer_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, carrying its id.
    int id;
    // Lookups run in this fixed order and stop at the first absent view. If btnReset and row1 are
    // both absent, id still holds R.id.btnReset and only that name is reported.
    missingId: {
      id = R.id.btnOkPrinter;
      Button btnOkPrinter = ViewBindings.findChildViewById(rootView, id);
      if (btnOkPrinter == null) {
        break missingId;
      }

      id = R.id.btnOkPrinterParam;
      Button btnOkPrinterParam = ViewBindings.findChildViewById(rootView, id);
      if (btnOkPrinterParam == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.vwPrinterPNL;
      LinearLayout vwPrinterPNL = ViewBindings.findChildViewById(rootView, id);
      if (vwPrinterPNL == null) {
        break missingId;
      }

      return new FragmentPrinterSettingsBinding((RelativeLayout) rootView, btnOkPrinter,
          btnOkPrinterParam, btnReset, pageTop, row1, vwPrinterPNL);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
