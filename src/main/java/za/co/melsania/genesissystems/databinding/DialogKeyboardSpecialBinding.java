/*
 * Holds typed references to the views of the dialog_keyboard_special layout, so callers reach the
 * keys, the input field and its wrapper without repeated lookups. Both inflate overloads build the
 * view tree and pass it to bind. bind finds each required child by id in a fixed order, then
 * either returns a binding whose fields all point into that one tree or throws on the first id it
 * cannot find. The root LinearLayout is held privately behind getRoot and is also published as
 * dback. Every field is final, so a binding never changes after bind builds it.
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

public final class DialogKeyboardSpecialBinding implements ViewBinding {
  /**
   * Root of the tree that every other field was looked up under; getRoot returns it, and dback
   * holds the very same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAmp;

  @NonNull
  public final Button btnAt;

  @NonNull
  public final Button btnBackslash;

  /**
   * Backspace and clear are typed ImageButton, unlike the other keys, so the views with these ids
   * must be ImageButtons or bind fails with a ClassCastException when it assigns them.
   */
  @NonNull
  public final ImageButton btnBackspace;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnCloseBracket;

  @NonNull
  public final Button btnComma;

  @NonNull
  public final Button btnDollar;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnEqual;

  @NonNull
  public final Button btnExcl;

  @NonNull
  public final Button btnHashtag;

  @NonNull
  public final Button btnLeftAngle;

  @NonNull
  public final Button btnLeftDoubleQuote;

  @NonNull
  public final Button btnMinus;

  @NonNull
  public final Button btnOpenBracket;

  @NonNull
  public final Button btnPerc;

  @NonNull
  public final Button btnPlus;

  @NonNull
  public final Button btnQuestion;

  @NonNull
  public final Button btnRightAngle;

  @NonNull
  public final Button btnRightDoubleQuote;

  @NonNull
  public final Button btnSingleQuote;

  @NonNull
  public final Button btnSlash;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final Button btnTimes;

  @NonNull
  public final Button btnUnderscore;

  /**
   * Filled by casting the root rather than by a lookup, so it always has the root's type and can
   * never be missing on its own.
   */
  @NonNull
  public final LinearLayout dback;

  /**
   * bind requires the view with id txtInput to be a NoImeEditText; any other class fails the
   * assignment with a ClassCastException.
   */
  @NonNull
  public final NoImeEditText txtInput;

  /**
   * Looked up by its own id, separately from txtInput; nothing in bind relates the two.
   */
  @NonNull
  public final TextInputLayout vwInput;

  /**
   * Private, so instances come only from bind, which passes a non-null view from the same tree for
   * every argument.
   */
  private DialogKeyboardSpecialBinding(@NonNull LinearLayout rootView, @NonNull Button btnAmp,
      @NonNull Button btnAt, @NonNull Button btnBackslash, @NonNull ImageButton btnBackspace,
      @NonNull ImageButton btnClear, @NonNull Button btnCloseBracket, @NonNull Button btnComma,
      @NonNull Button btnDollar, @NonNull Button btnEnter, @NonNull Button btnEqual,
      @NonNull Button btnExcl, @NonNull Button btnHashtag, @NonNull Button btnLeftAngle,
      @NonNull Button btnLeftDoubleQuote, @NonNull Button btnMinus, @NonNull Button btnOpenBracket,
      @NonNull Button btnPerc, @NonNull Button btnPlus, @NonNull Button btnQuestion,
      @NonNull Button btnRightAngle, @NonNull Button btnRightDoubleQuote,
      @NonNull Button btnSingleQuote, @NonNull Button btnSlash, @NonNull Button btnStop,
      @NonNull Button btnTimes, @NonNull Button btnUnderscore, @NonNull LinearLayout dback,
      @NonNull NoImeEditText txtInput, @NonNull TextInputLayout vwInput) {
    this.rootView = rootView;
    this.btnAmp = btnAmp;
    this.btnAt = btnAt;
    this.btnBackslash = btnBackslash;
    this.btnBackspace = btnBackspace;
    this.btnClear = btnClear;
    this.btnCloseBracket = btnCloseBracket;
    this.btnComma = btnComma;
    this.btnDollar = btnDollar;
    this.btnEnter = btnEnter;
    this.btnEqual = btnEqual;
    this.btnExcl = btnExcl;
    this.btnHashtag = btnHashtag;
    this.btnLeftAngle = btnLeftAngle;
    this.btnLeftDoubleQuote = btnLeftDoubleQuote;
    this.btnMinus = btnMinus;
    this.btnOpenBracket = btnOpenBracket;
    this.btnPerc = btnPerc;
    this.btnPlus = btnPlus;
    this.btnQuestion = btnQuestion;
    this.btnRightAngle = btnRightAngle;
    this.btnRightDoubleQuote = btnRightDoubleQuote;
    this.btnSingleQuote = btnSingleQuote;
    this.btnSlash = btnSlash;
    this.btnStop = btnStop;
    this.btnTimes = btnTimes;
    this.btnUnderscore = btnUnderscore;
    this.dback = dback;
    this.txtInput = txtInput;
    this.vwInput = vwInput;
  }

  /**
   * Returns the root, the single view a caller adds to the screen to show the whole layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container, and the view stays detached until the caller adds it.
   */
  @NonNull
  public static DialogKeyboardSpecialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root's layout params are built for it; attach
   * is forced to false and the view is added by hand afterwards. This keeps bind receiving the
   * inflated root, whereas an attaching inflate would return the parent. If attachToParent is
   * true, parent must not be null, or addView throws a NullPointerException.
   */
  @NonNull
  public static DialogKeyboardSpecialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_keyboard_special, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated view. rootView must be a LinearLayout, or the final cast throws a
   * ClassCastException, and its descendants must include every id below, each with a matching view
   * class.
   */
  @NonNull
  public static DialogKeyboardSpecialBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so when a break leaves the block it still holds the id that
    // failed.
    int id;
    // This labelled block works as a jump target: any failed lookup breaks out to the throw below,
    // and the block can only end normally through its return.
    missingId: {
      // The lookups run in this order and stop at the first null, so only one missing id is ever
      // reported. For example, if both btn_at and btn_clear are absent, the message names btn_at.
      id = R.id.btn_amp;
      Button btnAmp = ViewBindings.findChildViewById(rootView, id);
      if (btnAmp == null) {
        break missingId;
      }

      id = R.id.btn_at;
      Button btnAt = ViewBindings.findChildViewById(rootView, id);
      if (btnAt == null) {
        break missingId;
      }

      id = R.id.btn_backslash;
      Button btnBackslash = ViewBindings.findChildViewById(rootView, id);
      if (btnBackslash == null) {
        break missingId;
      }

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

      id = R.id.btn_close_bracket;
      Button btnCloseBracket = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseBracket == null) {
        break missingId;
      }

      id = R.id.btn_comma;
      Button btnComma = ViewBindings.findChildViewById(rootView, id);
      if (btnComma == null) {
        break missingId;
      }

      id = R.id.btn_dollar;
      Button btnDollar = ViewBindings.findChildViewById(rootView, id);
      if (btnDollar == null) {
        break missingId;
      }

      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btn_equal;
      Button btnEqual = ViewBindings.findChildViewById(rootView, id);
      if (btnEqual == null) {
        break missingId;
      }

      id = R.id.btn_excl;
      Button btnExcl = ViewBindings.findChildViewById(rootView, id);
      if (btnExcl == null) {
        break missingId;
      }

      id = R.id.btn_hashtag;
      Button btnHashtag = ViewBindings.findChildViewById(rootView, id);
      if (btnHashtag == null) {
        break missingId;
      }

      id = R.id.btn_left_angle;
      Button btnLeftAngle = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftAngle == null) {
        break missingId;
      }

      id = R.id.btn_left_double_quote;
      Button btnLeftDoubleQuote = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftDoubleQuote == null) {
        break missingId;
      }

      id = R.id.btn_minus;
      Button btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btn_open_bracket;
      Button btnOpenBracket = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBracket == null) {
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

      id = R.id.btn_question;
      Button btnQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btnQuestion == null) {
        break missingId;
      }

      id = R.id.btn_right_angle;
      Button btnRightAngle = ViewBindings.findChildViewById(rootView, id);
      if (btnRightAngle == null) {
        break missingId;
      }

      id = R.id.btn_right_double_quote;
      Button btnRightDoubleQuote = ViewBindings.findChildViewById(rootView, id);
      if (btnRightDoubleQuote == null) {
        break missingId;
      }

      id = R.id.btn_single_quote;
      Button btnSingleQuote = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleQuote == null) {
        break missingId;
      }

      id = R.id.btn_slash;
      Button btnSlash = ViewBindings.findChildViewById(rootView, id);
      if (btnSlash == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.btn_times;
      Button btnTimes = ViewBindings.findChildViewById(rootView, id);
      if (btnTimes == null) {
        break missingId;
      }

      id = R.id.btn_underscore;
      Button btnUnderscore = ViewBindings.findChildViewById(rootView, id);
      if (btnUnderscore == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only among the
      // root's children and would never match the root itself.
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

      // Reached only when all 28 lookups succeeded; the root is passed both as rootView and as
      // dback.
      return new DialogKeyboardSpecialBinding((LinearLayout) rootView, btnAmp, btnAt, btnBackslash,
          btnBackspace, btnClear, btnCloseBracket, btnComma, btnDollar, btnEnter, btnEqual,
          btnExcl, btnHashtag, btnLeftAngle, btnLeftDoubleQuote, btnMinus, btnOpenBracket, btnPerc,
          btnPlus, btnQuestion, btnRightAngle, btnRightDoubleQuote, btnSingleQuote, btnSlash,
          btnStop, btnTimes, btnUnderscore, dback, txtInput, vwInput);
    }
    // Turns the failing numeric id into its full resource name, in the form package:type/entry, so
    // the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it reaches the caller through both inflate overloads with no
    // throws clause, and no partly filled binding escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
