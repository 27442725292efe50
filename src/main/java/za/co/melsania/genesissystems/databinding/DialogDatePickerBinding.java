/*
 * Connects the dialog_date_picker layout, whose root is a RelativeLayout, to typed fields for a
 * button, a DatePicker, a message TextView, a ScrollView body and a header RelativeLayout. The
 * inflate methods build the tree and pass it to bind. bind checks the children in field order and
 * stops at the first one not found, so a returned binding has all six public fields set.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final DatePicker dateMain;

  /**
   * Refers to the root view itself; vwdlgHeader is the separate header RelativeLayout found by ID.
   */
  @NonNull
  public final RelativeLayout dback;

  @NonNull
  public final TextView message;

  @NonNull
  public final ScrollView vwBody;

  @NonNull
  public final RelativeLayout vwdlgHeader;

  /**
   * Private, so bind is the only way to build one and no field can hold null.
   */
  private DialogDatePickerBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull DatePicker dateMain, @NonNull RelativeLayout dback, @NonNull TextView message,
      @NonNull ScrollView vwBody, @NonNull RelativeLayout vwdlgHeader) {
    this.rootView = rootView;
    this.button = button;
    this.dateMain = dateMain;
    this.dback = dback;
    this.message = message;
    this.vwBody = vwBody;
    this.vwdlgHeader = vwdlgHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not turn the root's layout_ attributes into layout
    // parameters; the three-argument form with a parent does.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.dateMain;
      DatePicker dateMain = ViewBindings.findChildViewById(rootView, id);
      if (dateMain == null) {
        break missingId;
      }

      // Cast rather than looked up, so a root of another type throws ClassCastException instead of
      // the missing-ID exception.
      RelativeLayout dback = (RelativeLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.vwBody;
      ScrollView vwBody = ViewBindings.findChildViewById(rootView, id);
      if (vwBody == null) {
        break missingId;
      }

      id = R.id.vwdlgHeader;
      RelativeLayout vwdlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (vwdlgHeader == null) {
        break missingId;
      }

      return new DialogDatePickerBinding((RelativeLayout) rootView, button, dateMain, dback,
          message, vwBody, vwdlgHeader);
    }
    // Because the block exits at the first failure, a layout lacking both message and vwBody
    // reports only message, as a resource name of the form package:id/message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
