/*
 * Wraps the fragment_scanner_settings view tree: sixteen required children made up of two Buttons,
 * three TextInputEditTexts, three TextInputLayouts, five Switches, a Spinner, a LinearLayout and a
 * FlowLayout. inflate turns the layout into views and passes the root to bind. bind resolves every
 * child by id in declaration order and then calls the private constructor with all of them. The
 * first lookup that returns null stops the sequence, and its resource name goes into the
 * NullPointerException message. The fields are final, so a caller reads and writes widget state
 * through them but cannot replace a view.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

public final class FragmentScannerSettingsBinding implements ViewBinding {
  /**
   * RelativeLayout root returned by getRoot. The other views are found beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOkScanner;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final TextInputEditText edtFocusDelay;

  @NonNull
  public final TextInputEditText edtFormats;

  @NonNull
  public final TextInputEditText edtScannerCaption;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final Spinner spScannerType;

  @NonNull
  public final Switch swtContinuousScan;

  @NonNull
  public final Switch swtScannerFlash;

  @NonNull
  public final Switch swtScannerOrientationLocked;

  @NonNull
  public final Switch swtScannerSound;

  @NonNull
  public final Switch swtUseTerminalScanner;

  @NonNull
  public final TextInputLayout vwFocusDelay;

  @NonNull
  public final TextInputLayout vwFormats;

  @NonNull
  public final TextInputLayout vwScannerCaption;

  /**
   * Private. Only bind calls it, after every argument has passed a null check, so callers never
   * see a partly filled binding.
   */
  private FragmentScannerSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOkScanner, @NonNull Button btnReset,
      @NonNull TextInputEditText edtFocusDelay, @NonNull TextInputEditText edtFormats,
      @NonNull TextInputEditText edtScannerCaption, @NonNull LinearLayout pageTop,
      @NonNull FlowLayout row1, @NonNull Spinner spScannerType,
      @NonNull Switch swtContinuousScan, @NonNull Switch swtScannerFlash,
      @NonNull Switch swtScannerOrientationLocked, @NonNull Switch swtScannerSound,
      @NonNull Switch swtUseTerminalScanner, @NonNull TextInputLayout vwFocusDelay,
      @NonNull TextInputLayout vwFormats, @NonNull TextInputLayout vwScannerCaption) {
    this.rootView = rootView;
    this.btnOkScanner = btnOkScanner;
    this.btnReset = btnReset;
    this.edtFocusDelay = edtFocusDelay;
    this.edtFormats = edtFormats;
    this.edtScannerCaption = edtScannerCaption;
    this.pageTop = pageTop;
    this.row1 = row1;
    this.spScannerType = spScannerType;
    this.swtContinuousScan = swtContinuousScan;
    this.swtScannerFlash = swtScannerFlash;
    this.swtScannerOrientationLocked = swtScannerOrientationLocked;
    this.swtScannerSound = swtScannerSound;
    this.swtUseTerminalScanner = swtUseTerminalScanner;
    this.vwFocusDelay = vwFocusDelay;
    this.vwFormats = vwFormats;
    this.vwScannerCaption = vwScannerCaption;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScannerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation. The root's layout_ attributes are not turned into
    // LayoutParams, because there is no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScannerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams while the false flag defers attaching. bind then searches
    // this layout's root and not the container, which would be the root if the inflater attached
    // it.
    View root = inflater.inflate(R.layout.fragment_scanner_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScannerSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, carrying its id.
    int id;
    // Sixteen lookups run in the order below. If both spScannerType and vwFormats are absent, the
    // message names spScannerType, because it is looked up first.
    missingId: {
      // The resource id is btnOk_Scanner while the field is btnOkScanner. An error for this view
      // names btnOk_Scanner, so search the layout by that spelling.
      id = R.id.btnOk_Scanner;
      Button btnOkScanner = ViewBindings.findChildViewById(rootView, id);
      if (btnOkScanner == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.edtFocusDelay;
      TextInputEditText edtFocusDelay = ViewBindings.findChildViewById(rootView, id);
      if (edtFocusDelay == null) {
        break missingId;
      }

      id = R.id.edtFormats;
      TextInputEditText edtFormats = ViewBindings.findChildViewById(rootView, id);
      if (edtFormats == null) {
        break missingId;
      }

      id = R.id.edtScannerCaption;
      TextInputEditText edtScannerCaption = ViewBindings.findChildViewById(rootView, id);
      if (edtScannerCaption == null) {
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

      // Spinner is android.widget.Spinner. bind only checks that the view exists; entries and
      // selection are left to the caller.
      id = R.id.spScannerType;
      Spinner spScannerType = ViewBindings.findChildViewById(rootView, id);
      if (spScannerType == null) {
        break missingId;
      }

      // The five Switch lookups are separate checks, so a layout that drops any one of them fails
      // to bind as a whole.
      id = R.id.swtContinuousScan;
      Switch swtContinuousScan = ViewBindings.findChildViewById(rootView, id);
      if (swtContinuousScan == null) {
        break missingId;
      }

      id = R.id.swtScannerFlash;
      Switch swtScannerFlash = ViewBindings.findChildViewById(rootView, id);
      if (swtScannerFlash == null) {
        break missingId;
      }

      id = R.id.swtScannerOrientationLocked;
      Switch swtScannerOrientationLocked = ViewBindings.findChildViewById(rootView, id);
      if (swtScannerOrientationLocked == null) {
        break missingId;
      }

      id = R.id.swtScannerSound;
      Switch swtScannerSound = ViewBindings.findChildViewById(rootView, id);
      if (swtScannerSound == null) {
        break missingId;
      }

      id = R.id.swtUseTerminalScanner;
      Switch swtUseTerminalScanner = ViewBindings.findChildViewById(rootView, id);
      if (swtUseTerminalScanner == null) {
        break missingId;
      }

      // Each TextInputLayout is checked on its own. Finding edtFocusDelay does not imply
      // vwFocusDelay was found, and either one missing stops the bind.
      id = R.id.vwFocusDelay;
      TextInputLayout vwFocusDelay = ViewBindings.findChildViewById(rootView, id);
      if (vwFocusDelay == null) {
        break missingId;
      }

      id = R.id.vwFormats;
      TextInputLayout vwFormats = ViewBindings.findChildViewById(rootView, id);
      if (vwFormats == null) {
        break missingId;
      }

      id = R.id.vwScannerCaption;
      TextInputLayout vwScannerCaption = ViewBindings.findChildViewById(rootView, id);
      if (vwScannerCaption == null) {
        break missingId;
      }

      // The cast of rootView runs last. A root that is not a RelativeLayout passes all sixteen
      // child checks and then fails here with a ClassCastException.
      return new FragmentScannerSettingsBinding((RelativeLayout) rootView, btnOkScanner, btnReset,
          edtFocusDelay, edtFormats, edtScannerCaption, pageTop, row1, spScannerType,
          swtContinuousScan, swtScannerFlash, swtScannerOrientationLocked, swtScannerSound,
          swtUseTerminalScanner, vwFocusDelay, vwFormats, vwScannerCaption);
    }
    // Only reached by a break, so id holds the R.id value of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
