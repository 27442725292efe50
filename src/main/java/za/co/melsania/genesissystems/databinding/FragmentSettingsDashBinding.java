/*
 * Binds the views of the fragment_settings_dash layout to typed fields, so callers reach each
 * settings tile, the menu and power buttons, the header text and the floating action items without
 * their own lookups. inflate builds the view tree, may add it to a parent, and then hands it to
 * bind. bind looks up every required id under the root in a fixed order. It either builds an
 * instance holding the root and all found views, or throws naming the first id it could not find.
 * Each field is set once in the private constructor, so a binding always describes exactly the
 * tree it was made from.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

/**
 * Instances come only from bind, because the constructor is private. Every public field is
 * non-null, since bind refuses any tree that lacks one of the 35 ids.
 */
public final class FragmentSettingsDashBinding implements ViewBinding {
  /**
   * This is the tree root, exposed through getRoot. bind casts it to RelativeLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each btn field typed CardView is one tile with its own id. The fields are declared in the same
   * order bind checks them in, which makes a missing id easy to match to its field.
   */
  @NonNull
  public final CardView btnBlueLabel;

  @NonNull
  public final CardView btnBlueLabelMeter;

  @NonNull
  public final CardView btnCamera;

  @NonNull
  public final CardView btnCardDevices;

  @NonNull
  public final CardView btnCodes;

  @NonNull
  public final CardView btnGeneral;

  /**
   * Unlike the tiles, btnMenu and btnPower are ImageButton, so code that treats either one as a
   * CardView will not compile.
   */
  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final CardView btnParams;

  @NonNull
  public final CardView btnPoleDisplay;

  @NonNull
  public final ImageButton btnPower;

  @NonNull
  public final CardView btnPrinters;

  @NonNull
  public final CardView btnProfiles;

  @NonNull
  public final CardView btnSalesRep;

  @NonNull
  public final CardView btnScale;

  @NonNull
  public final CardView btnScanner;

  @NonNull
  public final CardView btnStores;

  @NonNull
  public final CardView btnTemplates;

  @NonNull
  public final CardView btnTenderTypes;

  @NonNull
  public final CardView btnTills;

  @NonNull
  public final CardView btnTransactionType;

  @NonNull
  public final CardView btnTriggers;

  @NonNull
  public final CardView btnUISet;

  @NonNull
  public final CardView btnUsers;

  @NonNull
  public final CardView btnWarehouse;

  /**
   * Despite its name, this field is typed LinearLayout, so callers get the LinearLayout API and
   * its layout params.
   */
  @NonNull
  public final LinearLayout constraintLayout;

  @NonNull
  public final TextView lblDisplay;

  @NonNull
  public final RelativeLayout pageTop;

  @NonNull
  public final ImageView picMain;

  @NonNull
  public final FlowLayout row1;

  /**
   * The four sub fields use FloatingActionButton from the com.github.clans.fab library, the same
   * library as vwActions, not the material component.
   */
  @NonNull
  public final FloatingActionButton subAppParameterUpload;

  @NonNull
  public final FloatingActionButton subClearTokens;

  @NonNull
  public final FloatingActionButton subUnlink;

  @NonNull
  public final FloatingActionButton subWizardSettings;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final FloatingActionMenu vwActions;

  /**
   * Only bind calls this, after checking every argument for null. Most parameters share the
   * CardView type, so swapping two of them in bind's call would still compile but would wire the
   * wrong tile to a field.
   */
  private FragmentSettingsDashBinding(@NonNull RelativeLayout rootView, @NonNull CardView btnBlueLabel,
      @NonNull CardView btnBlueLabelMeter, @NonNull CardView btnCamera,
      @NonNull CardView btnCardDevices, @NonNull CardView btnCodes, @NonNull CardView btnGeneral,
      @NonNull ImageButton btnMenu, @NonNull CardView btnParams, @NonNull CardView btnPoleDisplay,
      @NonNull ImageButton btnPower, @NonNull CardView btnPrinters, @NonNull CardView btnProfiles,
      @NonNull CardView btnSalesRep, @NonNull CardView btnScale, @NonNull CardView btnScanner,
      @NonNull CardView btnStores, @NonNull CardView btnTemplates,
      @NonNull CardView btnTenderTypes, @NonNull CardView btnTills,
      @NonNull CardView btnTransactionType, @NonNull CardView btnTriggers, @NonNull CardView btnUISet,
      @NonNull CardView btnUsers, @NonNull CardView btnWarehouse,
      @NonNull LinearLayout constraintLayout, @NonNull TextView lblDisplay,
      @NonNull RelativeLayout pageTop, @NonNull ImageView picMain, @NonNull FlowLayout row1,
      @NonNull FloatingActionButton subAppParameterUpload,
      @NonNull FloatingActionButton subClearTokens, @NonNull FloatingActionButton subUnlink,
      @NonNull FloatingActionButton subWizardSettings, @NonNull TextView txtHeader,
      @NonNull FloatingActionMenu vwActions) {
    this.rootView = rootView;
    this.btnBlueLabel = btnBlueLabel;
    this.btnBlueLabelMeter = btnBlueLabelMeter;
    this.btnCamera = btnCamera;
    this.btnCardDevices = btnCardDevices;
    this.btnCodes = btnCodes;
    this.btnGeneral = btnGeneral;
    this.btnMenu = btnMenu;
    this.btnParams = btnParams;
    this.btnPoleDisplay = btnPoleDisplay;
    this.btnPower = btnPower;
    this.btnPrinters = btnPrinters;
    this.btnProfiles = btnProfiles;
    this.btnSalesRep = btnSalesRep;
    this.btnScale = btnScale;
    this.btnScanner = btnScanner;
    this.btnStores = btnStores;
    this.btnTemplates = btnTemplates;
    this.btnTenderTypes = btnTenderTypes;
    this.btnTills = btnTills;
    this.btnTransactionType = btnTransactionType;
    this.btnTriggers = btnTriggers;
    this.btnUISet = btnUISet;
    this.btnUsers = btnUsers;
    this.btnWarehouse = btnWarehouse;
    this.constraintLayout = constraintLayout;
    this.lblDisplay = lblDisplay;
    this.pageTop = pageTop;
    this.picMain = picMain;
    this.row1 = row1;
    this.subAppParameterUpload = subAppParameterUpload;
    this.subClearTokens = subClearTokens;
    this.subUnlink = subUnlink;
    this.subWizardSettings = subWizardSettings;
    this.txtHeader = txtHeader;
    this.vwActions = vwActions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This is the same view that was passed to bind, already typed as RelativeLayout.
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so the root's
   * layout_ attributes are ignored and the caller must attach the view.
   */
  @NonNull
  public static FragmentSettingsDashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, or the addView call throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentSettingsDashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater create LayoutParams that suit the parent, while
    // the step below does the one actual attach.
    View root = inflater.inflate(R.layout.fragment_settings_dash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a tree missing an id is already inside the parent when the
    // exception is thrown.
    return bind(root);
  }

  /**
   * This also works on a view inflated elsewhere, as long as it is a RelativeLayout holding all 35
   * ids.
   */
  @NonNull
  public static FragmentSettingsDashBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    // The label marks a plain block, not a loop. Each break jumps past the return, so the code
    // after the block runs only when some lookup failed. The String missingId below reuses the
    // label's name, which Java allows because labels and variables live in separate namespaces.
    missingId: {
      id = R.id.btnBlueLabel;
      // The generic lookup takes its type from the assignment. A view that has this id but a
      // different class therefore throws ClassCastException here, not the NullPointerException
      // below.
      CardView btnBlueLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnBlueLabel == null) {
        break missingId;
      }

      id = R.id.btnBlueLabelMeter;
      CardView btnBlueLabelMeter = ViewBindings.findChildViewById(rootView, id);
      if (btnBlueLabelMeter == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      CardView btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnCardDevices;
      CardView btnCardDevices = ViewBindings.findChildViewById(rootView, id);
      if (btnCardDevices == null) {
        break missingId;
      }

      id = R.id.btnCodes;
      CardView btnCodes = ViewBindings.findChildViewById(rootView, id);
      if (btnCodes == null) {
        break missingId;
      }

      id = R.id.btnGeneral;
      CardView btnGeneral = ViewBindings.findChildViewById(rootView, id);
      if (btnGeneral == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnParams;
      CardView btnParams = ViewBindings.findChildViewById(rootView, id);
      if (btnParams == null) {
        break missingId;
      }

      id = R.id.btnPoleDisplay;
      CardView btnPoleDisplay = ViewBindings.findChildViewById(rootView, id);
      if (btnPoleDisplay == null) {
        break missingId;
      }

      id = R.id.btnPower;
      ImageButton btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.btnPrinters;
      CardView btnPrinters = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinters == null) {
        break missingId;
      }

      id = R.id.btnProfiles;
      CardView btnProfiles = ViewBindings.findChildViewById(rootView, id);
      if (btnProfiles == null) {
        break missingId;
      }

      id = R.id.btnSalesRep;
      CardView btnSalesRep = ViewBindings.findChildViewById(rootView, id);
      if (btnSalesRep == null) {
        break missingId;
      }

      id = R.id.btnScale;
      CardView btnScale = ViewBindings.findChildViewById(rootView, id);
      if (btnScale == null) {
        break missingId;
      }

      id = R.id.btnScanner;
      CardView btnScanner = ViewBindings.findChildViewById(rootView, id);
      if (btnScanner == null) {
        break missingId;
      }

      id = R.id.btnStores;
      CardView btnStores = ViewBindings.findChildViewById(rootView, id);
      if (btnStores == null) {
        break missingId;
      }

      id = R.id.btnTemplates;
      CardView btnTemplates = ViewBindings.findChildViewById(rootView, id);
      if (btnTemplates == null) {
        break missingId;
      }

      id = R.id.btnTenderTypes;
      CardView btnTenderTypes = ViewBindings.findChildViewById(rootView, id);
      if (btnTenderTypes == null) {
        break missingId;
      }

      id = R.id.btnTills;
      CardView btnTills = ViewBindings.findChildViewById(rootView, id);
      if (btnTills == null) {
        break missingId;
      }

      id = R.id.btnTransactionType;
      CardView btnTransactionType = ViewBindings.findChildViewById(rootView, id);
      if (btnTransactionType == null) {
        break missingId;
      }

      id = R.id.btnTriggers;
      CardView btnTriggers = ViewBindings.findChildViewById(rootView, id);
      if (btnTriggers == null) {
        break missingId;
      }

      id = R.id.btnUISet;
      CardView btnUISet = ViewBindings.findChildViewById(rootView, id);
      if (btnUISet == null) {
        break missingId;
      }

      id = R.id.btnUsers;
      CardView btnUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnUsers == null) {
        break missingId;
      }

      id = R.id.btnWarehouse;
      CardView btnWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (btnWarehouse == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      LinearLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.lblDisplay;
      TextView lblDisplay = ViewBindings.findChildViewById(rootView, id);
      if (lblDisplay == null) {
        break missingId;
      }

      id = R.id.pageTop;
      RelativeLayout pageTop = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.subAppParameterUpload;
      FloatingActionButton subAppParameterUpload = ViewBindings.findChildViewById(rootView, id);
      if (subAppParameterUpload == null) {
        break missingId;
      }

      id = R.id.subClearTokens;
      FloatingActionButton subClearTokens = ViewBindings.findChildViewById(rootView, id);
      if (subClearTokens == null) {
        break missingId;
      }

      id = R.id.subUnlink;
      FloatingActionButton subUnlink = ViewBindings.findChildViewById(rootView, id);
      if (subUnlink == null) {
        break missingId;
      }

      id = R.id.subWizardSettings;
      FloatingActionButton subWizardSettings = ViewBindings.findChildViewById(rootView, id);
      if (subWizardSettings == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.vwActions;
      FloatingActionMenu vwActions = ViewBindings.findChildViewById(rootView, id);
      if (vwActions == null) {
        break missingId;
      }

      // This is reached only when all 35 lookups succeed. The RelativeLayout cast happens only
      // now, so a root of another class fails with ClassCastException only if no id is missing.
      return new FragmentSettingsDashBinding((RelativeLayout) rootView, btnBlueLabel,
          btnBlueLabelMeter, btnCamera, btnCardDevices, btnCodes, btnGeneral, btnMenu, btnParams,
          btnPoleDisplay, btnPower, btnPrinters, btnProfiles, btnSalesRep, btnScale, btnScanner,
          btnStores, btnTemplates, btnTenderTypes, btnTills, btnTransactionType, btnTriggers,
          btnUISet, btnUsers, btnWarehouse, constraintLayout, lblDisplay, pageTop, picMain, row1,
          subAppParameterUpload, subClearTokens, subUnlink, subWizardSettings, txtHeader, vwActions);
    }
    // For example, if btnCamera is absent, the first two lookups pass and id still holds
    // R.id.btnCamera at the break. getResourceName turns it into the package:id/btnCamera form,
    // which the message appends. Later missing ids are never reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to catch a missing view must catch NullPointerException, because no more
    // specific type is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
