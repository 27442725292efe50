package za.co.melsania.standalonetill.views.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKKitSales;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.StockViewActivity;
import za.co.melsania.standalonetill.views.selects.SelectSTKQuickScanActivity;
import za.co.melsania.standalonetill.views.stk.SplitCodesActivity;

/**
 * Fragment that shows a per-item options dialog for stock. From it the user can view, add to menu,
 * see transactions, split codes, upload an image, delete, or export the item to the server.
 */
public class StockListFragment extends Fragment {
    stockDB myDB;
    hubDB mDB;
    STKMaster SELECTED_STK;
    private MyAppActivity curActivity;
    private final ServerSTKConnection serverSTKConnection = new ServerSTKConnection();

    /**
     * Page to reload after a delete or export. Starts at the first page.
     */
    int last_page = 1;
    /**
     * Shared launcher for every screen and image intent started from this fragment.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Each database is closed in its own try block, so a failure closing one does not stop the
     * other from closing. Exceptions here are swallowed.
     */
    void CloseAllDB() {
        try {
            // ---Closing the database---
            if (mDB != null) {
                mDB.close();
            }
        } catch (Exception E) {
            E.fillInStackTrace();
        }

        try {
            // ---Closing the database---
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception E) {
            E.fillInStackTrace();
        }

    }

    /**
     * Builds and shows the options dialog for one stock item. Buttons are filtered by the user's
     * stock access rights, and any exception while building it is shown as an error dialog.
     */
    protected void DocOptions(@NonNull STKMaster stkMaster) {
        try {

            // SELECTED_STK is cleared each time the menu opens and is set only by the Upload Image
            // button. It therefore names an item only while an image upload started from this
            // dialog is pending.
            SELECTED_STK = null;
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            // Getting access to the Views of the dialog
            TextView title = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btnView = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btnAddToMenu = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btnTransactions = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btnSplitCodes = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btnTakePhoto = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btnDeleteItem = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);


            // making buttons visible
            btnView.setVisibility(View.VISIBLE);
            btnAddToMenu.setVisibility(View.VISIBLE);
            btnTransactions.setVisibility(View.VISIBLE);
            btnSplitCodes.setVisibility(View.VISIBLE);
            btnTakePhoto.setVisibility(View.VISIBLE);
            btnDeleteItem.setVisibility(View.VISIBLE);

            // setting button text
            btnView.setText(Utils.fromHtml("View"));
            btnAddToMenu.setText(Utils.fromHtml("Add To Menu"));
            btnTransactions.setText(Utils.fromHtml("Transactions"));
            btnSplitCodes.setText(Utils.fromHtml("Split Codes"));
            btnTakePhoto.setText(Utils.fromHtml("Upload Image"));
            btnDeleteItem.setText(Utils.fromHtml("Delete"));


            //Check for permissions
            if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 38).equalsIgnoreCase("Y")) {
                // These GONE calls must run after the VISIBLE calls above, or the permission check
                // would be undone.
                btnView.setVisibility(View.GONE);
                btnAddToMenu.setVisibility(View.GONE);
                btnTakePhoto.setVisibility(View.GONE);
            }
            if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 64).equalsIgnoreCase("Y")) {
                btnDeleteItem.setVisibility(View.GONE);
            }

            // Drawables
            btnView.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btnAddToMenu.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.add_50), null, null);
            btnTransactions.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.transaction), null, null);
            btnDeleteItem.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.delete_50), null, null);
            btnTakePhoto.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.camera), null, null);
            btnSplitCodes.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);

            // Setting on click listeners Events
            btnView.setOnClickListener(v -> {
                Intent intent =
                        new Intent(curActivity, StockViewActivity.class);
                intent.putExtra("STKMASTER", stkMaster);
                launchActivity.launch(intent);
                dialog.dismiss();

            });
            btnAddToMenu.setOnClickListener(v -> {

                Intent intent =
                        new Intent(curActivity, SelectSTKQuickScanActivity.class);
                intent.putExtra("STKMASTER", stkMaster);
                launchActivity.launch(intent);
                dialog.dismiss();

            });
            btnTransactions.setOnClickListener(v -> {

                Intent intent =
                        new Intent(curActivity, STKTransactionsActivity.class);
                intent.putExtra("STKMASTER", stkMaster);
                launchActivity.launch(intent);
                dialog.dismiss();

            });
            btnSplitCodes.setOnClickListener(v -> {

                Intent intent =
                        new Intent(curActivity, SplitCodesActivity.class);
                intent.putExtra("STKMASTER", stkMaster);
                launchActivity.launch(intent);
                dialog.dismiss();

            });
            btnDeleteItem.setOnClickListener(v -> {
                try {

                    // Deletion is offered only when the item has no transactions for its company,
                    // branch, stock code and link code.
                    if (myDB.Total_STKTxan(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE) == 0) {

                        final GenesisDialog deleteQuery = new GenesisDialog(curActivity, Gravity.CENTER);
                        deleteQuery.setContentView(R.layout.dialog_query);
                        // Delete dialog items
                        final TextView dialog_renameTitle = deleteQuery.findViewById(R.id.title);
                        final TextView dialog_renameStatement = deleteQuery.findViewById(R.id.message);
                        final ImageButton dialog_renameClose = deleteQuery.findViewById(R.id.btnClose);
                        final Button btnYes = deleteQuery.findViewById(R.id.btnYes);
                        final Button btnNo = deleteQuery.findViewById(R.id.btnNo);
                        // Set up the buttons

                        dialog_renameClose.setOnClickListener(v2 -> deleteQuery.dismiss());

                        btnNo.setOnClickListener(v2 -> deleteQuery.dismiss());

                        btnYes.setOnClickListener(v21 -> {
                            try {

                                // if delete item is successful add a trigger to update to server
                                if (myDB.deleteSTKMaster(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE)) {
                                    mDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKMST", "DELETE", "", "", stkMaster.STOCKCODE, stkMaster.LINKCODE, "", "", "");
                                }
                                // The list is reloaded on the last page shown. If the reload
                                // throws, both dialogs stay open and the error appears as a toast.
                                RefreshMethod(last_page, true);

                                // -- close dialogs
                                dialog.dismiss();
                                deleteQuery.dismiss();

                            } catch (Exception E) {
                                Toast.makeText(curActivity, "Button Close: " + E.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        });


                        btnNo.setText(za.co.melsania.standalonetill.R.string.no);
                        btnYes.setText(za.co.melsania.standalonetill.R.string.yes);
                        dialog_renameTitle.setText(Utils.fromHtml("Delete"));
                        dialog_renameStatement.setText(Utils.fromHtml("Are you sure you want to delete Stock <b>" + stkMaster.STOCKCODE + " - " + stkMaster.DESCRIPTION1 + "</b>?"));
                        // show dialog
                        deleteQuery.show();

                    } else {
                        curActivity.dlg.ErrorDialog("Sorry, You can not delete item with transactions!");
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            btnTakePhoto.setOnClickListener(view -> {
                try {
                    SELECTED_STK = stkMaster;
                    TakePic();
                } catch (Exception e) {
                    e.fillInStackTrace();
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // Setting Dialog text
            title.setText(Utils.fromHtml("<b>Stock: " + stkMaster.DESCRIPTION1 + "</b>"));

            // long press on the title exports the stock item to the server
            title.setOnLongClickListener(v -> {

                try {

                    // The busy status is closed again in onNext before the result is read.
                    curActivity.dlg.StatusView(true, "Exporting to server...");
                    Observable.fromCallable(() -> {


                        SparseArray<String> resp = new SparseArray<>();

                        // The reply uses the same shape as the server response: key 0 holds the
                        // status code and key 1 the message. Without a registered profile nothing
                        // is read from the database or sent.
                        if (GENESIS.CurrentProfile == null) {
                            resp.put(0, "E-0006");
                            resp.put(1, "Sorry, App is Not Registered!");
                            return resp;
                        }


                        try {

                            // dayNo and period stay 0 if date formatting fails, and those zeros
                            // are then passed to the kit sales and daily stats searches.
                            int dayNo = 0, period = 0;
                            // get day no and period
                            try {
                                dayNo = Utils.String2Int(GENESIS.dayNoFormat.format(new Date()));
                                period = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                            } catch (Exception E) {
                                E.fillInStackTrace();
                            }

                            //pack up STK details & export to server
                            List<STKBalance> stkBalances = myDB.getSTKBalances(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE);
                            // check if balance exist for default warehouse
                            // if not then calc balances for default wh
                            if (stkBalances.isEmpty()) {
                                stkBalances.add(myDB.CalcSTKBalance(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.DEFAULTWH));
                            }
                            // Kit sales and daily stats are limited to the current period and day
                            // number. The kit master search has no period filter.
                            List<STKKitSales> stkKitSales = myDB.searchSTKKitSales(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, period, dayNo, "", 0, 0);
                            List<STKDailyStats> stkDailyStats = myDB.searchSTKDailyStats(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, period, dayNo, "", 0, 0);
                            List<STKKitMaster> stkKitMasters = myDB.searchSTKKitMaster(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, "", 0, 0);

                            // Prices, barcodes, alternate codes and suppliers are keyed by
                            // LINKCODE as well as STOCKCODE. Balances and kit data are keyed by
                            // STOCKCODE only.
                            List<STKPrice> stkPrices = myDB.getSTKPrices(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE);
                            List<STKAltBarcode> stkBarcodes = myDB.getSTKAltBarcodes(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE);
                            List<STKAltStockCode> stkSuppCodes = myDB.getSTKAltStockCodes(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE);
                            List<STKAltSuppliers> stkSupps = myDB.getSTKAltSuppliers(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE);

                            // Only the status (key 0) and message (key 1) of this reply are read
                            // below: "0" means success, an empty status is shown as an error, and
                            // any other status is shown as an error with the server's message.
                            resp = serverSTKConnection.UpdateStkMaster(stkMaster.CO, stkMaster.BRANCH, stkMaster, stkPrices, stkSupps, stkBarcodes, stkSuppCodes, stkBalances, stkKitSales, stkDailyStats, stkKitMasters);

                            return resp;
                        } catch (Exception E) {
                            E.fillInStackTrace();
                            resp.put(0, "E-0006");
                            resp.put(1, E.getMessage());
                            resp.put(2, "");
                            return resp;
                        }


                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> result) {

                                    try {

                                        // Close status
                                        curActivity.dlg.StatusView(false, "");

                                        // get status code
                                        final String status = Utils.Number_Map_String(result, 0);
                                        final String message = Utils.Number_Map_String(result, 1);

                                        // if status code is empty
                                        if (status.isEmpty()) {
                                            // show error dialog
                                            curActivity.dlg.ErrorDialog(message);
                                            return;
                                        }


                                        // Check if status code is 0 = SUCCESS
                                        if (status.equalsIgnoreCase("0")) {

                                            // The list is refreshed whether the success dialog
                                            // closes normally or reports an error.
                                            curActivity.dlg.SuccessDialog(message, new DialogUtils.DialogListenerCallback() {
                                                @Override
                                                public void onClose() {

                                                    RefreshMethod(last_page, true);
                                                }

                                                @Override
                                                public void onError(Throwable E) {
                                                    RefreshMethod(last_page, true);
                                                }
                                            });


                                        } else {
                                            curActivity.dlg.ErrorDialog(message);
                                        }
                                    } catch (Exception E) {

                                        curActivity.dlg.ErrorDialog(E.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable throwable) {

                                    curActivity.dlg.ErrorDialog(throwable.getMessage());

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                } catch (Exception E) {
                    curActivity.dlg.ErrorDialog(E.getMessage());
                }


                // Returning false leaves the long press unconsumed.
                return false;
            });
            dialog.show();
        } catch (Exception E) {
            curActivity.dlg.ErrorDialog(E.getMessage());

        }
    }

    /**
     * Lets the user either capture a new photo or pick an existing image for the item saved in
     * SELECTED_STK.
     */
    private void TakePic() {

        final GenesisDialog mediaUpload = new GenesisDialog(curActivity, Gravity.CENTER);
        mediaUpload.setContentView(za.co.melsania.standalonetill.R.layout.dialog_browser_options);

        ImageButton btnClose = mediaUpload.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        TextView title = mediaUpload.findViewById(za.co.melsania.standalonetill.R.id.title);
        Button btnSelect = mediaUpload.findViewById(za.co.melsania.standalonetill.R.id.btnSelect);
        Button btnCapture = mediaUpload.findViewById(za.co.melsania.standalonetill.R.id.btnCapture);

        // setting Dialog Text
        title.setText("Take Photo");

        btnClose.setOnClickListener(view -> mediaUpload.dismiss());
        btnCapture.setOnClickListener(view -> {
            // The chooser is dismissed before the camera or picker starts, so it is not left
            // behind the launched screen.
            mediaUpload.dismiss();
            try {
                StartCamera();

            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
                e.fillInStackTrace();
            }
        });
        btnSelect.setOnClickListener(arg0 -> {

            mediaUpload.dismiss();
            try {
                // setAction replaces the image-capture action, so this intent opens a content
                // picker filtered to openable images.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                launchActivity.launch(intent);
            } catch (Exception E) {
                curActivity.dlg.ErrorDialog(E.getMessage());
            }
        });
        mediaUpload.show();
    }

}
