/*
 * Binds the views of the dialog_edit_diary layout to final typed fields, so callers reach them
 * without their own lookups. inflate builds the view tree and hands it to bind, and callers can
 * also call bind directly on a tree they already have. bind looks up each required child by id in
 * declared order and builds the instance only when every one is present. Otherwise it throws with
 * the name of the first id it could not find.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogEditDiaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final Spinner spModule;

  @NonNull
  public final Switch swtPrivate;

  @NonNull
  public final NoImeEditText txtAccount;

  @NonNull
  public final NoImeEditText txtDueDate;

  @NonNull
  public final NoImeEditText txtNotepad;

  @NonNull
  public final NoImeEditText txtTitle;

  @NonNull
  public final NoImeEditText txtUsercode;

  @NonNull
  public final LinearLayout vwModule;

  /**
   * The constructor is private so that only bind, after all its null checks, can create instances.
   */
  private DialogEditDiaryBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull FlowLayout row1, @NonNull Spinner spModule,
      @NonNull Switch swtPrivate, @NonNull NoImeEditText txtAccount,
      @NonNull NoImeEditText txtDueDate, @NonNull NoImeEditText txtNotepad,
      @NonNull NoImeEditText txtTitle, @NonNull NoImeEditText txtUsercode,
      @NonNull LinearLayout vwModule) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.row1 = row1;
    this.spModule = spModule;
    this.swtPrivate = swtPrivate;
    this.txtAccount = txtAccount;
    this.txtDueDate = txtDueDate;
    this.txtNotepad = txtNotepad;
    this.txtTitle = txtTitle;
    this.txtUsercode = txtUsercode;
    this.vwModule = vwModule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params from the XML are not resolved. The caller
    // attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value the root that bind needs. The
    // parent only supplies layout params, and the addView call below does the attaching.
    View root = inflater.inflate(R.layout.dialog_edit_diary, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditDiaryBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being sought. A null lookup breaks out of this labelled block with id
    // still naming that view, so the code after the block can report it.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast happens after the button check. A non-LinearLayout root whose button is present
      // fails here with ClassCastException.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.spModule;
      Spinner spModule = ViewBindings.findChildViewById(rootView, id);
      if (spModule == null) {
        break missingId;
      }

      id = R.id.swtPrivate;
      Switch swtPrivate = ViewBindings.findChildViewById(rootView, id);
      if (swtPrivate == null) {
        break missingId;
      }

      id = R.id.txtAccount;
      NoImeEditText txtAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtAccount == null) {
        break missingId;
      }

      id = R.id.txtDueDate;
      NoImeEditText txtDueDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDueDate == null) {
        break missingId;
      }

      id = R.id.txtNotepad;
      NoImeEditText txtNotepad = ViewBindings.findChildViewById(rootView, id);
      if (txtNotepad == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      NoImeEditText txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtUsercode;
      NoImeEditText txtUsercode = ViewBindings.findChildViewById(rootView, id);
      if (txtUsercode == null) {
        break missingId;
      }

      id = R.id.vwModule;
      LinearLayout vwModule = ViewBindings.findChildViewById(rootView, id);
      if (vwModule == null) {
        break missingId;
      }

      // This line is reached only when all ten lookups succeeded. Both rootView and dback receive
      // the same root object.
      return new DialogEditDiaryBinding((LinearLayout) rootView, button, dback, row1, spModule,
          swtPrivate, txtAccount, txtDueDate, txtNotepad, txtTitle, txtUsercode, vwModule);
    }
    // Turns the numeric id into a package:id/entry name for the message. For example, a missing
    // txtTitle is reported by a name ending in id/txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
