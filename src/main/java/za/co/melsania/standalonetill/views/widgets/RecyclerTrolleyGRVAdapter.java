/*
 * Shows STKGRVDETL lines as RecyclerView rows, each with a heading, a price and total line, extra
 * details, a stock master match marker and optional quantity and box editors. Binding resets
 * visibility at once, then posts the rest of the row fill to the main looper, where the stock
 * master is looked up by stock code, then barcode, then supplier code. The adapter never writes to
 * a line: delete, edit, enroll, quantity and box changes are all reported by bind-time position
 * through the ItemClickListener, which must be set before rows are tapped. The caller's list is
 * held directly, so updateItem, addItem and deleteItem change that same list and then rebind every
 * row.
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

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.standalonetill.R;

/**
 * Rows only display values. Nothing typed in a row is stored back into its STKGRVDETL, so a change
 * shows in the list only after the listener updates the line and the adapter is told, for example
 * through updateItem.
 */
public class RecyclerTrolleyGRVAdapter extends RecyclerView.Adapter<RecyclerTrolleyGRVAdapter.CustomViewHolder> {

    /**
     * This is the caller's list itself, not a copy. The add, update and delete methods change it
     * in place, and getItemCount guards against it being null.
     */
    private final List<STKGRVDETL> feedItemList;
    private final Context mContext;
    private final stockDB STKDB;
    /**
     * When true, each row shows the editable quantity and box inputs instead of the read-only
     * total label.
     */
    private final boolean edit_qty;
    /**
     * When true, the quantity and box fields start disabled and the plus and minus buttons stay
     * hidden, so a row cannot be edited in place.
     */
    private final boolean validate_before_edit;
    /**
     * Set through setOnItemClickListener. Every row listener calls it without a null check, so it
     * has to be set before the user taps a row.
     */
    private ItemClickListener itemClickListener;

    /**
     * Stores the two flags that decide, on each bind, which edit controls a row offers. stkdb is
     * used for the stock master lookups made while filling each row.
     */
    public RecyclerTrolleyGRVAdapter(Context mContext, stockDB stkdb, List<STKGRVDETL> itemList, String TillCode, boolean edt_qty, boolean validate_before_edt_qty) {
        this.feedItemList = itemList;
        this.mContext = mContext;
        this.edit_qty = edt_qty;
        this.validate_before_edit = validate_before_edt_qty;
        STKDB = stkdb;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout_* attributes of the item's root element, so
        // width and height are set again here: full width, content height.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trolley_item_till, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        return new CustomViewHolder(v);
    }

    /**
     * Visibility and enabled state are reset first, before the fill is posted, because a recycled
     * holder still carries the state of the row it showed last.
     */
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        try {
            customViewHolder.btnDelete.setVisibility(View.VISIBLE);
            customViewHolder.btnEdit.setVisibility(View.VISIBLE);

            // The plus and minus buttons are hidden first and shown again below only when in-place
            // editing is allowed.
            customViewHolder.btnQtyAdd.setVisibility(View.GONE);
            customViewHolder.btnQtyMinus.setVisibility(View.GONE);
            // A disabled field ignores taps, so the number keyboard set up below opens only when
            // validate_before_edit is false.
            customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);

            customViewHolder.btnBoxAdd.setVisibility(View.GONE);
            customViewHolder.btnBoxMinus.setVisibility(View.GONE);
            // The box area starts hidden; the posted fill shows it again for tile items only.
            customViewHolder.vwBox.setVisibility(View.GONE);
            customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);

            customViewHolder.vwControls.setVisibility(View.VISIBLE);

            if (!validate_before_edit) {
                customViewHolder.btnQtyAdd.setVisibility(View.VISIBLE);
                customViewHolder.btnQtyMinus.setVisibility(View.VISIBLE);
                customViewHolder.btnBoxAdd.setVisibility(View.VISIBLE);
                customViewHolder.btnBoxMinus.setVisibility(View.VISIBLE);
            }


            // Row content is filled in a task posted to the main looper, so it runs after this
            // method returns. Only the visibility setup above is covered by the surrounding catch.
            // Every listener below captures the bind-time position i, and that position is what
            // gets reported back. The position stays current only while the list is not reordered
            // without a rebind.
            // The line is read at bind time, so a list that changes before the task runs does
            // not shift it.
            final STKGRVDETL li = feedItemList.get(i);
            new Handler(Looper.getMainLooper()).post(() -> {

                // Matches are tried in order: stock code with link code, then barcode, then
                // supplier code. Each later lookup runs only when the earlier ones found nothing
                // and its own code is not empty, so a line with all three codes empty gets no
                // match.
                STKMaster sm;


                String strSub = "";

                if (!li.STOCKCODE.isEmpty()) {
                    sm = STKDB.getSTKMaster(li.CO, li.Branch, li.STOCKCODE, li.LINKCODE);
                } else {
                    sm = null;
                }

                if (sm == null) {
                    if (!li.BARCODE.isEmpty())
                        sm = STKDB.getSTKMaster_Barcode(li.CO, li.Branch, "01", li.WH, li.WH, li.BARCODE);
                }

                if (sm == null) {
                    if (!li.SUPPCODE.isEmpty())
                        sm = STKDB.getSTKMaster_Suppcode(li.CO, li.Branch, "01", li.WH, li.WH, li.Account, li.SUPPCODE);
                }

                // The received price and total are read as stored on the line; the total is not
                // recomputed from price and quantity here.
                final double price = li.RECVPRICE;
                final double tot = li.RECVTOTAL;

                // The "Unit" prefix with the formatted UNITS value is added only when UNITS is
                // positive. A value of 0 or less leaves just the price and the green total.
                if (li.UNITS > 0) {
                    strSub = "Unit " + Utils.formatWeight(li.UNITS) + " - <font size=2 ><big><b>@ " + Utils.format2Decimal(price) + "<b></big></font>  =  <font color='" + Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen) + "'><strong>" + Utils.format2Decimal(tot) + "</strong></font>";
                } else {
                    strSub = "<font size=2 ><big><b>@ " + Utils.format2Decimal(price) + "<b></big></font>  =  <font color='" + Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen) + "'><strong>" + Utils.format2Decimal(tot) + "</strong></font>";
                }

                StringBuilder sbSub = new StringBuilder();

                // When a link code is present, it replaces the stock code in the bold heading.
                String stkcode = li.STOCKCODE;

                if (!li.LINKCODE.isEmpty()) {
                    stkcode = li.LINKCODE;
                }

                // edtSub holds the view with id txtQty, and it receives this price and total line.
                customViewHolder.edtSub.setText(Utils.fromHtml(strSub));

                StringBuilder sbDesc = new StringBuilder();


                // With no code at all, the description alone is bolded, so a heading never starts
                // with an empty bold code and a dash.
                if (!stkcode.isEmpty()) {
                    sbDesc.append("<b>")
                            .append(stkcode)
                            .append("</b> - ")
                            .append(li.DESCRIPTION1.trim());
                } else {
                    sbDesc.append("<b>")
                            .append(li.DESCRIPTION1.trim())
                            .append("</b>");
                }

                // Each optional detail is added only when its field is not empty, each on its own
                // line through a leading <br>.
                if (!li.SUPPCODE.isEmpty()) {
                    sbSub.append("<br>Supplier Code: <b>").append(li.SUPPCODE).append("</b>");
                }

                if (!li.BARCODE.isEmpty()) {
                    sbSub.append("<br>Barcode: <b>").append(li.BARCODE).append("</b>");
                }

                if (!li.DESCRIPTION2.isEmpty())
                    sbSub.append("<br>Desc #2: <b>").append(li.DESCRIPTION2).append("</b>");

                if (!li.PACKSIZE.isEmpty())
                    sbSub.append("<br>Packsize: <b>").append(li.PACKSIZE).append("</b>");

                // TileItem is compared ignoring case, so "y" also counts. Only these rows get the
                // box area and the square meters per box note.
                if (li.TileItem.equalsIgnoreCase("Y")) {
                    customViewHolder.vwBox.setVisibility(View.VISIBLE);
                    sbSub.append("<br>Square Meters per Box: <b>").append(li.SQMBOX).append("</b>");
                }else {
                    customViewHolder.vwBox.setVisibility(View.GONE);
                }

                // boxes is the number of whole RECVFREEQTY steps in RECVQTY, and totFree is that
                // many steps again. For example, RECVQTY 25 with RECVFREEQTY 12 gives boxes 2 and
                // totFree 24, while RECVQTY 10 gives boxes 0 and no free note.
                int boxes = (int) Math.floor(li.RECVQTY/li.RECVFREEQTY);
                double totFree = boxes * li.RECVFREEQTY;

                if(totFree > 0){
                    // The free note is appended after the other details with no leading <br>, and
                    // it ends with its own <br>.
                    sbSub.append("<small><small>Free Item: <font color='" + Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen) + "' size=2>** [").append(Utils.formatWeight(totFree)).append("] FREE **</font>STOCK</small></small><br>");
                }

                customViewHolder.edtDesc.setText(Utils.fromHtml(sbDesc.toString()));

                // A found stock master marks the heading with a check mark. Otherwise a cross is
                // shown and the Enroll button appears, which reports the row through onInfoClick.
                if (sm != null) {
                    customViewHolder.edtDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(Utils.getDrawable(mContext, R.drawable.checkmark_32), null, null, null);
                    customViewHolder.btnInfo.setVisibility(View.GONE);
                } else {
                    customViewHolder.edtDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(Utils.getDrawable(mContext, R.drawable.cancel_32), null, null, null);
                    customViewHolder.btnInfo.setVisibility(View.VISIBLE);
                    customViewHolder.btnInfo.setText("Enroll");
                }

                customViewHolder.txtSubDesc.setText(Utils.fromHtml(sbSub.toString()));

                // The same formatted quantity goes to both the read-only label and the input, so
                // whichever one edit_qty shows below holds the current value.
                customViewHolder.lblTot.setText(Utils.fromHtml(Utils.formatWeight((li.RECVQTY))));
                customViewHolder.txtQtyInput.setText(Utils.fromHtml(Utils.formatWeight((li.RECVQTY))));
                // A GRV line holds no box count, so the box field starts empty on every bind.
                customViewHolder.txtBoxInput.setText("");

                // Delete, edit and info only report the bind-time position; any removal or change
                // is done by the listener.
                customViewHolder.btnDelete.setOnClickListener(v -> itemClickListener.onDeleteClick(v, i));

                if (!edit_qty) {
                    customViewHolder.vwInputs.setVisibility(View.GONE);
                    customViewHolder.lblTot.setVisibility(View.VISIBLE);
                } else {
                    customViewHolder.vwInputs.setVisibility(View.VISIBLE);
                    customViewHolder.lblTot.setVisibility(View.GONE);

                }

                customViewHolder.btnEdit.setOnClickListener(v -> itemClickListener.onItemClick(v, i));

                customViewHolder.btnInfo.setOnClickListener(v -> itemClickListener.onInfoClick(v, i));

                // Enter is handled on key down only, and the event is consumed. Key up and every
                // other key return false, so the field handles them as usual. The quantity and box
                // texts are both parsed; a negative quantity is reset to "0" without being
                // reported, and any exception is shown as a toast.
                customViewHolder.txtQtyInput.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            keyCode == KeyEvent.KEYCODE_ENTER) {

                        try {
                            double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());

                            if (qty >= 0) {
                                itemClickListener.onUpdateClick(v, i, qty, box);
                            } else {
                                customViewHolder.txtQtyInput.setText("0");
                            }

                            // Re-applies the bind-time enabled state after the edit is handled.
                            customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                        } catch (Exception ex) {
                            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.fillInStackTrace();
                        }
                        return true;
                    }
                    return false;
                });

                // The soft keyboard's Done action follows the same steps as the Enter key, so both
                // ways of finishing an edit report it; other actions return false.
                customViewHolder.txtQtyInput.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        try {
                            double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());

                            if (qty >= 0) {
                                itemClickListener.onUpdateClick(v, i, qty, box);
                            } else {
                                customViewHolder.txtQtyInput.setText("0");
                            }

                            customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                        } catch (Exception ex) {
                            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.fillInStackTrace();
                        }
                        return true;
                    }
                    return false;
                });

                // Tapping the quantity field opens the number keyboard, seeded with the current
                // value. On completion, slot 0 of the returned map is compared with "0". On a
                // match, slot 2 is written into the field, then checked and reported as with
                // Enter; otherwise slot 1 is shown as a toast.
                customViewHolder.txtQtyInput.setOnClickListener(vw -> {
                    try {
                        Utils.OpenNumberKeyboard(mContext, 10, "Enter Quantity", false,
                                Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString()), new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> values) {
                                        String result = Utils.Number_Map_String(values, 0);
                                        String err = Utils.Number_Map_String(values, 1);
                                        String input = Utils.Number_Map_String(values, 2);

                                        if (result.equalsIgnoreCase("0")) {
                                            customViewHolder.txtQtyInput.setText(input);

                                            try {
                                                double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                                int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());

                                                if (qty >= 0) {
                                                    itemClickListener.onUpdateClick(vw, i, qty, box);
                                                } else {
                                                    customViewHolder.txtQtyInput.setText("0");
                                                }

                                                customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                                            } catch (Exception ex) {
                                                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                                                ex.fillInStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onActionError(Throwable ex) {
                                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });

                    } catch (Exception ex) {
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                });

                // Adds one to the field's value and reports it, with no upper limit. The field
                // itself is not changed, so it shows the new number only after the row is bound
                // again.
                customViewHolder.btnQtyAdd.setOnClickListener(vw -> {
                    try {
                        double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        qty += 1;
                        itemClickListener.onUpdateClick(vw, i, qty, box);

                    } catch (Exception ex) {
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.fillInStackTrace();
                    }
                });

                // A step that would go below zero is dropped without a message. For example, 0.5
                // minus one gives -0.5, which is not reported.
                customViewHolder.btnQtyMinus.setOnClickListener(vw -> {
                    try {
                        double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        qty -= 1;
                        if (qty >= 0) {
                            itemClickListener.onUpdateClick(vw, i, qty, box);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.fillInStackTrace();
                    }
                });


                // The box keyboard works like the quantity one, but only the box count is checked
                // for sign; the quantity is passed on as read.
                customViewHolder.txtBoxInput.setOnClickListener(vw -> {
                    try {
                        Utils.OpenNumberKeyboard(mContext, 10, "Enter Box", false,
                                Utils.String2Float(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString()), new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> values) {
                                        String result = Utils.Number_Map_String(values, 0);
                                        String err = Utils.Number_Map_String(values, 1);
                                        String input = Utils.Number_Map_String(values, 2);

                                        if (result.equalsIgnoreCase("0")) {
                                            customViewHolder.txtBoxInput.setText(input);

                                            try {
                                                double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                                int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());

                                                if (box >= 0) {
                                                    itemClickListener.onUpdateClick(vw, i, qty, box);
                                                } else {
                                                    customViewHolder.txtBoxInput.setText("0");
                                                }

                                                customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);
                                            } catch (Exception ex) {
                                                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                                                ex.fillInStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onActionError(Throwable ex) {
                                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });

                    } catch (Exception ex) {
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                });

                // Box Enter and Done handling mirror the quantity handlers, checking the box count
                // instead of the quantity.
                customViewHolder.txtBoxInput.setOnKeyListener((v, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            keyCode == KeyEvent.KEYCODE_ENTER) {

                        try {
                            double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());

                            if (box >= 0) {
                                itemClickListener.onUpdateClick(v, i, qty, box);
                            } else {
                                customViewHolder.txtBoxInput.setText("0");
                            }

                            customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);
                        } catch (Exception ex) {
                            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.fillInStackTrace();
                        }
                        return true;
                    }
                    return false;
                });

                customViewHolder.txtBoxInput.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        try {
                            double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());

                            if (box >= 0) {
                                itemClickListener.onUpdateClick(v, i, qty, box);
                            } else {
                                customViewHolder.txtBoxInput.setText("0");
                            }

                            customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);
                        } catch (Exception ex) {
                            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.fillInStackTrace();
                        }
                        return true;
                    }
                    return false;
                });

                // The box plus and minus buttons follow the quantity buttons: plus has no limit, a
                // minus step below zero is dropped, and the field shows the new count only after a
                // rebind.
                customViewHolder.btnBoxAdd.setOnClickListener(vw -> {
                    try {
                        double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        box += 1;
                        itemClickListener.onUpdateClick(vw, i, qty, box);

                    } catch (Exception ex) {
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.fillInStackTrace();
                    }
                });

                customViewHolder.btnBoxMinus.setOnClickListener(vw -> {
                    try {
                        double qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        box -= 1;
                        if (box >= 0) {
                            itemClickListener.onUpdateClick(vw, i, qty, box);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.fillInStackTrace();
                    }
                });
            });

        } catch (Exception ex) {
            // An out-of-range position from feedItemList.get also lands here; no fill is posted,
            // so the row keeps its reset controls and its previous text.
            ex.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView shows nothing instead of failing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Finds the line by equals. A match is replaced at the same index, keeping its row position;
     * no match appends the line at the end. Every call rebinds all rows, which posts a fresh fill
     * for each.
     */
    public void updateItem(STKGRVDETL tillLine) {
        int index = feedItemList.indexOf(tillLine);

        if (index >= 0) {
            feedItemList.remove(index);

            feedItemList.add(index, tillLine);
        } else {
            feedItemList.add(tillLine);
        }

        this.notifyDataSetChanged();
    }

    /**
     * A line already in the list by equals is not added twice, but all rows are still refreshed.
     */
    public void addItem(STKGRVDETL tillLine) {
        if (!feedItemList.contains(tillLine)) {
            feedItemList.add(tillLine);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes the first line equal to the argument, if there is one, then refreshes all rows. Rows
     * report bind-time positions, so this rebind is what keeps the positions of later rows correct
     * after a removal.
     */
    public void deleteItem(STKGRVDETL tillLine) {
        if (feedItemList.contains(tillLine)) {
            feedItemList.remove(tillLine);
        }
        this.notifyDataSetChanged();
    }


    /**
     * Must be called before rows receive taps; the same listener serves every row.
     */
    public void setOnItemClickListener(final RecyclerTrolleyGRVAdapter.ItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    /**
     * Each pos is the adapter position the row had when it was last bound, not a live position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int pos);

        void onInfoClick(View view, int pos);

        /**
         * qty and bx are parsed from the row's fields when the event happens. They may differ from
         * the line's stored values, which the adapter never changes.
         */
        void onUpdateClick(View view, int pos, double qty, int bx);

        void onDeleteClick(View view, int pos);

    }

    /**
     * Looks up every child view once per holder, so binding does no view searches.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView edtDesc;
        final TextView edtSub;
        final TextView txtSubDesc;

        final Button btnDelete;
        final Button btnEdit;
        final Button btnInfo;

        final TextInputEditText txtQtyInput;
        final ImageButton btnQtyAdd;
        final ImageButton btnQtyMinus;
        final View vwQtyLoose;
        final TextView lblTot;
        final View vwControls;

        final TextInputEditText txtBoxInput;
        final ImageButton btnBoxAdd;
        final ImageButton btnBoxMinus;
        final View vwBox;

        final View vwInputs;

        CustomViewHolder(View view) {
            super(view);
            this.edtDesc = view.findViewById(R.id.txtDesc);
            this.edtSub = view.findViewById(R.id.txtQty);
            this.txtSubDesc = view.findViewById(R.id.txtSubDesc);

            this.btnDelete = view.findViewById(R.id.btnDelete);
            this.btnEdit = view.findViewById(R.id.btnEdit);
            this.btnInfo = view.findViewById(R.id.btnInfo);

            this.txtQtyInput = view.findViewById(R.id.txtQtyInput);
            this.btnQtyAdd = view.findViewById(R.id.btnQtyAdd);
            this.btnQtyMinus = view.findViewById(R.id.btnQtyMinus);
            this.vwQtyLoose = view.findViewById(R.id.vwQtyLoose);
            this.lblTot = view.findViewById(R.id.lblTot);
            this.vwControls = view.findViewById(R.id.vwControls);

            this.txtBoxInput = view.findViewById(R.id.txtBoxInput);
            this.btnBoxAdd = view.findViewById(R.id.btnBoxAdd);
            this.btnBoxMinus = view.findViewById(R.id.btnBoxMinus);
            this.vwBox = view.findViewById(R.id.vwBox);

            this.vwInputs = view.findViewById(R.id.vwInputs);

            // These two buttons are also made visible on every bind, so a recycled holder keeps
            // them shown.
            btnDelete.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
        }

    }

}
