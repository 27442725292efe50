/*
 * Shows pick-slip kit items in a RecyclerView, one row per item, with the kit quantity, the stock
 * code and description, and an editable pick quantity. The adapter keeps the caller's list
 * directly, so addItem, deleteItem and updateItem change that same list and then redraw every row.
 * Quantities typed in or stepped with the plus and minus buttons are not written to the item here.
 * They go to the registered ItemClickListener through onUpdateClick, and taps on the row's text go
 * through onItemClick. A parameter read once in the constructor decides whether the quantity field
 * and step buttons can be used.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;
import za.co.melsania.standalonetill.R;

public class RecyclerSlipKitsAdapter
        extends RecyclerView.Adapter<RecyclerSlipKitsAdapter.CustomViewHolder> {

    /**
     * The list passed to the constructor is stored as is, so changes made by the caller and by
     * this adapter act on the same list.
     */
    private final List<ORDPickSlipKitItems> feedItemList;
    private final Context mContext;
    /**
     * Stays null until setOnItemClickListener is called, and receives every row event.
     */
    private ItemClickListener itemclickListener;
    /**
     * Fixed when the adapter is built; a later change to the parameter only takes effect in a new
     * adapter.
     */
    private boolean validate_before_edit=false;
    public RecyclerSlipKitsAdapter(Context Context, List<ORDPickSlipKitItems> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = Context;
        // Parameter 187: when "Y", quantities must be validated before they can be edited
        validate_before_edit= Utils.Number_Map_String(GENESIS.BR_Param,187).equalsIgnoreCase("Y");
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflating with a null parent drops the layout's root layout params, so they are set
        // again below to full width and wrapped height.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trolley_item_pick,null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        return new CustomViewHolder(view);
    }

    @Override
    public  void onBindViewHolder(@NonNull CustomViewHolder QtyViewHolder, int i) {
        try {


            // A recycled holder may still show the previous row's state, so all buttons are hidden
            // first and then turned on again as needed.
            QtyViewHolder.btnDelete.setVisibility(View.GONE);
            QtyViewHolder.btnEdit.setVisibility(View.GONE);
            QtyViewHolder.btnQtyAdd.setVisibility(View.GONE);
            QtyViewHolder.btnQtyMinus.setVisibility(View.GONE);
            QtyViewHolder.vwControls.setVisibility(View.VISIBLE);


            // When validation is required the field is disabled and the step buttons stay hidden;
            // otherwise the field is enabled and both buttons are shown.
            QtyViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
            if (!validate_before_edit){
                QtyViewHolder.btnQtyAdd.setVisibility(View.VISIBLE);
                QtyViewHolder.btnQtyMinus.setVisibility(View.VISIBLE);
            }



            //Setting text view title
            ORDPickSlipKitItems feedItem = feedItemList.get(i);
            // The kit quantity is built as HTML, blue with the number in bold, and rendered
            // through Utils.fromHtml.
            String strInfo = "<font color='#0000ff'>"
                    + "Kit Qty. "
                    + "<b>" + Utils.formatDecimal(feedItem.OrdQty, 4) + "</b>"
                    + "</font>";
            StringBuilder sb_Sn = new StringBuilder();
            String StockCode = feedItem.KitStockCode;
            // The link code wins when it is non-empty: with KitStockCode "A" and KitLinkCode "B"
            // the row shows "B". A null KitLinkCode or Description1 throws here, and the outer
            // catch shows the error as a toast.
            if (!feedItem.KitLinkCode.isEmpty())
                StockCode = feedItem.KitLinkCode;
            QtyViewHolder.edtSub.setText(Utils.fromHtml(strInfo));
            StringBuilder strDesc = new StringBuilder();
            strDesc.append("<b>");
            strDesc.append(StockCode);
            strDesc.append("</b> - ");
            strDesc.append(feedItem.Description1.trim());
            if (!sb_Sn.toString().isEmpty()) {
                strDesc.append("<br>");
                strDesc.append(sb_Sn);
            }

            QtyViewHolder.txtSubDesc.setText(Utils.fromHtml("Loading..."));
            QtyViewHolder.edtDesc.setText(Utils.fromHtml(strDesc.toString()));
            QtyViewHolder.txtQtyInput.setText(Utils.fromHtml(Utils.formatDecimal(feedItem.PickQty, 4)));
            QtyViewHolder.lblTot.setText(Utils.fromHtml(Utils.formatDecimal(feedItem.PickQty, 4)));

            // Every callback captures the position i from bind time; after the list changes,
            // notifyDataSetChanged rebinds the rows with fresh positions.
            QtyViewHolder.btnDelete.setOnClickListener((View v) -> {
                itemclickListener.onDeleteClick(v, i);
            });

            QtyViewHolder.btnDelete.setVisibility(View.GONE);
            QtyViewHolder.btnEdit.setVisibility(View.GONE);
            // The inputs are shown and the total label is hidden, so the pick quantity appears
            // only in the editable field.
            QtyViewHolder.vwInputs.setVisibility(View.VISIBLE);
            QtyViewHolder.lblTot.setVisibility(View.GONE);


            // The edit button and all three text views send the same onItemClick with this row's
            // position, and only when a listener is set.
            QtyViewHolder.btnEdit.setOnClickListener((View v) -> {

                if (itemclickListener != null)
                    itemclickListener.onItemClick(v, i);


            });

            QtyViewHolder.edtDesc.setOnClickListener((View v) -> {

                if (itemclickListener != null)
                    itemclickListener.onItemClick(v, i);


            });
            QtyViewHolder.edtSub.setOnClickListener((View v) -> {

                if (itemclickListener != null)
                    itemclickListener.onItemClick(v, i);


            });
            QtyViewHolder.txtSubDesc.setOnClickListener((View v) -> {

                if (itemclickListener != null)
                    itemclickListener.onItemClick(v, i);


            });
            QtyViewHolder.txtSubDesc.setText("");
            QtyViewHolder.txtSubDesc.setVisibility(View.GONE);
            // Reacts only to ACTION_DOWN of Enter, so the matching key-up does not send a second
            // update, and returns true to consume the key. A negative entry such as "-3" is not
            // sent; the field is reset to "0" instead.
            QtyViewHolder.txtQtyInput.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        float gen_kit_qty_update = Utils.String2Float(Objects.requireNonNull(QtyViewHolder.txtQtyInput.getText()).toString());
                        if (gen_kit_qty_update >= 0) {
                            itemclickListener.onUpdateClick(v, i, gen_kit_qty_update);
                        } else
                            QtyViewHolder.txtQtyInput.setText("0");
                        // Applies the enabled state again after the entry is handled.
                        QtyViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                    } catch (Exception ex) {
                        // Any exception from reading, parsing or the callback is shown as a long
                        // toast instead of leaving the listener.
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.fillInStackTrace();
                    }


                    return true;
                } else
                    return false;
            });
            // The soft keyboard's Done action takes the same path as Enter, with the same negative
            // check and reset.
            QtyViewHolder.txtQtyInput.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        float gen_kit_qty_update = Utils.String2Float(Objects.requireNonNull(QtyViewHolder.txtQtyInput.getText()).toString());
                        if (gen_kit_qty_update >= 0) {
                            itemclickListener.onUpdateClick(v, i, gen_kit_qty_update);
                        } else
                            QtyViewHolder.txtQtyInput.setText("0");
                        QtyViewHolder.txtQtyInput.setEnabled(!validate_before_edit);
                    } catch (Exception ex) {
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.fillInStackTrace();
                    }

                    return true;
                } else
                    return false;
            });
            // Sends the field's value plus one, e.g. "2.5" becomes 3.5; the text itself is not
            // changed here, so the listener must update the item and refresh the row.
            QtyViewHolder.btnQtyAdd.setOnClickListener((View v) -> {
                try {
                    float gen_kit_qty_update = Utils.String2Float(Objects.requireNonNull(QtyViewHolder.txtQtyInput.getText()).toString());
                    gen_kit_qty_update = gen_kit_qty_update + 1;
                    itemclickListener.onUpdateClick(v, i, gen_kit_qty_update);

                } catch (Exception ex) {
                    Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                    ex.fillInStackTrace();
                }
            });
            QtyViewHolder.btnQtyMinus.setOnClickListener((View v) -> {
                try {
                    // Sends the value minus one only when the result is not negative: "1" sends 0,
                    // while "0.5" would give -0.5 and sends nothing.
                    float gen_kit_qty_update = Utils.String2Float(Objects.requireNonNull(QtyViewHolder.txtQtyInput.getText()).toString());
                    gen_kit_qty_update = gen_kit_qty_update - 1;
                    if (gen_kit_qty_update >= 0)
                        itemclickListener.onUpdateClick(v, i, gen_kit_qty_update);

                } catch (Exception ex) {
                    Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                    ex.fillInStackTrace();
                }
            });
        }
        catch (Exception ex){
            // Catches any error during binding and reports it as a toast, so one bad item does not
            // throw out of onBindViewHolder.
            ex.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(ORDPickSlipKitItems  item) {
        // Duplicates are found with equals and skipped, but the list is redrawn either way.
        if (!feedItemList.contains(item))
            feedItemList.add(item);
        notifyDataSetChanged();
    }

    public void deleteItem(ORDPickSlipKitItems  item) {
        // Removes the first item that equals the given one, if any.
        if (feedItemList.contains(item))
            feedItemList.remove(item);

        notifyDataSetChanged();
    }

    public void updateItem(ORDPickSlipKitItems  item) {
        // An equal item is replaced at the same index, so its row keeps its place: in [a, b, c],
        // an item equal to b goes back in at index 1. An item with no match is appended.
        int index=feedItemList.indexOf(item);
        if (index >= 0){
            feedItemList.remove(index);
            feedItemList.add(index,item);

        }
        else {
            feedItemList.add(item);
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemclickListener = itemClickListener;
    }

    /**
     * Every position passed here is the adapter position the row had when it was last bound.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int pos);
        void onUpdateClick(View v, int pos, float new_qty);
        void onDeleteClick(View v, int pos);

    }

    /**
     * Finds each child view once and keeps it for reuse. Some field names differ from their ids,
     * for example edtSub holds R.id.txtQty.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView edtDesc;
        final TextView edtSub;
        final TextView txtSubDesc;
        final Button btnDelete;
        final Button btnEdit;
        final TextInputEditText txtQtyInput;
        final Button btnQtyAdd;
        final Button btnQtyMinus;
        final View vwInputs;
        final TextView lblTot;
        final View vwControls;

        CustomViewHolder(View view) {
            super(view);
            this.edtDesc = view.findViewById(R.id.txtDesc);
            this.edtSub =  view.findViewById(R.id.txtQty);
            this.txtSubDesc =  view.findViewById(R.id.txtSubDesc);

            this.btnDelete =  view.findViewById(R.id.btnDelete);
            this.btnEdit =  view.findViewById(R.id.btnEdit);
            this.txtQtyInput = view.findViewById(R.id.txtQtyInput);
            this.btnQtyAdd = view.findViewById(R.id.btnQtyAdd);
            this.btnQtyMinus = view.findViewById(R.id.btnQtyMinus);
            this.lblTot = view.findViewById(R.id.lblTot);
            this.vwInputs = view.findViewById(R.id.vwInputs);
            this.vwControls = view.findViewById(R.id.vwControls);
        }
    }


}
