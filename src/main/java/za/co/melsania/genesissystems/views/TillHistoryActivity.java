/*
 * Shows the stored cash-up history of one till as a searchable, paged list and lets the user
 * print, export, email or send each cash-up record. The till arrives through the POSTILLMASTER
 * intent extra, and onCreate creates the three local databases, reads the printer settings and
 * wires the controls. From then on every search, swipe or page change goes through RefreshMethod,
 * which queries myDB on an IO thread and rebuilds the list and pager on the main thread. Report,
 * message and import work all follow one pattern: build on Schedulers.io(), then show a success or
 * error dialog on the main thread. Results from screens started here return through
 * launchActivity, where a status of XX closes this screen too and passes XX up the chain.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTillMasterAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Screen for one till's history. It uses the inherited curActivity, dlg, myDB and Out, and keeps
 * its own document and stock databases along with search and paging state.
 */
public class TillHistoryActivity extends CoreActivity {


    /*******************************
     *       My DB's
     *******************************/
    documentDB DOCDB;
    /**
     * Created in onCreate only when still null and closed in onDestroy. DOCDB supplies the
     * cashback totals and payout lists for every report, and STKDB is handed to the Excel report.
     */
    stockDB STKDB;
    /*******************************
     *       My Controls
     *******************************/
    GenesisDialog dialog_view;
    /**
     * A new adapter replaces this one on every RefreshMethod result instead of being updated in
     * place, so the click handlers are attached again each time.
     */
    private RecyclerTillMasterAdapter objAdapter;
    /**
     * Created once in onCreate and used on the main thread by PrintingTIllReport to send the slip;
     * onDestroy calls closeAll on it.
     */
    private MyPrinter myPrinter;
    private RecyclerView listDoc;
    private LinearLayout vwPager;
    private TextInputEditText edtWords;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shows either current/total pages when myDB reports pages, or the plain count of returned
     * rows when TOTAL_PAGES is zero.
     */
    TextView txtFooter;
    /*******************************
     *       Control Variables
     *******************************/
    private POSTillMaster TILL;
    /**
     * Current search text. It is seeded from the WORD extra, overwritten by each text change or
     * keyboard result, and read by the background search in RefreshMethod.
     */
    private String query = "";
    /**
     * Printer type, read from system setting 30 in onCreate. PrintingTIllReport compares its
     * upper-cased value with SERIAL, BT, NET, USB and SUNMI, and treats an empty value as no
     * printer set up.
     */
    private String PRINTER_DEVICE = "";
    /**
     * True when system setting 40 is Y. After a successful print, the user is then shown a prompt
     * to cut the slip.
     */
    private boolean ASK_TO_CUT_SLIP =false;
    private View EmptyView;
    private TextView MessageEmpty;
    /**
     * Last page requested, so a swipe-to-refresh reloads the page the user is on instead of
     * jumping back to page 1.
     */
    private int last_page = 1;
    /**
     * Bumped by each RefreshMethod call. A result whose captured number no longer matches this
     * counter is dropped, so when several searches overlap, for example while typing, only the
     * newest one draws the list.
     */
    private int searchSeq = 0;
    /**
     * Page size handed to searchPOSTillHistories together with the page number.
     */
    private final int pagemax = 10;
    /**
     * Reads the launch extras before any control uses them. WORD seeds the search box, and
     * POSTILLMASTER supplies the till whose TILLNO scopes the header, every search and the import.
     * It then re-initialises GENESIS when a restart is reported as needed, and calls Out when no
     * profile is loaded. onCreate runs it before the three load methods.
     */
    void INI() {
        Bundle b=getIntent().getExtras();
        if(b != null){
            if(b.containsKey("WORD")) query=b.getString("WORD");
            if(b.containsKey("POSTILLMASTER")) TILL=(POSTillMaster)b.get("POSTILLMASTER");
        }
        if(GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
        if(GENESIS.CurrentProfile==null){
            Out();
        }
    }

    /**
     * Titles the screen with the till number when a till was passed, and with a generic title
     * otherwise. The power image closes the screen through Out.
     */
    @Override
    public void loadHeader_Controls() {
        ImageView btnLogo = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        if(TILL!=null) txtHeader.setText(Utils.fromHtml("Till["+TILL.TILLNO+"] History"));
        else txtHeader.setText(Utils.fromHtml("Till History"));
        btnLogo.setOnClickListener(view -> Out());
    }

    /**
     * Looks up the empty-state panel and its message. ShowRecords needs both, so onCreate runs
     * this before loadMain_Controls starts the first search.
     */
    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }

    /**
     * Switches between the list and the empty panel; true shows the list. The empty message is set
     * again on each call, so the panel always reads the same when it appears.
     */
    private void ShowRecords(boolean selection){
        MessageEmpty.setText(Utils.fromHtml("No History Found!!"));
        if(selection){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the search box, list, pager and swipe refresh, then runs the first search. The
     * TextWatcher is attached before setText(query), so seeding the box already fires
     * onTextChanged and a page-1 search, and the explicit RefreshMethod(1) follows. searchSeq
     * makes sure only the later result is drawn.
     */
    void loadMain_Controls() {
        ImageButton btnMenu = findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(view -> PageOptions());
        edtWords =  findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        LinearLayoutManager mLayoutManager111 = new LinearLayoutManager(this);
        listDoc.setLayoutManager(mLayoutManager111);
        listDoc.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once because progress is shown through
            // dlg.StatusView. The reload keeps last_page rather than resetting to page 1.
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });
        edtWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke trims the box text into query and restarts at page 1, since the
                // page the user was on may not exist under the new filter.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        edtWords.setText(query);
        RefreshMethod(1);
        edtWords.requestFocus();
        // Tapping the box opens the app's full keyboard. Its callback returns a SparseArray in
        // which index 0 is a code, 1 a message and 2 the typed text, and only code 0 applies the
        // text. Any other code, or an exception, is shown as an error.
        edtWords.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        final String CODE=Utils.Number_Map_String(result,0);
                        final String MSG=Utils.Number_Map_String(result,1);
                        final String WORD=Utils.Number_Map_String(result,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            // Setting the text already fires the TextWatcher search; query and a
                            // page-1 search are then set again explicitly.
                            edtWords.setText(WORD);
                            query=WORD;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        }else curActivity.dlg.ErrorDialog(MSG);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                });
            }catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
    }

    /**
     * Offers the output formats for one cash-up record in the shared five-button task dialog.
     * Slip, PDF and Excel are always shown. Each button dismisses this dialog and hands off to its
     * own flow, which reports its outcome in a separate dialog.
     */
    protected void PrintOptions(@NonNull final POSTillMaster header){
        try {
            // This local dialog shadows the dialog_view field, which PrintingTIllReport uses for
            // its cut prompt, so neither one replaces the other.
            GenesisDialog dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_view.setContentView(R.layout.dlg_profile_tasks);
            TextView txtHeader = dialog_view.findViewById(R.id.title);
            ImageButton btnClose =dialog_view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog_view.dismiss());
            Button btn1 =dialog_view.findViewById(R.id.btn1);
            Button btn2 =dialog_view.findViewById(R.id.btn2);
            Button btn3 =dialog_view.findViewById(R.id.btn3);
            Button btn4 =dialog_view.findViewById(R.id.btn4);
            Button btn5 =dialog_view.findViewById(R.id.btn5);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            // eMail is shown only when company parameter 58 is non-empty, and WhatsApp only when
            // system parameter 197 is Y.
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty()? View.GONE:View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y")? View.VISIBLE:View.GONE);
            btn5.setVisibility(View.VISIBLE);
            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));
            btn5.setText(Utils.fromHtml("Excel"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.print_50),null,null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.pdf_50),null,null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.mail_50),null,null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.whatsapp_50),null,null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.excel_50),null,null);
            btn1.setOnClickListener(view -> {
                // Printing is started before the dialog is dismissed. PrintingTIllReport shows its
                // own status overlay while it works.
                PrintingTIllReport(header);
                dialog_view.dismiss();
            });
            btn2.setOnClickListener(view -> {
                dialog_view.dismiss();
                curActivity.dlg.StatusView(true,"Generating file...");
                // The PDF is built on an IO thread from the branch record, the till's cashback
                // total and its payouts, all looked up by the record's company, branch, till
                // number and cash-up number.
                Observable.fromCallable(() -> {
                    try {
                        final SysBranch sysBranch =myDB.getSysBranch(header.CO,header.Branch);
                        final double charged_amount =DOCDB.Total_DOCHeaders_Till_Cashback(header.CO,header.Branch,header.TILLNO,header.CASHUPNO,new String[]{},new String[]{});
                        final List<POSPayout> documents =DOCDB.searchPOSPayouts(header.CO,header.Branch,header.TILLNO,header.CASHUPNO,new HashMap<>(),"",0,0);
                        return ReportUtils.GenerateTill_Report(curActivity,myDB,"",sysBranch,header,documents,charged_amount);
                    } catch (Exception e) {
                        // A failed build returns null. Under RxJava 3 a null from fromCallable is
                        // delivered to onError as a NullPointerException, so the user then sees
                        // the onError message.
                        e.fillInStackTrace();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {

                    @Override
                    public void onSubscribe(@androidx.annotation.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@androidx.annotation.NonNull File outfile) {
                        curActivity.dlg.StatusView(false,"");
                        try {
                            if(outfile!=null) {
                                Utils.OpenPDF(curActivity, outfile, launchActivity);
                                dialog_view.dismiss();
                            }else{
                                curActivity.dlg.ErrorDialog("Failed to generate file..");
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            });
            btn3.setOnClickListener(view -> {
                dialog_view.dismiss();
                Email_Document(header);
            });
            btn4.setOnClickListener(view -> {
                dialog_view.dismiss();
                WhatsApp_Document(header);
            });
            btn5.setOnClickListener(view -> {
                dialog_view.dismiss();
                curActivity.dlg.StatusView(true,"Generating file...");
                // The Excel export takes the same threading path as the PDF, but the report is
                // given the database managers and the record and reads its own data.
                Observable.fromCallable(() -> {
                    try {
                        return ReportUtils.GenerateTill_Report_Excel(curActivity,myDB,DOCDB,STKDB,"",header);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {

                    @Override
                    public void onSubscribe(@androidx.annotation.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@androidx.annotation.NonNull File outfile) {
                        curActivity.dlg.StatusView(false,"");
                        try {
                            if(outfile!=null) {
                                // A non-empty string returned by OpenFile is shown as an error.
                                // The dialog is dismissed either way.
                                String message=Utils.OpenFile(curActivity, outfile,launchActivity);
                                if(!message.isEmpty()) curActivity.dlg.ErrorDialog(message);
                                dialog_view.dismiss();
                            }else{
                                curActivity.dlg.ErrorDialog("Failed to generate file..");
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            });
            txtHeader.setText(Utils.fromHtml("Print <b>#"+header.NAME+"</b>"));
            dialog_view.show();
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Opens a compose dialog prefilled with the branch email address and a cash-up summary. On
     * send, it stores a mail request instead of sending from this screen: it writes the PDF and
     * Excel reports to fixed file names, records their paths on a MailTrigger, saves it through
     * myDB, and then registers the mail worker. The branch is read on the main thread when the
     * dialog opens; the reports are built on an IO thread after send.
     */
    private void Email_Document(POSTillMaster header) {
        try {
            SysBranch BR =myDB.getSysBranch(header.CO,header.Branch);
            GenesisDialog dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_view.setContentView(R.layout.dialog_send_message);
            TextView txtHeader = dialog_view.findViewById(R.id.title);
            TextView txtMessage = dialog_view.findViewById(R.id.message);
            ImageButton btnClose =dialog_view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog_view.dismiss());
            final NoImeEditText txtTo=dialog_view.findViewById(R.id.txtTo);
            // Each text field opens the full keyboard on tap. The callback fills the field only on
            // code 0, shows the message for any other code, and ignores keyboard errors.
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE=Utils.Number_Map_String(result,0);
                            final String MSG=Utils.Number_Map_String(result,1);
                            final String NUMBER=Utils.Number_Map_String(result,2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtTo.setText(NUMBER);
                            }else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }

                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtSubject=dialog_view.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject=dialog_view.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE=Utils.Number_Map_String(result,0);
                            final String MSG=Utils.Number_Map_String(result,1);
                            final String SUBJECT=Utils.Number_Map_String(result,2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtSubject.setText(SUBJECT);
                            }else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }

                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage1=dialog_view.findViewById(R.id.txtMessage);
            txtMessage1.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage1, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE=Utils.Number_Map_String(result,0);
                            final String MSG=Utils.Number_Map_String(result,1);
                            final String MESSAGE=Utils.Number_Map_String(result,2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtMessage1.setText(MESSAGE);
                            }else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }

                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            Button btnYes = dialog_view.findViewById(R.id.button);
            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder MESSAGE=new StringBuilder();
            // Summary lines are added only for amounts above zero, so a cash-only cash-up shows
            // just the name, till number, the cash-up number when set, and Tendered Cash.
            MESSAGE.append("<b>").append(header.NAME).append("</b>").append("<br>Till Number: <b>").append(header.TILLNO).append("</b>").append("<br>");
            // No break is added before this line because the previous line already ends with one.
            if(header.CASHUPNO>0) MESSAGE.append("Cashup Number: <b>").append(header.CASHUPNO).append("</b>");
            if(header.CASH>0) MESSAGE.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(header.CASH)).append("</b>");
            if(header.CREDITCARDS>0) MESSAGE.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(header.CREDITCARDS)).append("</b>");
            if(header.VOUCHERS>0) MESSAGE.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(header.VOUCHERS)).append("</b>");
            if(header.CHEQUES>0) MESSAGE.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(header.CHEQUES)).append("</b>");
            if(header.TRANSFERS>0) MESSAGE.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(header.TRANSFERS)).append("</b>");
            // The four extra tender amounts are shown as one total. For example, 10 + 0 + 5.5 + 0
            // gives 15.5 and adds a Tendered Other line, while four zeros add nothing.
            final double TENDERAMOUNT1=header.TENDERAMOUNT1+header.TENDERAMOUNT2+header.TENDERAMOUNT3+header.TENDERAMOUNT4;
            if(TENDERAMOUNT1>0) MESSAGE.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(TENDERAMOUNT1)).append("</b>");
            txtMessage.setText(Utils.fromHtml(MESSAGE.toString()));
            txtMessage.setVisibility(View.VISIBLE);
            txtTo.setText(BR.BREmail);
            // The subject combines the cash-up number and the till number; cash-up 42 on till 3
            // reads Cashup Report #42[3].
            txtSubject.setText("Cashup Report #"+header.CASHUPNO+"["+header.TILLNO+"]");
            txtMessage1.setText("Please find attached document.");
            btnYes.setOnClickListener(view -> {
                final String to=Objects.requireNonNull(txtTo.getText()).toString();
                final String email_message=Objects.requireNonNull(txtMessage1.getText()).toString();
                final String subject=Objects.requireNonNull(txtSubject.getText()).toString();
                // Fields are checked in the order to, subject, body. The first empty one gets an
                // error and the handler returns with the dialog still open, so nothing is queued.
                if(to.isEmpty()){
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if(subject.isEmpty()){
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if(email_message.isEmpty()){
                    txtMessage1.setError("Please enter message body");
                    return;
                }
                curActivity.dlg.StatusView(true,"Generating file(s)...");
                // The work after validation runs on an IO thread and reports back through a
                // SparseArray: index 0 holds 0 when the trigger was saved and X otherwise, and
                // index 1 holds the message.
                Observable.fromCallable(() -> {
                    SparseArray<String> result=new SparseArray<>();
                    try {
                        // The trigger carries the whole request: TASK CASHUP_REPORT, STATUS 0 and
                        // TRIES 0, the cash-up number as DOCNO, the till number as ACCOUNT, and
                        // the requesting user, date and time.
                        final MailTrigger mailTrigger = new MailTrigger();
                        mailTrigger.CO=header.CO;
                        mailTrigger.BRANCH=header.Branch;
                        mailTrigger.TASK_ACTION="";
                        mailTrigger.TRIES=0;
                        mailTrigger.TASK="CASHUP_REPORT";
                        mailTrigger.MAIL_TO=to;
                        mailTrigger.MAIL_BODY=email_message;
                        mailTrigger.MAIL_SUBJECT=subject;
                        mailTrigger.DOCNO=String.valueOf(header.CASHUPNO);
                        mailTrigger.REQ_DATE=GENESIS.dateFormat.format(new Date());
                        mailTrigger.REQ_TIME=GENESIS.timeFormat.format(new Date());
                        mailTrigger.REQ_USER=GENESIS.CURRENT_USERCODE;
                        mailTrigger.STATUS="0";
                        mailTrigger.STOCKCODE="";
                        mailTrigger.LINKCODE="";
                        mailTrigger.ACCOUNT=header.TILLNO;

                        final SysBranch sysBranch=myDB.getSysBranch(header.CO,header.Branch);
                        final List<POSPayout> payouts=DOCDB.searchPOSPayouts(header.CO,header.Branch,header.TILLNO,header.CASHUPNO,new HashMap<>(),"",0,0);
                        final String FILENAME="CASHUP_"+header.CASHUPNO+".pdf";
                        final File SAVE_File = new File(GENESIS.PDF_DIR,FILENAME);
                        try {
                            // Fixed names mean that sending the same cash-up again overwrites the
                            // earlier file; cash-up 42 gives CASHUP_42.pdf in PDF_DIR. Any
                            // existing file is deleted first, and errors from the delete are
                            // ignored.
                            if (SAVE_File.exists())
                                SAVE_File.delete();
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }
                        final double charged_amount=DOCDB.Total_DOCHeaders_Till_Cashback(header.CO,header.Branch,header.TILLNO,header.CASHUPNO,new String[]{},new String[]{});
                        File pdf=ReportUtils.GenerateTill_Report(curActivity,myDB,SAVE_File.getPath(),sysBranch,header,payouts,charged_amount);
                        // An attachment path is set only when its report was built. The trigger is
                        // still saved without that attachment.
                        if(pdf!=null){
                            mailTrigger.PARAM_1=pdf.getAbsolutePath();
                        }
                        // The Excel copy follows the same delete-then-build steps; for cash-up 42
                        // it is CASHUP_42_SHEETS.xlsx in EXCEL_DIR, and its path goes to PARAM_2.
                        final String FILENAME1="CASHUP_"+header.CASHUPNO+"_SHEETS.xlsx";
                        final File SAVE_File1 = new File(GENESIS.EXCEL_DIR,FILENAME1);
                        try {
                            if (SAVE_File1.exists())
                                SAVE_File1.delete();
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }
                        File excel=ReportUtils.GenerateTill_Report_Excel(curActivity,myDB,DOCDB,STKDB,SAVE_File1.getPath(),header);
                        if(excel!=null){
                            mailTrigger.PARAM_2=excel.getAbsolutePath();
                        }
                        // The result of the save alone decides between code 0 and X. A missing
                        // attachment does not change it.
                        final boolean saved =myDB.updateMailTrigger(mailTrigger);
                        if (saved){
                            result.put(0,"0");
                            result.put(1,"Mail Trigger Saved");
                        }else{
                            result.put(0,"X");
                            result.put(1,"Failed to create Mail trigger");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // Any exception while building or saving becomes code X, with the
                        // exception's message shown to the user.
                        result.put(0,"X");
                        result.put(1,e.getMessage());
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@androidx.annotation.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@androidx.annotation.NonNull SparseArray<String> result) {
                        curActivity.dlg.StatusView(false,"");
                        try {
                            // The mail worker is registered with an ID built from the current app
                            // id on every result, saved or not, before the outcome is shown.
                            final String ID="MAIL_SERVER_GENESIS-SYSTEMS-"+ GENESIS.CURRENT_APPID;
                            Utils.RegisterMailWork(curActivity,ID);
                            final String CODE=Utils.Number_Map_String(result,0);
                            final String MSG=Utils.Number_Map_String(result,1);
                            // An empty code is treated as a failure, the same as any code other
                            // than 0.
                            if (!CODE.isEmpty()) {
                                if (CODE.equalsIgnoreCase("0")) {
                                    curActivity.dlg.SuccessDialog(MSG);
                                } else {
                                    curActivity.dlg.ErrorDialog(MSG);
                                }
                            }else{
                                curActivity.dlg.ErrorDialog(MSG);
                            }
                        }catch (Exception e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // The compose dialog closes as soon as the work is subscribed. The outcome appears
                // later in its own dialog.
                dialog_view.dismiss();
            });
            txtHeader.setText(Utils.fromHtml("eMail <b>#"+header.CASHUPNO+"</b>"));
            dialog_view.show();
        }catch (Exception e){
            e.fillInStackTrace();
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Works like Email_Document but sends the PDF at once through GenChatUtil. The recipient
     * defaults to the branch phone number, there is no subject field, and no Excel file is made.
     * The PDF is built and sent on an IO thread only after the prepaid checks pass.
     */
    private void WhatsApp_Document(POSTillMaster header) {
        try {
            SysBranch BR =myDB.getSysBranch(header.CO,header.Branch);
            GenesisDialog dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_view.setContentView(R.layout.dialog_send_message);
            TextView txtHeader = dialog_view.findViewById(R.id.title);
            TextView txtMessage = dialog_view.findViewById(R.id.message);
            ImageButton btnClose =dialog_view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog_view.dismiss());
            final NoImeEditText txtTo=dialog_view.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE=Utils.Number_Map_String(result,0);
                            final String MSG=Utils.Number_Map_String(result,1);
                            final String NUMBER=Utils.Number_Map_String(result,2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtTo.setText(NUMBER);
                            }else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }

                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage1=dialog_view.findViewById(R.id.txtMessage);
            txtMessage1.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String CODE=Utils.Number_Map_String(result,0);
                            final String MSG=Utils.Number_Map_String(result,1);
                            final String MESSAGE=Utils.Number_Map_String(result,2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtMessage1.setText(MESSAGE);
                            }else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }

                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            Button btnYes = dialog_view.findViewById(R.id.button);
            StringBuilder MESSAGE=new StringBuilder();
            MESSAGE.append("<b>").append(header.NAME).append("</b>").append("<br>Till Number: <b>").append(header.TILLNO).append("</b>").append("<br>");
            if(header.CASHUPNO>0) MESSAGE.append("Cashup Number: <b>").append(header.CASHUPNO).append("</b>");
            if(header.CASH>0) MESSAGE.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(header.CASH)).append("</b>");
            if(header.CREDITCARDS>0) MESSAGE.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(header.CREDITCARDS)).append("</b>");
            if(header.VOUCHERS>0) MESSAGE.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(header.VOUCHERS)).append("</b>");
            if(header.CHEQUES>0) MESSAGE.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(header.CHEQUES)).append("</b>");
            if(header.TRANSFERS>0) MESSAGE.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(header.TRANSFERS)).append("</b>");
            final double TENDERAMOUNT1=header.TENDERAMOUNT1+header.TENDERAMOUNT2+header.TENDERAMOUNT3+header.TENDERAMOUNT4;
            if(TENDERAMOUNT1>0) MESSAGE.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(TENDERAMOUNT1)).append("</b>");
            txtMessage.setText(Utils.fromHtml(MESSAGE.toString()));
            txtMessage.setVisibility(View.VISIBLE);
            txtTo.setText(BR.BRTel);
            txtMessage1.setText("Please find attached document.");
            // No field is checked before sending, so an empty number or message is passed straight
            // to SendPrepaidPDF.
            btnYes.setOnClickListener(view -> {
                final String to=Objects.requireNonNull(txtTo.getText()).toString();
                final String email_message=Objects.requireNonNull(txtMessage1.getText()).toString();
                curActivity.dlg.StatusView(true,"Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result=new SparseArray<>();
                    try {
                        // Three guards run before any file work, and each returns code E-0006 with
                        // its own message. They require a loaded profile, a prepaid account with a
                        // non-empty ACCOUNT, and enough balance.
                        if(GENESIS.CurrentProfile==null){
                            result.put(0,"E-0006");
                            result.put(1,"Sorry, App is Not Registered!");
                            return result;
                        }
                        genChatPrepaid genchat_account =GenChatUtil.getAccount();
                        if(genchat_account==null || genchat_account.ACCOUNT.isEmpty()){
                            result.put(0,"E-0006");
                            result.put(1,"Sorry, genChat Account["+GENESIS.CurrentProfile.S2SCODE+"] not found!");
                            return result;
                        }
                        // One rate is taken off the balance and the remainder must still cover one
                        // rate, so the balance must be at least twice the rate. Balance 5 with
                        // rate 2 leaves 3 and passes; balance 3 leaves 1 and fails.
                        final double available_amount=genchat_account.BALANCE-genchat_account.CHAT_RATE;
                        if(available_amount<genchat_account.CHAT_RATE){
                            result.put(0,"E-0006");
                            result.put(1,"Sorry, insufficient funds to send WhatsApp!");
                            return result;
                        }
                        final String CAPTION="Cashup Report #"+header.CASHUPNO;
                        final List<POSPayout> payouts=DOCDB.searchPOSPayouts(header.CO,header.Branch,header.TILLNO,header.CASHUPNO,new HashMap<>(),"",0,0);
                        final String FILENAME="CASHUP_"+header.CASHUPNO+".pdf";
                        final File SAVE_File = new File(GENESIS.PDF_DIR,FILENAME);
                        try {
                            if (SAVE_File.exists())
                                SAVE_File.delete();
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }
                        final double charged_amount=DOCDB.Total_DOCHeaders_Till_Cashback(header.CO,header.Branch,header.TILLNO,header.CASHUPNO,new String[]{},new String[]{});
                        // Uses the branch read when the dialog opened, rather than a fresh lookup
                        // as the PDF export does.
                        final File pdf=ReportUtils.GenerateTill_Report(curActivity,myDB,SAVE_File.getPath(),BR,header,payouts,charged_amount);
                        // The sender's result map replaces the one built here, so its code and
                        // message are what the user sees.
                        result = GenChatUtil.SendPrepaidPDF(to,CAPTION,email_message,pdf);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0,"E-0006");
                        result.put(1,e.getMessage());
                        result.put(2,"");
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@androidx.annotation.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@androidx.annotation.NonNull SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false,"");
                            final String CODE=Utils.Number_Map_String(result,0);
                            final String MSG=Utils.Number_Map_String(result,1);
                            if (!CODE.isEmpty()) {
                                if (CODE.equalsIgnoreCase("0")) {
                                    curActivity.dlg.SuccessDialog(MSG);
                                } else {
                                    curActivity.dlg.ErrorDialog(MSG);
                                }
                            }else{
                                curActivity.dlg.ErrorDialog(MSG);
                            }
                        }catch (Exception e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        // Unlike the other flows, the raw exception message is shown here, and the
                        // status overlay is not hidden on this path.
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // The dialog closes as soon as sending starts; success or failure comes back as
                // its own dialog.
                dialog_view.dismiss();
            });
            txtHeader.setText(Utils.fromHtml("WhatsApp <b>#"+header.CASHUPNO+"</b>"));
            dialog_view.show();
        }catch (Exception e){
            e.fillInStackTrace();
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Menu with a single visible action, Import History. It runs actImportRecord with PROMPT
     * false, so local records are not cleared first.
     */
    protected void PageOptions() {
        try{
            GenesisDialog dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_view.setContentView(R.layout.dlg_profile_tasks);
            TextView txtHeader = dialog_view.findViewById(R.id.title);
            ImageButton btnClose =dialog_view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog_view.dismiss());
            Button btn1 =dialog_view.findViewById(R.id.btn1);
            Button btn2 =dialog_view.findViewById(R.id.btn2);
            Button btn3 =dialog_view.findViewById(R.id.btn3);
            Button btn4 =dialog_view.findViewById(R.id.btn4);
            Button btn5 =dialog_view.findViewById(R.id.btn5);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn1.setText(Utils.fromHtml("Import History"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null,null);
            btn1.setOnClickListener(view -> {
                dialog_view.dismiss();
                actImportRecord(false);
            });
            txtHeader.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog_view.show();
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Pulls this till's history from the server into local storage on an IO thread, then reloads
     * page 1 on success. PROMPT true clears the local till master records before importing. The
     * result uses the same code/message map as the other tasks: 0 on success, X when a save failed
     * or the server returned a non-zero code, and E-0006 when no profile is loaded or an exception
     * occurs.
     */
    void actImportRecord(boolean PROMPT) {
        try{
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> result=new SparseArray<>();
                try {
                    if(GENESIS.CurrentProfile==null){
                        result.put(0,"E-0006");
                        result.put(1,"Sorry, App is Not Registered!");
                        return result;
                    }
                    final String BAK_API_LICENSE_SKIP=GENESIS.API_LICENSE_SKIP;
                    // API_LICENSE_SKIP is forced to Y for the server call, and the saved value is
                    // put back after the deduplication steps.
                    GENESIS.API_LICENSE_SKIP="Y";
                    final String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    final String Branch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    StringBuilder l_msg=new StringBuilder();
                    StringBuilder l_import=new StringBuilder();
                    if(PROMPT) myDB.clearPOSTillMaster();
                    /**************************
                     *    Till History
                     **************************/
                    curActivity.dlg.StatusView(true,"Importing <strong>Till Masters</strong>...");
                    // Fetches at most 100 rows from POSTILLHISTORY for the profile's company and
                    // branch and this till's number. Rows come newest cash-up date first, with
                    // RECID breaking ties.
                    final String SQL="SELECT TOP 100 [RECID], [CO], [BRANCH], [TILLNO], [CASHUPDATE], [CASHUPNO], [NAME], [OPENFLOAT], [CLOSEFLOAT], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [CASHCOUNT], [CHEQUESCOUNT], [CREDITCARDSCOUNT], [VOUCHERSCOUNT], [TRANSFERSCOUNT], [TENDER1COUNT], [TENDER2COUNT], [TENDER3COUNT], [TENDER4COUNT], [TENDERCODE1], [TENDERCODE2], [TENDERCODE3], [TENDERCODE4], [PICKUPS], [PAYOUTS], [OVERUNDER], [LASTCASHUPDATE], [LASTCASHUPTIME], [LASTTXTP], [LASTDOCNO], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [TILLMESSAGE], [SEALNO], [SEALSECURITY], [DEFAULTFLOAT], [VOIDCOUNT], [ROUNDINGUP], [ROUNDINGDOWN], [CASHCOUNTGROSS], [TENDERFORM1], [TENDERFORM2], [TENDERFORM3], [TENDERFORM4], [MANDISCOUNT], [MANTOTAL], [RETURNTILL], [RETURNVOUCHERS], [DEPOSITSLIPNO], [DEPOSITDATE], [DEPOSITTIME], [RELIEFTILL], [ADMINTILL], [SYSLOCK], [DEFAULTNAME], [EXPRESSTILL], [EXPRESSSTATUS], [TELLERTILL], [EXPRESSCALLTIME], [EXPRESSCALLTILL], [WALLETS], [WALLETSCOUNT], [COFTILLNO], [OFFLINETILL], [CASHIERID], [CASHDEVICE], [PARKSALESONLY], [PARKSALESMAXLIMIT], [CCYAMOUNT1], [CCYAMOUNT2], [CCYAMOUNT3], [CCYAMOUNT4], [CCYAMOUNT5], [CCYCOUNT1], [CCYCOUNT2], [CCYCOUNT3], [CCYCOUNT4], [CCYCOUNT5], [CCYCODE1], [CCYCODE2], [CCYCODE3], [CCYCODE4], [CCYCODE5], [BIOID], [OTLLICKEY]"
                            +" FROM [POSTILLHISTORY] WITH(NOLOCK) " +
                            " WHERE [CO]="+Utils.QuotedStr(CO)
                            +" AND [BRANCH]="+Utils.QuotedStr(Branch)
                            +"  AND [TILLNO]="+Utils.QuotedStr(TILL.TILLNO)
                            +"  ORDER BY [CASHUPDATE] DESC,[RECID] DESC ";
                    // A null response appends nothing to either message builder, so the run ends
                    // as a success with the nothing-found text.
                    JsonObject post_result= GENESIS.connection.GetSQLResultJson(SQL,"T");
                    if(post_result != null){
                        final String code = Utils.JSON_String(post_result,"CODE");
                        if (code.equalsIgnoreCase("0")) {
                            // Only an array in RESULT is read. Any other shape with code 0 also
                            // ends with the nothing-found text.
                            if(post_result.get("RESULT") instanceof JsonArray){
                                JsonArray jsonData = post_result.getAsJsonArray("RESULT");
                                for(int i=0;i<jsonData.size();i++){
                                    JsonObject jsonObject = jsonData.get(i).getAsJsonObject();
                                    if (jsonObject != null) {
                                        POSTillMaster record=JSONObjectConvert.JSON2TILL(jsonObject);
                                        // Rows without a till number are skipped. Rows without a
                                        // company take the profile's company and branch, so the
                                        // local copy is scoped like the query.
                                        if(!record.TILLNO.isEmpty()) {
                                            if(record.CO.isEmpty()){
                                                record.CO=CO;
                                                record.Branch=Branch;
                                            }
                                            // A failed local save adds the till's name and number
                                            // to l_msg. That turns the whole result into X even
                                            // when the other rows saved.
                                            if(!myDB.updatePOSTillHistory(record)){
                                                l_msg.append("Failed Local Save <strong>");
                                                l_msg.append(record.NAME);
                                                l_msg.append("(");
                                                l_msg.append(record.TILLNO);
                                                l_msg.append(")");
                                                l_msg.append("</strong>!<br/>");
                                            }
                                        }
                                    }
                                }
                                // The count is the number of rows returned, skipped ones included;
                                // seven rows with one lacking TILLNO still report seven.
                                l_import.append("Till History <strong>");
                                l_import.append(jsonData.size());
                                l_import.append("</strong> Imported!<br/>");
                            }
                        }else{
                            // A non-zero server code puts the server's MESSAGE into l_msg, so it
                            // is shown as the error.
                            l_msg.append(Utils.JSON_String(post_result,"MESSAGE"));
                        }
                    }
                    // Both deduplication steps run on every path that reaches here, including an
                    // empty or failed server response.
                    myDB.deletePOSTillMaster_Duplicates();
                    myDB.deletePOSTillHistory_Duplicates();
                    GENESIS.API_LICENSE_SKIP=BAK_API_LICENSE_SKIP;
                    // An empty l_msg means success. If l_import is also empty, no array came back
                    // and the nothing-found text is used.
                    if(l_msg.toString().isEmpty()){
                        result.put(0,"0");
                        if(l_import.toString().isEmpty()){
                            result.put(1,"Done, nothing Found To Imported");
                        }else{
                            result.put(1,l_import.toString());
                        }
                    }else{
                        result.put(0,"X");
                        result.put(1,l_msg.toString());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    result.put(0,"E-0006");
                    result.put(1,e.getMessage());
                    result.put(2,"");
                }
                return result;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                @Override
                public void onSubscribe(@androidx.annotation.NonNull Disposable d) {

                }

                @Override
                public void onNext(@androidx.annotation.NonNull SparseArray<String> result) {
                    try {
                        curActivity.dlg.StatusView(false,"");
                        final String CODE=Utils.Number_Map_String(result,0);
                        final String MSG=Utils.Number_Map_String(result,1);
                        if (!CODE.isEmpty()) {
                            if (CODE.equalsIgnoreCase("0")) {
                                // Page 1 is reloaded when the success dialog closes, or when it
                                // reports an error, so the imported rows show from the top.
                                curActivity.dlg.SuccessDialog(MSG, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        RefreshMethod(1);
                                    }
                                    @Override
                                    public void onError(Throwable throwable) {
                                        RefreshMethod(1);
                                    }
                                });
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
                            }
                        }else{
                            curActivity.dlg.ErrorDialog(MSG);
                        }
                    }catch (Exception e){
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onError(@androidx.annotation.NonNull Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /*******************************
     *       My Object's
     *******************************/
    final protected ActivityResultLauncher<Intent> launchActivity =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Receives results from screens started through launchActivity; only RESULT_OK
                // with data is examined. Because the launcher is created in a field initializer,
                // registerForActivityResult is called before the activity starts, as the API
                // requires.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            String sts = "",msg="";
                            final Bundle bundle = data.getExtras();
                            if(bundle!=null){
                                // MSG is read after Message, so when both are present MSG wins.
                                if(bundle.containsKey("Status")) sts= bundle.getString("Status");
                                if(bundle.containsKey("Message")) msg= bundle.getString("Message");
                                if(bundle.containsKey("MSG")) msg= bundle.getString("MSG");
                            }
                            // Status 0 shows a success message and 1 an error, each only when the
                            // message is non-empty. Other statuses fall through with no action.
                            switch (Objects.requireNonNull(sts).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(msg).isEmpty()) {
                                        dlg.SuccessDialog(msg);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(msg).isEmpty()) {
                                        dlg.ErrorDialog(msg);
                                    }
                                    break;
                                // XX finishes this screen with status XX as well, so a chain of
                                // nested history screens closes one level at a time up to a caller
                                // that handles it.
                                case "XX":
                                    final Intent returnIntent = new Intent();
                                    returnIntent.putExtra("Status", "XX");
                                    returnIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });
    /**********************************************
     *       OnCreate
     **********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_till_history);
        try {
            //Our basic initializations
            curActivity = this;
            // curActivity must be set before the databases and printer are created from it. INI
            // must read the till before the header and search use TILL. loadEmpty_Controls must
            // come before loadMain_Controls, whose first search result calls ShowRecords.
            if(myDB==null) myDB =new hubDB(curActivity);
            if(DOCDB==null) DOCDB =new documentDB(curActivity);
            if(STKDB==null) STKDB =new stockDB(curActivity);
            myPrinter =new MyPrinter(curActivity);
            Binding();
            INI();
            // The printer type, cut prompt and secondary-screen flag come from system settings 30,
            // 40 and 904. They are read after INI, so any GENESIS re-initialisation has already
            // run.
            PRINTER_DEVICE=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
            ASK_TO_CUT_SLIP=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,40).equalsIgnoreCase("Y");
            activate_secondary_screen=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,904).equalsIgnoreCase("Y");
            // Runs after activate_secondary_screen is set, since that flag has just been read from
            // settings.
            SetupSecondaryDisplay();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            // A setup failure is shown as an error but the screen stays open, and the RabbitMQ and
            // back-button steps below still run.
            dlg.ErrorDialog(e.getMessage());
        }
        /**************************************
         * RabbitMQ
         **************************************/
        RegisterRabbitMQ();
        /**************************************
         * Back Button
         **************************************/
        try {
            // On API 33 and later the system back gesture is routed to Out through
            // OnBackInvokedDispatcher. On older versions no callback is registered here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::Out
                );
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /*******************************
     *      On Destroy
     *******************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*******************************
         *       My DB's
         *******************************/
        try {
            // Each resource is closed in its own try, so one failing close does not skip the
            // others or CloseSecondaryDisplay.
            if(myDB !=null) myDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try {
            if(STKDB!=null) STKDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try {
            if(DOCDB!=null) DOCDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        /*********************************
         *      BT/USB/NET/SUNMI Device
         *********************************/
        try{
            if(myPrinter !=null) myPrinter.closeAll();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        CloseSecondaryDisplay();
    }
    /*******************************
     *       Custom Methods
     *******************************/
    private void PrintingTIllReport(final POSTillMaster print_till){
        // Builds the till slip text on an IO thread and sends it to the configured printer on the
        // main thread. A null record yields an empty buffer, which onNext treats as nothing to
        // print.
        curActivity.dlg.StatusView(true,"Printing Till Report...");
        Observable.fromCallable(() -> {
            StringBuilder BUFF = new StringBuilder();
            if(print_till!=null){
                Bitmap bmp=null;
                try {
                    // The logo is fetched only when system setting 956 is Y. Any failure leaves
                    // bmp null, and null is then passed to MyTillReport.
                    final String SYS_OTL_Active=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956);
                    if(SYS_OTL_Active.equalsIgnoreCase("Y")){
                        // The logo URL asks for height 100 and adds client, company and branch
                        // keys taken from the current profile.
                        String LogoUrl= GENESIS.connection.ServerURL+"V2/LOCAL-IMAGE/"+GENESIS.CURRENT_APPID+"/IMAGESMALL?h=100";
                        String keys = "&client="+GENESIS.CurrentProfile.ServerCode+"&co="+GENESIS.CurrentProfile.CO+"&branch="+GENESIS.CurrentProfile.BRANCH;
                        LogoUrl=LogoUrl+keys;
                        bmp = Utils.getBitmapFromURL(LogoUrl);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // If loading data or building the slip throws, the error is passed on to onError
                // and shown there.
                try {
                    final SysBranch sysBranch =myDB.getSysBranch(print_till.CO,print_till.Branch);
                    final double charged_amount =DOCDB.Total_DOCHeaders_Till_Cashback(print_till.CO,print_till.Branch,print_till.TILLNO,print_till.CASHUPNO,new String[]{},new String[]{});
                    final List<POSPayout> documents =DOCDB.searchPOSPayouts(print_till.CO,print_till.Branch,print_till.TILLNO,print_till.CASHUPNO,new HashMap<>(),"",0,0);
                    final List<POSTillPickup> pickups=myDB.getPOSTillPickups(print_till.CO,print_till.Branch,print_till.TILLNO,print_till.CASHUPNO);
                    // Payouts and pickups are both scoped by company, branch, till number and
                    // cash-up number; pickups come from myDB, and payouts and the cashback total
                    // from DOCDB.
                    BUFF=myPrinter.MyTillReport(myDB,bmp,print_till,sysBranch,documents,pickups,charged_amount);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    throw e;
                }
            }
            return BUFF;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StringBuilder>() {

            @Override
            public void onSubscribe(@androidx.annotation.NonNull Disposable d) {

            }

            @Override
            public void onNext(@androidx.annotation.NonNull StringBuilder BUFF) {
                curActivity.dlg.StatusView(false,"");
                if(BUFF!=null) {
                    try {
                        // An empty buffer, such as the one from a null record, returns without a
                        // printer call or message.
                        if (BUFF.toString().isEmpty()) return;
                        // The device name is upper-cased before comparing, so bt and BT select the
                        // same branch. Each branch calls its own printer method and reads code 0
                        // at index 0 as printed, with index 1 holding the failure text.
                        if (PRINTER_DEVICE.toUpperCase().equals("SERIAL")) {
                            final SparseArray<String> result = myPrinter.printSerial(BUFF.toString());
                            boolean printed = Utils.Number_Map_String(result, 0).equalsIgnoreCase("0");
                            if (printed) {
                                if(ASK_TO_CUT_SLIP){
                                    // The cut prompt is stored in the dialog_view field, replacing
                                    // any earlier prompt reference. Both of its buttons only
                                    // dismiss it.
                                    dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog_view.setContentView(R.layout.dialog_icon_button1);
                                    TextView MESSAGE   = dialog_view.findViewById(R.id.message);
                                    TextView txtHeader = dialog_view.findViewById(R.id.title);
                                    ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                                    Button btnOk = dialog_view.findViewById(R.id.btnYes);
                                    btnOk.setText("[OK]");
                                    btnClose.setOnClickListener(vw -> dialog_view.dismiss());
                                    btnOk.setOnClickListener(v -> dialog_view.dismiss());
                                    txtHeader.setText(Html.fromHtml("Receipt!!"));
                                    MESSAGE.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                    dialog_view.setOnDismissListener(dialog -> {});
                                    dialog_view.show();
                                }
                            } else {
                                // The failure text is appended directly after Oops, with no space
                                // between them.
                                curActivity.dlg.ErrorDialog("Oops" + Utils.Number_Map_String(result, 1), new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                        } else if (PRINTER_DEVICE.toUpperCase().equals("BT")) {
                            final SparseArray<String> result = myPrinter.BTPrintData(BUFF.toString());
                            boolean printed = Utils.Number_Map_String(result, 0).equalsIgnoreCase("0");
                            if (printed) {
                                if(ASK_TO_CUT_SLIP){
                                    dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog_view.setContentView(R.layout.dialog_icon_button1);
                                    TextView MESSAGE   = dialog_view.findViewById(R.id.message);
                                    TextView txtHeader = dialog_view.findViewById(R.id.title);
                                    ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                                    Button btnOk = dialog_view.findViewById(R.id.btnYes);
                                    btnOk.setText("[OK]");
                                    btnClose.setOnClickListener(vw -> dialog_view.dismiss());
                                    btnOk.setOnClickListener(v -> dialog_view.dismiss());
                                    txtHeader.setText(Html.fromHtml("Receipt!!"));
                                    MESSAGE.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                    dialog_view.setOnDismissListener(dialog -> {});
                                    dialog_view.show();
                                }
                            } else {
                                curActivity.dlg.ErrorDialog("Oops" + Utils.Number_Map_String(result, 1), new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                        } else if (PRINTER_DEVICE.toUpperCase().equals("NET")) {
                            final SparseArray<String> result = myPrinter.Print_Raw_Slip(BUFF.toString());
                            boolean printed = Utils.Number_Map_String(result, 0).equalsIgnoreCase("0");
                            if (printed) {
                                if(ASK_TO_CUT_SLIP){
                                    dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog_view.setContentView(R.layout.dialog_icon_button1);
                                    TextView MESSAGE   = dialog_view.findViewById(R.id.message);
                                    TextView txtHeader = dialog_view.findViewById(R.id.title);
                                    ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                                    Button btnOk = dialog_view.findViewById(R.id.btnYes);
                                    btnOk.setText("[OK]");
                                    btnClose.setOnClickListener(vw -> dialog_view.dismiss());
                                    btnOk.setOnClickListener(v -> dialog_view.dismiss());
                                    txtHeader.setText(Html.fromHtml("Receipt!!"));
                                    MESSAGE.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                    dialog_view.show();
                                }
                            } else {
                                // The NET and SUNMI branches use the ErrorDialog overload with a
                                // leading true; the other devices use the two-argument form.
                                curActivity.dlg.ErrorDialog(true, "Oops" + Utils.Number_Map_String(result, 1), new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                        }  else if (PRINTER_DEVICE.toUpperCase().equals("USB")) {
                            final SparseArray<String> result = myPrinter.printUsb("",BUFF.toString());
                            boolean printed = Utils.Number_Map_String(result, 0).equalsIgnoreCase("0");
                            if (printed) {
                                if(ASK_TO_CUT_SLIP){
                                    dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog_view.setContentView(R.layout.dialog_icon_button1);
                                    TextView MESSAGE   = dialog_view.findViewById(R.id.message);
                                    TextView txtHeader = dialog_view.findViewById(R.id.title);
                                    ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                                    Button btnOk = dialog_view.findViewById(R.id.btnYes);
                                    btnOk.setText("[OK]");
                                    btnClose.setOnClickListener(vw -> dialog_view.dismiss());
                                    btnOk.setOnClickListener(v -> dialog_view.dismiss());
                                    txtHeader.setText(Html.fromHtml("Receipt!!"));
                                    MESSAGE.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                    dialog_view.setOnDismissListener(dialog -> {});
                                    dialog_view.show();
                                }
                            } else {
                                curActivity.dlg.ErrorDialog("Oops" + Utils.Number_Map_String(result, 1), new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                        } else if (PRINTER_DEVICE.toUpperCase().equals("SUNMI")) {
                            final SparseArray<String> result = myPrinter.Print_woyou_raw(BUFF.toString());
                            boolean printed = Utils.Number_Map_String(result, 0).equalsIgnoreCase("0");
                            if (printed) {
                                if(ASK_TO_CUT_SLIP){
                                    dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog_view.setContentView(R.layout.dialog_icon_button1);
                                    TextView MESSAGE   = dialog_view.findViewById(R.id.message);
                                    TextView txtHeader = dialog_view.findViewById(R.id.title);
                                    ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                                    Button btnOk = dialog_view.findViewById(R.id.btnYes);
                                    btnOk.setText("[OK]");
                                    btnClose.setOnClickListener(vw -> dialog_view.dismiss());
                                    btnOk.setOnClickListener(v -> dialog_view.dismiss());
                                    txtHeader.setText(Html.fromHtml("Receipt!!"));
                                    MESSAGE.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                    dialog_view.setOnDismissListener(dialog -> {});
                                    dialog_view.show();
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(true, "Oops" + Utils.Number_Map_String(result, 1), new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                        }  else {
                            // Any other value lands here. Empty asks for printer setup, and
                            // anything else is named as unsupported.
                            if (PRINTER_DEVICE.isEmpty()){
                                curActivity.dlg.ErrorDialog("Please Setup Printer!!", new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                            else {
                                curActivity.dlg.ErrorDialog("Printer[" + PRINTER_DEVICE + "] Not Supported!!", new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                        }
                    } catch (final Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(@androidx.annotation.NonNull Throwable e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Loads one page of this till's history filtered by query, then redraws the list, footer and
     * pager. Each call stores the page in last_page, numbers itself through searchSeq, and runs
     * the search on an IO thread; onNext drops the results of older calls.
     */
    private void RefreshMethod(int page){
        last_page=page;
        // Incrementing before capture gives each call its own number for onNext to compare against
        // the field.
        final int seq = ++searchSeq;
        dlg.StatusView(true,"Loading Records...");
        // The search is scoped to the profile's company and branch and to TILL's number.
        // TOTAL_PAGES and PAGE_NUM are read from myDB afterwards, on the main thread.
        Observable.fromCallable(() -> myDB.searchPOSTillHistories(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,TILL.TILLNO,query,page,pagemax)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<POSTillMaster>>() {

            @Override
            public void onSubscribe(@androidx.annotation.NonNull Disposable d) {

            }

            @Override
            public void onNext(@androidx.annotation.NonNull List<POSTillMaster> cust) {
                // A stale result returns before hiding the status overlay; the newest call hides
                // it when its own result arrives.
                if (seq != searchSeq) return;
                dlg.StatusView(false,"");
                try {
                    if(myDB.TOTAL_PAGES >0) {
                        txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
                        vwPager.removeAllViews();
                        final LinearLayout.LayoutParams params_wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params_wrap.setMargins(5, 5, 5, 5);
                        // Pager buttons appear only for two or more pages and a requested page
                        // within range. With one page the footer shows 1/1 and the pager stays
                        // empty.
                        if(myDB.TOTAL_PAGES >0  && myDB.TOTAL_PAGES !=1) {
                            if(page <= myDB.TOTAL_PAGES ) {
                                // The pager shows at most one neighbour on each side. Page 3 of 7
                                // gives << 2 [3] 4 >>, page 1 gives [1] 2 >>, and page 7 gives <<
                                // 6 [7].
                                boolean has_first_page = true;
                                /******************************
                                 *      <<1
                                 ******************************/
                                if (page > 1) {
                                    has_first_page = false;
                                    Button btnFIRST = new Button(curActivity);
                                    btnFIRST.setLayoutParams(params_wrap);
                                    btnFIRST.setTag(1);
                                    btnFIRST.setText("<<");
                                    btnFIRST.setHint("First Page");
                                    btnFIRST.setOnClickListener(v -> {
                                        // The page number travels in the button tag as an Integer
                                        // and is cast back on click.
                                        final int pag = (Integer) v.getTag();
                                        RefreshMethod(pag);
                                    });
                                    vwPager.addView(btnFIRST);
                                    /*******************************
                                     *      LEFT OF PAGE 1,2,3..
                                     *******************************/
                                    final int CORRECT = (page - 1);
                                    // Starting at page - 1 and stopping before page, this loop
                                    // adds only the previous page; i > 0 keeps page 0 out.
                                    for(int i=CORRECT;i<page;i++){
                                        if(i>0) {
                                            Button btnOBJECT = new Button(curActivity);
                                            btnOBJECT.setLayoutParams(params_wrap);
                                            btnOBJECT.setTag(i);
                                            btnOBJECT.setText(String.valueOf(i));
                                            btnOBJECT.setHint("Page "+i);
                                            btnOBJECT.setOnClickListener(view -> {
                                                final int pag = (Integer) view.getTag();
                                                RefreshMethod(pag);
                                            });
                                            vwPager.addView(btnOBJECT);
                                        }
                                    }
                                }
                                /****************************
                                 *  CURRENT PAGE
                                 ****************************/
                                if(has_first_page) {
                                    // The current page uses the accent style and has no click
                                    // listener. All three branches build the same button.
                                    Button btnCURRENT = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                                    btnCURRENT.setLayoutParams(params_wrap);
                                    btnCURRENT.setTag(page);
                                    btnCURRENT.setText(String.valueOf(page));
                                    btnCURRENT.setHint("Page "+page);
                                    vwPager.addView(btnCURRENT);
                                }else if(page ==myDB.TOTAL_PAGES){
                                    Button btnOBJECT = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                                    btnOBJECT.setLayoutParams(params_wrap);
                                    btnOBJECT.setTag(page);
                                    btnOBJECT.setText(String.valueOf(page));
                                    btnOBJECT.setHint("Page "+page);
                                    vwPager.addView(btnOBJECT);
                                }else {
                                    Button btnCURRENT = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                                    btnCURRENT.setLayoutParams(params_wrap);
                                    btnCURRENT.setTag(page);
                                    btnCURRENT.setText(String.valueOf(page));
                                    btnCURRENT.setHint("Page " + page);
                                    vwPager.addView(btnCURRENT);
                                }
                                /*******************************
                                 *      RIGHT OF PAGE 4,5,6..
                                 *******************************/
                                int CORRECT = (page + 1);
                                // max is page + 2 and is exclusive, so only page + 1 is added, and
                                // only when it does not exceed TOTAL_PAGES.
                                final int max = (page + 2);
                                for (int i = CORRECT; i < max; i++) {
                                    if (i <= myDB.TOTAL_PAGES) {
                                        Button btnOBJECT = new Button(curActivity);
                                        btnOBJECT.setLayoutParams(params_wrap);
                                        btnOBJECT.setTag(i);
                                        btnOBJECT.setText(String.valueOf(i));
                                        btnOBJECT.setHint("Page " + i);
                                        btnOBJECT.setOnClickListener(v -> {
                                            final int pagi = (Integer) v.getTag();
                                            RefreshMethod(pagi);
                                        });
                                        vwPager.addView(btnOBJECT);
                                    }
                                }
                                /*****************************
                                 *      >>LAST
                                 *****************************/
                                if (page < myDB.TOTAL_PAGES) {
                                    // >> jumps to TOTAL_PAGES and is shown only when the user is
                                    // not already on the last page.
                                    Button btnLAST = new Button(curActivity);
                                    btnLAST.setLayoutParams(params_wrap);
                                    btnLAST.setTag(myDB.TOTAL_PAGES);
                                    btnLAST.setText(">>");
                                    btnLAST.setHint("Last Page");
                                    btnLAST.setOnClickListener(v -> {
                                        final int pag = (Integer) v.getTag();
                                        RefreshMethod(pag);
                                    });
                                    vwPager.addView(btnLAST);
                                }
                            }
                        }
                    }else{
                        // When myDB reports no pages, the footer falls back to the count of rows
                        // returned.
                        txtFooter.setText(Utils.fromHtml("Records <b>"+cust.size()+"</b>"));
                        vwPager.removeAllViews();
                    }
                    // A new adapter is built for each result. The item, long-click, delete and
                    // edit handlers below do nothing.
                    objAdapter = new RecyclerTillMasterAdapter(true,true, cust);
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListener(new RecyclerTillMasterAdapter.ClickListener() {
                        /*******************************
                         *     On Item Click
                         *******************************/
                        @Override
                        public void onItemClick(View v, int position) {

                        }
                        /*******************************
                         *  On History Click
                         *******************************/
                        @Override
                        public void onHistoryClick(View v, POSTillMaster cust) {
                            // History click opens another instance of this screen for the clicked
                            // record through launchActivity, so an XX status from it closes this
                            // screen too.
                            Intent intent = new Intent(curActivity, TillHistoryActivity.class);
                            intent.putExtra("POSTILLMASTER", cust);
                            launchActivity.launch(intent);
                        }

                        /*******************************
                         *     On Print Click
                         *******************************/
                        @Override
                        public void onPrintClick(View v, POSTillMaster cust) {
                            // A print click on a null record is ignored.
                            if(cust!=null) PrintOptions(cust);
                        }
                        /*******************************
                         *     On Stats
                         *******************************/
                        @Override
                        public void onStatsClick(View v, POSTillMaster cust) {
                            DocOptions(cust);
                        }
                        /*******************************
                         *     On Item Long Click
                         *******************************/
                        @Override
                        public void onItemLongClick(View v, int position) {

                        }
                        /*******************************
                         *     On Delete Click
                         *******************************/
                        @Override
                        public void onDeleteClick(View v, int position) {

                        }
                        /*******************************
                         *     On Edit Click
                         *******************************/
                        @Override
                        public void onEditClick(View v, int position) {

                        }
                    });
                    // An empty page shows the empty panel. Any exception while drawing also falls
                    // back to the panel, hides the overlay and shows the error.
                    ShowRecords(!cust.isEmpty());
                } catch (Exception ex) {
                    ShowRecords(false);
                    dlg.StatusView(false,"");
                    dlg.ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onError(@androidx.annotation.NonNull Throwable e) {
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Stats menu for one record. Sales Stats and Payout Stats open TillStatsActivity through
     * launchActivity, passing the record with TYPE SALES or PAYOUTS. The third button is labelled
     * and wired for TYPE REPORT but kept hidden.
     */
    protected void DocOptions(@NonNull final POSTillMaster header){
        try{
            GenesisDialog dialog_view= new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_view.setContentView(R.layout.dlg_profile_tasks);
            TextView txtHeader = dialog_view.findViewById(R.id.title);
            ImageButton btnClose =dialog_view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog_view.dismiss());
            Button btn1 =dialog_view.findViewById(R.id.btn1);
            Button btn2 =dialog_view.findViewById(R.id.btn2);
            Button btn3 =dialog_view.findViewById(R.id.btn3);
            Button btn4 =dialog_view.findViewById(R.id.btn4);
            Button btn5 =dialog_view.findViewById(R.id.btn5);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn1.setText(Utils.fromHtml("Sales Stats"));
            btn2.setText(Utils.fromHtml("Payout Stats"));
            btn3.setText(Utils.fromHtml("Report"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null,null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null,null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null,null);
            btn1.setOnClickListener(view -> {
                dialog_view.dismiss();
                Intent intent = new Intent(curActivity, TillStatsActivity.class);
                intent.putExtra("POSTILLMASTER", header);
                intent.putExtra("TYPE","SALES");
                launchActivity.launch(intent);
            });
            btn2.setOnClickListener(view -> {
                dialog_view.dismiss();
                Intent intent = new Intent(curActivity, TillStatsActivity.class);
                intent.putExtra("POSTILLMASTER", header);
                intent.putExtra("TYPE","PAYOUTS");
                launchActivity.launch(intent);
            });
            btn3.setOnClickListener(view -> {
                dialog_view.dismiss();
                Intent intent = new Intent(curActivity, TillStatsActivity.class);
                intent.putExtra("POSTILLMASTER", header);
                intent.putExtra("TYPE","REPORT");
                launchActivity.launch(intent);
            });
            txtHeader.setText(Utils.fromHtml("<b>Till: #"+header.TILLNO+"</b>"));
            dialog_view.show();
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
}
