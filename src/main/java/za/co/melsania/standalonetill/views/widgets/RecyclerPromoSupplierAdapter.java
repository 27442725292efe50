package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PROMO_CONTRACT_SUPPLIER;
import za.co.melsania.standalonetill.R;

public class RecyclerPromoSupplierAdapter extends RecyclerView.Adapter<RecyclerPromoSupplierAdapter.CustomViewHolder> {
    private final Context mContext;
    private final List<PROMO_CONTRACT_SUPPLIER> feedItemList;

    public RecyclerPromoSupplierAdapter(Context mContext, List<PROMO_CONTRACT_SUPPLIER> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerPromoSupplierAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses select_card rather than doc_item_card, so the holder binds only a title and a body;
        // params are set by hand because no parent is given.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        try {
            final PROMO_CONTRACT_SUPPLIER tableRowItem = feedItemList.get(position);

            // The body is always empty, so every card shows only its title.
            String Body = "";
            holder.edtBody.setText(Utils.fromHtml(Body));
            String AccountCode = tableRowItem.ACCOUNT;
            // Title joins CPRNO and the bold ACCOUNT with " - ".
            holder.edtTitle.setText(Utils.fromHtml(tableRowItem.CPRNO + " - <b>" + AccountCode + "<b>"));
        } catch (Exception e) {
            // A failure, for example an out-of-range position, shows a long Toast with the
            // exception message.
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;

        public CustomViewHolder(View itemView) {
            super(itemView);
            this.edtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            this.edtBody = (TextView) itemView.findViewById(R.id.txtBody);
        }
    }
}
