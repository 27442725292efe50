/*
 * Shows a debtor's contacts as cards in a RecyclerView, one DEBContact per row, from a list shared
 * with the caller. onBindViewHolder builds an HTML block of the contact's non-empty details and
 * status and a second block of OTP flags. It then wires the row clicks, an Edit button when
 * editable, and Call and WhatsApp buttons on every row. All clicks go to the one ClickListener
 * from setOnClickListener; the handlers call it without a null check, so it must be set before
 * rows are tapped. Row and edit callbacks receive the position captured at bind time, so the
 * list-changing methods rebind the affected rows after each change.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.standalonetill.R;

public class RecyclerDEBContactAdapter extends RecyclerView.Adapter<RecyclerDEBContactAdapter.CustomViewHolder> {
    /**
     * Caches the card's views once per inflated row. Every id must exist in select_card_grid;
     * otherwise the field is null and the bind that uses it stops inside its try block.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;
        protected final Button btn4;
        protected final Button btn5;
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final TextView txtBodyRight;

        public CustomViewHolder(View itemView) {
            super(itemView);
            btn1 = (Button) itemView.findViewById(R.id.btn1);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtBody = (TextView) itemView.findViewById(R.id.txtBody);
            btn2 = (Button) itemView.findViewById(R.id.btn2);
            btn3 = (Button) itemView.findViewById(R.id.btn3);
            btn4 = (Button) itemView.findViewById(R.id.btn4);
            btn5 = (Button) itemView.findViewById(R.id.btn5);
            txtBodyRight = (TextView) itemView.findViewById(R.id.txtBodyRight);
        }
    }

    /**
     * This is the caller's own list, not a copy, so changes made here are visible to the caller.
     */
    private final List<DEBContact> feedItemList;

    public interface ClickListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);

        void onEditClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onClick01(View v, DEBContact iNVHeader);

        void onClick02(View v, DEBContact iNVHeader);

        void onClick03(View v, DEBContact iNVHeader);

        void onClick04(View v, DEBContact iNVHeader);

        void onClick05(View v, DEBContact iNVHeader);

    }

    /**
     * Set at construction; decides whether each row gets the Edit button.
     */
    final boolean editable;
    private final accountDB ACCDB;
    private ClickListener clickListener;


    public RecyclerDEBContactAdapter(accountDB myDB, boolean editable, List<DEBContact> feedItemList) {
        this.feedItemList = feedItemList;
        this.ACCDB = myDB;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the layout's root size attributes are dropped, so the row's width and
        // height are set on the next lines.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_card_grid, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder vh, int position) {
        try {
            Context ctx = vh.itemView.getContext();
            DEBContact contact = feedItemList.get(position);

            StringBuilder sb = new StringBuilder();
            // Each detail line appears only when its field is non-empty, so a contact with only an
            // email set shows just the Email line here.
            if (!contact.TITLE.isEmpty()) {
                sb.append("Title: <b>");
                sb.append(contact.TITLE);
                sb.append("</b><br>");
            }
            if (!contact.DESIGNATION.isEmpty()) {
                sb.append("Designation: <b>");
                sb.append(contact.DESIGNATION);
                sb.append("</b><br>");
            }
            if (!contact.SURNAME.isEmpty()) {
                sb.append("Surname: <b>");
                sb.append(contact.SURNAME);
                sb.append("</b><br>");
            }
            if (!contact.CELLPHONE.isEmpty()) {
                sb.append("Cellphone: <b>");
                sb.append(contact.CELLPHONE);
                sb.append("</b><br>");
            }
            if (!contact.EMAIL.isEmpty()) {
                sb.append("Email: <b>");
                sb.append(contact.EMAIL);
                sb.append("</b><br>");
            }
            if (!contact.Status.isEmpty()) {
                // A is shown in green and X and H in red; any other non-empty code is printed as
                // it stands, in black.
                switch (contact.Status) {
                    case "X":
                        sb.append("<font color='");
                        sb.append(Utils.getColorHex(ctx, R.color.colorRed));
                        sb.append("'>Status: <b>REMOVED</b></font><br>");
                        break;
                    case "A":
                        sb.append("<font color='");
                        sb.append(Utils.getColorHex(ctx, R.color.colorGreen));
                        sb.append("'>Status: <b>ACTIVE</b></font><br>");
                        break;
                    case "H":
                        sb.append("<font color='");
                        sb.append(Utils.getColorHex(ctx, R.color.colorRed));
                        sb.append("'>Status: <b>ON-HOLD</b></font><br>");
                        break;
                    default:
                        sb.append("<font color='");
                        sb.append(Utils.getColorHex(ctx, R.color.colorBlack));
                        sb.append("'>Status: <b>");
                        sb.append(contact.Status);
                        sb.append("</b></font><br>");
                        break;
                }
            }


            // Each flag reads YES only for Y in any letter case; empty or any other value reads
            // NO.
            String htmlStr = "Mail OTP: <b>" + (contact.MailOTP.equalsIgnoreCase("Y") ? "YES" : "NO") + "</b><br>";
            htmlStr += "SMS OTP: <b>" + (contact.SMSOTP.equalsIgnoreCase("Y") ? "YES" : "NO") + "</b><br>";
            htmlStr += "WhatsApp OTP: <b>" + (contact.WhatsAppOTP.equalsIgnoreCase("Y") ? "YES" : "NO") + "</b><br>";


            // The title is the contact's name alone, run through the same HTML parser as the other
            // blocks.
            vh.txtTitle.setText(Utils.fromHtml(contact.Name));
            vh.txtBody.setText(Utils.fromHtml(sb.toString()));
            vh.txtBodyRight.setText(Utils.fromHtml(htmlStr));


            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // position is the value captured at this bind and keeps that value until the
                    // row is rebound. Returning false marks the long press as not consumed.
                    clickListener.onItemLongClick(v, position);
                    return false;
                }
            });
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });

            // When editable, btn1 becomes an icon-only Edit button; its empty text lets the hint
            // serve as the label.
            if (editable) {
                vh.btn1.setText("");
                vh.btn1.setHint("Edit");
                vh.btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(vh.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null);
                vh.btn1.setVisibility(View.VISIBLE);
                vh.btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onEditClick(v, position);
                    }
                });

                // btn2's text is cleared only on editable rows, and the Call hint below shows only
                // while that text is empty.
                vh.btn2.setText("");
            }

            // Call and WhatsApp are set up on every row regardless of editable; they pass the
            // contact captured at bind time to onClick01 and onClick02.
            vh.btn2.setHint("Call");
            vh.btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(vh.itemView.getContext(), R.drawable.call_32), null, null);
            vh.btn2.setVisibility(View.VISIBLE);
            vh.btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick01(v, contact);
                }
            });

            vh.btn3.setText("");
            vh.btn3.setHint("WhatsApp");
            vh.btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(vh.itemView.getContext(), R.drawable.whatsapp_32), null, null);
            vh.btn3.setVisibility(View.VISIBLE);
            vh.btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick02(v, contact);
                }
            });
        } catch (Exception e) {
            // An exception, such as a null field, ends binding for this row and leaves its views
            // partly set; fillInStackTrace only refills the trace and nothing is reported.
            e.fillInStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(DEBContact item) {
        feedItemList.add(item);
        // Appended items land at the last index, e.g. position 3 once the list holds 4 items.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        // Rows after the removed one move up and are rebound, so their captured click positions
        // match the list again.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public boolean setOnClickListener(final ClickListener clickListener) {
        // Replaces any earlier listener; always returns false.
        this.clickListener = clickListener;
        return false;
    }

    public void restoreItem(DEBContact item, int position) {
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
        // Rebinds the inserted row and every row after it so their captured positions are current:
        // inserting at 1 into 4 items gives 5 and rebinds the 4 rows from 1 to 4.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }
}
