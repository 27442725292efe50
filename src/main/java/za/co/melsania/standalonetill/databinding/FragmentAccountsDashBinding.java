/*
 * Wraps the accounts dashboard layout, R.layout.fragment_accounts_dash, in one object whose public
 * fields point at its widgets. Both inflate overloads build the view tree and pass its root to
 * bind. bind finds every required child by ID and then calls the private constructor, so every
 * field of a returned binding is non-null. The root must be a RelativeLayout, and it is exposed
 * both through getRoot and through the main field. Callers may inflate a new tree or bind one
 * inflated elsewhere, and both paths end in bind, which throws on the first ID it cannot find.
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
 * Holds eight TextView fields named badge*, eight CardView fields named btn*, and the containers
 * and ImageView that surround them; each field is final and is assigned once, in the constructor.
 */
public final class FragmentAccountsDashBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; the same object is also published through the public
   * main field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badgeCreditors;

  @NonNull
  public final TextView badgeDebtors;

  @NonNull
  public final TextView badgeGLAccounts;

  @NonNull
  public final TextView badgeGLBanks;

  @NonNull
  public final TextView badgeGLCategory;

  @NonNull
  public final TextView badgeVIP;

  @NonNull
  public final TextView badgeVIPCategory;

  @NonNull
  public final TextView badgeVIPProgressLevel;

  @NonNull
  public final CardView btnCreditors;

  @NonNull
  public final CardView btnDebtors;

  @NonNull
  public final CardView btnGLAccounts;

  @NonNull
  public final CardView btnGLBanks;

  @NonNull
  public final CardView btnGLCategory;

  @NonNull
  public final CardView btnVIPCategory;

  @NonNull
  public final CardView btnVIPProgressLevel;

  @NonNull
  public final CardView btnVIPs;

  /**
   * Holds a LinearLayout, which is the type bind uses when it looks up R.id.constraintLayout.
   */
  @NonNull
  public final LinearLayout constraintLayout;

  /**
   * Never looked up as a child: bind fills it by casting the root view itself, so main and
   * getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final ImageView picMain;

  /**
   * A FlowLayout from the org.apmem layouts library; if the layout declares another class at row1,
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final FlowLayout row1;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the constructor
   * only stores references and checks nothing itself.
   */
  private FragmentAccountsDashBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView badgeCreditors, @NonNull TextView badgeDebtors,
      @NonNull TextView badgeGLAccounts, @NonNull TextView badgeGLBanks,
      @NonNull TextView badgeGLCategory, @NonNull TextView badgeVIP,
      @NonNull TextView badgeVIPCategory, @NonNull TextView badgeVIPProgressLevel,
      @NonNull CardView btnCreditors, @NonNull CardView btnDebtors,
      @NonNull CardView btnGLAccounts, @NonNull CardView btnGLBanks,
      @NonNull CardView btnGLCategory, @NonNull CardView btnVIPCategory,
      @NonNull CardView btnVIPProgressLevel, @NonNull CardView btnVIPs,
      @NonNull LinearLayout constraintLayout, @NonNull RelativeLayout main,
      @NonNull LinearLayout pageTop, @NonNull ImageView picMain, @NonNull FlowLayout row1) {
    this.rootView = rootView;
    this.badgeCreditors = badgeCreditors;
    this.badgeDebtors = badgeDebtors;
    this.badgeGLAccounts = badgeGLAccounts;
    this.badgeGLBanks = badgeGLBanks;
    this.badgeGLCategory = badgeGLCategory;
    this.badgeVIP = badgeVIP;
    this.badgeVIPCategory = badgeVIPCategory;
    this.badgeVIPProgressLevel = badgeVIPProgressLevel;
    this.btnCreditors = btnCreditors;
    this.btnDebtors = btnDebtors;
    this.btnGLAccounts = btnGLAccounts;
    this.btnGLBanks = btnGLBanks;
    this.btnGLCategory = btnGLCategory;
    this.btnVIPCategory = btnVIPCategory;
    this.btnVIPProgressLevel = btnVIPProgressLevel;
    this.btnVIPs = btnVIPs;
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
   * Inflates with no parent, so layout params from the XML root are dropped and the view stays
   * detached until the caller adds getRoot() to a container.
   */
  @NonNull
  public static FragmentAccountsDashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountsDashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root rather than the parent,
    // while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_accounts_dash, parent, false);
    // Attaching is done by hand after inflation, so a true flag with a null parent throws a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere, as long as its root is a RelativeLayout and every ID
   * below exists under it.
   */
  @NonNull
  public static FragmentAccountsDashBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing breaks out to report its ID.
    int id;
    // Each successful lookup falls through to the return at the end of the block; only a break
    // reaches the throw below, and id then still holds the ID that failed.
    missingId: {
      id = R.id.badgeCreditors;
      TextView badgeCreditors = ViewBindings.findChildViewById(rootView, id);
      if (badgeCreditors == null) {
        break missingId;
      }

      id = R.id.badgeDebtors;
      TextView badgeDebtors = ViewBindings.findChildViewById(rootView, id);
      if (badgeDebtors == null) {
        break missingId;
      }

      id = R.id.badgeGLAccounts;
      TextView badgeGLAccounts = ViewBindings.findChildViewById(rootView, id);
      if (badgeGLAccounts == null) {
        break missingId;
      }

      id = R.id.badgeGLBanks;
      TextView badgeGLBanks = ViewBindings.findChildViewById(rootView, id);
      if (badgeGLBanks == null) {
        break missingId;
      }

      id = R.id.badgeGLCategory;
      TextView badgeGLCategory = ViewBindings.findChildViewById(rootView, id);
      if (badgeGLCategory == null) {
        break missingId;
      }

      id = R.id.badgeVIP;
      TextView badgeVIP = ViewBindings.findChildViewById(rootView, id);
      if (badgeVIP == null) {
        break missingId;
      }

      id = R.id.badgeVIPCategory;
      TextView badgeVIPCategory = ViewBindings.findChildViewById(rootView, id);
      if (badgeVIPCategory == null) {
        break missingId;
      }

      id = R.id.badgeVIPProgressLevel;
      TextView badgeVIPProgressLevel = ViewBindings.findChildViewById(rootView, id);
      if (badgeVIPProgressLevel == null) {
        break missingId;
      }

      id = R.id.btnCreditors;
      CardView btnCreditors = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditors == null) {
        break missingId;
      }

      id = R.id.btnDebtors;
      CardView btnDebtors = ViewBindings.findChildViewById(rootView, id);
      if (btnDebtors == null) {
        break missingId;
      }

      id = R.id.btnGLAccounts;
      CardView btnGLAccounts = ViewBindings.findChildViewById(rootView, id);
      if (btnGLAccounts == null) {
        break missingId;
      }

      id = R.id.btnGLBanks;
      CardView btnGLBanks = ViewBindings.findChildViewById(rootView, id);
      if (btnGLBanks == null) {
        break missingId;
      }

      id = R.id.btnGLCategory;
      CardView btnGLCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnGLCategory == null) {
        break missingId;
      }

      id = R.id.btnVIPCategory;
      CardView btnVIPCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnVIPCategory == null) {
        break missingId;
      }

      id = R.id.btnVIPProgressLevel;
      CardView btnVIPProgressLevel = ViewBindings.findChildViewById(rootView, id);
      if (btnVIPProgressLevel == null) {
        break missingId;
      }

      id = R.id.btnVIPs;
      CardView btnVIPs = ViewBindings.findChildViewById(rootView, id);
      if (btnVIPs == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      LinearLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Needs no null check because rootView is the root itself, but a root that is not a
      // RelativeLayout throws a ClassCastException here, after the seventeen lookups above have
      // passed.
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

      // The root is cast a second time for the private rootView field, so rootView and main refer
      // to the same view.
      return new FragmentAccountsDashBinding((RelativeLayout) rootView, badgeCreditors,
          badgeDebtors, badgeGLAccounts, badgeGLBanks, badgeGLCategory, badgeVIP, badgeVIPCategory,
          badgeVIPProgressLevel, btnCreditors, btnDebtors, btnGLAccounts, btnGLBanks, btnGLCategory,
          btnVIPCategory, btnVIPProgressLevel, btnVIPs, constraintLayout, main, pageTop, picMain,
          row1);
    }
    // Turns the numeric ID into a readable resource name: if picMain is absent, id still equals
    // R.id.picMain and the message ends in id/picMain instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
