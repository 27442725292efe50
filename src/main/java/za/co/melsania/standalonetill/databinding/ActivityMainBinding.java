/*
 * Binds the layout R.layout.activity_main and exposes sixteen of its child views as public final
 * fields. These include a RecyclerView and a FlowLayout from the org.apmem layouts library. Both
 * inflate overloads inflate the layout and then call bind, which looks up each child by id in a
 * fixed order. bind builds the object only after all sixteen are found, and otherwise throws a
 * NullPointerException naming the first absent id. getRoot hands back the top-level RelativeLayout
 * the rest of the views live under.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.standalonetill.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badgeCalendar;

  @NonNull
  public final TextView badgeMenu;

  @NonNull
  public final ImageButton btnCalendar;

  @NonNull
  public final Button btnEvents;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final TextView lblVersion;

  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final LinearLayout pgEvents;

  @NonNull
  public final RelativeLayout pgFooter;

  @NonNull
  public final RelativeLayout pgHeader;

  @NonNull
  public final RelativeLayout pgTitle;

  @NonNull
  public final ImageView picMain;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView txtTitle;

  /**
   * Typed as the third-party FlowLayout, so the view with id vwContainer must be that class, or
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final FlowLayout vwContainer;

  @NonNull
  public final TextView vwNetworkStatus;

  /**
   * Private; bind is the single entry point and only calls this once every argument has been found
   * non-null.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView badgeCalendar,
      @NonNull TextView badgeMenu, @NonNull ImageButton btnCalendar, @NonNull Button btnEvents,
      @NonNull ImageButton btnMenu, @NonNull TextView lblVersion, @NonNull RecyclerView lstEvents,
      @NonNull LinearLayout pgEvents, @NonNull RelativeLayout pgFooter,
      @NonNull RelativeLayout pgHeader, @NonNull RelativeLayout pgTitle,
      @NonNull ImageView picMain, @NonNull TextView txtHeader, @NonNull TextView txtTitle,
      @NonNull FlowLayout vwContainer, @NonNull TextView vwNetworkStatus) {
    this.rootView = rootView;
    this.badgeCalendar = badgeCalendar;
    this.badgeMenu = badgeMenu;
    this.btnCalendar = btnCalendar;
    this.btnEvents = btnEvents;
    this.btnMenu = btnMenu;
    this.lblVersion = lblVersion;
    this.lstEvents = lstEvents;
    this.pgEvents = pgEvents;
    this.pgFooter = pgFooter;
    this.pgHeader = pgHeader;
    this.pgTitle = pgTitle;
    this.picMain = picMain;
    this.txtHeader = txtHeader;
    this.txtTitle = txtTitle;
    this.vwContainer = vwContainer;
    this.vwNetworkStatus = vwNetworkStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the root without container-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, since with true it returns the parent instead of the
    // layout's root, and bind needs the root. The parent is still passed so that the root's layout
    // params are built for that container.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is done by hand after inflation; a true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with a single
    // break. A full success returns from inside the block, so the two lines after it run only on
    // failure.
    missingId: {
      id = R.id.badgeCalendar;
      // The generic return is cast to the declared TextView at this assignment. A view of an
      // unrelated class under this id throws ClassCastException instead of the missing-view
      // exception.
      TextView badgeCalendar = ViewBindings.findChildViewById(rootView, id);
      if (badgeCalendar == null) {
        break missingId;
      }

      id = R.id.badgeMenu;
      TextView badgeMenu = ViewBindings.findChildViewById(rootView, id);
      if (badgeMenu == null) {
        break missingId;
      }

      id = R.id.btnCalendar;
      ImageButton btnCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendar == null) {
        break missingId;
      }

      id = R.id.btnEvents;
      Button btnEvents = ViewBindings.findChildViewById(rootView, id);
      if (btnEvents == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.lblVersion;
      TextView lblVersion = ViewBindings.findChildViewById(rootView, id);
      if (lblVersion == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      RecyclerView lstEvents = ViewBindings.findChildViewById(rootView, id);
      if (lstEvents == null) {
        break missingId;
      }

      id = R.id.pgEvents;
      LinearLayout pgEvents = ViewBindings.findChildViewById(rootView, id);
      if (pgEvents == null) {
        break missingId;
      }

      id = R.id.pgFooter;
      RelativeLayout pgFooter = ViewBindings.findChildViewById(rootView, id);
      if (pgFooter == null) {
        break missingId;
      }

      id = R.id.pgHeader;
      RelativeLayout pgHeader = ViewBindings.findChildViewById(rootView, id);
      if (pgHeader == null) {
        break missingId;
      }

      id = R.id.pgTitle;
      RelativeLayout pgTitle = ViewBindings.findChildViewById(rootView, id);
      if (pgTitle == null) {
        break missingId;
      }

      id = R.id.picMain;
      ImageView picMain = ViewBindings.findChildViewById(rootView, id);
      if (picMain == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.vwContainer;
      FlowLayout vwContainer = ViewBindings.findChildViewById(rootView, id);
      if (vwContainer == null) {
        break missingId;
      }

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      // Runs only after all sixteen lookups have succeeded. The root must itself be a
      // RelativeLayout, or this cast throws ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, badgeCalendar, badgeMenu,
          btnCalendar, btnEvents, btnMenu, lblVersion, lstEvents, pgEvents, pgFooter, pgHeader,
          pgTitle, picMain, txtHeader, txtTitle, vwContainer, vwNetworkStatus);
    }
    // For example, if every view through picMain is found but txtHeader is absent, id still equals
    // R.id.txtHeader. The exception text then ends with that id's full resource name, in the form
    // package:id/txtHeader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
