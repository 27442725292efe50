/*
 * Runs a live support chat tied to one ticket, keeping that ticket's details in SharedPreferences
 * under GENCHAT_* keys and mirrored in local_session. onCreate binds the views and calls
 * SetupPage, which fetches a background image on an io thread and then calls GenerateTicket on the
 * main thread. GenerateTicket either shows a registration dialog that creates a ticket, or goes
 * straight to RefreshMethod, which loads the ticket's full history into a new chatsAdapter. While
 * the activity is resumed, chatsReceiver takes view_chats and header_chats broadcasts and
 * GenChatService runs. Text and file sends add a row to the list first and remove it if the server
 * call fails. Downloads are queued with DownloadManager and opened when their completion broadcast
 * arrives.
 */
package za.co.melsania.genesissystems.views;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.genchat_CHATS;
import za.co.melsania.genesissystems.services.GenChatService;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerChatsAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class LiveChatActivity extends CoreActivity {
    /**
     * Chat rows are shown here; after each row is added the list scrolls to position
     * getItemCount() - 1 so the newest message stays in view.
     */
    private RecyclerView listDoc;
    private TextInputEditText txtMSG;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView txtLogo;
    /**
     * Stays null until RefreshMethod's first load reaches onNext, and each later refresh replaces
     * it with a new adapter. chatsReceiver returns early while it is null, but SendTextMessage and
     * taskSendFile call it directly.
     */
    private RecyclerChatsAdapter chatsAdapter;
    /**
     * The message entry area; GenerateTicket hides it while there is no ticket, and RefreshMethod
     * shows it again.
     */
    private View pageBottom;
    private Button btnEnd;
    private  View pageMain;
    /**
     * Holds the ids returned by DownloadManager.enqueue in DownloadFile. onComplete opens a
     * finished download only if its id is in this list, then removes the id.
     */
    private final List<Long> DownloadIDs = new ArrayList<>();
    /**
     * Read from SharedPreferences in onCreate, and rebuilt after the stored ticket is cleared. A
     * successful registration writes its ticket, cell and name fields directly from the io thread,
     * so RefreshMethod and the send methods see the new ticket without re-reading preferences.
     */
    private LOCAL_SESSION local_session;

    /**
     * Registered in onResume and unregistered in onPause, so it only acts while the activity is in
     * the foreground. Any exception inside, such as bad JSON or a missing extra, is caught at the
     * end and nothing is shown to the user.
     */
    private final BroadcastReceiver chatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (chatsAdapter == null) {
                    return;
                }
                if ((intent != null) && (intent.getAction() != null)) {
                    // The action is lower-cased before matching; the filter registered in onResume
                    // uses these same lower-case action strings.
                    switch (intent.getAction().toLowerCase()) {
                        case "header_chats": {
                            // Any status other than "O" (compared case-insensitively) clears the
                            // stored cell, name and ticket and zeroes the last id and time. For
                            // example, "C" clears the ticket, while "o" or "O" leaves it alone.
                            String Status = intent.getStringExtra("status");
                            if (!Status.equalsIgnoreCase("O")) {
                                SharedPreferences.Editor editor = getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                                editor.putString("GENCHAT_CELL", "");
                                editor.putString("GENCHAT_NAME", "");
                                editor.putString("GENCHAT_TICKET", "");
                                editor.putLong("GENCHAT_LASTID", 0);
                                editor.putLong("GENCHAT_LAST_TIME", 0);
                                editor.apply();
                            }
                            // Re-reading the session picks up the cleared values, so an empty
                            // ticket here opens the registration dialog for a new conversation.
                            local_session = new LOCAL_SESSION(curActivity);
                            if (local_session.GENCHAT_TICKET.isEmpty()) {
                                GenerateTicket();
                            }
                            break;
                        }
                        case "view_chats": {
                            // The extra holds a JSON array of chat objects. Each object is
                            // converted and passed to updateItem, and the list scrolls after every
                            // item.
                            String jsonChats = intent.getStringExtra("chats");
                            JSONArray pData = new JSONArray(jsonChats);
                            for (int i = 0; i < pData.length(); i++) {
                                JSONObject objChat = pData.getJSONObject(i);
                                if (objChat != null) {
                                    genchat_CHATS chts = JSONObjectConvert.JSON2GENCHAT_CHAT(objChat);
                                    chatsAdapter.updateItem(chts);
                                    listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are swallowed here, so a malformed broadcast simply changes nothing on
                // screen.
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Returns RESULT_OK with Status "9" to the caller and closes the activity. The exit button
     * calls it, so does the API 33+ back callback, and so does RefreshMethod when there is no
     * ticket.
     */
    @Override
    public void Out() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "9");
        setResult(Activity.RESULT_OK, returnIntent);
        curActivity.finish();
    }

    /**
     * Loads the GENESIS settings only when none are held yet, so calling it again is cheap.
     * onCreate needs it before reading setting 904, and the "xx" result status calls it again.
     */
    void DB_INI() {
        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    /**
     * The header starts as "#NEW" with the End button hidden; RefreshMethod shows End and the
     * ticket number once a ticket exists.
     */
    @Override
    public void loadHeader_Controls() {
        txtLogo = findViewById(R.id.txtHeader);
        txtLogo.setText(Utils.fromHtml("Live Chat: <b>#NEW</b>"));
        btnEnd = findViewById(R.id.btnDone);
        btnEnd.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                Utils.getDrawable(curActivity, R.drawable.close_32),
                null);
        // End is hidden until a ticket exists, so EndTicket cannot run against an empty ticket
        // from this button.
        btnEnd.setVisibility(View.GONE);
        btnEnd.setText("End");
        btnEnd.setOnClickListener(view -> EndTicket());
        Button btnExit = findViewById(R.id.btnBack);
        btnExit.setOnClickListener(view -> Out());
    }

    /**
     * onCreate calls this after loadHeader_Controls because the SetupPage callback reaches
     * GenerateTicket, which uses btnEnd and txtLogo from the header.
     */
    void loadMain_Controls() {
        listDoc = findViewById(R.id.lstEvents);
        txtMSG = findViewById(R.id.txtMessage);
        ImageButton btnSend = findViewById(R.id.btnSend);
        ImageButton btnFile = findViewById(R.id.btnAttach);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        pageBottom = findViewById(R.id.pageBottom);
        pageMain = findViewById(R.id.pageMain);
        // Pulling down only stops the spinner and reloads nothing; new rows come from
        // chatsReceiver or from RefreshMethod.
        swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end anchors a short conversation to the bottom of the screen, next to
        // the input box.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(false);
        listDoc.setLayoutManager(layoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());
        btnSend.setOnClickListener(view -> SendTextMessage());
        btnFile.setOnClickListener(view -> SendFile());

        // Enter on key-down sends the message and returns true so the key is consumed. The
        // matching key-up and all other keys return false and are handled normally.
        txtMSG.setOnKeyListener((view, i, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                    (i == KeyEvent.KEYCODE_ENTER)) {
                SendTextMessage();
                return true;
            }
            return false;
        });
        // Called last because its callback sets pageMain's background and starts the ticket flow,
        // which needs every view above to be bound.
        SetupPage();
    }

    /**
     * With a ticket, this shows the chat area and reloads the full history; without one, it calls
     * Out and closes the activity. The registration dialog's dismiss listener calls this, so
     * dismissing the dialog without a ticket leaves the chat.
     */
    void RefreshMethod() {
        if (!local_session.GENCHAT_TICKET.isEmpty()) {
            btnEnd.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            pageBottom.setVisibility(View.VISIBLE);
            txtLogo.setText(Utils.fromHtml("Live Chat: <b>#" + local_session.GENCHAT_TICKET + "</b>"));
            dlg.StatusView(true, "Loading...");
            Observable.fromCallable(() -> {
                        List<genchat_CHATS> pData = new ArrayList<>();
                        try {
                            // Globals are reset before the call so that ErrorMessage, checked in
                            // onNext, only reflects this load.
                            GENESIS.connection.ResetGlobals();
                            // The callable runs on an io thread, so the status text update is
                            // posted back to the UI thread.
                            runOnUiThread(() -> dlg.publishStatus("Loading Chats..."));
                            // On an exception the empty list from above is returned instead, so
                            // onNext still runs and shows an empty conversation rather than going
                            // to onError.
                            return pData = GENESIS.connection.Get_GenChat_Chats(local_session.GENCHAT_TICKET, 0, 0, "");
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        return pData;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<genchat_CHATS>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<genchat_CHATS> doc_locations) {
                            dlg.StatusView(false, "");
                            try {
                                if (doc_locations != null) {
                                    // A new adapter replaces the previous one, so rows added
                                    // earlier by chatsReceiver or by a send are replaced by the
                                    // server's list. Download taps from rows go to DownloadFile.
                                    chatsAdapter = new RecyclerChatsAdapter(curActivity, doc_locations);
                                    listDoc.setAdapter(chatsAdapter);
                                    chatsAdapter.setOnClickListner(new RecyclerChatsAdapter.ClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {

                                        }

                                        @Override
                                        public void onDownload(String url, String fileName) {
                                            DownloadFile(url, fileName);
                                        }
                                    });
                                    listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);
                                    // A list can come back together with an error message: the
                                    // rows stay on screen and the error dialog is shown over them.
                                    if (!GENESIS.connection.ErrorMessage.toString().isEmpty()) {
                                        dlg.ErrorDialog(GENESIS.connection.ErrorMessage.toString());
                                    }
                                } else {
                                    // This branch is reached only when Get_GenChat_Chats itself
                                    // returns null; a caught exception yields an empty list
                                    // instead.
                                    dlg.StatusView(false, "");
                                    dlg.ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                                }
                            } catch (Exception e) {
                                dlg.StatusView(false, "");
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
        } else {
            Out();
        }
    }

    /**
     * With no stored ticket, this hides the chat area and opens a dialog asking for phone number
     * and name. Submitting either by Enter on the name field or by OK requests a ticket on an io
     * thread. With an existing ticket, it shows the chat area, zeroes the stored last id and time,
     * and reloads.
     */
    void GenerateTicket() {
        if (local_session.GENCHAT_TICKET.isEmpty()) {
            btnEnd.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            pageBottom.setVisibility(View.GONE);
            txtLogo.setText(Utils.fromHtml("Live Chat: <b>#NEW</b>"));
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_genchat_reg);
            TextView txtmsg = dialog.findViewById(R.id.message);
            TextInputEditText txtCell = dialog.findViewById(R.id.txtCell);
            TextInputEditText txtName = dialog.findViewById(R.id.txtName);
            ImageView logo = dialog.findViewById(R.id.logo);
            Button btnOK = dialog.findViewById(R.id.button);
            Button btnClose = dialog.findViewById(R.id.btnClose);
            // The logo address is built from GENCHAT_API_CO and asks for a 64-pixel-high image.
            String logoURL = "https://sys.support.example/FILE/COMPANY/" + GENESIS.connection.GENCHAT_API_CO + "/LOGO?h=64";
            Utils.DisplayImage(curActivity,
                    logoURL,
                    logo);
            btnClose.setOnClickListener(view -> dialog.dismiss());
            // Enter on the name field follows the same validation and request as the OK button
            // below.
            txtName.setOnKeyListener((view, keyCode, keyEvent) -> {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    txtCell.setError(null);
                    txtName.setError(null);
                    final String sCELL = Objects.requireNonNull(txtCell.getText()).toString();
                    final String sNAME = Objects.requireNonNull(txtName.getText()).toString();
                    // The phone number is checked before the name, so at most one field error
                    // shows at a time.
                    if (sCELL.isEmpty()) {
                        txtCell.setError("Phone Number Required!");
                        return false;
                    } else if (sNAME.isEmpty()) {
                        txtName.setError("Name Required!");
                        return false;
                    } else {
                        dlg.StatusView(true, "Please Wait...");
                        // The ticket request runs off the UI thread. A status of "0" at index 0
                        // means success, with the ticket at index 2; on success the session fields
                        // and preferences are written right here, before onNext runs.
                        Observable.fromCallable(() -> {
                                    SparseArray<String> pData = new SparseArray<>();
                                    try {
                                        pData = GENESIS.connection.GenerateGenChatTicket(sCELL, sNAME);
                                        String Status = Utils.Number_Map_String(pData, 0);
                                        // For example, a result of {0:"0", 2:"AB12"} stores ticket
                                        // AB12, while {0:"0", 2:""} is rewritten below to
                                        // {0:"E-0006", 1:"Ticket Not Found"} so that onNext shows
                                        // that text.
                                        if (Status.equalsIgnoreCase("0")) {
                                            String TICKET = Utils.Number_Map_String(pData, 2);
                                            if (!TICKET.isEmpty()) {
                                                local_session.GENCHAT_TICKET = TICKET;
                                                local_session.GENCHAT_CELL = sCELL;
                                                local_session.GENCHAT_NAME = sNAME;
                                                SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                                                editor.putString("GENCHAT_CELL", sCELL);
                                                editor.putString("GENCHAT_NAME", sNAME);
                                                editor.putString("GENCHAT_TICKET", TICKET);
                                                editor.putLong("GENCHAT_LASTID", 0);
                                                editor.putLong("GENCHAT_LAST_TIME", 0);
                                                editor.putBoolean("GENCHAT_READY", false);
                                                editor.apply();
                                            } else {
                                                // Writing the error code over index 0 makes onNext
                                                // take the error branch, and index 1 carries the
                                                // text it displays.
                                                pData.put(0, "E-0006");
                                                pData.put(1, "Ticket Not Found");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                        // An exception is turned into the same E-0006 shape with
                                        // the exception's message, so onError is not used for
                                        // server failures.
                                        pData.put(0, "E-0006");
                                        pData.put(1, e.getMessage());
                                    }
                                    return pData;
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(SparseArray<String> doc_locations) {
                                        dlg.StatusView(false, "");
                                        try {
                                            if (doc_locations != null) {
                                                String Status = Utils.Number_Map_String(doc_locations, 0);
                                                // Only status "0" closes the dialog; any other code
                                                // shows the message at index 1 and leaves the dialog
                                                // open so the details can be corrected.
                                                if (Status.equalsIgnoreCase("0")) {
                                                    // Dismissing fires the dismiss listener set below,
                                                    // which also calls RefreshMethod, so the explicit
                                                    // call that follows means the history is loaded
                                                    // twice here.
                                                    dialog.dismiss();
                                                    RefreshMethod();
                                                } else {
                                                    dlg.ErrorDialog(Utils.Number_Map_String(doc_locations, 1));
                                                    dlg.StatusView(false, "");
                                                }
                                            } else {
                                                dlg.ErrorDialog("Null Result!!");
                                                dlg.StatusView(false, "");
                                            }
                                        } catch (Exception e) {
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
                        // Returning true consumes Enter once a request has started; the validation
                        // failures above return false.
                        return true;
                    }

                }
                return false;
            });
            // Same validation order and request as the Enter handler, except that a failed check
            // simply returns.
            btnOK.setOnClickListener(v -> {
                txtCell.setError(null);
                txtName.setError(null);
                final String sCELL = Objects.requireNonNull(txtCell.getText()).toString();
                final String sNAME = Objects.requireNonNull(txtName.getText()).toString();
                if (sCELL.isEmpty()) {
                    txtCell.setError("Phone Number Required!");
                    return;
                }
                if (sNAME.isEmpty()) {
                    txtName.setError("Name Required!");
                    return;
                }
                // The status view stays up until onNext or the error dialog; onError shows the
                // error without hiding the status view.
                dlg.StatusView(true, "Please Wait...");
                Observable.fromCallable(() -> {
                            SparseArray<String> pData = new SparseArray<>();
                            try {
                                pData = GENESIS.connection.GenerateGenChatTicket(sCELL, sNAME);
                                String Status = Utils.Number_Map_String(pData, 0);
                                if (Status.equalsIgnoreCase("0")) {
                                    String TICKET = Utils.Number_Map_String(pData, 2);
                                    if (!TICKET.isEmpty()) {
                                        local_session.GENCHAT_TICKET = TICKET;
                                        local_session.GENCHAT_CELL = sCELL;
                                        local_session.GENCHAT_NAME = sNAME;
                                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                                        editor.putString("GENCHAT_CELL", sCELL);
                                        editor.putString("GENCHAT_NAME", sNAME);
                                        editor.putString("GENCHAT_TICKET", TICKET);
                                        editor.putLong("GENCHAT_LASTID", 0);
                                        editor.putLong("GENCHAT_LAST_TIME", 0);
                                        editor.putBoolean("GENCHAT_READY", false);
                                        editor.apply();
                                    } else {
                                        pData.put(0, "E-0006");
                                        pData.put(1, "Ticket Not Found");
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                pData.put(0, "E-0006");
                                pData.put(1, e.getMessage());
                            }
                            return pData;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> doc_locations) {
                                dlg.StatusView(false, "");
                                try {
                                    if (doc_locations != null) {
                                        String Status = Utils.Number_Map_String(doc_locations, 0);
                                        if (Status.equalsIgnoreCase("0")) {
                                            dialog.dismiss();
                                            RefreshMethod();
                                        } else {
                                            dlg.ErrorDialog(Utils.Number_Map_String(doc_locations, 1));
                                            dlg.StatusView(false, "");
                                        }
                                    } else {
                                        dlg.ErrorDialog("Null Result!!");
                                        dlg.StatusView(false, "");
                                    }
                                } catch (Exception e) {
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
            });

            txtmsg.setText(Utils.fromHtml("Please Supply With Your Details:"));
            // Every dismissal, whether by close button, back, or a successful request, runs
            // RefreshMethod; with the ticket still empty that calls Out and finishes the activity.
            dialog.setOnDismissListener(dialog1 -> RefreshMethod());
            dialog.show();
        } else {
            btnEnd.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            pageBottom.setVisibility(View.VISIBLE);
            // The last id and time are zeroed before the full history is reloaded, in the same way
            // a new ticket starts.
            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
            editor.putLong("GENCHAT_LASTID", 0);
            editor.putLong("GENCHAT_LAST_TIME", 0);
            editor.apply();
            RefreshMethod();
        }
    }

    /**
     * Asks for confirmation before ending the conversation. Yes sends GenChat_EndTicket on an io
     * thread and dismisses the alert straight away; the result is handled in onNext. No and the
     * close button only dismiss.
     */
    void EndTicket() {
        GenesisDialog dAlert = new GenesisDialog(curActivity, Gravity.CENTER);
        dAlert.setContentView(R.layout.dialog_query);

        TextView msgLogOut = dAlert.findViewById(R.id.title);
        TextView message = dAlert.findViewById(R.id.message);
        ImageButton btnLogOutCancel = dAlert.findViewById(R.id.btnClose);
        btnLogOutCancel.setOnClickListener(view -> dAlert.dismiss());
        Button btnLogOutConf = dAlert.findViewById(R.id.btnYes);
        Button btnLogOutCancel1 = dAlert.findViewById(R.id.btnNo);
        btnLogOutCancel1.setOnClickListener(view -> dAlert.dismiss());
        btnLogOutConf.setOnClickListener(v -> {
            try {
                dlg.StatusView(true, "Please Wait...");
                // The request reads local_session.GENCHAT_TICKET when it runs on the io thread,
                // not when the button is pressed.
                Observable.fromCallable(() -> {
                            SparseArray<String> pData = new SparseArray<>();
                            try {
                                pData = GENESIS.connection.GenChat_EndTicket(local_session.GENCHAT_TICKET);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                pData.put(0, "E-0006");
                                pData.put(1, e.getMessage());
                            }
                            return pData;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> doc_locations) {
                                dlg.StatusView(false, "");
                                try {
                                    if (doc_locations != null) {
                                        String Status = Utils.Number_Map_String(doc_locations, 0);
                                        // On status "0", the stored details are cleared the same
                                        // way a non-"O" header status clears them; any other
                                        // status shows index 1 and keeps the ticket.
                                        if (Status.equalsIgnoreCase("0")) {
                                            dlg.StatusView(false, "");
                                            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                                            editor.putString("GENCHAT_CELL", "");
                                            editor.putString("GENCHAT_NAME", "");
                                            editor.putString("GENCHAT_TICKET", "");
                                            editor.putLong("GENCHAT_LASTID", 0);
                                            editor.putLong("GENCHAT_LAST_TIME", 0);
                                            editor.apply();
                                            // After clearing, the reloaded session has an empty
                                            // ticket, so GenerateTicket opens the registration
                                            // dialog for a new conversation.
                                            local_session = new LOCAL_SESSION(curActivity);
                                            if (local_session.GENCHAT_TICKET.isEmpty()) {
                                                GenerateTicket();
                                            }
                                        } else {
                                            dlg.ErrorDialog(Utils.Number_Map_String(doc_locations, 1));
                                            dlg.StatusView(false, "");
                                        }
                                    } else {
                                        dlg.ErrorDialog("Null Result!!");
                                        dlg.StatusView(false, "");
                                    }
                                } catch (Exception e) {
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
            } catch (Exception ex) {
                Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            // The alert closes as soon as the request has been started, not when its result
            // arrives.
            dAlert.dismiss();
        });

        btnLogOutCancel1.setText("[NO]");
        btnLogOutConf.setText("[YES]");
        msgLogOut.setText(Utils.fromHtml("Closing"));
        message.setText(Utils.fromHtml("Are You Sure You Want To End Conversation?"));

        dAlert.show();
    }

    /**
     * Adds the typed text to the list first, then sends it on an io thread with the session's cell
     * and name. Any failure path removes that same row with deleteItem and shows an error. Empty
     * text sends nothing and shows a field error.
     */
    void SendTextMessage() {
        try {
            txtMSG.setError(null);
            String MSG = Objects.requireNonNull(txtMSG.getText()).toString();
            if (!MSG.isEmpty()) {
                genchat_CHATS new_msg = new genchat_CHATS();
                new_msg.MSG_TEXT = MSG;
                new_msg.TICKET = local_session.GENCHAT_TICKET;
                new_msg.CODE = GENESIS.DEVICE_ID;
                new_msg.FROM = GENESIS.DEVICE_ID;
                // The timestamp is in seconds, taken from the current time minus 5000 ms: for a
                // clock reading of 100000 ms it stores 95.
                new_msg.TIMESTAMP = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - 5000);
                // The row is shown before the server answers; new_msg is captured by the observer
                // so the same object can be removed later.
                chatsAdapter.updateItem(new_msg);
                listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);
                dlg.StatusView(true, "Please Wait...");
                Observable.fromCallable(() -> {
                            SparseArray<String> pData = new SparseArray<>();
                            try {
                                pData = GENESIS.connection.GenChat_SendMessage(new_msg,
                                        local_session.GENCHAT_CELL, local_session.GENCHAT_NAME);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                pData.put(0, "E-0006");
                                pData.put(1, e.getMessage());
                            }
                            return pData;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> doc_locations) {
                                dlg.StatusView(false, "");
                                try {
                                    if (doc_locations != null) {
                                        String Status = Utils.Number_Map_String(doc_locations, 0);
                                        // The input is cleared only on success, so after a failure
                                        // the text is still there to resend.
                                        if (Status.equalsIgnoreCase("0")) {
                                            dlg.StatusView(false, "");
                                            txtMSG.setText("");
                                        } else {
                                            // Every failure branch, including onError, removes the
                                            // row that was added before the request.
                                            chatsAdapter.deleteItem(new_msg);
                                            dlg.ErrorDialog(Utils.Number_Map_String(doc_locations, 1));
                                            dlg.StatusView(false, "");
                                        }
                                    } else {
                                        chatsAdapter.deleteItem(new_msg);
                                        dlg.ErrorDialog("Null Result!!");
                                        dlg.StatusView(false, "");
                                    }
                                } catch (Exception e) {
                                    chatsAdapter.deleteItem(new_msg);
                                    dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                chatsAdapter.deleteItem(new_msg);
                                dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // Nothing is added or sent for an empty message.
                txtMSG.setError("Please Enter Something!");
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Opens the system picker for any MIME type. CATEGORY_OPENABLE limits choices to items that
     * can be opened as a stream, which taskSendFile needs; the result goes to launchActivity.
     */
    void SendFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        launchActivity.launch(intent);
    }

    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which registerForActivityResult requires.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        String Status = "", Message = "";
                        if (intent != null) {
                            Bundle resultBundle = intent.getExtras();
                            Uri selectedFile = intent.getData(); //The uri with the location of the file
                            // Status and Message start empty and are filled only from extras that
                            // are present.
                            if (resultBundle != null) {
                                if (resultBundle.containsKey("Status")) {
                                    Status = resultBundle.getString("Status");
                                }
                                if (resultBundle.containsKey("Message")) {
                                    Message = resultBundle.getString("Message");
                                }
                                // When both Message and MSG extras are present, MSG wins because
                                // it is read last.
                                if (resultBundle.containsKey("MSG")) {
                                    Message = resultBundle.getString("MSG");
                                }
                            }
                            // A returned file URI is uploaded whatever the Status extra says.
                            if (selectedFile != null) {
                                taskSendFile(selectedFile);
                            }

                            // "0" shows an optional success message and refreshes, "1" shows an
                            // optional error, "xx" reloads settings, and "x" closes the activity.
                            // With no Status extra the value stays empty and no case matches.
                            switch (Objects.requireNonNull(Status).toLowerCase()) {
                                case "0": {
                                    if (!Message.isEmpty()) {
                                        dlg.SuccessDialog(Message);
                                    }
                                    RefreshMethod();
                                    break;
                                }
                                case "1": {
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        dlg.ErrorDialog(Message);
                                    }
                                    break;
                                }
                                case "xx": {
                                    DB_INI();
                                    break;
                                }
                                case "x": {
                                    curActivity.finish();
                                    break;
                                }
                            }
                        }
                    }
                    // Runs for every result, including a cancelled pick, so the list is rebuilt
                    // from the server after each return; with status "0" it runs twice.
                    RefreshMethod();
                }
            });

    /**
     * Queues the file with DownloadManager, saving it to the public Downloads folder under
     * downloadTitle, and shows a notification that stays after completion. The id is remembered so
     * onComplete can open the file. A bad URL or a manager failure shows a toast.
     */
    public void DownloadFile(String downloadUrl, String downloadTitle) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

            request.setDescription("Downloading file...");
            request.setTitle(downloadTitle);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The title is also used as the file name in Downloads.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadTitle);
            DownloadManager manager =
                    (DownloadManager) curActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned by enqueue is what the completion broadcast carries as
            // EXTRA_DOWNLOAD_ID.
            long ID = manager.enqueue(request);
            DownloadIDs.add(ID);
        } catch (Exception e) {
            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a finished download with whatever app handles its MIME type, or opens the Downloads
     * folder when no app matches. A null URI means DownloadManager has no successful file for that
     * id, and a toast reports the failure.
     */
    private void openDownloadedFile(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadManager returns null here for a download that did not complete successfully.
        Uri downloadedUri = manager.getUriForDownloadedFile(downloadId);
        if (downloadedUri != null) {
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            openFileIntent.setDataAndType(downloadedUri, getMimeType(downloadedUri));
            // The read grant lets the viewing app open the content URI, and NO_HISTORY keeps that
            // viewer off the back stack once it is left.
            openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Checking resolveActivity first avoids an ActivityNotFoundException when no app
            // handles the type.
            if (openFileIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(openFileIntent);
            } else {
                Utils.OpenFolder(curActivity, Environment.DIRECTORY_DOWNLOADS);
            }
        } else {
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy rather than in onResume and onPause, so
     * a download that finishes while the activity is paused still opens.
     */
    final BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // -1 is the default when the extra is missing; enqueue does not return it, so such a
            // broadcast does nothing here.
            long ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (DownloadIDs.contains(ID)) {
                openDownloadedFile(ctxt, ID);
                // ID is a long, so this resolves to remove(Object) by boxing and deletes the
                // matching value rather than an element at an index.
                DownloadIDs.remove(ID);
            }
        }
    };

    // Helper method to get MIME type
    private String getMimeType(Uri uri) {
        // Content URIs get their type from the ContentResolver; any other URI is looked up by its
        // lower-cased file extension. The result is null when neither source knows the type.
        String mimeType;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Detects the file's MIME type, opens its stream on the UI thread, adds a "..." placeholder
     * row, then uploads the stream on an io thread with the sender id and ticket. Failure removes
     * the placeholder. Errors before the upload starts, such as an unopenable URI, are only
     * logged.
     */
    private void taskSendFile(Uri selectedFile) {
        try {
            String mimeType = Utils.getMimeType(curActivity, selectedFile);
            // The stream is opened here and handed to the background call, which reads it there.
            InputStream inputStream = getContentResolver().openInputStream(selectedFile);
            genchat_CHATS new_msg = new genchat_CHATS();
            // A placeholder text stands in for the file in the list until a refresh brings the
            // server's version.
            new_msg.MSG_TEXT = "...";
            new_msg.TICKET = local_session.GENCHAT_TICKET;
            new_msg.CODE = GENESIS.DEVICE_ID;
            new_msg.FROM = GENESIS.DEVICE_ID;
            new_msg.TIMESTAMP = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - 5000);
            // Uses chatsAdapter directly, so this needs RefreshMethod to have created the adapter
            // first.
            chatsAdapter.updateItem(new_msg);
            listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);
            dlg.StatusView(true, "Please Wait...");
            Observable.fromCallable(() -> {
                        SparseArray<String> pData = new SparseArray<>();
                        try {
                            // Sender and ticket are read from the placeholder message, so the
                            // upload goes to the ticket that was current when the file was picked.
                            pData = GENESIS.connection.GenChat_SendFile(inputStream, mimeType, new_msg.FROM, new_msg.TICKET);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            pData.put(0, "E-0006");
                            pData.put(1, e.getMessage());
                        }
                        return pData;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> doc_locations) {
                            dlg.StatusView(false, "");
                            try {
                                if (doc_locations != null) {
                                    String Status = Utils.Number_Map_String(doc_locations, 0);
                                    if (Status.equalsIgnoreCase("0")) {
                                        dlg.StatusView(false, "");
                                    } else {
                                        chatsAdapter.deleteItem(new_msg);
                                        dlg.ErrorDialog(Utils.Number_Map_String(doc_locations, 1));
                                        dlg.StatusView(false, "");
                                    }
                                } else {
                                    chatsAdapter.deleteItem(new_msg);
                                    dlg.ErrorDialog("Null Result!!");
                                    dlg.StatusView(false, "");
                                }
                            } catch (Exception e) {
                                chatsAdapter.deleteItem(new_msg);
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            chatsAdapter.deleteItem(new_msg);
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Only the exception text is logged; no dialog is shown and no row has been added yet
            // if the failure came before updateItem.
            Log.e("TAG", e.toString());
        }
    }

    /**
     * The order matters: curActivity and local_session must exist before DB_INI, settings must be
     * loaded before setting 904 is read, and the header must be bound before the main controls
     * start SetupPage. Any exception in the first block shows a "Window Error" toast and skips the
     * remaining setup steps in that block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat);
        try {
            Binding();
            // Set after Binding and before everything below that uses curActivity.
            curActivity = this;
            local_session = new LOCAL_SESSION(curActivity);
            DB_INI();
            // Setting 904 equal to "Y", ignoring case, turns on the secondary screen set up on the
            // next line.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadHeader_Controls();
            loadMain_Controls();
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // Storage permissions are requested only below API 29 (Q) and only when missing; the
            // answer comes back in onRequestPermissionsResult with request code 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !Utils.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            }
            // The overload that takes an export flag exists from API 33. The receiver is exported
            // so that DownloadManager's system broadcast can reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            else
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // From API 33, the back gesture goes through Out, so the caller always receives
                // Status "9".
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Handles only request code 1 from onCreate. Each denied permission is added as a numbered
     * bold line; two denials give "1 - <b>first</b><br>2 - <b>second</b><br>". Closing the error
     * opens this app's settings page and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            try {
                StringBuilder ERROR = new StringBuilder();
                boolean pMissing = false;
                int count = 0;
                // grantResults and permissions share indexes, so the index of a denial picks out
                // its permission name.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        count++;
                        ERROR.append(count).append(" - ").append("<b>").append(permissions[i]).append("</b>").append("<br>");
                        pMissing = true;
                    }
                }
                // Nothing is shown when every permission was granted.
                if (pMissing) {
                    //Permission Missing
                    dlg.ErrorDialog(false, "<h2><font color='#ff0000'>Permission Required!</font></h2><br/>" + ERROR, new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            // The settings page for this package is opened so permissions can be
                            // granted by hand, then the activity closes.
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            curActivity.finish();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        }
    }

    /**
     * Registers chatsReceiver for view_chats and header_chats as not exported, so only this app's
     * broadcasts reach it, then starts GenChatService. onPause undoes both, so chat updates arrive
     * only while the activity is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter();
            // These action strings must stay lower-case to match the switch in chatsReceiver.
            intentFilter.addAction("view_chats");
            intentFilter.addAction("header_chats");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(chatsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(chatsReceiver, intentFilter);
            }
            // The service is started on each resume and stopped on each pause.
            startService(new Intent(this, GenChatService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "[onResume]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If registration failed in onResume, unregistering throws IllegalArgumentException; that is
     * caught and shown as a toast.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(chatsReceiver);
            stopService(new Intent(this, GenChatService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped so a receiver that was never registered, because onCreate failed before
            // registering it, does not stop the destroy.
            unregisterReceiver(onComplete);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // The base call runs after unregistering, while the activity is still a valid context.
        super.onDestroy();
    }

    /**
     * Fetches a background image for GENCHAT_API_CO on an io thread with a blocking OkHttp call.
     * When it finishes, the status view is hidden, GenerateTicket runs and the image becomes
     * pageMain's background. The ticket flow does not begin until this fetch ends.
     */
    private void SetupPage() {
        String logoURL = "https://sys.support.example/FILE/BACKGROUND/"+GENESIS.connection.GENCHAT_API_CO;
        dlg.StatusView(true, "Please Wait...");
        // Only IOException is caught here; a null parse result or a null body throws from
        // requireNonNull, which goes to onError, and then GenerateTicket is not called.
        Observable.fromCallable(() -> {
                    try {
                        // The request carries a User-Agent of the app id and version joined by a
                        // slash.
                        OkHttpClient client = new OkHttpClient();
                        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(logoURL));
                        HttpUrl newUrl = httpUrl.newBuilder()
                                .build();
                        Request myRequest = new Request.Builder()
                                .url(newUrl.toString())
                                .header("User-Agent", GENESIS.CURRENT_APPID + "/" + GENESIS.APP_VERSION)
                                .build();
                        try (Response response = client.newCall(myRequest).execute()) {
                            InputStream inputStream = Objects.requireNonNull(response.body()).byteStream();
                            // The HTTP status is not checked; a body that does not decode as an
                            // image gives null and falls through to the transparent drawable.
                            Drawable pData = Drawable.createFromStream(inputStream, GENESIS.connection.GENCHAT_API_CO+"_BACKGROUND");
                            // try-with-resources closes the response, and with it the body stream,
                            // once decoding is done.
                            if (pData != null) return pData;
                        }
                    } catch (IOException e) {
                        e.fillInStackTrace();
                    }
                    // RxJava 3 takes no null: without the image the chat opens on a clear background
                    return new ColorDrawable(Color.TRANSPARENT);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Drawable>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Code to execute when the observer subscribes to the observable
                    }

                    @Override
                    public void onNext(Drawable drawable) {
                        // Code to execute when the observable emits Drawable
                        dlg.StatusView(false, "");
                        // The ticket flow runs before the background is set, so the registration
                        // dialog can appear while the page is still drawn with its default
                        // background.
                        GenerateTicket();
                        pageMain.setBackground(drawable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Code to execute when an error occurs
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Code to execute when the observable completes
                    }
                });
    }
}
