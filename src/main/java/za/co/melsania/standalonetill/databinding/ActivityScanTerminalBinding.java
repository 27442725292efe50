/*
 * Binds the activity_scan_terminal layout to typed final fields. The tree holds a camera preview,
 * a graphic overlay, a swipe-to-refresh container with a RecyclerView, and several buttons and
 * text views. inflate builds the tree and hands its root to bind, which resolves fifteen child
 * views by id in a fixed order and builds the binding only after all of them are found. No field
 * holds the root itself, so getRoot is the only way to reach the top RelativeLayout. Any id absent
 * from the inflated tree ends bind with an exception naming that id.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.mlkit.vision.CameraSourcePreview;
import za.co.melsania.genesissystems.widgets.mlkit.vision.GraphicOverlay;
import za.co.melsania.standalonetill.R;

/**
 * Every view field is final and set once by the private constructor, so callers can read the views
 * but cannot swap one after binding.
 */
public final class ActivityScanTerminalBinding implements ViewBinding {
  /**
   * Top RelativeLayout of the inflated tree. bind casts its argument to this type, so the root
   * passed in must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnEdit;

  /**
   * graphicOverlay and previewView come from ids written with underscores, graphic_overlay and
   * preview_view. The field names therefore differ from the resource names an error message would
   * show.
   */
  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final LinearLayout pageDone;

  @NonNull
  public final LinearLayout pageSearch;

  @NonNull
  public final RelativeLayout pageTop;

  @NonNull
  public final CameraSourcePreview previewView;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView txtTotal;

  private ActivityScanTerminalBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull Button btnBack, @NonNull Button btnDone,
      @NonNull Button btnEdit, @NonNull GraphicOverlay graphicOverlay, @NonNull ImageView imgEmpty,
      @NonNull RecyclerView lstEvents, @NonNull LinearLayout pageDone,
      @NonNull LinearLayout pageSearch, @NonNull RelativeLayout pageTop,
      @NonNull CameraSourcePreview previewView, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TextView txtEmpty, @NonNull TextView txtHeader, @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnEdit = btnEdit;
    this.graphicOverlay = graphicOverlay;
    this.imgEmpty = imgEmpty;
    this.lstEvents = lstEvents;
    this.pageDone = pageDone;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.previewView = previewView;
    this.swiperefresh = swiperefresh;
    this.txtEmpty = txtEmpty;
    this.txtHeader = txtHeader;
    this.txtTotal = txtTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created without a parent and left
   * detached.
   */
  @NonNull
  public static ActivityScanTerminalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanTerminalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout parameters. Attaching
    // stays off, so the returned view is this layout's root and not the parent.
    View root = inflater.inflate(R.layout.activity_scan_terminal, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanTerminalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, if preview_view is absent, id equals R.id.preview_view when the break happens.
    // swiperefresh and the three text views are then never looked up, and the exception names
    // preview_view.
    missingId: {
      id = R.id.EmptyForm;
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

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

      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      RecyclerView lstEvents = ViewBindings.findChildViewById(rootView, id);
      if (lstEvents == null) {
        break missingId;
      }

      id = R.id.pageDone;
      LinearLayout pageDone = ViewBindings.findChildViewById(rootView, id);
      if (pageDone == null) {
        break missingId;
      }

      id = R.id.pageSearch;
      LinearLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.pageTop;
      RelativeLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.preview_view;
      CameraSourcePreview previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtTotal;
      TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTotal == null) {
        break missingId;
      }

      // The root is cast only at this point. A root that is not a RelativeLayout passes every
      // lookup and then fails with ClassCastException instead of the missing-view error.
      return new ActivityScanTerminalBinding((RelativeLayout) rootView, EmptyForm, btnBack, btnDone,
          btnEdit, graphicOverlay, imgEmpty, lstEvents, pageDone, pageSearch, pageTop, previewView,
          swiperefresh, txtEmpty, txtHeader, txtTotal);
    }
    // The message joins a fixed prefix with the full resource name of the failed id, so logs show
    // which view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
