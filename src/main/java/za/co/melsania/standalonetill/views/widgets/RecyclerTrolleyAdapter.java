/*
 * Shows the items of a till trolley as RecyclerView rows and turns taps, Enter keys, Done actions
 * and number-keyboard entries on each row into calls on an ItemClickListener. The adapter keeps
 * the caller's list by reference, and each mutator changes that list in place before notifying the
 * view, so caller and adapter share one list. Binding first hides every row control, then posts a
 * main-thread task that builds the HTML price, description and promotion text and decides which
 * buttons and inputs the row shows. Quantity and box changes are not written to the item here;
 * they are only passed on through onUpdateClick, so setOnItemClickListener must be called before
 * rows are used.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.standalonetill.R;

@SuppressWarnings("IndexOfReplaceableByContains")
public class RecyclerTrolleyAdapter extends RecyclerView.Adapter<RecyclerTrolleyAdapter.CustomViewHolder> {

    /**
     * Pricing mode from the constructor's pricing argument. After trimming and ignoring case, "I"
     * selects the inclusive price and line total and "E" the exclusive ones; any other value keeps
     * the inclusive figures, because amount and total start from Incl and LineTotalIncl.
     */
    private final String VATIndicator;
    /**
     * Transaction type code. It is only compared, ignoring case, with "POSCSH" and "POSASL" to
     * decide whether line totals of stock type E are shown negated.
     */
    private final String TXTP;
    private final Context mContext;
    /**
     * The caller's list, held without copying, so edits made through this adapter are seen by the
     * caller and the other way round. getItemCount treats null as an empty list, but every mutator
     * calls methods on it, so they need it non-null.
     */
    private final List<TrolleyItem> feedItemList;
    /**
     * When true, the quantity and box fields are disabled at bind time and after each entry, and
     * the plus and minus buttons stay hidden.
     */
    private final boolean validate_before_edit;
    /**
     * Not final because the constructor may force it to false; it is the starting value for each
     * row's own editing flag in onBindViewHolder.
     */
    private boolean edit_qty;
    /**
     * Null until setOnItemClickListener is called. Every row handler calls it without a null
     * check.
     */
    private ItemClickListener itemClickListener;

    /**
     * Stores the arguments as given, except that the edit_qty argument is kept only when entry 7
     * of the till parameter map equals "Y" ignoring case. For example, edit_qty true with that
     * entry "N" stores false, so no non-scale row shows the quantity inputs and each shows the
     * lblTot label.
     */
    public RecyclerTrolleyAdapter(Context context, List<TrolleyItem> feedItemList, String TXT_P, String pricing, boolean edit_qty, boolean validate_before_edit) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.VATIndicator = pricing;
        this.TXTP = TXT_P;
        this.edit_qty = edit_qty;
        this.validate_before_edit = validate_before_edit;
        if (!Utils.Number_Map_String(GENESIS.USER_TIL_Param, 7).equalsIgnoreCase("Y")) {
            this.edit_qty = false;
        }
    }

    /**
     * Inflating with a null parent drops the layout root's own layout_ attributes, so the row is
     * given explicit LinearLayout params to fill the width and wrap its content height.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trolley_item_till, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new CustomViewHolder(view);
    }

    /**
     * Views are recycled, so a holder may still show another item's buttons, text and listeners.
     * The first block resets every control to a known state straight away; the posted task then
     * fills in text, visibility and listeners for this item.
     */
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, final int position) {
        try {
            // The delete, edit and plus/minus buttons and the box panel start hidden; later steps
            // turn on only what this item allows, so nothing stays visible from the previous item.
            customViewHolder.btnDelete.setVisibility(View.GONE);
            customViewHolder.btnEdit.setVisibility(View.GONE);
            customViewHolder.btnQtyAdd.setVisibility(View.GONE);
            customViewHolder.btnQtyMinus.setVisibility(View.GONE);
            customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
            customViewHolder.btnBoxAdd.setVisibility(View.GONE);
            customViewHolder.btnBoxMinus.setVisibility(View.GONE);
            customViewHolder.vwBox.setVisibility(View.GONE);
            customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);
            customViewHolder.vwControls.setVisibility(View.VISIBLE);
            // Plus and minus buttons are only made visible here. Whether the user can reach them
            // still depends on vwInputs and vwBox, which the posted task shows or hides per item.
            if (!validate_before_edit) {
                customViewHolder.btnQtyAdd.setVisibility(View.VISIBLE);
                customViewHolder.btnQtyMinus.setVisibility(View.VISIBLE);
                customViewHolder.btnBoxAdd.setVisibility(View.VISIBLE);
                customViewHolder.btnBoxMinus.setVisibility(View.VISIBLE);
            }

            // The row is filled on a later main-loop pass, after onBindViewHolder has returned.
            // Exceptions thrown inside this block are not caught by the surrounding try, and
            // position and the item are the values captured at bind time.
            final TrolleyItem feedItem = feedItemList.get(position);
            new Handler(Looper.getMainLooper()).post(() -> {

                // Worked example of the choice: with VATIndicator " e ", trim gives "e", which
                // matches "E", so the row shows Excl and LineTotalExcl; with "X" neither branch
                // runs and the Incl values stay.
                double amount = feedItem.Incl;
                double total = feedItem.LineTotalIncl;

                if (VATIndicator.trim().equalsIgnoreCase("I")) {
                    amount = feedItem.Incl;
                    total = feedItem.LineTotalIncl;
                } else if (VATIndicator.trim().equalsIgnoreCase("E")) {
                    amount = feedItem.Excl;
                    total = feedItem.LineTotalExcl;
                }

                //negate the line total for stock type E on cash sales
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Param, 82).equalsIgnoreCase("Y") && (TXTP.equalsIgnoreCase("POSCSH") || TXTP.equalsIgnoreCase("POSASL")) && feedItem.StockType.equalsIgnoreCase("E"))
                    total = total * -1;

                // The default quantity text is "@ price = total", with a "Unit n - " prefix when
                // Units is above zero. Only the branch without units adds a leading minus when
                // DRCR is not "D": Units 0, DRCR "C", price 10 and total 20 show "@ 10 = -20" as
                // formatted by format2Decimal, while the same item with Units 2 shows no minus.
                String qtyText;

                qtyText = feedItem.Units > 0 ?
                        "Unit " + Utils.formatWeight(feedItem.Units) + " - <font size=2 ><big><b>@ " + Utils.format2Decimal(amount) +
                                "<b></big></font>  =  <font color='" + Utils.getColorHex(mContext, R.color.colorPrimary) + "'><strong>" + Utils.format2Decimal(total) + "</strong></font>" :
                        "<font size=2 ><big><b>@ " + Utils.format2Decimal(amount) + "<b></big></font>  =  <font color='" + Utils.getColorHex(mContext, R.color.colorPrimary) + "'><strong>" + (feedItem.DRCR.equalsIgnoreCase("D") ? "" : "-") + Utils.format2Decimal(total) + "</strong></font>";

                // Scale items replace the text with "weight @ price = total", and tile items with
                // the quantity plus the box count. The scale test runs first, so an item flagged
                // as both scale and tile gets the scale text.
                if (feedItem.ScaleItem.equalsIgnoreCase("Y")) {
                    qtyText = " <font size=2 ><big><b>" + Utils.formatWeight(feedItem.Quantity) + " @ " + Utils.format2Decimal(amount) +
                            "<b></big></font>  =  <font color='" + Utils.getColorHex(mContext, R.color.colorPrimary) + "'><strong>" + Utils.format2Decimal(total) + "</strong></font>";
                } else if (feedItem.TileItem.equalsIgnoreCase("Y")) {
                    qtyText = feedItem.Units > 0 ?
                            "Unit " + Utils.formatWeight(feedItem.Units) + " - Qty. <font size=2 ><big><b>"
                                    + Utils.formatWeight(feedItem.Quantity) + "(BOX: " + feedItem.NOOFBOX + ") @ "
                                    + Utils.format2Decimal(amount) + "<b></big></font>  =  <font color='"
                                    + Utils.getColorHex(mContext, R.color.colorPrimary) + "'><strong>"
                                    + Utils.format2Decimal(total) + "</strong></font>"
                            : "Qty. <font size=2 ><big><b>" + Utils.formatWeight(feedItem.Quantity) + "(BOX: " + feedItem.NOOFBOX + ") @ " + Utils.format2Decimal(amount) +
                            "<b></big></font>  =  <font color='" + Utils.getColorHex(mContext, R.color.colorPrimary) + "'><strong>" + Utils.format2Decimal(total) + "</strong></font>";
                }

                // description is the bold main line with code, name and variant; description2 is
                // the smaller sub-line with tile size, free stock and promotion details. Each part
                // adds a "<br/>" only when something is already in front of it.
                StringBuilder description = new StringBuilder();
                final StringBuilder description2 = new StringBuilder();

                // A non-empty LinkCode is shown in place of StockCode. When both are empty the
                // main line shows the name followed by the stock type instead of a code.
                final String itemCode = (!feedItem.LinkCode.isEmpty()) ? feedItem.LinkCode : feedItem.StockCode;

                customViewHolder.edtSub.setText(Utils.fromHtml(qtyText));

                if (!itemCode.isEmpty()) {
                    description.append("<b>").append(itemCode).append("</b> - ").append(feedItem.Description1.trim());
                } else {
                    description.append("<b>")
                            .append(feedItem.Description1.trim())
                            .append("[Type: *").append(feedItem.StockType).append("]</b>");
                }

                // The variant, when present, goes on its own line below the code and name.
                if (!feedItem.Variant.isEmpty()) {
                    if (!description.toString().isEmpty()) {
                        description.append("<br/>");
                    }
                    description.append("Variant: <b>").append(feedItem.Variant).append("</b>");
                }

                // Tile rows show the box panel and list the tile size, when known, and the square
                // metres per box; all other rows hide the box panel again.
                if (feedItem.TileItem.equalsIgnoreCase("Y")) {
                    customViewHolder.vwBox.setVisibility(View.VISIBLE);
                    if (!description2.toString().isEmpty()) {
                        description2.append("<br/>");
                    }
                    //append tile size, if its found ...
                    if (!feedItem.TILESIZE.isEmpty()) {
                        description2.append("Size: <b>").append(feedItem.TILESIZE).append("</b><br>");
                    }
                    description2.append("Square Meters per Box: <b>").append(feedItem.SQMBOX).append("</b>");
                } else customViewHolder.vwBox.setVisibility(View.GONE);

                //free items ...
                int freeqty = (int) Math.floor(feedItem.Quantity / feedItem.FreePerQty);
                // The free quantity is whole multiples of FreePerQty in Quantity times
                // FreeStockQty. For example, Quantity 7, FreePerQty 3 and FreeStockQty 1 give
                // floor(2.33) = 2, so "[2] FREE" is shown. The line is added only when
                // FreeDescription01 is non-empty and the result is above zero.
                double freangqty = feedItem.FreeStockQty * freeqty;

                if ((!feedItem.FreeDescription01.isEmpty()) && (freangqty > 0)) {
                    if (!description2.toString().isEmpty()) {
                        description2.append("<br/>");
                    }
                    description2.append("<small><small>Free Item: <font color='").append(Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen))
                            .append("' size=2>** [").append(Utils.formatWeight(freangqty)).append("] FREE **</font> ")
                            .append(feedItem.FreeDescription01)
                            .append("</small></small>");
                }

                //promotion details ...
                if (feedItem.Promotion.equalsIgnoreCase("Y")) {

                    // The promotion block is built from a description or a type label, then the
                    // promotion number and the valid date range, each on its own line and each
                    // added only when its field is non-empty.
                    StringBuilder promoDesc = new StringBuilder();
                    if (!feedItem.PromotionDescription.isEmpty()) {
                        // An explicit promotion description equal to the item's Description1,
                        // ignoring case, is left out so the name is not shown twice; in that case
                        // no type label is added either.
                        if (!feedItem.PromotionDescription.equalsIgnoreCase(feedItem.Description1)) {
                            if (!promoDesc.toString().isEmpty()) {
                                promoDesc.append("<br/>");
                            }
                            promoDesc.append("<b>").append(feedItem.PromotionDescription).append("</b>");
                        }
                    } else {
                        if (!promoDesc.toString().isEmpty()) {
                            promoDesc.append("<br/>");
                        }

                        // This switch compares exactly, unlike the equalsIgnoreCase tests
                        // elsewhere, so a PromotionType of "c" gives "Unknown Promotion".
                        switch (feedItem.PromotionType) {
                            case "C":
                                promoDesc.append("<b>").append("Contract Promotion</b>");
                                break;
                            case "D":
                                promoDesc.append("<b>").append("Deal Promotion</b>");
                                break;
                            case "V":
                                promoDesc.append("<b>").append("Variant Promotion</b>");
                                break;
                            case "COMBO":
                                promoDesc.append("<b>").append("Combo Promotion</b>");
                                break;
                            default:
                                promoDesc.append("<b>").append("Unknown Promotion</b>");
                                break;
                        }
                    }

                    //promo no ...
                    if (!feedItem.PromotionNo.isEmpty()) {
                        if (!promoDesc.toString().isEmpty()) {
                            promoDesc.append("<br/>");
                        }
                        promoDesc.append("Promotion: <b>#").append(feedItem.PromotionNo).append("</b>");
                    }

                    // The range is shown only when PromotionFromDate is non-empty; PromotionToDate
                    // is appended as it is, even when empty, giving for example "from - ".
                    if (!feedItem.PromotionFromDate.isEmpty()) {
                        if (!promoDesc.toString().isEmpty()) {
                            promoDesc.append("<br/>");
                        }
                        promoDesc.append("Valid Date(s): <b>").append(feedItem.PromotionFromDate).append(" - ").append(feedItem.PromotionToDate).append("</b>");
                    }

                    if (!description2.toString().isEmpty()) {
                        description2.append("<br/>");
                    }

                    // The colour is picked by exact PromotionType: "D" uses the deal colour, "C"
                    // the CPR colour, and every other type, including "V" and "COMBO", the VAR
                    // colour.
                    switch (feedItem.PromotionType) {
                        case "D":
                            description2.append("<font color='").append(Utils.getColorHex(mContext, R.color.colorDealPromo)).append("'>")
                                    .append(promoDesc).append("</font>");
                            break;
                        case "C":
                            description2.append("<font color='").append(Utils.getColorHex(mContext, R.color.colorCPRPromo)).append("'>")
                                    .append(promoDesc).append("</font>");
                            break;
                        default:
                            description2.append("<font color='").append(Utils.getColorHex(mContext, R.color.colorVARPromo)).append("'>")
                                    .append(promoDesc).append("</font>");
                            break;
                    }
                } else {
                    // Rows without a promotion have any compound drawables on edtSub removed; the
                    // promotion branch leaves them as they are.
                    customViewHolder.edtSub.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }

                customViewHolder.edtDesc.setText(Utils.fromHtml(description.toString()));
                customViewHolder.txtSubDesc.setText(Utils.fromHtml(description2.toString()));

                // lblTot and txtQtyInput both get the quantity. Only one of them is visible, as
                // decided below from the item type and the editing flags.
                customViewHolder.lblTot.setText(Utils.fromHtml(Utils.formatWeight(feedItem.Quantity)));
                customViewHolder.txtQtyInput.setText(Utils.fromHtml(Utils.formatWeight(feedItem.Quantity)));
                customViewHolder.txtBoxInput.setText(Utils.fromHtml(Utils.formatWeight(feedItem.NOOFBOX)));

                // The delete listener is set for every row, but the button is only made visible
                // for rows that are neither scale items nor COMBO promotions.
                customViewHolder.btnDelete.setOnClickListener(v -> itemClickListener.onDeleteClick(v, feedItem));

                // Scale rows never get inputs, edit, delete or info buttons; delete and edit stay
                // hidden from the reset at the top of the bind.
                if (feedItem.ScaleItem.equalsIgnoreCase("Y")) {
                    customViewHolder.btnInfo.setVisibility(View.GONE);
                    customViewHolder.vwInputs.setVisibility(View.GONE);
                    customViewHolder.lblTot.setVisibility(View.VISIBLE);
                } else {
                    // The row's editing flag starts from the adapter-wide edit_qty and is turned
                    // off for items whose Editable is not "Y". COMBO rows show only the info
                    // button and keep the adapter-wide value.
                    boolean rowEditQty = edit_qty;
                    if (!feedItem.PromotionType.equalsIgnoreCase("COMBO")) {
                        customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                        customViewHolder.btnInfo.setVisibility(View.GONE);
                        if (feedItem.Editable.equalsIgnoreCase("Y")) {
                            customViewHolder.btnEdit.setVisibility(View.VISIBLE);
                        } else {
                            rowEditQty = false;
                            customViewHolder.btnEdit.setVisibility(View.GONE);
                        }
                    } else {
                        customViewHolder.btnInfo.setVisibility(View.VISIBLE);
                        customViewHolder.btnDelete.setVisibility(View.GONE);
                        customViewHolder.btnEdit.setVisibility(View.GONE);
                    }

                    // The input panel and the lblTot label are shown exclusively: inputs when the
                    // row may edit quantity, the plain label otherwise.
                    if (!rowEditQty) {
                        customViewHolder.vwInputs.setVisibility(View.GONE);
                        customViewHolder.lblTot.setVisibility(View.VISIBLE);
                    } else {
                        customViewHolder.vwInputs.setVisibility(View.VISIBLE);
                        customViewHolder.lblTot.setVisibility(View.GONE);
                    }
                }

                //text view listeners
                customViewHolder.btnEdit.setOnClickListener(v -> itemClickListener.onItemClick(v, feedItem));
                // Listeners are set again on each bind so a recycled holder calls back with this
                // item and not the one it showed before.
                customViewHolder.btnInfo.setOnClickListener(v -> itemClickListener.onInfoClick(v, feedItem));
                // Only the ACTION_DOWN of Enter is handled, so one key press reports once. It
                // reads both fields, reports quantity and box when the quantity is zero or more,
                // and resets a negative quantity to "0" without a callback. A parse error is shown
                // as a toast.
                customViewHolder.txtQtyInput.setOnKeyListener((v, keyCode, event) -> {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        //capture input ...
                        try {
                            double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                            if (txt_qty >= 0) {
                                itemClickListener.onUpdateClick(v, feedItem, txt_qty, txt_box);
                            } else {
                                customViewHolder.txtQtyInput.setText("0");
                            }

                            // Sets the field back to the same enabled state that the bind gave it.
                            customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);

                        } catch (Exception e) {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.fillInStackTrace();
                        }
                        return true;
                    }
                    return false;
                });

                // The keyboard's Done action runs the same steps as the Enter key above, so the
                // soft keyboard and a hardware key report in the same way.
                customViewHolder.txtQtyInput.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        //capture input ...
                        try {
                            double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                            if (txt_qty >= 0) {
                                itemClickListener.onUpdateClick(v, feedItem, txt_qty, txt_box);
                            } else {
                                customViewHolder.txtQtyInput.setText("0");
                            }

                            customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);

                        } catch (Exception e) {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.fillInStackTrace();
                        }

                        return true;
                    }
                    return false;
                });

                // A tap opens the number keyboard, seeded with the current quantity. The result
                // map gives the status at index 0, a message at index 1 and the entered value at
                // index 2.
                customViewHolder.txtQtyInput.setOnClickListener(v -> {

                    try {
                        Utils.OpenNumberKeyboard(mContext, 18, "Enter Quantity", false, Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString()), new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(final SparseArray<String> result) {
                                String sts = Utils.Number_Map_String(result, 0);
                                String msg = Utils.Number_Map_String(result, 1);
                                String val = Utils.Number_Map_String(result, 2);

                                // Status "0" accepts the entry: the value is written into the
                                // field first, so that the quantity check and the callback read
                                // the new text together with the current box count.
                                if (sts.equalsIgnoreCase("0")) {
                                    customViewHolder.txtQtyInput.setText(val);
                                    //capture input ...
                                    try {
                                        double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                        int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                        if (txt_qty >= 0) {
                                            itemClickListener.onUpdateClick(v, feedItem, txt_qty, txt_box);
                                        } else {
                                            customViewHolder.txtQtyInput.setText("0");
                                        }
                                        customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);

                                    } catch (Exception e) {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                        e.fillInStackTrace();
                                    }
                                } else {
                                    // Any other status shows the keyboard's message and leaves the
                                    // field and the item as they were.
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onActionError(Throwable throwable) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                // Plus sends the field's value plus one with no upper limit, for example 2.5
                // becomes 3.5. The field itself is not changed here; it shows the new value only
                // after the list rebinds.
                customViewHolder.btnQtyAdd.setOnClickListener(v -> {
                    try {
                        double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        itemClickListener.onUpdateClick(v, feedItem, txt_qty + 1, txt_box);
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });

                // Minus sends the value minus one only when the result is zero or more. For
                // example 0.5 would become -0.5, so nothing is sent and the quantity stays.
                customViewHolder.btnQtyMinus.setOnClickListener(v -> {
                    try {
                        double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        if ((txt_qty - 1) >= 0) {
                            itemClickListener.onUpdateClick(v, feedItem, txt_qty - 1, txt_box);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });

                //TILE ONLY ACTIONS

                customViewHolder.txtBoxInput.setOnClickListener(v -> {

                    // Box entry follows the same keyboard flow as quantity but checks the box
                    // count for negativity instead; the result is still reported with both values.
                    try {
                        Utils.OpenNumberKeyboard(mContext, 10, "Enter Box", false, Utils.String2Double(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString()), new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(final SparseArray<String> result) {
                                String sts = Utils.Number_Map_String(result, 0);
                                String msg = Utils.Number_Map_String(result, 1);
                                String val = Utils.Number_Map_String(result, 2);

                                if (sts.equalsIgnoreCase("0")) {
                                    customViewHolder.txtBoxInput.setText(val);
                                    //capture input ...
                                    try {
                                        double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                        int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                        if (txt_box >= 0) {
                                            itemClickListener.onUpdateClick(v, feedItem, txt_qty, txt_box);
                                        } else {
                                            customViewHolder.txtBoxInput.setText("0");
                                        }
                                        customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);

                                    } catch (Exception e) {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                        e.fillInStackTrace();
                                    }
                                } else {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onActionError(Throwable throwable) {
                                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                // Enter in the box field reports both values when the box count is zero or more
                // and resets a negative count to "0"; as with quantity, only ACTION_DOWN is
                // handled.
                customViewHolder.txtBoxInput.setOnKeyListener((v, keyCode, event) -> {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        //capture input ...
                        try {
                            double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                            if (txt_box >= 0) {
                                itemClickListener.onUpdateClick(v, feedItem, txt_qty, txt_box);
                            } else {
                                customViewHolder.txtBoxInput.setText("0");
                            }
                            customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);

                        } catch (Exception e) {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.fillInStackTrace();
                        }
                        return true;
                    }
                    return false;
                });

                // Done in the box field runs the same steps as the Enter key in the box field.
                customViewHolder.txtBoxInput.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        //capture input ...
                        try {
                            double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                            if (txt_box >= 0) {
                                itemClickListener.onUpdateClick(v, feedItem, txt_qty, txt_box);
                            } else {
                                customViewHolder.txtBoxInput.setText("0");
                            }
                            customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);

                        } catch (Exception e) {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.fillInStackTrace();
                        }
                        return true;
                    }
                    return false;
                });

                // Box plus sends the count plus one with the quantity unchanged; like the quantity
                // buttons, it leaves the field text to the next rebind.
                customViewHolder.btnBoxAdd.setOnClickListener(v -> {
                    try {
                        double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        itemClickListener.onUpdateClick(v, feedItem, txt_qty, txt_box + 1);
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });

                // Box minus parses both fields before working out the new count, so text that does
                // not parse shows a toast and nothing is sent.
                customViewHolder.btnBoxMinus.setOnClickListener(v -> {
                    try {
                        double txt_qty = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int txt_box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        txt_box = txt_box - 1;
                        // A decrement below zero is not sent.
                        if (txt_box >= 0) {
                            itemClickListener.onUpdateClick(v, feedItem, txt_qty, txt_box);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });
            });

        } catch (Exception e) {
            // This catch only covers the reset code and the list lookup, for example a position
            // past the end of the list; errors inside the posted task are not caught here.
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return (feedItemList != null) ? feedItemList.size() : 0;
    }

    /**
     * Moves an item to the top, adding it when missing. The search uses TrolleyItem.equals and
     * moves only the first match: with [A, B, C], updating B gives [B, A, C], and a new D gives
     * [D, A, B, C]. The whole list is then rebound.
     */
    public void updateItem(TrolleyItem item) {
        //move the item to the top of the list, adding it if not present
        int ps = feedItemList.indexOf(item);

        if (ps >= 0) {
            feedItemList.remove(ps);
            feedItemList.add(0, item);
        } else {
            feedItemList.add(0, item);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds at the top only when no equal item is in the list, so duplicates are skipped; the list
     * is rebound either way.
     */
    public void addItem(TrolleyItem item) {
        if (!feedItemList.contains(item)) {
            feedItemList.add(0, item);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first item equal to the given one, or nothing when none matches, and then
     * rebinds all rows.
     */
    public void deleteItem(TrolleyItem item) {
        feedItemList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the view only after a
     * later notify. Each call also rebinds every row.
     */
    public List<TrolleyItem> getItems() {
        notifyDataSetChanged();
        return feedItemList;
    }

    /**
     * Inserts at the given position, which must be from 0 to the current size or List.add throws.
     * Only that insertion is notified, so the other rows are not rebound.
     */
    public void restoreItem(TrolleyItem item, int position) {
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * Replaces the content with a copy of the given items. Passing the adapter's own list would
     * clear it before the copy and leave it empty.
     */
    public void restoreItems(List<TrolleyItem> items) {
        feedItemList.clear();
        feedItemList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list, which the caller sees as well, and rebinds.
     */
    public void clearItems() {
        feedItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; rows bound before the change call the new one, because the
     * handlers read the field when they run.
     */
    public void setOnItemClickListener(final ItemClickListener callback) {
        itemClickListener = callback;
    }

    /**
     * Row events: onItemClick comes from the edit button, onUpdateClick from the quantity and box
     * controls, onDeleteClick from the delete button, and onInfoClick from the info button shown
     * on COMBO rows.
     */
    public interface ItemClickListener {
        void onItemClick(View v, TrolleyItem item);

        /**
         * qty may be fractional; box is whole. Both are the values to apply, not the change from
         * the old values.
         */
        void onUpdateClick(View v, TrolleyItem item, double qty, int box);

        void onDeleteClick(View v, TrolleyItem item);

        void onInfoClick(View v, TrolleyItem item);
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the
     * layout again; the tile fields are looked up for every row, even though only tile rows show
     * them.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView edtDesc, edtSub, txtSubDesc;
        final Button btnDelete, btnEdit, btnInfo;
        final TextInputEditText txtQtyInput;
        final View vwQtyLoose;
        final ImageButton btnQtyAdd, btnQtyMinus;
        final TextView lblTot;
        final View vwInputs, vwControls;

        //tile specifics...
        final ImageButton btnBoxAdd, btnBoxMinus;
        final TextInputEditText txtBoxInput;
        final View vwBox;

        /**
         * findViewById returns null when an id is missing from the inflated layout, so each id
         * used here must exist in trolley_item_till.
         */
        CustomViewHolder(View view) {
            super(view);
            edtDesc = view.findViewById(R.id.txtDesc);
            edtSub = view.findViewById(R.id.txtQty);
            txtSubDesc = view.findViewById(R.id.txtSubDesc);
            btnDelete = view.findViewById(R.id.btnDelete);
            btnEdit = view.findViewById(R.id.btnEdit);
            btnInfo = view.findViewById(R.id.btnInfo);
            txtQtyInput = view.findViewById(R.id.txtQtyInput);
            btnQtyAdd = view.findViewById(R.id.btnQtyAdd);
            btnQtyMinus = view.findViewById(R.id.btnQtyMinus);
            vwQtyLoose = view.findViewById(R.id.vwQtyLoose);
            lblTot = view.findViewById(R.id.lblTot);
            vwControls = view.findViewById(R.id.vwControls);

            //tiles
            txtBoxInput = view.findViewById(R.id.txtBoxInput);
            btnBoxAdd = view.findViewById(R.id.btnBoxAdd);
            btnBoxMinus = view.findViewById(R.id.btnBoxMinus);
            vwBox = view.findViewById(R.id.vwBox);

            vwInputs = view.findViewById(R.id.vwInputs);
        }
    }
}
