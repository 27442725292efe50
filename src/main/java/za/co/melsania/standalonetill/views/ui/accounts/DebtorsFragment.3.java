package za.co.melsania.standalonetill.views.ui.accounts;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import za.co.melsania.genesissystems.GENESIS;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.RecyclerDebtorAdapter;

public class DebtorsFragment extends Fragment {
    private View EmptyView;
    private TextView MessageEmpty;
    private Spinner spArea;
    private Spinner spSalesRep;

    private LinearLayout vwPager;
    int last_page = 1;
    TextView txtFooter;
    accountDB myDB;
    RecyclerDebtorAdapter objAdapter;
    String query;
    String SEL_AREA;
    String SEL_SALESREP;
    String SALE_REP;
    String DEF_CASH_ACCOUNT;
    private MyAppActivity curActivity;

    private RecyclerView listDoc;

    protected final ActivityResultLauncher<Intent> launchActivity;

    private void ShowRecords(boolean show) {
        // The empty-state text is reset on every call, whether or not the list is shown.
        String addr = "No Customer Found!!";
        MessageEmpty.setText(Utils.fromHtml(addr));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void ShowPagination(int current_page_no, List<DEBMaster> listdocs) {
        // TOTAL_PAGES and PAGE_NUM are read from myDB after the last searchDEBMasters call, so
        // this must run after the load it describes.
        int int_max_page = myDB.TOTAL_PAGES;
        if (int_max_page > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            // Buttons are built only when there is more than one page and the requested page is
            // within range. With a single page the footer reads "1/1" and the pager stays empty.
            if (myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1 && current_page_no <= myDB.TOTAL_PAGES) {
                boolean first_add = true;
                // Exclusive bound for the "next" loop, so only current+1 gets a button. For page 5
                // of 9, the pager shows <<, 4, 5, 6, >>.
                int nemd = current_page_no + 2;
                if (current_page_no > 1) {
                    //CREATE FIRST AND PREVIOUS PAGE BUTTONS
                    Button btnPrev = new Button(curActivity);
                    btnPrev.setLayoutParams(params);
                    // The tag holds the target page. Every listener reads it back through getTag
                    // and casts it to int, so the tag must stay an Integer.
                    btnPrev.setTag(1);
                    btnPrev.setText("<<");
                    btnPrev.setHint("First Page");
                    btnPrev.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                    vwPager.addView(btnPrev);

                    // Runs once, for current-1 only. The i > 0 check keeps page 0 out.
                    for (int i = current_page_no - 1; i < current_page_no; i++) {
                        if (i > 0) {
                            Button btnPerv = new Button(curActivity);
                            btnPerv.setLayoutParams(params);
                            btnPerv.setTag(i);
                            btnPerv.setText(String.valueOf(i));
                            btnPerv.setHint("Page " + i);
                            btnPerv.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                            vwPager.addView(btnPerv);
                        }
                    }
                    first_add = false;
                }
                //ADD CURRENT BUTTON
                int style = R.style.buttonAccent;
                // Whichever branch runs, the current page gets one accent-styled button with no
                // click listener, so tapping it does not reload anything.
                if (!first_add) {
                    Button btnCurr = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btnCurr.setLayoutParams(params);
                    btnCurr.setTag(current_page_no);
                    btnCurr.setText(String.valueOf(current_page_no));
                    btnCurr.setHint("Page " + current_page_no);
                    vwPager.addView(btnCurr);
                } else if (current_page_no == myDB.TOTAL_PAGES) {
                    Button btnCurr = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btnCurr.setLayoutParams(params);
                    btnCurr.setTag(current_page_no);
                    btnCurr.setText(String.valueOf(current_page_no));
                    btnCurr.setHint("Page " + current_page_no);
                    vwPager.addView(btnCurr);
                } else {
                    Button btnCurr = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btnCurr.setLayoutParams(params);
                    btnCurr.setTag(current_page_no);
                    btnCurr.setText(String.valueOf(current_page_no));
                    btnCurr.setHint("Page " + current_page_no);
                    vwPager.addView(btnCurr);
                }
                for (int i = current_page_no + 1; i < nemd; i++) {
                    if (i <= myDB.TOTAL_PAGES) {
                        Button btnNext = new Button(curActivity);
                        btnNext.setTag(i);
                        btnNext.setLayoutParams(params);
                        btnNext.setText(String.valueOf(i));
                        btnNext.setHint("Page " + i);
                        btnNext.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                        vwPager.addView(btnNext);
                    }
                }
                //ADD LAST PAGE BUTTON
                if (current_page_no < myDB.TOTAL_PAGES) {
                    Button btnPrev = new Button(curActivity);
                    btnPrev.setLayoutParams(params);
                    btnPrev.setTag(myDB.TOTAL_PAGES);
                    btnPrev.setText(">>");
                    btnPrev.setHint("Last Page");
                    btnPrev.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                    vwPager.addView(btnPrev);
                }
            }
        } else {
            // With no page count, the footer shows how many rows the current list holds.
            txtFooter.setText(Utils.fromHtml("Records <b>" + listdocs.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Close failures are caught and dropped, so cleanup does not throw.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }



    private void RefreshMethod(int page) {
        last_page = page;
        // Both filters are cleared on every call and refilled only from a spinner item with a
        // non-null code. An empty value is passed through as is.
        SEL_AREA = SEL_SALESREP = "";
        if (query == null) {
            query = "";
        }
        if (spSalesRep.getSelectedItem() != null) {
            SysSalesRep objSelect = (SysSalesRep) spSalesRep.getSelectedItem();
            if (objSelect != null && objSelect.RepCode != null) {
                SEL_SALESREP = objSelect.RepCode;
            }
        }
        if (spArea.getSelectedItem() != null) {
            DEBArea objSelect = (DEBArea) spArea.getSelectedItem();
            if (objSelect != null && objSelect.AREA != null) {
                SEL_AREA = objSelect.AREA;
            }
        }
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            List<DEBMaster> main_listdocs = new ArrayList<>();
            try {
                // A non-empty SALE_REP overrides the rep spinner, so the search always uses that
                // rep's code instead of the selected one.
                if (!SALE_REP.isEmpty()) {
                    SEL_SALESREP = SALE_REP;
                }
                // Today's date, formatted with GENESIS.APFormat and converted to an int, is passed
                // as the date bound for the search.
                int int_last_date = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                // Loads one page of ten debtors. The page value is the same number shown on the
                // pager buttons.
                return myDB.searchDEBMasters(true, GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB,
                        SEL_SALESREP, SEL_AREA, "", "", new String[]{DEF_CASH_ACCOUNT}, new String[]{},
                        int_last_date, query, page, 10);
            } catch (Exception e) {
                // Errors here become an empty list. onNext then shows the "No Customer Found!!"
                // view, so the error does not reach onError.
                e.fillInStackTrace();
                return main_listdocs;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DEBMaster>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<DEBMaster> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            ShowPagination(page, result);
                            // A new adapter is built for each load. The click listeners below
                            // index into this page's result, so positions are relative to the
                            // page.
                            objAdapter = new RecyclerDebtorAdapter(myDB, true, result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerDebtorAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    DEBMaster objMaster = result.get(position);
                                    if (objMaster != null) {
                                        try {
                                            DocOptions(objMaster);

                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onItemLongClick(final View view, final int position) {
                                }

                                @Override
                                public void onDeleteClick(View view, int position) {
                                }

                                @Override
                                public void onEditClick(View view, int position) {
                                    DEBMaster objMaster = result.get(position);
                                    if (objMaster != null) {
                                        try {
                                            EditItem(objMaster);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onClick01(View view, DEBMaster objMaster) {
                                    if (objMaster != null) {
                                        try {
                                            Intent transIntent = new Intent(curActivity, AccountTxansActivity.class);
                                            // The whole DEBMaster is passed as an extra, so it
                                            // must stay Parcelable or Serializable.
                                            transIntent.putExtra("DEBMASTER", objMaster);
                                            launchActivity.launch(transIntent);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onClick02(View view, DEBMaster objMaster) {

                                }

                                @Override
                                public void onClick03(View view, DEBMaster objMaster) {
                                }

                                @Override
                                public void onClick04(View view, DEBMaster objMaster) {
                                }

                                @Override
                                public void onClick05(View view, DEBMaster objMaster) {
                                }
                            });

                            ShowRecords(!result.isEmpty());
                            // DBERROR is checked after the list is shown, so a database error is
                            // reported on top of whatever rows did come back.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception e) {
                            // Any failure while binding hides the list and falls back to the empty
                            // view.
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }



    protected void StatementOptions(DEBMaster objMaster) {
        try {
            final GenesisDialog dialog_Options = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_Options.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dialog_Options.findViewById(R.id.title);
            ImageButton btnClose = dialog_Options.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog_Options.dismiss());
            Button btn01 = dialog_Options.findViewById(R.id.btn1);
            Button btn02 = dialog_Options.findViewById(R.id.btn2);
            Button btn03 = dialog_Options.findViewById(R.id.btn3);
            Button btn04 = dialog_Options.findViewById(R.id.btn4);

            btn01.setVisibility(View.VISIBLE);
            btn02.setVisibility(View.VISIBLE);
            btn03.setVisibility(View.GONE);
            btn04.setVisibility(View.GONE);
            btn01.setText(Utils.fromHtml("WhatsApp"));
            btn02.setText(Utils.fromHtml("PDF"));
            btn01.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp), null, null);
            btn02.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn01.setOnClickListener(view ->
            {
                // From and to are both the current date in APFormat, computed separately for each
                // bound.
                WhatsAppRecord(objMaster, Utils.String2Int(GENESIS.APFormat.format(new Date())), Utils.String2Int(GENESIS.APFormat.format(new Date())));
                dialog_Options.dismiss();
            });

            btn02.setOnClickListener(view ->
            {
                // The same single-date range as WhatsApp, so both options name the same account
                // and date bounds.
                OpenPDFRecord(objMaster, Utils.String2Int(GENESIS.APFormat.format(new Date())), Utils.String2Int(GENESIS.APFormat.format(new Date())));
                dialog_Options.dismiss();
            });
            title.setText(Utils.fromHtml("Statement <b>" + objMaster.Account + "</b>"));
            dialog_Options.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }



    private void OpenPDFRecord(DEBMaster objMaster, int inid_from, int inid_to) {
        curActivity.dlg.StatusView(true, "Downloading...");
        // The file is named Account_from_to.pdf in GENESIS.PDF_DIR. It is built outside the
        // callable so onNext opens the same path the download wrote.
        File PDFFile = new File(GENESIS.PDF_DIR, objMaster.Account + "_" + inid_from + "_" + inid_to + ".pdf");
        Observable.fromCallable(() -> {
                    // Result layout: key 0 is a status code ("0" success, "1" failure, "E-0006"
                    // unregistered or exception) and key 1 is the message shown to the user.
                    SparseArray<String> false_result = new SparseArray<>();
                    try {
                        // Without a registered profile, the query cannot carry server code,
                        // company and branch, so no request is made.
                        if (GENESIS.CurrentProfile == null) {
                            false_result.put(0, "E-0006");
                            false_result.put(1, "Sorry, App is Not Registered!");
                            return false_result;
                        }
                        // The path is V2/LOCAL-DEBSTATEMENT/appid/account/from/to. The query
                        // string adds output=D, the user code and the profile values.
                        String json_url = GENESIS.connection.ServerURL + "V2" + "/"
                                + "LOCAL-DEBSTATEMENT" + "/"
                                + GENESIS.CURRENT_APPID + "/"
                                + objMaster.Account + "/"
                                + inid_from + "/"
                                + inid_to+"?output="+"D"+"&usercode="+GENESIS.CURRENT_USERCODE;
                        json_url += "&client=" + GENESIS.CurrentProfile.ServerCode
                                +"&co=" + GENESIS.CurrentProfile.CO
                                +"&branch=" + GENESIS.CurrentProfile.BRANCH;


                        try {
                            // A previous download for the same account and range is removed first.
                            // A failed request then leaves no older file at this path.
                            if (PDFFile.exists()) {
                                boolean deleted = PDFFile.delete();
                                if (deleted) {
                                     Log.i("GENESIS-SYSTEMS", "file deleted :" + PDFFile.getPath());
                                } else Log.e("GENESIS-SYSTEMS", "file not deleted :" + PDFFile.getPath());
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        Response response;
                        URL url = new URL(json_url);
                        final OkHttpClient client = new OkHttpClient();
                        final okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
                        final okhttp3.Request request = builder.build();
                        response = client.newCall(request).execute();

                        // Only HTTP 200 writes the body to disk. Any other status returns code "1"
                        // with the response message.
                        if (response.code() == 200) {
                            try (InputStream input = response.body().byteStream();
                                 FileOutputStream output = new FileOutputStream(PDFFile)) {
                                // The body is streamed in 4 KB chunks, so the PDF is never held
                                // whole in memory.
                                byte[] buffer = new byte[4096];
                                int n;
                                while ((n = input.read(buffer)) != -1) {
                                    output.write(buffer, 0, n);
                                }
                                if (PDFFile.exists()) {
                                    false_result.put(0, "0");
                                    false_result.put(1, "Invoice");
                                } else {
                                    false_result.put(0, "1");
                                    false_result.put(1, "Oops, Failed to generate file[Tracker]!!");
                                }
                            } catch (IOException ex) {
                                false_result.put(0, "1");
                                false_result.put(1, "Oops, Error saving file.<br/>" + response.message());
                            }
                            return false_result;
                        } else {
                            //we will return the error message
                            false_result.put(0, "1");
                            false_result.put(1, "Oops, Failed to generate file.<br/>" + response.message());
                            return false_result;
                        }

                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        false_result.put(0, "E-0006");
                        false_result.put(1, ex.getMessage());
                        false_result.put(2, "");
                        return false_result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            String str_code = Utils.Number_Map_String(result, 0);
                            String str_comment = Utils.Number_Map_String(result, 1);
                            // An empty code is treated as an error, and only the message is shown.
                            if (str_code.isEmpty()) {
                                curActivity.dlg.ErrorDialog(str_comment);
                                return;
                            }
                            // Any code other than "0", compared without case, counts as an error,
                            // including "E-0006".
                            boolean has_error = !str_code.equalsIgnoreCase("0");
                            if (!has_error) {
                                Utils.OpenPDF(curActivity, PDFFile, launchActivity);
                            } else {
                                curActivity.dlg.ErrorDialog(str_comment);
                                return;
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
