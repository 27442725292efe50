package za.co.melsania.standalonetill.views.ui.accounts;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.google.android.material.textfield.TextInputEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpSaleRepsAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerDebtorAdapter;
import za.co.melsania.standalonetill.views.widgets.spDEBAreaAdapter;

public class DebtorsFragment extends Fragment {

    hubDB mDB;
    accountDB myDB;
    TemplateStore mTEMPLATE;
    private MyAppActivity curActivity;
    private Spinner spArea, spSalesRep;
    private TextInputEditText edtWords;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    private TextInputEditText txtDEBLatitude, txtDEBLongitude;
    private TextView MessageEmpty;
    private View EmptyView;

    TextView txtFooter;
    String SEL_AREA;
    RecyclerDebtorAdapter objAdapter;
    String query;
    int last_page=1;
    final int page_max=10;
    String SEL_SALESREP ="";
    String SALE_REP ="";

    String DEF_CASH_ACCOUNT = "";


    /**
     * Registered as a field initializer because AndroidX only accepts result launchers registered
     * before the fragment reaches STARTED. Status "XX" finishes the host activity, "0" reports
     * success and "1" reports an error; any other status, or no extras, does nothing.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        public void onActivityResult(final ActivityResult result) {

            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();

                if(data != null) {

                    String Status ="";
                    String Message ="";

                    final Bundle bundle = data.getExtras();

                    if (bundle != null) {
                        if(bundle.containsKey("Text"))
                        {
                            bundle.getString("Text");
                        }
                        if(bundle.containsKey("Status"))
                        {
                            Status = bundle.getString("Status");
                        }
                        if(bundle.containsKey("Message"))
                        {
                            Message = bundle.getString("Message");
                        }
                        if(bundle.containsKey("MSG"))
                        {
                            // Read after "Message", so when both keys are present the "MSG" text
                            // wins.
                            Message = bundle.getString("MSG");
                        }
                    }

                    // Status stays empty when the result carries no bundle or no "Status" key,
                    // which matches no case.
                    switch (Objects.requireNonNull(Status).trim()) {
                        case "XX": {
                            final Intent intent = new Intent();
                            intent.putExtra("Status", "XX");
                            intent.putExtra("Message", "");
                            // Passes "XX" on to whoever started the host activity, with an empty
                            // message, before finishing it.
                            curActivity.setResult(Activity.RESULT_OK, intent);
                            curActivity.finish();
                            break;
                        }
                        case "0":
                            if (!Objects.requireNonNull(Message).isEmpty()) {
                                curActivity.dlg.SuccessDialog(Message);
                            }
                            try {

                                // Both coordinates must be present. With only one of them, the
                                // latitude and longitude fields keep their old values.
                                if(bundle.containsKey("LATITUDE") && bundle.containsKey("LONGITUDE"))
                                {
                                    final double myLatitude = bundle.getDouble("LATITUDE");
                                    final double myLongitude = bundle.getDouble("LONGITUDE");

                                    txtDEBLatitude.setText(String.valueOf(myLatitude));
                                    txtDEBLongitude.setText(String.valueOf(myLongitude));

                                }

                            } catch (Exception ex)
                            {
                                ex.fillInStackTrace();
                            }
                            break;
                        case "1":
                            if (!Objects.requireNonNull(Message).isEmpty()) {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                            break;
                    }

                }

            }

        }
    });

    void Out()
    {
        // Returns to the previous entry on the parent's back stack rather than finishing the
        // activity.
        FragmentManager fm = getParentFragmentManager();
        fm.popBackStack();
    }

    void loadHeader_Controls(final View view)
    {
        final ImageView btnPower = view.findViewById(R.id.btnPower);
        final TextView txtHeader = view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(v->{

            Out();

        });

    }

    void loadEmpty_Controls(final View view)
    {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }



    void loadMain_Controls(final View view)
    {

        try {

            final ImageButton btnCommand = view.findViewById(R.id.btnMenu);
            btnCommand.setOnClickListener(v-> PageOptions());
            edtWords = view.findViewById(R.id.edtWords);
            listDoc = view.findViewById(R.id.lstEvents);
            spSalesRep = view.findViewById(za.co.melsania.standalonetill.R.id.spSalesRep);
            spArea = view.findViewById(za.co.melsania.standalonetill.R.id.spArea);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);

            // May be null. PageOptions skips the debtor limit check in that case.
            mTEMPLATE = mDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO, GENESIS.CurrentProfile.TEMPLATE_BRANCH);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());


            swipeRefreshLayout.setOnRefreshListener(()->{

                // The spinner is cleared at once. The reload uses last_page, not 1, so a
                // pull-to-refresh keeps the user on the page they were viewing.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);

            });

            spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                    // Text typed without pressing Enter is still applied when the filter changes.
                    // Any filter change restarts at page 1.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                    RefreshMethod(1);

                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {

                }

            });

            spSalesRep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                    RefreshMethod(1);

                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {

                }

            });

            edtWords.setOnKeyListener((v, keyCode, event) -> {

                // Only the key-down of Enter, numpad Enter or Search starts a search. That event
                // is consumed; every other key event passes through.
                if((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)))
                {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                    RefreshMethod(1);

                    return true;
                }

                return false;
            });

            // Puts the last query back into the box when the controls are rebuilt.
            edtWords.setText(query);
            edtWords.setOnClickListener(v->{

                try {

                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(final SparseArray<String> inputValues) {

                            // Keyboard results arrive at fixed indexes: 0 holds the status, 1 the
                            // message and 2 the entered text. Only status "0" accepts the text.
                            final String Status = Utils.Number_Map_String(inputValues, 0);
                            final String Message = Utils.Number_Map_String(inputValues, 1);
                            final String extra = Utils.Number_Map_String(inputValues, 2);

                            if (Status.equalsIgnoreCase("0")) {

                                edtWords.setText(extra);
                                query = extra;

                                RefreshMethod(1);

                                edtWords.requestFocus();

                            }  else {
                                curActivity.dlg.ErrorDialog(Message);
                            }


                        }

                        @Override
                        public void onActionError(final Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });


                } catch (final Exception ex)
                {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }

            });

            DEF_CASH_ACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);

            List<DEBArea> debAreas = mDB.getDEBAreas(GENESIS.CurrentProfile.CO);
            // The list must be mutable, because an "All" entry with an empty area code is inserted
            // at position 0.
            debAreas.add(0, new DEBArea(GENESIS.CurrentProfile.CO, "", "All"));

            List<SysSalesRep> salesReps = new ArrayList<>();

            // With no fixed rep, every rep in the branch is offered after "All". With a fixed rep,
            // the spinner holds only that rep, labelled "Default", so it cannot be changed.
            if(SALE_REP.isEmpty())
            {
                salesReps = mDB.getSalesReps(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                salesReps.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "All"));
            }
            else
            {
                salesReps.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, SALE_REP, "Default"));
            }

            spDEBAreaAdapter myAdapter = new spDEBAreaAdapter(curActivity,R.layout.combo_item, R.id.txtTitle, debAreas);
            spArea.setAdapter(myAdapter);

            SpSaleRepsAdapter myAdapter1 = new SpSaleRepsAdapter(curActivity,R.layout.combo_item, R.id.txtTitle, salesReps);
            spSalesRep.setAdapter(myAdapter1);

            // Position 0 is the "All" entry. The first list load comes from the spinners' own
            // onItemSelected callbacks once their adapters are set.
            spArea.setSelection(0);

            edtWords.requestFocus();

        } catch (final Exception ex)
        {
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    protected void PageOptions()
    {
        try {

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            final TextView txtHeaderInfo = dialog.findViewById(R.id.title);
            final ImageButton btnClose = dialog.findViewById(R.id.btnClose);

            final Button btn1 = dialog.findViewById(R.id.btn1);
            final Button btn2 = dialog.findViewById(R.id.btn2);
            final Button btn3 = dialog.findViewById(R.id.btn3);
            final Button btn4 = dialog.findViewById(R.id.btn4);

            // The dialog layout is shared, so only the first two buttons are used here.
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);

            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New " + getString(za.co.melsania.standalonetill.R.string.debtor)));
            btn2.setText(Utils.fromHtml("Import " + getString(za.co.melsania.standalonetill.R.string.debtors)));

            // Hide "New" once the template's debtor limit has been exceeded
            if(mTEMPLATE != null) {
                // A MaxDebtors of 0 means no limit is enforced.
                if(mTEMPLATE.MaxDebtors != 0) {

                    // Counts debtors for the current company, branch and sales rep, with no extra
                    // filters.
                    final int _Limit = myDB.Total_DEBMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, SALE_REP, new String[]{}, new String[]{});
                    // Example: with MaxDebtors 10, a count of 10 still shows "New" and a count of
                    // 11 hides it.
                    if (mTEMPLATE.MaxDebtors < _Limit) {
                        btn1.setVisibility(View.GONE);
                    }

                }
            }

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null,null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null,null);
            btn1.setOnClickListener(view1 -> {
                dialog.dismiss();
                // Called with null because "New" has no existing debtor to edit.
                EditItem(null);
            });
            btn2.setOnClickListener(view1 -> {
                dialog.dismiss();
                actImportRecord();
            });

            btnClose.setOnClickListener(v->{
                dialog.dismiss();
            });

            txtHeaderInfo.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();

        } catch (final Exception ex)
        {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }

    }


}
