/*
 * Shows diary entries as cards with a title, the note, dates, and the linked customer or supplier
 * name. Edit and Delete buttons appear only for entries the current user created or is assigned
 * to. Each bind reads its entry at once and posts the rendering to the main thread, where account
 * names are looked up through ACCDB. updateItem, addItem and deleteItem change the held list and
 * redraw every card, while restoreItem inserts at a given index and animates one row. Button and
 * card taps pass the entry itself to the ItemClickListener, which must be set before any tap.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SYSDIARY;

public class RecyclerDiaryEventsAdapter extends RecyclerView.Adapter<RecyclerDiaryEventsAdapter.CustomViewHolder> {
    /**
     * Held as passed and changed in place by the item methods, so the list object the caller
     * handed in changes too.
     */
    private final List<SYSDIARY> feedItemList;
    /**
     * Used for the error toast and to load the button icons.
     */
    private final Context mContext;
    /**
     * Used in the posted bind to turn DEB and CRD account codes into names.
     */
    private final accountDB ACCDB;
    private ItemClickListener itemClickListener;

    public RecyclerDiaryEventsAdapter(Context context, accountDB accountDB, List<SYSDIARY> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.ACCDB = accountDB;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent drops the root's layout_ attributes, so full width and wrapped height
        // are set in code.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_row, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        try {
            // The whole bind, including the account-name lookups, runs in a later main-thread
            // pass. Exceptions thrown inside it are not caught by this try, so the toast only
            // covers posting.
            // The entry is read at bind time, so the later task uses the entry for this position
            // even if the list changes before it runs.
            final SYSDIARY sysdiary = feedItemList.get(position);
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                if (sysdiary != null) {
                    String txtTitle = "";
                    String txtSub = "";
                    txtTitle = sysdiary.TITLE;

                    // The note goes through Utils.WrapText with 255 and is always followed by a
                    // break, even when it is empty.
                    txtSub += Utils.WrapText(sysdiary.NOTEPAD, 255) + "<br/>";

                    // The create time is shown only together with a create date, so a time without
                    // a date is left out.
                    if(!sysdiary.CREATEDATE.isEmpty())
                        txtSub += "<br/>Create Time: <b>" + sysdiary.CREATEDATE + " " + sysdiary.CREATETIME + "</b>";

                    if(!sysdiary.COMPLETEDATE.isEmpty())
                        txtSub += "<br/>Complete Date: <b>" + sysdiary.COMPLETEDATE + "</b>";
                    if(!sysdiary.DUEDATE.isEmpty())
                        txtSub += "<br/>DUE Date: <b>" + sysdiary.DUEDATE + "</b>";


                    // Today's date as an int in GENESIS.APFormat, which the master lookups take as
                    // their date argument.
                    int TODAY = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                    // DEB and CRD entries show the account's name when the lookup finds it and the
                    // raw account code otherwise. Any other module shows the code under a generic
                    // Account label.
                    switch (sysdiary.MODCODE) {
                        case "DEB":
                            DEBMaster debMaster = ACCDB.getDEBMaster(sysdiary.CO, sysdiary.BRANCH, sysdiary.ACCOUNT, TODAY, "");
                            if(debMaster!= null)
                                txtSub += "<br/>Customer: <b>" + debMaster.Name + "</b>";
                            else
                                txtSub += "<br/>Customer: <b>" + sysdiary.ACCOUNT + "</b>";
                            break;
                        case "CRD":
                            CRDMaster crdMaster = ACCDB.getCRDMaster(sysdiary.CO, sysdiary.BRANCH, sysdiary.ACCOUNT, TODAY);
                            if(crdMaster!= null)
                                txtSub += "<br/>Supplier: <b>" + crdMaster.Name + "</b>";
                            else
                                txtSub += "<br/>Supplier: <b>" + sysdiary.ACCOUNT + "</b>";
                            break;
                        default:
                            txtSub += "<br/>Account: <b>" + sysdiary.ACCOUNT + "</b>";
                            break;
                    }


                    // Buttons appear only when two things hold. The value at 5 in
                    // GENESIS.USER_APP_Access must be Y. The current user code must be non-empty
                    // and match the entry's creator or assigned user, compared without case.
                    if (Utils.Number_Map_String(GENESIS.USER_APP_Access, 5).equalsIgnoreCase("Y")) {

                        if (GENESIS.CURRENT_USERCODE != null && !GENESIS.CURRENT_USERCODE.isEmpty()
                                && (sysdiary.CREATEUSER.equalsIgnoreCase(GENESIS.CURRENT_USERCODE) || sysdiary.USERCODE.equalsIgnoreCase(GENESIS.CURRENT_USERCODE))) {
                            holder.btnSelect.setText("Edit");
                            holder.btnSelect.setVisibility(View.VISIBLE);
                            holder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(mContext, R.drawable.edit), null, null);

                            holder.btnDelete.setText("Delete");
                            holder.btnDelete.setVisibility(View.VISIBLE);
                            holder.btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(mContext, R.drawable.remove_32), null, null);
                        } else {
                            // A recycled holder may still show the buttons of its previous entry
                            holder.btnSelect.setVisibility(View.GONE);
                            holder.btnDelete.setVisibility(View.GONE);
                        }
                    } else {
                        holder.btnSelect.setVisibility(View.GONE);
                        holder.btnDelete.setVisibility(View.GONE);
                    }

                    holder.txtTitle.setText(Utils.fromHtml(txtTitle));
                    holder.txtsub.setText(Utils.fromHtml(txtSub));


                    // Listeners are rebound on each bind with the entry captured here, so taps
                    // report that entry rather than a position.
                    holder.btnSelect.setOnClickListener(view -> itemClickListener.onItemClick(view, sysdiary));

                    holder.btnDelete.setOnClickListener(view -> itemClickListener.onDeleteClick(view, sysdiary));

                    holder.itemView.setOnClickListener(view -> itemClickListener.onInfoClick(view, sysdiary));
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        if (feedItemList != null)
            return feedItemList.size();
        return 0;
    }

    public void updateItem(SYSDIARY sysdiary) {
        // indexOf matches by equals, so the passed object replaces an equal entry. Either way the
        // entry ends up first: with [A, B, C] and an updated B, the list becomes [B, A, C].
        int ppos = feedItemList.indexOf(sysdiary);
        if (ppos >= 0) {
            feedItemList.remove(ppos);
            feedItemList.add(0,sysdiary);
        } else {
            feedItemList.add(0,sysdiary);
        }
        // notifyDataSetChanged redraws every card, which posts a fresh bind for each visible one.
        notifyDataSetChanged();

    }

    /**
     * A new entry is inserted at the top. Existing entries keep their order, and an entry that
     * is already present is left where it is.
     */
    public void addItem(SYSDIARY sysdiary) {
        if (!feedItemList.contains(sysdiary))
            feedItemList.add(0, sysdiary);
        notifyDataSetChanged();
    }

    public void deleteItem(SYSDIARY sysdiary) {
        // Removes the first equal entry. If none matches, the list is unchanged but every card is
        // still redrawn.
        feedItemList.remove(sysdiary);
        notifyDataSetChanged();;
    }

    public List<SYSDIARY> getItems() {
        // Returns the adapter's own list, so changes made through it show on screen only after a
        // notify call.
        return feedItemList;
    }

    public void restoreItem(SYSDIARY item, int position) {
        // position must be between 0 and the current size, or List.add throws
        // IndexOutOfBoundsException. Restoring B at 1 into [A, C] gives [A, B, C]. Only that one
        // row is announced as inserted.
        feedItemList.add(position, item);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.itemClickListener=listener;
    }


    /**
     * onItemClick comes from the Edit button, onDeleteClick from the Delete button, and
     * onInfoClick from a tap on the card itself.
     */
    public interface ItemClickListener {
        void onItemClick(View v, SYSDIARY sysdiary);
        void onDeleteClick(View v, SYSDIARY sysdiary);
        void onInfoClick(View v, SYSDIARY sysdiary);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        final View main_view;
        final TextView txtTitle;
        final TextView txtsub;
        final Button btnSelect;
        final Button btnDelete;
        CustomViewHolder(View view) {
            super(view);
            this.main_view = view.findViewById(R.id.viewMain);
            this.txtTitle = (TextView) view.findViewById(R.id.txtDesc);
            this.txtsub = (TextView) view.findViewById(R.id.txtSub);
            this.btnSelect =(Button) view.findViewById(R.id.btnSelect);
            // Both buttons start hidden, so a new card shows none until its posted bind decides
            // whether they appear.
            this.btnSelect.setVisibility(View.GONE);
            this.btnDelete=(Button) view.findViewById(R.id.btnDelete);
            this.btnDelete.setVisibility(View.GONE);
        }


    }

}
