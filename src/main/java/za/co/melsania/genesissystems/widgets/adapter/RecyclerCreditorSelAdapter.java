/*
 * Shows a list of CRDMaster records as selectable supplier cards in a RecyclerView.
 * onCreateViewHolder inflates one card layout per holder. onBindViewHolder fills each card's
 * title, left body and right panel with HTML strings built from the record at that position, which
 * Utils.fromHtml turns into styled text. A tap on a card calls the listener given to
 * setOnClickListner with the bind-time position, so that listener must be set before the first
 * tap.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.CRDMaster;

public class RecyclerCreditorSelAdapter extends RecyclerView.Adapter<RecyclerCreditorSelAdapter.CustomViewHolder> {

    /**
     * Held as passed, and the adapter reads it by position without changing it.
     */
    private final List<CRDMaster> feedItemList;
    private final accountDB ACCDB;
    /**
     * Set through setOnClickListner and read on every tap.
     */
    private ClickListener clickListener;


    public RecyclerCreditorSelAdapter(accountDB accountDB1, List<CRDMaster> mSuppliers) {
        this.feedItemList = mSuppliers;
        this.ACCDB = accountDB1;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes of the card's root, so width
        // and height are set in code: full list width, and a height that wraps the text.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_card_grid, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        // The listener is rebound on each bind, so a tap reports the position of the latest bind
        // for this holder.
        holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));

        // Any exception here, including one from a null string field, is swallowed. The recycled
        // holder then has its texts cleared rather than showing its previous row.
        try {
            CRDMaster crdMaster = feedItemList.get(position);
            // Subtracting the negated balance adds it. A limit of 1000 with DEFAULT_BALANCE -300
            // gives 1000 + (-300) = 700.
            double openToBuy =crdMaster.CRLIMIT -(crdMaster.DEFAULT_BALANCE*-1);
            String txtBodyRight="";
            txtBodyRight += "CREDIT LIMIT: <b>" + Utils.format2Decimal(crdMaster.CRLIMIT) + "</b><br>";
            txtBodyRight += "OWING: <b>" + Utils.format2Decimal(crdMaster.DEFAULT_BALANCE) + "</b><br>";
            // Negative results are shown as zero. A limit of 500 with a balance of -800 gives
            // -300, which displays as 0 through Utils.format2Decimal.
            txtBodyRight += "OPEN TO BUY: <b>" + Utils.format2Decimal((openToBuy > 0) ? openToBuy:0) + "</b><br>";

            String txtBody = "";
            // Each optional line is added only for a non-empty field, so a blank value leaves no
            // empty label on the card.
            if (!crdMaster.SUPPACC.isEmpty())
                txtBody += "Supplier Account: <b>" + crdMaster.SUPPACC + "</b><br/>";

            txtBody += "Cross Order: <b>" + (crdMaster.CROSSORDER.equalsIgnoreCase("Y") ? "YES" : "NO") + "</b><br/>";
            // Any non-empty GENESIS_API_CLIENT value counts as YES, and its content itself is not
            // shown.
            if(!crdMaster.GENESIS_API_CLIENT.isEmpty())
                txtBody += "Genesis Store: <b>" + "YES" + "</b><br/>";
            else
                txtBody += "Genesis Store: <b>" + "NO" + "</b><br/>";


            if (!crdMaster.GRVVATInd.isEmpty())
                switch (crdMaster.GRVVATInd) {
                    case "I":
                        txtBody += "GRV VAT: <b>" + "INCLUSIVE" + "</b><br/>";
                        break;
                    case "E":
                        txtBody += "GRV VAT: <b>" + "EXCLUSIVE" + "</b><br/>";
                        break;
                    default:
                        txtBody += "GRV VAT: <b>" + "NO VAT" + "</b><br/>";
                        break;

                }

            // Uses the same mapping as the GRV indicator above, applied to VATIndicator.
            if (!crdMaster.VATIndicator.isEmpty())
                switch (crdMaster.VATIndicator) {
                    case "I":
                        txtBody += "VAT: <b>" + "INCLUSIVE" + "</b><br/>";
                        break;
                    case "E":
                        txtBody += "VAT: <b>" + "EXCLUSIVE" + "</b><br/>";
                        break;
                    default:
                        txtBody += "VAT: <b>" + "NO VAT" + "</b><br/>";
                        break;
                }


            // O is green, H and X are red, and any other non-empty code is printed as it stands in
            // black. The leading break separates the status from the VAT lines.
            if (!crdMaster.Status.isEmpty()) {
                Context mContext = holder.itemView.getContext();
                switch (crdMaster.Status) {
                    case "O":
                        txtBody += "<br><font color='" + Utils.getColorHex(mContext, R.color.colorGreen) + "'>" +
                                "Status: <b>OPEN</b></font>";
                        break;
                    case "H":
                        txtBody += "<br><font color='" + Utils.getColorHex(mContext, R.color.colorRed) + "'>" +
                                "Status: <b>ON-HOLD</b></font>";
                        break;
                    case "X":
                        txtBody += "<br><font color='" + Utils.getColorHex(mContext, R.color.colorRed) + "'>" +
                                "Status: <b>REMOVED</b></font>";
                        break;
                    default:
                        txtBody += "<br><font color='" + Utils.getColorHex(mContext, R.color.colorBlack) + "'>" +
                                "Status: <b>" + crdMaster.Status + "</b></font>";
                        break;
                }

            }

            // Contact lines come first in the body and are set apart from the account details by
            // the extra break added when the body text is set.
            String txtSub = "";
            if (!crdMaster.Contact.isEmpty())
                txtSub += "Person: <b>" + crdMaster.Contact + "</b><br>";
            if (!crdMaster.Email.isEmpty())
                txtSub += "Email: <b>" + crdMaster.Email + "</b><br>";
            if (!crdMaster.CellPhone.isEmpty())
                txtSub += "Cell: <b>" + crdMaster.CellPhone + "</b><br>";
            if (!crdMaster.Telephone.isEmpty())
                txtSub += "Tel: <b>" + crdMaster.Telephone + "</b><br>";

            holder.edtBody.setText(Utils.fromHtml(txtSub + "<br>" + txtBody));
            holder.edtTitle.setText(Utils.fromHtml(crdMaster.Account + " - <b>" + crdMaster.Name + "<b>"));
            holder.txtBodyRight.setText(Utils.fromHtml(txtBodyRight));

        } catch (Exception e) {
            e.fillInStackTrace();
            holder.edtTitle.setText("");
            holder.edtBody.setText("");
            holder.txtBodyRight.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked for a position in it.
        if (feedItemList != null)
            return feedItemList.size();
        return 0;
    }

    public void setOnClickListner(ClickListener listner) {
        this.clickListener = listner;
    }

    public interface ClickListener {
        void onItemClick(View v, int position);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so each bind reuses these views instead of searching the card
         * again.
         */
        protected TextView edtTitle,edtBody,txtBodyRight;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.edtBody = (TextView) view.findViewById(R.id.txtBody);
            this.txtBodyRight= view.findViewById(R.id.txtBodyRight);
        }
    }
}
