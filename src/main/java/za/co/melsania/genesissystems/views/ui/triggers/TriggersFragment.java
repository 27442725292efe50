/*
 * Lists the app trigger records held in the local hub database, filtered by the status picked in a
 * spinner, and lets the user inspect, re-status or delete single triggers or reset and remove them
 * in bulk by status. onCreateView binds the host activity, opens the database helpers and wires
 * the header, empty-state and list controls. Every change ends in DisplayResults, which re-queries
 * the database and replaces the list adapter. The menu's Re-Run action runs the local and server
 * triggers on an RxJava io thread and reports a code and message back on the main thread.
 * onDestroy closes the four database helpers.
 */
package za.co.melsania.genesissystems.views.ui.triggers;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTriggersAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class TriggersFragment extends Fragment {
    /**
     * Created in onCreateView only when still null and closed in onDestroy, like DOCDB and ACCDB
     * below.
     */
    private stockDB STKDB;
    private documentDB DOCDB;
    private accountDB ACCDB;
    /**
     * Host activity cast to MyAppActivity in onCreateView; its dlg supplies the progress and error
     * dialogs used by the menu actions.
     */
    private MyAppActivity curActivity;
    /**
     * Runs the local and server triggers for the Re-Run menu action on a background thread.
     */
    ServiceTask svrTask;
    private Spinner spStatus;
    /**
     * Used by the per-trigger edit and delete handlers; the menu dialog uses curActivity.dlg
     * instead.
     */
    DialogUtils dlg;
    /**
     * Hub database that supplies the trigger list and performs every reset, delete and update in
     * this screen.
     */
    hubDB myDB;
    /**
     * Supplies APP_ID and APP_MODULE when GENESIS has to be initialised again before a Re-Run.
     */
    private LOCAL_SESSION session;

    /****************************************************************************************** Window controls ************************************************************/
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listDoc;

    /**
     * Shown in place of the list by ShowRecords whenever the query returns no rows.
     */
    private View EmptyView;
    private TextView MessageEmpty;

    /**
     * Pops the parent fragment manager's back stack, leaving this screen.
     */
    void Out()
    {
        getParentFragmentManager().popBackStack();
    }
    void loadHeader_Controls(View v) {
        ImageView btnPower = (ImageView) v.findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) v.findViewById(R.id.txtHeader);
        // The title comes from the activity, which onCreateView sets just before calling this, and
        // is rendered as HTML.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v1 -> Out());
    }

    /**
     * Must run before loadMain_Controls, because DisplayResults, reached through the spinner and
     * refresh listeners, calls ShowRecords, which uses both fields set here.
     */
    void loadEmpty_Controls(View v) {
        EmptyView = v.findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) v.findViewById(R.id.txtEmpty);
    }
    /**
     * Wires the menu button, the status filter spinner and the pull-to-refresh list; any failure
     * while wiring is shown as a toast instead of being thrown.
     */
    void loadMain_Controls(View view) {
        try {
            ImageButton btnMenu = (ImageButton) view.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(v -> PageOptions());
            spStatus = (Spinner) view.findViewById(R.id.spStatus);
            listDoc = (RecyclerView) view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The refresh spinner is cleared at once because DisplayResults reloads
                // synchronously on this thread.
                swipeRefreshLayout.setRefreshing(false);
                DisplayResults();
            });
            //set spinners
            spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Each change of the status filter reloads the list with the newly selected
                    // status.
                    DisplayResults();
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Makes the first spinner entry the initial filter; the list itself is loaded through
            // the selection listener above.
            spStatus.setSelection(0);
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds a menu dialog with seven actions. Each action dismisses the dialog first, then
     * changes trigger rows through myDB by status code, then reloads the list. Any failure while
     * building the dialog is shown as an error dialog.
     */
    protected void PageOptions() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView txtTitle;
            Button btn1,btn2,btn3,btn4,btn5,btn6,btn7;
            ImageButton btnClose;
                txtTitle = (TextView) dialog.findViewById(R.id.title);
                btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
                btn1 = (Button) dialog.findViewById(R.id.btn1);
                btn2 = (Button) dialog.findViewById(R.id.btn2);
                btn3 = (Button) dialog.findViewById(R.id.btn3);
                btn4 = (Button) dialog.findViewById(R.id.btn4);
                btn5 = (Button) dialog.findViewById(R.id.btn5);
                btn6 = (Button) dialog.findViewById(R.id.btn6);
                btn7 = (Button) dialog.findViewById(R.id.btn7);
                btnClose.setOnClickListener(v -> dialog.dismiss());
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                btn4.setVisibility(View.VISIBLE);
                btn5.setVisibility(View.VISIBLE);
                btn6.setVisibility(View.VISIBLE);
                btn7.setVisibility(View.VISIBLE);
                btn1.setText(Utils.fromHtml("Reset All"));
                btn2.setText(Utils.fromHtml("Reset Error #2"));
                btn3.setText(Utils.fromHtml("Reset Error #5"));
                btn4.setText(Utils.fromHtml("Remove Error #2"));
                btn5.setText(Utils.fromHtml("Remove Error #5"));
                btn6.setText(Utils.fromHtml("Remove Success"));
                btn7.setText(Utils.fromHtml("Re-Run"));
                btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
                btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
                btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
                btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
                btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
                btn6.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
                btn7.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
                btn1.setOnClickListener(v -> {
                    dialog.dismiss();
                    // Reset All passes both codes "2" and "5", doing in one call what btn2 and
                    // btn3 do separately.
                    myDB.resetAppTrigger(new String[] {"2","5"});
                    DisplayResults();
                });
                btn2.setOnClickListener(v -> {
                    dialog.dismiss();
                    myDB.resetAppTrigger(new String[] {"2"});
                    DisplayResults();
                });
                btn3.setOnClickListener(v -> {
                    dialog.dismiss();
                    myDB.resetAppTrigger(new String[] {"5"});
                    DisplayResults();
                });
                btn4.setOnClickListener(v -> {
                    dialog.dismiss();
                    myDB.deleteAppTrigger(new String[] {"2"});
                    DisplayResults();
                });
                btn5.setOnClickListener(v -> {
                    dialog.dismiss();
                    myDB.deleteAppTrigger(new String[] {"5"});
                    DisplayResults();
                });
                btn6.setOnClickListener(v -> {
                    dialog.dismiss();
                    // The button labelled Remove Success deletes the rows with status code "9".
                    myDB.deleteAppTrigger(new String[] {"9"});
                    DisplayResults();
                });
                btn7.setOnClickListener(v -> {
                    dialog.dismiss();
                    // A progress view stays up until onNext hides it after the background work
                    // finishes.
                    curActivity.dlg.StatusView(true,"Running Trigger...");
                    // The callable runs on the io scheduler and reports through a SparseArray: key
                    // 0 holds the result code, key 1 the message, and key 2 is set to empty on the
                    // failure paths.
                    Observable.fromCallable(() -> {
                        SparseArray<String> map = new SparseArray<>();
                        try
                        {
                            // GENESIS is set up again from the session ids when it reports that it
                            // needs a restart, before anything else uses it.
                            if (GENESIS.NeedsRestart())
                                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                            // The offline check returns before any GENESIS global is changed, so
                            // nothing has to be restored on this path.
                            if (!Utils.isNetworkConnected(curActivity))
                            {
                                map.put(0,"E-0006");
                                map.put(1,"It seems like you are offline");
                                map.put(2,"");
                                return map;
                            }
                            // The licence-skip flag is forced to "Y", and an empty user code is
                            // replaced with "T", for the duration of both trigger runs; the saved
                            // values are written back after the server trigger returns.
                            String backupLicenseSkip = GENESIS.API_LICENSE_SKIP;
                            GENESIS.API_LICENSE_SKIP = "Y";
                            String backupCurrentUser = GENESIS.CURRENT_USERCODE;
                            if (backupCurrentUser.isEmpty())
                                GENESIS.CURRENT_USERCODE = "T";

                            // Old success rows are cleared before the run, passing 2 to the
                            // database method.
                            myDB.deleteAppTriggerOldSuccess(2);

                            // Calls ReleaseLicenseOld on the shared connection for the current
                            // profile, passing 30.
                            GENESIS.connection.ReleaseLicenseOld(GENESIS.CurrentProfile,30);

                            // Progress text is updated before each stage so the dialog shows which
                            // trigger run is in progress.
                            curActivity.dlg.publishStatus("Running Local Trigger...");
                            svrTask.RunLocalTrigger();
                            curActivity.dlg.publishStatus("Running Server Trigger...");
                            svrTask.RunServerTrigger();

                            GENESIS.API_LICENSE_SKIP = backupLicenseSkip;
                            GENESIS.CURRENT_USERCODE = backupCurrentUser;

                            // Success is reported as code "0" with "Done"; key 2 is left unset.
                            map.put(0,"0");
                            map.put(1,"Done");

                        }catch (Exception ex)
                        {
                            ex.fillInStackTrace();
                            // An exception from any step is reported with the same code as the
                            // offline case, carrying the exception's message.
                            map.put(0,"E-0006");
                            map.put(1,ex.getMessage());
                            map.put(2,"");
                        }
                        return map;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }
                                @Override
                                public void onNext(SparseArray<String> strings) {
                                    curActivity.dlg.StatusView(false,"");
                                    String Message;
                                    String sCode;
                                    try {
                                        sCode = Utils.Number_Map_String(strings, 0);
                                        Message = Utils.Number_Map_String(strings, 1);
                                        // An empty code or any code other than "0" opens an error
                                        // dialog with the message, and "0" reloads the list. For
                                        // example, going offline yields "E-0006" and shows "It
                                        // seems like you are offline".
                                        if (sCode.isEmpty())
                                            curActivity.dlg.ErrorDialog(Message);
                                        else
                                        {
                                            if (sCode.equalsIgnoreCase("0"))
                                            {
                                                DisplayResults();
                                            }
                                            else
                                            {
                                                curActivity.dlg.ErrorDialog(Message);
                                            }
                                        }
                                    } catch (Exception e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Reached only by throwables that escape the callable, since
                                    // the callable catches Exception itself.
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                });

                txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
                dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /****************************************************************************************** Custom methods ************************************************************/

    private void ShowRecords(boolean isVisible) {
        // Shows either the list or the empty view, never both; the empty message is set on every
        // call.
        MessageEmpty.setText(Utils.fromHtml("No Triggers Found!!"));
        if (isVisible) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Reads the spinner's selected text, passes it through Utils.StripCode as the status criteria,
     * and queries myDB. A new adapter is built on every call, and its click handlers close over
     * this call's profileList, so a clicked position always indexes the list that adapter shows.
     */
    void DisplayResults() {
        String Criteria = Utils.StripCode(spStatus.getSelectedItem().toString());
        List<AppTrigger> profileList = myDB.getAppTriggers_SortByNew(Criteria);
        RecyclerTriggersAdapter siAdapter = new RecyclerTriggersAdapter(profileList);
        listDoc.setAdapter(siAdapter);
        siAdapter.setOnClickListner(new RecyclerTriggersAdapter.ClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
            @Override
            public void onEditClick(View v, int position) {
                // onEditClick opens a dialog showing the trigger's details with a status spinner
                // and a save button.
                AppTrigger prof = profileList.get(position);
                try {
                    if (prof != null) {
                        final GenesisDialog dialog = new GenesisDialog(curActivity,Gravity.CENTER);
                        dialog.setContentView(R.layout.dialog_change_status);
                        TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
                        Spinner spinner = (Spinner)dialog.findViewById(R.id.spStatus);
                        TextView Message = (TextView) dialog.findViewById(R.id.message);
                        // Each optional field is added as a bold HTML line only when it is
                        // non-null and non-empty. The request line is always added, and the
                        // response lines appear only when a response date or message exists.
                        StringBuffer sb = new StringBuffer();
                        if (prof.TASK != null && !prof.TASK.isEmpty())
                            sb.append("Task: <b>").append(prof.TASK).append("</b><br/>");
                        if (prof.TASK_ACTION != null && !prof.TASK_ACTION.isEmpty())
                            sb.append("Task's Action: <b>").append(prof.TASK_ACTION).append("</b><br/>");
                        if (prof.TXTP != null && !prof.TXTP.isEmpty())
                            sb.append("TxTp: <b>").append(prof.TXTP).append("</b><br/>");
                        if (prof.DOCNO != null && !prof.DOCNO.isEmpty())
                            sb.append("Doc.No.: <b>").append(prof.DOCNO).append("</b><br/>");
                        if (prof.STOCKCODE != null && !prof.STOCKCODE.isEmpty())
                            sb.append("Code: <b>").append(prof.STOCKCODE).append("</b><br/>");
                        if (prof.LINKCODE != null && !prof.LINKCODE.isEmpty())
                            sb.append("Link Code: <b>").append(prof.LINKCODE).append("</b><br/>");
                        if (prof.PARAM_1 != null && !prof.PARAM_1.isEmpty())
                            sb.append("Param #1: <b>").append(prof.PARAM_1).append("</b><br/>");
                        if (prof.PARAM_2 != null && !prof.PARAM_2.isEmpty())
                            sb.append("Param #2: <b>").append(prof.PARAM_2).append("</b><br/>");
                        if (prof.PARAM_3 != null && !prof.PARAM_3.isEmpty())
                            sb.append("Param #3: <b>").append(prof.PARAM_3).append("</b><br/>");
                        if (prof.PARAM_4 != null && !prof.PARAM_4.isEmpty())
                            sb.append("Param #4: <b>").append(prof.PARAM_4).append("</b><br/>");
                        if (prof.PARAM_5 != null && !prof.PARAM_5.isEmpty())
                            sb.append("Param #5: <b>").append(prof.PARAM_5).append("</b><br/>");
                        sb.append("Req.Time: <b>").append(prof.REQ_DATE).append(" ").append(prof.REQ_TIME).append(" By:").append(prof.REQ_USER).append("</b><br/>");
                        if (prof.RES_DATE!=null && !prof.RES_DATE.isEmpty())
                            sb.append("Resp.Time: <b>").append(prof.RES_DATE).append(" ").append(prof.RES_TIME).append(" By:").append(prof.RES_USER).append("</b><br/>");
                        if (prof.RES_MSG!=null && !prof.RES_MSG.isEmpty())
                            sb.append("Resp.MSG: <b>").append(prof.RES_MSG).append("</b><br/>");
                        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
                        btnClose.setOnClickListener(v1 -> dialog.dismiss());
                        Message.setText(Utils.fromHtml(sb.toString()));
                        Button button = (Button)dialog.findViewById(R.id.button);
                        // Maps the stored status to a spinner position: "0" goes to 0, "2" to 2,
                        // "9" to 3, and any other value to 1. For example, " 9 " is trimmed to "9"
                        // and selects position 3. A null STATUS throws here and is reported by the
                        // catch below.
                        switch (prof.STATUS.trim())
                        {
                            case "0":
                                spinner.setSelection(0);
                                break;
                            case "2":
                                spinner.setSelection(2);
                                break;
                            case "9":
                                spinner.setSelection(3);
                                break;
                            default:
                                spinner.setSelection(1);
                                break;
                        }
                        button.setOnClickListener(v1 -> {
                            try {
                                // Saves the chosen spinner entry, passed through StripCode, as the
                                // new status, then writes the row and reloads the list before
                                // closing.
                                prof.STATUS = Utils.StripCode(spinner.getSelectedItem().toString());
                                myDB.updateAppTrigger(prof);
                                DisplayResults();
                                dialog.dismiss();
                            } catch (Exception e) {
                                // A failed update is reported and the dialog is still closed.
                                dlg.ErrorDialog(e.getMessage());
                                dialog.dismiss();
                            }
                        });
                        txtTitle.setText(Utils.fromHtml("Trigger: #" + prof.RecID));
                        dlg.StatusView(false, "");
                        // Once the dialog is visible, Utils.showKeyboardFrom is called with the
                        // spinner as the target view.
                        dialog.setOnShowListener(dialog1 -> Utils.showKeyboardFrom(curActivity, spinner));
                        dialog.show();
                    } else
                        dlg.StatusView(false, "");
                } catch (Exception e) {
                    dlg.StatusView(false, "");
                    dlg.ErrorDialog(e.getMessage());
                }
            }
            @Override
            public void onDeleteClick(View v, int position) {
                // Deleting removes the row by RecID as soon as the icon is clicked, with no
                // confirmation, and then reloads the list.
                AppTrigger prof = profileList.get(position);
                try {
                    if (prof != null) {
                        myDB.deleteAppTrigger(prof.RecID);
                        DisplayResults();
                    } else
                        dlg.StatusView(false, "");
                } catch (Exception e) {
                    dlg.StatusView(false, "");
                    dlg.ErrorDialog(e.getMessage());
                }
            }
        });
        // An empty result switches to the empty view with its message.
        if (!profileList.isEmpty())
            ShowRecords(true);
        else
            ShowRecords(false);
    }

    public TriggersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_triggers, container, false);
        // getActivity is null when the fragment is not attached. In that case only a toast is
        // shown and the inflated view is returned with none of its controls wired.
        MyAppActivity activity = (MyAppActivity) getActivity();
        curActivity = activity;
        if (activity != null) {
            curActivity.setTitle("Triggers");
            dlg = new DialogUtils(curActivity);
            // The database helpers are created only when null, so later onCreateView calls on the
            // same instance reuse them. dlg, session and svrTask are rebuilt on every call.
            if (myDB == null) myDB = new hubDB(curActivity);
            session = new LOCAL_SESSION(curActivity);
            svrTask = new ServiceTask(curActivity);
            if (DOCDB == null) DOCDB = new documentDB(curActivity);
            if (STKDB == null) STKDB = new stockDB(curActivity);
            if (ACCDB == null) ACCDB = new accountDB(curActivity);
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
        }else
         Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();

        return view;
    }

    /**
     * Each helper is closed in its own try, so one failure does not stop the others from closing.
     * Helpers never created because no activity was attached throw on close, and the same catch
     * absorbs that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            DOCDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            STKDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            ACCDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
}
