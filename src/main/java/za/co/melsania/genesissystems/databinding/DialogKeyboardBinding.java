/*
 * Holds typed references to every view in the dialog_keyboard layout, so callers can reach each
 * key, the input field and its wrapper without repeated findViewById calls. A caller either
 * inflates the layout through one of the inflate overloads, which hand the new tree to bind, or
 * passes an already inflated tree straight to bind. bind looks up each required child by its
 * resource id and builds an instance only once all of them are found, so every public field is
 * non-null and fixed for the life of the object. The root must be a LinearLayout, and that same
 * root object is exposed both through getRoot and through the dback field.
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
 * Only bind calls the private constructor, so no instance can hold a partly resolved set of views.
 */
public final class DialogKeyboardBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and returned by getRoot; bind stores the same object
   * here and in dback.
   */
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
  public final Button btnA;

  @NonNull
  public final Button btnAt;

  @NonNull
  public final Button btnB;

  @NonNull
  public final ImageButton btnBackspace;

  @NonNull
  public final Button btnC;

  @NonNull
  public final ImageButton btnCaps;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final Button btnComma;

  @NonNull
  public final Button btnD;

  @NonNull
  public final Button btnDash;

  @NonNull
  public final Button btnDot;

  @NonNull
  public final Button btnE;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnF;

  @NonNull
  public final Button btnG;

  @NonNull
  public final Button btnH;

  @NonNull
  public final Button btnI;

  @NonNull
  public final Button btnJ;

  @NonNull
  public final Button btnK;

  @NonNull
  public final Button btnL;

  @NonNull
  public final Button btnM;

  @NonNull
  public final Button btnN;

  @NonNull
  public final Button btnO;

  @NonNull
  public final Button btnP;

  @NonNull
  public final ImageButton btnPaste;

  @NonNull
  public final Button btnQ;

  @NonNull
  public final Button btnR;

  @NonNull
  public final Button btnS;

  @NonNull
  public final Button btnSpacebar;

  @NonNull
  public final ImageButton btnSpecial;

  @NonNull
  public final Button btnT;

  @NonNull
  public final Button btnU;

  @NonNull
  public final Button btnV;

  @NonNull
  public final Button btnW;

  @NonNull
  public final Button btnX;

  @NonNull
  public final Button btnY;

  @NonNull
  public final Button btnZ;

  /**
   * Not looked up as a child: bind sets it to the root view itself, so it is the same LinearLayout
   * that getRoot returns, and changes made through one show on the other.
   */
  @NonNull
  public final LinearLayout dback;

  /**
   * Found by R.id.txtInput; if the layout puts that id on a view that is not a NoImeEditText, the
   * assignment in bind fails with a ClassCastException rather than yielding null.
   */
  @NonNull
  public final NoImeEditText txtInput;

  /**
   * Found by R.id.vwInput, the last view bind checks, so a layout missing both this and an earlier
   * view reports the earlier one.
   */
  @NonNull
  public final TextInputLayout vwInput;

  /**
   * Stores the views exactly as bind found them; the argument order must match the call in bind,
   * because many arguments share the Button type and a swap would still compile and wire the wrong
   * key.
   */
  private DialogKeyboardBinding(@NonNull LinearLayout rootView, @NonNull Button btn0,
      @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4,
      @NonNull Button btn5, @NonNull Button btn6, @NonNull Button btn7, @NonNull Button btn8,
      @NonNull Button btn9, @NonNull Button btnA, @NonNull Button btnAt, @NonNull Button btnB,
      @NonNull ImageButton btnBackspace, @NonNull Button btnC, @NonNull ImageButton btnCaps,
      @NonNull ImageButton btnClear, @NonNull Button btnComma, @NonNull Button btnD,
      @NonNull Button btnDash, @NonNull Button btnDot, @NonNull Button btnE, @NonNull Button btnEnter,
      @NonNull Button btnF, @NonNull Button btnG, @NonNull Button btnH, @NonNull Button btnI,
      @NonNull Button btnJ, @NonNull Button btnK, @NonNull Button btnL, @NonNull Button btnM,
      @NonNull Button btnN, @NonNull Button btnO, @NonNull Button btnP, @NonNull ImageButton btnPaste,
      @NonNull Button btnQ, @NonNull Button btnR, @NonNull Button btnS, @NonNull Button btnSpacebar,
      @NonNull ImageButton btnSpecial, @NonNull Button btnT, @NonNull Button btnU,
      @NonNull Button btnV, @NonNull Button btnW, @NonNull Button btnX, @NonNull Button btnY,
      @NonNull Button btnZ, @NonNull LinearLayout dback, @NonNull NoImeEditText txtInput,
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
    this.btnA = btnA;
    this.btnAt = btnAt;
    this.btnB = btnB;
    this.btnBackspace = btnBackspace;
    this.btnC = btnC;
    this.btnCaps = btnCaps;
    this.btnClear = btnClear;
    this.btnComma = btnComma;
    this.btnD = btnD;
    this.btnDash = btnDash;
    this.btnDot = btnDot;
    this.btnE = btnE;
    this.btnEnter = btnEnter;
    this.btnF = btnF;
    this.btnG = btnG;
    this.btnH = btnH;
    this.btnI = btnI;
    this.btnJ = btnJ;
    this.btnK = btnK;
    this.btnL = btnL;
    this.btnM = btnM;
    this.btnN = btnN;
    this.btnO = btnO;
    this.btnP = btnP;
    this.btnPaste = btnPaste;
    this.btnQ = btnQ;
    this.btnR = btnR;
    this.btnS = btnS;
    this.btnSpacebar = btnSpacebar;
    this.btnSpecial = btnSpecial;
    this.btnT = btnT;
    this.btnU = btnU;
    this.btnV = btnV;
    this.btnW = btnW;
    this.btnX = btnX;
    this.btnY = btnY;
    this.btnZ = btnZ;
    this.dback = dback;
    this.txtInput = txtInput;
    this.vwInput = vwInput;
  }

  /**
   * Returns the narrower LinearLayout type instead of View, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so layout_ attributes on the root are not turned
   * into layout parameters; the caller places the result, for example as dialog content, through
   * getRoot.
   */
  @NonNull
  public static DialogKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater build the root's layout parameters from the layout file
   * even though the tree is not attached at that point; attachToParent true needs a non-null
   * parent, since parent.addView is then called on it.
   */
  @NonNull
  public static DialogKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here whatever attachToParent says, so the view is added in a separate step
    // and bind receives the layout root rather than the parent that inflate would return when
    // attaching.
    View root = inflater.inflate(R.layout.dialog_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view is reported only after the tree has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere; rootView must be the LinearLayout root of
   * dialog_keyboard, because both the returned root and dback are cast from it and any other type
   * throws ClassCastException.
   */
  @NonNull
  public static DialogKeyboardBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // The labelled block gives a single exit for every failed lookup: each break leaves id holding
    // the resource id just tried, and the success path returns from inside the block, so the code
    // after it runs only on failure.
    missingId: {
      // Lookups run in the order shown; if, for example, btn_0 and btn_c are both absent, the
      // first break happens here and the exception names btn_0.
      id = R.id.btn_0;
      // findChildViewById is generic, so the declared type picks the view type; a view with this
      // id that is not a Button causes a ClassCastException here instead of a null result.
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

      id = R.id.btn_a;
      Button btnA = ViewBindings.findChildViewById(rootView, id);
      if (btnA == null) {
        break missingId;
      }

      id = R.id.btn_at;
      Button btnAt = ViewBindings.findChildViewById(rootView, id);
      if (btnAt == null) {
        break missingId;
      }

      id = R.id.btn_b;
      Button btnB = ViewBindings.findChildViewById(rootView, id);
      if (btnB == null) {
        break missingId;
      }

      // Backspace, caps, clear, paste and special are assigned to ImageButton, not Button, so the
      // layout must declare them as image buttons for these assignments to succeed.
      id = R.id.btn_backspace;
      ImageButton btnBackspace = ViewBindings.findChildViewById(rootView, id);
      if (btnBackspace == null) {
        break missingId;
      }

      id = R.id.btn_c;
      Button btnC = ViewBindings.findChildViewById(rootView, id);
      if (btnC == null) {
        break missingId;
      }

      id = R.id.btn_caps;
      ImageButton btnCaps = ViewBindings.findChildViewById(rootView, id);
      if (btnCaps == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_comma;
      Button btnComma = ViewBindings.findChildViewById(rootView, id);
      if (btnComma == null) {
        break missingId;
      }

      id = R.id.btn_d;
      Button btnD = ViewBindings.findChildViewById(rootView, id);
      if (btnD == null) {
        break missingId;
      }

      id = R.id.btn_dash;
      Button btnDash = ViewBindings.findChildViewById(rootView, id);
      if (btnDash == null) {
        break missingId;
      }

      id = R.id.btn_dot;
      Button btnDot = ViewBindings.findChildViewById(rootView, id);
      if (btnDot == null) {
        break missingId;
      }

      id = R.id.btn_e;
      Button btnE = ViewBindings.findChildViewById(rootView, id);
      if (btnE == null) {
        break missingId;
      }

      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btn_f;
      Button btnF = ViewBindings.findChildViewById(rootView, id);
      if (btnF == null) {
        break missingId;
      }

      id = R.id.btn_g;
      Button btnG = ViewBindings.findChildViewById(rootView, id);
      if (btnG == null) {
        break missingId;
      }

      id = R.id.btn_h;
      Button btnH = ViewBindings.findChildViewById(rootView, id);
      if (btnH == null) {
        break missingId;
      }

      id = R.id.btn_i;
      Button btnI = ViewBindings.findChildViewById(rootView, id);
      if (btnI == null) {
        break missingId;
      }

      id = R.id.btn_j;
      Button btnJ = ViewBindings.findChildViewById(rootView, id);
      if (btnJ == null) {
        break missingId;
      }

      id = R.id.btn_k;
      Button btnK = ViewBindings.findChildViewById(rootView, id);
      if (btnK == null) {
        break missingId;
      }

      id = R.id.btn_l;
      Button btnL = ViewBindings.findChildViewById(rootView, id);
      if (btnL == null) {
        break missingId;
      }

      id = R.id.btn_m;
      Button btnM = ViewBindings.findChildViewById(rootView, id);
      if (btnM == null) {
        break missingId;
      }

      id = R.id.btn_n;
      Button btnN = ViewBindings.findChildViewById(rootView, id);
      if (btnN == null) {
        break missingId;
      }

      id = R.id.btn_o;
      Button btnO = ViewBindings.findChildViewById(rootView, id);
      if (btnO == null) {
        break missingId;
      }

      id = R.id.btn_p;
      Button btnP = ViewBindings.findChildViewById(rootView, id);
      if (btnP == null) {
        break missingId;
      }

      id = R.id.btn_paste;
      ImageButton btnPaste = ViewBindings.findChildViewById(rootView, id);
      if (btnPaste == null) {
        break missingId;
      }

      id = R.id.btn_q;
      Button btnQ = ViewBindings.findChildViewById(rootView, id);
      if (btnQ == null) {
        break missingId;
      }

      id = R.id.btn_r;
      Button btnR = ViewBindings.findChildViewById(rootView, id);
      if (btnR == null) {
        break missingId;
      }

      id = R.id.btn_s;
      Button btnS = ViewBindings.findChildViewById(rootView, id);
      if (btnS == null) {
        break missingId;
      }

      id = R.id.btn_spacebar;
      Button btnSpacebar = ViewBindings.findChildViewById(rootView, id);
      if (btnSpacebar == null) {
        break missingId;
      }

      id = R.id.btn_special;
      ImageButton btnSpecial = ViewBindings.findChildViewById(rootView, id);
      if (btnSpecial == null) {
        break missingId;
      }

      id = R.id.btn_t;
      Button btnT = ViewBindings.findChildViewById(rootView, id);
      if (btnT == null) {
        break missingId;
      }

      id = R.id.btn_u;
      Button btnU = ViewBindings.findChildViewById(rootView, id);
      if (btnU == null) {
        break missingId;
      }

      id = R.id.btn_v;
      Button btnV = ViewBindings.findChildViewById(rootView, id);
      if (btnV == null) {
        break missingId;
      }

      id = R.id.btn_w;
      Button btnW = ViewBindings.findChildViewById(rootView, id);
      if (btnW == null) {
        break missingId;
      }

      id = R.id.btn_x;
      Button btnX = ViewBindings.findChildViewById(rootView, id);
      if (btnX == null) {
        break missingId;
      }

      id = R.id.btn_y;
      Button btnY = ViewBindings.findChildViewById(rootView, id);
      if (btnY == null) {
        break missingId;
      }

      id = R.id.btn_z;
      Button btnZ = ViewBindings.findChildViewById(rootView, id);
      if (btnZ == null) {
        break missingId;
      }

      // The root is used as dback without a search or null check; this cast runs before the
      // txtInput lookup, so a root that is not a LinearLayout fails at this line.
      LinearLayout dback = (LinearLayout) rootView;

      // The two input views come last in the check order; with every key present and txtInput
      // absent, id ends as R.id.txtInput and the message names txtInput.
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

      // Reached only when every lookup above returned non-null, which is what lets the constructor
      // parameters and public fields carry @NonNull.
      return new DialogKeyboardBinding((LinearLayout) rootView, btn0, btn1, btn2, btn3, btn4, btn5,
          btn6, btn7, btn8, btn9, btnA, btnAt, btnB, btnBackspace, btnC, btnCaps, btnClear,
          btnComma, btnD, btnDash, btnDot, btnE, btnEnter, btnF, btnG, btnH, btnI, btnJ, btnK,
          btnL, btnM, btnN, btnO, btnP, btnPaste, btnQ, btnR, btnS, btnSpacebar, btnSpecial, btnT,
          btnU, btnV, btnW, btnX, btnY, btnZ, dback, txtInput, vwInput);
    }
    // getResourceName turns the numeric id into its full name, such as
    // za.co.melsania.genesissystems:id/btn_q, so the message names the view as written in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so callers that want to handle a missing
    // view must catch that type rather than an inflation or resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
