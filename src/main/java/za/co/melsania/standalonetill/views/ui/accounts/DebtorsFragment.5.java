package za.co.melsania.standalonetill.views.ui.accounts;

import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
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
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.views.MapActivity;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpSaleRepsAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.spDEBAreaAdapter;

/**
 * This fragment lists debtors and opens a dialog to add one or edit one, then saves it off the
 * main thread.
 */
public class DebtorsFragment extends Fragment {
    private MyAppActivity curActivity;
    /**
     * A null template means no cap on the number of debtors.
     */
    TemplateStore mTEMPLATE;
    /**
     * Debtor records are counted, checked for duplicate numbers and saved through this database.
     */
    accountDB myDB;
    /**
     * Areas, reps, document numbers and change triggers come from this database.
     */
    hubDB mDB;
    /**
     * Empty means the user picks any rep of the branch; otherwise the dialog offers only this rep
     * code.
     */
    String SALE_REP;
    private Spinner spArea, spSalesRep;
    private TextInputEditText txtDEBLatitude;
    private TextInputEditText txtDEBLongitude;
    /**
     * After a successful save, the list is reloaded at this page.
     */
    int last_page = 1;
    /**
     * The map picker for a debtor's position is started through this launcher.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Shows the dialog that edits the given debtor, or creates a new one when OBJ is null.
     */
    void EditItem(final DEBMaster OBJ) {
        try {
            GenesisDialog genesisDialog = new GenesisDialog(curActivity, Gravity.TOP, -1, -2);
            genesisDialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_debtors);
            TextView title = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            Button button = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.button);
            final TextInputEditText txtAccount = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAccount);
            // Each text field opens the app keyboard instead of the system one. The result array
            // holds a code in slot 0, a message in slot 1 and the entered text in slot 2. Only
            // code "0" writes the text back; any other code shows the message.
            txtAccount.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAccount, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAccount.setText(actionData);
                                txtAccount.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtName = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtName);
            final TextInputEditText txtTradeName = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtTradeName);
            txtTradeName.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTradeName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtTradeName.setText(actionData);
                                txtTradeName.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtContact = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtContact);
            txtContact.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtContact, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtContact.setText(actionData);
                                txtContact.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtCellNo = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtCellNo);
            txtCellNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCellNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtCellNo.setText(actionData);
                                txtCellNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtEmail = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtEmail);
            txtEmail.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtEmail, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtEmail.setText(actionData);
                                txtEmail.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtIDno = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtIDno);
            txtIDno.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtIDno, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtIDno.setText(actionData);
                                txtIDno.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtRegNo = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtRegNo);
            txtRegNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtRegNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtRegNo.setText(actionData);
                                txtRegNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtVATNo = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtVATNo);
            txtVATNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtVATNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtVATNo.setText(actionData);
                                txtVATNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtAddress1 = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress1);
            txtAddress1.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAddress1.setText(actionData);
                                txtAddress1.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtAddress2 = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress2);
            txtAddress2.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress2, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAddress2.setText(actionData);
                                txtAddress2.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtAddress3 = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress3);
            txtAddress3.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress3, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAddress3.setText(actionData);
                                txtAddress3.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtAddress4 = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress4);
            txtAddress4.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress4, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAddress4.setText(actionData);
                                txtAddress4.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtPostCode = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtPostCode);
            txtPostCode.setOnClickListener(v -> {
                try {
                    // The field's hint becomes the keyboard prompt, and its current text, parsed
                    // as an int, seeds the entry. A field without a hint throws here, and the
                    // catch below shows that as an error.
                    Utils.OpenNumberKeyboard(curActivity, 5, Objects.requireNonNull(txtPostCode.getHint()).toString(), true, Utils.String2Int(Objects.requireNonNull(txtPostCode.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtPostCode.setText(actionData);
                                txtPostCode.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtLimit = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtLimit);
            txtLimit.setOnClickListener(v -> {
                try {
                    // The credit limit is seeded as a float, so decimals typed earlier are offered
                    // again.
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtLimit.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtLimit.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtLimit.setText(actionData);
                                txtLimit.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtSellPlus = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtSellPlus);
            txtSellPlus.setOnClickListener(v -> {
                try {
                    // The three markup fields follow the same float seeding pattern as the limit.
                    Utils.OpenNumberKeyboard(curActivity, 3, Objects.requireNonNull(txtSellPlus.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtSellPlus.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtSellPlus.setText(actionData);
                                txtSellPlus.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtSellMinus = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtSellMinus);
            txtSellMinus.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 3, Objects.requireNonNull(txtSellMinus.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtSellMinus.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtSellMinus.setText(actionData);
                                txtSellMinus.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtCostPlus = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtCostPlus);
            txtCostPlus.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 3, Objects.requireNonNull(txtCostPlus.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtCostPlus.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtCostPlus.setText(actionData);
                                txtCostPlus.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtCRMAccNo = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtCRMAccNo);
            txtCRMAccNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCRMAccNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtCRMAccNo.setText(actionData);
                                txtCRMAccNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtBeesAccountID = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtBeesAccountID);
            txtBeesAccountID.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtBeesAccountID, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtBeesAccountID.setText(actionData);
                                txtBeesAccountID.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            // Longitude and latitude are fields rather than locals. Each call replaces them, so
            // every listener that reads them reaches the boxes of the most recently built dialog.
            txtDEBLongitude = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtLongitude);
            txtDEBLongitude.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDEBLongitude, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtDEBLongitude.setText(actionData);
                                txtDEBLongitude.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            txtDEBLatitude = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtLatitude);
            txtDEBLatitude.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDEBLatitude, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtDEBLatitude.setText(actionData);
                                txtDEBLatitude.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            Spinner spCostPlusCode = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spCostPlusCode);
            Spinner spStatus = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spStatus);
            Spinner spVAT = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spVAT);
            Spinner spSalesRep = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spSalesRep);
            Spinner spArea = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spArea);


            Switch swtPreAuthInd = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.swtPreAuthInd);
            Switch swtBEESInd = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.swtBEESInd);
            Switch swtAllowDebtorDeals = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.swtAllowDebtorDeals);
            Switch swtAllowPromotion = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.swtAllowPromotion);

            // The name listener is attached after all the other fields because its callback clicks
            // txtCellNo. A lambda can only use locals declared before it, so this step cannot move
            // above that field's lookup.
            txtName.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtName.setText(actionData);
                                txtName.requestFocus();
                                // A new debtor continues straight on to the cellphone field
                                if (OBJ == null) {
                                    txtCellNo.performClick();
                                }

                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            Button btnMyLocation = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.btnMyLocation);
            // This copies the last position held in GENESIS into the coordinate boxes as plain
            // text, replacing whatever was typed.
            btnMyLocation.setOnClickListener(v -> {
                txtDEBLongitude.setText(String.valueOf(GENESIS.LONGITUDE));
                txtDEBLatitude.setText(String.valueOf(GENESIS.LATITUDE));
            });

            Button btnMapLocation = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.btnMapLocation);
            btnMapLocation.setOnClickListener(v -> {
                // The map is opened for picking a debtor position only, with no markers and no
                // debtor creation. A new debtor has no account yet, so PICK_CODE is sent only when
                // editing.
                Intent intent = new Intent(curActivity, MapActivity.class);
                intent.putExtra("ADD_DEBTOR_MAKERS", false);
                intent.putExtra("ADD_STORE_MAKERS", false);
                intent.putExtra("CREATE_NEW_DEBTOR", false);
                intent.putExtra("PICK_TYPE", "DEBTOR");
                if (OBJ != null) {
                    intent.putExtra("PICK_CODE", OBJ.Account);
                }

                launchActivity.launch(intent);
            });

            btnClose.setOnClickListener(v -> genesisDialog.dismiss());

            // The empty-code "N/A" area goes to index 0 so an unset area is selectable. Unlike the
            // rep, an empty area is never rejected on save. Both add calls need the database lists
            // to be modifiable; otherwise the outer catch reports the error and the dialog never
            // opens.
            List<DEBArea> areas = mDB.getDEBAreas(GENESIS.CurrentProfile.CO);
            areas.add(0, new DEBArea(GENESIS.CurrentProfile.CO, "", "N/A"));
            List<SysSalesRep> sales = new ArrayList<>();
            // With no fixed rep, every rep of the branch is offered with an empty-code "N/A" row
            // on top. That row fails the "Salesrep is required" check, so the user must make a
            // real choice. With a fixed rep, only that code is offered as "Default". SALE_REP must
            // not be null.
            if (SALE_REP.isEmpty()) {
                sales = mDB.getSalesReps(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                sales.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "N/A"));
            } else {
                sales.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, SALE_REP, "Default"));
            }

            spArea.setAdapter(new spDEBAreaAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, areas));
            spSalesRep.setAdapter(new SpSaleRepsAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, sales));

            if (OBJ != null) {
                // An existing debtor's account number is the record key, so it cannot be edited.
                txtAccount.setEnabled(false);
                txtAccount.setText(OBJ.Account);
                txtName.setText(OBJ.Name);
                txtTradeName.setText(OBJ.TradeName);
                txtContact.setText(OBJ.Contact);
                txtCellNo.setText(OBJ.CellPhone);
                txtEmail.setText(OBJ.Email);
                txtIDno.setText(OBJ.IdNo);

                txtAddress1.setText(OBJ.BusAddress1);
                txtAddress2.setText(OBJ.BusAddress2);
                txtAddress3.setText(OBJ.BusAddress3);
                txtAddress4.setText(OBJ.BusAddress4);
                txtPostCode.setText(OBJ.BusPostCode);

                txtRegNo.setText(OBJ.CORegNo);
                txtVATNo.setText(OBJ.VATNumber);

                txtBeesAccountID.setText(OBJ.BeesAccountID);
                txtCRMAccNo.setText(OBJ.CRMAccNo);

                txtDEBLongitude.setText(OBJ.Longitude);
                txtDEBLatitude.setText(OBJ.Latitude);

                txtCostPlus.setText(Utils.formatDecimal(OBJ.CostPlus));
                txtSellMinus.setText(Utils.formatDecimal(OBJ.SellMinus));
                txtSellPlus.setText(Utils.formatDecimal(OBJ.SellPlus));

                // These indices must stay in step with the order of the spinner's entries. On
                // save, the code is read back from the selected entry's text through StripCode. An
                // unknown code leaves the spinner on its default entry.
                switch (OBJ.CostPlusCode) {
                    case "S":
                        spCostPlusCode.setSelection(3);
                        break;
                    case "A":
                        spCostPlusCode.setSelection(2);
                        break;
                    case "B":
                        spCostPlusCode.setSelection(1);
                        break;
                    case "L":
                        spCostPlusCode.setSelection(0);
                        break;
                }

                txtLimit.setText(Utils.formatDecimal(OBJ.CreditLimit));
                // These flags are stored as "Y" or "N". Any other value, in any case, shows as
                // unchecked. A null flag throws, and the outer catch reports it.
                swtAllowDebtorDeals.setChecked(OBJ.DebDeal.equalsIgnoreCase("Y"));
                swtAllowPromotion.setChecked(OBJ.AllowPromo.equalsIgnoreCase("Y"));
                swtBEESInd.setChecked(OBJ.BEESInd.equalsIgnoreCase("Y"));
                swtPreAuthInd.setChecked(OBJ.PreAuthInd.equalsIgnoreCase("Y"));

                // This lookup relies on SysSalesRep equality. A debtor whose rep is not in the
                // list has it appended, with its code as the display name, so the spinner can
                // still select it. With a fixed SALE_REP, the list can then hold both the default
                // and the debtor's own rep.
                SysSalesRep salesRep = new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, OBJ.Salesrep, OBJ.Salesrep);
                if (!sales.contains(salesRep)) {
                    sales.add(salesRep);
                }

                spSalesRep.setSelection(sales.indexOf(salesRep));

                // If the debtor's stored area is missing from the list, it is appended the same
                // way, code doubling as name, so the spinner shows it rather than "N/A".
                DEBArea debArea = new DEBArea(GENESIS.CurrentProfile.CO, OBJ.Area, OBJ.Area);
                if (!areas.contains(debArea)) {
                    areas.add(debArea);
                }
                spArea.setSelection(areas.indexOf(debArea));

                // Status "O" and "H" map to the first two entries. Any other value passes -1
                // instead of a real position.
                if (OBJ.Status.equalsIgnoreCase("O")) {
                    spStatus.setSelection(0);
                } else if (OBJ.Status.equalsIgnoreCase("H")) {
                    spStatus.setSelection(1);
                } else {
                    spStatus.setSelection(-1);
                }

                // VAT indicators "I", "E" and "N" map to the spinner's first three entries, in
                // that order.
                if (OBJ.VATIndicator.equalsIgnoreCase("I")) {
                    spVAT.setSelection(0);
                } else if (OBJ.VATIndicator.equalsIgnoreCase("E")) {
                    spVAT.setSelection(1);
                } else if (OBJ.VATIndicator.equalsIgnoreCase("N")) {
                    spVAT.setSelection(2);
                } else {
                    spVAT.setSelection(-1);
                }


            } else {

                txtAccount.setEnabled(true);

                // The record limit applies only to new debtors. A null template or a MaxDebtors of
                // 0 means no limit. Opening is refused only when the stored count is strictly
                // above MaxDebtors. Returning here happens before show, so the dialog is never
                // displayed.
                if (mTEMPLATE != null) {
                    if (mTEMPLATE.MaxDebtors != 0) {
                        if (mTEMPLATE.MaxDebtors < myDB.Total_DEBMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", new String[]{}, new String[]{})) {
                            curActivity.dlg.ErrorDialog("Maximum Records Reached!");
                            return;
                        }
                    }
                }

            }

            button.setOnClickListener(view -> {
                // Edits write straight into the passed object, so its fields are already
                // overwritten by the time a later check returns early or the save fails.
                DEBMaster DEB = OBJ;

                if (OBJ == null) {
                    DEB = new DEBMaster();
                }

                if (DEB.Status.isEmpty()) {
                    DEB.Status = "O";
                }

                // Debtors are stored under the shared-branch company and branch, not the current
                // profile. This must run before the account loop, because checkDEBMasterNo tests
                // the number against DEB.CO.
                DEB.CO = GENESIS.SHARE_BRANCH.SHDEBCO;
                DEB.Branch = GENESIS.SHARE_BRANCH.SHDEB;

                DEB.Account = Objects.requireNonNull(txtAccount.getText()).toString();
                DEB.Name = Objects.requireNonNull(txtName.getText()).toString();
                DEB.TradeName = Objects.requireNonNull(txtTradeName.getText()).toString();
                DEB.Contact = Objects.requireNonNull(txtContact.getText()).toString();
                DEB.CellPhone = Objects.requireNonNull(txtCellNo.getText()).toString();
                DEB.Email = Objects.requireNonNull(txtEmail.getText()).toString();
                DEB.IdNo = Objects.requireNonNull(txtIDno.getText()).toString();

                DEB.CORegNo = Objects.requireNonNull(txtRegNo.getText()).toString();
                DEB.VATNumber = Objects.requireNonNull(txtVATNo.getText()).toString();

                DEB.BusAddress1 = Objects.requireNonNull(txtAddress1.getText()).toString();
                DEB.BusAddress2 = Objects.requireNonNull(txtAddress2.getText()).toString();
                DEB.BusAddress3 = Objects.requireNonNull(txtAddress3.getText()).toString();
                DEB.BusAddress4 = Objects.requireNonNull(txtAddress4.getText()).toString();
                DEB.BusPostCode = Objects.requireNonNull(txtPostCode.getText()).toString();

                DEB.CreditLimit = Utils.String2Float(Objects.requireNonNull(txtLimit.getText()).toString());
                DEB.CostPlus = Utils.String2Float(Objects.requireNonNull(txtCostPlus.getText()).toString());
                DEB.SellPlus = Utils.String2Float(Objects.requireNonNull(txtSellPlus.getText()).toString());
                DEB.SellMinus = Utils.String2Float(Objects.requireNonNull(txtSellMinus.getText()).toString());
                // Codes for cost-plus, status and VAT are stripped from the selected spinner text.
                // This overwrites the "O" default set above for an empty status.
                DEB.CostPlusCode = Utils.StripCode(Objects.requireNonNull(spCostPlusCode.getSelectedItem()).toString());
                DEB.Status = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                DEB.VATIndicator = Utils.StripCode(Objects.requireNonNull(spVAT.getSelectedItem()).toString());

                DEB.AllowPromo = swtAllowPromotion.isChecked() ? "Y" : "N";
                DEB.DebDeal = swtAllowDebtorDeals.isChecked() ? "Y" : "N";
                DEB.BEESInd = swtBEESInd.isChecked() ? "Y" : "N";
                DEB.PreAuthInd = swtPreAuthInd.isChecked() ? "Y" : "N";

                DEB.BeesAccountID = Objects.requireNonNull(txtBeesAccountID.getText()).toString();
                DEB.CRMAccNo = Objects.requireNonNull(txtCRMAccNo.getText()).toString();

                DEB.Longitude = Objects.requireNonNull(txtDEBLongitude.getText()).toString();
                DEB.Latitude = Objects.requireNonNull(txtDEBLatitude.getText()).toString();

                // Keep generating account numbers until one is not yet in use
                if (DEB.Account.isEmpty()) {
                    do {
                        DEB.Account = mDB.GenerateDocNo(
                                GENESIS.CurrentProfile.CO,
                                GENESIS.CurrentProfile.BRANCH,
                                "DEBMSA", "DEB", 210000);
                    } while (myDB.checkDEBMasterNo(DEB.CO, DEB.Account));
                }

                // A blank account can only reach this check if the generator returned an empty
                // number.
                if (DEB.Account.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Number is required");
                    return;
                }

                // Name and cellphone are the only typed fields that must be filled. The cellphone
                // is checked as text, not as a number.
                if (DEB.Name.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Name is required");
                    return;
                }

                if (DEB.CellPhone.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Cellphone is required");
                    return;
                }

                // Rep and area are read from the spinners only after the text checks pass. A fixed
                // SALE_REP still flows through the spinner's single "Default" row.
                if (spSalesRep.getSelectedItem() != null) {
                    SysSalesRep rep = (SysSalesRep) spSalesRep.getSelectedItem();
                    if (rep != null) {
                        DEB.Salesrep = rep.RepCode;
                    }
                }

                if (spArea.getSelectedItem() != null) {
                    DEBArea rep = (DEBArea) spArea.getSelectedItem();
                    if (rep != null) {
                        DEB.Area = rep.AREA;
                    }
                }

                // The "N/A" row leaves an empty rep code, so the save is refused here.
                if (DEB.Salesrep == null || DEB.Salesrep.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Salesrep is required");
                    return;
                }

                // The wait indicator is cleared in onNext once a response arrives.
                curActivity.dlg.StatusView(true, "Please Wait...");
                final DEBMaster debtor = DEB;
                // The update and trigger run on the io scheduler, and the result is handled on the
                // main thread. Every exception inside is turned into an "EX" response, so onNext,
                // not onError, carries database failures.
                Observable.fromCallable(() -> {
                            // Slot 0 holds the result code, "0" for success or "EX" for failure.
                            // Slot 1 holds the message shown to the user.
                            SparseArray<String> response = new SparseArray<>();
                            try {
                                if (myDB.updateDEBMaster(debtor)) {
                                    // The trigger is written only after the update reports
                                    // success. It carries the account and recID so other code can
                                    // pick up the change.
                                    mDB.createAppTrigger(debtor.CO, debtor.Branch, "DEBTOR", "UPDATE", "", debtor.Account, "", "", debtor.Account, String.valueOf(debtor.recID), "");
                                    response.append(0, "0");
                                    response.append(1, "Done");
                                } else {
                                    response.append(0, "EX");
                                    response.append(1, "Failed To Update Debtor!");
                                }
                            } catch (Exception e) {
                                response.append(0, "EX");
                                response.append(1, e.getMessage());
                            }
                            return response;
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {


                            }

                            @Override
                            public void onNext(SparseArray<String> response) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    String RC = Utils.Number_Map_String(response, 0);
                                    String MSG = Utils.Number_Map_String(response, 1);
                                    // A missing result code is treated as a failure, and the
                                    // message, if any, is shown.
                                    if (RC.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(MSG);
                                        return;
                                    }

                                    if (RC.equalsIgnoreCase("0")) {
                                        // The debtor is already saved at this point, so a failure
                                        // to refresh or to queue server work is swallowed rather
                                        // than reported as a failed save.
                                        try {
                                            RefreshMethod(last_page);
                                            // The work name combines a fixed prefix with the
                                            // current app id, so each app id gets its own one-off
                                            // job.
                                            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }

                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                curActivity.dlg.ErrorDialog(e.getMessage());

                            }

                            @Override
                            public void onComplete() {


                            }
                        });

                // The dialog closes as soon as the save is queued and does not wait for the
                // result, so a failed save shows only an error dialog and the typed values are
                // gone.
                genesisDialog.dismiss();
            });

            if (OBJ != null) {
                title.setText(Utils.fromHtml("Edit Customer: " + OBJ.Name));
            } else {
                title.setText(Utils.fromHtml("New Customer"));
            }

            genesisDialog.show();

            // This runs after show so the keyboard opens over a visible dialog. Together with the
            // name callback, a new debtor is taken from name straight on to cellphone.
            if (OBJ == null) {
                txtName.performClick();
            }

        } catch (Exception th) {
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(th.getMessage());
        }
    }

}
