/*
 * Binds the views of the fragment_templates layout to typed fields: an empty-state form with its
 * text, an add button, a list inside a swipe-refresh container, a type spinner, and the top and
 * search bars. inflate builds the tree, may attach it, and passes it to bind. bind checks the
 * eight ids in field order and either builds the instance or throws naming the first id it could
 * not find.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import za.co.melsania.genesissystems.R;

public final class FragmentTemplatesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name starts with a capital letter to match the layout id used in bind.
   */
  @NonNull
  public final RelativeLayout EmptyForm;

  /**
   * btnAdd is the material FloatingActionButton, not the clans version used by the settings
   * dashboard binding.
   */
  @NonNull
  public final FloatingActionButton btnAdd;

  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final LinearLayout pageSearch;

  /**
   * Here pageTop is a LinearLayout, while the settings dashboard binding types an id of the same
   * name as RelativeLayout. Code shared between the two cannot assume one class.
   */
  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final Spinner spType;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView txtEmpty;

  private FragmentTemplatesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull FloatingActionButton btnAdd,
      @NonNull RecyclerView lstEvents, @NonNull LinearLayout pageSearch,
      @NonNull LinearLayout pageTop, @NonNull Spinner spType,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnAdd = btnAdd;
    this.lstEvents = lstEvents;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.spType = spType;
    this.swiperefresh = swiperefresh;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already added to parent before bind can throw on a missing id.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout holding all eight ids. A view of the wrong class under a
   * right id throws ClassCastException at its lookup.
   */
  @NonNull
  public static FragmentTemplatesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      id = R.id.EmptyForm;
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      FloatingActionButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      RecyclerView lstEvents = ViewBindings.findChildViewById(rootView, id);
      if (lstEvents == null) {
        break missingId;
      }

      id = R.id.pageSearch;
      LinearLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.spType;
      Spinner spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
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

      // For example, if only spType is missing, the five earlier lookups pass and id holds
      // R.id.spType. The message then names package:id/spType, and this line is never reached.
      return new FragmentTemplatesBinding((RelativeLayout) rootView, EmptyForm, btnAdd, lstEvents,
          pageSearch, pageTop, spType, swiperefresh, txtEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
