/*
 * Gives typed, non-null references to the views of the activity_stock_view layout, so callers
 * reach each widget without repeated lookups. Either inflate overload builds the view tree from
 * the layout and passes its root to bind. bind finds each required child by id, stops at the first
 * one that is absent and throws, and otherwise hands every found view to the private constructor.
 * The object then holds only final references set once, so it reflects the tree as it was at bind
 * time. getRoot and the main field both return the same RelativeLayout, the root of the layout.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import za.co.melsania.standalonetill.R;

/**
 * Instances come only from bind, because the constructor is private, so every public field is
 * non-null once an instance exists.
 */
public final class ActivityStockViewBinding implements ViewBinding {
  /**
   * Exposed through getRoot; the same object is also stored in main.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final FloatingActionButton btnHistory;

  @NonNull
  public final TextView lblAltCodesTitle;

  @NonNull
  public final TextView lblBalanceTitle;

  @NonNull
  public final TextView lblBalances;

  @NonNull
  public final TextView lblBarcodesTitle;

  @NonNull
  public final TextView lblDetails;

  @NonNull
  public final TextView lblInfo;

  @NonNull
  public final TextView lblPriceTitle;

  @NonNull
  public final TextView lblPrices;

  @NonNull
  public final TextView lblPricesTitles;

  @NonNull
  public final TextView lblSize;

  @NonNull
  public final TextView lblSizeTitle;

  @NonNull
  public final ListView lstAltCodes;

  @NonNull
  public final ListView lstBarcodes;

  @NonNull
  public final ListView lstPrices;

  /**
   * Not a separate child: bind fills this by casting the root itself, so main and rootView are
   * always the same view.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final ImageView picMain;

  @NonNull
  public final RelativeLayout pnlAltCodes;

  @NonNull
  public final RelativeLayout pnlBalances;

  @NonNull
  public final RelativeLayout pnlBarcodes;

  @NonNull
  public final RelativeLayout pnlPrices;

  @NonNull
  public final RelativeLayout pnlSize;

  @NonNull
  public final FloatingActionButton subAddAltBarcode;

  @NonNull
  public final FloatingActionButton subAddAltStockCode;

  @NonNull
  public final FloatingActionButton subChangeCost;

  @NonNull
  public final FloatingActionButton subChangePrice;

  @NonNull
  public final FloatingActionButton subPFIFile;

  @NonNull
  public final FloatingActionButton subSharedPFIFolder;

  @NonNull
  public final FloatingActionButton subSplitCodes;

  @NonNull
  public final FloatingActionButton subSync;

  @NonNull
  public final FloatingActionButton subTransactions;

  @NonNull
  public final FloatingActionMenu vwActions;

  @NonNull
  public final FloatingActionMenu vwTools;

  /**
   * The argument order must match the call at the end of bind exactly. Many parameters share a
   * type, so swapping two TextViews or two FloatingActionButtons in either place still compiles
   * but wires the wrong widget to a field.
   */
  private ActivityStockViewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnEdit,
      @NonNull FloatingActionButton btnHistory, @NonNull TextView lblAltCodesTitle,
      @NonNull TextView lblBalanceTitle, @NonNull TextView lblBalances,
      @NonNull TextView lblBarcodesTitle, @NonNull TextView lblDetails, @NonNull TextView lblInfo,
      @NonNull TextView lblPriceTitle, @NonNull TextView lblPrices, @NonNull TextView lblPricesTitles,
      @NonNull TextView lblSize, @NonNull TextView lblSizeTitle, @NonNull ListView lstAltCodes,
      @NonNull ListView lstBarcodes, @NonNull ListView lstPrices, @NonNull RelativeLayout main,
      @NonNull LinearLayout pageTop, @NonNull ImageView picMain, @NonNull RelativeLayout pnlAltCodes,
      @NonNull RelativeLayout pnlBalances, @NonNull RelativeLayout pnlBarcodes,
      @NonNull RelativeLayout pnlPrices, @NonNull RelativeLayout pnlSize,
      @NonNull FloatingActionButton subAddAltBarcode,
      @NonNull FloatingActionButton subAddAltStockCode,
      @NonNull FloatingActionButton subChangeCost,
      @NonNull FloatingActionButton subChangePrice,
      @NonNull FloatingActionButton subPFIFile,
      @NonNull FloatingActionButton subSharedPFIFolder,
      @NonNull FloatingActionButton subSplitCodes,
      @NonNull FloatingActionButton subSync,
      @NonNull FloatingActionButton subTransactions,
      @NonNull FloatingActionMenu vwActions,
      @NonNull FloatingActionMenu vwTools) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnHistory = btnHistory;
    this.lblAltCodesTitle = lblAltCodesTitle;
    this.lblBalanceTitle = lblBalanceTitle;
    this.lblBalances = lblBalances;
    this.lblBarcodesTitle = lblBarcodesTitle;
    this.lblDetails = lblDetails;
    this.lblInfo = lblInfo;
    this.lblPriceTitle = lblPriceTitle;
    this.lblPrices = lblPrices;
    this.lblPricesTitles = lblPricesTitles;
    this.lblSize = lblSize;
    this.lblSizeTitle = lblSizeTitle;
    this.lstAltCodes = lstAltCodes;
    this.lstBarcodes = lstBarcodes;
    this.lstPrices = lstPrices;
    this.main = main;
    this.pageTop = pageTop;
    this.picMain = picMain;
    this.pnlAltCodes = pnlAltCodes;
    this.pnlBalances = pnlBalances;
    this.pnlBarcodes = pnlBarcodes;
    this.pnlPrices = pnlPrices;
    this.pnlSize = pnlSize;
    this.subAddAltBarcode = subAddAltBarcode;
    this.subAddAltStockCode = subAddAltStockCode;
    this.subChangeCost = subChangeCost;
    this.subChangePrice = subChangePrice;
    this.subPFIFile = subPFIFile;
    this.subSharedPFIFolder = subSharedPFIFolder;
    this.subSplitCodes = subSplitCodes;
    this.subSync = subSync;
    this.subTransactions = subTransactions;
    this.vwActions = vwActions;
    this.vwTools = vwTools;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout params from, so the layout's
   * root layout_ attributes are not applied as params; use the three-argument form when a parent
   * is known.
   */
  @NonNull
  public static ActivityStockViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, since the root is added to it directly.
   */
  @NonNull
  public static ActivityStockViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the layout's root rather than the parent,
    // which bind needs. The parent is still used to generate layout params for the root.
    View root = inflater.inflate(R.layout.activity_stock_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so when bind throws on a missing view, the incomplete tree
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * Also usable on a view tree that already exists, for example one inflated elsewhere from the
   * same layout, without inflating again.
   */
  @NonNull
  public static ActivityStockViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Any break jumps past the return straight to the exception below; only a run where every
    // lookup succeeds reaches the constructor.
    missingId: {
      id = R.id.btnEdit;
      // findChildViewById searches the views below rootView and returns null when none has the id.
      // Its result type is inferred from the variable, so a view with this id but a different
      // class fails with a ClassCastException here rather than the missing-view message.
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      FloatingActionButton btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.lblAltCodesTitle;
      TextView lblAltCodesTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblAltCodesTitle == null) {
        break missingId;
      }

      id = R.id.lblBalanceTitle;
      TextView lblBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblBalanceTitle == null) {
        break missingId;
      }

      id = R.id.lblBalances;
      TextView lblBalances = ViewBindings.findChildViewById(rootView, id);
      if (lblBalances == null) {
        break missingId;
      }

      id = R.id.lblBarcodesTitle;
      TextView lblBarcodesTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblBarcodesTitle == null) {
        break missingId;
      }

      id = R.id.lblDetails;
      TextView lblDetails = ViewBindings.findChildViewById(rootView, id);
      if (lblDetails == null) {
        break missingId;
      }

      // Checks run in this fixed order and stop at the first miss: if both lblInfo and picMain are
      // absent, only lblInfo is reported.
      id = R.id.lblInfo;
      TextView lblInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblInfo == null) {
        break missingId;
      }

      id = R.id.lblPriceTitle;
      TextView lblPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblPriceTitle == null) {
        break missingId;
      }

      id = R.id.lblPrices;
      TextView lblPrices = ViewBindings.findChildViewById(rootView, id);
      if (lblPrices == null) {
        break missingId;
      }

      id = R.id.lblPricesTitles;
      TextView lblPricesTitles = ViewBindings.findChildViewById(rootView, id);
      if (lblPricesTitles == null) {
        break missingId;
      }

      id = R.id.lblSize;
      TextView lblSize = ViewBindings.findChildViewById(rootView, id);
      if (lblSize == null) {
        break missingId;
      }

      id = R.id.lblSizeTitle;
      TextView lblSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblSizeTitle == null) {
        break missingId;
      }

      id = R.id.lstAltCodes;
      ListView lstAltCodes = ViewBindings.findChildViewById(rootView, id);
      if (lstAltCodes == null) {
        break missingId;
      }

      id = R.id.lstBarcodes;
      ListView lstBarcodes = ViewBindings.findChildViewById(rootView, id);
      if (lstBarcodes == null) {
        break missingId;
      }

      id = R.id.lstPrices;
      ListView lstPrices = ViewBindings.findChildViewById(rootView, id);
      if (lstPrices == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById looks only below rootView and would
      // not return it. A root that is not a RelativeLayout throws ClassCastException here, before
      // the remaining lookups run.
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

      id = R.id.pnlAltCodes;
      RelativeLayout pnlAltCodes = ViewBindings.findChildViewById(rootView, id);
      if (pnlAltCodes == null) {
        break missingId;
      }

      id = R.id.pnlBalances;
      RelativeLayout pnlBalances = ViewBindings.findChildViewById(rootView, id);
      if (pnlBalances == null) {
        break missingId;
      }

      id = R.id.pnlBarcodes;
      RelativeLayout pnlBarcodes = ViewBindings.findChildViewById(rootView, id);
      if (pnlBarcodes == null) {
        break missingId;
      }

      id = R.id.pnlPrices;
      RelativeLayout pnlPrices = ViewBindings.findChildViewById(rootView, id);
      if (pnlPrices == null) {
        break missingId;
      }

      id = R.id.pnlSize;
      RelativeLayout pnlSize = ViewBindings.findChildViewById(rootView, id);
      if (pnlSize == null) {
        break missingId;
      }

      id = R.id.subAddAltBarcode;
      FloatingActionButton subAddAltBarcode = ViewBindings.findChildViewById(rootView, id);
      if (subAddAltBarcode == null) {
        break missingId;
      }

      id = R.id.subAddAltStockCode;
      FloatingActionButton subAddAltStockCode = ViewBindings.findChildViewById(rootView, id);
      if (subAddAltStockCode == null) {
        break missingId;
      }

      id = R.id.subChangeCost;
      FloatingActionButton subChangeCost = ViewBindings.findChildViewById(rootView, id);
      if (subChangeCost == null) {
        break missingId;
      }

      id = R.id.subChangePrice;
      FloatingActionButton subChangePrice = ViewBindings.findChildViewById(rootView, id);
      if (subChangePrice == null) {
        break missingId;
      }

      id = R.id.subPFIFile;
      FloatingActionButton subPFIFile = ViewBindings.findChildViewById(rootView, id);
      if (subPFIFile == null) {
        break missingId;
      }

      id = R.id.subSharedPFIFolder;
      FloatingActionButton subSharedPFIFolder = ViewBindings.findChildViewById(rootView, id);
      if (subSharedPFIFolder == null) {
        break missingId;
      }

      id = R.id.subSplitCodes;
      FloatingActionButton subSplitCodes = ViewBindings.findChildViewById(rootView, id);
      if (subSplitCodes == null) {
        break missingId;
      }

      id = R.id.subSync;
      FloatingActionButton subSync = ViewBindings.findChildViewById(rootView, id);
      if (subSync == null) {
        break missingId;
      }

      id = R.id.subTransactions;
      FloatingActionButton subTransactions = ViewBindings.findChildViewById(rootView, id);
      if (subTransactions == null) {
        break missingId;
      }

      id = R.id.vwActions;
      FloatingActionMenu vwActions = ViewBindings.findChildViewById(rootView, id);
      if (vwActions == null) {
        break missingId;
      }

      id = R.id.vwTools;
      FloatingActionMenu vwTools = ViewBindings.findChildViewById(rootView, id);
      if (vwTools == null) {
        break missingId;
      }

      // rootView is passed twice through the same cast, once as the root and once as main.
      return new ActivityStockViewBinding((RelativeLayout) rootView, btnEdit, btnHistory,
          lblAltCodesTitle, lblBalanceTitle, lblBalances, lblBarcodesTitle, lblDetails, lblInfo,
          lblPriceTitle, lblPrices, lblPricesTitles, lblSize, lblSizeTitle, lstAltCodes,
          lstBarcodes, lstPrices, main, pageTop, picMain, pnlAltCodes, pnlBalances, pnlBarcodes,
          pnlPrices, pnlSize, subAddAltBarcode, subAddAltStockCode, subChangeCost, subChangePrice,
          subPFIFile, subSharedPFIFolder, subSplitCodes, subSync, subTransactions, vwActions, vwTools);
    }
    // Reached only through a break. getResourceName gives the full name, so a missing btnEdit ends
    // the message with "za.co.melsania.standalonetill:id/btnEdit".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it and a mismatch between layout
    // and binding stops the caller at once.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
