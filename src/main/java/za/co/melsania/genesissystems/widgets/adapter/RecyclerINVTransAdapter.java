/*
 * Shows a list of DOCHeader documents as RecyclerView cards, turning each header into three
 * HTML-formatted blocks: a coloured title, a body of details, totals, tenders and status, and a
 * date/time footer. Five constructor values fix the display for the adapter's whole life. The VAT
 * indicator picks exclusive or inclusive totals, and select_only hides the action bar and makes
 * the whole card one click target. is_invoice limits which rows show a status, and is_parkdoc
 * widens when Delete appears. Taps are passed, with the position bound to the row, to a
 * ClickListener that must be set through setOnClickListner before any card is tapped.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;

public class RecyclerINVTransAdapter extends RecyclerView.Adapter<RecyclerINVTransAdapter.CustomViewHolder> {

    /**
     * Held by reference, so changes to this list show up only after the adapter is notified; a
     * null list is treated as empty by getItemCount.
     */
    private final List<DOCHeader> feedItemList;
    private ClickListener clickListener;
    private final boolean select_only;
    private final String VAT_Indicator;
    private final boolean is_invoice;
    private final boolean is_parkdoc;

    public RecyclerINVTransAdapter(List<DOCHeader> feedItemListx, String VAT_Indicatorx, boolean select_onlyx, boolean is_invoicex, boolean isParkDocx) {
        this.feedItemList = feedItemListx;
        select_only = select_onlyx;
        VAT_Indicator = VAT_Indicatorx;
        is_invoice = is_invoicex;
        is_parkdoc = isParkDocx;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the inflater drops the layout params declared on the XML root, so full
        // width and wrap-content height are set here explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inv_item_card, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        try {
            // A null entry skips all binding, so the recycled holder keeps the text and listeners
            // of whatever row it showed last.
            DOCHeader feedItem = feedItemList.get(i);
            if (feedItem != null) {

                String textColor;
                // Only "D" in any letter case gives green; every other value, including an empty
                // one, gives red. A null DrCr or TXTP throws and is caught at the end of the
                // method.
                if (feedItem.DrCr.equalsIgnoreCase("D")) {
                    textColor = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen);
                } else {
                    textColor = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorRed);
                }

                // Payments are always shown in green
                if (feedItem.TXTP.equalsIgnoreCase("DEBPMX") || feedItem.TXTP.equalsIgnoreCase("DEBPMT")) {
                    textColor = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen);
                }

                // Optional body lines are added only when their value is non-empty or above zero,
                // so a document with DetailLines 0 and no base reference shows just the details,
                // account and type lines.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("<b>").append(feedItem.Details).append("</b>").append("<br>");
                stringBuilder.append("Account: <b>").append(feedItem.Account).append("</b><br>");

                if (!feedItem.Vipno.isEmpty()) {
                    stringBuilder.append("VIP : #<b>").append(feedItem.Vipno).append("</b><br>");
                }
                if (!feedItem.TXTP.isEmpty()) {
                    stringBuilder.append("Type: <b>").append(feedItem.TXTP).append("</b><br>");
                }
                if (feedItem.DetailLines > 0) {
                    stringBuilder.append("Line(s): <b>").append(feedItem.DetailLines).append("</b><br>");
                }
                if (!feedItem.BaseRef.isEmpty()) {
                    stringBuilder.append("Base Ref.: <b>").append(feedItem.BaseRef).append("</b><br>");
                }
                if (!feedItem.BaseType.isEmpty()) {
                    stringBuilder.append("Base Type: <b>").append(feedItem.BaseType).append("</b><br>");
                }

                // Only "E" in any case shows the exclusive total; any other indicator value falls
                // through to the inclusive total.
                if (VAT_Indicator.equalsIgnoreCase("E")) {
                    stringBuilder.append("<br>Total Excl.: <b>").append(Utils.format2Decimal(feedItem.TotalExcl)).append("</b>");
                } else {
                    stringBuilder.append("<br>Total Incl.: <b>").append(Utils.format2Decimal(feedItem.TotalIncl)).append("</b>");
                }

                if (feedItem.Cash > 0) {
                    stringBuilder.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(feedItem.Cash)).append("</b>");
                }
                if (feedItem.CreditCards > 0) {
                    stringBuilder.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(feedItem.CreditCards)).append("</b>");
                }
                if (feedItem.Vouchers > 0) {
                    stringBuilder.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(feedItem.Vouchers)).append("</b>");
                }
                if (feedItem.Cheques > 0) {
                    stringBuilder.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(feedItem.Cheques)).append("</b>");
                }
                if (feedItem.Transfers > 0) {
                    stringBuilder.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(feedItem.Transfers)).append("</b>");
                }

                // The four generic tender slots are reported as one sum, e.g. 10 + 0 + 5.5 + 0
                // gives "Tendered Other: 15.50" if format2Decimal rounds to two places, and a sum
                // of zero or less adds no line.
                double Tmp = feedItem.TenderAmount1 + feedItem.TenderAmount2 + feedItem.TenderAmount3 + feedItem.TenderAmount4;
                if (Tmp > 0) {
                    stringBuilder.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(Tmp)).append("</b>");
                }

                // Status codes differ between sales orders/quotes and other documents
                if (!is_invoice || feedItem.TXTP.equalsIgnoreCase("DEBSOR") || feedItem.TXTP.equalsIgnoreCase("DEBQOT")) {
                    // This block is reached when the adapter is not for invoices or the row is a
                    // sales order or quote, so invoice lists show no status for other types.
                    // Orders and quotes use their own code table, where "1" means READY TO PICK,
                    // while the table below maps "1" to PICKING.
                    if (feedItem.TXTP.equalsIgnoreCase("DEBSOR") || feedItem.TXTP.equalsIgnoreCase("DEBQOT")) {
                        switch (feedItem.Status) {
                            case "0":
                                stringBuilder.append("<br>Status: <b>").append("OPEN").append("</b><br>");
                                break;
                            case "1":
                                stringBuilder.append("<br>Status: <b>").append("READY TO PICK").append("</b><br>");
                                break;
                            case "2":
                                stringBuilder.append("<br>Status: <b>").append("PICKING").append("</b><br>");
                                break;
                            case "3":
                                stringBuilder.append("<br>Status: <b>").append("INVOICING").append("</b><br>");
                                break;
                            case "9":
                                stringBuilder.append("<br>Status: <b>").append("CLOSED").append("</b><br>");
                                break;
                            case "5":
                                stringBuilder.append("<br>Status: <b>").append("PARTIAL INV.").append("</b><br>");
                                break;
                            default:
                                stringBuilder.append("<br>Status: <b>").append(feedItem.Status).append("</b>");
                                break;
                        }
                    } else {
                        // Only reached when is_invoice is false and the type is neither order nor
                        // quote. Any code outside the listed cases, such as an empty status, is
                        // shown as it stands.
                        switch (feedItem.Status) {
                            case "A":
                                stringBuilder.append("<br>Status: <b>").append("ACTIVE").append("</b>");
                                break;
                            case "0":
                                stringBuilder.append("<br>Status: <b>").append("OPEN").append("</b>");
                                break;
                            case "1":
                                stringBuilder.append("<br>Status: <b>").append("PICKING").append("</b>");
                                break;
                            case "2":
                                stringBuilder.append("<br>Status: <b>").append("INVOICING").append("</b>");
                                break;
                            case "9":
                                stringBuilder.append("<br>Status: <b>").append("CLOSED").append("</b>");
                                break;
                            case "I":
                                stringBuilder.append("<br>Status: <b>").append("IMPORTED").append("</b>");
                                break;
                            case "5":
                                stringBuilder.append("<br>Status: <b>").append("PARTIAL INVOICE").append("</b>");
                                break;
                            default:
                                stringBuilder.append("<br>Status: <b>").append(feedItem.Status).append("</b>");
                                break;
                        }
                    }
                }

                customViewHolder.edtBottomLine.setText(Utils.fromHtml(("<b>" + feedItem.TranDate + "</b> " + feedItem.TranTime)));
                customViewHolder.edtBody.setText(Utils.fromHtml(stringBuilder.toString()));
                // An empty Name falls back to the account, so DocNo "1001", Name "" and Account
                // "ACC1" give the title "1001 - ACC1" in the debit/credit colour.
                customViewHolder.edtTitle.setText(Utils.fromHtml(("<font color='"+textColor+"'>" + feedItem.DocNo + " - " + "<b>" + (feedItem.Name.isEmpty() ? feedItem.Account : feedItem.Name) + "<b></font>")));

                // In select-only mode the whole card is the click target and the action bar is
                // gone. Otherwise only the three text views report item clicks, so taps on the
                // action bar reach its buttons instead.
                if (select_only) {
                    customViewHolder.vwAction.setVisibility(View.GONE);
                    // The lambda captures i as it was at bind time, so the reported position is
                    // the one this row held when last bound.
                    customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));
                } else {
                    customViewHolder.vwAction.setVisibility(View.VISIBLE);
                    customViewHolder.edtBottomLine.setOnClickListener(v -> clickListener.onItemClick(v, i));
                    customViewHolder.edtBody.setOnClickListener(v -> clickListener.onItemClick(v, i));
                    customViewHolder.edtTitle.setOnClickListener(v -> clickListener.onItemClick(v, i));

                    // Delete is reset to hidden on every bind because holders are recycled; the
                    // two rules below may then show it again.
                    customViewHolder.btnDelete.setVisibility(View.GONE);
                    if (feedItem.TXTP.equalsIgnoreCase("DEBSOR") || feedItem.TXTP.equalsIgnoreCase("DEBQOT")) {
                        // For orders and quotes, Delete appears only while the status is not 1, 2,
                        // 9 or 5. For example, "0" or "3" shows it and "2" keeps it hidden.
                        if (!feedItem.Status.equalsIgnoreCase("1") &&
                                !feedItem.Status.equalsIgnoreCase("2") &&
                                !feedItem.Status.equalsIgnoreCase("9") &&
                                !feedItem.Status.equalsIgnoreCase("5")) {
                            customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                        }
                    }

                    // In parked-document mode, Delete is shown for every row except status "I",
                    // whatever the type, even where the order/quote rule left it hidden.
                    if (is_parkdoc) {
                        if (!feedItem.Status.equalsIgnoreCase("I")) {
                            customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                        }
                    }

                }
                // These three buttons are wired in both modes, though in select-only mode they sit
                // inside the hidden action bar.
                customViewHolder.btnPrint.setOnClickListener(v -> clickListener.onPrintClick(v, i));
                customViewHolder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, i));
                customViewHolder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, i));

            }
        } catch (Exception e) {
            // Any exception during binding is swallowed here, leaving the row with whatever was
            // set before the failure.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (feedItemList != null) {
            return feedItemList.size();
        }
        return 0;
    }

    /**
     * Replaces any earlier listener. Every click lambda calls it directly, so it has to be set
     * before the first tap.
     */
    public void setOnClickListner(ClickListener listner) {
        clickListener = listner;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);

        void onPrintClick(View view, int position);

        void onEditClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onUpdateClick(View view, int position, DOCHeader item);
    }

    /**
     * Looks up the card's views once per holder so that binding only has to set text, visibility
     * and listeners.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView edtTitle;
        protected TextView edtBottomLine;
        protected TextView edtBody;
        protected Button btnPrint;
        protected Button btnEdit;
        protected Button btnDelete;
        protected View vwAction;

        public CustomViewHolder(View convertView) {
            super(convertView);

            edtTitle = convertView.findViewById(R.id.txtTitle);
            edtBody = convertView.findViewById(R.id.txtBody);
            edtBottomLine = convertView.findViewById(R.id.txtBottomLine);
            btnPrint = convertView.findViewById(R.id.btnPrint);
            btnEdit = convertView.findViewById(R.id.btnEdit);
            btnDelete = convertView.findViewById(R.id.btnDelete);
            vwAction = convertView.findViewById(R.id.vwAction);

        }
    }
}
