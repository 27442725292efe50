/*
 * Builds and shows the app's modal dialogs for one Activity: a loading overlay, message boxes for
 * info, success, warning and errors, a payment-error prompt with a bypass path, an update offer,
 * an image preview and a broadcast composer. Most message methods hide the loader, reuse or create
 * a cached GenesisDialog, re-inflate its layout, bind text, icon and buttons, then show it unless
 * the activity is finishing. Cached dialogs are shared between methods, so a later call
 * re-inflates one that an earlier call may still be showing. Where a listener is given, dismissal
 * usually reports onClose and setup failures go to onError.
 */
package za.co.melsania.genesissystems.widgets;

import static za.co.melsania.genesissystems.control.Utils.fromHtml;
import static za.co.melsania.genesissystems.control.Utils.getDrawable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.SpeechUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.vcAPPDevice;
import za.co.melsania.genesissystems.widgets.adapter.spAppDeviceAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * One instance is tied to one Activity. The dialog fields act as per-instance caches, so two
 * DialogUtils objects on the same activity keep separate dialogs, while the methods of one object
 * compete for the same few dialogs.
 */
public class DialogUtils {

    /**
     * Final owner activity. Every dialog except those built in BroadcastMessage, NewVersionDialog
     * and ErrorDialog(Context, String) is created on it. It also supplies resources, the UI thread
     * and the isFinishing check that gates show().
     */
    protected final Activity contextActivity;
    /**
     * Cached dialogs. dialog_success serves InfoDialog, OpenDiary, SuccessDialog and
     * WarningDialog. dialog_error serves every ErrorDialog overload, dialog_pay_error serves
     * PaymentErrorDialog, and dialogX serves NewVersionDialog, ImageDialog and BroadcastMessage.
     * StatusDialog is the loader, and msgDialog is only nulled and dismissed in this class.
     * setContentView swaps a dialog's views but not its own show and dismiss listeners, so a
     * cached dialog keeps the last listeners set on it until a later call replaces them.
     */
    protected GenesisDialog StatusDialog, msgDialog, dialogX, dialog_success, dialog_pay_error, dialog_error;
    /**
     * Views inside the current StatusDialog. They are reassigned whenever a new loader is built,
     * and StatusView and publishStatus write the status text through MessageView.
     */
    protected TextView MessageView;
    protected ProgressBar progressBar;
    protected GifImageView imgGif;
    /**
     * Shared by every tone played from this class and built once in the constructor. If building
     * it throws, it stays null, each later load call throws inside a try block, and no tone plays.
     */
    SoundPool soundPool;
    /**
     * HTML footer added under error and payment-error messages. It is assembled once in the
     * constructor, so TIME is the moment this object was created, not the moment a dialog appears.
     * For example, an object created ten minutes before an error still stamps its own creation
     * time on that error.
     */
    String msg_extras = "";
    /**
     * Text-to-speech helper behind the speaker buttons. Most message methods check IsReady again
     * and call ini when the engine is not ready.
     */
    final SpeechUtil SPEECH;

    /**
     * Assembles the error footer, prepares speech, queues the loader build and creates the
     * SoundPool, in that order. The loader is built through runOnUiThread, so when the constructor
     * runs off the UI thread the loader may not exist yet when it returns.
     */
    public DialogUtils(Activity context) {
        StatusDialog = null;
        msgDialog = null;
        // TIME is always present. The small tag opened here stays open through the optional USER
        // line and closes at the end of the DEVICE line.
        msg_extras = "<br/><br/><small>TIME: <b>" + GENESIS.DTO.format(new Date()) + "</b>";
        if (!GENESIS.CURRENT_USERCODE.isEmpty())
            msg_extras += "<br/>USER: <b>" + GENESIS.CURRENT_USERCODE + "</b>";
        msg_extras += "<br/>VERSION: <b>" + GENESIS.APP_VERSION + "</b>";
        // The device name is added in parentheses only when it is non-empty. With an empty
        // DEVICE_NAME the line holds just DEVICE_ID in bold.
        msg_extras += "<br/>DEVICE: <b>" + GENESIS.DEVICE_ID + ((!GENESIS.DEVICE_NAME.isEmpty()) ? "(" + GENESIS.DEVICE_NAME + ")" : "") + "</b></small><br/>";
        // Assigned before loadStatus_Controls runs, because that method does nothing when
        // contextActivity is null.
        contextActivity = context;
        SPEECH = new SpeechUtil(context);
        // Skips re-initialising when the speech engine already reports ready.
        if (!SPEECH.IsReady())
            SPEECH.ini(context);
        loadStatus_Controls();
        try {
            // Sonification usage and content type mark these as short interface sounds rather than
            // media playback. setMaxStreams(3) lets up to three tones play at the same time.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(3)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } catch (Exception ex) {
            // fillInStackTrace only refreshes the exception's recorded stack. Nothing is logged or
            // rethrown, so a failure here leaves soundPool null with no trace. The same idiom
            // appears in most catch blocks of this class.
            ex.fillInStackTrace();
        }
    }

    /**
     * Dismisses the loader, dialogX and msgDialog, each in its own try block so that one failing
     * dismiss does not stop the others. Each is nulled so the next use builds a new dialog.
     * dialog_success, dialog_error and dialog_pay_error are left untouched and can stay on screen.
     */
    public void CloseDialogs() {
        try {
            if (StatusDialog != null) {
                StatusDialog.dismiss();
                StatusDialog = null;
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
        try {
            if (dialogX != null) {
                dialogX.dismiss();
                dialogX = null;
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
        try {
            if (msgDialog != null) {
                msgDialog.dismiss();
                msgDialog = null;
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Builds the loader dialog once, on the UI thread; while StatusDialog is non-null a call does
     * nothing. From the UI thread, runOnUiThread runs the lambda at once, so the dialog exists
     * when the call returns and an exception inside it reaches the outer catch. From another
     * thread the lambda is only queued, and its exceptions are not caught here.
     */
    protected void loadStatus_Controls() {
        try {
            if (this.contextActivity != null) {
                this.contextActivity.runOnUiThread(() -> {
                    if (StatusDialog == null) {
                        try {
                            StatusDialog = new GenesisDialog(this.contextActivity, Gravity.CENTER);
                            StatusDialog.setContentView(R.layout.dialog_loader);
                            MessageView = StatusDialog.findViewById(R.id.StatusMessage);
                            imgGif = StatusDialog.findViewById(R.id.imgGif);
                            progressBar = StatusDialog.findViewById(R.id.progressBar);
                            @SuppressLint({"NewApi", "LocalSuppress"})
                            GifDrawable gifFromAssets = new GifDrawable(this.contextActivity.getAssets(), "loader.gif");
                            // Both indicators are hidden first, so at most one of them is made
                            // visible below, whatever the layout showed by default.
                            if (imgGif != null) {
                                imgGif.setVisibility(View.GONE);
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // Setting 907 selects the animated GIF loader instead of the progress bar
                            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 907).equalsIgnoreCase("Y")) {
                                if (imgGif != null) {
                                    imgGif.setImageDrawable(gifFromAssets);
                                    imgGif.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                            // The close button goes through StatusView with visible false. That
                            // dismisses and nulls StatusDialog, so the next status request builds
                            // a fresh loader.
                            ImageButton button = StatusDialog.findViewById(R.id.btnClose);
                            button.setOnClickListener(v -> StatusView(false, ""));
                            // The animation runs only while the dialog is showing. It starts in
                            // the show listener below and stops here on dismiss, and each step is
                            // guarded so a drawable error cannot break the dialog.
                            this.StatusDialog.setOnDismissListener(dialog -> {
                                try {
                                    gifFromAssets.stop();
                                } catch (Throwable ex) {
                                    ex.fillInStackTrace();
                                }
                                try {
                                    if (imgGif != null) {
                                        imgGif.destroyDrawingCache();
                                    }
                                } catch (Throwable ex) {
                                    ex.fillInStackTrace();
                                }
                            });
                            this.StatusDialog.setOnShowListener(dialog -> {
                                try {
                                    gifFromAssets.start();
                                } catch (Throwable ex) {
                                    ex.fillInStackTrace();
                                }
                            });
                        } catch (IOException e) {
                            // Wraps the checked IOException so it can leave the lambda; where it
                            // is caught depends on the calling thread, as noted on the method.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Shows or hides the loader with an HTML status line. Inside this UI-thread lambda,
     * loadStatus_Controls runs its own lambda immediately, so the loader exists before MessageView
     * is written. Hiding dismisses and nulls StatusDialog. A hide request when no loader exists
     * still builds one, sets its text and drops it.
     */
    public void StatusView(boolean visible, String status) {

        try {
            contextActivity.runOnUiThread(() -> {
                try {
                    loadStatus_Controls();
                    // The text is set before show() so the loader appears with the new message
                    // already in place. With visible false, the text goes to a dialog that is
                    // about to be dropped.
                    MessageView.setText(fromHtml(status));
                    if (StatusDialog != null) {
                        if (visible) {
                            StatusDialog.show();
                        } else {
                            StatusDialog.dismiss();
                            // Nulling forces the next call to build a new loader, which reads
                            // setting 907 again.
                            StatusDialog = null;
                        }

                    }
                } catch (Throwable ex) {
                    ex.fillInStackTrace();
                }
            });
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Plays a raw sound resource once through the shared SoundPool. Loading is asynchronous, so
     * playback happens in the load-complete listener. That listener is registered on the whole
     * pool, replaces any listener an earlier call set, and plays the sample id captured by this
     * call.
     */
    @SuppressLint("WrongConstant")
    public void PlaySound(int soundSource) {
        try {
            // One-element arrays let the lambda read the sample id and store the stream id, since
            // captured locals must be effectively final.
            final int[] SoundResponse = new int[1];
            final int[] soundID = {soundPool.load(contextActivity, soundSource, 1)};
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                // Status 0 is SoundPool's success code. Any other status skips both play and the
                // delayed unload.
                if (status == 0) {
                    try {
                        // The arguments give full left and right volume, priority 1, loop 0 so the
                        // sound plays once, and normal rate 1. play returns a stream id, which is
                        // 0 when playback could not start; the check below tests for that.
                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                        if (SoundResponse[0] <= 0) {
                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                        } else {
                            Log.i("GENESIS-SYSTEMS", "Sound Played");
                        }
                        // The sample is unloaded 5000 ms after play starts, giving the tone time
                        // to finish. Inside the listener, soundPool is the callback parameter,
                        // which shadows the field.
                        android.os.Handler handler = new android.os.Handler();
                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                }
            });

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Shows a titled information box in dialog_success with the authorisation icon, an [Ok]
     * button, a close button and a speaker button. The two buttons only dismiss; the dismiss
     * listener then calls onClose, so the caller hears about either way of closing. Any Throwable
     * during setup goes to onError, and the dialog is not shown.
     */
    public void InfoDialog(String title, String message, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                // The loader is dismissed but not nulled, so a later StatusView with visible true
                // shows this same loader instance again.
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_success == null)
                    dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                // Re-inflating on every call gives fresh views, so the button listeners below
                // belong only to this message. The dialog object itself is reused. No show
                // listener is set here, so one left by an earlier SuccessDialog, WarningDialog or
                // OpenDiary caller stays attached and runs again when this dialog shows, including
                // its tone.
                dialog_success.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_success.findViewById(R.id.title);
                TextView txtMessage = dialog_success.findViewById(R.id.message);
                ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);
                btnClose.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.authorisation);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(title));
                // The speaker reads the raw message string, markup included. This overload has no
                // separate speech text.
                btnSpeak.setOnClickListener(v -> {
                    SPEECH.StartSpeak(message);
                });
                // onClose is wrapped so that an exception from the caller's handler does not
                // escape the dismiss callback.
                dialog_success.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                // show() is skipped on a finishing activity, which avoids attaching a window to an
                // activity that is going away; the dialog is still fully configured.
                if (!contextActivity.isFinishing()) {
                    if (dialog_success != null) {
                        dialog_success.show();
                    }
                }
            }
        } catch (Throwable ex) {
            // Any Throwable during setup, such as a missing view, reaches onError instead of
            // crashing. By then the loader may already have been dismissed.
            listenerCallback.onError(ex);
        }
    }

    /**
     * Same as the three-argument InfoDialog, except that the speaker button reads speechMessage.
     * The screen can show HTML while speech uses separate wording.
     */
    public void InfoDialog(String title, String message, String speechMessage, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_success == null)
                    dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_success.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_success.findViewById(R.id.title);
                TextView txtMessage = dialog_success.findViewById(R.id.message);
                ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);

                btnClose.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.authorisation);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(title));
                // speechMessage is captured here; message is used only for display.
                btnSpeak.setOnClickListener(v -> {
                    SPEECH.StartSpeak(speechMessage);
                });
                dialog_success.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_success != null) {
                        dialog_success.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Shows one diary entry in dialog_success: labelled header lines built from the entry's
     * fields, then the note text, under the entry's title. For debtor and creditor entries, the
     * account code is replaced by the account name when the master record is found. A null DIARY
     * shows nothing. Failures appear as a Toast, onError is never called, and onClose comes from
     * the dismiss listener.
     */
    public void OpenDiary(@NonNull final SYSDIARY DIARY, accountDB ACCOUNT_DB, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (DIARY != null) {
                    // Lines are added in a fixed order: due date, account, module code, user code,
                    // created time, creator, then the note. Each header line is skipped when its
                    // field is empty.
                    StringBuilder note = new StringBuilder();
                    if (!DIARY.DUEDATE.isEmpty())
                        note.append("Due Date: <b>").append(DIARY.DUEDATE).append("</b><br/>");
                    if (!DIARY.ACCOUNT.isEmpty()) {
                        // cdv is today's date formatted with GENESIS.APFormat and converted to an
                        // int. It is computed only when an account is present and is passed to
                        // both master lookups.
                        int cdv = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                        // Example: MODCODE DEB with ACCOUNT A100 and no matching master record
                        // adds Customer: A100 in bold. Any code other than DEB or CRD adds
                        // Account: with the raw code and does no lookup.
                        switch (DIARY.MODCODE) {
                            case "DEB":
                                DEBMaster debMaster = ACCOUNT_DB.getDEBMaster(DIARY.CO, DIARY.BRANCH, DIARY.ACCOUNT, cdv, "");
                                if (debMaster != null) {
                                    note.append("Customer: <b>").append(debMaster.Name).append("</b><br/>");
                                } else {
                                    note.append("Customer: <b>").append(DIARY.ACCOUNT).append("</b><br/>");
                                }
                                break;
                            case "CRD":
                                CRDMaster crdMaster = ACCOUNT_DB.getCRDMaster(DIARY.CO, DIARY.BRANCH, DIARY.ACCOUNT, cdv);
                                if (crdMaster != null) {
                                    note.append("Supplier: <b>").append(crdMaster.Name).append("</b><br/>");
                                } else {
                                    note.append("Supplier: <b>").append(DIARY.ACCOUNT).append("</b><br/>");
                                }
                                break;
                            default:
                                note.append("Account: <b>").append(DIARY.ACCOUNT).append("</b><br/>");
                                break;
                        }
                    }
                    if (!DIARY.MODCODE.isEmpty())
                        note.append("Module Code: <b>").append(DIARY.MODCODE).append("</b><br/>");
                    if (!DIARY.USERCODE.isEmpty())
                        note.append("Usercode: <b>").append(DIARY.USERCODE).append("</b><br/>");
                    // CREATETIME follows a space and is shown only when CREATEDATE is present; a
                    // time with an empty date is not shown.
                    if (!DIARY.CREATEDATE.isEmpty()) {
                        note.append("Created Time: <b>").append(DIARY.CREATEDATE).append(" ").append(DIARY.CREATETIME).append("</b><br/>");
                    }
                    if (!DIARY.CREATEUSER.isEmpty())
                        note.append("Created by: <b>").append(DIARY.CREATEUSER).append("</b><br/>");
                    // The note body is appended even when empty, so the message always ends with a
                    // paragraph, empty or filled, and a break.
                    note.append("<p>").append(DIARY.NOTEPAD).append("</p><br/>");

                    if (!SPEECH.IsReady())
                        SPEECH.ini(contextActivity);
                    if (StatusDialog != null) {
                        if (StatusDialog.isShowing()) {
                            StatusDialog.dismiss();
                        }
                    }
                    if (dialog_success == null)
                        dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                    dialog_success.setContentView(R.layout.dialog_icon_button1);
                    TextView txtTitle = dialog_success.findViewById(R.id.title);
                    TextView txtMessage = dialog_success.findViewById(R.id.message);
                    ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                    ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                    Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                    ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);

                    btnClose.setOnClickListener(v -> {
                        dialog_success.dismiss();
                    });
                    btnOkayDelete.setText("[Ok]");
                    Drawable imageChange = getDrawable(contextActivity, R.drawable.authorisation);
                    imgIcon.setImageDrawable(imageChange);
                    btnOkayDelete.setOnClickListener(v -> {
                        dialog_success.dismiss();
                    });
                    // The title comes straight from DIARY.TITLE. The built note is both displayed
                    // and, markup included, handed to speech.
                    txtMessage.setText(fromHtml(note.toString()));
                    txtTitle.setText(fromHtml(DIARY.TITLE));
                    btnSpeak.setOnClickListener(v -> {
                        SPEECH.StartSpeak(note.toString());
                    });
                    dialog_success.setOnDismissListener(dialog -> {
                        try {
                            listenerCallback.onClose();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    });
                    if (!contextActivity.isFinishing()) {
                        if (dialog_success != null) {
                            dialog_success.show();
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            // Errors surface as a long Toast with the exception message rather than through
            // listenerCallback.
            Toast.makeText(contextActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a success box in dialog_success, titled with the app name. On show it plays a tone
     * when setting 916 allows. If wait is true and setting 71 is positive, it also counts down and
     * closes itself. The countdown starts in the show listener, so it starts again each time this
     * dialog instance is shown while this listener is attached.
     */
    public void SuccessDialog(boolean wait, String message, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_success == null)
                    dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_success.setContentView(R.layout.dialog_icon_button1);

                TextView txtTitle = dialog_success.findViewById(R.id.title);
                TextView txtMessage = dialog_success.findViewById(R.id.message);
                ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);

                btnClose.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.good_quality_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> {
                    SPEECH.StartSpeak(message);
                });
                dialog_success.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                // Setting 71: auto-close timeout in seconds
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                // Time_Out is read once, when the dialog is prepared, so a settings change after
                // this call does not affect the countdown. It is a long, so Time_Out * 1000 is
                // computed in long arithmetic.
                dialog_success.setOnShowListener(dialog -> {
                    try {
                        // Setting 916: play notification sounds
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            // success_notification is loaded on every show. After a successful
                            // load, the listener below unloads it 5000 ms after play, so repeated
                            // shows do not pile up samples.
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.success_notification, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    // Both conditions are needed. A setting of 0 or less turns the countdown off,
                    // and wait false keeps the dialog open until the user closes it.
                    if (Time_Out > 0 && wait) {
                        try {
                            // Example: setting 71 is 5, so the timer runs 5000 ms with a tick
                            // every 1000 ms. millisUntilFinished is truncated by the division, so
                            // 4999 ms reads as 4 seconds, and the first tick usually shows 4
                            // rather than 5.
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        // cancel() stops further ticks once the activity is
                                        // finishing or the dialog is gone or hidden. The rest of
                                        // the current tick still runs and rewrites the captured
                                        // TextView.
                                        if (contextActivity.isFinishing() || dialog_success == null || !dialog_success.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        // Each tick appends the countdown line to the original
                                        // message, so the text is rebuilt from scratch rather than
                                        // growing.
                                        txtMessage.setText(fromHtml(message + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        // The identity check compares the dialog's current message
                                        // view with the one captured when this timer was made. A
                                        // later call re-inflates dialog_success with a new
                                        // TextView, so a timer left over from an earlier message
                                        // finds a different view and leaves the newer message
                                        // open.
                                        if (dialog_success != null && dialog_success.findViewById(R.id.message) == txtMessage) {
                                            dialog_success.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                // The tone and the countdown are tied to the show event, so when show() is skipped
                // for a finishing activity neither of them starts.
                if (!contextActivity.isFinishing()) {
                    if (dialog_success != null) {
                        dialog_success.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Variant without a wait flag. The countdown starts whenever setting 71 is positive, so the
     * message closes itself once the timeout runs out, unless a later call has replaced the
     * dialog's content.
     */
    public void SuccessDialog(String message, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_success == null)
                    dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_success.setContentView(R.layout.dialog_icon_button1);

                TextView txtTitle = dialog_success.findViewById(R.id.title);
                TextView txtMessage = dialog_success.findViewById(R.id.message);
                ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);

                btnClose.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.good_quality_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> {
                    SPEECH.StartSpeak(message);
                });
                dialog_success.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_success.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.success_notification, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    // Unlike the wait overloads, the timeout setting alone decides here.
                    if (Time_Out > 0) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_success == null || !dialog_success.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_success != null && dialog_success.findViewById(R.id.message) == txtMessage) {
                                            dialog_success.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_success != null) {
                        dialog_success.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Combines the wait flag with a separate speechMessage for the speaker button. Display, tone
     * and countdown match SuccessDialog(wait, message, listener).
     */
    public void SuccessDialog(boolean wait, String message, String speechMessage, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_success == null)
                    dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_success.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_success.findViewById(R.id.title);
                TextView txtMessage = dialog_success.findViewById(R.id.message);
                ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);

                btnClose.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.good_quality_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_success.dismiss());
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> {
                    // Speech uses speechMessage, while the countdown below keeps rebuilding the
                    // display from message.
                    SPEECH.StartSpeak(speechMessage);
                });
                dialog_success.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_success.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.success_notification, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);

                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    if (Time_Out > 0 && wait) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_success == null || !dialog_success.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        // The countdown line is built from message, not
                                        // speechMessage, so the spoken wording never appears on
                                        // screen.
                                        txtMessage.setText(fromHtml(message + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_success != null && dialog_success.findViewById(R.id.message) == txtMessage) {
                                            dialog_success.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_success != null) {
                        dialog_success.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Same flow as SuccessDialog(wait, message, listener) in dialog_success, but with the warning
     * icon and the error1 tone; the title is the app name.
     */
    @SuppressLint("SetTextI18n")
    public void WarningDialog(boolean wait, String message, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_success == null)
                    dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_success.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_success.findViewById(R.id.title);
                TextView txtMessage = dialog_success.findViewById(R.id.message);
                ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);

                btnClose.setOnClickListener(v -> dialog_success.dismiss());
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.warning);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_success.dismiss());
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> SPEECH.StartSpeak(message));
                dialog_success.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_success.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            // A warning plays the same error1 tone as the error dialogs.
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    // With wait false, the warning stays until the user closes it, even when the
                    // timeout setting is positive.
                    if (Time_Out > 0 && wait) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_success == null || !dialog_success.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                }

                                public void onFinish() {
                                    try {
                                        // The identity check lets a timer from an earlier
                                        // dialog_success message expire without closing whatever
                                        // message now fills the dialog.
                                        if (dialog_success != null && dialog_success.findViewById(R.id.message) == txtMessage) {
                                            dialog_success.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_success != null) {
                        dialog_success.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Warning with a caller-supplied title. Otherwise it matches the three-argument WarningDialog,
     * and the speaker also reads message.
     */
    public void WarningDialog(boolean wait, String title, String message, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_success == null)
                    dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_success.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_success.findViewById(R.id.title);
                TextView txtMessage = dialog_success.findViewById(R.id.message);
                ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);

                btnClose.setOnClickListener(v -> dialog_success.dismiss());
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.warning);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_success.dismiss());
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(title));
                btnSpeak.setOnClickListener(v -> SPEECH.StartSpeak(message));
                dialog_success.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_success.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    if (Time_Out > 0 && wait) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_success == null || !dialog_success.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_success != null && dialog_success.findViewById(R.id.message) == txtMessage) {
                                            dialog_success.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_success != null) {
                        dialog_success.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Success message with no listener. The countdown runs whenever setting 71 is positive, and
     * setup errors are swallowed by the empty catch at the end.
     */
    public void SuccessDialog(String message) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_success == null)
                    dialog_success = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_success.setContentView(R.layout.dialog_icon_button1);

                TextView txtTitle = dialog_success.findViewById(R.id.title);
                TextView txtMessage = dialog_success.findViewById(R.id.message);
                ImageView imgIcon = dialog_success.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_success.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_success.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_success.findViewById(R.id.btnSpeak);

                btnClose.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.good_quality_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> {
                    dialog_success.dismiss();
                });
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> {
                    SPEECH.StartSpeak(message);
                });
                // This empty listener replaces any listener a previous caller left on
                // dialog_success, so closing this message notifies no one.
                dialog_success.setOnDismissListener(dialog -> {

                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_success.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.success_notification, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    if (Time_Out > 0) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_success == null || !dialog_success.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_success != null && dialog_success.findViewById(R.id.message) == txtMessage) {
                                            dialog_success.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_success != null) {
                        dialog_success.show();
                    }
                }
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Offers an app update in dialogX, which is built on the activity argument. The message line
     * is updateDate. The buttons open the store link, download manually, show release notes or
     * ignore the update. Dismissal reports onClose, and failures in the button actions go to
     * onError. Nothing happens when activity is null.
     */
    public void NewVersionDialog(MyAppActivity activity, hubDB hubDB, String updateDate, List<AppNote> APP_NOTES, String GooglePlayUrl, String msg_download_link, ActivityResultLauncher<Intent> InstallNewApp, @NonNull final DialogListenerCallback listenerCallback) {
        if (activity != null) {
            try {
                StringBuilder msgBuilder = new StringBuilder();
                // The builder is empty only before the first note, so a single leading break is
                // added. Example: notes A and B give a break, then paragraph A, then paragraph B.
                // An empty list leaves the builder empty and hides What's New.
                for (AppNote appNote : APP_NOTES) {
                    if (msgBuilder.toString().isEmpty())
                        msgBuilder.append("<br/>");
                    msgBuilder.append("<p>").append(appNote.NOTES).append("</p>");
                }
                // dialogX is created on activity only when it is absent. An existing dialogX,
                // possibly made on another context by ImageDialog or BroadcastMessage, is reused.
                if (dialogX == null)
                    dialogX = new GenesisDialog(activity, Gravity.CENTER);
                dialogX.setContentView(R.layout.dialog_new_version);
                TextView title = dialogX.findViewById(R.id.title);
                TextView textView = dialogX.findViewById(R.id.message);
                ImageView message = dialogX.findViewById(R.id.imgMain);
                ImageButton close = dialogX.findViewById(R.id.btnClose);
                Button DownloadViaGoogle = dialogX.findViewById(R.id.btn2);
                Button DownloadWebLink = dialogX.findViewById(R.id.btn1);
                Button btnInfo = dialogX.findViewById(R.id.btnInfo);
                Button Ignore = dialogX.findViewById(R.id.btnIgnore);
                close.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                DownloadViaGoogle.setText("Google");
                DownloadWebLink.setText("Manual");
                btnInfo.setText("What's New?");
                Ignore.setText("Ignore");
                if (!msgBuilder.toString().isEmpty())
                    btnInfo.setVisibility(View.VISIBLE);
                else
                    btnInfo.setVisibility(View.GONE);
                // Button icons and the title string come from contextActivity, while the dialog
                // itself may belong to the activity argument.
                Drawable drawable = getDrawable(contextActivity, R.drawable.google_play_style_svgrepo_com);
                DownloadViaGoogle.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                Drawable Download = getDrawable(contextActivity, R.drawable.download_accent);
                DownloadWebLink.setCompoundDrawablesWithIntrinsicBounds(null, Download, null, null);
                Drawable google = getDrawable(contextActivity, R.drawable.doc_versions_accent);
                message.setImageDrawable(google);
                DownloadWebLink.setVisibility(View.VISIBLE);
                // The store button is shown only when GooglePlayUrl is non-empty; Manual is always
                // visible.
                if (GooglePlayUrl.isEmpty()) {
                    DownloadViaGoogle.setVisibility(View.GONE);
                } else {
                    DownloadViaGoogle.setVisibility(View.VISIBLE);
                }
                // The dialog is dismissed before the intent is built, so onClose can fire even
                // when the launch then fails and onError follows.
                DownloadViaGoogle.setOnClickListener(v -> {
                    dialogX.dismiss();
                    try {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GooglePlayUrl));
                        // The store page opens through the caller's ActivityResultLauncher, so any
                        // result returns to the callback the caller registered.
                        InstallNewApp.launch(marketIntent);
                    } catch (Exception ex) {
                        listenerCallback.onError(ex);
                    }
                });
                DownloadWebLink.setOnClickListener(v -> {
                    try {
                        dialogX.dismiss();
                        // A click passes true and a long press passes false as the first argument
                        // to GENESIS.DownloadApp; the link and launcher are the same in both
                        // cases.
                        GENESIS.DownloadApp(true, activity, msg_download_link, InstallNewApp);
                    } catch (Exception ex) {
                        listenerCallback.onError(ex);
                    }
                });
                // Returning true consumes the long press, so the click listener does not also run.
                DownloadWebLink.setOnLongClickListener(v -> {
                    try {
                        dialogX.dismiss();
                        GENESIS.DownloadApp(false, activity, msg_download_link, InstallNewApp);
                    } catch (Exception ex) {
                        listenerCallback.onError(ex);
                    }
                    return true;
                });
                // Setting 891 is written both to hubDB and to the in-memory
                // GENESIS.SYSTEM_SETTINGS, so the running session sees the same value the database
                // now holds.
                Ignore.setOnClickListener(v -> {
                    try {
                        dialogX.dismiss();
                        hubDB.updateAppParam("SYS", "SYS", 891, "Y");
                        GENESIS.SYSTEM_SETTINGS.put(891, "Y");
                    } catch (Exception ex) {
                        listenerCallback.onError(ex);
                    }
                });
                // Each note is given STATUS 9 and saved before the notes are shown. They open in
                // InfoDialog, which uses dialog_success, so dialogX stays open underneath. The
                // inner callback ignores both close and error.
                btnInfo.setOnClickListener(v -> {
                    try {
                        for (AppNote appNote : APP_NOTES) {
                            appNote.STATUS = "9";
                            hubDB.updateAppNote(appNote, true);
                        }
                        InfoDialog("What's New", msgBuilder.toString(), new DialogListenerCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });
                    } catch (Exception ex) {
                        listenerCallback.onError(ex);
                    }
                });
                textView.setText(fromHtml(updateDate));
                title.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                // Unlike the message dialogs, onClose is not wrapped here, so an exception from
                // the handler propagates out of the dismiss callback.
                dialogX.setOnDismissListener(dialog -> {
                    listenerCallback.onClose();
                });
                if (!activity.isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            } catch (Throwable ex) {
                listenerCallback.onError(ex);
            }
        }
    }

    /**
     * Error box in dialog_error with the error icon, the error1 tone and the constructor's footer
     * under the message; the speaker reads only message, without the footer. The countdown rules
     * match SuccessDialog(wait, ...). The one difference is that onFinish here dismisses whatever
     * dialog_error holds, without checking the view identity.
     */
    public void ErrorDialog(boolean wait, String message, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                // Errors use their own cached dialog, so an error can appear over an open success
                // or info dialog instead of re-inflating it.
                if (dialog_error == null)
                    dialog_error = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_error.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_error.findViewById(R.id.title);
                TextView txtMessage = dialog_error.findViewById(R.id.message);
                ImageView imgIcon = dialog_error.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_error.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_error.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_error.findViewById(R.id.btnSpeak);
                btnClose.setOnClickListener(v -> {
                    dialog_error.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.error_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_error.dismiss());
                // msg_extras is appended for display only.
                txtMessage.setText(fromHtml(message + msg_extras));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> SPEECH.StartSpeak(message));
                dialog_error.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_error.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    if (Time_Out > 0 && wait) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_error == null || !dialog_error.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        // Each tick rebuilds message, footer and countdown line,
                                        // so the footer stays in place during the countdown.
                                        txtMessage.setText(fromHtml(message + msg_extras + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        // Only null is checked before dismissing, so whichever
                                        // message dialog_error holds when this timer ends is
                                        // closed.
                                        if (dialog_error != null) {
                                            dialog_error.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                // If show() is skipped here, the show listener never runs, so neither the tone nor
                // the countdown starts.
                if (!contextActivity.isFinishing()) {
                    if (dialog_error != null) {
                        dialog_error.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Error with a listener and no wait flag; the countdown runs whenever setting 71 is positive.
     */
    public void ErrorDialog(String message, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_error == null)
                    dialog_error = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_error.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_error.findViewById(R.id.title);
                TextView txtMessage = dialog_error.findViewById(R.id.message);
                ImageView imgIcon = dialog_error.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_error.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_error.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_error.findViewById(R.id.btnSpeak);
                btnClose.setOnClickListener(v -> {
                    dialog_error.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.error_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_error.dismiss());
                txtMessage.setText(fromHtml(message + msg_extras));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> SPEECH.StartSpeak(message));
                dialog_error.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_error.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }

                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    if (Time_Out > 0) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_error == null || !dialog_error.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + msg_extras + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_error != null) {
                                            dialog_error.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_error != null) {
                        dialog_error.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Shows message with the footer but speaks message2, so the spoken text can differ from the
     * shown text and leaves out the footer.
     */
    public void ErrorDialog(boolean wait, String message, String message2, @NonNull final DialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_error == null)
                    dialog_error = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_error.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_error.findViewById(R.id.title);
                TextView txtMessage = dialog_error.findViewById(R.id.message);
                ImageView imgIcon = dialog_error.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_error.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_error.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_error.findViewById(R.id.btnSpeak);
                btnClose.setOnClickListener(v -> {
                    dialog_error.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.error_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_error.dismiss());
                txtMessage.setText(fromHtml(message + msg_extras));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> SPEECH.StartSpeak(message2));
                dialog_error.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_error.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);

                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    if (Time_Out > 0 && wait) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_error == null || !dialog_error.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + msg_extras + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_error != null) {
                                            dialog_error.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_error != null) {
                        dialog_error.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);

        }
    }

    /**
     * Error without a listener. Dismissal notifies no one, setup errors are swallowed, and the
     * countdown runs whenever setting 71 is positive.
     */
    public void ErrorDialog(String message) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_error == null)
                    dialog_error = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_error.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_error.findViewById(R.id.title);
                TextView txtMessage = dialog_error.findViewById(R.id.message);
                ImageView imgIcon = dialog_error.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_error.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_error.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_error.findViewById(R.id.btnSpeak);
                btnClose.setOnClickListener(v -> {
                    dialog_error.dismiss();
                });

                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.error_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_error.dismiss());
                txtMessage.setText(fromHtml(message + msg_extras));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> SPEECH.StartSpeak(message));
                // This empty dismiss listener replaces any listener an earlier ErrorDialog call
                // left on dialog_error.
                dialog_error.setOnDismissListener(dialog -> {

                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_error.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    if (Time_Out > 0) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_error == null || !dialog_error.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + msg_extras + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_error != null) {
                                            dialog_error.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_error != null) {
                        dialog_error.show();

                    }
                }
            } else {
                Toast.makeText(null, message, Toast.LENGTH_LONG).show();
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Same as ErrorDialog(String), except that the speaker reads message2.
     */
    public void ErrorDialog(String message, String message2) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_error == null)
                    dialog_error = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialog_error.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_error.findViewById(R.id.title);
                TextView txtMessage = dialog_error.findViewById(R.id.message);
                ImageView imgIcon = dialog_error.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_error.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_error.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_error.findViewById(R.id.btnSpeak);
                btnClose.setOnClickListener(v -> {
                    dialog_error.dismiss();
                });

                btnOkayDelete.setText("[Ok]");
                Drawable imageChange = getDrawable(contextActivity, R.drawable.error_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_error.dismiss());
                txtMessage.setText(fromHtml(message + msg_extras));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> SPEECH.StartSpeak(message2));
                dialog_error.setOnDismissListener(dialog -> {

                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_error.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    if (Time_Out > 0) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_error == null || !dialog_error.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + msg_extras + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_error != null) {
                                            dialog_error.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_error != null) {
                        dialog_error.show();

                    }
                }
            } else {
                Toast.makeText(null, message, Toast.LENGTH_LONG).show();
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Error shown through a caller-supplied context. dialog_error is created on context only if
     * absent; otherwise the existing dialog is reused. Speech, the title, the tone and the
     * countdown's isFinishing check still use contextActivity. show() runs without the isFinishing
     * guard that the other overloads use.
     */
    public void ErrorDialog(Context context, String message) {
        try {
            if (context != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_error == null)
                    dialog_error = new GenesisDialog(context, Gravity.CENTER);
                dialog_error.setContentView(R.layout.dialog_icon_button1);
                TextView txtTitle = dialog_error.findViewById(R.id.title);
                TextView txtMessage = dialog_error.findViewById(R.id.message);
                ImageView imgIcon = dialog_error.findViewById(R.id.imgMain);
                ImageButton btnClose = dialog_error.findViewById(R.id.btnClose);
                Button btnOkayDelete = dialog_error.findViewById(R.id.btnYes);
                ImageButton btnSpeak = dialog_error.findViewById(R.id.btnSpeak);
                btnClose.setOnClickListener(v -> {
                    dialog_error.dismiss();
                });
                btnOkayDelete.setText("[Ok]");
                // The icon is loaded through the supplied context rather than contextActivity.
                Drawable imageChange = getDrawable(context, R.drawable.error_100px);
                imgIcon.setImageDrawable(imageChange);
                btnOkayDelete.setOnClickListener(v -> dialog_error.dismiss());
                txtMessage.setText(fromHtml(message + msg_extras));
                txtTitle.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                btnSpeak.setOnClickListener(v -> {
                    SPEECH.StartSpeak(message);
                });
                dialog_error.setOnDismissListener(dialog -> {

                });
                long Time_Out = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 71));
                dialog_error.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);

                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    if (Time_Out > 0) {
                        try {
                            new CountDownTimer(Time_Out * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        if (contextActivity.isFinishing() || dialog_error == null || !dialog_error.isShowing()) {
                                            cancel();
                                        }
                                        long remainingSeconds = millisUntilFinished / 1000;
                                        txtMessage.setText(fromHtml(message + msg_extras + "<br/><br/><small><i><b>" + remainingSeconds + " seconds</b> remaining</i></small>"));
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }

                                public void onFinish() {
                                    try {
                                        if (dialog_error != null) {
                                            dialog_error.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                });
                dialog_error.show();
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Payment-failure prompt in dialog_pay_error with Cancel and Bypass buttons and the error
     * footer. Cancel dismisses and reports onClose. No dismiss listener is set, so the close icon
     * only dismisses and sends no callback. Depending on access right APP/10, Bypass either
     * succeeds directly, asks for a supervisor sign-in or shows an access error. There is no
     * countdown; the dialog waits for a choice.
     */
    public void PaymentErrorDialog(String message, hubDB hubDB, @NonNull final PayDialogListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (!SPEECH.IsReady())
                    SPEECH.ini(contextActivity);
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialog_pay_error == null)
                    dialog_pay_error = new GenesisDialog(contextActivity, Gravity.CENTER);
                // Uses the two-button layout, unlike the other message dialogs, which use
                // dialog_icon_button1.
                dialog_pay_error.setContentView(R.layout.dialog_icon_button2);

                TextView title = dialog_pay_error.findViewById(R.id.title);
                TextView textView = dialog_pay_error.findViewById(R.id.message);
                ImageView imageView = dialog_pay_error.findViewById(R.id.imgMain);
                ImageButton close = dialog_pay_error.findViewById(R.id.btnClose);
                Button btn1 = dialog_pay_error.findViewById(R.id.btn1);
                Button btn2 = dialog_pay_error.findViewById(R.id.btn2);

                close.setOnClickListener(v -> {
                    dialog_pay_error.dismiss();
                });
                btn1.setText("Cancel");
                btn2.setText("Bypass");
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                Drawable drawable = getDrawable(contextActivity, R.drawable.cloud_error_32);
                btn1.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                Drawable Download = getDrawable(contextActivity, R.drawable.safe_ok32);
                btn2.setCompoundDrawablesWithIntrinsicBounds(null, Download, null, null);
                Drawable icon = getDrawable(contextActivity, R.drawable.tv_error96);
                imageView.setImageDrawable(icon);
                // The dialog is dismissed before onClose, so the caller's handler runs while the
                // dialog is already closing.
                btn1.setOnClickListener(v -> {
                    dialog_pay_error.dismiss();
                    listenerCallback.onClose();
                });
                btn2.setOnClickListener(v -> {
                    // Access right APP/10: "Y" allows bypass, "S" requires a supervisor sign-in
                    if (Utils.Number_Map_String(GENESIS.USER_APP_Access, 10).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_APP_Access, 10).equalsIgnoreCase("Y")) {
                        dialog_pay_error.dismiss();
                        listenerCallback.onBypass("");
                    } else if (Utils.Number_Map_String(GENESIS.USER_APP_Access, 10).equalsIgnoreCase("S")) {
                        // The sign-in runs for module APP, right 10. On result code 0, the
                        // supervisor map is checked again; without Y there, nothing happens and
                        // the prompt stays open. Any other code, or an error, is shown through
                        // ErrorDialog(String), which uses dialog_error and so appears over this
                        // prompt.
                        GENESIS.SupervisorSignIn(contextActivity, hubDB, "", "APP", 10, new ActionListenerCallback() {

                            @Override
                            public void onActionComplete(SparseArray<String> RESULT) {
                                // RESULT carries the response code at key 0 and the message at key
                                // 1.
                                if (Utils.Number_Map_String(RESULT, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_APP_Access, 10).equalsIgnoreCase("Y")) {
                                        dialog_pay_error.dismiss();
                                        listenerCallback.onBypass("");
                                    }
                                } else {
                                    ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(RESULT, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                ErrorDialog("[Supervisor]::" + error.getMessage());
                            }
                        });
                    } else {
                        // Reached when the user right is neither Y nor S and the supervisor right
                        // is not Y. The payment prompt stays open behind this error.
                        ErrorDialog("You Don't Have Access Rights For <b>Bypass Payment Verification</b><br/><h2>Access Error</h2>Module: <strong>APP</strong><br/>Number: <strong>10</strong><br/>");
                    }
                });
                textView.setText(fromHtml(message + msg_extras));
                title.setText(fromHtml(contextActivity.getResources().getString(R.string.app_name)));
                // Only the tone plays on show; this prompt has no timeout.
                dialog_pay_error.setOnShowListener(dialog -> {
                    try {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 916).equalsIgnoreCase("Y")) {
                            final int[] SoundResponse = new int[1];
                            final int[] soundID = {soundPool.load(contextActivity, R.raw.error1, 1)};
                            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0) {
                                    try {
                                        SoundResponse[0] = soundPool.play(soundID[0], 1, 1, 1, 0, 1);
                                        if (SoundResponse[0] <= 0) {
                                            Log.e("GENESIS-SYSTEMS", "Sound NOT Played");
                                        }
                                        android.os.Handler handler = new android.os.Handler();
                                        handler.postDelayed(() -> soundPool.unload(soundID[0]), 5000);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                });
                if (!contextActivity.isFinishing()) {
                    if (dialog_pay_error != null) {
                        dialog_pay_error.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * onClose comes from the dismiss listener of the dialog the listener was passed to. onError
     * receives any Throwable thrown while that dialog was built and, in NewVersionDialog, failures
     * of its button actions.
     */
    public interface DialogListenerCallback {
        void onClose();

        void onError(Throwable throwable);
    }

    /**
     * In the shown code, onBypass is always called with an empty comment, onClose only from
     * Cancel, and onError for setup failures.
     */
    public interface PayDialogListenerCallback {
        void onBypass(String Comment);

        void onClose();

        void onError(Throwable throwable);
    }

    /**
     * Shows a bitmap in dialogX with a title, defaulting to the app name when the title is empty;
     * the caption view is hidden. No dismiss listener is set, so one left on dialogX by
     * NewVersionDialog or the listener version of ImageDialog still runs when this preview closes.
     * There is no speaker button and no tone.
     */
    public void ImageDialog(String title, Bitmap bitmap) {
        try {
            if (contextActivity != null) {
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialogX == null)
                    dialogX = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialogX.setContentView(R.layout.dialog_img);
                TextView txtTitle = dialogX.findViewById(R.id.title);
                TextView txtMessage = dialogX.findViewById(R.id.imgMsg);
                txtMessage.setVisibility(View.GONE);
                ImageView imgPreview = dialogX.findViewById(R.id.imgPreview);
                ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                imgPreview.setImageBitmap(bitmap);
                txtTitle.setText(fromHtml(((title.isEmpty()) ? contextActivity.getResources().getString(R.string.app_name) : title)));
                if (!contextActivity.isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Image preview with an HTML caption and optional share and print buttons. The buttons only
     * forward to the listener and do not dismiss the dialog; closing reports onClose. When
     * ShowButtons is false, the whole button group is hidden.
     */
    public void ImageDialog(String title, Bitmap bitmap, String message, boolean ShowButtons, @NonNull final DialogImageListenerCallback listenerCallback) {
        try {
            if (contextActivity != null) {
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialogX == null)
                    dialogX = new GenesisDialog(contextActivity, Gravity.CENTER);
                dialogX.setContentView(R.layout.dialog_img);
                TextView txtTitle = dialogX.findViewById(R.id.title);
                TextView txtMessage = dialogX.findViewById(R.id.imgMsg);
                View imgButtons = dialogX.findViewById(R.id.imgButtons);
                Button btnShareImg = dialogX.findViewById(R.id.btnShareImg);
                Button btnShareText = dialogX.findViewById(R.id.btnShareText);
                Button btnPrint = dialogX.findViewById(R.id.btnPrint);
                txtMessage.setVisibility(View.VISIBLE);
                imgButtons.setVisibility((ShowButtons) ? View.VISIBLE : View.GONE);
                ImageView imgPreview = dialogX.findViewById(R.id.imgPreview);
                ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                imgPreview.setImageBitmap(bitmap);
                txtMessage.setText(fromHtml(message));
                txtTitle.setText(fromHtml(((title.isEmpty()) ? contextActivity.getResources().getString(R.string.app_name) : title)));
                dialogX.setOnDismissListener(dialog -> {
                    try {
                        listenerCallback.onClose();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });
                btnPrint.setOnClickListener(v -> {
                    listenerCallback.onPrint();
                });
                btnShareImg.setOnClickListener(v -> {
                    listenerCallback.onShareImage();
                });
                btnShareText.setOnClickListener(v -> {
                    listenerCallback.onShareText();
                });
                if (!contextActivity.isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            }
        } catch (Throwable ex) {
            listenerCallback.onError(ex);
        }
    }

    /**
     * Callbacks for the listener version of ImageDialog; onPrint, onShareImage and onShareText
     * each map to one of its three buttons.
     */
    public interface DialogImageListenerCallback {
        void onClose();

        void onError(Throwable throwable);

        void onPrint();

        void onShareImage();

        void onShareText();
    }

    /**
     * Composes a text and publishes it over MQTT to one device or the whole shop. The target
     * spinner lists devices of the current company and branch from hubDB, led by an All My Devices
     * entry with an empty token. Tapping the text field opens the full keyboard, and accepting it
     * fills the field and sends at once. Sending validates the text and the MQTT service, builds a
     * JSON payload, publishes it and closes the dialog.
     */
    public void BroadcastMessage(hubDB contextApi2DB, Context context) {
        try {
            if (context != null) {
                // The shop code becomes the dialog's message line.
                String companyDetails = "Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";
                if (dialogX == null)
                    dialogX = new GenesisDialog(context, Gravity.CENTER);
                dialogX.setContentView(R.layout.dlg_broadcast_message);

                TextView title = dialogX.findViewById(R.id.title);
                TextView textView = dialogX.findViewById(R.id.message);
                NoImeEditText message = dialogX.findViewById(R.id.txtMessage);
                ImageButton close = dialogX.findViewById(R.id.btnClose);
                Button btnBroadcast = dialogX.findViewById(R.id.button);
                Spinner spTarget = dialogX.findViewById(R.id.spTarget);

                // The returned list is changed in place by the insert below; if the insert throws,
                // the outer catch reports it as a Toast and no dialog is shown.
                List<vcAPPDevice> APP_Devices = contextApi2DB.searchAPPDevice(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", 0, 0);
                vcAPPDevice noDevice = new vcAPPDevice("", "All My Devices");
                // Inserted at index 0, this empty-token entry is the spinner's default selection,
                // and its empty token makes the send fall back to the shop code.
                APP_Devices.add(0, noDevice);

                spTarget.setAdapter(new spAppDeviceAdapter(contextActivity, R.layout.combo_item, R.id.txtTitle, APP_Devices));
                close.setOnClickListener(v -> dialogX.dismiss());

                // The field is edited through Utils.OpenFullKeyboard. Result code 0 carries the
                // text at key 2, which is written into the field before performClick sends it; any
                // other code shows the message from key 1.
                message.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(context, message, false, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> RESULT) {
                                String responseCode = Utils.Number_Map_String(RESULT, 0);
                                String responseMessage = Utils.Number_Map_String(RESULT, 1);
                                String message2 = Utils.Number_Map_String(RESULT, 2);
                                if (responseCode.equalsIgnoreCase("0")) {
                                    message.setText(message2);
                                    btnBroadcast.performClick();
                                } else {
                                    Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                btnBroadcast.setOnClickListener(v -> {
                    try {
                        String target = "";
                        if (spTarget.getSelectedItem() != null) {
                            // Example: a device with token T sends to clients/T. The placeholder
                            // entry, with its empty token, leaves target empty.
                            vcAPPDevice appDevice = (vcAPPDevice) spTarget.getSelectedItem();
                            if (appDevice != null && !appDevice.TOKEN.isEmpty())
                                target = "clients/" + appDevice.TOKEN;

                        }
                        // No specific device selected: broadcast to the whole shop
                        if (target.isEmpty())
                            target = GENESIS.CurrentProfile.S2SCODE;
                        String msg = message.getText().toString();
                        // An empty text stops the send with a Toast and leaves the dialog open.
                        // The MQTT check below does the same when the helper is missing, disabled
                        // or has no service.
                        if (msg.isEmpty()) {
                            Toast.makeText(context, "Missing message", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (GENESIS.mqttServiceHelper == null || !GENESIS.mqttServiceHelper.mqtt_enabled || GENESIS.mqttServiceHelper.myService == null) {
                            Toast.makeText(context, "MQTT Service Not Running", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Payload fields: ACTION INFO, sender device, company, branch, time
                        // formatted by GENESIS.DTO, the text, IS_NOTIFICATION Y, the app name as
                        // title, user code, device name and coordinates. requireNonNullElse turns
                        // null strings into empty ones and uses 0 as the fallback for the
                        // coordinates.
                        JsonObject output = new JsonObject();
                        output.add("ACTION", new JsonPrimitive(Objects.requireNonNullElse("INFO", "")));

                        output.add("SENDER_DEVICE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.DEVICE_ID, "")));
                        output.add("CO", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.CO, "")));
                        output.add("BRANCH", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.BRANCH, "")));
                        output.add("TASK_TIME", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.DTO.format(new Date()), "")));
                        output.add("MESSAGE", new JsonPrimitive(Objects.requireNonNullElse(msg, "")));
                        output.add("IS_NOTIFICATION", new JsonPrimitive(Objects.requireNonNullElse("Y", "")));
                        output.add("TITLE", new JsonPrimitive(Objects.requireNonNullElse(context.getString(R.string.app_name), "")));
                        output.add("USERCODE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CURRENT_USERCODE, "")));
                        output.add("DEVICE_NAME", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.DEVICE_NAME, "")));
                        output.add("LATITUDE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.LATITUDE, 0)));
                        output.add("LONGITUDE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.LONGITUDE, 0)));
                        // The dialog is dismissed only after publishMessage returns. If publishing
                        // throws, the dialog stays open and the exception message appears as a
                        // Toast.
                        GENESIS.mqttServiceHelper.publishMessage(target, output.toString());
                        dialogX.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.fillInStackTrace();
                    }
                });
                textView.setText(fromHtml(companyDetails));
                title.setText(fromHtml("Broadcast Message"));
                if (dialogX != null) {
                    dialogX.show();
                }
            } else {
                Toast.makeText(contextActivity, "Even me i do not know", Toast.LENGTH_LONG).show();
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
            // Setup failures, such as a missing view or a failed device search, show their message
            // as a Toast on context.
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Updates the loader text from any thread via runOnUiThread. When no loader exists, it builds
     * a plain one, without the GIF or progress setup of loadStatus_Controls, and does not show it
     * yet; the next call shows it. Example: publishStatus(A) with no loader creates one holding A
     * but hidden, and publishStatus(B) then shows it with B.
     */
    public void publishStatus(String text) {
        try {
            if (this.contextActivity != null) {
                this.contextActivity.runOnUiThread(() -> {
                    if (this.StatusDialog == null) {
                        try {
                            this.StatusDialog = new GenesisDialog(this.contextActivity, Gravity.CENTER);
                            this.StatusDialog.setContentView(R.layout.dialog_loader);
                            this.MessageView = this.StatusDialog.findViewById(R.id.StatusMessage);
                            ImageButton button = this.StatusDialog.findViewById(R.id.btnClose);
                            button.setOnClickListener(v -> StatusView(false, ""));

                            this.StatusDialog.setOnDismissListener(dialog -> {

                            });
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    } else if (!Objects.requireNonNull(this.contextActivity).isDestroyed() && !StatusDialog.isShowing()) {
                        this.StatusDialog.show();
                    }
                    // A destroyed activity forces the loader closed, even one just shown above;
                    // the text is still written afterwards.
                    if (Objects.requireNonNull(this.contextActivity).isDestroyed()) {
                        if (StatusDialog != null && StatusDialog.isShowing()) {
                            StatusDialog.dismiss();
                        }
                    }
                    // MessageView is written last. If building the loader threw, this writes to
                    // the view left by the previous loader, or fails if there is none.
                    this.MessageView.setText(fromHtml(text));
                });
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Like publishStatus(text), but posted to the main looper and with an optional countdown of
     * LifeSpan seconds. The countdown only rewrites the text, and onFinish does nothing, so the
     * loader stays open after the countdown ends.
     */
    public void publishStatus(String msg, int LifeSpan) {
        try {
            // Posting through a main-looper Handler always queues the work, even when called on
            // the main thread. runOnUiThread, by contrast, runs it at once there.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                try {
                    if (this.contextActivity != null) {
                        if (this.StatusDialog == null) {
                            try {
                                this.StatusDialog = new GenesisDialog(this.contextActivity, Gravity.CENTER);
                                this.StatusDialog.setContentView(R.layout.dialog_loader);
                                this.MessageView = this.StatusDialog.findViewById(R.id.StatusMessage);
                                ImageButton button = this.StatusDialog.findViewById(R.id.btnClose);
                                button.setOnClickListener(v -> StatusView(false, ""));
                                this.StatusDialog.setOnDismissListener(dialog -> {

                                });
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                        } else {
                            // The loader is shown again only for a live activity; an already
                            // visible loader is left as it is.
                            if (!(Objects.requireNonNull(this.contextActivity).isDestroyed())) {
                                if (!(StatusDialog.isShowing())) {
                                    this.StatusDialog.show();
                                }
                            }
                        }
                    }
                    if (Objects.requireNonNull(this.contextActivity).isDestroyed()) {
                        if (StatusDialog != null && StatusDialog.isShowing()) {
                            StatusDialog.dismiss();
                        }
                    }
                    this.MessageView.setText(fromHtml(msg));
                    // Example: LifeSpan 3 runs 3000 ms. Ticks show 2 and then 1 seconds remaining,
                    // and a tick with under 1000 ms left shows msg alone because seconds is 0.
                    if (LifeSpan > 0) {
                        try {
                            // The cast makes the multiplication long. In int arithmetic, a
                            // LifeSpan of 2,147,484 times 1000 would exceed Integer.MAX_VALUE.
                            new CountDownTimer((long) LifeSpan * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        // Ticks stop when the activity is finishing or the loader
                                        // is gone or hidden, so hiding the loader through
                                        // StatusView ends the countdown at the next tick.
                                        if (contextActivity.isFinishing() || StatusDialog == null || !StatusDialog.isShowing()) {
                                            cancel();
                                        }
                                        long seconds = millisUntilFinished / 1000;
                                        if (seconds > 0) {
                                            MessageView.setText(fromHtml(msg + "<br/><br/><small><i><b>" + seconds + " seconds</b> remaining</i></small>"));
                                        } else {
                                            MessageView.setText(fromHtml(msg));
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                }

                                public void onFinish() {
                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                } catch (Throwable ex) {
                    ex.fillInStackTrace();
                }
            });
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

}
