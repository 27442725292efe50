/*
 * Holds typed references to the views of the fragment_stock_dash layout, so callers reach them as
 * fields instead of repeated lookups. A caller gets an instance from an inflate overload, which
 * builds the view tree and passes its root to bind, or calls bind directly on a tree it already
 * has. bind finds every required child by ID and calls the private constructor only when all of
 * them are present, so a built instance never holds a null view.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.standalonetill.R;

/**
 * Every field is final and set once in the constructor, and each points into the same inflated
 * tree, so the binding keeps those views reachable for as long as the binding itself is
 * referenced.
 */
public final class FragmentStockDashBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object for main.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badgeCategories;

  @NonNull
  public final TextView badgeComboPromotions;

  @NonNull
  public final TextView badgePromotions;

  @NonNull
  public final TextView badgeQuick;

  @NonNull
  public final TextView badgeStock;

  @NonNull
  public final TextView badgeVARPromotions;

  @NonNull
  public final TextView badgeVariants;

  @NonNull
  public final CardView btnCPRPromotions;

  @NonNull
  public final CardView btnCategories;

  @NonNull
  public final CardView btnComboPromotions;

  @NonNull
  public final CardView btnQuicks;

  @NonNull
  public final CardView btnStockList;

  @NonNull
  public final CardView btnVARPromotions;

  @NonNull
  public final CardView btnVariants;

  @NonNull
  public final LinearLayout constraintLayout;

  /**
   * Not found by ID: bind assigns the root view itself here, so main and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final ImageView picMain;

  /**
   * A FlowLayout from the org.apmem library rather than a platform layout. The layout must declare
   * that class at this ID, or the typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FlowLayout row1;

  /**
   * Private, so instances come only from bind after every argument has been checked for null. Many
   * parameters share a type, so the argument order in bind must match this list exactly; a swap
   * would compile and silently bind the wrong views.
   */
  private FragmentStockDashBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView badgeCategories, @NonNull TextView badgeComboPromotions,
      @NonNull TextView badgePromotions, @NonNull TextView badgeQuick, @NonNull TextView badgeStock,
      @NonNull TextView badgeVARPromotions, @NonNull TextView badgeVariants,
      @NonNull CardView btnCPRPromotions, @NonNull CardView btnCategories,
      @NonNull CardView btnComboPromotions, @NonNull CardView btnQuicks,
      @NonNull CardView btnStockList, @NonNull CardView btnVARPromotions,
      @NonNull CardView btnVariants, @NonNull LinearLayout constraintLayout,
      @NonNull RelativeLayout main, @NonNull LinearLayout pageTop, @NonNull ImageView picMain,
      @NonNull FlowLayout row1) {
    this.rootView = rootView;
    this.badgeCategories = badgeCategories;
    this.badgeComboPromotions = badgeComboPromotions;
    this.badgePromotions = badgePromotions;
    this.badgeQuick = badgeQuick;
    this.badgeStock = badgeStock;
    this.badgeVARPromotions = badgeVARPromotions;
    this.badgeVariants = badgeVariants;
    this.btnCPRPromotions = btnCPRPromotions;
    this.btnCategories = btnCategories;
    this.btnComboPromotions = btnComboPromotions;
    this.btnQuicks = btnQuicks;
    this.btnStockList = btnStockList;
    this.btnVARPromotions = btnVARPromotions;
    this.btnVariants = btnVariants;
    this.constraintLayout = constraintLayout;
    this.main = main;
    this.pageTop = pageTop;
    this.picMain = picMain;
    this.row1 = row1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * For when no container is known: passes a null parent and false, so the root is built detached
   * and its layout params from the XML are not applied.
   */
  @NonNull
  public static FragmentStockDashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockDashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true. The parent only supplies
    // layout params here, and attaching is done below, so bind gets the inflated root and not the
    // parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_stock_dash, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree inflated elsewhere as well. rootView must be a RelativeLayout, or the casts
   * below throw ClassCastException.
   */
  @NonNull
  public static FragmentStockDashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // was missing. The checks run top to bottom and stop at the first miss.
    missingId: {
      id = R.id.badgeCategories;
      TextView badgeCategories = ViewBindings.findChildViewById(rootView, id);
      if (badgeCategories == null) {
        break missingId;
      }

      id = R.id.badgeComboPromotions;
      TextView badgeComboPromotions = ViewBindings.findChildViewById(rootView, id);
      if (badgeComboPromotions == null) {
        break missingId;
      }

      id = R.id.badgePromotions;
      TextView badgePromotions = ViewBindings.findChildViewById(rootView, id);
      if (badgePromotions == null) {
        break missingId;
      }

      id = R.id.badgeQuick;
      TextView badgeQuick = ViewBindings.findChildViewById(rootView, id);
      if (badgeQuick == null) {
        break missingId;
      }

      id = R.id.badgeStock;
      TextView badgeStock = ViewBindings.findChildViewById(rootView, id);
      if (badgeStock == null) {
        break missingId;
      }

      id = R.id.badgeVARPromotions;
      TextView badgeVARPromotions = ViewBindings.findChildViewById(rootView, id);
      if (badgeVARPromotions == null) {
        break missingId;
      }

      id = R.id.badgeVariants;
      TextView badgeVariants = ViewBindings.findChildViewById(rootView, id);
      if (badgeVariants == null) {
        break missingId;
      }

      id = R.id.btnCPRPromotions;
      CardView btnCPRPromotions = ViewBindings.findChildViewById(rootView, id);
      if (btnCPRPromotions == null) {
        break missingId;
      }

      id = R.id.btnCategories;
      CardView btnCategories = ViewBindings.findChildViewById(rootView, id);
      if (btnCategories == null) {
        break missingId;
      }

      id = R.id.btnComboPromotions;
      CardView btnComboPromotions = ViewBindings.findChildViewById(rootView, id);
      if (btnComboPromotions == null) {
        break missingId;
      }

      id = R.id.btnQuicks;
      CardView btnQuicks = ViewBindings.findChildViewById(rootView, id);
      if (btnQuicks == null) {
        break missingId;
      }

      id = R.id.btnStockList;
      CardView btnStockList = ViewBindings.findChildViewById(rootView, id);
      if (btnStockList == null) {
        break missingId;
      }

      id = R.id.btnVARPromotions;
      CardView btnVARPromotions = ViewBindings.findChildViewById(rootView, id);
      if (btnVARPromotions == null) {
        break missingId;
      }

      id = R.id.btnVariants;
      CardView btnVariants = ViewBindings.findChildViewById(rootView, id);
      if (btnVariants == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      LinearLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Taken from rootView, not from a search, so it needs no null check.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.picMain;
      ImageView picMain = ViewBindings.findChildViewById(rootView, id);
      if (picMain == null) {
        break missingId;
      }

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      return new FragmentStockDashBinding((RelativeLayout) rootView, badgeCategories,
          badgeComboPromotions, badgePromotions, badgeQuick, badgeStock, badgeVARPromotions,
          badgeVariants, btnCPRPromotions, btnCategories, btnComboPromotions, btnQuicks,
          btnStockList, btnVARPromotions, btnVariants, constraintLayout, main, pageTop, picMain,
          row1);
    }
    // Example: if badgeStock is absent, id still holds R.id.badgeStock and getResourceName gives a
    // name of the form package:id/badgeStock. The thrown message ends with that name, and no
    // partial binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
