/*
 * Shows a list of stock-take count records as RecyclerView rows. Each row shows an item code and
 * description, a barcode and pack size, and the counted quantity, either as a read-only label or
 * as editable loose-quantity and box inputs. Two constructor flags shape every row: edit_qty
 * chooses between the label and the inputs, and validate_before_edit, when false, enables the
 * inputs and shows their plus and minus buttons. Rows never change the list themselves. Every
 * delete, edit, info or quantity change is passed to the ItemClickListener with the row's bound
 * position, and the caller writes changes back through updateItem, addItem or deleteItem.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.standalonetill.R;

/**
 * Adapter positions index straight into feedItemList. All rows share one ItemClickListener, which
 * must be set through setOnItemClickListener before any row can be tapped, because every row
 * handler calls it without a null check.
 */
public class RecyclerPageStockDetAdapter extends RecyclerView.Adapter<RecyclerPageStockDetAdapter.CustomViewHolder> {
    private final Context mContext;
    /**
     * This is the caller's own list, stored without copying. updateItem, addItem and deleteItem
     * change it in place, so the caller sees those changes too.
     */
    private final List<STKSTakeCounts> feedItemList;
    private ItemClickListener itemClickListener;
    /**
     * When true, the quantity and box inputs are disabled and the four step buttons stay hidden.
     * Each confirmed edit re-applies the enabled state from this flag, so an input never stays
     * enabled while it is true. The constructor always overwrites the default.
     */
    private boolean validate_before_edit=true;
    /**
     * When false, each row shows only the total label. When true, it shows the input group and
     * hides the label.
     */
    private boolean edit_qty=false;
    public RecyclerPageStockDetAdapter(Context context, List<STKSTakeCounts> feedItemList,boolean edit_qty,boolean validate_before_edit) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.edit_qty=edit_qty;
        this.validate_before_edit=validate_before_edit;
    }
    /**
     * Looks up the row's child views once per inflated layout so that binds can reuse them. Every
     * field is final, so a holder always points at the same views while it is recycled between
     * positions.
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
            this.vwInputs= view.findViewById(R.id.vwInputs);

            // onBindViewHolder sets these two again on every bind, so this only covers the time
            // before the first bind.
            this.btnDelete.setVisibility(View.VISIBLE);
            this.btnEdit.setVisibility(View.VISIBLE);

        }
    }
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated with no parent, so layout attributes on its root element are not
        // applied. The next line supplies full width and wrapped height instead. The view type
        // argument is ignored, so every row uses this one layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trolley_item_till, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
        try {
            // Holders are recycled, so visibility and enabled state are reset on every bind before
            // the posted block fills in the content.
            customViewHolder.btnDelete.setVisibility(View.VISIBLE);
            customViewHolder.btnEdit.setVisibility(View.VISIBLE);

            customViewHolder.btnQtyAdd.setVisibility(View.GONE);
            customViewHolder.btnQtyMinus.setVisibility(View.GONE);
            // Both inputs take typing only when validation is off. The same expression is
            // re-applied after each confirmed edit.
            customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);

            customViewHolder.btnBoxAdd.setVisibility(View.GONE);
            customViewHolder.btnBoxMinus.setVisibility(View.GONE);
            // The box group is hidden here and again inside the posted block, whatever the flags
            // are.
            customViewHolder.vwBox.setVisibility(View.GONE);
            customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);
            customViewHolder.vwControls.setVisibility(View.VISIBLE);

            // Only with validation off can the user step the loose and box counts with the plus
            // and minus buttons.
            if(!validate_before_edit){
                customViewHolder.btnQtyAdd.setVisibility(View.VISIBLE);
                customViewHolder.btnQtyMinus.setVisibility(View.VISIBLE);
                customViewHolder.btnBoxAdd.setVisibility(View.VISIBLE);
                customViewHolder.btnBoxMinus.setVisibility(View.VISIBLE);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            // The row's text and listeners are filled on a later turn of the main loop, after this
            // method has returned. Exceptions thrown inside this block are therefore not caught by
            // the surrounding try. The item is read here at bind time, so a list that changes
            // before the block runs does not shift it.
            final STKSTakeCounts feedItem = feedItemList.get(position);
            handler.post(() -> {
                if(feedItem.Units>0){
                    Utils.formatWeight(feedItem.Units);
                }
                StringBuilder sbSubDescription=new StringBuilder();
                // The code in the headline prefers LinkCode over StockCode whenever LinkCode is
                // non-empty. For example, StockCode "A1" with LinkCode "" gives "A1", and with
                // LinkCode "L9" gives "L9". These string fields are dereferenced directly, so each
                // must be non-null.
                String _itemcode=feedItem.StockCode;
                if(!feedItem.LinkCode.isEmpty()){
                    _itemcode=feedItem.LinkCode;
                }
                // The quantity text is cleared before the new row's content is written, so a
                // recycled holder does not show the previous item's value.
                customViewHolder.edtSub.setText(Utils.fromHtml(""));
                StringBuilder sb=new StringBuilder();
                // With a code, the headline reads "<b>CODE</b> - description". Without one, only
                // the trimmed description is shown, in bold.
                if(!_itemcode.isEmpty()){
                    sb.append("<b>");
                    sb.append(_itemcode);
                    sb.append("</b> - ");
                    sb.append(feedItem.Description1.trim());
                }else{
                    sb.append("<b>");
                    sb.append(feedItem.Description1.trim());
                    sb.append("</b>");
                }
                // Each sub-line starts with a <br>. With both barcode and pack size empty, the sub
                // text is an empty string.
                if(!feedItem.BarCode.isEmpty()){
                    sbSubDescription.append("<br>Barcode: ");
                    sbSubDescription.append("<b>");
                    sbSubDescription.append(feedItem.BarCode);
                    sbSubDescription.append("</b>");
                }
                if(!feedItem.PackSize.isEmpty()){
                    sbSubDescription.append("<br>Packsize: ");
                    sbSubDescription.append("<b>");
                    sbSubDescription.append(feedItem.PackSize);
                    sbSubDescription.append("</b>");
                }
                customViewHolder.vwBox.setVisibility(View.GONE);
                customViewHolder.edtDesc.setText(Utils.fromHtml(sb.toString()));
                customViewHolder.txtSubDesc.setText(Utils.fromHtml(sbSubDescription.toString()));
                // The same formatted CountQty is written to both the label and the input. edit_qty
                // then decides which one is visible.
                customViewHolder.lblTot.setText(Utils.fromHtml(Utils.formatWeight(feedItem.CountQty)));
                customViewHolder.txtQtyInput.setText(Utils.fromHtml(Utils.formatWeight(feedItem.CountQty)));
                // Each handler captures the position passed to this bind. The list methods below
                // call notifyDataSetChanged, which rebinds every row, so captured positions are
                // refreshed after those calls.
                customViewHolder.btnDelete.setOnClickListener(view -> itemClickListener.onDeleteClick(view, position));
                if(!edit_qty){
                    customViewHolder.vwInputs.setVisibility(View.GONE);
                    customViewHolder.lblTot.setVisibility(View.VISIBLE);
                }else{
                    customViewHolder.vwInputs.setVisibility(View.VISIBLE);
                    customViewHolder.lblTot.setVisibility(View.GONE);
                }
                customViewHolder.btnEdit.setOnClickListener(view -> itemClickListener.onItemClick(view, position));
                customViewHolder.btnInfo.setOnClickListener(view -> itemClickListener.onInfoClick(view, position));

                // A hardware Enter key-down reads both fields and reports them only when the loose
                // quantity is zero or more. A negative value is reset to "0" in the field and not
                // reported; for example, "-2" becomes "0" with no callback. Enter is consumed only
                // on key-down. Key-up and other keys return false so the field handles them
                // normally.
                customViewHolder.txtQtyInput.setOnKeyListener((v, keyCode, event) -> {
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        if(keyCode== KeyEvent.KEYCODE_ENTER) {
                            try {
                                // Any exception from parsing either field, or from the listener
                                // itself, is caught below and shown as a toast. The box field is
                                // parsed here even though only the loose value is validated.
                                double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                if(qtyLoose>=0) {
                                    itemClickListener.onUpdateClick(v, position, qtyLoose, qtyBox);
                                }else{
                                    customViewHolder.txtQtyInput.setText("0");
                                }
                                customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                            } catch (Exception e) {
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                e.fillInStackTrace();
                            }
                            return true;
                        }
                    }
                    return false;
                });
                // The soft keyboard's Done action repeats the Enter-key path: the same validation,
                // reset to "0" and enabled-state reset.
                customViewHolder.txtQtyInput.setOnEditorActionListener((v, actionId, event) -> {
                    if(actionId==EditorInfo.IME_ACTION_DONE) {
                        try {
                            double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                            if(qtyLoose>=0) {
                                itemClickListener.onUpdateClick(v, position, qtyLoose, qtyBox);
                            }else{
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
                // Tapping the quantity field opens the numeric keyboard, seeded with the field's
                // current value. Only a result whose status is "0" is written back and reported.
                customViewHolder.txtQtyInput.setOnClickListener(v -> {
                    try {
                        double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        //open keyboard
                        Utils.OpenNumberKeyboard(mContext, 10, "Enter Quantity", false, qtyLoose, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> val) {
                                // handle result: 0 = status ("0" is OK), 1 = message, 2 = value
                                String sIsOK=Utils.Number_Map_String(val,0);
                                String message=Utils.Number_Map_String(val,1);
                                String qty=Utils.Number_Map_String(val,2);
                                if(sIsOK.equalsIgnoreCase("0")){
                                    // The keyboard's value is written into the field first, then
                                    // parsed back from the field. The reported number is therefore
                                    // whatever the field holds after setText.
                                    customViewHolder.txtQtyInput.setText(qty);
                                    try {
                                        double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                        int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                        if(qtyLoose>=0) {
                                            itemClickListener.onUpdateClick(v, position, qtyLoose, qtyBox);
                                        }else{
                                            customViewHolder.txtQtyInput.setText("0");
                                        }
                                        customViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                                    } catch (Exception e) {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                        e.fillInStackTrace();
                                    }
                                }else{
                                    // On any status other than "0", the keyboard's message is
                                    // shown and the field is left unchanged.
                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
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

                // Adds one to the value read from the field and reports it, without writing it
                // back. The row shows the new count only after the listener updates the item and
                // the list is rebound. For example, "3" is reported as 4 with the box count
                // unchanged.
                customViewHolder.btnQtyAdd.setOnClickListener(view -> {
                    try {
                        double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        qtyLoose=qtyLoose+1;
                        if (qtyLoose >= 0) {
                            itemClickListener.onUpdateClick(view, position, qtyLoose, qtyBox);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });
                // Subtracts one and reports the result only when it is zero or more. For example,
                // "1" reports 0, and "0" would give -1, so nothing is reported and the field keeps
                // "0".
                customViewHolder.btnQtyMinus.setOnClickListener(view -> {
                    try {
                        double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        qtyLoose = qtyLoose - 1;
                        if (qtyLoose >= 0) {
                            itemClickListener.onUpdateClick(view, position, qtyLoose, qtyBox);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });

                // Opens the numeric keyboard for the box count. The current value is parsed as a
                // decimal only to seed the keyboard; the reported box count is parsed again as an
                // int.
                customViewHolder.txtBoxInput.setOnClickListener(v -> {
                    try {
                        double qtyBox = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        //open keyboard
                        Utils.OpenNumberKeyboard(mContext, 10, "Enter Box", false, qtyBox, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> val) {
                                // handle result: 0 = status ("0" is OK), 1 = message, 2 = value
                                String sIsOK=Utils.Number_Map_String(val,0);
                                String message=Utils.Number_Map_String(val,1);
                                String qty=Utils.Number_Map_String(val,2);
                                if(sIsOK.equalsIgnoreCase("0")){
                                    customViewHolder.txtBoxInput.setText(qty);
                                    try {
                                        double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                        int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                        // Box edits are validated on the box count, not the loose
                                        // quantity. A negative box count resets the box field to
                                        // "0" and is not reported.
                                        if(qtyBox>=0) {
                                            itemClickListener.onUpdateClick(v, position, qtyLoose, qtyBox);
                                        }else{
                                            customViewHolder.txtBoxInput.setText("0");
                                        }
                                        customViewHolder.txtBoxInput.setEnabled(!validate_before_edit);
                                    } catch (Exception e) {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                        e.fillInStackTrace();
                                    }
                                }else{
                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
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

                // A hardware Enter on the box field follows the same pattern as the quantity
                // field, but validates and resets the box value instead.
                customViewHolder.txtBoxInput.setOnKeyListener((v, keyCode, event) -> {
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        if(keyCode== KeyEvent.KEYCODE_ENTER) {
                            try {
                                double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                                int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                                if(qtyBox>=0) {
                                    itemClickListener.onUpdateClick(v, position, qtyLoose, qtyBox);
                                }else{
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
                    return false;
                });
                // The Done action on the box field mirrors the box Enter-key handler.
                customViewHolder.txtBoxInput.setOnEditorActionListener((v, actionId, event) -> {
                    if(actionId==EditorInfo.IME_ACTION_DONE) {
                        try {
                            double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                            int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                            if(qtyBox>=0) {
                                itemClickListener.onUpdateClick(v, position, qtyLoose, qtyBox);
                            }else{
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

                // Adds one box and reports it with no range check. The loose quantity is passed
                // through exactly as it stands in its field.
                customViewHolder.btnBoxAdd.setOnClickListener(view -> {
                    try {
                        //add boxes
                        double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        qtyBox= qtyBox+1;
                        itemClickListener.onUpdateClick(view, position, qtyLoose, qtyBox);
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });
                // Removes one box and reports it only when the result is zero or more. For
                // example, "0" would give -1, so nothing is reported.
                customViewHolder.btnBoxMinus.setOnClickListener(view -> {
                    try {
                        //minus boxes
                        double qtyLoose = Utils.String2Float(Objects.requireNonNull(customViewHolder.txtQtyInput.getText()).toString());
                        int qtyBox = Utils.String2Int(Objects.requireNonNull(customViewHolder.txtBoxInput.getText()).toString());
                        qtyBox= qtyBox-1;
                        if(qtyBox>=0) {
                            itemClickListener.onUpdateClick(view, position, qtyLoose, qtyBox);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                });
            });
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }
    /**
     * Finds the item using STKSTakeCounts equality. A match is removed and the new object is
     * inserted at the same index, so order is kept. For example, [A, B, C] updated with B' equal
     * to B gives [A, B', C]. With no match, the object is appended. Every row is then rebound.
     */
    public void updateItem(STKSTakeCounts mSTKSTakeCountsObject) {
        int selected=feedItemList.indexOf(mSTKSTakeCountsObject);
        if(selected>=0) {
            feedItemList.remove(selected);
            feedItemList.add(selected, mSTKSTakeCountsObject);
        }else{
            feedItemList.add(mSTKSTakeCountsObject);
        }
        notifyDataSetChanged();
    }
    /**
     * Appends the object only when no equal item is already in the list, so duplicates are not
     * added. The list is rebound even when nothing was added.
     */
    public void addItem(STKSTakeCounts mSTKSTakeCountsObject) {
        if(!feedItemList.contains(mSTKSTakeCountsObject)) {
            feedItemList.add(mSTKSTakeCountsObject);
        }
        notifyDataSetChanged();
    }
    /**
     * Removes the first item equal to the object, if there is one. The list is rebound whether or
     * not anything was removed.
     */
    public void deleteItem(STKSTakeCounts mSTKSTakeCountsObject) {
        if(feedItemList.contains(mSTKSTakeCountsObject)) {
            feedItemList.remove(mSTKSTakeCountsObject);
        }
        notifyDataSetChanged();
    }
    /**
     * Replaces any previous listener. Rows already bound use the new one, because their handlers
     * read the field when clicked, not when bound.
     */
    public void setOnItemClickListener(final ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    /**
     * Every callback receives the row position captured at bind time. onUpdateClick receives the
     * proposed loose quantity as a double and the box count as an int. The adapter changes no item
     * itself, so the receiver must apply the values and rebind, usually through updateItem.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);
        void onDeleteClick(View v, int position);
        void onInfoClick(View v, int position);
        void onUpdateClick(View v, int position,double qtyLoose, int qtyBox);
    }
}
