package za.co.melsania.standalonetill;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Home dashboard of the till. It holds the current till, user, branch and debtor, and builds one
 * card per allowed function into a flow layout.
 */
public class MainActivity extends GlobalActivity {
    private DEBMaster curDebtor;
    private DEBMaster curDebtorDefault;
    private POSTillMaster curPOSTill;
    private SysUser curUser;
    private SysUserGroup curUserGroup;
    private FlowLayout vwContainer;
    TextView  txtTitle;
    String purchase_url_host ;
    private ImageView btnCalendar,picMain  ;

    /**
     * Each of these button fields is null exactly when its card is not in vwContainer.
     * RefreshWindow relies on that to add a card once and remove it once. Setting a field without
     * adding the view, or removing the view without nulling the field, would leave a duplicate or
     * an orphan card on the next refresh.
     */
    CardView btnExpense,btnOrders,btnGRV,btnStockTake,btnAdmin,btnNewCashSale,btnNewQuickSale,btnAdjStock,btnAutoCashUp,
             btnNewCashReturn,btnNewAccountSale,btnNewAccountPayment, btnNewAccountReturn,btnNewSupplierPayment;
    CardView btnOnlineOrder, btnGRV_Return, btnOrderPicking,btnMapView;

    private SysBranch curBranch;

    /**
     * When true, a refresh runs the store version check. When false, it shows the what's-new notes
     * instead.
     */
    private boolean INI_UPDATE = true;
    /**
     * Launches the terminal when a forced document is reopened from the session.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;

    // Reloads the header, checks for a new app version, shows or hides the dashboard
    // buttons by user access and settings, and reopens a forced document in the terminal.
    @Override
    public void RefreshWindow()  {
        try {
            dlg.StatusView(true, "Loading Widgets...");
            // Everything inside touches views, so it runs as a message on the main looper. Posting
            // also lets the "Loading Widgets..." status show before the work starts.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                try {
                    // Without a current profile nothing is refreshed. The header, the cards and
                    // the redirect all read from it.
                    if (GENESIS.CurrentProfile == null) return;

                    // The session is rebuilt on every refresh, so the safe-mode flag and the
                    // forced document are read fresh each time.
                    session = new LOCAL_SESSION(MainActivity.this.curActivity);
                    purchase_url_host = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 897);
                    String purchase_url_co = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 896);
                    // An empty company code blanks the purchase URL entirely, even when a host is
                    // set. Otherwise the query is appended to the host. For example, host "h",
                    // code "X" and S2S code "Y" give "h?c=X&s2s=Y".
                    if (purchase_url_co.isEmpty()) {
                        purchase_url_host = "";
                    } else {
                        purchase_url_host = purchase_url_host + "?c=" + purchase_url_co + "&s2s=" + GENESIS.CurrentProfile.S2SCODE;
                    }

                    PRINTER_DEVICE=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
                    // Only "Y", in any case, turns slip-cut prompting on. An empty or any other
                    // value leaves it off.
                    ASK_TO_CUT_SLIP=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,40).equalsIgnoreCase("Y") ? true : false;


                    // The user line falls back to TILL_USER when no SysUser is loaded.
                    String ini =  "<font>USER:</font> <b>" + (curUser!=null ? curUser.USERNAME : TILL_USER) + "</b>";
                    // The till line reads " [N/A]" when no till is loaded. This keeps the header
                    // readable before a till is chosen.
                    ini = ini.concat("<br/><font>TILL:</font> <b>").concat((curPOSTill != null? curPOSTill.NAME : "") + " [" + (curPOSTill != null ? curPOSTill.TILLNO : "N/A") + "]</b>");
                    // Safe mode replaces the cash-up number in the header, because there is no
                    // cash-up session to show.
                    ini = ini.concat("<br/><font'>CASH-UP:</font> <b>" + (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y") ? "(SAFE MODE)" : (curPOSTill != null ? curPOSTill.CASHUPNO : "N/A")) + "</b>");
                    String server_url = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905);
                    // The main picture is loaded from the 360 image URL only when setting 905 is
                    // exactly "Y", in any case.
                    if (server_url.equalsIgnoreCase("Y"))
                        Utils.DisplayImage(MainActivity.this.curActivity, GENESIS.Full_IMAGE_URL_360, MainActivity.this.picMain);
                    txtTitle.setText(Utils.fromHtml(ini));
                    MainActivity.this.lblVersion.setText(Utils.fromHtml("V" + GENESIS.APP_VERSION));



                    // With a branch loaded, the header shows its name, then the S2S code in
                    // brackets, or the branch code when the S2S code is empty. Without a branch,
                    // it falls back to the profile's company and branch as "CO/BRANCH".
                    MainActivity.this.txtHeader.setText(Utils.fromHtml("<strong>" + (curBranch != null ? curBranch.BRName + "[" + (GENESIS.CurrentProfile.S2SCODE.isEmpty() ? curBranch.Branch : GENESIS.CurrentProfile.S2SCODE) + "]" : GENESIS.CurrentProfile.CO + "/" + GENESIS.CurrentProfile.BRANCH) + "</strong>"));


                    boolean CHECK_APP_UPDATE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 100).equalsIgnoreCase("Y") ? true : false;
                    if (!CHECK_APP_UPDATE) {
                        // INI_UPDATE decides between the version check and the what's-new display.
                        // The what's-new display is shown when it is false.
                        if (MainActivity.this.INI_UPDATE) {

                            boolean USE_PLAY_STORE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 102).equalsIgnoreCase("Y") ? true : false;
                            // The version comparison only happens when store updates are on and
                            // version control is not disabled. When store updates are off, the
                            // what's-new notes are shown instead.
                            if (USE_PLAY_STORE) {
                                boolean DISABLE_VERSION_CONTROL = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 891).equalsIgnoreCase("Y") ? true : false;
                                if (!DISABLE_VERSION_CONTROL) {
                                    String str_version = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 101);
                                    // Versions are compared as integers after the dots are
                                    // removed. For example, "3.2.1" becomes 321 and "3.1.9"
                                    // becomes 319, so 321 > 319 prompts an update.
                                    int version = Utils.String2Int(str_version.replaceAll("\\.", ""));
                                    int apk_version = Utils.String2Int(GENESIS.APP_VERSION.replaceAll("\\.", ""));

                                    // The forced notes for the published version are loaded before
                                    // the comparison and handed to the update dialog.
                                    List<AppNote> new_notes = myDB.getAppNotes_Force(GENESIS.CURRENT_APPID, str_version, "0");
                                    // Only a strictly newer published version prompts. An equal or
                                    // older one shows nothing.
                                    if (version > apk_version) {   //Alert Message to Update
                                        String playURL = "https://play.google.com/store/apps/details?id=" + R.class.getName();
                                        String o = "New Version Is Available <b>" + str_version + "</b>.<br/><br/><br/><b>NOTE: Google Is Recommended!</b>";

                                        dlg.NewVersionDialog(MainActivity.this, myDB, o, new_notes, playURL, GENESIS.CURRENT_APPID, update_apk, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable e) {
                                                dlg.ErrorDialog(e.getMessage());
                                            }

                                            // Closing the update dialog does nothing more, so the
                                            // dashboard continues as loaded.
                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                    }
                                }
                            } else {
                                GENESIS.WhatsNew(MainActivity.this, myDB, GENESIS.CURRENT_APPID, GENESIS.CURRENT_APPID);
                            }
                        } else
                            GENESIS.WhatsNew(MainActivity.this, myDB, GENESIS.CURRENT_APPID, GENESIS.CURRENT_APPID);
                    }


                    // Access flags count as granted for "Y" or "S", compared case-insensitively.
                    // Anything else, including an empty string, denies access. This cash-up flag
                    // gates only the quick-sale and cash-sale cards; the cards further down this
                    // block ignore it.
                    boolean CASHUP_USER_ENABLED=Utils.Number_Map_String(GENESIS.USER_TIL_Access,2).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access,2).equalsIgnoreCase("S") ? true : false;
                    // In safe mode this whole block is skipped, so no till card in it is added or
                    // removed. Cards built on an earlier refresh stay as they were.
                    if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                        if (CASHUP_USER_ENABLED) {
                            // Quick sale needs both the user's app access entry 6 and system
                            // setting 920.
                            boolean QUICKSALE_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_APP_Access, 6).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_APP_Access, 6).equalsIgnoreCase("S") ? true : false;
                            boolean QUICKSALE_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 920).equalsIgnoreCase("Y") ? true : false;

                            if (QUICKSALE_USER_ENABLED && QUICKSALE_ENABLED) {
                                // A card is only built while its field is null, so calling
                                // RefreshWindow again never stacks a second copy. Because addView
                                // appends, a card enabled on a later refresh lands at the end of
                                // the flow, not in its first-run place.
                                if (btnNewQuickSale == null) {
                                    btnNewQuickSale = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.quick_sale)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.lightning), 10000 + 7);
                                    // GenerateDashButton may return null. In that case nothing is
                                    // added and the field stays null, so the next refresh tries to
                                    // build the card again.
                                    if (btnNewQuickSale != null) {
                                        vwContainer.addView(btnNewQuickSale);
                                        btnNewQuickSale.setOnClickListener(v -> {
                                            StartQuickSale(false);
                                        });
                                    }
                                }
                            } else {
                                if (btnNewQuickSale != null) {
                                    vwContainer.removeView(btnNewQuickSale);
                                    btnNewQuickSale = null;
                                }
                            }


                            // Despite its name, this flag reads only a system setting. Beyond the
                            // cash-up access checked above, no user access entry gates the
                            // cash-sale card.
                            boolean CASHSALE_USER_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 921).equalsIgnoreCase("Y") ? true : false;
                            if (CASHSALE_USER_ENABLED) {
                                if (btnNewCashSale == null) {
                                    btnNewCashSale = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.cash_sale)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.cash_money_pay), 10000 + 8);
                                    if (btnNewCashSale != null) {
                                        vwContainer.addView(btnNewCashSale);
                                        btnNewCashSale.setOnClickListener(v -> {
                                            StartCashSale(false);
                                        });
                                        // A long press on the cash-sale card opens the
                                        // parked-document events instead of starting a sale.
                                        btnNewCashSale.setOnLongClickListener(v -> {
                                            MoreEvents("PARK");
                                            return true;
                                        });
                                    }
                                }
                            } else {
                                if (btnNewCashSale != null) {
                                    vwContainer.removeView(btnNewCashSale);
                                    btnNewCashSale = null;
                                }
                            }
                        } else {
                            if (btnNewCashSale != null) {
                                vwContainer.removeView(btnNewCashSale);
                                btnNewCashSale = null;
                            }
                            if (btnNewQuickSale != null) {
                                vwContainer.removeView(btnNewQuickSale);
                                btnNewQuickSale = null;
                            }
                        }

                        boolean CASHRETURN_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 4).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 4).equalsIgnoreCase("S") ? true : false;
                        boolean  CASHRETURN_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 923).equalsIgnoreCase("Y") ? true : false;
                        if (CASHRETURN_USER_ENABLED && CASHRETURN_ENABLED) {
                            if (btnNewCashReturn == null) {
                                btnNewCashReturn = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.cash_return)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.returns_64), 10000 + 10);
                                if (btnNewCashReturn != null) {
                                    vwContainer.addView(btnNewCashReturn);
                                    btnNewCashReturn.setOnClickListener(v -> {
                                        StartCashReturns(false);
                                    });
                                }
                            }
                        } else {
                            if (btnNewCashReturn != null) {
                                vwContainer.removeView(btnNewCashReturn);
                                btnNewCashReturn = null;
                            }
                        }


                        boolean ACCOUNTSALE_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("S") ? true : false;
                        boolean ACCOUNTSALE_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 922).equalsIgnoreCase("Y") ? true : false;
                        if (ACCOUNTSALE_USER_ENABLED && ACCOUNTSALE_ENABLED) {
                            if (btnNewAccountSale == null) {
                                btnNewAccountSale = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.account_sale)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.ic_home_accountsale_1x), 10000 + 9);
                                if (btnNewAccountSale != null) {
                                    vwContainer.addView(btnNewAccountSale);
                                    btnNewAccountSale.setOnClickListener(v -> {
                                        // "POSASL" is one of the types the forced-document
                                        // redirect below reopens in the terminal.
                                        StartAccountForm("POSASL", false);
                                    });

                                    // The account-sale card shares the same long-press
                                    // parked-document events as cash sale.
                                    btnNewAccountSale.setOnLongClickListener(v -> {
                                        MoreEvents("PARK");
                                        return true;
                                    });
                                }

                            }
                        } else {
                            if (btnNewAccountSale != null) {
                                vwContainer.removeView(btnNewAccountSale);
                                btnNewAccountSale = null;
                            }
                        }


                        boolean ACCOUNTRETURN_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("S") ? true : false;
                        boolean ACCOUNTRETURN_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 937).equalsIgnoreCase("Y") ? true : false;
                        if (ACCOUNTRETURN_USER_ENABLED && ACCOUNTRETURN_ENABLED) {
                            if (btnNewAccountReturn == null) {
                                btnNewAccountReturn = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.account_return)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.returns_64), 10000 + 14);
                                if (btnNewAccountReturn != null) {
                                    vwContainer.addView(btnNewAccountReturn);
                                    btnNewAccountReturn.setOnClickListener(v -> {
                                        // Account returns start the same account form with type
                                        // "POSART".
                                        StartAccountForm("POSART", false);
                                    });
                                }
                            }
                        } else {
                            if (btnNewAccountReturn != null) {
                                vwContainer.removeView(btnNewAccountReturn);
                                btnNewAccountReturn = null;
                            }
                        }


                        boolean ORDER_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("S") ? true : false;
                        boolean ORDER_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 935).equalsIgnoreCase("Y") ? true : false;
                        if (ORDER_USER_ENABLED && ORDER_ENABLED) {

                            if (btnOrders == null) {
                                btnOrders = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.orders_quote)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.shopping_cart_64), 10000 + 2);
                                if (btnOrders != null) {
                                    vwContainer.addView(btnOrders);
                                    btnOrders.setOnClickListener(v -> {
                                        StartOrder(false);
                                    });

                                    // A long press on the orders card opens the order events
                                    // rather than a new order.
                                    btnOrders.setOnLongClickListener(v -> {
                                        MoreEvents("ORDERS");
                                        return true;
                                    });


                                }
                            }
                        } else {
                            if (btnOrders != null) {
                                vwContainer.removeView(btnOrders);
                                btnOrders = null;
                            }
                        }


                        boolean ORDERPICK_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S") ? true : false;
                        boolean ORDERPICK_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 955).equalsIgnoreCase("Y") ? true : false;
                        if (ORDERPICK_USER_ENABLED && ORDERPICK_ENABLED) {
                            if (btnOrderPicking == null) {
                                btnOrderPicking = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.order_picking)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.shopping_cart_pick_64), 10000 + 18);
                                if (btnOrderPicking != null) {
                                    vwContainer.addView(btnOrderPicking);
                                    btnOrderPicking.setOnClickListener(v -> {
                                        StartOrderPick(false);
                                    });
                                    // A long press on the order-picking card opens the picking
                                    // events.
                                    btnOrderPicking.setOnLongClickListener(v -> {
                                        MoreEvents("ORDPICK");
                                        return true;
                                    });
                                }
                            }
                        } else {
                            if (btnOrderPicking != null) {
                                vwContainer.removeView(btnOrderPicking);
                                btnOrderPicking = null;
                            }
                        }


                        boolean ACCOUNTPAYMENT_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("S") ? true : false;
                        boolean ACCOUNTPAYMENT_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 928).equalsIgnoreCase("Y") ? true : false;
                        if (ACCOUNTPAYMENT_USER_ENABLED && ACCOUNTPAYMENT_ENABLED) {
                            if (btnNewAccountPayment == null) {
                                btnNewAccountPayment = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.account_payment)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.profits_payments), 10000 + 13);
                                if (btnNewAccountPayment != null) {
                                    vwContainer.addView(btnNewAccountPayment);
                                    btnNewAccountPayment.setOnClickListener(v -> {
                                        StartAccountPayment();
                                    });

                                }
                            }
                        } else {
                            if (btnNewAccountPayment != null) {
                                vwContainer.removeView(btnNewAccountPayment);
                                btnNewAccountPayment = null;
                            }
                        }

                        boolean PAYOUT_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("S") ? true : false;
                        boolean PAYOUT_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 925).equalsIgnoreCase("Y") ? true : false;
                        if (PAYOUT_USER_ENABLED && PAYOUT_ENABLED) {
                            if (btnExpense == null) {
                                btnExpense = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.payouts)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.ic_home_expense_1x), 10000 + 1);
                                if (btnExpense != null) {
                                    vwContainer.addView(btnExpense);
                                    btnExpense.setOnClickListener(v -> {
                                        PromptExpense();
                                    });
                                }
                            }
                        } else {
                            if (btnExpense != null) {
                                vwContainer.removeView(btnExpense);
                                btnExpense = null;
                            }
                        }
                    }

                    {
                        // Supplier payment reads the creditor access map, not the till map used
                        // above.
                        boolean SUPPLIERPAYMENT_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("S") ? true : false;
                        boolean SUPPLIERPAYMENT_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 949).equalsIgnoreCase("Y") ? true : false;
                        if (SUPPLIERPAYMENT_USER_ENABLED && SUPPLIERPAYMENT_ENABLED) {
                            if (btnNewSupplierPayment == null) {
                                btnNewSupplierPayment = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.supplier_payment)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.profits_payments), 10000 + 16);
                                if (btnNewSupplierPayment != null) {
                                    vwContainer.addView(btnNewSupplierPayment);
                                    btnNewSupplierPayment.setOnClickListener(v -> {
                                        StartSupplierPayment();
                                    });
                                }
                            }
                        } else {
                            if (btnNewSupplierPayment != null) {
                                vwContainer.removeView(btnNewSupplierPayment);
                                btnNewSupplierPayment = null;
                            }
                        }


                        boolean STKRECEIVE_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("S") ? true : false;
                        boolean  STKRECEIVE_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 924).equalsIgnoreCase("Y") ? true : false;
                        if (STKRECEIVE_USER_ENABLED && STKRECEIVE_ENABLED) {
                            if (btnGRV == null) {
                                btnGRV = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.stock_receiving)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.delivery_bosvgrepo_com), 10000 + 3);
                                if (btnGRV != null) {
                                    vwContainer.addView(btnGRV);
                                    btnGRV.setOnClickListener(v -> {
                                        StartGRV(false);
                                    });
                                    // A long press on stock receiving opens the receiving events.
                                    btnGRV.setOnLongClickListener(v -> {
                                        MoreEvents("GRV");
                                        return true;
                                    });
                                }
                            }

                            // The stock-return card has no gate of its own. It is built and
                            // removed together with the stock-receiving card under the same two
                            // flags.
                            if (btnGRV_Return == null) {
                                btnGRV_Return = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.stock_return)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.return_box_64), 10000 + 3);
                                if (btnGRV_Return != null) {
                                    vwContainer.addView(btnGRV_Return);
                                    btnGRV_Return.setOnClickListener(v -> {
                                        StartGRVReturn(false);
                                    });
                                }
                            }
                        } else {
                            if (btnGRV != null) {
                                vwContainer.removeView(btnGRV);
                                btnGRV = null;
                            }

                            if (btnGRV_Return != null) {
                                vwContainer.removeView(btnGRV_Return);
                                btnGRV_Return = null;
                            }
                        }


                        boolean STKADJUST_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_STK_Access, 21).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 21).equalsIgnoreCase("S") ? true : false;
                        boolean STKADJUST_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 940).equalsIgnoreCase("Y") ? true : false;
                        if (STKADJUST_USER_ENABLED && STKADJUST_ENABLED) {
                            if (btnAdjStock == null) {
                                // This label is a literal with a line break, not a string
                                // resource.
                                btnAdjStock = GenerateDashButton(Utils.fromWhatsapp("Stock<br/>Adjustment"), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.adjustments), 10000 + 6);
                                if (btnAdjStock != null) {
                                    vwContainer.addView(btnAdjStock);
                                    btnAdjStock.setOnClickListener(v -> {
                                        StartStockAdjust(false);
                                    });
                                }
                            }
                        } else {
                            if (btnAdjStock != null) {
                                vwContainer.removeView(btnAdjStock);
                                btnAdjStock = null;
                            }
                        }


                        boolean STKTAKE_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("S") ? true : false;
                        boolean STKTAKE_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 941).equalsIgnoreCase("Y") ? true : false;
                        if (STKTAKE_USER_ENABLED && STKTAKE_ENABLED) {
                            if (btnStockTake == null) {
                                btnStockTake = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.stock_taking)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.stocktaking_64), 10000 + 4);
                                if (btnStockTake != null) {
                                    vwContainer.addView(btnStockTake);
                                    btnStockTake.setOnClickListener(v -> {
                                        StartStockTaking(false);
                                    });
                                }
                            }
                        } else {
                            if (btnStockTake != null) {
                                vwContainer.removeView(btnStockTake);
                                btnStockTake = null;
                            }
                        }


                        boolean ONLINEPURCH_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_PUR_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_PUR_Access, 1).equalsIgnoreCase("S") ? true : false;
                        boolean ONLINEPURCH_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 927).equalsIgnoreCase("Y") ? true : false;
                        if (ONLINEPURCH_USER_ENABLED && ONLINEPURCH_ENABLED) {
                            if (btnOnlineOrder == null) {
                                btnOnlineOrder = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.stock_purchasing)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.buying), 10000 + 12);
                                if (btnOnlineOrder != null) {
                                    vwContainer.addView(btnOnlineOrder);
                                    btnOnlineOrder.setOnClickListener(v -> {
                                        OpenOnlinePurchasing();
                                    });
                                }
                            }
                        } else {
                            if (btnOnlineOrder != null) {
                                vwContainer.removeView(btnOnlineOrder);
                                btnOnlineOrder = null;
                            }
                        }



                        // Map view is the one card in this block that still needs a cash-up
                        // session. In safe mode it is neither added nor removed.
                        if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                            boolean MAPVIEW_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 954).equalsIgnoreCase("Y") ? true : false;
                            if (MAPVIEW_ENABLED) {
                                if (btnMapView == null) {
                                    btnMapView = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.map_view)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.map_location_64), 10000 + 17);
                                    if (btnMapView != null) {
                                        vwContainer.addView(btnMapView);
                                        btnMapView.setOnClickListener(v -> {
                                            OpenMapView();
                                        });
                                    }
                                }
                            } else {
                                if (btnMapView != null) {
                                    vwContainer.removeView(btnMapView);
                                    btnMapView = null;
                                }
                            }
                        }
                    }

                    {
                        // The admin card depends only on the user's till access entry 33, with no
                        // system setting and no safe-mode check.
                        boolean ADMIN_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 33).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 33).equalsIgnoreCase("S") ? true : false;
                        if (ADMIN_USER_ENABLED) {
                            if (btnAdmin == null) {
                                btnAdmin = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.administrator)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.ic_home_admin_1x), 10000 + 5);
                                if (btnAdmin != null) {
                                    vwContainer.addView(btnAdmin);
                                    btnAdmin.setOnClickListener(v -> {
                                        StartAdmin();
                                    });
                                }
                            }
                        } else {
                            if (btnAdmin != null) {
                                vwContainer.removeView(btnAdmin);
                                btnAdmin = null;
                            }
                        }

                        // Auto cash-up depends only on system setting 106, with no per-user access
                        // check.
                        boolean AUTO_CASHUP_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y") ? true : false;
                        if (AUTO_CASHUP_ENABLED) {
                            if (btnAutoCashUp == null) {
                                btnAutoCashUp = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.auto_cashup)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.till_terminal), 10000 + 19);
                                if (btnAutoCashUp != null) {
                                    vwContainer.addView(btnAutoCashUp);
                                    btnAutoCashUp.setOnClickListener(v -> {
                                        PromptAutoCashup();
                                    });
                                }
                            }
                        } else {
                            if (btnAutoCashUp != null) {
                                vwContainer.removeView(btnAutoCashUp);
                                btnAutoCashUp = null;
                            }
                        }


                        // The diary access only shows or hides the calendar icon. Unlike the
                        // cards, the icon is never added or removed.
                        boolean DIARY_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_APP_Access, 4).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_APP_Access, 4).equalsIgnoreCase("S") ? true : false;
                        if (DIARY_USER_ENABLED) {
                            btnCalendar.setVisibility(View.VISIBLE);
                        } else {
                            btnCalendar.setVisibility(View.GONE);
                        }

                        // Notifications and displays are refreshed after all cards are settled, so
                        // they see the final card set.
                        DisplayNoti();
                        updateDisplays();
                        // A failed profile check stops the refresh before the till-usage check and
                        // the terminal redirect.
                        boolean check = CheckUserProfile();
                        if (!check) return;

                        if(!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                            boolean CHECK_USER_TILL_USED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 14).equalsIgnoreCase("Y") ? true : false;
                            if (CHECK_USER_TILL_USED) {
                                // When setting 14 is "Y", the till must not be held by a different
                                // user code. On a clash the user is shown who holds it, and Out()
                                // runs whether the dialog closes or errors.
                                SysUser usr = myDB.getSysUser_ByTill(curPOSTill.TILLNO);
                                if (usr != null && !usr.USERCODE.equalsIgnoreCase(curUser.USERCODE)) {
                                    String o = "Whoops, It Looks Like Till Number(<strong>" + curPOSTill.TILLNO + "</strong>) Is Used By Other User(<strong>" + usr.USERCODE + " - " + usr.USERNAME + "</strong>)!!";
                                    dlg.ErrorDialog(o, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            Out();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Out();
                                        }
                                    });
                                    // Returning here skips the terminal redirect and leaves the
                                    // loading status to the dialog path.
                                    return;
                                }
                            }
                        }

                        //*** REDIRECT TO TERMINAL
                        try {
                            // Reopening the terminal needs all three conditions: the session marks
                            // the document as forced, the number is non-empty, and it does not
                            // start with "-". Any one failing leaves the user on the dashboard.
                            if (session.CURRENT_DOCNO_FORCE && !session.CURRENT_DOCNO.isEmpty() && !session.CURRENT_DOCNO.startsWith("-")) {
                                // Only these six transaction types reopen in the terminal. A
                                // forced document of any other type is left alone.
                                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("DEBSOR")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("DEBQOT")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("POSCSR")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("POSART")
                                ) {

                                    // This type record is read from the "POS" module. It is only
                                    // passed on in the else branch below, where the session's own
                                    // module is not used.
                                    SysTxTp txtp_terminal = myDB.getSysTxtp("POS", session.CURRENT_TXTP);

                                    Intent i = new Intent(curActivity, TerminalActivity.class);
                                    i.putExtra("POSTILL", curPOSTill);
                                    i.putExtra("USERGROUP", curUserGroup);
                                    // The intent always carries the till and user group. The
                                    // account and transaction type come from whichever branch is
                                    // taken here.
                                    if (!session.CURRENT_DOCNO.isEmpty()) {
                                        SysTxTp txtp = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);

                                        // The debtor is reloaded for the session's account, using
                                        // today's date formatted by APFormat and turned into an
                                        // int. The result is stored in curDebtor before it goes
                                        // into the intent, so the field and the extra hold the
                                        // same object.
                                        DEBMaster acc = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,session.ACCOUNT,Utils.String2Int(GENESIS.APFormat.format(new Date())),SALE_REP);
                                        curDebtor=acc;

                                        i.putExtra("ACCOUNT", curDebtor);
                                        i.putExtra("TXTP", txtp);
                                    } else {
                                        i.putExtra("ACCOUNT", curDebtorDefault);
                                        i.putExtra("TXTP", txtp_terminal);
                                    }

                                    launchActivity.launch(i);
                                    dlg.StatusView(false, "");
                                }
                            }
                        } catch (Exception e) {
                            // A failure while building or launching the terminal intent is caught
                            // here, so the status view below is still hidden.
                            e.fillInStackTrace();
                        }
                        dlg.StatusView(false, "");
                    }

                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
