/*
 * Lists the stored app profiles for the current app id and lets the user add, edit, delete or run
 * server tasks on them. onCreateView gets the host activity, builds the dialog helper and
 * database, then wires the header, empty-state and list controls; the list setup ends by calling
 * DisplayResults, which loads the profiles and attaches click handlers. Add and edit open
 * SetupActivity through launchActivity, whose callback shows any returned status and reloads the
 * list. Trigger setup and cache flush run off the main thread, and their subscriptions go into
 * disposables. onDestroy disposes those subscriptions and closes the database.
 */
package za.co.melsania.genesissystems.views.ui.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.views.SetupActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerProfilesAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class ProfilesFragment extends Fragment {

    /**
     * Host activity, set in onCreateView; the dialogs, the titles and the finish on an empty
     * result all go through it.
     */
    private MyAppActivity curActivity;
    DialogUtils dlg;
    hubDB myDB;
    /**
     * Holds every background subscription so onDestroy can cancel them all at once; once disposed,
     * any later-added Disposable is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private View EmptyView;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView MessageEmpty;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is created; calling it later, from a click, would throw. Both the add button and
     * the edit paths launch SetupActivity through this one launcher.
     */
    final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Cancelled or failed results do nothing, not even a reload; with
                            // RESULT_OK and no data the list is still reloaded.
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                if (data != null) {
                                    Bundle myBundle = data.getExtras();
                                    // myMsg carries the "Status" extra and myMSG the text to show;
                                    // both start empty so a missing key falls through the switch
                                    // harmlessly.
                                    String myMsg = "", myMSG = "";
                                    //initialize
                                    GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);

                                    if (myBundle != null) {
                                        if (myBundle.containsKey("Status")) {
                                            myMsg = myBundle.getString("Status");
                                        }
                                        if (myBundle.containsKey("Message")) {
                                            myMSG = myBundle.getString("Message");
                                        }
                                        // "MSG" is read after "Message", so when both are present
                                        // "MSG" wins.
                                        if (myBundle.containsKey("MSG")) {
                                            myMSG = myBundle.getString("MSG");
                                        }
                                    }
                                    // Status is matched case-insensitively, for example "X"
                                    // becomes "x". Values not listed, like "10" or an empty
                                    // status, skip the dialogs and only refresh the list.
                                    switch (Objects.requireNonNull(myMsg).toLowerCase()) {
                                        case "x":
                                            // On "x" the host activity closes only when no
                                            // profiles remain for the current app id; otherwise it
                                            // stays open and the list reloads below.
                                            if (myDB.getAppProfiles(GENESIS.CURRENT_APPID).isEmpty()) {
                                                //Nothing to Process. Close
                                                curActivity.finish();
                                            }
                                            break;
                                        case "0":
                                            // A success or error status with an empty message
                                            // shows no dialog.
                                            if (!Objects.requireNonNull(myMSG).isEmpty()) {
                                                dlg.SuccessDialog(myMSG);
                                            }
                                            break;
                                        case "1":
                                            if (!Objects.requireNonNull(myMSG).isEmpty()) {
                                                dlg.ErrorDialog(myMSG);
                                            }
                                            break;
                                        case "10":
                                            break;
                                    }
                                }
                                // Reloads from the database so added or edited profiles appear
                                // without a manual refresh.
                                DisplayResults();
                            }
                        }
                    });

    /**
     * Closes this screen by popping the parent fragment manager's back stack.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View myView) {
        ImageView btnPower = myView.findViewById(R.id.btnPower);
        TextView txtTitle = myView.findViewById(R.id.txtHeader);
        //Title
        txtTitle.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls(View myView) {
        // These views must be found before loadMain_Controls runs, because DisplayResults calls
        // ShowRecords, which uses them.
        EmptyView = myView.findViewById(R.id.EmptyForm);
        MessageEmpty = myView.findViewById(R.id.txtEmpty);
    }

    void loadMain_Controls(View myView) {
        // Any failure while wiring the list is shown as a "Window Error" toast rather than
        // crashing the view creation.
        try {
            listDoc = myView.findViewById(R.id.lstEvents);
            swipeRefreshLayout = myView.findViewById(R.id.swiperefresh);
            FloatingActionButton btnAdd = myView.findViewById(R.id.btnAdd);

            btnAdd.setOnClickListener(v -> {
                Intent mIntent = new Intent(curActivity, SetupActivity.class);
                launchActivity.launch(mIntent);
            });

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The spinner is turned off at once because DisplayResults reloads synchronously on
            // the main thread.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                DisplayResults();
            });
            // The first load happens here, so the list is filled as soon as the view is built.
            DisplayResults();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows the list when isData is true and the empty panel otherwise, so only one of the two is
     * ever visible.
     */
    private void ShowRecords(boolean isData) {

        MessageEmpty.setText(Utils.fromHtml("No Profiles Found!!"));

        if (isData) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the profiles for GENESIS.CURRENT_APPID and binds a new adapter each time, so every
     * refresh replaces the previous list and listeners. The handlers capture pList, so a clicked
     * position indexes the same list the adapter was built from.
     */
    void DisplayResults() {
        List<AppProfile> pList = myDB.getAppProfiles(GENESIS.CURRENT_APPID);
        RecyclerProfilesAdapter myAdapter = new RecyclerProfilesAdapter(pList);
        listDoc.setAdapter(myAdapter);

        myAdapter.setOnClickListner(new RecyclerProfilesAdapter.ClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Tapping a row opens SetupActivity with the profile under the "PROFILE" extra,
                // the same as the edit action.
                AppProfile myProfile = pList.get(pos);
                try {
                    if (myProfile != null) {
                        Intent intent = new Intent(curActivity, SetupActivity.class);
                        intent.putExtra("PROFILE", myProfile);
                        launchActivity.launch(intent);
                    } else {
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog("Invalid Profile!!");
                    }

                } catch (Exception ex) {
                    dlg.StatusView(false, "");
                    dlg.ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onDBClick(View v, int pos) {
                AppProfile myProfile = pList.get(pos);
                try {
                    if (myProfile != null) {
                        // Builds a centred task dialog for the tapped profile, titled with its
                        // ServerCode; it shows btn1 "Trigger Setup" and btn3 "Cache Flush", and
                        // hides btn2 and btn4.
                        GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                        dialog.setContentView(R.layout.dlg_profile_tasks);
                        TextView title = dialog.findViewById(R.id.title);
                        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                        Button btn1 = dialog.findViewById(R.id.btn1);
                        Button btn2 = dialog.findViewById(R.id.btn2);
                        Button btn3 = dialog.findViewById(R.id.btn3);
                        Button btn4 = dialog.findViewById(R.id.btn4);

                        btn3.setVisibility(View.GONE);

                        title.setText(myProfile.ServerCode);
                        btnClose.setOnClickListener(v2 -> dialog.dismiss());
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.GONE);
                        btn3.setVisibility(View.VISIBLE);
                        btn4.setVisibility(View.GONE);
                        btn1.setText("Trigger Setup");
                        btn3.setText("Cache Flush");

                        btn1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.server, 0, 0);
                        btn3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broom, 0, 0);

                        btn1.setOnClickListener(v2 -> {
                            // The task dialog is dismissed before the status view appears, so only
                            // the progress indicator remains while the call runs.
                            dialog.dismiss();
                            dlg.StatusView(true, "Database Trigger Setup...");
                            // The server call runs on the io scheduler and its result is handled
                            // on the main thread, so the UI is never blocked and dialogs are shown
                            // from the UI thread.
                            Observable.fromCallable(() -> {
                                        return GENESIS.connection.SETUP_SQL_TRIGGERS(myProfile);
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<SparseArray<String>>() {

                                        // The Disposable is kept, so this work is cancelled
                                        // when the fragment goes away.
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                            disposables.add(d);
                                        }

                                        @Override
                                        public void onNext(@NonNull SparseArray<String> mResult) {
                                            // The busy indicator is cleared before any outcome
                                            // dialog is shown.
                                            dlg.StatusView(false, "");
                                            try {
                                                // The result map holds the status code at key 0 and
                                                // the message at key 1. A code of "0" shows success;
                                                // any other code, or an empty one, shows the message
                                                // as an error.
                                                String code = Utils.Number_Map_String(mResult, 0);
                                                String msg = Utils.Number_Map_String(mResult, 1);

                                                if (!code.isEmpty()) {
                                                    if (code.equalsIgnoreCase("0")) {
                                                        dlg.SuccessDialog(msg);
                                                    } else {
                                                        dlg.ErrorDialog(msg);
                                                    }
                                                } else {
                                                    dlg.ErrorDialog(msg);
                                                }

                                            } catch (Exception e) {
                                                dlg.ErrorDialog(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            // A failure thrown by the server call arrives here
                                            // rather than in onNext, and it also clears no status
                                            // view.
                                            dlg.ErrorDialog(e.getMessage());

                                        }

                                        @Override
                                        public void onComplete() {
                                            //Ignore
                                        }
                                    });

                        });

                        btn3.setOnClickListener(v2 -> {
                            dialog.dismiss();
                            dlg.StatusView(true, "Cache Flush...");
                            // Runs FixDBIssues first and then the flush for this profile, on the
                            // io scheduler.
                            Observable.fromCallable(() -> {

                                        // A failure in FixDBIssues is swallowed so the flush call
                                        // below still runs.
                                        try {
                                            GENESIS.connection.FixDBIssues();

                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }
                                        return GENESIS.connection.Admin_DATA_FLUSH(myProfile);
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<SparseArray<String>>() {

                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                            disposables.add(d);
                                        }

                                        @Override
                                        public void onNext(@NonNull SparseArray<String> mResult) {
                                            dlg.StatusView(false, "");
                                            try {
                                                // The result is read the same way as for trigger
                                                // setup: key 0 is the code, "0" means success, and
                                                // anything else, including empty, is reported as an
                                                // error.
                                                String code = Utils.Number_Map_String(mResult, 0);
                                                String msg = Utils.Number_Map_String(mResult, 1);

                                                if (!code.isEmpty()) {
                                                    if (code.equalsIgnoreCase("0")) {
                                                        dlg.SuccessDialog(msg);
                                                    } else {
                                                        dlg.ErrorDialog(msg);
                                                    }
                                                } else {
                                                    dlg.ErrorDialog(msg);
                                                }

                                            } catch (Exception e) {
                                                dlg.ErrorDialog(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            // Unlike the other handlers, this error goes through
                                            // the activity's own dlg field.
                                            curActivity.dlg.ErrorDialog(e.getMessage());

                                        }

                                        @Override
                                        public void onComplete() {
                                            //Ignore
                                        }
                                    });
                        });
                        // The dialog is shown only after both buttons are wired, so no tap can
                        // reach an unset listener.
                        dialog.show();
                    } else {
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog("Invalid Profile!!");
                    }
                } catch (Exception ex) {
                    dlg.StatusView(false, "");
                    dlg.ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onEditClick(View v, int pos) {
                // Editing opens SetupActivity with the profile attached, and the result returns to
                // launchActivity's callback.
                AppProfile myProfile = pList.get(pos);
                try {
                    if (myProfile != null) {
                        Intent intent = new Intent(curActivity, SetupActivity.class);
                        intent.putExtra("PROFILE", myProfile);
                        launchActivity.launch(intent);
                    } else {
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog("Invalid Profile!!");
                    }
                } catch (Exception ex) {
                    dlg.StatusView(false, "");
                    dlg.ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onDeleteClick(View v, int pos) {
                AppProfile myProfile = pList.get(pos);
                try {
                    if (myProfile != null) {
                        // Deletes by RecID and rebuilds the list at once, which also swaps to the
                        // empty panel when the last profile goes.
                        myDB.deleteAppProfile(myProfile.RecID);
                        DisplayResults();
                    } else {
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog("Invalid Profile!!");
                    }
                } catch (Exception ex) {
                    dlg.StatusView(false, "");
                    dlg.ErrorDialog(ex.getMessage());
                }
            }
        });

        // Runs after the adapter is bound, so an empty query shows the "No Profiles Found!!" panel
        // instead of a blank list.
        ShowRecords((!pList.isEmpty()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profiles, container, false);
        //Get Parent Activity
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Profiles");
            // The dialog helper is rebuilt on every view creation, so it always belongs to the
            // current activity.
            dlg = new DialogUtils(curActivity);
            // The database is created only when absent, so a fragment whose view is rebuilt keeps
            // its existing database until onDestroy closes it.
            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }
            //Header Control
            loadHeader_Controls(root);
            loadEmpty_Controls(root);
            loadMain_Controls(root);
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any trigger-setup or flush work still running, so its callbacks no longer touch
        // dialogs after the fragment is gone.
        disposables.dispose();
        try {
            // Errors from closing the database are swallowed so destruction always completes.
            myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }
}
