/*
 * Gives typed, final references to the 21 views of the activity_my_store layout: four buttons,
 * three page containers, a header TextView and thirteen NoImeEditText fields. inflate builds the
 * tree from the layout and hands it to bind, or bind wraps a tree the caller already has. bind
 * resolves the views one by one in a fixed order and builds the binding only after every lookup
 * succeeds. The first view not found ends in a NullPointerException that names its resource.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class ActivityMyStoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnMapLocation;

  @NonNull
  public final Button btnMyLocation;

  @NonNull
  public final LinearLayout pageDone;

  /**
   * pageSearch here is a ScrollView, and the layout must give that ID a ScrollView, since the
   * lookup in bind assigns to this type.
   */
  @NonNull
  public final ScrollView pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final NoImeEditText txtAddress1;

  @NonNull
  public final NoImeEditText txtAddress2;

  @NonNull
  public final NoImeEditText txtAddress3;

  @NonNull
  public final NoImeEditText txtAddress4;

  @NonNull
  public final NoImeEditText txtEmail;

  @NonNull
  public final NoImeEditText txtGenChatCo;

  /**
   * txtHeader is a plain TextView, the only text field not typed as NoImeEditText.
   */
  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final NoImeEditText txtLatitude;

  @NonNull
  public final NoImeEditText txtLongitude;

  @NonNull
  public final NoImeEditText txtName;

  @NonNull
  public final NoImeEditText txtPhone;

  @NonNull
  public final NoImeEditText txtRegNo;

  @NonNull
  public final NoImeEditText txtShortname;

  @NonNull
  public final NoImeEditText txtVATNo;

  /**
   * Thirteen parameters share the NoImeEditText type, so a swapped argument in the call from bind
   * would still compile and bind the wrong view to a field.
   */
  private ActivityMyStoreBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnDone, @NonNull Button btnMapLocation, @NonNull Button btnMyLocation,
      @NonNull LinearLayout pageDone, @NonNull ScrollView pageSearch,
      @NonNull LinearLayout pageTop, @NonNull NoImeEditText txtAddress1,
      @NonNull NoImeEditText txtAddress2, @NonNull NoImeEditText txtAddress3,
      @NonNull NoImeEditText txtAddress4, @NonNull NoImeEditText txtEmail,
      @NonNull NoImeEditText txtGenChatCo, @NonNull TextView txtHeader,
      @NonNull NoImeEditText txtLatitude, @NonNull NoImeEditText txtLongitude,
      @NonNull NoImeEditText txtName, @NonNull NoImeEditText txtPhone,
      @NonNull NoImeEditText txtRegNo, @NonNull NoImeEditText txtShortname,
      @NonNull NoImeEditText txtVATNo) {
    // The fields are final and set once here, so a binding always refers to the views of the one
    // tree it was built from.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnMapLocation = btnMapLocation;
    this.btnMyLocation = btnMyLocation;
    this.pageDone = pageDone;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.txtAddress1 = txtAddress1;
    this.txtAddress2 = txtAddress2;
    this.txtAddress3 = txtAddress3;
    this.txtAddress4 = txtAddress4;
    this.txtEmail = txtEmail;
    this.txtGenChatCo = txtGenChatCo;
    this.txtHeader = txtHeader;
    this.txtLatitude = txtLatitude;
    this.txtLongitude = txtLongitude;
    this.txtName = txtName;
    this.txtPhone = txtPhone;
    this.txtRegNo = txtRegNo;
    this.txtShortname = txtShortname;
    this.txtVATNo = txtVATNo;
  }

  /**
   * The return type is RelativeLayout rather than View, a covariant override of
   * ViewBinding.getRoot, so callers can use layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only, and attaching happens next, so
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_my_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyStoreBinding bind(@NonNull View rootView) {
    int id;
    // Twenty-one lookups run in the order below, each storing its ID first, and any miss breaks
    // out with id naming that view. For example, if txtEmail is absent, the four buttons, three
    // containers and four address fields before it were found, the nine after it are never looked
    // up, and the message names txtEmail.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnMapLocation;
      Button btnMapLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMapLocation == null) {
        break missingId;
      }

      id = R.id.btnMyLocation;
      Button btnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMyLocation == null) {
        break missingId;
      }

      id = R.id.pageDone;
      LinearLayout pageDone = ViewBindings.findChildViewById(rootView, id);
      if (pageDone == null) {
        break missingId;
      }

      id = R.id.pageSearch;
      // A view found under this ID that is not a ScrollView throws ClassCastException at this
      // assignment rather than taking the missing-ID path.
      ScrollView pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.txtAddress1;
      NoImeEditText txtAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress1 == null) {
        break missingId;
      }

      id = R.id.txtAddress2;
      NoImeEditText txtAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress2 == null) {
        break missingId;
      }

      id = R.id.txtAddress3;
      NoImeEditText txtAddress3 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress3 == null) {
        break missingId;
      }

      id = R.id.txtAddress4;
      NoImeEditText txtAddress4 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress4 == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      NoImeEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtGenChatCo;
      NoImeEditText txtGenChatCo = ViewBindings.findChildViewById(rootView, id);
      if (txtGenChatCo == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtLatitude;
      NoImeEditText txtLatitude = ViewBindings.findChildViewById(rootView, id);
      if (txtLatitude == null) {
        break missingId;
      }

      id = R.id.txtLongitude;
      NoImeEditText txtLongitude = ViewBindings.findChildViewById(rootView, id);
      if (txtLongitude == null) {
        break missingId;
      }

      id = R.id.txtName;
      NoImeEditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      NoImeEditText txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txtRegNo;
      NoImeEditText txtRegNo = ViewBindings.findChildViewById(rootView, id);
      if (txtRegNo == null) {
        break missingId;
      }

      id = R.id.txtShortname;
      NoImeEditText txtShortname = ViewBindings.findChildViewById(rootView, id);
      if (txtShortname == null) {
        break missingId;
      }

      id = R.id.txtVATNo;
      NoImeEditText txtVATNo = ViewBindings.findChildViewById(rootView, id);
      if (txtVATNo == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded. The root must be a RelativeLayout, or the cast
      // throws ClassCastException.
      return new ActivityMyStoreBinding((RelativeLayout) rootView, btnBack, btnDone, btnMapLocation,
          btnMyLocation, pageDone, pageSearch, pageTop, txtAddress1, txtAddress2, txtAddress3,
          txtAddress4, txtEmail, txtGenChatCo, txtHeader, txtLatitude, txtLongitude, txtName,
          txtPhone, txtRegNo, txtShortname, txtVATNo);
    }
    // The message holds the full resource name of the first view not found, read from id as the
    // break left it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
