/*
 * Holds typed references to the views of the layout_printer_parameters layout: ten text inputs,
 * four spinners, five switches and two TextInputLayout containers under a LinearLayout root.
 * Callers get an instance either from inflate, which builds the view tree and hands its root to
 * bind, or from bind directly on a tree that already exists. bind looks up every view by its
 * resource id and throws a NullPointerException naming the first id it cannot find, so a binding
 * it returns has every field set. An instance keeps no state beyond these final references.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.R;

public final class LayoutPrinterParametersBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same View object that was passed to
   * bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor, and bind refuses to
   * build a binding with a missing view, so none of these fields is null for the binding's
   * lifetime.
   */
  @NonNull
  public final TextInputEditText edtLinesAtEnd;

  @NonNull
  public final TextInputEditText edtMillimeterFeederEnd;

  @NonNull
  public final TextInputEditText edtPrintCharset;

  @NonNull
  public final TextInputEditText edtPrintingTimeWait;

  @NonNull
  public final TextInputEditText edtReceiptLineChar;

  @NonNull
  public final TextInputEditText edtReceiptTotals;

  @NonNull
  public final TextInputEditText edtSLIPFOOTERText;

  @NonNull
  public final TextInputEditText edtSLIPHeaderText;

  @NonNull
  public final TextInputEditText edtSlipPrinterDpi;

  @NonNull
  public final TextInputEditText edtSlipPrinterWidth;

  @NonNull
  public final Spinner spPrintDensity;

  @NonNull
  public final Spinner spPrintOrientation;

  @NonNull
  public final Spinner spPrinterLanguage;

  @NonNull
  public final Spinner spPrinterMethod;

  @NonNull
  public final Switch swtAddWakeUpCall;

  @NonNull
  public final Switch swtCutReceipt;

  @NonNull
  public final Switch swtUseCashDrawerCMD;

  @NonNull
  public final Switch swtUsePaperCutCMD;

  @NonNull
  public final Switch swtUsePlainPrint;

  /**
   * The two vw fields are TextInputLayout containers, not TextInputEditText, so code that needs
   * the entered text must go through the edt fields instead.
   */
  @NonNull
  public final TextInputLayout vwSlipPrinterDpi;

  @NonNull
  public final TextInputLayout vwSlipPrinterWidth;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument;
   * the constructor itself only stores them.
   */
  private LayoutPrinterParametersBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtLinesAtEnd, @NonNull TextInputEditText edtMillimeterFeederEnd,
      @NonNull TextInputEditText edtPrintCharset, @NonNull TextInputEditText edtPrintingTimeWait,
      @NonNull TextInputEditText edtReceiptLineChar, @NonNull TextInputEditText edtReceiptTotals,
      @NonNull TextInputEditText edtSLIPFOOTERText, @NonNull TextInputEditText edtSLIPHeaderText,
      @NonNull TextInputEditText edtSlipPrinterDpi, @NonNull TextInputEditText edtSlipPrinterWidth,
      @NonNull Spinner spPrintDensity, @NonNull Spinner spPrintOrientation,
      @NonNull Spinner spPrinterLanguage, @NonNull Spinner spPrinterMethod,
      @NonNull Switch swtAddWakeUpCall, @NonNull Switch swtCutReceipt,
      @NonNull Switch swtUseCashDrawerCMD, @NonNull Switch swtUsePaperCutCMD,
      @NonNull Switch swtUsePlainPrint, @NonNull TextInputLayout vwSlipPrinterDpi,
      @NonNull TextInputLayout vwSlipPrinterWidth) {
    this.rootView = rootView;
    this.edtLinesAtEnd = edtLinesAtEnd;
    this.edtMillimeterFeederEnd = edtMillimeterFeederEnd;
    this.edtPrintCharset = edtPrintCharset;
    this.edtPrintingTimeWait = edtPrintingTimeWait;
    this.edtReceiptLineChar = edtReceiptLineChar;
    this.edtReceiptTotals = edtReceiptTotals;
    this.edtSLIPFOOTERText = edtSLIPFOOTERText;
    this.edtSLIPHeaderText = edtSLIPHeaderText;
    this.edtSlipPrinterDpi = edtSlipPrinterDpi;
    this.edtSlipPrinterWidth = edtSlipPrinterWidth;
    this.spPrintDensity = spPrintDensity;
    this.spPrintOrientation = spPrintOrientation;
    this.spPrinterLanguage = spPrinterLanguage;
    this.spPrinterMethod = spPrinterMethod;
    this.swtAddWakeUpCall = swtAddWakeUpCall;
    this.swtCutReceipt = swtCutReceipt;
    this.swtUseCashDrawerCMD = swtUseCashDrawerCMD;
    this.swtUsePaperCutCMD = swtUsePaperCutCMD;
    this.swtUsePlainPrint = swtUsePlainPrint;
    this.vwSlipPrinterDpi = vwSlipPrinterDpi;
    this.vwSlipPrinterWidth = vwSlipPrinterWidth;
  }

  /**
   * Returns the root that was passed to bind; after the one-argument inflate it has no parent
   * until the caller adds it somewhere.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and attachToParent false, so the root is inflated without layout params
   * from any parent and is left detached.
   */
  @NonNull
  public static LayoutPrinterParametersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Hands parent to LayoutInflater only so the root's layout params suit that parent, but always
   * tells it not to attach; attaching is done here with addView, so attachToParent true requires a
   * non-null parent. For example, inflate(inflater, container, false) returns a binding whose root
   * has layout params made for container but is not a child of it.
   */
  @NonNull
  public static LayoutPrinterParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_printer_parameters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup are kept apart so that bind is the single place where the view ids are
    // checked.
    return bind(root);
  }

  /**
   * Accepts a root inflated from layout_printer_parameters, or any LinearLayout whose subtree
   * carries all twenty-one ids; any other view makes it throw.
   */
  @NonNull
  public static LayoutPrinterParametersBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that its last value survives the break and identifies
    // the view that was not found.
    int id;
    // Each lookup assigns id before searching and leaves the block on the first null, so when
    // several views are missing only the earliest in this order is reported. For example, if both
    // edtPrintCharset and spPrinterMethod are absent, the message names edtPrintCharset's id.
    missingId: {
      id = R.id.edtLinesAtEnd;
      TextInputEditText edtLinesAtEnd = ViewBindings.findChildViewById(rootView, id);
      if (edtLinesAtEnd == null) {
        break missingId;
      }

      id = R.id.edtMillimeterFeederEnd;
      TextInputEditText edtMillimeterFeederEnd = ViewBindings.findChildViewById(rootView, id);
      if (edtMillimeterFeederEnd == null) {
        break missingId;
      }

      id = R.id.edtPrintCharset;
      TextInputEditText edtPrintCharset = ViewBindings.findChildViewById(rootView, id);
      if (edtPrintCharset == null) {
        break missingId;
      }

      id = R.id.edtPrintingTimeWait;
      TextInputEditText edtPrintingTimeWait = ViewBindings.findChildViewById(rootView, id);
      if (edtPrintingTimeWait == null) {
        break missingId;
      }

      id = R.id.edtReceiptLineChar;
      TextInputEditText edtReceiptLineChar = ViewBindings.findChildViewById(rootView, id);
      if (edtReceiptLineChar == null) {
        break missingId;
      }

      id = R.id.edtReceiptTotals;
      TextInputEditText edtReceiptTotals = ViewBindings.findChildViewById(rootView, id);
      if (edtReceiptTotals == null) {
        break missingId;
      }

      id = R.id.edtSLIPFOOTERText;
      TextInputEditText edtSLIPFOOTERText = ViewBindings.findChildViewById(rootView, id);
      if (edtSLIPFOOTERText == null) {
        break missingId;
      }

      id = R.id.edtSLIPHeaderText;
      TextInputEditText edtSLIPHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (edtSLIPHeaderText == null) {
        break missingId;
      }

      id = R.id.edtSlipPrinterDpi;
      TextInputEditText edtSlipPrinterDpi = ViewBindings.findChildViewById(rootView, id);
      if (edtSlipPrinterDpi == null) {
        break missingId;
      }

      id = R.id.edtSlipPrinterWidth;
      TextInputEditText edtSlipPrinterWidth = ViewBindings.findChildViewById(rootView, id);
      if (edtSlipPrinterWidth == null) {
        break missingId;
      }

      id = R.id.spPrintDensity;
      Spinner spPrintDensity = ViewBindings.findChildViewById(rootView, id);
      if (spPrintDensity == null) {
        break missingId;
      }

      id = R.id.spPrintOrientation;
      Spinner spPrintOrientation = ViewBindings.findChildViewById(rootView, id);
      if (spPrintOrientation == null) {
        break missingId;
      }

      id = R.id.spPrinterLanguage;
      Spinner spPrinterLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spPrinterLanguage == null) {
        break missingId;
      }

      id = R.id.spPrinterMethod;
      Spinner spPrinterMethod = ViewBindings.findChildViewById(rootView, id);
      if (spPrinterMethod == null) {
        break missingId;
      }

      id = R.id.swtAddWakeUpCall;
      Switch swtAddWakeUpCall = ViewBindings.findChildViewById(rootView, id);
      if (swtAddWakeUpCall == null) {
        break missingId;
      }

      id = R.id.swtCutReceipt;
      Switch swtCutReceipt = ViewBindings.findChildViewById(rootView, id);
      if (swtCutReceipt == null) {
        break missingId;
      }

      id = R.id.swtUseCashDrawerCMD;
      Switch swtUseCashDrawerCMD = ViewBindings.findChildViewById(rootView, id);
      if (swtUseCashDrawerCMD == null) {
        break missingId;
      }

      id = R.id.swtUsePaperCutCMD;
      Switch swtUsePaperCutCMD = ViewBindings.findChildViewById(rootView, id);
      if (swtUsePaperCutCMD == null) {
        break missingId;
      }

      id = R.id.swtUsePlainPrint;
      Switch swtUsePlainPrint = ViewBindings.findChildViewById(rootView, id);
      if (swtUsePlainPrint == null) {
        break missingId;
      }

      id = R.id.vwSlipPrinterDpi;
      TextInputLayout vwSlipPrinterDpi = ViewBindings.findChildViewById(rootView, id);
      if (vwSlipPrinterDpi == null) {
        break missingId;
      }

      id = R.id.vwSlipPrinterWidth;
      TextInputLayout vwSlipPrinterWidth = ViewBindings.findChildViewById(rootView, id);
      if (vwSlipPrinterWidth == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeed; the cast throws ClassCastException if
      // the root view is not a LinearLayout.
      return new LayoutPrinterParametersBinding((LinearLayout) rootView, edtLinesAtEnd,
          edtMillimeterFeederEnd, edtPrintCharset, edtPrintingTimeWait, edtReceiptLineChar,
          edtReceiptTotals, edtSLIPFOOTERText, edtSLIPHeaderText, edtSlipPrinterDpi,
          edtSlipPrinterWidth, spPrintDensity, spPrintOrientation, spPrinterLanguage,
          spPrinterMethod, swtAddWakeUpCall, swtCutReceipt, swtUseCashDrawerCMD, swtUsePaperCutCMD,
          swtUsePlainPrint, vwSlipPrinterDpi, vwSlipPrinterWidth);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so that the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null is what lets every field be declared @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
