/*
 * Binds the settings form inflated from R.layout.layout_mqtt_settings: five TextInputEditText
 * fields and one Switch, held as public final fields under a LinearLayout root. Both inflate
 * overloads end in bind. bind resolves the six views by id in field order and either builds the
 * binding or throws naming the first missing id.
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

public final class LayoutMqttSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText edtMQTTHOST;

  @NonNull
  public final TextInputEditText edtMQTTPort;

  @NonNull
  public final TextInputEditText edtMQTTPwd;

  @NonNull
  public final TextInputEditText edtMQTTTopic;

  @NonNull
  public final TextInputEditText edtMQTTUser;

  /**
   * This is the platform android.widget.Switch, so the view with this id must be that class or a
   * subclass for bind's assignment to succeed.
   */
  @NonNull
  public final Switch swtEnableMQTT;

  /**
   * Called only from bind, once all six views have been found.
   */
  private LayoutMqttSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtMQTTHOST, @NonNull TextInputEditText edtMQTTPort,
      @NonNull TextInputEditText edtMQTTPwd, @NonNull TextInputEditText edtMQTTTopic,
      @NonNull TextInputEditText edtMQTTUser, @NonNull Switch swtEnableMQTT) {
    this.rootView = rootView;
    this.edtMQTTHOST = edtMQTTHOST;
    this.edtMQTTPort = edtMQTTPort;
    this.edtMQTTPwd = edtMQTTPwd;
    this.edtMQTTTopic = edtMQTTTopic;
    this.edtMQTTUser = edtMQTTUser;
    this.swtEnableMQTT = swtEnableMQTT;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach; the root stays detached until the caller adds it.
   */
  @NonNull
  public static LayoutMqttSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent.
   */
  @NonNull
  public static LayoutMqttSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the addView below is the only place the root joins parent.
    View root = inflater.inflate(R.layout.layout_mqtt_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups, each by its own id among rootView's descendants. Nothing is cached, so each call
   * repeats them.
   */
  @NonNull
  public static LayoutMqttSettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A break carries the failed lookup's id out of the block. For example, if edtMQTTHOST is
    // found and edtMQTTPort is missing, id is R.id.edtMQTTPort at the throw.
    missingId: {
      id = R.id.edtMQTTHOST;
      TextInputEditText edtMQTTHOST = ViewBindings.findChildViewById(rootView, id);
      if (edtMQTTHOST == null) {
        break missingId;
      }

      id = R.id.edtMQTTPort;
      TextInputEditText edtMQTTPort = ViewBindings.findChildViewById(rootView, id);
      if (edtMQTTPort == null) {
        break missingId;
      }

      id = R.id.edtMQTTPwd;
      TextInputEditText edtMQTTPwd = ViewBindings.findChildViewById(rootView, id);
      if (edtMQTTPwd == null) {
        break missingId;
      }

      id = R.id.edtMQTTTopic;
      TextInputEditText edtMQTTTopic = ViewBindings.findChildViewById(rootView, id);
      if (edtMQTTTopic == null) {
        break missingId;
      }

      id = R.id.edtMQTTUser;
      TextInputEditText edtMQTTUser = ViewBindings.findChildViewById(rootView, id);
      if (edtMQTTUser == null) {
        break missingId;
      }

      id = R.id.swtEnableMQTT;
      Switch swtEnableMQTT = ViewBindings.findChildViewById(rootView, id);
      if (swtEnableMQTT == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and is reached only after all six lookups succeed.
      return new LayoutMqttSettingsBinding((LinearLayout) rootView, edtMQTTHOST, edtMQTTPort,
          edtMQTTPwd, edtMQTTTopic, edtMQTTUser, swtEnableMQTT);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
