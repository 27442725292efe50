/*
 * Gives typed access to the views of the dialog_keyboard_number layout: digit keys, arithmetic and
 * percent keys, edit keys, the input field and its wrapper. The inflate overloads create the tree
 * and pass it to bind, which resolves each child by id and builds the object only when all of them
 * exist, so every public field is non-null. The root must be a LinearLayout and is exposed twice,
 * through getRoot and through dback.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

/**
 * Instances come only from bind, which the inflate overloads also use, so a partly filled binding
 * never exists.
 */
public final class DialogKeyboardNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btn0;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final Button btn5;

  @NonNull
  public final Button btn6;

  @NonNull
  public final Button btn7;

  @NonNull
  public final Button btn8;

  @NonNull
  public final Button btn9;

  @NonNull
  public final ImageButton btnBackspace;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnDiv;

  @NonNull
  public final Button btnDot;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnMinus;

  @NonNull
  public final Button btnPerc;

  @NonNull
  public final Button btnPlus;

  @NonNull
  public final Button btnTimes;

  /**
   * Set by bind to the root view itself rather than found by id, so it is the object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final NoImeEditText txtInput;

  @NonNull
  public final TextInputLayout vwInput;

  /**
   * Argument order must match the call in bind; most parameters are Button, so a swap would
   * compile and wire the wrong key.
   */
  private DialogKeyboardNumberBinding(@NonNull LinearLayout rootView, @NonNull Button btn0,
      @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4,
      @NonNull Button btn5, @NonNull Button btn6, @NonNull Button btn7, @NonNull Button btn8,
      @NonNull Button btn9, @NonNull ImageButton btnBackspace, @NonNull ImageButton btnClear,
      @NonNull Button btnDiv, @NonNull Button btnDot, @NonNull Button btnEnter,
      @NonNull Button btnMinus, @NonNull Button btnPerc, @NonNull Button btnPlus,
      @NonNull Button btnTimes, @NonNull LinearLayout dback, @NonNull NoImeEditText txtInput,
      @NonNull TextInputLayout vwInput) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnBackspace = btnBackspace;
    this.btnClear = btnClear;
    this.btnDiv = btnDiv;
    this.btnDot = btnDot;
    this.btnEnter = btnEnter;
    this.btnMinus = btnMinus;
    this.btnPerc = btnPerc;
    this.btnPlus = btnPlus;
    this.btnTimes = btnTimes;
    this.dback = dback;
    this.txtInput = txtInput;
    this.vwInput = vwInput;
  }

  /**
   * The covariant LinearLayout return type saves callers a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so layout_ attributes on the root are not turned into layout parameters;
   * the caller places the view, for example as dialog content, through getRoot.
   */
  @NonNull
  public static DialogKeyboardNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is called on it.
   */
  @NonNull
  public static DialogKeyboardNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the returned view is the layout root that bind
    // expects and not the parent.
    View root = inflater.inflate(R.layout.dialog_keyboard_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere; rootView must be a LinearLayout, since it is cast
   * for both the root and dback.
   */
  @NonNull
  public static DialogKeyboardNumberBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Every break leaves id at the lookup that failed; the success path returns inside the block,
    // so the lines after it run only on a missing view.
    missingId: {
      id = R.id.btn_0;
      // The declared type selects the view type; a view with this id that is not a Button raises a
      // ClassCastException rather than returning null.
      Button btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn_1;
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn_2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn_3;
      Button btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn_4;
      Button btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn_5;
      Button btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn_6;
      Button btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn_7;
      Button btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn_8;
      Button btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn_9;
      Button btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      // Backspace and clear are assigned to ImageButton in this layout, unlike the other keys, so
      // the layout must declare them as image buttons.
      id = R.id.btn_backspace;
      ImageButton btnBackspace = ViewBindings.findChildViewById(rootView, id);
      if (btnBackspace == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      // If, say, btn_div and btn_times are both missing, this check breaks first and the message
      // names btn_div.
      id = R.id.btn_div;
      Button btnDiv = ViewBindings.findChildViewById(rootView, id);
      if (btnDiv == null) {
        break missingId;
      }

      id = R.id.btn_dot;
      Button btnDot = ViewBindings.findChildViewById(rootView, id);
      if (btnDot == null) {
        break missingId;
      }

      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btn_minus;
      Button btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btn_perc;
      Button btnPerc = ViewBindings.findChildViewById(rootView, id);
      if (btnPerc == null) {
        break missingId;
      }

      id = R.id.btn_plus;
      Button btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.btn_times;
      Button btnTimes = ViewBindings.findChildViewById(rootView, id);
      if (btnTimes == null) {
        break missingId;
      }

      // Takes the root without a search; this cast runs before the txtInput lookup, so a root of
      // another type fails at this line.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.txtInput;
      NoImeEditText txtInput = ViewBindings.findChildViewById(rootView, id);
      if (txtInput == null) {
        break missingId;
      }

      id = R.id.vwInput;
      TextInputLayout vwInput = ViewBindings.findChildViewById(rootView, id);
      if (vwInput == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which backs the @NonNull on the
      // constructor parameters and fields.
      return new DialogKeyboardNumberBinding((LinearLayout) rootView, btn0, btn1, btn2, btn3, btn4,
          btn5, btn6, btn7, btn8, btn9, btnBackspace, btnClear, btnDiv, btnDot, btnEnter, btnMinus,
          btnPerc, btnPlus, btnTimes, dback, txtInput, vwInput);
    }
    // The message gives the full resource name, such as
    // za.co.melsania.genesissystems:id/btn_perc, rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a missing view must catch NullPointerException, the type thrown
    // here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
