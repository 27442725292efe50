/*
 * Shows stock variants in a RecyclerView, one row per variant, with a check mark beside each
 * variant the database reports as checked. On every bind, onBindViewHolder builds a CheckItem from
 * the variant's code and description, asks sDB.checkCheckedItem for its state, stores the answer
 * on the variant's CHECKED field and then draws the row from it. Taps, long presses and the row
 * button are passed to the ClickListener given through setOnClickListener. The adapter works
 * directly on the caller's list, so updateItem's insertions also appear in the caller's list.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.STKVARIANT;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.SQLliteDB;

public class RecyclerVariantSelAdapter extends RecyclerView.Adapter<RecyclerVariantSelAdapter.CustomViewHolder> {

    /**
     * Held by reference, not copied, so the caller and this adapter share one list.
     */
    private final List<STKVARIANT> feedItemList;
    private ClickListener clickListener;

    private final SQLliteDB sDB;

    public RecyclerVariantSelAdapter(SQLliteDB sDB,List<STKVARIANT> feedItemList) {
        this.feedItemList = feedItemList;
        this.sDB = sDB;

    }
    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with no parent drops the layout root's own size settings, so the next two
        // lines give the row full width and content height.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item_button, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int pos) {
        try {
            // The position is captured at bind time for the listeners below. updateItem calls
            // notifyDataSetChanged, which rebinds rows and so refreshes these captured values.
            final int position = pos;
            final STKVARIANT item = feedItemList.get(position);
            // If the database lookup throws, CHECKED keeps whatever value it had before and the
            // row is still drawn.
            try {
                CheckItem checkItem = new CheckItem();
                checkItem.VARIANTCODE = item.VARIANTCODE;
                checkItem.NAME = item.DESCRIPTION;
                // The result is written back onto the shared list item, so CHECKED reflects the
                // database as of the last time that row was bound.
                item.CHECKED = sDB.checkCheckedItem(checkItem);
            }catch (Exception e){ e.fillInStackTrace(); }

            String sBody =  item.VARIANTCODE;
            customViewHolder.edtBody.setText(Utils.fromHtml(""));
            // The title is the code followed by the description in bold; for example, code V01 and
            // description Red show as V01 - Red.
            customViewHolder.edtTitle.setText(Utils.fromHtml(sBody+ " - <b>" + item.DESCRIPTION + "<b>"));
            customViewHolder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.info_32, 0, 0);
            customViewHolder.btnSelect.setText("Info");
            // The button gets an info icon and label but is hidden with GONE, so it takes no space
            // in the row.
            customViewHolder.btnSelect.setVisibility(View.GONE);

            customViewHolder.itemView.setOnClickListener(v -> {
                try {
                    clickListener.onItemClick(v, position);
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });


            // A long press passes the variant object itself rather than its position.
            customViewHolder.itemView.setOnLongClickListener(v -> {
                clickListener.onItemLongClick(v, item);
                // Returning true consumes the long press.
                return true;
            });

            customViewHolder.btnSelect.setOnClickListener(view -> {
                try {
                    clickListener.onButtonClick(view, position);
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            // The check mark goes to the left of the title. The else branch has to clear it,
            // because a recycled row would otherwise keep the previous variant's mark.
            if(item.CHECKED){
                customViewHolder.edtTitle.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.checkbox_40), null, null, null);
            }else{
                customViewHolder.edtTitle.setCompoundDrawablesWithIntrinsicBounds(null, null ,null, null);
            }
        }catch (Exception e){ e.fillInStackTrace(); }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public STKVARIANT getItem(int position){
        try {
            return feedItemList.get(position);
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return null;
    }

    public List<STKVARIANT> getItems(){
        try {
            return feedItemList;
        }catch (Exception e){
            e.fillInStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Adds the variant at the top only when indexOf finds no equal element, then redraws every
     * row. For example, [A, B] with C becomes [C, A, B], while [A, B] with A keeps its order but
     * still shows A's changed fields.
     */
    public void updateItem(STKVARIANT item){
        if(feedItemList.indexOf(item) < 0){
            feedItemList.add(0, item);
        }
       notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once, when the row is inflated, so binding does not search
     * the view tree again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final Button btnSelect;
        protected final View viewMain;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = view.findViewById(R.id.txtTitle);
            this.edtBody = view.findViewById(R.id.txtBody);
            this.btnSelect = view.findViewById(R.id.btnSelect);
            this.viewMain = view.findViewById(R.id.viewMain);
        }
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, STKVARIANT newsFeed);

        void onButtonClick(View v, int position);
    }

}
