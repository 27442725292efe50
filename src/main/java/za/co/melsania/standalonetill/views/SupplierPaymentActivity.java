/*
 * Lets the till pay a chosen supplier an amount in cash and prints the payment slip. The creditor
 * picker opens at start and from Edit, and its answer through launchActivity sets curSupplier,
 * which RefreshMethod, DocDone, PostPayment and PrintSlip all read. RefreshMethod computes the
 * current balance from the aging buckets and lists transactions. DocDone asks for an amount and
 * hands it to PostPayment, which posts off the main thread and, on success, prints, refreshes and
 * confirms.
 */
package za.co.melsania.standalonetill.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.views.selects.SelectCreditorActivity;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerCRDTxanAdapter;

/**
 * Pays a supplier (creditor) in cash from the till. A supplier is picked first (SelectCreditorActivity);
 * the screen shows the balance and recent transactions. Done takes the amount, posts it through
 * DocumentUtil.PostCRDPayment and prints the payment slip. Edit picks another supplier.
 */
public class SupplierPaymentActivity extends MyAppActivity {

    private MyAppActivity curActivity;
    private LOCAL_SESSION session;
    private hubDB myDB;
    private documentDB DOCDB;
    private accountDB ACCDB;
    private DocumentUtil docUtil;
    private CRDMaster curSupplier;
    /**
     * Sum of all aging buckets of the balance, used as the amount suggested in DocDone.
     */
    private double CURRENT_BALANCE = 0;
    private TextView txtHeader, txtTotal, txtSubTotal, MessageEmpty;
    private RecyclerView listDoc;
    private View EmptyView;

    /**
     * A cancelled pick keeps the supplier already shown; the screen closes only when there has
     * never been one.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Bundle extras = result.getData().getExtras();
            if (extras != null && extras.containsKey("CRDMASTER")) {
                CRDMaster picked = (CRDMaster) extras.get("CRDMASTER");
                if (picked != null) curSupplier = picked;
            }
        }
        if (curSupplier == null) finish();
        else RefreshMethod();
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_payment);
        try {
            Binding();
            curActivity = this;
            session = new LOCAL_SESSION(this);
            // Global settings are reloaded before any database is opened, because the screen
            // relies on GENESIS values such as APFormat and SYSTEM_SETTINGS.
            if (GENESIS.NeedsRestart()) {
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }
            myDB = new hubDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);
            docUtil = new DocumentUtil();
            txtHeader = findViewById(R.id.txtHeader);
            txtTotal = findViewById(R.id.txtTotal);
            txtSubTotal = findViewById(R.id.txtSubTotal);
            MessageEmpty = findViewById(R.id.txtEmpty);
            EmptyView = findViewById(R.id.EmptyForm);
            listDoc = findViewById(R.id.lstEvents);
            listDoc.setLayoutManager(new LinearLayoutManager(this));
            Button btnDone = findViewById(R.id.btnDone);
            btnDone.setOnClickListener(v -> DocDone());
            Button btnEdit = findViewById(R.id.btnEdit);
            btnEdit.setOnClickListener(v -> SelectSupplier());
            Button btnBack = findViewById(R.id.btnBack);
            btnBack.setOnClickListener(v -> finish());
            // The screen stays unfilled until the picker returns; RefreshMethod runs from
            // launchActivity.
            SelectSupplier();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    void SelectSupplier() {
        launchActivity.launch(new Intent(curActivity, SelectCreditorActivity.class));
    }

    void RefreshMethod() {
        try {
            // The period number is the current date formatted with GENESIS.APFormat and read as an
            // integer.
            int ap = Utils.String2Int(GENESIS.APFormat.format(new Date()));
            CRDBalance balance = ACCDB.GenerateCRDBalance(curSupplier.CO, curSupplier.Branch, curSupplier.Account, ap);
            // Current plus every overdue bucket; a missing balance record counts as 0 owed.
            CURRENT_BALANCE = (balance == null) ? 0 : balance.DCurr + balance.D030 + balance.D060 + balance.D090
                    + balance.D120 + balance.D150 + balance.D180 + balance.DOver;
            txtHeader.setText(Utils.fromHtml(curSupplier.Name + "'s Payments"));
            txtTotal.setText(Utils.format2Decimal(CURRENT_BALANCE));
            txtSubTotal.setText(Utils.fromHtml("Account <strong>" + curSupplier.Account + "</strong>"));
            List<CRDTxan> txans = ACCDB.searchCRDTxans(true, curSupplier.CO, curSupplier.Account, new String[]{}, "", 0, 0, 1, 10);
            listDoc.setAdapter(new RecyclerCRDTxanAdapter(myDB, txans));
            boolean found = !txans.isEmpty();
            // The list and the empty view are toggled so that exactly one of them shows.
            listDoc.setVisibility(found ? View.VISIBLE : View.GONE);
            EmptyView.setVisibility(found ? View.GONE : View.VISIBLE);
            MessageEmpty.setText(Utils.fromHtml("No transactions found."));
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Asks for the amount, prefilled with the balance owed. */
    void DocDone() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_deb_payment);
            TextView title = dialog.findViewById(R.id.title);
            title.setText(Utils.fromHtml("Pay " + curSupplier.Name));
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());
            EditText txtAmount = dialog.findViewById(R.id.txtAmount);
            // A negative (credit) balance is offered as 0, which the button then refuses.
            txtAmount.setText(Utils.formatDecimal(Math.max(CURRENT_BALANCE, 0)));
            Button button = dialog.findViewById(R.id.button);
            button.setOnClickListener(v -> {
                // Commas are stripped and the amount is rounded to cents, so "1,500.456" becomes
                // 1500.46.
                double amount = Utils.sg_RoundTo(Utils.String2Double(txtAmount.getText().toString().replace(",", "")), 2);
                // Zero or negative amounts leave the dialog open for a correction.
                if (amount <= 0) {
                    dlg.ErrorDialog("Whoops, you can not pay ZERO Amount!");
                    return;
                }
                // Closed before posting starts; progress then shows in the status view.
                dialog.dismiss();
                PostPayment(amount);
            });
            dialog.show();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    void PostPayment(double amount) {
        dlg.StatusView(true, "Posting Supplier Payment...");
        // The posting runs on an io thread and its answer is handled on the main thread, so the
        // views can be updated from onNext.
        Observable.fromCallable(() -> docUtil.PostCRDPayment(myDB, DOCDB, ACCDB, curSupplier, "CASH", "",
                        GENESIS.dateFormat.format(new Date()), "", "SUPPLIER PAYMENT", "", 0, 0.0, amount, 0.0, "", session.USERCODE))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        dlg.StatusView(false, "");
                        // Entry 0 of the result is "0" on success; otherwise entry 1 holds the
                        // message to show.
                        if (!Utils.Number_Map_String(result, 0).equals("0")) {
                            dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                            return;
                        }
                        // Entries 2 and 3 identify the posted transaction, which is reloaded here
                        // so the slip prints from stored data.
                        CRDTxan txan = ACCDB.getCRDTxans(curSupplier.CO, curSupplier.Branch, Utils.Number_Map_String(result, 2),
                                Utils.String2Int(Utils.Number_Map_String(result, 3)));
                        PrintSlip(txan);
                        // Refreshing after printing shows the updated balance and the new
                        // transaction.
                        RefreshMethod();
                        dlg.SuccessDialog("Supplier Payment Posted");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An exception thrown by PostCRDPayment arrives here; the status view is
                        // closed before the error shows.
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    void PrintSlip(CRDTxan txan) {
        // A transaction that could not be reloaded prints nothing.
        if (txan == null) return;
        try {
            MyPrintJob job = new MyPrintJob();
            // The job id joins the transaction type and number.
            job.JOB_ID = txan.TxTp + txan.TxNo;
            job.PRINT_BODY = PrintUtil.CRDPayment_Slip(null, "N", myDB.getSysBranch(curSupplier.CO, curSupplier.Branch), txan, curSupplier).toString();
            List<MyPrintJob> jobs = new ArrayList<>();
            jobs.add(job);
            // System setting 30 is passed to the printing call together with the single job.
            PrintUtil.PrintJobs(curActivity, myDB, new MyPrinter(curActivity), Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30), jobs);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
}
