/*
 * Binds the printer-device form inflated from R.layout.layout_printer_device under a LinearLayout
 * root. It exposes eighteen children as public final fields: seven Spinners, two TextInputEditText
 * fields, one TextView and eight container layouts. The inflate overloads inflate and optionally
 * attach the layout, then call bind. bind searches for each child by id in a fixed order and stops
 * at the first one not found, throwing with that id's resource name; otherwise it passes all of
 * them to the private constructor. An instance never changes and refers only to the tree it was
 * built from.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.R;

public final class LayoutPrinterDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Six of the edt fields are Spinner views; only edtPrinterIP and edtPrinterPort are
   * TextInputEditText. Code reading the others must use the Spinner selection API rather than
   * getText.
   */
  @NonNull
  public final Spinner edtBTPrinters;

  @NonNull
  public final Spinner edtCPCLPaperSize;

  @NonNull
  public final Spinner edtCPCLPaperType;

  @NonNull
  public final TextInputEditText edtPrinterIP;

  @NonNull
  public final TextInputEditText edtPrinterPort;

  @NonNull
  public final Spinner edtSerialBaudrate;

  @NonNull
  public final Spinner edtSerialPrinters;

  @NonNull
  public final Spinner edtUSBPrinters;

  @NonNull
  public final TextView lblHumanNotes;

  @NonNull
  public final Spinner spPrinterTypes;

  /**
   * The vw fields are six LinearLayouts and two TextInputLayouts (vwPrinterIP, vwPrinterPort),
   * each resolved by its own id. The binding records no link between a vw view and an edt view.
   */
  @NonNull
  public final LinearLayout vwBTPrinters;

  @NonNull
  public final LinearLayout vwCPCLPaperSize;

  @NonNull
  public final LinearLayout vwCPCLPaperType;

  @NonNull
  public final TextInputLayout vwPrinterIP;

  @NonNull
  public final TextInputLayout vwPrinterPort;

  @NonNull
  public final LinearLayout vwSerialBaudrate;

  @NonNull
  public final LinearLayout vwSerialPrinters;

  @NonNull
  public final LinearLayout vwUSBPrinters;

  /**
   * bind is the sole caller and passes nineteen non-null views, the root first, then the children
   * in field order.
   */
  private LayoutPrinterDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner edtBTPrinters, @NonNull Spinner edtCPCLPaperSize,
      @NonNull Spinner edtCPCLPaperType, @NonNull TextInputEditText edtPrinterIP,
      @NonNull TextInputEditText edtPrinterPort, @NonNull Spinner edtSerialBaudrate,
      @NonNull Spinner edtSerialPrinters, @NonNull Spinner edtUSBPrinters,
      @NonNull TextView lblHumanNotes, @NonNull Spinner spPrinterTypes,
      @NonNull LinearLayout vwBTPrinters, @NonNull LinearLayout vwCPCLPaperSize,
      @NonNull LinearLayout vwCPCLPaperType, @NonNull TextInputLayout vwPrinterIP,
      @NonNull TextInputLayout vwPrinterPort, @NonNull LinearLayout vwSerialBaudrate,
      @NonNull LinearLayout vwSerialPrinters, @NonNull LinearLayout vwUSBPrinters) {
    this.rootView = rootView;
    this.edtBTPrinters = edtBTPrinters;
    this.edtCPCLPaperSize = edtCPCLPaperSize;
    this.edtCPCLPaperType = edtCPCLPaperType;
    this.edtPrinterIP = edtPrinterIP;
    this.edtPrinterPort = edtPrinterPort;
    this.edtSerialBaudrate = edtSerialBaudrate;
    this.edtSerialPrinters = edtSerialPrinters;
    this.edtUSBPrinters = edtUSBPrinters;
    this.lblHumanNotes = lblHumanNotes;
    this.spPrinterTypes = spPrinterTypes;
    this.vwBTPrinters = vwBTPrinters;
    this.vwCPCLPaperSize = vwCPCLPaperSize;
    this.vwCPCLPaperType = vwCPCLPaperType;
    this.vwPrinterIP = vwPrinterIP;
    this.vwPrinterPort = vwPrinterPort;
    this.vwSerialBaudrate = vwSerialBaudrate;
    this.vwSerialPrinters = vwSerialPrinters;
    this.vwUSBPrinters = vwUSBPrinters;
  }

  /**
   * Returns the LinearLayout that bind cast the incoming root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach; the caller must add getRoot() to a container.
   */
  @NonNull
  public static LayoutPrinterDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * unchecked.
   */
  @NonNull
  public static LayoutPrinterDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so parent only shapes the root's layout params; the actual attach
    // happens once, below.
    View root = inflater.inflate(R.layout.layout_printer_device, parent, false);
    if (attachToParent) {
      // Appends the root as parent's last child.
      parent.addView(root);
    }
    // The binding wraps the inflated root whether or not it was attached.
    return bind(root);
  }

  /**
   * Runs eighteen id lookups among rootView's descendants on every call. A view with a matching id
   * but the wrong class fails with a ClassCastException at its assignment, not with the
   * missing-view message.
   */
  @NonNull
  public static LayoutPrinterDeviceBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Each break leaves id at the failed lookup. Example: if edtBTPrinters through edtPrinterPort
    // are all found and edtSerialBaudrate is missing, id is R.id.edtSerialBaudrate, and the later
    // lookups never run.
    missingId: {
      id = R.id.edtBTPrinters;
      Spinner edtBTPrinters = ViewBindings.findChildViewById(rootView, id);
      if (edtBTPrinters == null) {
        break missingId;
      }

      id = R.id.edtCPCLPaperSize;
      Spinner edtCPCLPaperSize = ViewBindings.findChildViewById(rootView, id);
      if (edtCPCLPaperSize == null) {
        break missingId;
      }

      id = R.id.edtCPCLPaperType;
      Spinner edtCPCLPaperType = ViewBindings.findChildViewById(rootView, id);
      if (edtCPCLPaperType == null) {
        break missingId;
      }

      id = R.id.edtPrinterIP;
      TextInputEditText edtPrinterIP = ViewBindings.findChildViewById(rootView, id);
      if (edtPrinterIP == null) {
        break missingId;
      }

      id = R.id.edtPrinterPort;
      TextInputEditText edtPrinterPort = ViewBindings.findChildViewById(rootView, id);
      if (edtPrinterPort == null) {
        break missingId;
      }

      id = R.id.edtSerialBaudrate;
      Spinner edtSerialBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (edtSerialBaudrate == null) {
        break missingId;
      }

      id = R.id.edtSerialPrinters;
      Spinner edtSerialPrinters = ViewBindings.findChildViewById(rootView, id);
      if (edtSerialPrinters == null) {
        break missingId;
      }

      id = R.id.edtUSBPrinters;
      Spinner edtUSBPrinters = ViewBindings.findChildViewById(rootView, id);
      if (edtUSBPrinters == null) {
        break missingId;
      }

      id = R.id.lblHumanNotes;
      TextView lblHumanNotes = ViewBindings.findChildViewById(rootView, id);
      if (lblHumanNotes == null) {
        break missingId;
      }

      id = R.id.spPrinterTypes;
      Spinner spPrinterTypes = ViewBindings.findChildViewById(rootView, id);
      if (spPrinterTypes == null) {
        break missingId;
      }

      id = R.id.vwBTPrinters;
      LinearLayout vwBTPrinters = ViewBindings.findChildViewById(rootView, id);
      if (vwBTPrinters == null) {
        break missingId;
      }

      id = R.id.vwCPCLPaperSize;
      LinearLayout vwCPCLPaperSize = ViewBindings.findChildViewById(rootView, id);
      if (vwCPCLPaperSize == null) {
        break missingId;
      }

      id = R.id.vwCPCLPaperType;
      LinearLayout vwCPCLPaperType = ViewBindings.findChildViewById(rootView, id);
      if (vwCPCLPaperType == null) {
        break missingId;
      }

      id = R.id.vwPrinterIP;
      TextInputLayout vwPrinterIP = ViewBindings.findChildViewById(rootView, id);
      if (vwPrinterIP == null) {
        break missingId;
      }

      id = R.id.vwPrinterPort;
      TextInputLayout vwPrinterPort = ViewBindings.findChildViewById(rootView, id);
      if (vwPrinterPort == null) {
        break missingId;
      }

      id = R.id.vwSerialBaudrate;
      LinearLayout vwSerialBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (vwSerialBaudrate == null) {
        break missingId;
      }

      id = R.id.vwSerialPrinters;
      LinearLayout vwSerialPrinters = ViewBindings.findChildViewById(rootView, id);
      if (vwSerialPrinters == null) {
        break missingId;
      }

      id = R.id.vwUSBPrinters;
      LinearLayout vwUSBPrinters = ViewBindings.findChildViewById(rootView, id);
      if (vwUSBPrinters == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every child was found, so a wrong root type surfaces
      // here as a ClassCastException.
      return new LayoutPrinterDeviceBinding((LinearLayout) rootView, edtBTPrinters,
          edtCPCLPaperSize, edtCPCLPaperType, edtPrinterIP, edtPrinterPort, edtSerialBaudrate,
          edtSerialPrinters, edtUSBPrinters, lblHumanNotes, spPrinterTypes, vwBTPrinters,
          vwCPCLPaperSize, vwCPCLPaperType, vwPrinterIP, vwPrinterPort, vwSerialBaudrate,
          vwSerialPrinters, vwUSBPrinters);
    }
    // Reached only by a break; converts the numeric id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing id, with the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
