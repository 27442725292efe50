/*
 * Gives typed, non-null references to the root RelativeLayout and twenty-one child views of the
 * activity_weigh_product layout. Both inflate overloads turn the layout resource into a view tree
 * and hand its root to bind. bind looks up each child by id in a fixed order and only then calls
 * the private constructor, which stores every reference in a final field. Because bind throws at
 * the first absent view, any binding that exists has all fields set. The layout must keep each id,
 * and a view of a different class than its field declares fails with a ClassCastException at its
 * assignment.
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

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

/**
 * Implementing ViewBinding lets shared code reach the root through getRoot without knowing this
 * particular layout.
 */
public final class ActivityWeighProductBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot; it is the same view passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  /**
   * These two fields use the imported material FloatingActionButton. The three sub* fields spell
   * out the clans class by its full name because both classes share a simple name.
   */
  @NonNull
  public final FloatingActionButton btnScaleRestart;

  @NonNull
  public final FloatingActionButton btnScaleStartStop;

  @NonNull
  public final LinearLayout pageDone;

  @NonNull
  public final ScrollView pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final FlowLayout row1;

  /**
   * The layout view behind this id must be the clans widget; a material FloatingActionButton here
   * would fail the cast in bind.
   */
  @NonNull
  public final com.github.clans.fab.FloatingActionButton subResetTare;

  @NonNull
  public final com.github.clans.fab.FloatingActionButton subScaleDevice;

  @NonNull
  public final com.github.clans.fab.FloatingActionButton subSetupTare;

  @NonNull
  public final TextView txtDisplay;

  @NonNull
  public final TextView txtDisplayDevice;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView txtNet;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtTare;

  @NonNull
  public final TextView txtWeight;

  /**
   * FloatingActionMenu comes from the same clans library as the sub* buttons.
   */
  @NonNull
  public final FloatingActionMenu vwActions;

  @NonNull
  public final LinearLayout vwDisplay;

  @NonNull
  public final LinearLayout vwDisplayDevice;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself only copies references and does no checks.
   */
  private ActivityWeighProductBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
                                      @NonNull Button btnDone, @NonNull FloatingActionButton btnScaleRestart,
                                      @NonNull FloatingActionButton btnScaleStartStop,
                                      @NonNull LinearLayout pageDone, @NonNull ScrollView pageSearch,
                                      @NonNull LinearLayout pageTop, @NonNull FlowLayout row1,
                                      @NonNull com.github.clans.fab.FloatingActionButton subResetTare,
                                      @NonNull com.github.clans.fab.FloatingActionButton subScaleDevice,
                                      @NonNull com.github.clans.fab.FloatingActionButton subSetupTare,
                                      @NonNull TextView txtDisplay, @NonNull TextView txtDisplayDevice,
                                      @NonNull TextView txtHeader, @NonNull TextView txtNet,
                                      @NonNull TextView txtStatus, @NonNull TextView txtTare,
                                      @NonNull TextView txtWeight, @NonNull FloatingActionMenu vwActions,
                                      @NonNull LinearLayout vwDisplay,
                                      @NonNull LinearLayout vwDisplayDevice) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnScaleRestart = btnScaleRestart;
    this.btnScaleStartStop = btnScaleStartStop;
    this.pageDone = pageDone;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.row1 = row1;
    this.subResetTare = subResetTare;
    this.subScaleDevice = subScaleDevice;
    this.subSetupTare = subSetupTare;
    this.txtDisplay = txtDisplay;
    this.txtDisplayDevice = txtDisplayDevice;
    this.txtHeader = txtHeader;
    this.txtNet = txtNet;
    this.txtStatus = txtStatus;
    this.txtTare = txtTare;
    this.txtWeight = txtWeight;
    this.vwActions = vwActions;
    this.vwDisplay = vwDisplay;
    this.vwDisplayDevice = vwDisplayDevice;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived LayoutParams and is not attached, so the
   * caller must add getRoot() to a window or container.
   */
  @NonNull
  public static ActivityWeighProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only so the root receives LayoutParams suited to it. Inflating with
   * attachToRoot true would return parent instead of the layout root, and bind would then search
   * from the wrong view. When attachToParent is true, parent must be non-null because addView is
   * called on it.
   */
  @NonNull
  public static ActivityWeighProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_weigh_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so if a view is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  /**
   * Works on any already inflated tree. Each child comes from ViewBindings.findChildViewById,
   * which returns null when no view under rootView has that id.
   */
  @NonNull
  public static ActivityWeighProductBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    // Lookup order decides which id is reported. Example: with btnBack present but btnDone and
    // txtNet missing, id holds R.id.btnDone when the block is left, and only btnDone is named.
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

      id = R.id.btnScaleRestart;
      FloatingActionButton btnScaleRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnScaleRestart == null) {
        break missingId;
      }

      id = R.id.btnScaleStartStop;
      FloatingActionButton btnScaleStartStop = ViewBindings.findChildViewById(rootView, id);
      if (btnScaleStartStop == null) {
        break missingId;
      }

      id = R.id.pageDone;
      LinearLayout pageDone = ViewBindings.findChildViewById(rootView, id);
      if (pageDone == null) {
        break missingId;
      }

      id = R.id.pageSearch;
      ScrollView pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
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

      id = R.id.subResetTare;
      com.github.clans.fab.FloatingActionButton subResetTare = ViewBindings.findChildViewById(rootView, id);
      if (subResetTare == null) {
        break missingId;
      }

      id = R.id.subScaleDevice;
      com.github.clans.fab.FloatingActionButton subScaleDevice = ViewBindings.findChildViewById(rootView, id);
      if (subScaleDevice == null) {
        break missingId;
      }

      id = R.id.subSetupTare;
      com.github.clans.fab.FloatingActionButton subSetupTare = ViewBindings.findChildViewById(rootView, id);
      if (subSetupTare == null) {
        break missingId;
      }

      id = R.id.txtDisplay;
      TextView txtDisplay = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplay == null) {
        break missingId;
      }

      id = R.id.txtDisplayDevice;
      TextView txtDisplayDevice = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplayDevice == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtNet;
      TextView txtNet = ViewBindings.findChildViewById(rootView, id);
      if (txtNet == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtTare;
      TextView txtTare = ViewBindings.findChildViewById(rootView, id);
      if (txtTare == null) {
        break missingId;
      }

      id = R.id.txtWeight;
      TextView txtWeight = ViewBindings.findChildViewById(rootView, id);
      if (txtWeight == null) {
        break missingId;
      }

      id = R.id.vwActions;
      FloatingActionMenu vwActions = ViewBindings.findChildViewById(rootView, id);
      if (vwActions == null) {
        break missingId;
      }

      id = R.id.vwDisplay;
      LinearLayout vwDisplay = ViewBindings.findChildViewById(rootView, id);
      if (vwDisplay == null) {
        break missingId;
      }

      id = R.id.vwDisplayDevice;
      LinearLayout vwDisplayDevice = ViewBindings.findChildViewById(rootView, id);
      if (vwDisplayDevice == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a tree with every id but a different root class
      // fails here with a ClassCastException instead of the missing-view message.
      return new ActivityWeighProductBinding((RelativeLayout) rootView, btnBack, btnDone,
          btnScaleRestart, btnScaleStartStop, pageDone, pageSearch, pageTop, row1, subResetTare,
          subScaleDevice, subSetupTare, txtDisplay, txtDisplayDevice, txtHeader, txtNet, txtStatus,
          txtTare, txtWeight, vwActions, vwDisplay, vwDisplayDevice);
    }
    // Reached only through a break. getResourceName gives the package:type/entry name of the id,
    // which is readable where the raw int is not.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying that name, not as an inflation
    // error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
