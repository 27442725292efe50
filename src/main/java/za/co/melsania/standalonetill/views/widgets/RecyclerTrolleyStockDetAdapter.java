/*
 * Shows the lines of a stock document (STKDocDet) as rows in a RecyclerView, and sends the user's
 * quantity and box edits back to the screen that owns the list. Each bind resets the row's
 * controls and then posts a main-thread task. That task fills in the description, the price line,
 * the adjustment label and any tile box details, and wires every button and input to the
 * ItemClickListener. The adapter never writes edited values into an STKDocDet itself. It reports
 * the row position with the new quantity and box count, and the caller decides what to store. The
 * list object is shared with the caller, and addItem, updateItem and deleteItem change it in place
 * and redraw every row.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.annotation.SuppressLint;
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
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.standalonetill.R;

public class RecyclerTrolleyStockDetAdapter extends RecyclerView.Adapter<RecyclerTrolleyStockDetAdapter.CustomViewHolder> {
    /**
     * The same List instance the caller passed in, not a copy, so changes made here or by the
     * caller are seen by both. getItemCount treats a null list as empty.
     */
    private final List<STKDocDet> feedItemList;
    /**
     * Used for every Toast and for the number keyboard dialog, in place of the row view's own
     * context.
     */
    private final Context mContext;
    /**
     * Read when a click or key event happens, not at bind time, so a listener set after rows are
     * bound still receives their events. It must be set before any row is tapped, because the
     * handlers call it directly.
     */
    private ItemClickListener itemClickListener;
    /**
     * When true, both text inputs are disabled and the four plus and minus buttons stay hidden.
     * Delete, Edit and Info remain available.
     */
    private boolean validate_before_edit;
    /**
     * Chooses what each row shows: true shows the input group (vwInputs), false shows only the
     * read-only total label (lblTot).
     */
    private boolean edit_qty;

    /**
     * Both flags are fixed for the adapter's lifetime because nothing else in this class sets
     * them.
     */
    public RecyclerTrolleyStockDetAdapter(Context mContext, List<STKDocDet> feedItemList, boolean edit_qty,boolean validate_before_edit) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        this.edit_qty = edit_qty;
        this.validate_before_edit=validate_before_edit;
    }

    @Override
    public @NonNull
    CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with a null parent, so any layout parameters on the XML root are
        // dropped. The explicit MATCH_PARENT width and WRAP_CONTENT height below replace them.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.trolley_item_till, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        // The view type argument is ignored; every row uses the same layout and holder.
        return new CustomViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, final int position) {
        try{

            customViewHolder.btnDelete.setVisibility(View.VISIBLE);
            customViewHolder.btnEdit.setVisibility(View.VISIBLE);
            customViewHolder.btnQtyAdd.setVisibility(View.GONE);
            customViewHolder.btnQtyMinus.setVisibility(View.GONE);
            // The box input follows the same rule two lines down. Any handler that ends an edit
            // re-applies this same state.
            customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);

            customViewHolder.btnBoxAdd.setVisibility(View.GONE);
            customViewHolder.btnBoxMinus.setVisibility(View.GONE);

            customViewHolder.vwBox.setVisibility(View.GONE);
            customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);

            customViewHolder.vwControls.setVisibility(View.VISIBLE);

            // The plus and minus buttons appear only when inputs are editable directly, so
            // validate_before_edit hides both the typing route and the stepping route.
            if(!validate_before_edit){
                customViewHolder.btnQtyAdd.setVisibility(View.VISIBLE);
                customViewHolder.btnQtyMinus.setVisibility(View.VISIBLE);
                customViewHolder.btnBoxAdd.setVisibility(View.VISIBLE);
                customViewHolder.btnBoxMinus.setVisibility(View.VISIBLE);
            }

            // Row contents and listeners are bound on the main thread. The line is read at bind
            // time, so a list that changes before the task runs does not shift it.
            final STKDocDet feedItem = feedItemList.get(position);
            // The row content is filled in a task queued after this bind returns. The outer
            // try/catch therefore does not cover exceptions thrown inside this task; each handler
            // below has its own catch.
            new Handler(Looper.getMainLooper()).post(() -> {
                double price = feedItem.Price;
                // TotalIncl is shown as the line total as stored; it is not computed here from
                // price times quantity.
                double cost = feedItem.TotalIncl;
                String sub;

                // A positive Units value adds a leading "Unit n - " part. With Units 0 or below,
                // the line starts directly at "@ price * quantity". Both forms end with the total
                // in the green colour resource.
                if (feedItem.Units > 0) {
                    sub = "Unit " + Utils.formatWeight(feedItem.Units)+ " - <font size=2 ><big><b>@ " + Utils.formatDecimal(price) + " * " + Utils.formatWeight(feedItem.Quantity) + "</b></big></font>  =  " + "<font color='" + Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen) + "'><strong>" + Utils.formatDecimal(cost) + "</strong></font>";
                } else {
                    sub = "<font size=2 ><big><b>@ " + Utils.formatDecimal(price) + " * " + Utils.formatWeight(feedItem.Quantity) + "</b></big></font>  =  " + "<font color='" + Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen) + "'><strong>" + Utils.formatDecimal(cost) + "</strong></font>";
                }

                StringBuilder sub_sub_desc = new StringBuilder();
                StringBuilder str = new StringBuilder();
                String code;

                // A non-empty LinkCode takes priority over StockCode as the code shown in bold
                // before the description.
                if (!feedItem.LinkCode.isEmpty()) {
                    code = feedItem.LinkCode;
                } else code = feedItem.StockCode;

                customViewHolder.edtSub.setText(Utils.fromHtml(sub));

                // With no code at all, the trimmed description alone is shown in bold.
                if(!code.isEmpty()){
                    str.append("<b>").append(code).append("</b> - ").append(feedItem.Description1.trim());
                }else{
                    str.append("<b>").append(feedItem.Description1.trim()).append("</b>");
                }

                // Only the four listed letters add an adjustment line; any other value adds
                // nothing.
                switch (feedItem.AdjustType) {
                    case "U" -> str.append("<br/>Adj : <b>Unchanged</b>");
                    case "R" -> str.append("<br/>Adj : <b>Replace onhand</b>");
                    case "A" -> str.append("<br/>Adj : <b>Add to onhand</b>");
                    case "S" -> str.append("<br/>Adj : <b>Subtract to onhand</b>");
                }

                // "Y" in any letter case marks a tile item. Only tile items show the box section
                // and the square metres per box line. Every other value hides the section again,
                // for the same recycling reason as above.
                if (feedItem.TileItem.equalsIgnoreCase("Y")) {
                    customViewHolder.vwBox.setVisibility(View.VISIBLE);
                    sub_sub_desc.append("Square Meters per Box: <b>").append(feedItem.Sqmbox).append("</b><br>");
                } else {
                    customViewHolder.vwBox.setVisibility(View.GONE);
                }

                customViewHolder.edtDesc.setText(Utils.fromHtml(str.toString()));
                customViewHolder.txtSubDesc.setText(Utils.fromHtml(sub_sub_desc.toString()));
                // The read-only label and the input both show CaptureQty. edit_qty below decides
                // which one is visible. The box input shows the line's own NoOfBox.
                customViewHolder.lblTot.setText(Utils.fromHtml(Utils.formatWeight(feedItem.CaptureQty)));
                customViewHolder.txtQtyInput.setText(Utils.fromHtml(Utils.formatWeight(feedItem.CaptureQty)));
                customViewHolder.txtBoxInput.setText(Utils.fromHtml(Utils.formatWeight(feedItem.NoOfBox)));


                // Every handler passes the position captured at this bind, not the holder's
                // current adapter position.
                customViewHolder.btnDelete.setOnClickListener(view -> itemClickListener.onDeleteClick(view, position));

                // Only one of the two quantity displays is visible at a time, but both were filled
                // above, so switching edit_qty never shows a stale value.
                if (!edit_qty) {
                    customViewHolder.vwInputs.setVisibility(View.GONE);
                    customViewHolder.lblTot.setVisibility(View.VISIBLE);

                } else {
                    customViewHolder.vwInputs.setVisibility(View.VISIBLE);
                    customViewHolder.lblTot.setVisibility(View.GONE);
                }

                customViewHolder.btnEdit.setOnClickListener(view -> itemClickListener.onItemClick(view, position));
                customViewHolder.btnInfo.setOnClickListener(view -> itemClickListener.onInfoClick(view, position));

                // Only an ENTER key-down is consumed. Every other key and action returns false, so
                // ordinary typing still reaches the field.
                customViewHolder.txtQtyInput.setOnKeyListener((view, keyCode, keyEvent) -> {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER -> {
                                try {
                                    // Both fields are read on every commit so the listener always
                                    // receives a matching pair. A negative quantity resets the
                                    // text to "0" and sends nothing; zero is accepted and sent.
                                    double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                    int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                    if (qty_d >= 0) {
                                        itemClickListener.onUpdateClick(view, position, qty_d, box_i);
                                    } else {
                                        customViewHolder.txtQtyInput.setText("0");
                                    }
                                    // Re-applies the bind-time enabled state after the commit.
                                    customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                                } catch (Exception e) {
                                    // Parse failures and exceptions from the listener both end
                                    // here and appear as a Toast; the key is still consumed.
                                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                    e.fillInStackTrace();
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                });

                // This is the soft keyboard's Done action, committed by the same rules as ENTER,
                // so either route gives the same result.
                customViewHolder.txtQtyInput.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                            if (qty_d >= 0) {
                                itemClickListener.onUpdateClick(v, position, qty_d, box_i);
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

                customViewHolder.txtQtyInput.setOnClickListener(v -> {
                    try {
                        // Tapping the quantity field opens the shared number keyboard, pre-filled
                        // with the field's current value.
                        Utils.OpenNumberKeyboard(mContext, 10, "Enter Quantity", false, Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString()), new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> action) {

                                // Result slots: 0 holds the status, 1 a message and 2 the entered
                                // value. Status "0" means a value was accepted.
                                String action_id = Utils.Number_Map_String(action, 0);
                                String action_message = Utils.Number_Map_String(action, 1);
                                String action_value = Utils.Number_Map_String(action, 2);

                                if (action_id.equalsIgnoreCase("0")) {
                                    // The chosen value is written into the field first and then
                                    // read back. It therefore goes through the same parsing and
                                    // negative check as a typed value.
                                    customViewHolder.txtQtyInput.setText(action_value);
                                    try {
                                        double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                        int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                        if (qty_d >= 0) {
                                            itemClickListener.onUpdateClick(v, position, qty_d, box_i);
                                        } else {
                                            customViewHolder.txtQtyInput.setText("0");
                                        }
                                        customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                                    } catch (Exception e) {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                        e.fillInStackTrace();
                                    }
                                } else {
                                    // Any other status shows the returned message and leaves the
                                    // field unchanged.
                                    Toast.makeText(mContext, action_message, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onActionError(Throwable err) {
                                // Errors reported by the dialog are shown the same way as local
                                // exceptions.
                                Toast.makeText(mContext, err.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception e) {
                        // Catches failures while opening the dialog, including a field text that
                        // cannot be parsed for the initial value.
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                });

                // Adds one to the value currently in the field, not to CaptureQty. For example, a
                // field showing 2.5 sends 3.5. There is no upper limit. The field text is not
                // changed here; the new value appears only after the row is bound again.
                customViewHolder.btnQtyAdd.setOnClickListener(view -> {
                    try {
                        double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        qty_d = qty_d + 1;
                        itemClickListener.onUpdateClick(view, position, qty_d, box_i);
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });

                // A result below zero sends nothing. For example, a field showing 0.5 gives -0.5,
                // so the minus button cannot take a fractional quantity down to zero; typing or
                // the keyboard must be used.
                customViewHolder.btnQtyMinus.setOnClickListener(view -> {
                    try {
                        double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        qty_d = qty_d - 1;
                        if (qty_d >= 0) {
                            itemClickListener.onUpdateClick(view, position, qty_d, box_i);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });

                // Works like the quantity picker but for the box count. The current text is parsed
                // as a double only to seed the dialog.
                customViewHolder.txtBoxInput.setOnClickListener(v -> {
                    try {
                        Utils.OpenNumberKeyboard(mContext, 10, "Enter Box", false, Utils.String2Double(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString()), new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> action) {

                                String action_id = Utils.Number_Map_String(action, 0);
                                String action_message = Utils.Number_Map_String(action, 1);
                                String action_value = Utils.Number_Map_String(action, 2);

                                if (action_id.equalsIgnoreCase("0")) {
                                    customViewHolder.txtBoxInput.setText(action_value);
                                    try {
                                        double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                        int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                        // The box edits check the box count, not the quantity. A
                                        // negative count resets the box field to "0" and sends
                                        // nothing.
                                        if (box_i >= 0) {
                                            itemClickListener.onUpdateClick(v, position, qty_d, box_i);
                                        } else {
                                            customViewHolder.txtBoxInput.setText("0");
                                        }
                                        // Only the box input's enabled state is re-applied on this
                                        // route.
                                        customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);
                                    } catch (Exception e) {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                        e.fillInStackTrace();
                                    }
                                } else {
                                    Toast.makeText(mContext, action_message, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onActionError(Throwable err) {
                                Toast.makeText(mContext, err.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                });

                // ENTER in the box field commits both values, like ENTER in the quantity field.
                customViewHolder.txtBoxInput.setOnKeyListener((view, keyCode, keyEvent) -> {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER -> {
                                try {
                                    double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                    int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                    if (box_i >= 0) {
                                        itemClickListener.onUpdateClick(view, position, qty_d, box_i);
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
                        }
                    }
                    return false;
                });

                // The Done action in the box field follows the same rules as ENTER there.
                customViewHolder.txtBoxInput.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                            if (box_i >= 0) {
                                itemClickListener.onUpdateClick(v, position, qty_d, box_i);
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

                // Increments the parsed box count by one and sends the quantity field's value
                // unchanged.
                customViewHolder.btnBoxAdd.setOnClickListener(view -> {
                    try {
                        double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        box_i = box_i + 1;
                        itemClickListener.onUpdateClick(view, position, qty_d, box_i);
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });

                // From a count of 0 the result is -1, so nothing is sent. The box count cannot be
                // stepped below zero.
                customViewHolder.btnBoxMinus.setOnClickListener(view -> {
                    try {
                        double qty_d = Utils.String2Double(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int box_i = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        box_i = box_i - 1;
                        if (box_i >= 0) {
                            itemClickListener.onUpdateClick(view, position, qty_d, box_i);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });

            });

        }catch (Exception e){
            // This catch covers only the synchronous part: the visibility resets, reading the line
            // from the list and posting the task.
            e.fillInStackTrace();
           Toast.makeText(mContext,"Error:"+e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing here.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Looks the item up with indexOf, which matches by equals. A match is removed and the new
     * object inserted at the same index, so row order is kept. With no match the item is appended
     * at the end.
     */
    public void updateItem(STKDocDet feedItem) {
        int pos = feedItemList.indexOf(feedItem);

        if (pos >= 0) {
            feedItemList.remove(pos);
            feedItemList.add(pos, feedItem);
        } else {
            feedItemList.add(feedItem);
        }

        // Redraws every row instead of only the changed one, so all rows are rebound and their
        // handlers get new positions.
        notifyDataSetChanged();
    }

    /**
     * An item already in the list (by equals) is not added again. The full refresh still runs
     * either way.
     */
    public void addItem(STKDocDet feedItem) {
        if (!feedItemList.contains(feedItem)) {
            feedItemList.add(feedItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to the given item. The refresh runs even when nothing
     * was removed.
     */
    public void deleteItem(STKDocDet feedItem) {
        if (feedItemList.contains(feedItem)) {
            feedItemList.remove(feedItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; all rows use the new one from their next event onwards.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every callback receives the row position captured when the row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        /**
         * qty and box are always sent together, read from the row's two input fields at the time
         * of the event.
         */
        void onUpdateClick(View v, int pos, double qty, int box);

        void onInfoClick(View v, int pos);
    }

    /**
     * Looks up the row's child views once per inflated row so that binds can reuse them. Every id
     * must exist in the trolley_item_till layout, or the matching field is null and binding that
     * row fails.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        final Button btnDelete;
        final Button btnEdit;
        final Button btnInfo;
        final View vwQtyLoose;
        final View vwBox;
        final View vwControls;
        final View vwInputs;

        final TextView edtDesc;
        final TextView edtSub;
        final TextView txtSubDesc;
        final TextView lblTot;

        final TextInputEditText txtQtyInput;
        final TextInputEditText txtBoxInput;

        final ImageButton btnQtyAdd;
        final ImageButton btnQtyMinus;
        final ImageButton btnBoxAdd;
        final ImageButton btnBoxMinus;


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

            // These two are set visible again on every bind, so this setting only applies until
            // the first bind.
            this.btnDelete.setVisibility(View.VISIBLE);
            this.btnEdit.setVisibility(View.VISIBLE);

        }
    }

}
