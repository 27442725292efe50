/*
 * Shows a list of DEBMaster records as selectable customer cards, using the same card layout as
 * the supplier list. onBindViewHolder builds HTML for a title, a body, and a right panel of credit
 * figures. The body holds status, contacts, address and promotion flags. For most accounts the
 * bind also posts a task to the main thread that replaces those figures with totals from
 * ACCDB.GenerateDEBBalance. The right panel is therefore set first from DEFAULT_BALANCE and then
 * again once the posted task runs. Taps go to the listener given to setOnClickListner, which must
 * be set before the first tap.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;

public class RecyclerDebtorSelAdapter extends RecyclerView.Adapter<RecyclerDebtorSelAdapter.CustomViewHolder> {

    /**
     * Held as passed, and read by position only.
     */
    private final List<DEBMaster> feedItemList;
    /**
     * Read only by the posted balance task. When it is null, the right panel keeps the figures
     * taken from DEFAULT_BALANCE.
     */
    private final accountDB ACCDB;
    private ClickListener clickListener;


    public RecyclerDebtorSelAdapter(accountDB accountDB1, List<DEBMaster> mCustomers) {
        this.feedItemList = mCustomers;
        this.ACCDB = accountDB1;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent drops the root's layout_ attributes, so full width and wrapped height
        // are set in code.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_card_grid, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        try {
            DEBMaster debMaster = feedItemList.get(position);
            // Unlike the supplier card, this result is not clamped. A limit of 1000 with
            // DEFAULT_BALANCE 1200 shows -200.
            double openToBuy =debMaster.CreditLimit - debMaster.DEFAULT_BALANCE;
            String txtBodyRight="";
            // When the account equals the value Utils.Number_Map_String returns for
            // GENESIS.CO_Param and 76, the right panel stays empty and no balance task is posted.
            if(!debMaster.Account.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.CO_Param,76))) {
                txtBodyRight += "CREDIT  LIMIT: <b>" + Utils.format2Decimal(debMaster.CreditLimit) + "</b><br>";
                txtBodyRight += "BALANCE OWING: <b>" + Utils.format2Decimal(debMaster.DEFAULT_BALANCE) + "</b><br>";
                txtBodyRight += "OPEN TO BUY: <b>" + Utils.format2Decimal(openToBuy ) + "</b><br>";
            }
            // The posted task runs only after this bind returns. The panel first shows the
            // DEFAULT_BALANCE figures set at the end of the bind, and the task then overwrites
            // them.
            try {
                if(!debMaster.Account.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.CO_Param,76))) {
                // Replace the figures with the balance summed from the aged totals
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Needs its own catch, because by the time the task runs the surrounding try
                    // blocks have already exited.
                    try {
                        if (ACCDB != null) {
                            // Today's date is formatted with GENESIS.APFormat and converted to an
                            // int by Utils.String2Int, then passed as the balance date.
                            DEBBalance debBalance = ACCDB.GenerateDEBBalance(debMaster.CO, debMaster.Branch, debMaster.Account, Utils.String2Int(GENESIS.APFormat.format(new Date())));
                            // A null result leaves the earlier figures in place.
                            if (debBalance != null) {
                                // Example: DCurr 100, D030 50, D060 25 and all other buckets 0
                                // give an owing of 175. With a limit of 1000, the panel shows OPEN
                                // TO BUY 825, which can go negative.
                                double owing = debBalance.DCurr + debBalance.D030 + debBalance.D060 + debBalance.D090 + debBalance.D120 + debBalance.D150 + debBalance.D180 + debBalance.DOver;
                                double remininglimit=debMaster.CreditLimit-owing;
                                String balanceText="";
                                balanceText += "CREDIT  LIMIT: <b>" + Utils.format2Decimal(debMaster.CreditLimit) + "</b><br>";
                                balanceText += "BALANCE OWING: <b>" + Utils.format2Decimal(owing) + "</b><br>";
                                balanceText += "OPEN TO BUY: <b>" + Utils.format2Decimal(remininglimit) + "</b><br>";
                                holder.txtBodyRight.setText(Utils.fromHtml(balanceText));
                            }
                        }
                    }catch (Exception e){e.fillInStackTrace();}
                });
                }
            }catch (Exception e){e.fillInStackTrace();}


            // Each address line ends in a break except the post code, which comes last.
            String txtSub = "";
            if (!debMaster.BusAddress1.isEmpty())
                txtSub += debMaster.BusAddress1 + "<br>";
            if (!debMaster.BusAddress2.isEmpty())
                txtSub += debMaster.BusAddress2 + "<br>";
            if (!debMaster.BusAddress3.isEmpty())
                txtSub += debMaster.BusAddress3 + "<br>";
            if (!debMaster.BusAddress4.isEmpty())
                txtSub += debMaster.BusAddress4 + "<br>";
            if (!debMaster.BusPostCode.isEmpty())
                txtSub += debMaster.BusPostCode;

            String txtsub2 = "";
            // Colours follow the supplier card: O is green, H and X are red, and other codes are
            // printed as they stand in black. Here each status line ends in a break because the
            // contacts follow it.
            if (!debMaster.Status.isEmpty()) {
                Context mContext = holder.itemView.getContext();
                switch (debMaster.Status) {
                    case "O":
                        txtsub2 += "<font color='" + Utils.getColorHex(mContext, R.color.colorGreen) + "'>" +
                                "Status: <b>OPEN</b></font><br>";
                        break;
                    case "H":
                        txtsub2 += "<font color='" + Utils.getColorHex(mContext, R.color.colorRed) + "'>" +
                                "Status: <b>ON-HOLD</b></font><br>";
                        break;
                    case "X":
                        txtsub2 += "<font color='" + Utils.getColorHex(mContext, R.color.colorRed) + "'>" +
                                "Status: <b>REMOVED</b></font><br>";
                        break;
                    default:
                        txtsub2 += "<font color='" + Utils.getColorHex(mContext, R.color.colorBlack) + "'>" +
                                "Status: <b>" + debMaster.Status + "</b></font><br>";
                        break;
                }

            }

            if (!debMaster.Contact.isEmpty())
                txtsub2 += "Person: <b>" + debMaster.Contact + "</b><br>";

            if (!debMaster.Email.isEmpty())
                txtsub2 += "Email: <b>" + debMaster.Email + "</b><br>";

            if (!debMaster.CellPhone.isEmpty())
                txtsub2 += "Cell: <b>" + debMaster.CellPhone + "</b><br>";

            if (!debMaster.Telephone.isEmpty())
                txtsub2 += "Tel: <b>" + debMaster.Telephone + "</b><br>";

            // Tel2 has no trailing break, since a break is added after this block when the body is
            // assembled.
            if (!debMaster.Telephone2.isEmpty())
                txtsub2 += "Tel2: <b>" + debMaster.Telephone2 + "</b>";

            // The leading break is added only after an address, because the post code line has no
            // break of its own. With no address, the flags follow the break that ends the contact
            // block.
            String txtBody = !txtSub.isEmpty() ? "<br/>" : "" ;
            // For both flags, only Y (in any case) shows YES. Any other non-null value, including
            // an empty one, shows NO.
            txtBody += "Allow Promotion: <b>" + ((debMaster.AllowPromo.equalsIgnoreCase("Y")) ? "YES" : "NO") + "</b>";
            txtBody += "<br>Allow Debtor Deals: <b>" +( debMaster.DebDeal.equalsIgnoreCase("Y")? "YES":"NO" ) + "</b>";

            // The body is ordered as status and contacts, a break, the address, then the promotion
            // and deal flags.
            holder.edtBody.setText(Utils.fromHtml(txtsub2 + "<br>" + txtSub+txtBody));
            holder.edtTitle.setText(Utils.fromHtml(debMaster.Account + " - <b>" + debMaster.Name + "<b>"));
            holder.txtBodyRight.setText(Utils.fromHtml(txtBodyRight));

            // Bound on the success path and again in the catch block, so a card whose fields
            // failed to render can still be tapped.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));

        } catch (Exception e) {
            Log.e("RecyclerDebtorSelAdapter", "Failed to bind debtor card at position " + position, e);
            holder.edtTitle.setText("");
            holder.edtBody.setText("");
            holder.txtBodyRight.setText("");
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no bind is requested.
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
        protected TextView edtTitle, edtBody,txtBodyRight;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.edtBody = (TextView) view.findViewById(R.id.txtBody);
            this.txtBodyRight = view.findViewById(R.id.txtBodyRight);
        }
    }
}
