/*
 * Lists stored print templates filtered by the type chosen in a spinner, and lets the user preview
 * them as rendered label bitmaps, edit them, delete them, or create new ones. New ones are typed
 * in manually or loaded from a picked file. DisplayResults rebuilds the RecyclerView adapter on
 * every change and is re-run after saves, deletes, swipe refreshes, spinner changes and activity
 * results. ManipulateTemplate is the single edit form for both new and existing templates.
 * Previews run off the main thread through RxJava and return to it to show a dialog. The database
 * helper opened in onCreateView is shared by all handlers and closed in onDestroy.
 */
package za.co.melsania.genesissystems.views.ui.templates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.SysPrintTemplate;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerSysPrintTemplateAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class TemplatesFragment extends Fragment {

    /**
     * Host activity cast in onCreateView; every dialog in this fragment uses it as its context, so
     * the handlers assume it is non-null.
     */
    private MyAppActivity curActivity;
    /**
     * Dialog helper built in onCreateView; its StatusView(true/false) pairs show and hide the wait
     * indicator around background work.
     */
    DialogUtils dlg;
    /**
     * Database helper shared by list loading, preview parameter lookup, saving and deleting; it is
     * created once per fragment instance and closed in onDestroy.
     */
    hubDB myDB;
    private RecyclerView listDoc;
    private Spinner spType;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView MessageEmpty;
    private View EmptyView;

    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, which AndroidX requires. The same launcher receives the document picker result from
     * NewTemplate, and any other activity result with the extras handled below.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        // Cancelled or failed results are ignored entirely; even the list is not
                        // refreshed.
                        if (result.getResultCode() == Activity.RESULT_OK) {

                            Intent intent = result.getData();
                            if (intent != null) {

                                Uri uri = intent.getData();
                                // Status and message default to empty, so a result with no extras
                                // (such as a plain file pick) falls into the default branch and
                                // only the Uri is processed.
                                String st = "", msg = "";
                                Bundle extras = intent.getExtras();
                                if (extras != null) {
                                    if (extras.containsKey("Status")) {
                                        st = extras.getString("Status");
                                    }

                                    if (extras.containsKey("Message"))
                                        msg = extras.getString("Message");

                                    // Read after "Message", so when both keys are present "MSG"
                                    // wins. For example, Message="Saved" and MSG="Done" shows
                                    // "Done".
                                    if (extras.containsKey("MSG"))
                                        msg = extras.getString("MSG");

                                }
                                // Status from the returning activity: 0 success, 1 error, x close
                                switch (Objects.requireNonNull(st).toLowerCase()) {
                                    // Success and error dialogs appear only when a message was
                                    // supplied. A status of "0" with an empty message shows
                                    // nothing and just refreshes below.
                                    case "0":
                                        if (!msg.isEmpty())
                                            dlg.SuccessDialog(msg);
                                        break;
                                    case "1":
                                        if (!msg.isEmpty())
                                            dlg.ErrorDialog(msg);
                                        break;

                                    // Lower-casing above means both "x" and "X" close the host
                                    // activity.
                                    case "x":
                                        curActivity.finish();
                                        break;

                                    default:

                                        break;
                                }
                                // A returned content Uri is read into a new template form. This
                                // runs after the status handling, so a status dialog and the form
                                // can both appear.
                                if (uri != null)
                                    ManipulateFile(uri);
                            }
                            // Runs for every OK result, including one with null data, so the list
                            // reflects any change the returning activity made.
                            DisplayResults();

                        }
                    } catch (Exception ex) {
                        // Catches anything thrown above, including a NullPointerException from
                        // requireNonNull when "Status" is present but maps to null.
                        dlg.ErrorDialog(ex.getMessage());
                    }

                }
            });

    public TemplatesFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves the screen by popping the parent fragment manager's back stack rather than finishing
     * the activity.
     */
    void Out() {
        FragmentManager fm = getParentFragmentManager();
        fm.popBackStack();
    }

    void loadHeader_Controls(View view1) {
        ImageView btnExit = view1.findViewById(R.id.btnPower);
        TextView txtTitle = view1.findViewById(R.id.txtHeader);

        // The header shows the activity title, which onCreateView sets to "Templates" just before
        // calling this method.
        txtTitle.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnExit.setOnClickListener(v -> Out());
    }

    /**
     * Both views are used only by ShowRecords to swap between the list and the empty-state panel.
     */
    void loadEmpty_Controls(View view1) {

        EmptyView = view1.findViewById(R.id.EmptyForm);
        MessageEmpty = view1.findViewById(R.id.txtEmpty);

    }

    void loadMain_Controls(View view1) {
        try {

            spType = view1.findViewById(R.id.spType);
            listDoc = view1.findViewById(R.id.lstEvents);

            swipeRefreshLayout = view1.findViewById(R.id.swiperefresh);

            FloatingActionButton btnAdd = view1.findViewById(R.id.btnAdd);

            // The add button opens the chooser between manual entry and loading from a file.
            btnAdd.setOnClickListener(view -> NewTemplate());

            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The refresh spinner is cleared at once; DisplayResults shows its own wait indicator
            // instead.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                DisplayResults();
            });

            // Every change of type reloads the list for the newly selected type, whose code is
            // taken from the spinner text by StripCode.
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view2, int position, long id) {

                    DisplayResults();

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // onCreateView never calls DisplayResults directly, so the first list load comes
            // through this spinner's item-selected listener.
            spType.setSelection(0);

        } catch (Exception e) {
            // Any failure while wiring the controls is reported as a toast, and the screen remains
            // with whatever was set up before the failure.
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * show=true displays the list and hides the empty panel; false does the reverse. The empty
     * message text is set on each call, whichever branch runs.
     */
    private void ShowRecords(boolean show){

        MessageEmpty.setText(Utils.fromHtml("No Templates Found!!"));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Opens a small chooser dialog. Both choices dismiss it before continuing, so only one
     * follow-up flow starts.
     */
    @SuppressLint("SetTextI18n")
    void NewTemplate() {

        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_new_template);

        TextView title = dialog.findViewById(R.id.title);
        Button btnManual = dialog.findViewById(R.id.btnManual);
        Button btnSelectFile = dialog.findViewById(R.id.btnSelectFile);

        ImageButton imgClose = dialog.findViewById(R.id.btnClose);

        imgClose.setOnClickListener(view -> {

            dialog.dismiss();

        });

        // Picking a file hands off to the launcher. Its callback reads the returned Uri through
        // ManipulateFile and opens the edit form pre-filled with the file name and contents.
        btnSelectFile.setOnClickListener(v -> {

            dialog.dismiss();

            // Load the document picker to allow a file to be selected
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type is accepted, so the picker does not restrict which kinds of file can
            // be chosen.
            intent.setType("*/*");
            launchActivity.launch(intent);

        });

        // Manual entry opens the edit form with empty description and body, and with no stored
        // template, which makes it a new one.
        btnManual.setOnClickListener(v -> {

            dialog.dismiss();

            //call function to load the dialog with the creation fields
            ManipulateTemplate("", "", null);

        });

        title.setText(Utils.fromHtml("New Template"));

        dialog.show();

    }

    /**
     * Builds and shows the edit form. pTemplate non-null means edit that object in place; null
     * means create a new one seeded from ptemplateDesc and ptemplateBody. The form's Preview and
     * Save handlers both write into the same object.
     */
    @SuppressLint("StringFormatInvalid")
    void ManipulateTemplate(String ptemplateDesc, String ptemplateBody, SysPrintTemplate pTemplate) {
        try {

            // One template object backs both Preview and Save: the stored row when editing, else a
            // new one. Each button copies every field from the form into it first, so a preview
            // never reuses stale values.
            SysPrintTemplate SysPrintTemplate = (pTemplate != null) ? pTemplate : new SysPrintTemplate();

            // Defaults for a new template: 7.5 by 2.5 cm, type LABEL, density 8DPMM, not a system
            // template. CODE is left unset, so Save rejects it until the user fills the code
            // field.
            if (pTemplate == null) {
                SysPrintTemplate.BODY = ptemplateBody;
                SysPrintTemplate.CM_X = 7.5;
                SysPrintTemplate.CM_Y = 2.5;
                SysPrintTemplate.TYPE = "LABEL";
                SysPrintTemplate.DENSITY = "8DPMM";
                SysPrintTemplate.IsSystem = false;

                SysPrintTemplate.DESCRIPTION = ptemplateDesc;
            }

            // Each text field below opens the app's full-screen keyboard on tap instead of relying
            // on direct typing. All five use the same result handling.
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_edit_template);

            TextView title = dialog.findViewById(R.id.title);
            Button buttonPreview = dialog.findViewById(R.id.buttonPreview);
            Button button = dialog.findViewById(R.id.button);
            TextInputEditText txtDesc = dialog.findViewById(R.id.txtDesc);
            txtDesc.setOnClickListener(view -> {

                try {

                    // The keyboard callback returns a SparseArray keyed 0 = response code, 1 =
                    // message, 2 = value. Only code "0" writes the value into the field; any other
                    // code shows the message as an error.
                    Utils.OpenFullKeyboard(curActivity, txtDesc, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String RespCode = Utils.Number_Map_String(result, 0);
                            String RespMsg = Utils.Number_Map_String(result, 1);
                            String RespValue = Utils.Number_Map_String(result, 2);

                            if (RespCode.equalsIgnoreCase("0")) {

                                txtDesc.setText(RespValue);

                            } else {
                                curActivity.dlg.ErrorDialog(RespMsg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

            });
            // Same keyboard pattern as the description field, for the template code that Save
            // requires and checks for duplicates.
            TextInputEditText txtCode = dialog.findViewById(R.id.txtCode);
            txtCode.setOnClickListener(view -> {

                try {

                    Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String RespCode = Utils.Number_Map_String(result, 0);
                            String RespMsg = Utils.Number_Map_String(result, 1);
                            String RespValue = Utils.Number_Map_String(result, 2);

                            if (RespCode.equalsIgnoreCase("0")) {

                                txtCode.setText(RespValue);

                            } else {
                                curActivity.dlg.ErrorDialog(RespMsg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

            });
            // Same keyboard pattern, for the template body passed to the label preview renderer.
            TextInputEditText txtBody = dialog.findViewById(R.id.txtBody);
            txtBody.setOnClickListener(view -> {

                try {

                    Utils.OpenFullKeyboard(curActivity, txtBody, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String RespCode = Utils.Number_Map_String(result, 0);
                            String RespMsg = Utils.Number_Map_String(result, 1);
                            String RespValue = Utils.Number_Map_String(result, 2);

                            if (RespCode.equalsIgnoreCase("0")) {

                                txtBody.setText(RespValue);

                            } else {
                                curActivity.dlg.ErrorDialog(RespMsg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

            });
            // Same keyboard pattern, for the width in centimetres; the text is parsed by
            // String2Float when Preview or Save is pressed.
            TextInputEditText txtCMX = dialog.findViewById(R.id.txtCMX);
            txtCMX.setOnClickListener(view -> {

                try {

                    Utils.OpenFullKeyboard(curActivity, txtCMX, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String RespCode = Utils.Number_Map_String(result, 0);
                            String RespMsg = Utils.Number_Map_String(result, 1);
                            String RespValue = Utils.Number_Map_String(result, 2);

                            if (RespCode.equalsIgnoreCase("0")) {

                                txtCMX.setText(RespValue);

                            } else {
                                curActivity.dlg.ErrorDialog(RespMsg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

            });
            // Same keyboard pattern, for the height in centimetres; it is parsed the same way as
            // the width.
            TextInputEditText txtCMY = dialog.findViewById(R.id.txtCMY);
            txtCMY.setOnClickListener(view -> {

                try {

                    Utils.OpenFullKeyboard(curActivity, txtCMY, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String RespCode = Utils.Number_Map_String(result, 0);
                            String RespMsg = Utils.Number_Map_String(result, 1);
                            String RespValue = Utils.Number_Map_String(result, 2);

                            if (RespCode.equalsIgnoreCase("0")) {

                                txtCMY.setText(RespValue);

                            } else {
                                curActivity.dlg.ErrorDialog(RespMsg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

            });
            // These are the dialog's own spinners; the local spType shadows the fragment's list
            // filter spinner within this method.
            Spinner spType = dialog.findViewById(R.id.spType);
            Spinner spDENSITY = dialog.findViewById(R.id.spDENSITY);
            ImageButton imgClose = dialog.findViewById(R.id.btnClose);

            imgClose.setOnClickListener(view -> dialog.dismiss());

            // Fields are filled from the template object, which is either the stored row or the
            // defaults set above.
            txtDesc.setText(SysPrintTemplate.DESCRIPTION);
            txtCode.setText(SysPrintTemplate.CODE);
            txtBody.setText(SysPrintTemplate.BODY);
            // Sizes are shown in their String.valueOf form, so the default 7.5 appears as "7.5".
            txtCMX.setText(String.valueOf(SysPrintTemplate.CM_X));
            txtCMY.setText(String.valueOf(SysPrintTemplate.CM_Y));

            // The type spinner starts at the entry matching the template's TYPE field, or at its
            // first entry when none matches.
            spType.setSelection(0);
            for (int i = 0; i < spType.getCount(); i++) {
                if (Utils.StripCode(spType.getItemAtPosition(i).toString()).equalsIgnoreCase(SysPrintTemplate.TYPE)) {
                    spType.setSelection(i);
                    break;
                }
            }

            // Maps the stored density to a fixed spinner position, for example "8dpmm" becomes
            // "8DPMM" and selects index 1. A value outside these four leaves the density spinner
            // at whatever it already shows.
            switch (SysPrintTemplate.DENSITY.toUpperCase()) {
                case "6DPMM":
                    spDENSITY.setSelection(0);
                    break;
                case "8DPMM":
                    spDENSITY.setSelection(1);
                    break;
                case "12DPMM":
                    spDENSITY.setSelection(2);
                    break;
                case "24DPMM":
                    spDENSITY.setSelection(3);
                    break;

            }

            // Preview copies the form into the template object without any validation, so the
            // object changes even if Save is never pressed. For an edited row, that in-memory
            // object is the one held by the list.
            buttonPreview.setOnClickListener(v -> {

                try {

                    SysPrintTemplate.BODY = String.valueOf(txtBody.getText());
                    // Width and height are read back from text, so a value typed as "10" is stored
                    // as 10.0.
                    SysPrintTemplate.CM_X = Utils.String2Float(String.valueOf(txtCMX.getText()));
                    SysPrintTemplate.CM_Y = Utils.String2Float(String.valueOf(txtCMY.getText()));
                    SysPrintTemplate.TYPE = Utils.StripCode(spType.getSelectedItem().toString());
                    SysPrintTemplate.DENSITY = Utils.StripCode(spDENSITY.getSelectedItem().toString());
                    SysPrintTemplate.CODE = String.valueOf(txtCode.getText());
                    SysPrintTemplate.DESCRIPTION = String.valueOf(txtDesc.getText());

                    // A blank description becomes "Unknown", which is also what the preview dialog
                    // title shows.
                    if (SysPrintTemplate.DESCRIPTION.isEmpty())
                        SysPrintTemplate.DESCRIPTION = "Unknown";

                    dlg.StatusView(true, "Please Wait...");

                    // Rendering runs on an IO thread. Any exception inside it is swallowed and the
                    // callable returns null, so failures reach the observer as a null value rather
                    // than through onError.
                    Observable<Bitmap> obsPrintEng = Observable.fromCallable(() -> {

                        try {

                            // The print engine setting is read from the in-memory
                            // GENESIS.SYSTEM_SETTINGS at key 39, with an empty string when
                            // missing. The list preview instead reads parameter 39 from the
                            // database.
                            String pPrintEng = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 39), "");

                            // LabelPreview takes the label size in inches. For the default 7.5 by
                            // 2.5 cm label, CM2INCH yields about 2.95 by 0.98.
                            double X_CM = Utils.CM2INCH(SysPrintTemplate.CM_X);
                            double Y_CM = Utils.CM2INCH(SysPrintTemplate.CM_Y);

                            // The density is passed lower-cased, for example "8dpmm".
                            String density = SysPrintTemplate.DENSITY.toLowerCase();

                            return Utils.LabelPreview(SysPrintTemplate.BODY, pPrintEng, density, X_CM, Y_CM);

                        } catch (Exception e) {
                            e.fillInStackTrace();
                            return null;
                        }

                    });

                    //subscribeOn and observeOn
                    obsPrintEng.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Bitmap>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull Bitmap value) {

                                    // The wait indicator is hidden before the bitmap is checked,
                                    // so it clears on both the success and the failure path.
                                    dlg.StatusView(false, "");

                                    try {
                                        // A null bitmap means the renderer failed or threw, and is
                                        // reported as a failed preview.
                                        if (value != null) {

                                            final GenesisDialog dialog2 = new GenesisDialog(curActivity, Gravity.CENTER);
                                            dialog2.setContentView(R.layout.dialog_img);

                                            TextView title = dialog2.findViewById(R.id.title);
                                            ImageView imgPreview = dialog2.findViewById(R.id.imgPreview);

                                            ImageButton imgClose = dialog2.findViewById(R.id.btnClose);

                                            imgClose.setOnClickListener(view -> dialog2.dismiss());

                                            imgPreview.setImageBitmap(value);

                                            title.setText(Utils.fromHtml("Template: " + SysPrintTemplate.DESCRIPTION));

                                            dialog2.show();

                                        } else {
                                            dlg.ErrorDialog("Failed To Get Preview");
                                        }
                                    } catch (Exception e) {
                                        dlg.ErrorDialog(e.getMessage());
                                    }

                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // Reached for errors in the stream itself, since exceptions
                                    // inside the callable are already turned into null.
                                    dlg.ErrorDialog("Failed To Generate Preview!!");
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                } catch (Exception e) {
                    dlg.ErrorDialog(e.getMessage());
                    e.fillInStackTrace();
                }

            });

            // Save copies every form field into the template object, validates the code, checks it
            // for duplicates, then writes through updateSysPrintTemplate. The same call is used
            // for new and existing rows.
            button.setOnClickListener(v -> {

                try {

                    // The copying is the same as in Preview, so a save never depends on whether
                    // Preview was pressed first.
                    SysPrintTemplate.BODY = String.valueOf(txtBody.getText());
                    SysPrintTemplate.CM_X = Utils.String2Float(String.valueOf(txtCMX.getText()));
                    SysPrintTemplate.CM_Y = Utils.String2Float(String.valueOf(txtCMY.getText()));
                    SysPrintTemplate.TYPE = Utils.StripCode(spType.getSelectedItem().toString());
                    SysPrintTemplate.DENSITY = Utils.StripCode(spDENSITY.getSelectedItem().toString());
                    SysPrintTemplate.CODE = String.valueOf(txtCode.getText());
                    SysPrintTemplate.DESCRIPTION = String.valueOf(txtDesc.getText());

                    if (SysPrintTemplate.DESCRIPTION.isEmpty())
                        SysPrintTemplate.DESCRIPTION = "Unknown";

                    // An empty code stops the save with an inline error and keeps the dialog open.
                    // The object has already been updated from the form by this point.
                    if (SysPrintTemplate.CODE.isEmpty()) {
                        txtCode.setError("Code Missing!");
                        txtCode.requestFocus();
                        return;
                    }

                    // A code counts as taken only when a row comes back, its CODE is non-null and
                    // it is not the row being edited. A null result, or a row with a null CODE,
                    // lets the save go ahead.
                    SysPrintTemplate existing = myDB.getSysPrintTemplate(SysPrintTemplate.CODE);

                    if (existing != null) {

                        if (existing.CODE != null && existing.RecID != SysPrintTemplate.RecID) {
                            txtCode.setError("Code Already Exists!");
                            txtCode.requestFocus();
                            return;
                        }

                    }

                    // The object's RecID lets a duplicate code that belongs to the same record
                    // pass the check above, so editing a template without changing its code still
                    // saves.
                    boolean blnSave = myDB.updateSysPrintTemplate(SysPrintTemplate);

                    // On success the list is reloaded and the form closes. On failure the form
                    // stays open so the user can retry.
                    if (blnSave) {
                        dlg.SuccessDialog("Template Saved");
                        // Call Refresh...
                        DisplayResults();
                        dialog.dismiss();

                    } else {
                        dlg.ErrorDialog("Failed To Save Template");
                    }

                } catch (Exception e) {
                    dlg.ErrorDialog(e.getMessage());
                    e.fillInStackTrace();
                }

            });

            // The same title text is set whether the form is creating or editing a template.
            title.setText(Utils.fromHtml("New Template"));

            dialog.show();

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
            e.fillInStackTrace();
        }

    }

    /**
     * Reads the whole picked document as text and opens the edit form with the file name as
     * description and the contents as body.
     */
    void ManipulateFile(Uri uri) {

        try {
            // Declared outside the inner try so that the finally block can close it after both
            // success and IOException.
            BufferedReader reader = null;
            try {

                // The document is read through the activity's ContentResolver, which is how the
                // Uri returned by the picker is opened.
                InputStream is = curActivity.getContentResolver().openInputStream(uri);
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder out = new StringBuilder();
                String line;
                // readLine drops line terminators and lines are appended with no separator, so a
                // file with lines "AB" and "CD" becomes the body "ABCD".
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }

                //call function to load the dialog with the creation fields
                String templateDesc = Utils.getFileName(curActivity, uri);
                String templateBody = out.toString();

                // No template object is passed, so the form treats the file as a new template with
                // the default size, type and density.
                ManipulateTemplate(templateDesc, templateBody, null);

            } catch (IOException e) {
                dlg.ErrorDialog(e.getMessage());
                e.fillInStackTrace();
            } finally {
                // The reader is closed after both success and IOException. An IOException from
                // close is caught by the outer handler and only has its stack trace filled in.
                if (reader != null) {
                    reader.close();
                }

            }
        } catch (IOException e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Reloads the list for the type selected in the fragment's filter spinner and rebinds a fresh
     * adapter, along with new click handlers, on every call.
     */
    void DisplayResults() {

        dlg.StatusView(true, "Please Wait...");
        // The background step only builds a fixed "0"/"Ready" result. The database query and
        // adapter build happen in onNext on the main thread, after the wait indicator is cleared.
        Observable<SparseArray<String>> obs = Observable.fromCallable(() -> {

            SparseArray<String> Result = new SparseArray<>();

            try {

                Result.put(0, "0");
                Result.put(1, "Ready");

            } catch (Exception e) {
                e.fillInStackTrace();
                Result.put(0, "E-0006");
                Result.put(1, e.getMessage());
            }

            return Result;
        });

        //subscribeOn and observeOn
        obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> value) {

                        // Hidden before any list work, so the indicator is cleared even if the
                        // query below throws.
                        dlg.StatusView(false, "");
                        try {

                            // StripCode turns the selected spinner text into the type code used to
                            // filter the database query.
                            String spValue = Utils.StripCode(spType.getSelectedItem().toString());

                            // A raw List; each handler below casts its entry to SysPrintTemplate
                            // by the clicked adapter position. The handlers capture this list
                            // instance, so positions refer to the list loaded at this moment.
                            List profileList = myDB.getSysPrintTemplates(spValue);
                            RecyclerSysPrintTemplateAdapter adapter = new RecyclerSysPrintTemplateAdapter(profileList);
                            listDoc.setAdapter(adapter);
                            // Three callbacks: item click previews the template, edit opens the
                            // form on the same object, and delete removes the row and reloads the
                            // list.
                            adapter.setOnClickListner(new RecyclerSysPrintTemplateAdapter.ClickListener() {

                                @Override
                                public void onItemClick(View v, int position) {

                                    // The template is looked up by the adapter position passed to
                                    // the callback.
                                    SysPrintTemplate aSysPrintTemplate = (SysPrintTemplate) profileList.get(position);

                                    try {

                                        if (aSysPrintTemplate != null) {

                                            dlg.StatusView(true, "Please Wait...");

                                            Observable<Bitmap> obsPrintEng = Observable.fromCallable(() -> {

                                                try {

                                                    // The print engine is read from app parameter 39
                                                    // (keys "SYS", "SYS") in the database. "N" is used
                                                    // when no such parameter exists.
                                                    AppParam aAppParam = myDB.getAppParam("SYS", "SYS", 39);
                                                    String pPrintEng = "N";

                                                    if (aAppParam != null) {
                                                        pPrintEng = aAppParam.ParamValue;
                                                    }

                                                    // Converted to inches the same way as in the form
                                                    // preview, so both paths render a stored template at
                                                    // the same size.
                                                    double X_CM = Utils.CM2INCH(aSysPrintTemplate.CM_X);
                                                    double Y_CM = Utils.CM2INCH(aSysPrintTemplate.CM_Y);

                                                    String density = aSysPrintTemplate.DENSITY.toLowerCase();

                                                    return Utils.LabelPreview(aSysPrintTemplate.BODY, pPrintEng, density, X_CM, Y_CM);

                                                } catch (Exception e) {
                                                    e.fillInStackTrace();
                                                    return null;
                                                }

                                            });

                                            //subscribeOn and observeOn
                                            obsPrintEng.subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<Bitmap>() {
                                                        @Override
                                                        public void onSubscribe(@NonNull Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(@NonNull Bitmap value) {

                                                            dlg.StatusView(false, "");

                                                            try {
                                                                if (value != null) {

                                                                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                                                    dialog.setContentView(R.layout.dialog_img);

                                                                    TextView title = dialog.findViewById(R.id.title);
                                                                    ImageView imgPreview = dialog.findViewById(R.id.imgPreview);

                                                                    ImageButton imgClose = dialog.findViewById(R.id.btnClose);

                                                                    imgClose.setOnClickListener(view -> dialog.dismiss());

                                                                    imgPreview.setImageBitmap(value);

                                                                    title.setText(Utils.fromHtml("Template: " + aSysPrintTemplate.DESCRIPTION));

                                                                    dialog.show();

                                                                } else {
                                                                    dlg.ErrorDialog("Failed To Get Preview");
                                                                }
                                                            } catch (Exception e) {
                                                                dlg.ErrorDialog(e.getMessage());
                                                            }

                                                        }

                                                        @Override
                                                        public void onError(@NonNull Throwable e) {
                                                            // Unlike the form preview, this path shows the
                                                            // throwable's own message for stream errors.
                                                            dlg.ErrorDialog(e.getMessage());
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                    });

                                        } else {
                                            dlg.StatusView(false, "");
                                        }
                                    } catch (Exception e) {
                                        dlg.StatusView(false, "");
                                        dlg.ErrorDialog(e.getMessage());
                                    }

                                }

                                @Override
                                public void onEditClick(View v, int position) {

                                    // Editing passes the stored object itself, so the form writes
                                    // into the entry held by this list; a later DisplayResults
                                    // reloads it from the database.
                                    SysPrintTemplate aSysPrintTemplate = (SysPrintTemplate) profileList.get(position);

                                    if (aSysPrintTemplate != null) {
                                        try {

                                            // Empty description and body are ignored because a
                                            // non-null template is passed, and the form is filled
                                            // from the object instead.
                                            ManipulateTemplate("", "", aSysPrintTemplate);

                                        } catch (Exception e) {
                                            dlg.StatusView(false, "");
                                            dlg.ErrorDialog(e.getMessage());
                                        }

                                    }

                                }

                                @Override
                                public void onDeleteClick(View v, int position) {

                                    // Deletion happens immediately, with no confirmation dialog.
                                    SysPrintTemplate aSysPrintTemplate = (SysPrintTemplate) profileList.get(position);

                                    try {

                                        if (aSysPrintTemplate != null) {
                                            // System templates are left in place without any
                                            // message, and the list is not reloaded in that case.
                                            if (!aSysPrintTemplate.IsSystem) {
                                                myDB.deleteSysPrintTemplate(aSysPrintTemplate.RecID);
                                                // The reload rebuilds the adapter from the database,
                                                // so positions match the remaining rows.
                                                DisplayResults();
                                            }

                                        } else {

                                            // Hides any wait indicator that may still be showing
                                            // when the position maps to a null entry.
                                            dlg.StatusView(false, "");
                                        }
                                    } catch (Exception e) {
                                        dlg.StatusView(false, "");
                                        dlg.ErrorDialog(e.getMessage());
                                    }

                                }

                            });

                            // Switches to the empty panel when the query returns no templates for
                            // the selected type.
                            ShowRecords(!(profileList.isEmpty()));

                        } catch (Exception e) {
                            // Errors from the query or adapter setup are shown as a dialog, and
                            // the previous adapter, if any, stays in place.
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and wires every control only when the host is a MyAppActivity instance.
     * Otherwise the bare view is returned with a toast, and no listeners or list are set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_templates, container, false);
        // A host that is not a MyAppActivity fails this cast with a ClassCastException. A null
        // from getActivity falls into the else branch below.
        curActivity = (MyAppActivity) getActivity();

        if (curActivity != null) {
            curActivity.setTitle("Templates");

            // The dialog helper is recreated with each view, bound to the current activity.
            dlg = new DialogUtils(curActivity);

            // Created only if absent, so a view recreated within the same fragment instance keeps
            // the existing database helper.
            if (myDB == null) myDB = new hubDB(curActivity);

            loadHeader_Controls(view);

            loadEmpty_Controls(view);

            // Must follow loadEmpty_Controls. Setting the spinner selection here can lead to
            // DisplayResults and ShowRecords, which use the empty-state views.
            loadMain_Controls(view);

        } else {
            // Without a valid parent activity none of the handlers are wired, so the screen stays
            // inert.
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return view;

    }

    /**
     * Closes the shared database helper when the fragment is destroyed, not when its view is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception here is swallowed, including the NullPointerException when
            // onCreateView never created the helper.
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
