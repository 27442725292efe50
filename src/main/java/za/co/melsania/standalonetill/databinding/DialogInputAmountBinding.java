/*
 * Binds the dialog_input_amount layout, a LinearLayout root holding a button, an image, a message,
 * a NoImeEditText and the TextInputLayout named vwInput, to final fields. inflate creates the
 * layout and passes its root to bind, and bind can also be called on its own with a root built
 * elsewhere. bind checks the five children in a fixed order and throws a NullPointerException with
 * the resource name of the first one absent, so a binding is never returned half filled.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogInputAmountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final LinearLayout dback;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView message;

    /**
     * Typed as NoImeEditText, so the XML must declare exactly that class under this ID; otherwise
     * assigning the lookup result fails at run time.
     */
    @NonNull
    public final NoImeEditText txtInput;

    /**
     * A Material Components TextInputLayout, also looked up by ID under the root.
     */
    @NonNull
    public final TextInputLayout vwInput;

    private DialogInputAmountBinding(@NonNull LinearLayout rootView, @NonNull Button button,
                                     @NonNull LinearLayout dback, @NonNull ImageView img,
                                     @NonNull TextView message, @NonNull NoImeEditText txtInput,
                                     @NonNull TextInputLayout vwInput) {
        this.rootView = rootView;
        this.button = button;
        this.dback = dback;
        this.img = img;
        this.message = message;
        this.txtInput = txtInput;
        this.vwInput = vwInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogInputAmountBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the view with no parent and leaves it unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInputAmountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view here, so the returned view is always the layout
        // root and bind searches inside it.
        View root = inflater.inflate(R.layout.dialog_input_amount, parent, false);
        // When this is true, parent has to be non-null; addView on a null parent throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInputAmountBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that after a break it holds the ID of the missing view.
        int id;
        missingId: {
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // Taken from the root by cast, so it cannot trigger the missing-view path; a root that
            // is not a LinearLayout throws ClassCastException.
            LinearLayout dback = (LinearLayout) rootView;

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.txtInput;
            NoImeEditText txtInput = ViewBindings.findChildViewById(rootView, id);
            if (txtInput == null) {
                break missingId;
            }

            // The last lookup, so its failure is reported only when every earlier child was found.
            id = R.id.vwInput;
            TextInputLayout vwInput = ViewBindings.findChildViewById(rootView, id);
            if (vwInput == null) {
                break missingId;
            }

            return new DialogInputAmountBinding((LinearLayout) rootView, button, dback, img, message,
                    txtInput, vwInput);
        }
        // Resolves the failing ID to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
