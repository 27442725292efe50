/*
 * Shows a feed of ComboItem entries, told apart by subtext1 as PARK, GRV, DIARY, ORD or ORDPICK,
 * as rows with an icon, title, subtitle and a select button. Each bind posts its view work to the
 * main looper, where subtext1 picks the icon and the button label, and for ORD subtext5 and
 * subtext4 refine them. Clicks report the ComboItem itself, not its position, to one
 * ItemClickListener. updateItem, addItem and deleteItem reorder or edit the caller's list in
 * place, then redraw every row with notifyDataSetChanged.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.ComboItem;
import za.co.melsania.standalonetill.R;

public class RecyclerMainEventsAdapter extends RecyclerView.Adapter<RecyclerMainEventsAdapter.CustomViewHolder> {
    private final List<ComboItem> feedItemList;
    /**
     * Used to load drawables and remote images and to show the error toast, in place of each row's
     * own view context.
     */
    private final Context mContext;

    public RecyclerMainEventsAdapter(Context context,List<ComboItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext=context;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        final View main_view;
        final TextView txtTitle;
        final TextView txtsub;
        final Button btnSelect;
        final ImageView imgThump;

        CustomViewHolder(View view) {
            super(view);
            main_view = view.findViewById(R.id.viewMain);
            txtTitle = view.findViewById(R.id.txtDesc);
            txtsub = view.findViewById(R.id.txtSub);
            btnSelect = view.findViewById(R.id.btnSelect);
            imgThump = view.findViewById(R.id.imgThump);
            // Hidden when the holder is created; only the five recognised subtext1 kinds make it
            // visible during binding.
            btnSelect.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method inflates the card from trolley_item_row.xml and passes it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trolley_item_row, null);
        // The null parent at inflation loses the root's layout params, so full width and
        // wrap-content height are set here.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder,final int position) {
        //Here we use to add the values in UI.
        try {
            // Binding is posted to the main looper and runs after this method returns. The catch
            // and toast below never see its exceptions. The item is read at bind time, so a list
            // that changes before the task runs does not shift it.
            final ComboItem feedItem = feedItemList.get(position);
            // A new Handler is created on every bind; it exists only to post the task below.
            Handler handler = new Handler(Looper.getMainLooper()); //Main Thread
            handler.post(() -> {
                String Title;
                String Description;

                // For a null item, the title, subtitle, icon and select-click are all skipped, but
                // the long-click and title-click handlers below are still attached and pass null
                // to the listener.
                if (feedItem != null) {

                    Title = feedItem.title;
                    Description = feedItem.description;
                    // The thumbnail is made visible before the kind is checked, so for a subtext1
                    // outside the five kinds it keeps the drawable a recycled holder last showed,
                    // and btnSelect keeps its earlier state.
                    holder.imgThump.setVisibility(View.VISIBLE);
                    if (feedItem.subtext1.equalsIgnoreCase("PARK")) {
                        holder.imgThump.setImageDrawable(Utils.getDrawable(mContext,R.drawable.cash_register_accent));
                        holder.btnSelect.setText("Import");
                        holder.btnSelect.setVisibility(View.VISIBLE);
                        holder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(mContext, R.drawable.import_32), null, null);
                    } else if (feedItem.subtext1.equalsIgnoreCase("GRV")) {
                        holder.imgThump.setImageDrawable(Utils.getDrawable(mContext,R.drawable.delivery_bosvgrepo_com));
                        holder.btnSelect.setText("Open");
                        holder.btnSelect.setVisibility(View.VISIBLE);
                        holder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(mContext, R.drawable.folder_open_32), null, null);
                    } else if (feedItem.subtext1.equalsIgnoreCase("DIARY")) {
                        holder.imgThump.setImageDrawable(Utils.getDrawable(mContext,R.drawable.calendar));
                        holder.btnSelect.setText("Open");
                        holder.btnSelect.setVisibility(View.VISIBLE);
                        holder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(mContext, R.drawable.folder_open_32), null, null);
                    } else if (feedItem.subtext1.equalsIgnoreCase("ORD")) {
                        // The switch compares with String.equals, so it is case-sensitive, unlike
                        // the equalsIgnoreCase tests on subtext1; a null subtext5 throws
                        // NullPointerException inside the posted task.
                        switch (feedItem.subtext5){
                            case "ONLINE":
                                holder.imgThump.setImageDrawable(Utils.getDrawable(mContext,R.drawable.buying));
                                break;
                            case "GENESIS":
                                holder.imgThump.setImageDrawable(Utils.getDrawable(mContext,R.drawable.power_logo_64));
                                break;
                            case "GENCHAT":
                                // A null or empty subtext6 falls back to "SYS", so subtext6 "ACME"
                                // builds a path segment of ACME while an empty one builds SYS.
                                String Company = (feedItem.subtext6==null || feedItem.subtext6.isEmpty()?"SYS":feedItem.subtext6 );
                                // Throws NullPointerException when there is no connection, which
                                // ends this row's posted binding before the logo request is made.
                                Objects.requireNonNull(GENESIS.connection);
                                // The logo path combines the company segment with the current
                                // profile's S2SCODE and asks for an image 64 pixels high.
                                String insURL = "https://sys.storefront.example/FILE/COMPANY_STORE/"+Company+"/"+GENESIS.CurrentProfile.S2SCODE+"/LOGO?h=64";
                                Utils.DisplayImage(mContext,insURL, holder.imgThump);
                                break;
                            default:
                                holder.imgThump.setImageDrawable(Utils.getDrawable(mContext,R.drawable.shopping_cart_64));
                                break;
                        }
                        // Status "3" or "5" labels the button Import, and any other value, such as
                        // "4", labels it Open.
                        if (feedItem.subtext4.equalsIgnoreCase("3")||feedItem.subtext4.equalsIgnoreCase("5")) {
                            holder.btnSelect.setText("Import");
                        } else {
                            holder.btnSelect.setText("Open");
                        }
                        holder.btnSelect.setVisibility(View.VISIBLE);
                        holder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(mContext, R.drawable.folder_open_32), null, null);
                    } else if (feedItem.subtext1.equalsIgnoreCase("ORDPICK")) {
                        holder.imgThump.setImageDrawable(Utils.getDrawable(mContext,R.drawable.shopping_cart_pick_64));
                        holder.btnSelect.setText("Open");
                        holder.btnSelect.setVisibility(View.VISIBLE);
                        holder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(mContext, R.drawable.folder_open_32), null, null);
                    }

                    // Title and description are rendered as HTML, so tags inside them are applied,
                    // not shown.
                    holder.txtTitle.setText(Utils.fromHtml(Title));
                    holder.txtsub.setText(Utils.fromHtml(Description));
                    // Reports the item captured when the row was bound, so later list shifts do
                    // not change which entry the button refers to.
                    holder.btnSelect.setOnClickListener(view -> itemClickListener.onItemClick(view, feedItem));
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                holder.btnSelect.setOnLongClickListener(view -> {
                    itemClickListener.onMainClick(view, feedItem);
                    return true;
                });
                holder.txtTitle.setOnClickListener(view -> itemClickListener.onMainClick(view, feedItem));
            });
        } catch (Exception e) {
            e.fillInStackTrace();
            // Only failures before the post reach here, such as an out-of-range position passed to
            // get.
            Toast.makeText(mContext, "Error:"+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void updateItem(ComboItem product) {
        // indexOf matches with ComboItem.equals, so an equal but distinct object counts as already
        // present.
        int index =  feedItemList.indexOf(product);
        if(index>=0){
            feedItemList.remove(index);
            // Moves an existing item to the front: [A,B,C] updated with B becomes [B,A,C], while a
            // new D gives [D,A,B,C].
            feedItemList.add(0,product);
        }else{
            feedItemList.add(0,product);
        }
        // The whole list is redrawn because a move to the front shifts every row between the old
        // and new positions.
        notifyDataSetChanged();
    }
    public void addItem(ComboItem product) {
        // A duplicate is not appended, but the reverse below still runs.
        if(!feedItemList.contains(product)){
            feedItemList.add(product);
        }
        // The whole list is reversed on each call: [A,B] plus C becomes [A,B,C] and then [C,B,A],
        // and adding C again just reverses it back to [A,B,C].
        Collections.reverse(feedItemList);
        notifyDataSetChanged();
    }
    public void deleteItem(ComboItem product) {
        // Removes the first equal element, or nothing when none matches, and refreshes every row
        // either way.
        feedItemList.remove(product);
        notifyDataSetChanged();
    }
    public List<ComboItem> getItems() {
        // Returns the live list, so changes made through it show only after one of the adapter's
        // notify calls.
        return feedItemList;
    }

    public void restoreItem(ComboItem product, int position) {
        // Rows after the insert need no rebinding for clicks, because their handlers hold the
        // item, not its position.
        feedItemList.add(position, product);
        // notify item added by position
        notifyItemInserted(position);
    }
    private ItemClickListener itemClickListener;

    /**
     * Each callback receives the bound ComboItem, which may be null for a null list entry.
     */
    public interface ItemClickListener {
        void onItemClick(View v, ComboItem product);
        void onMainClick(View v, ComboItem product);
        void onInfoClick(View v, ComboItem product);
        void onDeleteClick(View v, ComboItem product);
    }

    public void setOnItemClickListener(final ItemClickListener itemClickListener) {
        // Must be set before rows can be clicked, because the row handlers call it without a null
        // check.
        this.itemClickListener = itemClickListener;
    }
}
