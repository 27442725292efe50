/*
 * Renders DOCHeader items as cards in a RecyclerView, building a coloured title, an HTML details
 * block and a date and time line for each. The constructor flags fix behaviour for the whole
 * adapter: VAT_Indicator picks which total is shown, is_invoice limits when a status line appears,
 * select_only chooses between a whole-row tap and a visible action area, and is_parkdoc widens
 * when the delete button shows. Each tap goes to the ClickListener set through setOnClickListner,
 * with the bound position; that field is read at tap time, so it can be set any time before the
 * first tap.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.standalonetill.R;

public class RecyclerDOCHeadersAdapter extends RecyclerView.Adapter<RecyclerDOCHeadersAdapter.CustomViewHolder>
{
    /**
     * Compared case-insensitively with "E": a match shows TotalExcl, any other value shows
     * TotalIncl. It must not be null, or every bind throws and is caught.
     */
    private final String VAT_Indicator;

    /**
     * When true, rows hide vwAction and the whole row fires onItemClick; when false, only the
     * three text views fire onItemClick and the action area is shown.
     */
    private final boolean select_only;
    /**
     * When false, every row gets a status line; when true, only DEBSOR and DEBQOT rows do.
     */
    private final boolean is_invoice;

    /**
     * When true, the delete button is shown for any row whose Status is not "I", whatever its
     * TXTP.
     */
    private final boolean is_parkdoc;

    /**
     * Read inside the click lambdas at tap time, not when the row is bound.
     */
    private ClickListener clickListener;

    /**
     * Holds the caller's list itself, not a copy; a null list counts as zero items.
     */
    private final List<DOCHeader> feedItemList;

    public static class CustomViewHolder
            extends RecyclerView.ViewHolder
    {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;

        protected final Button btnPrint;
        protected final Button btnEdit;
        protected final Button btnDelete;

        protected final View vwAction;

        /**
         * Looks up the text views, the three buttons and the action area once, so binding only
         * sets text, visibility and listeners.
         */
        public CustomViewHolder(View view) {
            super(view);

            this.edtTitle = view.findViewById(R.id.txtTitle);
            this.edtBody = view.findViewById(R.id.txtBody);
            this.edtBottomLine = view.findViewById(R.id.txtBottomLine);

            this.btnPrint = view.findViewById(R.id.btnPrint);
            this.btnEdit = view.findViewById(R.id.btnEdit);
            this.btnDelete = view.findViewById(R.id.btnDelete);

            this.vwAction = view.findViewById(R.id.vwAction);
        }
    }

    public RecyclerDOCHeadersAdapter(
            List<DOCHeader> tyreInfos,
            String AVAT_Indicator,
            boolean Aselect_only,
            boolean Ais_invoice,
            boolean Ais_parkdoc)
    {
        this.feedItemList = tyreInfos;

        this.select_only = Aselect_only;
        this.VAT_Indicator = AVAT_Indicator;
        this.is_invoice = Ais_invoice;

        this.is_parkdoc = Ais_parkdoc;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // With a null parent the card root loses its XML layout params, so full width and wrapped
        // height are set explicitly below.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        view.setLayoutParams(layoutParams);
        return (new CustomViewHolder(view));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i)
    {
        // Any exception while binding, such as a null string field, is caught so one item cannot
        // stop the list; views not yet set keep the previous item's content.
        try
        {
            DOCHeader DOCHeader = feedItemList.get(i);

            String docColor;
            // DrCr "D" gives a green title and any other value red; the TXTP check below then
            // forces green for DEBPMX and DEBPMT whatever DrCr holds.
            if (DOCHeader.DrCr.equalsIgnoreCase("D"))
            {
                docColor = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen);
            }
            else
            {
                docColor = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorRed);
            }

            if (DOCHeader.TXTP.equalsIgnoreCase("DEBPMX")
                        || DOCHeader.TXTP.equalsIgnoreCase("DEBPMT"))
                docColor = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen);

            StringBuilder details = new StringBuilder();

            // Details and Account are always shown; each later field adds its own line only when
            // it is non-empty or positive, and each line ends with a <br>.
            details.append ("<b>").append(DOCHeader.Details).append ("</b>");
                details.append ("<br>");

                details.append ("Account: <b>").append(DOCHeader.Account).append ("</b>");
                    details.append ("<br>");

                if (!DOCHeader.SalesRep.isEmpty())
                {
                    details.append ("Rep. : <b>").append(DOCHeader.SalesRep).append ("</b>");
                    details.append ("<br>");
                }

                if (!DOCHeader.Vipno.isEmpty())
                {
                    details.append ("VIP : #<b>").append(DOCHeader.Vipno).append ("</b>");
                    details.append ("<br>");
                }

                if (!DOCHeader.TXTP.isEmpty())
                {
                    details.append ("Type: <b>").append(DOCHeader.TXTP).append ("</b>");
                    details.append ("<br>");
                }

                if (!DOCHeader.Reference.isEmpty())
                {
                    details.append ("Ref.: <b>").append(DOCHeader.Reference).append ("</b>");
                    details.append ("<br>");
                }

                // DocOrigin is shown only when non-empty, with DocOriginRef in brackets when that
                // is also set, e.g. origin X with ref 12 gives "Origin: X [#12]".
                if (!DOCHeader.DocOrigin.isEmpty())
                    if (!DOCHeader.DocOriginRef.isEmpty())
                    {
                        details.append ("Origin: <b>").append(DOCHeader.DocOrigin).append (" [#").append(DOCHeader.DocOriginRef).append ("]</b>");
                            details.append ("<br>");
                    }
                    else
                    {
                        details.append ("Origin: <b>").append(DOCHeader.DocOrigin).append ("</b>");
                            details.append ("<br>");
                    }

                if (DOCHeader.DetailLines > 0)
                {
                    details.append ("Line(s): <b>").append(DOCHeader.DetailLines).append ("</b>");
                        details.append ("<br>");
                }

                if (!DOCHeader.BaseRef.isEmpty())
                {
                    details.append ("Base Ref.: <b>").append(DOCHeader.BaseRef).append ("</b>");
                    details.append ("<br>");
                }

                if (!DOCHeader.BaseType.isEmpty())
                {
                    details.append ("Base Type: <b>").append(DOCHeader.BaseType).append ("</b>");
                    details.append ("<br>");
                }

            // The totals and tender lines begin with their own <br>, so a blank line separates
            // them from the field lines above.
            if (VAT_Indicator.equalsIgnoreCase ("E"))
            {
                details.append("<br>Total Excl.: <b>").append(Utils.format2Decimal(DOCHeader.TotalExcl)).append("</b>");
            }
            else
            {
                details.append("<br>Total Incl.: <b>").append(Utils.format2Decimal(DOCHeader.TotalIncl)).append("</b>");
            }

            if (DOCHeader.Cash > 0)
                details.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(DOCHeader.Cash)).append("</b>");

            if (DOCHeader.CreditCards > 0)
                details.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(DOCHeader.CreditCards)).append("</b>");

            if (DOCHeader.Vouchers > 0)
                details.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(DOCHeader.Vouchers)).append("</b>");

            if (DOCHeader.Cheques > 0)
                details.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(DOCHeader.Cheques)).append("</b>");

            if (DOCHeader.Transfers > 0)
                details.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(DOCHeader.Transfers)).append("</b>");

            // The four extra tender amounts are summed into one line, e.g. 10, 0, 5 and 0 show a
            // single "Tendered Other" of 15, and nothing shows when the sum is zero or less.
            if ((DOCHeader.TenderAmount1 + DOCHeader.TenderAmount2 + DOCHeader.TenderAmount3 + DOCHeader.TenderAmount4) > 0)
                details.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(DOCHeader.TenderAmount1 + DOCHeader.TenderAmount2 + DOCHeader.TenderAmount3 + DOCHeader.TenderAmount4)).append("</b>");


            // DEBSOR and DEBQOT rows always get a status line; other types get one only when the
            // adapter is not in invoice mode.
            if (!is_invoice || DOCHeader.TXTP.equalsIgnoreCase("DEBSOR") || DOCHeader.TXTP.equalsIgnoreCase("DEBQOT"))
            {
                if (DOCHeader.TXTP.equalsIgnoreCase("DEBSOR") || DOCHeader.TXTP.equalsIgnoreCase("DEBQOT"))
                {
                    // The switch matches Status case-sensitively; any code not listed, such as a
                    // lowercase letter, is shown as it stands through the default branch.
                    switch (DOCHeader.Status)
                    {
                        case "0":
                            details.append("<br>Status: <b>OPEN</b><br>");
                            break;
                        case "1":
                            details.append("<br>Status: <b>READY TO PICK</b><br>");
                            break;
                        case "2":
                            details.append("<br>Status: <b>PICKING</b><br>");
                            break;
                        case "3":
                            details.append("<br>Status: <b>INVOICING</b><br>");
                            break;
                        case "9":
                            details.append("<br>Status: <b>CLOSED</b><br>");
                            break;
                        case "5":
                            details.append("<br>Status: <b>PARTIAL INV.</b><br>");
                            break;
                        default:
                            details.append("<br>Status: <b>").append(DOCHeader.Status).append("</b>");
                            break;
                    }
                }
                else
                {
                    // This map differs from the DEBSOR/DEBQOT one: here "1" means PICKING and "2"
                    // INVOICING, and "A" and "I" are also named.
                    switch (DOCHeader.Status)
                    {
                        case "0":
                            details.append("<br>Status: <b>OPEN</b>");
                            break;
                        case "1":
                            details.append("<br>Status: <b>PICKING</b>");
                            break;
                        case "A":
                            details.append("<br>Status: <b>ACTIVE</b>");
                            break;
                        case "I":
                            details.append("<br>Status: <b>IMPORTED</b>");
                            break;
                        case "2":
                            details.append("<br>Status: <b>INVOICING</b>");
                            break;
                        case "9":
                            details.append("<br>Status: <b>CLOSED</b>");
                            break;
                        case "5":
                            details.append("<br>Status: <b>PARTIAL INVOICE</b>");
                            break;
                        default:
                            details.append("<br>Status: <b>").append(DOCHeader.Status).append("</b>");
                            break;
                    }
                }
            }

            customViewHolder.edtBottomLine.setText(Utils.fromHtml("<b>" + DOCHeader.TranDate + "</b> " + DOCHeader.TranTime));
            customViewHolder.edtBody.setText (Utils.fromHtml(details.toString()));
            // The title shows the account number in place of the name when Name is empty.
            customViewHolder.edtTitle.setText(Utils.fromHtml("<font color='" + docColor + "'>" +
                    DOCHeader.DocNo + " - " +
                    "<b>" + (DOCHeader.Name.isEmpty() ? DOCHeader.Account : DOCHeader.Name) + "<b></font>"));

            if (select_only)
            {
                customViewHolder.vwAction.setVisibility(View.GONE);
                // Each lambda captures the bind-time index i, which is the position passed to the
                // listener.
                customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));
            }
            else
            {
                customViewHolder.vwAction.setVisibility(View.VISIBLE);

                customViewHolder.edtBottomLine.setOnClickListener(v -> clickListener.onItemClick(v, i));
                customViewHolder.edtBody.setOnClickListener(v -> clickListener.onItemClick(v, i));
                customViewHolder.edtTitle.setOnClickListener(v -> clickListener.onItemClick(v, i));

                // Delete is reset to hidden on every bind because holders are reused; without this
                // a recycled card could keep the button from an earlier item.
                customViewHolder.btnDelete.setVisibility(View.GONE);
                if (DOCHeader.TXTP.equalsIgnoreCase("DEBSOR") || DOCHeader.TXTP.equalsIgnoreCase("DEBQOT"))
                {
                    // For DEBSOR and DEBQOT, delete shows unless Status is 1, 2, 9 or 5, so status
                    // 0 or 3 shows it.
                    if (!DOCHeader.Status.equalsIgnoreCase("1") &&
                            !DOCHeader.Status.equalsIgnoreCase("2") &&
                            !DOCHeader.Status.equalsIgnoreCase("9") &&
                            !DOCHeader.Status.equalsIgnoreCase("5"))
                        customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                }

                // Runs after the type check, so in park mode a row whose Status is not "I" shows
                // delete even when the check above left it hidden.
                if (is_parkdoc && !DOCHeader.Status.equalsIgnoreCase("I"))
                    customViewHolder.btnDelete.setVisibility(View.VISIBLE);
            }

            // These button listeners are set in both modes, including when select_only hides
            // vwAction.
            customViewHolder.btnPrint.setOnClickListener(v -> clickListener.onPrintClick(v, i));
            customViewHolder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, i));
            customViewHolder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, i));
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Each method receives the tapped view and the position bound for that row.
     */
    public interface ClickListener
    {
        void onItemClick(View v, int position);
        void onPrintClick(View v, int position);
        void onEditClick(View v, int position);
        void onDeleteClick(View v, int position);

        void onUpdateClick(View v, int position, DOCHeader DocHeader);
    }
}
