/*
 * Lists picked serial numbers, each row showing the serial in the title view, the stock or link
 * code in the body and a Delete button. Tapping the row goes to the edit listener and tapping
 * Delete goes to the delete listener, each with the row position; the adapter itself never changes
 * its list.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.standalonetill.R;

public class RecyclerSlipSerialsAdapter extends RecyclerView.Adapter<RecyclerSlipSerialsAdapter.CustomViewHolder> {
    /**
     * Held by reference; it is only read here, so changes made by the caller need a notify call
     * before they show.
     */
    private final List<ORDPickSlipSerials> feedItemList;
    private final Context mContext;
    private DeleteClickListener deleteClickListener;
    private EditClickListener editClickListener;

    public RecyclerSlipSerialsAdapter(Context context, List<ORDPickSlipSerials> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so explicit params are set to make the row full width with
        // wrapped height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item_button, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            int position = i;
            // The row is filled during bind. Exceptions while filling it are caught by the catch
            // below.
            final ORDPickSlipSerials stklev = feedItemList.get(position);
            Runnable bindRow = () -> {
                String StkCode = stklev.StockCode;
                // A non-empty link code is shown in place of the stock code.
                if (!stklev.LinkCode.isEmpty())
                    StkCode = stklev.LinkCode;
                customViewHolder.txtSubDesc.setText(Utils.fromHtml(stklev.SerialNo));
                customViewHolder.edtDesc.setText(Utils.fromHtml(StkCode));
                // Neither listener is checked for null here, so both should be set before rows can
                // be tapped.
                customViewHolder.btnDelete.setOnClickListener(v -> deleteClickListener.onItemClick(v, position));
                customViewHolder.itemView.setOnClickListener(v -> editClickListener.onItemClick(v, position));
                customViewHolder.btnDelete.setText("Delete");
                // The remove icon goes in the top drawable slot, above the button's label.
                customViewHolder.btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.remove_32), null, null);
                customViewHolder.btnDelete.setVisibility(View.VISIBLE);
            };
            bindRow.run();


        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnEditClickListner(EditClickListener listner) {
        this.editClickListener = listner;
    }

    public void setOnDeleteClickListner(DeleteClickListener listner) {
        this.deleteClickListener = listner;
    }

    public interface EditClickListener {
        void onItemClick(View v, int pos);
    }

    public interface DeleteClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * View holder class
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView edtDesc;
        final TextView txtSubDesc;
        final Button btnDelete;

        /**
         * The shared button layout is reused: txtTitle shows the serial, txtBody the code, and
         * btnSelect is relabelled as the delete button.
         */
        CustomViewHolder(View view) {
            super(view);
            this.edtDesc = view.findViewById(R.id.txtBody);
            this.txtSubDesc = view.findViewById(R.id.txtTitle);
            this.btnDelete = view.findViewById(R.id.btnSelect);
        }
    }
}
