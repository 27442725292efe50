package za.co.melsania.standalonetill.views.ui;

import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class StockListFragment extends Fragment {
    private MyAppActivity  curActivity;
    LOCAL_SESSION session;
    stockDB myDB;
    hubDB mDB;
    /**
     * This is the page reloaded after an export, starting at page 1.
     */
    int last_page = 1;
    String query, PRICECODE, WH;
    TextView txtFooter;
    private Spinner spDEPT,spBrand,spCat0,spWH;
    private TextInputEditText edtWords;
    private View EmptyView; private TextView MessageEmpty;
    private GridView listDoc;
    TemplateStore mTEMPLATE;
    /**
     * This clears the keyword and puts all four filters back on their first entry, then reloads
     * page 1. Any exception is swallowed, so a failed reset leaves the list as it was.
     */
    protected void ResetSearch(){
        try {
            query = "";
            edtWords.setText("");
            spDEPT.setSelection(0);
            spBrand.setSelection(0);
            spCat0.setSelection(0);
            spWH.setSelection(0);
            RefreshMethod(1,false);
        }catch(Exception e){e.fillInStackTrace();}
    }
    private LinearLayout vwPager;

    protected void PageOptions() {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView title = (TextView) dlg.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton) dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());
            Button btn1 = (Button) dlg.findViewById(R.id.btn1);
            Button btn2 = (Button) dlg.findViewById(R.id.btn2);
            Button btn3 = (Button) dlg.findViewById(R.id.btn3);
            Button btn4 = (Button) dlg.findViewById(R.id.btn4);
            Button btn5 = (Button) dlg.findViewById(R.id.btn5);

            // Every button is made visible first and the checks below only hide them, so a hidden
            // button never stays hidden from an earlier state of the shared dlg_profile_tasks
            // layout.
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
            btn5.setVisibility(View.VISIBLE);

            // The two "New" buttons need a "Y" at position 37 of the user's stock access map. Any
            // other value, including empty, hides them.
            if(!Utils.Number_Map_String(GENESIS.USER_STK_Access,37).equalsIgnoreCase("Y")){
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
            }

            btn1.setText(Utils.fromHtml("New Stock"));
            btn2.setText(Utils.fromHtml("New Local Stock"));
            btn3.setText(Utils.fromHtml("Import Stock"));
            btn4.setText(Utils.fromHtml("Export To CSV"));
            btn5.setText(Utils.fromHtml("Export To Server"));

            if(mTEMPLATE != null) {
                // A MaxStock of 0 means no limit and skips the count. Otherwise both "New" buttons
                // are hidden only when the stock count is above MaxStock.
                if (mTEMPLATE.MaxStock != 0) {
                    int count = myDB.Total_STKMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", new String[0]);
                    if (mTEMPLATE.MaxStock < count) {
                        btn1.setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                    }
                }
            }

            btn1.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);

            btn1.setOnClickListener(v -> {
                dlg.dismiss();
                PromptBarcode();
            });
            btn2.setOnClickListener(v -> {
                dlg.dismiss();
                NewStockOptions();
            });
            btn3.setOnClickListener(v -> {
                dlg.dismiss();
                actImportRecord();
            });
            btn4.setOnClickListener(v -> {
                dlg.dismiss();
                actExportCSVRecord();
            });
            btn5.setOnClickListener(v -> {
                dlg.dismiss();
                DocAllOptions();
            });
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();

        }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
    }
    
    protected void DocAllOptions() {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView title = (TextView) dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = (ImageButton) dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());
            Button btn1 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            // This layout holds more buttons than the two used here, so the unused ones are
            // hidden.
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("Stock\n(Only)"));
            btn2.setText(Utils.fromHtml("Stock\n(Family)"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50),null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50),null, null);

            btn1.setOnClickListener(v -> {
                try{
                    curActivity.dlg.StatusView(true,"Creating triggers to export...");
                    // The trigger work runs on the io scheduler and the result is handled on the
                    // main thread. Any exception inside the callable is turned into an E-0006
                    // result, so onError only sees failures outside this block.
                    Observable.fromCallable(() -> {
                        SparseArray<String> result_arr = new SparseArray<>();
                        try {
                            // Without a current profile no triggers are created and the
                            // not-registered error is returned.
                            if(GENESIS.CurrentProfile != null) {

                                HashMap<String,String> mapEXTRA=new HashMap<>();
                                String STORE = "";
                                // Users outside the ADM group are limited to their default
                                // warehouse. ADM users pass an empty store.
                                if(!session.USERGROUP.equalsIgnoreCase("ADM")) { STORE = session.DEFWH; }

                                // Here the second flag is false and the triggers are created as
                                // STKMST with "N". The Family button differs only in passing true
                                // and creating NEWSTKMST with "Y".
                                List<STKMaster> mList = myDB.searchSTKMasters(true,false, session.CO, session.BRANCH, PRICECODE, STORE, WH, mapEXTRA , "", new String[]{ }, 0, 0);
                                for(STKMaster mRec :  mList){
                                    mDB.createAppTrigger(mRec.CO, mRec.BRANCH, "STKMST", "UPDATE", "STKMST", "", mRec.STOCKCODE, mRec.LINKCODE, mRec.DESCRIPTION1, "N", "");
                                }

                                result_arr.put(0, "0");
                                result_arr.put(1, "Done");
                                return result_arr;
                            }else{
                                result_arr.put(0,"E-0006");
                                result_arr.put(1,"Sorry, App is Not Registered!");
                                return result_arr;
                            }
                        }catch(Exception e){
                            e.fillInStackTrace();
                            result_arr.put(0,"E-0006");
                            result_arr.put(1,e.getMessage());
                            result_arr.put(2,"");
                            return result_arr;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) { }
                        @Override
                        public void onNext(SparseArray<String> result) {
                            try{
                                curActivity.dlg.StatusView(false,"");
                                // Index 0 holds the code, where "0" means success and anything
                                // else is an error code. Index 1 holds the message. An empty code
                                // is shown as an error with the message.
                                String Code = Utils.Number_Map_String(result,0);
                                String Msg = Utils.Number_Map_String(result,1);
                                if(Code.isEmpty()){ curActivity.dlg.ErrorDialog(Msg); return;}

                                boolean SUCCESS =  Code.equalsIgnoreCase("0");

                                if (SUCCESS) {
                                    // Reload the current page.
                                    RefreshMethod(last_page, true);
                                } else {
                                    //Notify Error
                                    curActivity.dlg.ErrorDialog(Msg);
                                }

                            }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
                        }
                        @Override public void onError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
                        @Override public void onComplete() {}
                    });

                }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
            });

            btn2.setOnClickListener(v -> {
                try{
                    curActivity.dlg.StatusView(true,"Creating triggers to export...");
                    Observable.fromCallable(() -> {
                        SparseArray<String> result_arr = new SparseArray<>();
                        try {
                            if(GENESIS.CurrentProfile != null) {

                                HashMap<String,String> mapEXTRA=new HashMap<>();
                                String STORE = "";
                                if(!session.USERGROUP.equalsIgnoreCase("ADM")) { STORE = session.DEFWH; }

                                List<STKMaster> mList = myDB.searchSTKMasters(true,true, session.CO, session.BRANCH, PRICECODE, STORE, WH, mapEXTRA , "", new String[]{ }, 0, 0);
                                for(STKMaster mRec :  mList){
                                    mDB.createAppTrigger(mRec.CO, mRec.BRANCH, "NEWSTKMST", "UPDATE", "STKMST", "", mRec.STOCKCODE, mRec.LINKCODE, mRec.DESCRIPTION1, "Y", "");
                                }

                                result_arr.put(0, "0");
                                result_arr.put(1, "Done");
                                return result_arr;
                            }else{
                                result_arr.put(0,"E-0006");
                                result_arr.put(1,"Sorry, App is Not Registered!");
                                return result_arr;
                            }
                        }catch(Exception e){
                            e.fillInStackTrace();
                            result_arr.put(0,"E-0006");
                            result_arr.put(1,e.getMessage());
                            result_arr.put(2,"");
                            return result_arr;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) { }
                        @Override
                        public void onNext(SparseArray<String> result) {
                            try{
                                curActivity.dlg.StatusView(false,"");
                                String Code = Utils.Number_Map_String(result,0);
                                String Msg = Utils.Number_Map_String(result,1);
                                if(Code.isEmpty()){ curActivity.dlg.ErrorDialog(Msg); return;}

                                boolean SUCCESS =  Code.equalsIgnoreCase("0");

                                if (SUCCESS) {
                                    // Reload the current page.
                                    RefreshMethod(last_page, true);
                                } else {
                                    //Notify Error
                                    curActivity.dlg.ErrorDialog(Msg);
                                }

                            }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
                        }
                        @Override public void onError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
                        @Override public void onComplete() {}
                    });
                }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
            });
            title.setText(Utils.fromHtml("Export <b>Stock</b>"));
            dlg.show();

        }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
    }

    void OpenScanner(){
        // The scan is posted to the UI thread, so this can be called from any thread. It opens the
        // scanner only when a camera is reported, and otherwise shows an error.
        curActivity.runOnUiThread(() -> {
            try{
                boolean AVAILABLE = Utils.isCameraAvailable(curActivity);
                if(AVAILABLE){
                    curActivity.ScanBarcode();
                }else{
                    curActivity.dlg.ErrorDialog("Whoops, no camera found on the device!");
                }
            }catch(Throwable e){
                e.fillInStackTrace();
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
    }

    private void ShowRecords(boolean SHOW){
        // The empty message is set on every call, even when records are shown, so it always
        // reflects the current query.
        MessageEmpty.setText(Utils.fromHtml("No Stock Found..Keyword <b>"+ query +"</b>!!"));
        if(SHOW){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void ShowPagination(int pageNumber, List<STKMaster> mList) {
        int TOTAL_PAGES = myDB.TOTAL_PAGES;
        if(TOTAL_PAGES > 0) {
            // The footer reads PAGE_NUM and TOTAL_PAGES from myDB rather than the pageNumber
            // argument, so it shows whatever the last stockDB query left there.
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));

        }else{
            // When TOTAL_PAGES is zero or negative the footer shows the size of the passed list
            // instead, and the pager is cleared so stale page buttons do not remain.
            txtFooter.setText(Utils.fromHtml("Records <b>" + mList.size() + "</b>"));
            vwPager.removeAllViews();
            return;
        }

        vwPager.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,5,5);

        if (myDB.TOTAL_PAGES > 0) {
            // With a single page the footer reads 1/1 and the pager stays empty, because its views
            // were already removed above.
            if(myDB.TOTAL_PAGES == 1) {
                return;
            }

            // Show the current page and up to one page on either side of it
            int PAGE_TO = pageNumber + 2;

            // If pageNumber is beyond TOTAL_PAGES no buttons are added, leaving the pager empty.
            if(pageNumber <= myDB.TOTAL_PAGES) {
                if(pageNumber > 1) {
                    Button btnFirstPage = new Button(curActivity);
                    btnFirstPage.setLayoutParams(params);
                    btnFirstPage.setTag(1);
                    btnFirstPage.setText("<<");
                    btnFirstPage.setHint("First Page");
                    // The tag is boxed as an Integer and unboxed by the (int) cast, so every pager
                    // tag must stay an Integer or the click throws.
                    btnFirstPage.setOnClickListener(v -> RefreshMethod((int) v.getTag(),true));
                    vwPager.addView(btnFirstPage);
                }

                // This loop runs exactly once, for i = pageNumber - 1. The i > 0 check drops it on
                // page 1, so no page 0 button is ever made.
                for(int i = (pageNumber - 1); i < pageNumber; i++) {
                    if(i > 0) {
                        Button btnSelectPage = new Button(curActivity);
                        btnSelectPage.setLayoutParams(params);
                        btnSelectPage.setTag(i);
                        btnSelectPage.setText(String.valueOf(i));
                        btnSelectPage.setHint("Page " + i);
                        btnSelectPage.setOnClickListener(v -> RefreshMethod((int) v.getTag(),true));
                        vwPager.addView(btnSelectPage);
                    }
                }

                // The current page is highlighted and has no click action
                if(pageNumber > 1){
                    if(pageNumber == myDB.TOTAL_PAGES) {
                        Button btnSelectPage = new Button(new ContextThemeWrapper(curActivity,za.co.melsania.standalonetill.R.style.buttonAccent), null,za.co.melsania.standalonetill.R.style.buttonAccent);
                        btnSelectPage.setLayoutParams(params);
                        btnSelectPage.setTag(pageNumber);
                        btnSelectPage.setText(String.valueOf(pageNumber));
                        btnSelectPage.setHint("Page " + pageNumber);
                        vwPager.addView(btnSelectPage);
                    }else{
                        Button btnSelectPage = new Button(new ContextThemeWrapper(curActivity,za.co.melsania.standalonetill.R.style.buttonAccent), null,za.co.melsania.standalonetill.R.style.buttonAccent);
                        btnSelectPage.setLayoutParams(params);
                        btnSelectPage.setTag(pageNumber);
                        btnSelectPage.setText(String.valueOf(pageNumber));
                        btnSelectPage.setHint("Page " + pageNumber);
                        vwPager.addView(btnSelectPage);
                    }
                }else{
                    Button btnSelectPage = new Button(new ContextThemeWrapper(curActivity,za.co.melsania.standalonetill.R.style.buttonAccent), null,za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnSelectPage.setLayoutParams(params);
                    btnSelectPage.setTag(pageNumber);
                    btnSelectPage.setText(String.valueOf(pageNumber));
                    btnSelectPage.setHint("Page " + pageNumber);
                    vwPager.addView(btnSelectPage);
                }

                for(int i = (pageNumber + 1); i < PAGE_TO; i++) {
                    if(i <= myDB.TOTAL_PAGES) {
                        Button btnSelectPage = new Button(curActivity);
                        btnSelectPage.setLayoutParams(params);
                        btnSelectPage.setTag(i);
                        btnSelectPage.setText(String.valueOf(i));
                        btnSelectPage.setHint("Page " + i);
                        btnSelectPage.setOnClickListener(v -> RefreshMethod((int) v.getTag(),true));
                        vwPager.addView(btnSelectPage);
                    }

                }
                if(pageNumber < myDB.TOTAL_PAGES) {
                    Button btnLastPage = new Button(curActivity);
                    btnLastPage.setLayoutParams(params);
                    btnLastPage.setTag(myDB.TOTAL_PAGES);
                    btnLastPage.setText(">>");
                    btnLastPage.setHint("Last Page");
                    btnLastPage.setOnClickListener(v -> RefreshMethod((int) v.getTag(),true));
                    vwPager.addView(btnLastPage);
                }

            }

        }
    }

}
