/*
 * Gives typed access to the views of the layout_app_permissions layout: a text input for a maximum
 * item count followed by a set of switches. The two inflate overloads inflate the layout and pass
 * its root to bind, and bind can also be called on a view inflated elsewhere. bind fetches each
 * child by id in declaration order, stopping at the first one that is absent and raising a
 * NullPointerException that names that id. When all are present, the private constructor stores
 * them in final fields, and getRoot returns the LinearLayout they were found under.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.R;

/**
 * Only bind creates instances, because the constructor is private, so a binding always holds a
 * view for every field.
 */
public final class LayoutAppPermissionsBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; the lookups in bind were done beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only field that is not a Switch; it is found first, so a layout lacking it is reported for
   * this id even if switches are missing too.
   */
  @NonNull
  public final TextInputEditText edtDynamicMaxItems;

  /**
   * Switch fields follow in alphabetical order of name, matching the order of constructor
   * parameters and of lookups in bind.
   */
  @NonNull
  public final Switch swtAllowAccountReturns;

  @NonNull
  public final Switch swtAllowAccountSale;

  @NonNull
  public final Switch swtAllowAdsDisplay;

  @NonNull
  public final Switch swtAllowAllocatedReturns;

  @NonNull
  public final Switch swtAllowCashSale;

  @NonNull
  public final Switch swtAllowCreditNote;

  @NonNull
  public final Switch swtAllowDebtorPayment;

  @NonNull
  public final Switch swtAllowDynamicBestSellerMenu;

  @NonNull
  public final Switch swtAllowDynamicNewStockMenu;

  @NonNull
  public final Switch swtAllowDynamicPromotionMenu;

  @NonNull
  public final Switch swtAllowExpenses;

  @NonNull
  public final Switch swtAllowGRV;

  @NonNull
  public final Switch swtAllowHomeMap;

  @NonNull
  public final Switch swtAllowOrder;

  @NonNull
  public final Switch swtAllowOrderPicking;

  @NonNull
  public final Switch swtAllowPickups;

  @NonNull
  public final Switch swtAllowPurchasing;

  @NonNull
  public final Switch swtAllowQuickSale;

  @NonNull
  public final Switch swtAllowStockAdj;

  @NonNull
  public final Switch swtAllowStockTake;

  @NonNull
  public final Switch swtAllowSupplierPayment;

  @NonNull
  public final Switch swtAllowVAS;

  @NonNull
  public final Switch swtAutoCashUp;

  @NonNull
  public final Switch swtRequestLoyaltyNumberBeforeTransaction;

  /**
   * Copies each argument into its field without validating it; non-null values are ensured by
   * bind, its only caller, which passes them in this parameter order.
   */
  private LayoutAppPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtDynamicMaxItems, @NonNull Switch swtAllowAccountReturns,
      @NonNull Switch swtAllowAccountSale, @NonNull Switch swtAllowAdsDisplay,
      @NonNull Switch swtAllowAllocatedReturns, @NonNull Switch swtAllowCashSale,
      @NonNull Switch swtAllowCreditNote, @NonNull Switch swtAllowDebtorPayment,
      @NonNull Switch swtAllowDynamicBestSellerMenu, @NonNull Switch swtAllowDynamicNewStockMenu,
      @NonNull Switch swtAllowDynamicPromotionMenu, @NonNull Switch swtAllowExpenses,
      @NonNull Switch swtAllowGRV, @NonNull Switch swtAllowHomeMap, @NonNull Switch swtAllowOrder,
      @NonNull Switch swtAllowOrderPicking, @NonNull Switch swtAllowPickups,
      @NonNull Switch swtAllowPurchasing, @NonNull Switch swtAllowQuickSale,
      @NonNull Switch swtAllowStockAdj, @NonNull Switch swtAllowStockTake,
      @NonNull Switch swtAllowSupplierPayment, @NonNull Switch swtAllowVAS,
      @NonNull Switch swtAutoCashUp, @NonNull Switch swtRequestLoyaltyNumberBeforeTransaction) {
    this.rootView = rootView;
    this.edtDynamicMaxItems = edtDynamicMaxItems;
    this.swtAllowAccountReturns = swtAllowAccountReturns;
    this.swtAllowAccountSale = swtAllowAccountSale;
    this.swtAllowAdsDisplay = swtAllowAdsDisplay;
    this.swtAllowAllocatedReturns = swtAllowAllocatedReturns;
    this.swtAllowCashSale = swtAllowCashSale;
    this.swtAllowCreditNote = swtAllowCreditNote;
    this.swtAllowDebtorPayment = swtAllowDebtorPayment;
    this.swtAllowDynamicBestSellerMenu = swtAllowDynamicBestSellerMenu;
    this.swtAllowDynamicNewStockMenu = swtAllowDynamicNewStockMenu;
    this.swtAllowDynamicPromotionMenu = swtAllowDynamicPromotionMenu;
    this.swtAllowExpenses = swtAllowExpenses;
    this.swtAllowGRV = swtAllowGRV;
    this.swtAllowHomeMap = swtAllowHomeMap;
    this.swtAllowOrder = swtAllowOrder;
    this.swtAllowOrderPicking = swtAllowOrderPicking;
    this.swtAllowPickups = swtAllowPickups;
    this.swtAllowPurchasing = swtAllowPurchasing;
    this.swtAllowQuickSale = swtAllowQuickSale;
    this.swtAllowStockAdj = swtAllowStockAdj;
    this.swtAllowStockTake = swtAllowStockTake;
    this.swtAllowSupplierPayment = swtAllowSupplierPayment;
    this.swtAllowVAS = swtAllowVAS;
    this.swtAutoCashUp = swtAutoCashUp;
    this.swtRequestLoyaltyNumberBeforeTransaction = swtRequestLoyaltyNumberBeforeTransaction;
  }

  /**
   * Typed as LinearLayout, so callers can use layout-specific methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means LayoutInflater generates no layout params for the root, and the caller sets
   * them when placing the view.
   */
  @NonNull
  public static LayoutAppPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used to resolve the root's layout params from the XML; whether it is also attached
   * depends on attachToParent.
   */
  @NonNull
  public static LayoutAppPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout's root; with true, inflate would return parent
    // and bind would look in the wrong tree.
    View root = inflater.inflate(R.layout.layout_app_permissions, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has been attached, so a missing child still leaves root inside
    // parent when the exception is raised.
    return bind(root);
  }

  /**
   * Works on a view inflated anywhere, as long as its subtree contains every required id and the
   * view is a LinearLayout.
   */
  @NonNull
  public static LayoutAppPermissionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A null lookup breaks to the exception code below; the block always ends with return, so only
    // a break can reach that code.
    missingId: {
      id = R.id.edtDynamicMaxItems;
      // The lookup covers only views below rootView, not rootView itself; a view with this id of
      // another type causes ClassCastException on assignment.
      TextInputEditText edtDynamicMaxItems = ViewBindings.findChildViewById(rootView, id);
      if (edtDynamicMaxItems == null) {
        break missingId;
      }

      id = R.id.swtAllowAccountReturns;
      // From here every lookup expects a Switch; the scan ends at the first absent one, for
      // example swtAllowCashSale would be reported ahead of a missing swtAllowVAS.
      Switch swtAllowAccountReturns = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowAccountReturns == null) {
        break missingId;
      }

      id = R.id.swtAllowAccountSale;
      Switch swtAllowAccountSale = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowAccountSale == null) {
        break missingId;
      }

      id = R.id.swtAllowAdsDisplay;
      Switch swtAllowAdsDisplay = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowAdsDisplay == null) {
        break missingId;
      }

      id = R.id.swtAllowAllocatedReturns;
      Switch swtAllowAllocatedReturns = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowAllocatedReturns == null) {
        break missingId;
      }

      id = R.id.swtAllowCashSale;
      Switch swtAllowCashSale = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowCashSale == null) {
        break missingId;
      }

      id = R.id.swtAllowCreditNote;
      Switch swtAllowCreditNote = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowCreditNote == null) {
        break missingId;
      }

      id = R.id.swtAllowDebtorPayment;
      Switch swtAllowDebtorPayment = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowDebtorPayment == null) {
        break missingId;
      }

      id = R.id.swtAllowDynamicBestSellerMenu;
      Switch swtAllowDynamicBestSellerMenu = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowDynamicBestSellerMenu == null) {
        break missingId;
      }

      id = R.id.swtAllowDynamicNewStockMenu;
      Switch swtAllowDynamicNewStockMenu = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowDynamicNewStockMenu == null) {
        break missingId;
      }

      id = R.id.swtAllowDynamicPromotionMenu;
      Switch swtAllowDynamicPromotionMenu = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowDynamicPromotionMenu == null) {
        break missingId;
      }

      id = R.id.swtAllowExpenses;
      Switch swtAllowExpenses = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowExpenses == null) {
        break missingId;
      }

      // Each check repeats the same pattern: id is set before the lookup so the exception below
      // can name exactly the view that failed.
      id = R.id.swtAllowGRV;
      Switch swtAllowGRV = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowGRV == null) {
        break missingId;
      }

      id = R.id.swtAllowHomeMap;
      Switch swtAllowHomeMap = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowHomeMap == null) {
        break missingId;
      }

      id = R.id.swtAllowOrder;
      Switch swtAllowOrder = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowOrder == null) {
        break missingId;
      }

      id = R.id.swtAllowOrderPicking;
      Switch swtAllowOrderPicking = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowOrderPicking == null) {
        break missingId;
      }

      id = R.id.swtAllowPickups;
      Switch swtAllowPickups = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowPickups == null) {
        break missingId;
      }

      id = R.id.swtAllowPurchasing;
      Switch swtAllowPurchasing = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowPurchasing == null) {
        break missingId;
      }

      id = R.id.swtAllowQuickSale;
      Switch swtAllowQuickSale = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowQuickSale == null) {
        break missingId;
      }

      id = R.id.swtAllowStockAdj;
      Switch swtAllowStockAdj = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowStockAdj == null) {
        break missingId;
      }

      id = R.id.swtAllowStockTake;
      Switch swtAllowStockTake = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowStockTake == null) {
        break missingId;
      }

      id = R.id.swtAllowSupplierPayment;
      Switch swtAllowSupplierPayment = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowSupplierPayment == null) {
        break missingId;
      }

      id = R.id.swtAllowVAS;
      Switch swtAllowVAS = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowVAS == null) {
        break missingId;
      }

      id = R.id.swtAutoCashUp;
      Switch swtAutoCashUp = ViewBindings.findChildViewById(rootView, id);
      if (swtAutoCashUp == null) {
        break missingId;
      }

      // Final lookup; after this every constructor argument is known to be non-null.
      id = R.id.swtRequestLoyaltyNumberBeforeTransaction;
      Switch swtRequestLoyaltyNumberBeforeTransaction = ViewBindings.findChildViewById(rootView, id);
      if (swtRequestLoyaltyNumberBeforeTransaction == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all lookups succeed, so a wrong root type with a
      // complete tree throws ClassCastException, not the missing-view exception.
      return new LayoutAppPermissionsBinding((LinearLayout) rootView, edtDynamicMaxItems,
          swtAllowAccountReturns, swtAllowAccountSale, swtAllowAdsDisplay,
          swtAllowAllocatedReturns, swtAllowCashSale, swtAllowCreditNote, swtAllowDebtorPayment,
          swtAllowDynamicBestSellerMenu, swtAllowDynamicNewStockMenu, swtAllowDynamicPromotionMenu,
          swtAllowExpenses, swtAllowGRV, swtAllowHomeMap, swtAllowOrder, swtAllowOrderPicking,
          swtAllowPickups, swtAllowPurchasing, swtAllowQuickSale, swtAllowStockAdj,
          swtAllowStockTake, swtAllowSupplierPayment, swtAllowVAS, swtAutoCashUp,
          swtRequestLoyaltyNumberBeforeTransaction);
    }
    // The name has the form package:type/entry, e.g.
    // za.co.melsania.genesissystems:id/swtAllowVAS.
    String missingId = rootView.getResources().getResourceName(id);
    // Raising here rather than returning null ensures callers never receive a binding with empty
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
