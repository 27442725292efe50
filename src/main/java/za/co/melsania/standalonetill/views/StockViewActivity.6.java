package za.co.melsania.standalonetill.views;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.genesissystems.model.STKCategory2;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKSUBDEPT;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spCRDMasterAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKBrandsAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKCategory0Adapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKCategory1Adapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKCategory2Adapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKDEPTAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKSUBDEPTAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spVATadapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class StockViewActivity extends MyAppActivity {
    private STKMaster STOCK;

    GenesisDialog dialog_;

    private MyAppActivity curActivity = null;

    hubDB myDB;
    accountDB ACCDB;
    stockDB stockDB;
    private LOCAL_SESSION session;

    /**
     * Opens the stock edit dialog for STOCK. Fields are filled from the record, and values are
     * written back to STOCK only when the save button is pressed. The close button discards all
     * edits.
     */
    void actEditDetails()
    {
        // Runs before the dialog is built so that an open action menu is not left over the dialog.
        this.CloseActions();
        // The dialog is created once and reused. setContentView below inflates new views on every
        // call, so every listener in this method is bound again each time.
        if (dialog_ == null) {
            dialog_ = new GenesisDialog(curActivity, 48, -1, -1);
        }
        dialog_.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_stock);
        TextView title = dialog_.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtBarcode = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtBarcode);
        TextInputEditText txtDesc = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtDesc);
        TextInputEditText txtVariant = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtVariant);
        TextInputEditText txtPackSize = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtPackSize);
        TextInputEditText txtUnits = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtUnits);
        TextInputEditText txtWeight = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtWeight);
        TextInputEditText txtMinQty = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtMinQty);
        TextInputEditText txtMaxQty = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtMaxQty);
        TextInputEditText txtQuantityDecimal = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtQuantityDecimal);
        TextInputEditText txtCostDecimal = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtCostDecimal);
        TextInputEditText txtSellDecimal = dialog_.findViewById(za.co.melsania.standalonetill.R.id.txtSellDecimal);
        Spinner spStatus = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spStatus);
        Spinner spVAT = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spVAT);
        Spinner spDepartment = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spDepartment);
        Spinner spSubDepartment = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spSubDepartment);
        Spinner spCategory0 = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spCategory0);
        Spinner spCategory1 = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spCategory1);
        Spinner spCategory2 = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spCategory2);
        Spinner spBrand = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spBrand);
        Spinner spSupplier = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spSupplier);
        Spinner spScaleType = dialog_.findViewById(za.co.melsania.standalonetill.R.id.spScaleType);
        Spinner spDefWH = dialog_.findViewById(R.id.spDefWH);
        View vwScaleType = dialog_.findViewById(za.co.melsania.standalonetill.R.id.vwScaleType);
        Switch swtScaleItem = dialog_.findViewById(za.co.melsania.standalonetill.R.id.swtScaleItem);
        Switch swtNegativeQty = dialog_.findViewById(za.co.melsania.standalonetill.R.id.swtNegativeQty);

        ImageButton btnClose = dialog_.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        // Dismisses without touching STOCK, because all field writes happen in the save handler.
        btnClose.setOnClickListener(view -> dialog_.dismiss());

        List<SYSWH> spSysWH = new ArrayList<>();
        // When setting 948 is "Y", a user outside group "ADM" sees only their session default
        // warehouse. Admins, and everyone when the setting is off, get every warehouse of the
        // current company and branch plus an "All" entry with an empty code.
        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
            if (!session.USERGROUP.equalsIgnoreCase("ADM"))
                spSysWH.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
            else {
                spSysWH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                // This "All" entry carries an empty WH. Choosing it on save writes an empty
                // DEFAULTWH, because the warehouse is not guarded against empty like the other
                // pickers.
                spSysWH.add(0, new SYSWH("", "All"));
            }
        else {
            spSysWH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            spSysWH.add(0, new SYSWH("", "All"));
        }

        spDefWH.setAdapter(new SpSysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, spSysWH));
        // The stock's own default warehouse is added if it is not already listed, so that it can
        // be selected. contains and indexOf depend on SYSWH equality.
        SYSWH sel = new SYSWH(STOCK.DEFAULTWH, STOCK.DEFAULTWH);
        if (!spSysWH.contains(sel)) {
            spSysWH.add(sel);
        }
        spDefWH.setSelection(spSysWH.indexOf(sel));

        txtBarcode.setOnClickListener(v -> {
            try {
                // The full keyboard reports through the callback. Key 0 is the error number, where
                // "0" means success, key 1 is the message and key 2 is the entered text. The same
                // protocol is used by every keyboard callback in this dialog.
                Utils.OpenFullKeyboard(curActivity, txtBarcode,
                        true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtBarcode.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtDesc.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtDesc,
                        true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtDesc.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtVariant.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtVariant,
                        true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtVariant.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });


        txtPackSize.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtPackSize,
                        true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtPackSize.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtUnits.setOnClickListener(v -> {
            try {
                // requireNonNull makes a missing hint or text throw a NullPointerException. The
                // catch below then shows it as an error dialog instead of opening the keyboard.
                // This applies to every number field.
                Utils.OpenNumberKeyboard(curActivity, 10,
                        Objects.requireNonNull(txtUnits.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtUnits.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtUnits.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtWeight.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtWeight.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtWeight.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtWeight.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtMinQty.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtMinQty.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtMinQty.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtMinQty.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtMaxQty.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtMaxQty.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtMaxQty.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtMaxQty.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtQuantityDecimal.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtQuantityDecimal.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtQuantityDecimal.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtQuantityDecimal.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtCostDecimal.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtCostDecimal.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtCostDecimal.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtCostDecimal.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtSellDecimal.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18,
                        Objects.requireNonNull(txtSellDecimal.getHint()).toString(), true,
                        Utils.String2Float(Objects.requireNonNull(txtSellDecimal.getText()).toString()),
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String errorNo = Utils.Number_Map_String(result, 0);
                                String errorMsg = Utils.Number_Map_String(result, 1);
                                String result_ = Utils.Number_Map_String(result, 2);

                                if (!errorNo.equalsIgnoreCase("0")) {
                                    curActivity.dlg.ErrorDialog(errorMsg);
                                    return;
                                }
                                txtSellDecimal.setText(result_);
                            }

                            @Override
                            public void onActionError(Throwable errorMsg) {
                                curActivity.dlg.ErrorDialog(errorMsg.getMessage());
                            }
                        });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        Button button = dialog_.findViewById(za.co.melsania.standalonetill.R.id.button);

        txtBarcode.setText(STOCK.BARCODE);
        txtDesc.setText(STOCK.DESCRIPTION1);
        txtVariant.setText(STOCK.VARIANT);
        txtPackSize.setText(STOCK.PACKSIZE);
        // UNITS uses formatDecimal while the weight, quantity and decimal-place fields use
        // formatWeight. On save the decimal-place fields and UNITS are read back with String2Int,
        // so the shown text must stay parseable by it.
        txtUnits.setText(Utils.formatDecimal(STOCK.UNITS));
        txtWeight.setText(Utils.formatWeight(STOCK.WEIGHT));
        txtMinQty.setText(Utils.formatWeight(STOCK.MinQty));
        txtMaxQty.setText(Utils.formatWeight(STOCK.MaxQty));
        txtQuantityDecimal.setText(Utils.formatWeight(STOCK.QTYDECIMAL));
        txtCostDecimal.setText(Utils.formatWeight(STOCK.COSTDECIMAL));
        txtSellDecimal.setText(Utils.formatWeight(STOCK.SELLDECIMAL));


        // Attached before setChecked below so that a scale item shows the scale-type row.
        // setChecked only notifies on an actual change, so for a non-scale item the row keeps the
        // visibility the layout gives it.
        swtScaleItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                vwScaleType.setVisibility(View.VISIBLE);
            else
                vwScaleType.setVisibility(View.GONE);
        });

        // NegativeQty, SCALEITEM, SCALETYPE and STATUS must be non-null. equalsIgnoreCase and a
        // switch on a null string throw here, before the dialog is shown.
        swtNegativeQty.setChecked(STOCK.NegativeQty.equalsIgnoreCase("Y"));

        swtScaleItem.setChecked(STOCK.SCALEITEM.equalsIgnoreCase("Y"));
        // Maps the stored scale code to its spinner position, so these positions must follow the
        // order of the spScaleType entries. "N" and any unknown code select position 0. On save
        // the code is taken back from the selected entry's text via StripCode.
        switch (STOCK.SCALETYPE) {
            case "Q":
                spScaleType.setSelection(2);
                break;
            case "R":
                spScaleType.setSelection(3);
                break;
            case "P":
                spScaleType.setSelection(1);
                break;
            case "S":
                spScaleType.setSelection(5);
                break;
            case "W":
                spScaleType.setSelection(4);
                break;
            case "V":
                spScaleType.setSelection(6);
                break;
            case "U":
                spScaleType.setSelection(7);
                break;
            case "N":
            default:
                spScaleType.setSelection(0);
                break;
        }

        // "X" selects the second status entry and every other status selects the first.
        if (STOCK.STATUS.equalsIgnoreCase("X")) spStatus.setSelection(1);
        else spStatus.setSelection(0);

        // Only tax records matching the codes Z, S and C are offered.
        List<SysTax> allVat = myDB.getSysTAXes(new String[]{"Z", "S", "C"});

        // A blank tax at position 0 acts as "no choice". Saving with it selected leaves VATCODE
        // unchanged.
        allVat.add(0, new SysTax(""));

        spVATadapter adapter = new spVATadapter(curActivity, R.layout.combo_item, R.id.txtTitle, allVat);
        spVAT.setAdapter(adapter);
        // Unlike the other pickers, a VATCODE that is not in the list is not appended, so indexOf
        // can return -1 here.
        spVAT.setSelection(allVat.indexOf(new SysTax(STOCK.VATCODE)));

        List<CRDMaster> allSuppliers = ACCDB.searchCRDMasters(false, GENESIS.CurrentProfile.CO,
                GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{},
                Utils.String2Int(GENESIS.APFormat.format(new Date())), "", 0, 0);


        // A blank supplier goes first. A stored supplier missing from the search result is
        // appended so the current value can still be selected. An empty SUPPLIER is never
        // appended.
        allSuppliers.add(0, new CRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, ""));
        int idx = allSuppliers.indexOf(new CRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, STOCK.SUPPLIER));
        if (idx < 0 && !STOCK.SUPPLIER.isEmpty()) {
            allSuppliers.add(new CRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, STOCK.SUPPLIER));
            idx = allSuppliers.indexOf(new CRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, STOCK.SUPPLIER));
        }
        spCRDMasterAdapter adapter2 = new spCRDMasterAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, allSuppliers);

        spSupplier.setAdapter(adapter2);
        spSupplier.setSelection(idx);


        // Departments, categories and brands follow the same pattern as suppliers: blank entry
        // first, then the stored code appended when it is absent and non-empty.
        List<STKDEPT> allDEPTs = stockDB.searchSTKDEPT(GENESIS.CurrentProfile.CO, "", 0, 0);
        allDEPTs.add(0, new STKDEPT(GENESIS.CurrentProfile.CO, ""));
        idx = allDEPTs.indexOf(new STKDEPT(GENESIS.CurrentProfile.CO, STOCK.DEPTCODE));
        if (idx < 0 && !STOCK.DEPTCODE.isEmpty()) {
            allDEPTs.add(new STKDEPT(GENESIS.CurrentProfile.CO, STOCK.DEPTCODE));
            idx = allDEPTs.indexOf(new STKDEPT(GENESIS.CurrentProfile.CO, STOCK.DEPTCODE));
        }

        spSTKDEPTAdapter spDEPTAdapter = new spSTKDEPTAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, allDEPTs);

        spDepartment.setAdapter(spDEPTAdapter);
        // The listener is registered before setSelection below, so the initial selection fires it
        // and loads the sub-departments for the stock's department. Reordering these lines leaves
        // the sub-department spinner empty.
        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                try {
                    STKDEPT selectedDEPT = (STKDEPT) spDepartment.getSelectedItem();
                    if (selectedDEPT != null) {
                        List<STKSUBDEPT> allSUBDEPTs = stockDB.searchSTKSUBDEPT(GENESIS.CurrentProfile.CO,
                                selectedDEPT.DEPTCODE, "", 0, 0);
                        allSUBDEPTs.add(0, new STKSUBDEPT(GENESIS.CurrentProfile.CO, selectedDEPT.DEPTCODE, ""));
                        // This idx is local and shadows the outer one. The stock's stored SUBDEPT
                        // is looked up under whichever department is selected, so after a
                        // department change it is appended to that department's list too.
                        int idx = allSUBDEPTs.indexOf(new STKSUBDEPT(GENESIS.CurrentProfile.CO, selectedDEPT.DEPTCODE, STOCK.SUBDEPT));
                        if (idx < 0 && !STOCK.SUBDEPT.isEmpty()) {
                            allSUBDEPTs.add(new STKSUBDEPT(GENESIS.CurrentProfile.CO, selectedDEPT.DEPTCODE, STOCK.SUBDEPT));
                            idx = allSUBDEPTs.indexOf(new STKSUBDEPT(GENESIS.CurrentProfile.CO, selectedDEPT.DEPTCODE, STOCK.SUBDEPT));
                        }

                        spSTKSUBDEPTAdapter spSUBDEPTAdapter = new spSTKSUBDEPTAdapter(curActivity, R.layout.combo_item,
                                R.id.txtTitle, allSUBDEPTs);
                        spSubDepartment.setAdapter(spSUBDEPTAdapter);
                        spSubDepartment.setSelection(idx);
                    }
                }
                catch (Exception ex)
                {
                    // The exception is otherwise dropped, so a failed lookup leaves the child
                    // spinner with its previous adapter.
                    ex.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // idx still holds the department position computed above, since the listener's idx is a
        // separate variable.
        spDepartment.setSelection(idx);

        List<STKCategory0> allC0s = stockDB.searchSTKCategory0(GENESIS.CurrentProfile.CO, "", 0, 0);
        allC0s.add(0, new STKCategory0(GENESIS.CurrentProfile.CO, ""));
        idx = allC0s.indexOf(new STKCategory0(GENESIS.CurrentProfile.CO, STOCK.CATEGORY0));
        if (idx < 0 && !STOCK.CATEGORY0.isEmpty()) {
            allC0s.add(new STKCategory0(GENESIS.CurrentProfile.CO, STOCK.CATEGORY0));
            idx = allC0s.indexOf(new STKCategory0(GENESIS.CurrentProfile.CO, STOCK.CATEGORY0));
        }
        spSTKCategory0Adapter adapter3 = new spSTKCategory0Adapter(curActivity, R.layout.combo_item, R.id.txtTitle, allC0s);

        spCategory0.setAdapter(adapter3);
        // Category0 drives Category1, which drives Category2. Both listeners must be in place
        // before spCategory0.setSelection below so the whole chain loads from the initial
        // selection.
        spCategory0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                try {
                    STKCategory0 selectedC0 = (STKCategory0) spCategory0.getSelectedItem();
                    if (selectedC0 != null) {
                        List<STKCategory1> allC1s = stockDB.searchSTKCategory1(GENESIS.CurrentProfile.CO,
                                selectedC0.Category0, "", 0, 0);
                        allC1s.add(0, new STKCategory1(GENESIS.CurrentProfile.CO, selectedC0.Category0, ""));
                        int idx = allC1s.indexOf(new STKCategory1(GENESIS.CurrentProfile.CO, selectedC0.Category0, STOCK.CATEGORY1));
                        if (idx < 0 && !STOCK.CATEGORY1.isEmpty()) {
                            allC1s.add(new STKCategory1(GENESIS.CurrentProfile.CO, selectedC0.Category0, STOCK.CATEGORY1));
                            idx = allC1s.indexOf(new STKCategory1(GENESIS.CurrentProfile.CO, selectedC0.Category0, STOCK.CATEGORY1));
                        }

                        spSTKCategory1Adapter adapter4 = new spSTKCategory1Adapter(curActivity, R.layout.combo_item,
                                R.id.txtTitle, allC1s);
                        spCategory1.setAdapter(adapter4);
                        // Setting the adapter and selection here makes spCategory1's own listener
                        // fire and reload Category2.
                        spCategory1.setSelection(idx);
                    }
                }
                catch (Exception ex)
                {
                    ex.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spCategory1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                try {
                    STKCategory1 selectedC1 = (STKCategory1) spCategory1.getSelectedItem();
                    if (selectedC1 != null) {
                        // Category2 is searched by company and Category1 only; Category0 is not
                        // passed.
                        List<STKCategory2> allC2s = stockDB.searchSTKCategory2(GENESIS.CurrentProfile.CO,
                                selectedC1.Category1, "", 0, 0);
                        allC2s.add(0, new STKCategory2(GENESIS.CurrentProfile.CO, selectedC1.Category1, ""));
                        int idx2 = allC2s.indexOf(new STKCategory2(GENESIS.CurrentProfile.CO, selectedC1.Category1, STOCK.CATEGORY2));
                        if (idx2 < 0 && !STOCK.CATEGORY2.isEmpty()) {
                            allC2s.add(new STKCategory2(GENESIS.CurrentProfile.CO, selectedC1.Category1, STOCK.CATEGORY2));
                            idx2 = allC2s.indexOf(new STKCategory2(GENESIS.CurrentProfile.CO, selectedC1.Category1, STOCK.CATEGORY2));
                        }
                        spSTKCategory2Adapter adapter5 = new spSTKCategory2Adapter(curActivity, R.layout.combo_item,
                                R.id.txtTitle, allC2s);
                        spCategory2.setAdapter(adapter5);
                        spCategory2.setSelection(idx2);
                    }
                }
                catch (Exception ex)
                {
                    ex.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // idx here is the Category0 position from above. Nothing between that lookup and this line
        // may reassign idx.
        spCategory0.setSelection(idx);

        List<STKBrand> allBrands = stockDB.searchSTKBrands(GENESIS.CurrentProfile.CO, "", 0, 0);
        allBrands.add(0, new STKBrand(GENESIS.CurrentProfile.CO, ""));

        idx = allBrands.indexOf(new STKBrand(GENESIS.CurrentProfile.CO, STOCK.BRANDID));
        if (idx < 0 && !STOCK.BRANDID.isEmpty()) {
            allBrands.add(new STKBrand(GENESIS.CurrentProfile.CO, STOCK.BRANDID));
            idx = allBrands.indexOf(new STKBrand(GENESIS.CurrentProfile.CO, STOCK.BRANDID));
        }
        spSTKBrandsAdapter adapter6 = new spSTKBrandsAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, allBrands);

        spBrand.setAdapter(adapter6);
        spBrand.setSelection(idx);

        button.setOnClickListener(v -> {
            try {

                // The scale type code is stripped from the spinner text and forced to "N" whenever
                // the item is not a scale item.
                String scaleType = Utils.StripCode(spScaleType.getSelectedItem().toString());
                boolean scaleItem = swtScaleItem.isChecked();
                if (!scaleItem) scaleType = "N";

                // For every picker below, a null selection or the blank entry keeps the stored
                // code. The blank choice never clears a department, category, brand, supplier or
                // VAT code.
                STKDEPT selectedDEPT = (STKDEPT) spDepartment.getSelectedItem();

                if (selectedDEPT != null) {
                    if (!selectedDEPT.DEPTCODE.isEmpty())
                        STOCK.DEPTCODE = selectedDEPT.DEPTCODE;
                }

                STKSUBDEPT selectedSUBDEPT = (STKSUBDEPT) spSubDepartment.getSelectedItem();

                if (selectedSUBDEPT != null) {
                    if (!selectedSUBDEPT.SUBDEPT.isEmpty())
                        STOCK.SUBDEPT = selectedSUBDEPT.SUBDEPT;

                }

                STKCategory0 selectedC0 = (STKCategory0) spCategory0.getSelectedItem();

                if (selectedC0 != null) {
                    if (!selectedC0.Category0.isEmpty())
                        STOCK.CATEGORY0 = selectedC0.Category0;

                }

                STKCategory1 selectedC1 = (STKCategory1) spCategory1.getSelectedItem();

                if (selectedC1 != null) {
                    if (!selectedC1.Category1.isEmpty())
                        STOCK.CATEGORY1 = selectedC1.Category1;

                }

                STKCategory2 selectedC2 = (STKCategory2) spCategory2.getSelectedItem();

                if (selectedC2 != null) {
                    if (!selectedC2.Category2.isEmpty())
                        STOCK.CATEGORY2 = selectedC2.Category2;

                }

                STKBrand selectedBrand = (STKBrand) spBrand.getSelectedItem();

                if (selectedBrand != null) {
                    if (!selectedBrand.BrandID.isEmpty())
                        STOCK.BRANDID = selectedBrand.BrandID;

                }

                CRDMaster selectedSUPPLIER = (CRDMaster) spSupplier.getSelectedItem();

                if (selectedSUPPLIER != null) {
                    if (!selectedSUPPLIER.Account.isEmpty())
                        STOCK.SUPPLIER = selectedSUPPLIER.Account;

                }

                SysTax selectedVAT = (SysTax) spVAT.getSelectedItem();

                if (selectedVAT != null) {
                    if (!selectedVAT.taxCode.isEmpty())
                        STOCK.VATCODE = selectedVAT.taxCode;

                }
                // An empty stripped status falls back to "A".
                STOCK.STATUS = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                if (STOCK.STATUS.isEmpty()) STOCK.STATUS = "A";
                STOCK.BARCODE = Objects.requireNonNull(txtBarcode.getText()).toString();
                STOCK.DESCRIPTION1 = Objects.requireNonNull(txtDesc.getText()).toString();
                STOCK.VARIANT = Objects.requireNonNull(txtVariant.getText()).toString();
                STOCK.PACKSIZE = Objects.requireNonNull(txtPackSize.getText()).toString();
                // UNITS and the three decimal-place fields go through String2Int, while weight and
                // min/max quantities go through String2Float.
                STOCK.UNITS = Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());
                STOCK.WEIGHT = Utils.String2Float(Objects.requireNonNull(txtWeight.getText()).toString());
                STOCK.MinQty = Utils.String2Float((Objects.requireNonNull(txtMinQty.getText()).toString()));
                STOCK.MaxQty = Utils.String2Float((Objects.requireNonNull(txtMaxQty.getText()).toString()));
                STOCK.SELLDECIMAL = Utils.String2Int(Objects.requireNonNull(txtSellDecimal.getText()).toString());
                STOCK.COSTDECIMAL = Utils.String2Int(Objects.requireNonNull(txtCostDecimal.getText()).toString());
                STOCK.QTYDECIMAL = Utils.String2Int(Objects.requireNonNull(txtQuantityDecimal.getText()).toString());
                STOCK.SCALEITEM = swtScaleItem.isChecked() ? "Y" : "N";
                STOCK.NegativeQty = swtNegativeQty.isChecked() ? "Y" : "N";
                STOCK.SCALETYPE = scaleType;
                // Units of 0 or less become 1. For example, an entry of -3 is saved as 1.
                if (STOCK.UNITS <= 0) STOCK.UNITS = 1;
                // Sell decimals have a floor of 2: 0 or 1 are saved as 2, and 3 stays 3. Cost and
                // quantity decimals get no such floor.
                if (STOCK.SELLDECIMAL <= 2) STOCK.SELLDECIMAL = 2;

                // An empty pack size is saved as "EACH".
                if (STOCK.PACKSIZE.isEmpty()) STOCK.PACKSIZE = "EACH";

                // This check runs after STOCK has already been given the edited values. Returning
                // here leaves those values in the in-memory record even though nothing is saved.
                if (STOCK.DESCRIPTION1.isEmpty()) {
                    dlg.ErrorDialog("Whoops, Description Is Required!");
                    return;
                }

                // Only a non-null selection changes DEFAULTWH. An empty WH from the "All" entry is
                // written as is.
                if(null!=spDefWH.getSelectedItem()) {
                    SYSWH selWH = (SYSWH) spDefWH.getSelectedItem();
                    if (selWH != null) {
                        STOCK.DEFAULTWH = selWH.WH;
                    }
                }

                // The app trigger, quick menu update, server work and page refresh happen only
                // after updateSTKMaster reports success. On failure the dialog stays open with the
                // edited values.
                if (!stockDB.updateSTKMaster(STOCK)) {
                    dlg.ErrorDialog("Whoops, failed to save stock!");
                } else {
                    // The trigger records an UPDATE of STKMST keyed by STOCKCODE and LINKCODE,
                    // with the description and the two prices as text.
                    myDB.createAppTrigger(STOCK.CO, STOCK.BRANCH, "STKMST", "UPDATE", "STKMST", "", STOCK.STOCKCODE, STOCK.LINKCODE, STOCK.DESCRIPTION1, String.valueOf(STOCK.DEFAULT_INCL), String.valueOf(STOCK.LastCostIncl));
                    dialog_.dismiss();
                    stockDB.updateQuickMenuStocks(STOCK);
                    // The work name includes CURRENT_APPID, so each app id gets its own named job.
                    Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                    // Reloads the page so it shows the saved record.
                    SetupPage();
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });

        title.setText(Utils.fromHtml("Edit Details:"));
        // Clears the status view before the dialog is shown.
        dlg.StatusView(false, "");
        dialog_.show();
    }
}
