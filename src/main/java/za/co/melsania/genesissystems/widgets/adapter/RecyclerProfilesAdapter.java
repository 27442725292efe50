/*
 * Shows a list of AppProfile records in a RecyclerView, one profile_card per entry.
 * onCreateViewHolder inflates the card, and the holder looks up its text views and buttons once.
 * onBindViewHolder builds an HTML summary from the profile's filled-in fields, sets the title, and
 * wires the row and its three buttons to the single ClickListener given through setOnClickListner.
 * The list passed to the constructor is kept by reference and not modified here. A listener has to
 * be set before any row or button is tapped.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.AppProfile;

//Custom Adapter
public class RecyclerProfilesAdapter
        extends RecyclerView.Adapter<RecyclerProfilesAdapter.CustomViewHolder> {
    /**
     * Backing list, indexed by adapter position. It may be null, and getItemCount then reports
     * zero rows.
     */
    private final List<AppProfile> feedItemList;
    /**
     * Receives every row and button tap. It stays null until setOnClickListner is called.
     */
    private ClickListener clickListener;

    //Constructor
    public RecyclerProfilesAdapter(List<AppProfile> feedItemList) {
        this.feedItemList = feedItemList;
    }
    //View Holder
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final Button btnDelete;
        protected final Button btnEdit;
        protected final Button btnDB;

        //Constructor to assign data to views
        //once they have been inflated
        public CustomViewHolder(View view) {
            super(view);

            myView = view.findViewById(R.id.myView);

            textDesc = (TextView) view.findViewById(R.id.description);
            lblName = (TextView) view.findViewById(R.id.lblName);
            lblAcc = (TextView) view.findViewById(R.id.lblAcc);

            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            btnEdit = (Button) view.findViewById(R.id.btnEdit);
            btnDB = (Button) view.findViewById(R.id.btnDB);

            // The database button is shown on every card, whatever visibility the layout gives it.
            btnDB.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated against the parent without attaching, so the root layout params from the XML are applied.
        View view = mInflater.inflate(R.layout.profile_card, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // Any exception thrown while binding is caught below, and the row keeps whatever was set
        // before the failure.
        try {
            AppProfile feedItem = feedItemList.get(i);
            StringBuilder profile = new StringBuilder();
            // A null entry leaves the body empty and the title at its default.
            if (feedItem != null) {

                // Each optional field adds one bold "label: value" line only when it is non-null
                // and non-empty. For Name "Shop A", an empty Account and ServerCode 12, the body
                // starts "Name: <b>Shop A</b><br/>Customer Number: <b>12</b><br/>".
                if (feedItem.Name != null && !feedItem.Name.isEmpty()) {
                    profile.append("Name: <b>");
                    profile.append(feedItem.Name);
                    profile.append("</b><br/>");
                }

                if (feedItem.Account != null && !feedItem.Account.isEmpty()) {

                    profile.append("Debtor Account: <b>");
                    profile.append(feedItem.Account);
                    profile.append("</b><br/>");
                }

                // Unlike the lines around it, the customer number line is written for every
                // non-null profile, with no emptiness check.
                profile.append("Customer Number: <b>");
                profile.append(feedItem.ServerCode);
                profile.append("</b><br/>");

                if (feedItem.PROFILE_GROUP != null && !feedItem.PROFILE_GROUP.isEmpty()) {
                    profile.append("Group: <b>");
                    profile.append(feedItem.PROFILE_GROUP);
                    profile.append("</b><br/>");
                }

                if (feedItem.S2SCODE != null && !feedItem.S2SCODE.isEmpty()) {
                    profile.append("Shop Code: <b>");
                    profile.append(feedItem.S2SCODE);
                    profile.append("</b><br/>");
                }

                if (feedItem.Primary_DB_HOST != null && !feedItem.Primary_DB_HOST.isEmpty()) {
                    profile.append("Primary: <b>");
                    profile.append(feedItem.Primary_DB_HOST);
                    profile.append("</b><br/>");
                }

                if (feedItem.Primary_DB_NAME != null && !feedItem.Primary_DB_NAME.isEmpty()) {
                    profile.append("Database: <b>");
                    profile.append(feedItem.Primary_DB_NAME);
                    profile.append("</b><br/>");
                }

                // The protocol is placed directly before the host with no separator between them.
                // Both are written only when a host is present.
                if (feedItem.ServerHost != null && !feedItem.ServerHost.isEmpty()) {
                    profile.append("Server: <b>");
                    profile.append(feedItem.ServerProtocol);
                    profile.append(feedItem.ServerHost);
                    profile.append("</b><br/>");
                }


                // Company and branch are joined with a slash, and only the company is tested for a
                // value.
                if (feedItem.TEMPLATE_CO != null && !feedItem.TEMPLATE_CO.isEmpty()) {
                    profile.append("Template Store: <b>");
                    profile.append(feedItem.TEMPLATE_CO);
                    profile.append("/");
                    profile.append(feedItem.TEMPLATE_BRANCH);
                    profile.append("</b><br/>");
                }
            }
            customViewHolder.textDesc.setText(Utils.fromHtml(profile.toString()));
            String str = "";
            String title = "Genesis Profile";


            // The title falls back to "Genesis Profile" when the entry or its Name is null, or
            // when Name is empty. Otherwise it is the Name, for example "Shop A".
            if (feedItem != null && feedItem.Name != null) {


                if (!feedItem.Name.isEmpty()) {
                    title = feedItem.Name;
                }

                customViewHolder.lblName.setText(Utils.fromHtml(title));
            } else {

                customViewHolder.lblName.setText(Utils.fromHtml("Genesis Profile"));
            }

            // str is never reassigned, so the account label is set to empty text on every bind.
            customViewHolder.lblAcc.setText(Utils.fromHtml(str));


            // Each lambda captures the position i from this bind and passes it to the listener
            // together with the tapped view.
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));
            customViewHolder.btnDB.setOnClickListener(view -> clickListener.onDBClick(view, i));

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Implemented by the screen that hosts the list. Each callback receives the clicked view and
     * the position captured at bind time.
     */
    public interface ClickListener {
        void onDeleteClick(View view, int position);
        void onEditClick(View view, int position);
        void onDBClick(View view, int position);
        void onItemClick(View view, int position);
    }


    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
