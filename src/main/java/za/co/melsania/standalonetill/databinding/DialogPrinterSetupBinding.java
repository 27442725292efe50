/*
 * Binds the views of the printer setup dialog layout to typed fields, so callers can reach each
 * widget without their own lookups. A caller either inflates the layout through one of the two
 * inflate methods or passes an already inflated root to bind. Both routes end in bind, which looks
 * up every required ID and only then calls the private constructor, so every field of a returned
 * binding is non-null. The root is reported both by getRoot and as dback. If any ID is absent from
 * the tree, bind throws instead of returning a partial binding.
 */
package za.co.melsania.standalonetill.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * The Dialog Printer Setup Binding Class that wraps the dialog_printer_setup.xml layout file
 * The view binding for dialog_printer_setup.xml
 */
public final class DialogPrinterSetupBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind casts the given view to LinearLayout, so the layout's top
     * element must be one or binding fails with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button button;
    /**
     * Not found by ID: bind assigns the root view itself here, so dback and getRoot return the
     * same object.
     */
    @NonNull
    public final LinearLayout dback;
    @NonNull
    public final RelativeLayout dlgHeader;
    /**
     * Each Spinner is only stored; this class sets no adapter or listener, so filling and reacting
     * to the choices is left to the caller.
     */
    @NonNull
    public final Spinner edtBTPrinters;
    @NonNull
    public final Spinner edtCPCLPaperSize;
    @NonNull
    public final Spinner edtCPCLPaperType;
    /**
     * Found by ID like the rest; if the layout declares a different class at this ID, the
     * assignment inside bind fails with a ClassCastException rather than a null check.
     */
    @NonNull
    public final NoImeEditText edtPrinterIP;
    @NonNull
    public final NoImeEditText edtPrinterPort;
    @NonNull
    public final Spinner edtSerialBaudrate;
    @NonNull
    public final Spinner edtSerialPrinters;
    @NonNull
    public final Spinner edtUSBPrinters;
    @NonNull
    public final TextView message;
    @NonNull
    public final Spinner spPrinterTypes;
    /**
     * Each vw container is a separate lookup from the edt widget with the same suffix, so both IDs
     * must exist in the layout even if a caller only uses one of them.
     */
    @NonNull
    public final LinearLayout vwBTPrinters;
    @NonNull
    public final LinearLayout vwCPCLPaperSize;
    @NonNull
    public final LinearLayout vwCPCLPaperType;
    @NonNull
    public final TextInputLayout vwPrinterIP;
    @NonNull
    public final TextInputLayout vwPrinterPort;
    @NonNull
    public final LinearLayout vwSerialBaudrate;
    @NonNull
    public final LinearLayout vwSerialPrinters;
    @NonNull
    public final LinearLayout vwUSBPrinters;

    /**
     * Private so that instances come only from bind, after every lookup has succeeded; each
     * argument is stored unchanged in the field of the same name.
     */
    private DialogPrinterSetupBinding(@NonNull LinearLayout rootView, @NonNull Button button,
                                      @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader,
                                      @NonNull Spinner edtBTPrinters, @NonNull Spinner edtCPCLPaperSize,
                                      @NonNull Spinner edtCPCLPaperType, @NonNull NoImeEditText edtPrinterIP,
                                      @NonNull NoImeEditText edtPrinterPort, @NonNull Spinner edtSerialBaudrate,
                                      @NonNull Spinner edtSerialPrinters, @NonNull Spinner edtUSBPrinters,
                                      @NonNull TextView message, @NonNull Spinner spPrinterTypes,
                                      @NonNull LinearLayout vwBTPrinters, @NonNull LinearLayout vwCPCLPaperSize,
                                      @NonNull LinearLayout vwCPCLPaperType, @NonNull TextInputLayout vwPrinterIP,
                                      @NonNull TextInputLayout vwPrinterPort, @NonNull LinearLayout vwSerialBaudrate,
                                      @NonNull LinearLayout vwSerialPrinters, @NonNull LinearLayout vwUSBPrinters) {
        this.rootView = rootView;
        this.button = button;
        this.dback = dback;
        this.dlgHeader = dlgHeader;
        this.edtBTPrinters = edtBTPrinters;
        this.edtCPCLPaperSize = edtCPCLPaperSize;
        this.edtCPCLPaperType = edtCPCLPaperType;
        this.edtPrinterIP = edtPrinterIP;
        this.edtPrinterPort = edtPrinterPort;
        this.edtSerialBaudrate = edtSerialBaudrate;
        this.edtSerialPrinters = edtSerialPrinters;
        this.edtUSBPrinters = edtUSBPrinters;
        this.message = message;
        this.spPrinterTypes = spPrinterTypes;
        this.vwBTPrinters = vwBTPrinters;
        this.vwCPCLPaperSize = vwCPCLPaperSize;
        this.vwCPCLPaperType = vwCPCLPaperType;
        this.vwPrinterIP = vwPrinterIP;
        this.vwPrinterPort = vwPrinterPort;
        this.vwSerialBaudrate = vwSerialBaudrate;
        this.vwSerialPrinters = vwSerialPrinters;
        this.vwUSBPrinters = vwUSBPrinters;
    }

    /**
     * Narrows the View return type declared by ViewBinding to LinearLayout; it is the same object
     * passed to bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attachment, so the root gets no layout parameters from a
     * container.
     */
    @NonNull
    public static DialogPrinterSetupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because addView is called on it when
     * the flag is true.
     */
    @NonNull
    public static DialogPrinterSetupBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can build layout
        // parameters from it while attachment stays under the flag below.
        View root = inflater.inflate(R.layout.dialog_printer_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A layout lacking any required ID fails here at inflation time rather than later when a
        // field is used.
        return bind(root);
    }

    /**
     * Looks up the IDs one at a time in a fixed order and leaves the labelled block at the first
     * one not found; id always holds the last ID tried, which is the missing one when the block is
     * left. Example: if button and dlgHeader are found but edtBTPrinters is not, id equals
     * R.id.edtBTPrinters when the break runs and the exception names it.
     */
    @NonNull
    public static DialogPrinterSetupBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.button;
            // findChildViewById searches below rootView and its result type is taken from the
            // variable, so the type is only checked at this assignment.
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The root cast runs after the button check, so a layout missing button reports that
            // ID before a wrong root type would surface.
            LinearLayout dback = (LinearLayout) rootView;

            id = R.id.dlgHeader;
            RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
            if (dlgHeader == null) {
                break missingId;
            }

            id = R.id.edtBTPrinters;
            Spinner edtBTPrinters = ViewBindings.findChildViewById(rootView, id);
            if (edtBTPrinters == null) {
                break missingId;
            }

            id = R.id.edtCPCLPaperSize;
            Spinner edtCPCLPaperSize = ViewBindings.findChildViewById(rootView, id);
            if (edtCPCLPaperSize == null) {
                break missingId;
            }

            id = R.id.edtCPCLPaperType;
            Spinner edtCPCLPaperType = ViewBindings.findChildViewById(rootView, id);
            if (edtCPCLPaperType == null) {
                break missingId;
            }

            id = R.id.edtPrinterIP;
            NoImeEditText edtPrinterIP = ViewBindings.findChildViewById(rootView, id);
            if (edtPrinterIP == null) {
                break missingId;
            }

            id = R.id.edtPrinterPort;
            NoImeEditText edtPrinterPort = ViewBindings.findChildViewById(rootView, id);
            if (edtPrinterPort == null) {
                break missingId;
            }

            id = R.id.edtSerialBaudrate;
            Spinner edtSerialBaudrate = ViewBindings.findChildViewById(rootView, id);
            if (edtSerialBaudrate == null) {
                break missingId;
            }

            id = R.id.edtSerialPrinters;
            Spinner edtSerialPrinters = ViewBindings.findChildViewById(rootView, id);
            if (edtSerialPrinters == null) {
                break missingId;
            }

            id = R.id.edtUSBPrinters;
            Spinner edtUSBPrinters = ViewBindings.findChildViewById(rootView, id);
            if (edtUSBPrinters == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.spPrinterTypes;
            Spinner spPrinterTypes = ViewBindings.findChildViewById(rootView, id);
            if (spPrinterTypes == null) {
                break missingId;
            }

            id = R.id.vwBTPrinters;
            LinearLayout vwBTPrinters = ViewBindings.findChildViewById(rootView, id);
            if (vwBTPrinters == null) {
                break missingId;
            }

            id = R.id.vwCPCLPaperSize;
            LinearLayout vwCPCLPaperSize = ViewBindings.findChildViewById(rootView, id);
            if (vwCPCLPaperSize == null) {
                break missingId;
            }

            id = R.id.vwCPCLPaperType;
            LinearLayout vwCPCLPaperType = ViewBindings.findChildViewById(rootView, id);
            if (vwCPCLPaperType == null) {
                break missingId;
            }

            id = R.id.vwPrinterIP;
            TextInputLayout vwPrinterIP = ViewBindings.findChildViewById(rootView, id);
            if (vwPrinterIP == null) {
                break missingId;
            }

            id = R.id.vwPrinterPort;
            TextInputLayout vwPrinterPort = ViewBindings.findChildViewById(rootView, id);
            if (vwPrinterPort == null) {
                break missingId;
            }

            id = R.id.vwSerialBaudrate;
            LinearLayout vwSerialBaudrate = ViewBindings.findChildViewById(rootView, id);
            if (vwSerialBaudrate == null) {
                break missingId;
            }

            id = R.id.vwSerialPrinters;
            LinearLayout vwSerialPrinters = ViewBindings.findChildViewById(rootView, id);
            if (vwSerialPrinters == null) {
                break missingId;
            }

            id = R.id.vwUSBPrinters;
            LinearLayout vwUSBPrinters = ViewBindings.findChildViewById(rootView, id);
            if (vwUSBPrinters == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null; the root is cast again for the
            // rootView field.
            return new DialogPrinterSetupBinding((LinearLayout) rootView, button, dback, dlgHeader,
                    edtBTPrinters, edtCPCLPaperSize, edtCPCLPaperType, edtPrinterIP, edtPrinterPort,
                    edtSerialBaudrate, edtSerialPrinters, edtUSBPrinters, message, spPrinterTypes,
                    vwBTPrinters, vwCPCLPaperSize, vwCPCLPaperType, vwPrinterIP, vwPrinterPort,
                    vwSerialBaudrate, vwSerialPrinters, vwUSBPrinters);
        }
        // Turns the numeric ID into its resource name for the message; only the first missing ID
        // is reported even when several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing keeps the NonNull promise on every field, since no binding with a null field
        // can be built.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
