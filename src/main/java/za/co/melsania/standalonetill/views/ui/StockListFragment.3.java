package za.co.melsania.standalonetill.views.ui;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.stk.NewStockActivity;
import za.co.melsania.standalonetill.views.widgets.GridStockAdapter;

public class StockListFragment extends Fragment {

    private MyAppActivity curActivity;
    GenesisDialog dialog_new;
    LOCAL_SESSION session;
    GridStockAdapter objAdapter;
    stockDB myDB;
    String DEF_WH,DEF_DEPT,DEF_CAT0,DEF_BRAND;
    boolean searching;
    int last_page = 1;
    String query;
    String PRICECODE;
    String WH;
    final ServerSTKConnection conSTK;

    private TextInputEditText edtWords;
    private Spinner spWH;
    private Spinner spCat0;
    private Spinner spDEPT;
    private Spinner spBrand;
    private GridView listDoc;
    protected final ActivityResultLauncher<Intent> launchActivity;


    /**
     * This method refreshes the data in the grid (listDoc). It loads a
     * specific page of data from the database and updates the adapter accordingly.
     *
     * @param page       The page of data to load in the grid.
     * @param ignore_new Whether to skip the global barcode lookup when nothing is found.
     */
    private void RefreshMethod(final int page, final boolean ignore_new) {
        // The page is recorded even when the call is skipped because a load is still running.
        last_page = page;

        // If we're not in a search state...
        if (!searching) {
            // Initialize four string variables to empty strings.
            DEF_WH = "";
            DEF_DEPT = "";
            DEF_CAT0 = "";
            DEF_BRAND = "";

            // If the selected item in the spinner "spWH" is not null...
            if (spWH.getSelectedItem() != null) {
                // Get the selected item from the spinner and check if it's not null.
                SYSWH wh = (SYSWH) spWH.getSelectedItem();
                if (wh != null && wh.WH != null) {
                    // If it's valid, set the first string variable to the value of the selected item.
                    DEF_WH = wh.WH;
                }
            }

            // If the selected item in the spinner "spDEPT" is not null...
            if (spDEPT.getSelectedItem() != null) {
                // Get the selected item from the spinner and check if it's not null.
                STKDEPT dept = (STKDEPT) spDEPT.getSelectedItem();
                if (dept != null && dept.DEPTCODE != null) {
                    // If it's valid, set the second string variable to the value of the selected item.
                    DEF_DEPT = dept.DEPTCODE;
                }
            }

            // If the selected item in the spinner "spCat0" is not null...
            if (spCat0.getSelectedItem() != null) {
                // Get the selected item from the spinner and check if it's not null.
                STKCategory0 cat = (STKCategory0) spCat0.getSelectedItem();
                if (cat != null && cat.Category0 != null) {
                    // If it's valid, set the third string variable to the value of the selected item.
                    DEF_CAT0 = cat.Category0;
                }
            }

            // If the selected item in the spinner "spBrand" is not null...
            if (spBrand.getSelectedItem() != null) {
                // Get the selected item from the spinner and check if it's not null.
                STKBrand brand = (STKBrand) spBrand.getSelectedItem();
                if (brand != null && brand.BrandID != null) {
                    // If it's valid, set the fourth string variable to the value of the selected item.
                    DEF_BRAND = brand.BrandID;
                }
            }

            Log.e("SEARCH", "PAGE");
            // Show a loading indicator with the text "Loading Records..." using the "curActivity.dlg" object.
            curActivity.dlg.StatusView(true, "Loading Records...");

            // Use an RxJava Observable to perform the search operation in the background.
            Observable.fromCallable(() -> {
                // Mark the search as running and initialize a list to store the search results.
                searching = true;
                List<STKMaster> records = new ArrayList<>();
                try {
                    // Get the necessary values for the search query from the session object.
                    PRICECODE = session.PRICECODE;
                    WH = session.DEFWH;

                    // If PRICECODE is empty, use a default value from the GENESIS object.
                    if (PRICECODE.isEmpty()) {
                        PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                    }

                    // If PRICECODE is still empty, use the default value of "01".
                    if (PRICECODE.isEmpty()) {
                        PRICECODE = "01";
                    }

                    // If WH is empty, use a default value from the GENESIS object.
                    if (WH.isEmpty()) {
                        WH = Utils.Number_Map_String(GENESIS.BR_Param, 1);
                    }

                    // Create a search query map and add the selected values from the spinners to it.
                    HashMap<String, String> sQRY = new HashMap<>();

                    // A warehouse picked in the spinner overrides the session and branch default.
                    // It is passed as WH, not as a query filter.
                    if (DEF_WH != null && !DEF_WH.isEmpty()) {
                        WH = DEF_WH;
                    }
                    if (DEF_DEPT != null && !DEF_DEPT.isEmpty()) {
                        sQRY.put("DEPTCODE", DEF_DEPT);
                    }
                    if (DEF_CAT0!= null && !DEF_CAT0.isEmpty()) {
                        sQRY.put("CATEGORY0", DEF_CAT0);
                    }
                    if (DEF_BRAND!= null && !DEF_BRAND.isEmpty()) {
                        sQRY.put("BrandID", DEF_BRAND);
                    }

                    try {
                        // If a query was provided...
                        if (!query.isEmpty()) {
                            // If the first character of the query matches the prefix in stock parameter 164 (or 165),
                            // extract the code using the start position (parameter 151) and length (parameter 152).
                            if (!Utils.Number_Map_String(GENESIS.STK_Param, 164).isEmpty() && query.substring(0, 1).equalsIgnoreCase(Utils.Number_Map_String(GENESIS.STK_Param, 164))) {
                                // Convert the start position and length values to integers.
                                int _lenfrom = Utils.String2Int(Utils.Number_Map_String(GENESIS.STK_Param, 151));
                                int _lento = Utils.String2Int(Utils.Number_Map_String(GENESIS.STK_Param, 152));
                                // Extracts the code as a 1-based window of _lento characters
                                // starting at position _lenfrom. For example, with _lenfrom=3,
                                // _lento=4 and query "A1234567" (length 8), the test 8 > 6 passes
                                // and substring(2, 6) gives "2345". A query that is not longer
                                // than _lenfrom+_lento-1 gives "", and the query is then kept
                                // unchanged.
                                String _new_query = query.length() > _lenfrom ? (query.length() > (_lenfrom + _lento - 1) ? query.substring((_lenfrom - 1), (_lenfrom + _lento - 1)) : "") : "";
                                if (!_new_query.isEmpty()) {
                                    query = _new_query;
                                }
                            } else if (!Utils.Number_Map_String(GENESIS.STK_Param, 165).isEmpty() && query.substring(0, 1).equalsIgnoreCase(Utils.Number_Map_String(GENESIS.STK_Param, 165))) {
                                // Convert the start position and length values to integers.
                                int _lenfrom = Utils.String2Int(Utils.Number_Map_String(GENESIS.STK_Param, 151));
                                int _lento = Utils.String2Int(Utils.Number_Map_String(GENESIS.STK_Param, 152));
                                String _new_query = query.length() > _lenfrom ? (query.length() > (_lenfrom + _lento - 1) ? query.substring((_lenfrom - 1), (_lenfrom + _lento - 1)) : "") : "";
                                if (!_new_query.isEmpty()) {
                                    query = _new_query;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    String sLocation = "";

                    // Non-ADM users are limited to their session default warehouse. ADM users pass
                    // an empty location.
                    if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                        sLocation = session.DEFWH;
                    }

                    // Call the "searchSTKMasters" method of the "myDB" object to perform the search.
                    records = myDB.searchSTKMasters(true, false, session.CO, session.BRANCH, PRICECODE, sLocation, WH, sQRY, query, new String[0], page, 25);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // Always returns a non-null list, so RxJava delivers it to onNext rather than
                // onError.
                return records;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<STKMaster>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<STKMaster> _recordsDB) {
                    searching = false;
                    curActivity.dlg.StatusView(false, "");
                    try {
                        ShowPagination(page, _recordsDB);

                        // The adapter is rebuilt on every load with the WH resolved in the
                        // background step. The click listener below reads objAdapter at click
                        // time.
                        objAdapter = new GridStockAdapter(true, myDB, curActivity, WH, _recordsDB);
                        listDoc.setAdapter(objAdapter);

                        // When an item in the grid is clicked, call the "DocOptions" method to show quick options.
                        listDoc.setOnItemClickListener((parent, view, position, id) -> {
                            STKMaster curSearch;
                            try {
                                curSearch = objAdapter.getItem(position);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                return;
                            }
                            try {
                                if (curSearch != null) {
                                    // Show the quick options for the selected stock item.
                                    try {
                                        DocOptions(curSearch);
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                } else {
                                    // If no stock item was found, display an error dialog.
                                    curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        });
                        ShowRecords(!_recordsDB.isEmpty());
                        // The search box is cleared after every load, whether or not anything was
                        // found.
                        edtWords.setText("");
                        if (myDB.DBERROR.isEmpty()) {
                            // The global lookup runs only when the DB reported no error, a query
                            // was given, nothing was found, ignore_new is false and the query is
                            // numeric.
                            if (!query.isEmpty() && _recordsDB.isEmpty() && !ignore_new && Utils.isNumber(query)) {
                                CheckGlobal(query);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(myDB.DBERROR);
                        }
                    } catch (Exception e) {
                        // Any UI failure hides the list and shows the exception message.
                        ShowRecords(false);
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // If there was an error while retrieving data, display an error dialog and reset the "searching" flag to false.
                    curActivity.dlg.ErrorDialog(e.getMessage());
                    searching = false;
                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

    /**
     * This method checks global stock information for a given input.
     *
     * @param input A string value representing the input to search for in the global stock database.
     */
    void CheckGlobal(final String input){
        // The input is placed into HTML status text as-is.
        curActivity.dlg.StatusView(true, "Looking For Stock <strong>"+input+"</strong>");
        Observable.fromCallable(() -> {
            STKMaster stk = null;
            try {
                String _skip= GENESIS.API_LICENSE_SKIP;
                // The license skip flag and user code are swapped for the lookup and put back
                // afterwards. "T" is used only when no current user code is set.
                GENESIS.API_LICENSE_SKIP = "Y";

                String _QUSER= GENESIS.CURRENT_USERCODE;
                if(_QUSER.isEmpty()){
                    GENESIS.CURRENT_USERCODE = "T";
                }
                // Uses the PRICECODE resolved by the most recent RefreshMethod run.
                stk = conSTK.SearchStkMaster(input,PRICECODE);
                // Falls back to the GSM source when the stock master has no match. The GSM flag
                // later routes the record to NewStock instead of UpdateStock.
                if(stk == null){
                    stk = conSTK.SearchGSMMaster(input,PRICECODE);
                    stk.GSM = true;
                }

                GENESIS.API_LICENSE_SKIP = _skip;
                GENESIS.CURRENT_USERCODE = _QUSER;

            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // A null result is delivered by RxJava 3 as an error, so onError handles "not found"
            // by opening the new-stock screen.
            return stk;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<STKMaster>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(STKMaster stkMaster) {
                curActivity.dlg.StatusView(false, "");
                try {
                    edtWords.setText("");
                    if(stkMaster == null){
                        QueryStock(input);
                        edtWords.setText("");
                        edtWords.requestFocus();
                    }else{
                        // The found record is tagged with the current profile's company and
                        // branch, and the scanned input becomes its barcode before it is saved or
                        // created.
                        stkMaster.CO = GENESIS.CurrentProfile.CO;
                        stkMaster.BRANCH = GENESIS.CurrentProfile.BRANCH;
                        stkMaster.BARCODE = input;
                        if (stkMaster.GSM) {
                            NewStock(stkMaster);
                        }else{
                            UpdateStock(stkMaster,"STKMST",false);
                        }
                    }
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                curActivity.dlg.StatusView(false, "");
                // Any lookup failure, including no match at all, falls through to entering the
                // stock by hand with the barcode pre-filled.
                QueryStock(input);
                edtWords.setText("");
                edtWords.requestFocus();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * This method opens the new stock screen for the given barcode.
     *
     * @param input The barcode to pass to the new stock screen.
     */
    void QueryStock(String input){
        Intent stk = new Intent(
                curActivity,
                NewStockActivity.class);
        // The barcode is passed as the "BARCODE" extra so the new-stock screen can pre-fill it.
        stk.putExtra("BARCODE", input);
        launchActivity.launch(stk);
    }

    /**
     * This method prompts the user to enter a barcode and looks the input up as stock.
     */
    void PromptBarcode(){
        // Create a new GenesisDialog for collecting barcode input.
        dialog_new = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_new.setContentView(R.layout.dialog_input);

        TextView title = dialog_new.findViewById(R.id.title);
        TextView message = dialog_new.findViewById(R.id.message);
        TextInputLayout vwInput = dialog_new.findViewById(R.id.vwInput);
        final TextInputEditText txtInput = dialog_new.findViewById(R.id.txtInput);


        ImageButton btnClose = dialog_new.findViewById(R.id.btnClose);
        // This listener dismisses the dialog when the Close button is clicked.
        btnClose.setOnClickListener(v -> dialog_new.dismiss());

        Button btnOk = dialog_new.findViewById(R.id.button);
        // Hide the message view.
        {
            message.setVisibility(View.GONE);
        }

        vwInput.setHint("Barcode");

        // Create a click listener for the OK button, which validates the input and closes the dialog.
        btnOk.setOnClickListener(v -> {
            try {
                // A null text throws here and is caught below as an error dialog.
                String barcode = Objects.requireNonNull(txtInput.getText()).toString();
                // An empty barcode keeps the dialog open so the user can retry.
                if (barcode.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Barcode missing!!");
                    return;
                } else {
                    // Close the dialog and look the barcode up.
                    dialog_new.dismiss();
                    CheckGlobal(barcode);
                }
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Set the dialog title.

        title.setText(Utils.fromHtml("Check Barcode"));

        // Set a click listener for the text input, which opens a full keyboard for data entry.
        txtInput.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtInput, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String _code = Utils.Number_Map_String(result, 0);
                        String _msg = Utils.Number_Map_String(result, 1);
                        String _cur = Utils.Number_Map_String(result, 2);
                        // Result slot 0 is the status code, where "0" means success. Slot 2 then
                        // holds the typed text, and otherwise slot 1 holds the message shown.
                        if (_code.equalsIgnoreCase("0")) {
                            txtInput.setText(_cur);
                        } else {
                            curActivity.dlg.ErrorDialog(_msg);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        dialog_new.show();
        // Focus is requested after show() so the input field gets it once the dialog is on screen.
        txtInput.requestFocus();
    }
}
