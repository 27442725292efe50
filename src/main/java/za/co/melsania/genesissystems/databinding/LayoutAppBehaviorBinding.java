/*
 * Gives typed access to the views of the layout_app_behavior layout, so callers can read and set
 * its spinners and switches without looking them up by id themselves. Both inflate overloads lead
 * to bind, and callers can also call bind directly on a view they inflated themselves. bind looks
 * up each required child by id in a fixed order. Only when every lookup succeeds does it call the
 * private constructor, which stores the views in final fields. The first missing view stops the
 * process with a NullPointerException naming its id, and getRoot returns the LinearLayout the
 * lookups were made under.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

/**
 * Instances come only from bind, because the constructor is private; each field is assigned once
 * and refers to a view inside the tree that getRoot returns.
 */
public final class LayoutAppBehaviorBinding implements ViewBinding {
  /**
   * The exact view passed to bind, cast to LinearLayout; every other field was found somewhere
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are declared in alphabetical order of name, and bind looks them up in that same order,
   * which decides which id is reported when more than one view is missing.
   */
  @NonNull
  public final Spinner spTerminalQuickSaleMenu;

  @NonNull
  public final Spinner spTerminalWindowStockMenu;

  /**
   * Every Switch field is non-null once constructed, since bind reaches the constructor only after
   * each lookup has returned a view.
   */
  @NonNull
  public final Switch swtAccountSaleReturnArea;

  @NonNull
  public final Switch swtAccountSaleReturnRep;

  @NonNull
  public final Switch swtAddStoreLogoOnPrint;

  @NonNull
  public final Switch swtBackToMenuTrans;

  @NonNull
  public final Switch swtBlindCashUp;

  @NonNull
  public final Switch swtCompressAddressLinesOnPrint;

  @NonNull
  public final Switch swtEnrollProductOnTransactionIfNotExist;

  @NonNull
  public final Switch swtForceLineInput;

  @NonNull
  public final Switch swtForceLineScanItem;

  @NonNull
  public final Switch swtForceQuickButtonLineInput;

  @NonNull
  public final Switch swtLogoutOnClose;

  @NonNull
  public final Switch swtPrintCashUpBlind;

  @NonNull
  public final Switch swtPrintPickingSlipBeforeTender;

  @NonNull
  public final Switch swtPromptToPrintSlip;

  @NonNull
  public final Switch swtShowBubbleCounts;

  @NonNull
  public final Switch swtShowOnlyItemsWithPricesOnBrowser;

  @NonNull
  public final Switch swtShowParentItems;

  @NonNull
  public final Switch swtUseAmountValuesCashup;

  @NonNull
  public final Switch swtUseBranchImages;

  @NonNull
  public final Switch swtUseTAX;

  @NonNull
  public final Switch swtViewStockByDefaultWH;

  /**
   * Stores each argument in the field of the same name without checking it; bind, the only caller,
   * guarantees non-null arguments and passes them in parameter order.
   */
  private LayoutAppBehaviorBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spTerminalQuickSaleMenu, @NonNull Spinner spTerminalWindowStockMenu,
      @NonNull Switch swtAccountSaleReturnArea, @NonNull Switch swtAccountSaleReturnRep,
      @NonNull Switch swtAddStoreLogoOnPrint, @NonNull Switch swtBackToMenuTrans,
      @NonNull Switch swtBlindCashUp, @NonNull Switch swtCompressAddressLinesOnPrint,
      @NonNull Switch swtEnrollProductOnTransactionIfNotExist, @NonNull Switch swtForceLineInput,
      @NonNull Switch swtForceLineScanItem, @NonNull Switch swtForceQuickButtonLineInput,
      @NonNull Switch swtLogoutOnClose, @NonNull Switch swtPrintCashUpBlind,
      @NonNull Switch swtPrintPickingSlipBeforeTender, @NonNull Switch swtPromptToPrintSlip,
      @NonNull Switch swtShowBubbleCounts, @NonNull Switch swtShowOnlyItemsWithPricesOnBrowser,
      @NonNull Switch swtShowParentItems, @NonNull Switch swtUseAmountValuesCashup,
      @NonNull Switch swtUseBranchImages, @NonNull Switch swtUseTAX,
      @NonNull Switch swtViewStockByDefaultWH) {
    this.rootView = rootView;
    this.spTerminalQuickSaleMenu = spTerminalQuickSaleMenu;
    this.spTerminalWindowStockMenu = spTerminalWindowStockMenu;
    this.swtAccountSaleReturnArea = swtAccountSaleReturnArea;
    this.swtAccountSaleReturnRep = swtAccountSaleReturnRep;
    this.swtAddStoreLogoOnPrint = swtAddStoreLogoOnPrint;
    this.swtBackToMenuTrans = swtBackToMenuTrans;
    this.swtBlindCashUp = swtBlindCashUp;
    this.swtCompressAddressLinesOnPrint = swtCompressAddressLinesOnPrint;
    this.swtEnrollProductOnTransactionIfNotExist = swtEnrollProductOnTransactionIfNotExist;
    this.swtForceLineInput = swtForceLineInput;
    this.swtForceLineScanItem = swtForceLineScanItem;
    this.swtForceQuickButtonLineInput = swtForceQuickButtonLineInput;
    this.swtLogoutOnClose = swtLogoutOnClose;
    this.swtPrintCashUpBlind = swtPrintCashUpBlind;
    this.swtPrintPickingSlipBeforeTender = swtPrintPickingSlipBeforeTender;
    this.swtPromptToPrintSlip = swtPromptToPrintSlip;
    this.swtShowBubbleCounts = swtShowBubbleCounts;
    this.swtShowOnlyItemsWithPricesOnBrowser = swtShowOnlyItemsWithPricesOnBrowser;
    this.swtShowParentItems = swtShowParentItems;
    this.swtUseAmountValuesCashup = swtUseAmountValuesCashup;
    this.swtUseBranchImages = swtUseBranchImages;
    this.swtUseTAX = swtUseTAX;
    this.swtViewStockByDefaultWH = swtViewStockByDefaultWH;
  }

  /**
   * Returns the concrete LinearLayout type, so callers need no cast when adding it to a window or
   * container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater builds no layout params for the root from its XML attributes,
   * so whoever later adds the root decides its sizing.
   */
  @NonNull
  public static LayoutAppBehaviorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params; attaching is done by hand below.
   */
  @NonNull
  public static LayoutAppBehaviorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root; with true it would return parent,
    // and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.layout_app_behavior, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a required child is missing the exception is thrown
    // while root is already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds every required id, whether inflated here or elsewhere;
   * rootView must also be a LinearLayout.
   */
  @NonNull
  public static LayoutAppBehaviorBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks to the code after this block, and the block itself ends in a
    // return, so execution gets past it only through a break.
    missingId: {
      id = R.id.spTerminalQuickSaleMenu;
      // findChildViewById searches the views below rootView, so an id on rootView itself would not
      // match; a view with this id that is not a Spinner fails the implied cast with
      // ClassCastException.
      Spinner spTerminalQuickSaleMenu = ViewBindings.findChildViewById(rootView, id);
      if (spTerminalQuickSaleMenu == null) {
        break missingId;
      }

      id = R.id.spTerminalWindowStockMenu;
      Spinner spTerminalWindowStockMenu = ViewBindings.findChildViewById(rootView, id);
      if (spTerminalWindowStockMenu == null) {
        break missingId;
      }

      // Switch lookups start here; for example, if swtBlindCashUp and swtUseTAX were both absent,
      // only swtBlindCashUp would be reported because its lookup runs first and ends the scan.
      id = R.id.swtAccountSaleReturnArea;
      Switch swtAccountSaleReturnArea = ViewBindings.findChildViewById(rootView, id);
      if (swtAccountSaleReturnArea == null) {
        break missingId;
      }

      id = R.id.swtAccountSaleReturnRep;
      Switch swtAccountSaleReturnRep = ViewBindings.findChildViewById(rootView, id);
      if (swtAccountSaleReturnRep == null) {
        break missingId;
      }

      id = R.id.swtAddStoreLogoOnPrint;
      Switch swtAddStoreLogoOnPrint = ViewBindings.findChildViewById(rootView, id);
      if (swtAddStoreLogoOnPrint == null) {
        break missingId;
      }

      id = R.id.swtBackToMenuTrans;
      Switch swtBackToMenuTrans = ViewBindings.findChildViewById(rootView, id);
      if (swtBackToMenuTrans == null) {
        break missingId;
      }

      id = R.id.swtBlindCashUp;
      Switch swtBlindCashUp = ViewBindings.findChildViewById(rootView, id);
      if (swtBlindCashUp == null) {
        break missingId;
      }

      id = R.id.swtCompressAddressLinesOnPrint;
      Switch swtCompressAddressLinesOnPrint = ViewBindings.findChildViewById(rootView, id);
      if (swtCompressAddressLinesOnPrint == null) {
        break missingId;
      }

      id = R.id.swtEnrollProductOnTransactionIfNotExist;
      Switch swtEnrollProductOnTransactionIfNotExist = ViewBindings.findChildViewById(rootView, id);
      if (swtEnrollProductOnTransactionIfNotExist == null) {
        break missingId;
      }

      id = R.id.swtForceLineInput;
      Switch swtForceLineInput = ViewBindings.findChildViewById(rootView, id);
      if (swtForceLineInput == null) {
        break missingId;
      }

      id = R.id.swtForceLineScanItem;
      Switch swtForceLineScanItem = ViewBindings.findChildViewById(rootView, id);
      if (swtForceLineScanItem == null) {
        break missingId;
      }

      id = R.id.swtForceQuickButtonLineInput;
      Switch swtForceQuickButtonLineInput = ViewBindings.findChildViewById(rootView, id);
      if (swtForceQuickButtonLineInput == null) {
        break missingId;
      }

      id = R.id.swtLogoutOnClose;
      Switch swtLogoutOnClose = ViewBindings.findChildViewById(rootView, id);
      if (swtLogoutOnClose == null) {
        break missingId;
      }

      id = R.id.swtPrintCashUpBlind;
      Switch swtPrintCashUpBlind = ViewBindings.findChildViewById(rootView, id);
      if (swtPrintCashUpBlind == null) {
        break missingId;
      }

      id = R.id.swtPrintPickingSlipBeforeTender;
      Switch swtPrintPickingSlipBeforeTender = ViewBindings.findChildViewById(rootView, id);
      if (swtPrintPickingSlipBeforeTender == null) {
        break missingId;
      }

      id = R.id.swtPromptToPrintSlip;
      Switch swtPromptToPrintSlip = ViewBindings.findChildViewById(rootView, id);
      if (swtPromptToPrintSlip == null) {
        break missingId;
      }

      id = R.id.swtShowBubbleCounts;
      Switch swtShowBubbleCounts = ViewBindings.findChildViewById(rootView, id);
      if (swtShowBubbleCounts == null) {
        break missingId;
      }

      id = R.id.swtShowOnlyItemsWithPricesOnBrowser;
      Switch swtShowOnlyItemsWithPricesOnBrowser = ViewBindings.findChildViewById(rootView, id);
      if (swtShowOnlyItemsWithPricesOnBrowser == null) {
        break missingId;
      }

      id = R.id.swtShowParentItems;
      Switch swtShowParentItems = ViewBindings.findChildViewById(rootView, id);
      if (swtShowParentItems == null) {
        break missingId;
      }

      id = R.id.swtUseAmountValuesCashup;
      Switch swtUseAmountValuesCashup = ViewBindings.findChildViewById(rootView, id);
      if (swtUseAmountValuesCashup == null) {
        break missingId;
      }

      id = R.id.swtUseBranchImages;
      Switch swtUseBranchImages = ViewBindings.findChildViewById(rootView, id);
      if (swtUseBranchImages == null) {
        break missingId;
      }

      id = R.id.swtUseTAX;
      Switch swtUseTAX = ViewBindings.findChildViewById(rootView, id);
      if (swtUseTAX == null) {
        break missingId;
      }

      // Last lookup; getting past this check means every view argument for the constructor is
      // non-null.
      id = R.id.swtViewStockByDefaultWH;
      Switch swtViewStockByDefaultWH = ViewBindings.findChildViewById(rootView, id);
      if (swtViewStockByDefaultWH == null) {
        break missingId;
      }

      // The cast happens only after all children are found, so a root that is not a LinearLayout
      // but has a complete tree fails with ClassCastException instead of the missing-view error.
      return new LayoutAppBehaviorBinding((LinearLayout) rootView, spTerminalQuickSaleMenu,
          spTerminalWindowStockMenu, swtAccountSaleReturnArea, swtAccountSaleReturnRep,
          swtAddStoreLogoOnPrint, swtBackToMenuTrans, swtBlindCashUp, swtCompressAddressLinesOnPrint,
          swtEnrollProductOnTransactionIfNotExist, swtForceLineInput, swtForceLineScanItem,
          swtForceQuickButtonLineInput, swtLogoutOnClose, swtPrintCashUpBlind,
          swtPrintPickingSlipBeforeTender, swtPromptToPrintSlip, swtShowBubbleCounts,
          swtShowOnlyItemsWithPricesOnBrowser, swtShowParentItems, swtUseAmountValuesCashup,
          swtUseBranchImages, swtUseTAX, swtViewStockByDefaultWH);
    }
    // getResourceName yields the package:type/entry form. For example,
    // za.co.melsania.genesissystems:id/swtUseTAX is reported if that switch was the one
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means neither inflate nor bind ever hands back a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
