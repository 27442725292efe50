/*
 * Finds every view the settings screen needs in an inflated fragment_general_settings layout and
 * keeps each one as a typed, final reference. The two inflate overloads turn the layout resource
 * into a view tree and pass its root to bind. bind looks up each child by resource ID, in a fixed
 * order, inside a labeled block. If every lookup succeeds, bind passes the root and all the views
 * to the private constructor, which only stores them. The first lookup that returns null jumps out
 * of the block and ends in a NullPointerException naming that ID, so callers either get an
 * instance with all fields non-null or get no instance at all.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

/** View binding for the general settings fragment layout */
public final class FragmentGeneralSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and handed out only through getRoot, which returns
   * it typed as RelativeLayout because bind casts the root to that class before construction.
   */
  @NonNull private final RelativeLayout rootView;

  /**
   * Each public field below is assigned once, in the constructor, from a view that bind has
   * already checked is non-null, so callers can use them without null checks once an instance
   * exists. The button fields come first. Their XML IDs contain an underscore (btnOk_Cashback)
   * that the field name drops, so renaming an ID in the layout also means changing the matching
   * R.id reference in bind.
   */
  @NonNull public final Button btnOkCashback;

  @NonNull public final Button btnOkDimension;

  @NonNull public final Button btnOkEcentric;

  @NonNull public final Button btnOkGenChat;

  @NonNull public final Button btnOkGeneral;

  @NonNull public final Button btnOkMQTT;

  @NonNull public final Button btnOkNetwork;

  @NonNull public final Button btnOkPayCloud;

  @NonNull public final Button btnOkRabbit;

  @NonNull public final Button btnOkSMS;

  @NonNull public final Button btnOkShop2Shop;

  @NonNull public final Button btnOkWizzit;

  @NonNull public final Button btnReset;

  /**
   * Text input fields. bind requires each of these IDs to exist and to be a TextInputEditText,
   * because the lookup result is assigned to a variable of that type. A view of another class with
   * the same ID makes that assignment throw ClassCastException.
   */
  @NonNull public final TextInputEditText edtCardResponseWait;

  @NonNull public final TextInputEditText edtDialogTimeout;

  @NonNull public final TextInputEditText edtEcentricAccessKey;

  @NonNull public final TextInputEditText edtEcentricMerchantID;

  @NonNull public final TextInputEditText edtEcentricSecretKey;

  @NonNull public final TextInputEditText edtNetTimeout;

  @NonNull public final TextInputEditText edtPayCloudAppID;

  @NonNull public final TextInputEditText edtPayCloudExpiryTime;

  @NonNull public final TextInputEditText edtPayCloudGatewayBaseURL;

  @NonNull public final TextInputEditText edtPayCloudInstitutionNo;

  @NonNull public final TextInputEditText edtPayCloudMerchantID;

  @NonNull public final TextInputEditText edtPayCloudStoreNo;

  @NonNull public final TextInputEditText edtRabbitHOST;

  @NonNull public final TextInputEditText edtRabbitPWD;

  @NonNull public final TextInputEditText edtRabbitPort;

  @NonNull public final TextInputEditText edtRabbitPortalPort;

  @NonNull public final TextInputEditText edtRabbitUser;

  @NonNull public final TextInputEditText edtRabbitVirtual;

  @NonNull public final TextInputEditText edtServerCheck;

  @NonNull public final TextInputEditText edtTriggerIntervals;

  /**
   * Plain labels. Like every other view in this class, each one is required, and bind throws if
   * any of them is absent from the layout.
   */
  @NonNull public final TextView lblCashback;

  @NonNull public final TextView lblGenChat;

  @NonNull public final TextView lblS2SQueue;

  @NonNull public final TextView lblSMS;

  /**
   * pageTop and row1 are container views looked up like the rest. row1 is a FlowLayout from the
   * org.apmem layouts library, so the layout XML must declare that same class for the typed
   * assignment in bind to succeed.
   */
  @NonNull public final LinearLayout pageTop;

  @NonNull public final FlowLayout row1;

  /**
   * Spinners. The binding stores them without setting adapters or selections, so filling them is
   * up to the code that uses this binding.
   */
  @NonNull public final Spinner spDimensionLength;

  @NonNull public final Spinner spDimensionWeight;

  @NonNull public final Spinner spPayCloudCurrency;

  @NonNull public final Spinner spPayCloudPayMethod;

  @NonNull public final Spinner spPayCloudPayScenario;

  /**
   * SwitchCompat toggles. This class reads no checked state; it only holds the references.
   */
  @NonNull public final SwitchCompat swtActivateEcentric;

  @NonNull public final SwitchCompat swtActivatePayCloud;

  @NonNull public final SwitchCompat swtActivateWizzit;

  @NonNull public final SwitchCompat swtContinuousCheckConnection;

  @NonNull public final SwitchCompat swtEnableRabbit;

  /**
   * LinearLayout section containers. bind only finds them, and nothing in this class changes their
   * visibility or their children.
   */
  @NonNull public final LinearLayout vwCashback;

  @NonNull public final LinearLayout vwEcentric;

  @NonNull public final LinearLayout vwGenChat;

  @NonNull public final LinearLayout vwMQTT;

  @NonNull public final LinearLayout vwPayCloud;

  @NonNull public final LinearLayout vwRabbitMQ;

  @NonNull public final LinearLayout vwS2S;

  @NonNull public final LinearLayout vwSMS;

  @NonNull public final LinearLayout vwWizzit;

  /**
   * Private, so instances come only from bind, which guarantees every argument is non-null and of
   * the declared type. The parameter order must match the argument list in bind's return statement
   * exactly. Many neighbouring parameters share a type, so a swapped pair would still compile but
   * would store the wrong view in a field.
   */
  private FragmentGeneralSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOkCashback, @NonNull Button btnOkDimension, @NonNull Button btnOkEcentric,
      @NonNull Button btnOkGenChat, @NonNull Button btnOkGeneral, @NonNull Button btnOkMQTT,
      @NonNull Button btnOkNetwork, @NonNull Button btnOkPayCloud, @NonNull Button btnOkRabbit,
      @NonNull Button btnOkSMS, @NonNull Button btnOkShop2Shop, @NonNull Button btnOkWizzit,
      @NonNull Button btnReset, @NonNull TextInputEditText edtCardResponseWait,
      @NonNull TextInputEditText edtDialogTimeout, @NonNull TextInputEditText edtEcentricAccessKey,
      @NonNull TextInputEditText edtEcentricMerchantID,
      @NonNull TextInputEditText edtEcentricSecretKey, @NonNull TextInputEditText edtNetTimeout,
      @NonNull TextInputEditText edtPayCloudAppID, @NonNull TextInputEditText edtPayCloudExpiryTime,
      @NonNull TextInputEditText edtPayCloudGatewayBaseURL,
      @NonNull TextInputEditText edtPayCloudInstitutionNo,
      @NonNull TextInputEditText edtPayCloudMerchantID,
      @NonNull TextInputEditText edtPayCloudStoreNo, @NonNull TextInputEditText edtRabbitHOST,
      @NonNull TextInputEditText edtRabbitPWD, @NonNull TextInputEditText edtRabbitPort,
      @NonNull TextInputEditText edtRabbitPortalPort, @NonNull TextInputEditText edtRabbitUser,
      @NonNull TextInputEditText edtRabbitVirtual, @NonNull TextInputEditText edtServerCheck,
      @NonNull TextInputEditText edtTriggerIntervals, @NonNull TextView lblCashback,
      @NonNull TextView lblGenChat, @NonNull TextView lblS2SQueue, @NonNull TextView lblSMS,
      @NonNull LinearLayout pageTop, @NonNull FlowLayout row1,
      @NonNull Spinner spDimensionLength, @NonNull Spinner spDimensionWeight,
      @NonNull Spinner spPayCloudCurrency, @NonNull Spinner spPayCloudPayMethod,
      @NonNull Spinner spPayCloudPayScenario, @NonNull SwitchCompat swtActivateEcentric,
      @NonNull SwitchCompat swtActivatePayCloud, @NonNull SwitchCompat swtActivateWizzit,
      @NonNull SwitchCompat swtContinuousCheckConnection, @NonNull SwitchCompat swtEnableRabbit,
      @NonNull LinearLayout vwCashback, @NonNull LinearLayout vwEcentric,
      @NonNull LinearLayout vwGenChat, @NonNull LinearLayout vwMQTT,
      @NonNull LinearLayout vwPayCloud, @NonNull LinearLayout vwRabbitMQ,
      @NonNull LinearLayout vwS2S, @NonNull LinearLayout vwSMS, @NonNull LinearLayout vwWizzit) {
    // Pure assignment, with no lookups or listeners, so constructing the binding has no side
    // effects on the views.
    this.rootView = rootView;
    this.btnOkCashback = btnOkCashback;
    this.btnOkDimension = btnOkDimension;
    this.btnOkEcentric = btnOkEcentric;
    this.btnOkGenChat = btnOkGenChat;
    this.btnOkGeneral = btnOkGeneral;
    this.btnOkMQTT = btnOkMQTT;
    this.btnOkNetwork = btnOkNetwork;
    this.btnOkPayCloud = btnOkPayCloud;
    this.btnOkRabbit = btnOkRabbit;
    this.btnOkSMS = btnOkSMS;
    this.btnOkShop2Shop = btnOkShop2Shop;
    this.btnOkWizzit = btnOkWizzit;
    this.btnReset = btnReset;
    this.edtCardResponseWait = edtCardResponseWait;
    this.edtDialogTimeout = edtDialogTimeout;
    this.edtEcentricAccessKey = edtEcentricAccessKey;
    this.edtEcentricMerchantID = edtEcentricMerchantID;
    this.edtEcentricSecretKey = edtEcentricSecretKey;
    this.edtNetTimeout = edtNetTimeout;
    this.edtPayCloudAppID = edtPayCloudAppID;
    this.edtPayCloudExpiryTime = edtPayCloudExpiryTime;
    this.edtPayCloudGatewayBaseURL = edtPayCloudGatewayBaseURL;
    this.edtPayCloudInstitutionNo = edtPayCloudInstitutionNo;
    this.edtPayCloudMerchantID = edtPayCloudMerchantID;
    this.edtPayCloudStoreNo = edtPayCloudStoreNo;
    this.edtRabbitHOST = edtRabbitHOST;
    this.edtRabbitPWD = edtRabbitPWD;
    this.edtRabbitPort = edtRabbitPort;
    this.edtRabbitPortalPort = edtRabbitPortalPort;
    this.edtRabbitUser = edtRabbitUser;
    this.edtRabbitVirtual = edtRabbitVirtual;
    this.edtServerCheck = edtServerCheck;
    this.edtTriggerIntervals = edtTriggerIntervals;
    this.lblCashback = lblCashback;
    this.lblGenChat = lblGenChat;
    this.lblS2SQueue = lblS2SQueue;
    this.lblSMS = lblSMS;
    this.pageTop = pageTop;
    this.row1 = row1;
    this.spDimensionLength = spDimensionLength;
    this.spDimensionWeight = spDimensionWeight;
    this.spPayCloudCurrency = spPayCloudCurrency;
    this.spPayCloudPayMethod = spPayCloudPayMethod;
    this.spPayCloudPayScenario = spPayCloudPayScenario;
    this.swtActivateEcentric = swtActivateEcentric;
    this.swtActivatePayCloud = swtActivatePayCloud;
    this.swtActivateWizzit = swtActivateWizzit;
    this.swtContinuousCheckConnection = swtContinuousCheckConnection;
    this.swtEnableRabbit = swtEnableRabbit;
    this.vwCashback = vwCashback;
    this.vwEcentric = vwEcentric;
    this.vwGenChat = vwGenChat;
    this.vwMQTT = vwMQTT;
    this.vwPayCloud = vwPayCloud;
    this.vwRabbitMQ = vwRabbitMQ;
    this.vwS2S = vwS2S;
    this.vwSMS = vwSMS;
    this.vwWizzit = vwWizzit;
  }

  /**
   * Satisfies ViewBinding.getRoot with a narrower RelativeLayout return type. This is the same
   * view bind received, and it is the one to place in the view hierarchy.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for when there is no parent. It passes a null parent and false, so the
   * root gets no layout params derived from a container and is not attached to anything.
   */
  @NonNull
  public static FragmentGeneralSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called
   * directly. With a null parent and true, that call throws NullPointerException before bind runs.
   */
  @NonNull
  public static FragmentGeneralSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when the caller asked for attachment. With attachToRoot false, the
    // inflater returns the layout's own root rather than the parent, and bind needs that root to
    // search its children. When a parent is given, it still supplies the layout params for the
    // root.
    View root = inflater.inflate(R.layout.fragment_general_settings, parent, false);
    // Attaching after inflation keeps root as the layout root. For example, with a FrameLayout
    // parent and true, the root is added as the parent's last child and is still what gets passed
    // to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view surfaces here as a NullPointerException from bind. If attachToParent was
    // true, the root has already been added to parent by the time that happens.
    return bind(root);
  }

  /**
   * Works on any already-inflated view whose tree matches fragment_general_settings, not only one
   * produced by inflate. The root itself must be a RelativeLayout, because the constructor call
   * casts it; a root of another class throws ClassCastException, but only after every lookup has
   * succeeded.
   */
  @NonNull
  public static FragmentGeneralSettingsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is declared outside the labeled block so that,
    // after a break, it still names the view that was not found, which the error path after the
    // block reads.
    int id;
    // Labeled block used as a single exit for failure: each null check breaks out of it, skipping
    // the return, so control reaches the throw only when a lookup fails. Lookups run in field
    // order and stop at the first missing ID, so if two views are absent, only the earlier one is
    // reported.
    missingId: {
      // findChildViewById searches the children of rootView, not rootView itself. An ID placed on
      // the root element would therefore not be found, and the lookup would fail here.
      id = R.id.btnOk_Cashback;
      Button btnOkCashback = ViewBindings.findChildViewById(rootView, id);
      if (btnOkCashback == null) {
        break missingId;
      }

      id = R.id.btnOk_Dimension;
      Button btnOkDimension = ViewBindings.findChildViewById(rootView, id);
      if (btnOkDimension == null) {
        break missingId;
      }

      id = R.id.btnOk_Ecentric;
      Button btnOkEcentric = ViewBindings.findChildViewById(rootView, id);
      if (btnOkEcentric == null) {
        break missingId;
      }

      id = R.id.btnOk_genChat;
      Button btnOkGenChat = ViewBindings.findChildViewById(rootView, id);
      if (btnOkGenChat == null) {
        break missingId;
      }

      id = R.id.btnOk_General;
      Button btnOkGeneral = ViewBindings.findChildViewById(rootView, id);
      if (btnOkGeneral == null) {
        break missingId;
      }

      id = R.id.btnOk_MQTT;
      Button btnOkMQTT = ViewBindings.findChildViewById(rootView, id);
      if (btnOkMQTT == null) {
        break missingId;
      }

      id = R.id.btnOk_Network;
      Button btnOkNetwork = ViewBindings.findChildViewById(rootView, id);
      if (btnOkNetwork == null) {
        break missingId;
      }

      id = R.id.btnOk_PayCloud;
      Button btnOkPayCloud = ViewBindings.findChildViewById(rootView, id);
      if (btnOkPayCloud == null) {
        break missingId;
      }

      id = R.id.btnOk_Rabbit;
      Button btnOkRabbit = ViewBindings.findChildViewById(rootView, id);
      if (btnOkRabbit == null) {
        break missingId;
      }

      id = R.id.btnOk_SMS;
      Button btnOkSMS = ViewBindings.findChildViewById(rootView, id);
      if (btnOkSMS == null) {
        break missingId;
      }

      id = R.id.btnOk_Shop2Shop;
      Button btnOkShop2Shop = ViewBindings.findChildViewById(rootView, id);
      if (btnOkShop2Shop == null) {
        break missingId;
      }

      id = R.id.btnOk_Wizzit;
      Button btnOkWizzit = ViewBindings.findChildViewById(rootView, id);
      if (btnOkWizzit == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      // From here to the end, each XML ID is the same as its field name; only the btnOk_ IDs above
      // differ, by their underscore.
      id = R.id.edtCardResponseWait;
      TextInputEditText edtCardResponseWait = ViewBindings.findChildViewById(rootView, id);
      if (edtCardResponseWait == null) {
        break missingId;
      }

      id = R.id.edtDialogTimeout;
      TextInputEditText edtDialogTimeout = ViewBindings.findChildViewById(rootView, id);
      if (edtDialogTimeout == null) {
        break missingId;
      }

      id = R.id.edtEcentricAccessKey;
      TextInputEditText edtEcentricAccessKey = ViewBindings.findChildViewById(rootView, id);
      if (edtEcentricAccessKey == null) {
        break missingId;
      }

      id = R.id.edtEcentricMerchantID;
      TextInputEditText edtEcentricMerchantID = ViewBindings.findChildViewById(rootView, id);
      if (edtEcentricMerchantID == null) {
        break missingId;
      }

      id = R.id.edtEcentricSecretKey;
      TextInputEditText edtEcentricSecretKey = ViewBindings.findChildViewById(rootView, id);
      if (edtEcentricSecretKey == null) {
        break missingId;
      }

      id = R.id.edtNetTimeout;
      TextInputEditText edtNetTimeout = ViewBindings.findChildViewById(rootView, id);
      if (edtNetTimeout == null) {
        break missingId;
      }

      id = R.id.edtPayCloudAppID;
      TextInputEditText edtPayCloudAppID = ViewBindings.findChildViewById(rootView, id);
      if (edtPayCloudAppID == null) {
        break missingId;
      }

      id = R.id.edtPayCloudExpiryTime;
      TextInputEditText edtPayCloudExpiryTime = ViewBindings.findChildViewById(rootView, id);
      if (edtPayCloudExpiryTime == null) {
        break missingId;
      }

      id = R.id.edtPayCloudGatewayBaseURL;
      TextInputEditText edtPayCloudGatewayBaseURL = ViewBindings.findChildViewById(rootView, id);
      if (edtPayCloudGatewayBaseURL == null) {
        break missingId;
      }

      id = R.id.edtPayCloudInstitutionNo;
      TextInputEditText edtPayCloudInstitutionNo = ViewBindings.findChildViewById(rootView, id);
      if (edtPayCloudInstitutionNo == null) {
        break missingId;
      }

      id = R.id.edtPayCloudMerchantID;
      TextInputEditText edtPayCloudMerchantID = ViewBindings.findChildViewById(rootView, id);
      if (edtPayCloudMerchantID == null) {
        break missingId;
      }

      id = R.id.edtPayCloudStoreNo;
      TextInputEditText edtPayCloudStoreNo = ViewBindings.findChildViewById(rootView, id);
      if (edtPayCloudStoreNo == null) {
        break missingId;
      }

      id = R.id.edtRabbitHOST;
      TextInputEditText edtRabbitHOST = ViewBindings.findChildViewById(rootView, id);
      if (edtRabbitHOST == null) {
        break missingId;
      }

      id = R.id.edtRabbitPWD;
      TextInputEditText edtRabbitPWD = ViewBindings.findChildViewById(rootView, id);
      if (edtRabbitPWD == null) {
        break missingId;
      }

      id = R.id.edtRabbitPort;
      TextInputEditText edtRabbitPort = ViewBindings.findChildViewById(rootView, id);
      if (edtRabbitPort == null) {
        break missingId;
      }

      id = R.id.edtRabbitPortalPort;
      TextInputEditText edtRabbitPortalPort = ViewBindings.findChildViewById(rootView, id);
      if (edtRabbitPortalPort == null) {
        break missingId;
      }

      id = R.id.edtRabbitUser;
      TextInputEditText edtRabbitUser = ViewBindings.findChildViewById(rootView, id);
      if (edtRabbitUser == null) {
        break missingId;
      }

      id = R.id.edtRabbitVirtual;
      TextInputEditText edtRabbitVirtual = ViewBindings.findChildViewById(rootView, id);
      if (edtRabbitVirtual == null) {
        break missingId;
      }

      id = R.id.edtServerCheck;
      TextInputEditText edtServerCheck = ViewBindings.findChildViewById(rootView, id);
      if (edtServerCheck == null) {
        break missingId;
      }

      id = R.id.edtTriggerIntervals;
      TextInputEditText edtTriggerIntervals = ViewBindings.findChildViewById(rootView, id);
      if (edtTriggerIntervals == null) {
        break missingId;
      }

      id = R.id.lblCashback;
      TextView lblCashback = ViewBindings.findChildViewById(rootView, id);
      if (lblCashback == null) {
        break missingId;
      }

      id = R.id.lblGenChat;
      TextView lblGenChat = ViewBindings.findChildViewById(rootView, id);
      if (lblGenChat == null) {
        break missingId;
      }

      id = R.id.lblS2SQueue;
      TextView lblS2SQueue = ViewBindings.findChildViewById(rootView, id);
      if (lblS2SQueue == null) {
        break missingId;
      }

      id = R.id.lblSMS;
      TextView lblSMS = ViewBindings.findChildViewById(rootView, id);
      if (lblSMS == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      // The variable's type decides the cast. A view with ID row1 that is not a FlowLayout makes
      // this assignment throw ClassCastException instead of taking the missing-view path.
      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.spDimensionLength;
      Spinner spDimensionLength = ViewBindings.findChildViewById(rootView, id);
      if (spDimensionLength == null) {
        break missingId;
      }

      id = R.id.spDimensionWeight;
      Spinner spDimensionWeight = ViewBindings.findChildViewById(rootView, id);
      if (spDimensionWeight == null) {
        break missingId;
      }

      id = R.id.spPayCloudCurrency;
      Spinner spPayCloudCurrency = ViewBindings.findChildViewById(rootView, id);
      if (spPayCloudCurrency == null) {
        break missingId;
      }

      id = R.id.spPayCloudPayMethod;
      Spinner spPayCloudPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (spPayCloudPayMethod == null) {
        break missingId;
      }

      id = R.id.spPayCloudPayScenario;
      Spinner spPayCloudPayScenario = ViewBindings.findChildViewById(rootView, id);
      if (spPayCloudPayScenario == null) {
        break missingId;
      }

      // SwitchCompat comes from appcompat, so a platform Switch with this ID does not match the
      // declared type, and the assignment throws ClassCastException.
      id = R.id.swtActivateEcentric;
      SwitchCompat swtActivateEcentric = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateEcentric == null) {
        break missingId;
      }

      id = R.id.swtActivatePayCloud;
      SwitchCompat swtActivatePayCloud = ViewBindings.findChildViewById(rootView, id);
      if (swtActivatePayCloud == null) {
        break missingId;
      }

      id = R.id.swtActivateWizzit;
      SwitchCompat swtActivateWizzit = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateWizzit == null) {
        break missingId;
      }

      id = R.id.swtContinuousCheckConnection;
      SwitchCompat swtContinuousCheckConnection = ViewBindings.findChildViewById(rootView, id);
      if (swtContinuousCheckConnection == null) {
        break missingId;
      }

      id = R.id.swtEnableRabbit;
      SwitchCompat swtEnableRabbit = ViewBindings.findChildViewById(rootView, id);
      if (swtEnableRabbit == null) {
        break missingId;
      }

      id = R.id.vwCashback;
      LinearLayout vwCashback = ViewBindings.findChildViewById(rootView, id);
      if (vwCashback == null) {
        break missingId;
      }

      id = R.id.vwEcentric;
      LinearLayout vwEcentric = ViewBindings.findChildViewById(rootView, id);
      if (vwEcentric == null) {
        break missingId;
      }

      id = R.id.vwGenChat;
      LinearLayout vwGenChat = ViewBindings.findChildViewById(rootView, id);
      if (vwGenChat == null) {
        break missingId;
      }

      id = R.id.vwMQTT;
      LinearLayout vwMQTT = ViewBindings.findChildViewById(rootView, id);
      if (vwMQTT == null) {
        break missingId;
      }

      id = R.id.vwPayCloud;
      LinearLayout vwPayCloud = ViewBindings.findChildViewById(rootView, id);
      if (vwPayCloud == null) {
        break missingId;
      }

      id = R.id.vwRabbitMQ;
      LinearLayout vwRabbitMQ = ViewBindings.findChildViewById(rootView, id);
      if (vwRabbitMQ == null) {
        break missingId;
      }

      id = R.id.vwS2S;
      LinearLayout vwS2S = ViewBindings.findChildViewById(rootView, id);
      if (vwS2S == null) {
        break missingId;
      }

      id = R.id.vwSMS;
      LinearLayout vwSMS = ViewBindings.findChildViewById(rootView, id);
      if (vwSMS == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every ID in this block resolved to a view.
      id = R.id.vwWizzit;
      LinearLayout vwWizzit = ViewBindings.findChildViewById(rootView, id);
      if (vwWizzit == null) {
        break missingId;
      }

      // Arguments go in the same order as the constructor parameters. The cast to RelativeLayout
      // is the only check on the root's class, and it runs only after all child lookups have
      // succeeded.
      return new FragmentGeneralSettingsBinding((RelativeLayout) rootView, btnOkCashback,
          btnOkDimension, btnOkEcentric, btnOkGenChat, btnOkGeneral, btnOkMQTT, btnOkNetwork,
          btnOkPayCloud, btnOkRabbit, btnOkSMS, btnOkShop2Shop, btnOkWizzit, btnReset,
          edtCardResponseWait, edtDialogTimeout, edtEcentricAccessKey, edtEcentricMerchantID,
          edtEcentricSecretKey, edtNetTimeout, edtPayCloudAppID, edtPayCloudExpiryTime,
          edtPayCloudGatewayBaseURL, edtPayCloudInstitutionNo, edtPayCloudMerchantID,
          edtPayCloudStoreNo, edtRabbitHOST, edtRabbitPWD, edtRabbitPort, edtRabbitPortalPort,
          edtRabbitUser, edtRabbitVirtual, edtServerCheck, edtTriggerIntervals, lblCashback,
          lblGenChat, lblS2SQueue, lblSMS, pageTop, row1, spDimensionLength, spDimensionWeight,
          spPayCloudCurrency, spPayCloudPayMethod, spPayCloudPayScenario, swtActivateEcentric,
          swtActivatePayCloud, swtActivateWizzit, swtContinuousCheckConnection, swtEnableRabbit,
          vwCashback, vwEcentric, vwGenChat, vwMQTT, vwPayCloud, vwRabbitMQ, vwS2S, vwSMS,
          vwWizzit);
    }
    // Reached only through a break, so id is the first ID that returned null. getResourceName
    // turns it into the package:type/entry form, so a missing vwSMS is reported by its full
    // resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract: callers never receive a
    // partial binding, and the exception propagates through both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
