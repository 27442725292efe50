/*
 * Collects the tenders for one document and checks that the full amount is covered and that change
 * comes only from the first tender slot; it then writes the payment lines and header totals.
 * DB_INI reads the document from the intent extras and orders the tenders, and loadControls binds
 * up to ten rows to them. Every edit of a shown amount recomputes the balance through Tendered.
 * Done either starts a card terminal sale and waits for launchTerminal, which calls Done again
 * once the card is approved, or saves and finishes. Back finishes without saving.
 */
package za.co.melsania.standalonetill.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.PayUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.R;

/**
 * Tenders one document. The till's tender types fill rows 1 to 10 (the branch's cash tender,
 * branch parameter 10, first); tapping a tender's name puts the balance due on it. Done keeps each
 * tender as a payment line of the document in documents.db, fills the header's tender totals and
 * change, and returns Status "0" with CODE and DOCHEADER to the caller, which saves it.
 */
public class PayTerminalActivity extends MyAppActivity {

    /**
     * ROWS, DESCS and COSTS are parallel: index i holds the row, name button and amount field of
     * tenders.get(i). At most ten tenders are shown, and the loops stop at ten.
     */
    private static final int[] ROWS = {R.id.rowTender1, R.id.rowTender2, R.id.rowTender3, R.id.rowTender4, R.id.rowTender5,
            R.id.rowTender6, R.id.rowTender7, R.id.rowTender8, R.id.rowTender9, R.id.rowTender10};
    private static final int[] DESCS = {R.id.tender1Desc, R.id.tender2Desc, R.id.tender3Desc, R.id.tender4Desc, R.id.tender5Desc,
            R.id.tender6Desc, R.id.tender7Desc, R.id.tender8Desc, R.id.tender9Desc, R.id.tender10Desc};
    private static final int[] COSTS = {R.id.tender1Cost, R.id.tender2Cost, R.id.tender3Cost, R.id.tender4Cost, R.id.tender5Cost,
            R.id.tender6Cost, R.id.tender7Cost, R.id.tender8Cost, R.id.tender9Cost, R.id.tender10Cost};

    private MyAppActivity curActivity;
    private LOCAL_SESSION session;
    private hubDB myDB;
    private documentDB DOCDB;
    private POSTillMaster curPOSTill;
    private DOCHeader curDocument;
    private final List<SysTender> tenders = new ArrayList<>();
    /**
     * Aligned with tenders by index; slot 0 is the only one change may be taken from.
     */
    private final EditText[] costs = new EditText[10];
    private EditText dueCost, balanceCost, RedeemCost;
    private Switch swtAddToCash;
    /**
     * Amount to collect, fixed once in DB_INI; the balance shown is DUE minus Tendered().
     */
    private double DUE = 0;
    /**
     * Only carried from the caller's extras back into the result intent.
     */
    private boolean IGNORE_SLIP = false;
    /** Set once the card terminal (Ecentric, setting 700, or PayCloud, 705) has approved the card tender. */
    private boolean CARD_APPROVED = false;
    private PayUtils payUtils;

    /** The card terminal's answer: approved finishes the payment, anything else takes the card tender off. */
    final ActivityResultLauncher<Intent> launchTerminal = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), answer -> {
        // Setting 700 at "Y" picks the Ecentric result parser, and anything else picks the
        // PayCloud one. With CARD_APPROVED set, the second Done() skips the terminal step and
        // saves.
        CARD_APPROVED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 700).equalsIgnoreCase("Y")
                ? payUtils.Ecentric_Results(dlg, myDB, answer.getData()) : payUtils.PayCloud_Results(dlg, myDB, answer.getData());
        if (CARD_APPROVED) {
            Done();
            return;
        }
        // Clearing the card amounts fires the text watcher, so the balance again shows what is
        // still owed.
        for (int i = 0; i < tenders.size() && i < 10; i++) if (tenders.get(i).TENDERTYPE.equalsIgnoreCase("CR")) costs[i].setText("");
        dlg.ErrorDialog("Card Payment Not Approved");
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.isTablet(this) ? R.layout.activity_pay_tablet : R.layout.activity_pay_terminal);
        try {
            Binding();
            curActivity = this;
            session = new LOCAL_SESSION(this);
            myDB = new hubDB(curActivity);
            DOCDB = new documentDB(curActivity);
            payUtils = new PayUtils(curActivity);
            // DB_INI needs myDB for the tender list, so it runs after the databases are opened.
            // loadControls is skipped when no document came in, because Back has already been
            // called.
            DB_INI();
            if (curDocument != null) loadControls();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
            ex.fillInStackTrace();
        }
    }

    void DB_INI() {
        Bundle appData = getIntent().getExtras();
        if (appData != null) {
            if (appData.containsKey("POSTILL")) curPOSTill = (POSTillMaster) appData.get("POSTILL");
            if (appData.containsKey("DOCUMENT")) curDocument = (DOCHeader) appData.get("DOCUMENT");
            // Read after "DOCUMENT", so "DOCHEADER" wins when both are present.
            if (appData.containsKey("DOCHEADER")) curDocument = (DOCHeader) appData.get("DOCHEADER");
            IGNORE_SLIP = appData.getBoolean("IGNORE_SLIP", false);
        }
        if (curDocument == null) {
            Back("No Document To Pay");
            return;
        }
        // FinalTotal is used unless it is zero; for example, FinalTotal 0 and TotalIncl 115.004
        // give DUE 115.00.
        DUE = Utils.sg_RoundTo(curDocument.FinalTotal != 0 ? curDocument.FinalTotal : curDocument.TotalIncl, 2);

        String cashType = Utils.Number_Map_String(GENESIS.BR_Param, 10);
        List<SysTender> all = myDB.getSysTenders(curDocument.CO);
        if (all != null) {
            for (SysTender t : all) {
                // Tenders of the branch cash type are moved to the front so that costs[0] is cash;
                // if several match, the last one read ends up first.
                if (t.TENDERTYPE.equalsIgnoreCase(cashType)) tenders.add(0, t);
                else tenders.add(t);
            }
        }
        // With no tenders configured, a single cash row is made, using "CA" when branch parameter
        // 10 is empty, so slot 0 always exists.
        if (tenders.isEmpty()) tenders.add(new SysTender(curDocument.CO, cashType.isEmpty() ? "CA" : cashType, "CASH"));
    }

    void loadControls() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Pay #" + curDocument.DocNo + " " + curDocument.Name));
        dueCost = findViewById(R.id.dueCost);
        balanceCost = findViewById(R.id.balanceCost);
        RedeemCost = findViewById(R.id.RedeemCost);
        swtAddToCash = findViewById(R.id.swtAddToCash);
        dueCost.setText(Utils.format2Decimal(DUE));
        // Due and balance are display only; the balance is rewritten by ShowBalance after each
        // edit.
        dueCost.setEnabled(false);
        balanceCost.setEnabled(false);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ShowBalance();
            }
        };
        // Amount fields are looked up for all ten slots, hidden ones too, so Clear can reset every
        // entry without null checks.
        for (int i = 0; i < 10; i++) {
            View row = findViewById(ROWS[i]);
            costs[i] = findViewById(COSTS[i]);
            if (i >= tenders.size()) {
                row.setVisibility(View.GONE);
                continue;
            }
            final int slot = i;
            Button desc = findViewById(DESCS[i]);
            desc.setText(tenders.get(i).TENDERDESC);
            // The name of a tender puts the outstanding balance on it.
            desc.setOnClickListener(v -> {
                // The slot's own amount is added back so it is not counted twice: DUE 100, cash 30
                // and this slot 20 give 100 - 50 + 20 = 70, which leaves a balance of 0. An
                // overpaid document gives 0.
                double rest = DUE - Tendered() + Value(costs[slot]);
                costs[slot].setText(Utils.format2Decimal(Math.max(rest, 0)));
            });
            costs[i].addTextChangedListener(watcher);
        }
        // Redeeming points needs a VIP member on the document.
        View rowRedeem = findViewById(R.id.rowRedeem);
        // A Vipno of null, empty or "0" means no member, so the row is hidden and its amount field
        // gets no watcher and no button.
        if (curDocument.Vipno == null || curDocument.Vipno.isEmpty() || curDocument.Vipno.equals("0")) {
            rowRedeem.setVisibility(View.GONE);
        } else {
            RedeemCost.addTextChangedListener(watcher);
            Button btnRedeem = findViewById(R.id.btnRedeem);
            // Same rule as a tender name: fills the points field with the balance excluding what
            // is already on it, never below 0.
            btnRedeem.setOnClickListener(v -> RedeemCost.setText(Utils.format2Decimal(Math.max(DUE - Tendered() + Value(RedeemCost), 0))));
        }
        // Note buttons of the tablet layout add to the cash tender.
        int[] notes = {R.id.btnR1, R.id.btnR2, R.id.btnR5, R.id.btnR10, R.id.btnR20, R.id.btnR50, R.id.btnR100, R.id.btnR200};
        // Parallel to notes: values[i] is the face value of the button notes[i].
        int[] values = {1, 2, 5, 10, 20, 50, 100, 200};
        for (int i = 0; i < notes.length; i++) {
            View note = findViewById(notes[i]);
            // A note button missing from the layout in use is skipped.
            if (note == null) continue;
            final int value = values[i];
            note.setOnClickListener(v -> {
                // With the switch on, or absent, the note adds to the cash amount; otherwise it
                // replaces it. For example, cash 20 and R50 give 70 with the switch on, or 50 with
                // it off.
                double start = (swtAddToCash == null || swtAddToCash.isChecked()) ? Value(costs[0]) : 0;
                costs[0].setText(Utils.format2Decimal(start + value));
            });
        }

        Button btnClear = findViewById(R.id.btnClear);
        btnClear.setOnClickListener(v -> {
            for (EditText c : costs) c.setText("");
            RedeemCost.setText("");
        });
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> Back(""));
        Button btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(v -> Done());
        // Shows the starting balance, which equals DUE while nothing is tendered.
        ShowBalance();
    }

    /**
     * Thousands separators are stripped before parsing, so "1,250.50" reads as 1250.5; a null
     * field counts as 0.
     */
    private double Value(EditText e) {
        return (e == null) ? 0 : Utils.String2Double(e.getText().toString().replace(",", ""));
    }

    /**
     * Points to redeem count as tendered. Only the first ten tender slots are added, and the sum
     * is rounded to cents.
     */
    private double Tendered() {
        double total = Value(RedeemCost);
        for (int i = 0; i < tenders.size() && i < 10; i++) total += Value(costs[i]);
        return Utils.sg_RoundTo(total, 2);
    }

    void ShowBalance() {
        // A negative balance is the change owed.
        balanceCost.setText(Utils.format2Decimal(DUE - Tendered()));
    }

    /** Change may only come out of cash. */
    void Done() {
        try {
            double tendered = Tendered();
            // Rounded to cents so that floating-point residue such as 0.0000001 does not count as
            // change or as a shortfall.
            double change = Utils.sg_RoundTo(tendered - DUE, 2);
            if (change < 0) {
                dlg.ErrorDialog("Balance Due: <b>" + Utils.format2Decimal(-change) + "</b>");
                return;
            }
            // Change is paid from slot 0. DUE 100 with cash 50 and card 80 gives change 30, which
            // is allowed; cash 20 and card 110 also gives change 30, but that exceeds the cash and
            // is refused.
            if (change > 0 && change > Value(costs[0])) {
                dlg.ErrorDialog("Change Of <b>" + Utils.format2Decimal(change) + "</b> Is More Than The Cash Tendered");
                return;
            }
            double card = 0;
            for (int i = 0; i < tenders.size() && i < 10; i++) if (tenders.get(i).TENDERTYPE.equalsIgnoreCase("CR")) card += Value(costs[i]);
            // A card tender is taken only once the card terminal approves it (launchTerminal).
            boolean ecentric = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 700).equalsIgnoreCase("Y");
            // A terminal is needed only when setting 700 or 705 is "Y"; otherwise card amounts are
            // recorded as entered. Ecentric takes the amount in cents, so 123.45 is sent as 12345,
            // and each request gets a fresh UUID. Returning here leaves everything unsaved until
            // launchTerminal reports.
            if (card > 0 && !CARD_APPROVED && (ecentric || Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 705).equalsIgnoreCase("Y"))) {
                if (ecentric) payUtils.Ecentric_Sale(dlg, UUID.randomUUID().toString(), (int) Math.round(card * 100), false, new HashMap<>(), null, launchTerminal);
                else payUtils.PayCloud_RequestSALE(dlg, UUID.randomUUID().toString(), curDocument.DocNo, card, launchTerminal);
                return;
            }
            DOCHeader doc = curDocument;
            // Totals are reset before the loop adds to them, so calling Done again, as after card
            // approval, does not count tenders twice.
            doc.Cash = doc.Cheques = doc.CreditCards = doc.Vouchers = doc.Transfers = doc.Wallets = 0;
            doc.TenderAmount1 = doc.TenderAmount2 = doc.TenderAmount3 = doc.TenderAmount4 = 0;
            List<TempPayments> payments = new ArrayList<>();
            for (int i = 0; i < tenders.size() && i < 10; i++) {
                double amount = Value(costs[i]);
                // Empty slots make no payment line, so LINENO runs 1, 2, 3 over the lines actually
                // written.
                if (amount == 0) continue;
                SysTender t = tenders.get(i);
                // The payment line holds the cash kept, not the cash handed over: cash 50 with
                // change 30 records 20.
                if (i == 0) amount -= change;
                AddToHeader(doc, t.TENDERTYPE, amount);
                TempPayments p = new TempPayments();
                p.CO = doc.CO;
                p.BRANCH = doc.BRANCH;
                p.TXTP = doc.TXTP;
                p.DOCNO = doc.DocNo;
                p.TILLNO = doc.TillNo;
                p.ACCOUNT = doc.Account;
                p.PAYCODE = t.TENDERTYPE;
                p.CARDTYPE = t.TenderForm == null ? "" : t.TenderForm;
                p.AMOUNT = amount;
                p.CASHUPNUMBER = String.valueOf(doc.CashUpnumber);
                p.TRANDATE = GENESIS.dateFormat.format(new Date());
                p.STATUS = "0";
                p.LINENO = payments.size() + 1;
                payments.add(p);
            }
            // The cast cuts off fractional points, so 12.75 stores 12.
            doc.points_tendered = (int) Value(RedeemCost);
            doc.Tendered = tendered;
            doc.TenderChange = change;
            // Tendered minus change, which comes to DUE.
            doc.Paid = Utils.sg_RoundTo(tendered - change, 2);
            doc.PaymentDate = GENESIS.dateFormat.format(new Date());

            // Existing payment lines of this document are removed first, so paying it again
            // replaces them instead of adding to them.
            DOCDB.clearDOCPayments(doc.CO, doc.BRANCH, doc.TXTP, doc.DocNo);
            DOCDB.createDOCPayments(payments);

            Intent result = new Intent();
            result.putExtra("Status", "0");
            result.putExtra("CODE", "0");
            result.putExtra("DOCHEADER", doc);
            result.putExtra("IGNORE_SLIP", IGNORE_SLIP);
            setResult(RESULT_OK, result);
            curActivity.finish();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /** Cash, card, voucher, transfer and cheque types have their own totals; others use the branch's tender slots 1 to 4 (parameters 10 to 13). */
    private void AddToHeader(DOCHeader doc, String type, double amount) {
        // The fixed codes are matched in upper case first, so a branch cash type of "CA" lands in
        // Cash rather than TenderAmount1.
        switch (type.toUpperCase()) {
            case "CA":
                doc.Cash += amount;
                return;
            case "CR":
                doc.CreditCards += amount;
                return;
            case "VC":
                doc.Vouchers += amount;
                return;
            case "TR":
                doc.Transfers += amount;
                return;
            case "CQ":
                doc.Cheques += amount;
                return;
            default:
                break;
        }
        // The first matching parameter wins, and a type named by none of parameters 10 to 13 is
        // counted in Wallets.
        if (type.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.BR_Param, 10))) doc.TenderAmount1 += amount;
        else if (type.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.BR_Param, 11))) doc.TenderAmount2 += amount;
        else if (type.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.BR_Param, 12))) doc.TenderAmount3 += amount;
        else if (type.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.BR_Param, 13))) doc.TenderAmount4 += amount;
        else doc.Wallets += amount;
    }

    void Back(String message) {
        Intent result = new Intent();
        // Status is empty for a plain cancel and "1" when a message explains why nothing was paid.
        result.putExtra("Status", message.isEmpty() ? "" : "1");
        result.putExtra("MSG", message);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The system back key cancels the same way as the Back button, returning an empty Status.
     */
    @Override
    public void onBackPressed() {
        Back("");
    }
}
