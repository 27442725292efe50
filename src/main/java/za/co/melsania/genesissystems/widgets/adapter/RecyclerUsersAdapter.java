/*
 * Turns a list of SysUser records into RecyclerView cards inflated from item_card, each with an
 * HTML title and body, and routes row taps, long presses and the Edit, Reset Password, Access and
 * Params buttons to one ClickListener. The caller hands over the list at construction and should
 * call setOnClickListener before rows can be tapped, because every bound lambda reads
 * clickListener only when the click happens. addItem, removeItem and restoreItem change that
 * shared list and then send the matching RecyclerView notification. Other changes to the list need
 * their own notify call. The editable flag, fixed at construction, decides whether the buttons are
 * configured at all during a bind.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.SysUser;

public class RecyclerUsersAdapter extends RecyclerView.Adapter<RecyclerUsersAdapter.CustomViewHolder> {
    /**
     * Held by reference, so the caller and the adapter work on the same list. getItemCount treats
     * null as empty, but the mutators and onBindViewHolder call methods on it directly.
     */
    private final List<SysUser> feedItemList;
    /**
     * Stays null until setOnClickListener is called; the click lambdas dereference it at click
     * time, not at bind time.
     */
    private ClickListener clickListener;

    /**
     * When false, onBindViewHolder skips all button setup, so btn1 to btn4 keep whatever state the
     * layout or an earlier bind gave them.
     */
    boolean editable = false;

    public RecyclerUsersAdapter(boolean editable, List<SysUser> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent the inflated root gets no layout params from the RecyclerView, which
        // is why MATCH_PARENT width and WRAP_CONTENT height are set explicitly so each card spans
        // the list.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_card, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            // The index is captured by the click lambdas below. This is why removeItem also
            // notifies a range change: rows after a removed one get rebound and pick up their new
            // positions.
            final int position = i;
            final SysUser save = feedItemList.get(i);
            StringBuilder body = new StringBuilder();

            // Optional lines are added only for non-empty fields. A null field throws here; the
            // catch at the end absorbs it, so txtTitle and txtBody keep the text of this holder's
            // previous bind.
            if (!save.USERGROUP.isEmpty()) {
                body.append("Group: ").append("<b>")
                        .append(save.USERGROUP).append("</b>").append("<br>");
            }

            Context ctx = customViewHolder.itemView.getContext();
            // Codes A, X, R and H become ACTIVE in green and LOCKED, REMOVED and ON-HOLD in red.
            // Any other code is shown as it stands in black. For example, STATUS "X" yields a red
            // "Status: LOCKED" line. A null STATUS throws on the switch and ends the bind through
            // the catch.
            switch (save.STATUS) {
                case "A": {
                    body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorGreen))
                            .append("'>Status: ")
                            .append("<b>").append("ACTIVE").append("</b>").append("</font>")
                            .append("<br>");
                }
                break;
                case "X": {
                    body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorRed))
                            .append("'>Status: ")
                            .append("<b>").append("LOCKED").append("</b>").append("</font>")
                            .append("<br>");
                }
                break;
                case "R": {
                    body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorRed))
                            .append("'>Status: ")
                            .append("<b>").append("REMOVED").append("</b>").append("</font>")
                            .append("<br>");
                }
                break;
                case "H": {
                    body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorRed))
                            .append("'>Status: ")
                            .append("<b>").append("ON-HOLD").append("</b>").append("</font>")
                            .append("<br>");
                }
                break;
                default: {
                    body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorBlack))
                            .append("'>Status: ")
                            .append("<b>").append(save.STATUS).append("</b>").append("</font>")
                            .append("<br>");
                }
                break;
            }

            if (!save.EMAIL.isEmpty()) {
                body.append("Email: ").append("<b>")
                        .append(save.EMAIL).append("</b>").append("<br>");
            }

            if (!save.PHONE.isEmpty()) {
                body.append("Phone: ").append("<b>")
                        .append(save.PHONE).append("</b>").append("<br>");
            }

            if (!save.DEFTILLNO.isEmpty()) {
                body.append("Till Number: ").append("<b>")
                        .append(save.DEFTILLNO).append("</b>").append("<br>");
            }

            if (!save.DEFWH.isEmpty()) {
                body.append("Warehouse: ").append("<b>")
                        .append(save.DEFWH).append("</b>").append("<br>");
            }

            // The store line is always added, joining DEFCO and DEFBRANCH with a slash. For
            // example, "01" and "JHB" give a bold "01/JHB".
            body.append("Store: ").append("<b>")
                    .append(save.DEFCO).append("/")
                    .append(save.DEFBRANCH).append("</b>").append("<br>");

            if (!save.DEFSALESREP.isEmpty()) {
                body.append("Salesrep: ").append("<b>")
                        .append(save.DEFSALESREP).append("</b>").append("<br>");
            }

            if (!save.PSWDDATE.isEmpty()) {
                body.append("Password Change Date: ").append("<b>")
                        .append(save.PSWDDATE).append("</b>").append("<br>");
            }

            // Only LastLogDate is tested. LastLogTime, LastLogMacID and LastLogEXE are appended as
            // they are, giving a line like "Last Logon: date time - machine(exe)".
            if (!save.LastLogDate.isEmpty() ) {
                body.append("Last Logon: ").append("<b>")
                        .append(save.LastLogDate).append(" ")
                        .append(save.LastLogTime).append(" - ")
                        .append(save.LastLogMacID).append("(")
                        .append(save.LastLogEXE).append(")")
                        .append("</b>").append("<br>");
            }

            // The title shows USERCODE in bold, then " - " and USERNAME. Utils.fromHtml turns this
            // markup and the body markup into styled text.
            customViewHolder.txtTitle.setText(Utils.fromHtml(
                    "<b>" + save.USERCODE + "</b> - " + save.USERNAME
            ));
            customViewHolder.txtBody.setText(Utils.fromHtml(body.toString()));
            // Returning false leaves the long press unconsumed, so the framework can still deliver
            // a click to onItemClick when the finger lifts.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, position);
                return false;
            });
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));

            // btn1 becomes a visible Edit button that reports the captured row position.
            if (editable) {
                customViewHolder.btn1.setText("Edit");
                customViewHolder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.edit), null, null, null);
                customViewHolder.btn1.setVisibility(View.VISIBLE);
                customViewHolder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, position));

                //PASSWORD RESET
                if (Utils.Number_Map_String(GENESIS.USER_UTL_Access,6).equalsIgnoreCase("Y") ||
                        GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("MORGAN") ||
                        GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT") ||
                        GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {

                    // Reached only when the Utils.Number_Map_String lookup on
                    // GENESIS.USER_UTL_Access returns "Y" (ignoring case) or the current system
                    // user equals one of three fixed user codes. Otherwise btn2 is not touched in
                    // this bind. When reached, the button is labelled and wired but its visibility
                    // is set to GONE.
                    customViewHolder.btn2.setText("Reset Password");
                    customViewHolder.btn2.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.edit), null, null, null);
                    customViewHolder.btn2.setVisibility(View.GONE);
                    customViewHolder.btn2.setOnClickListener(view -> clickListener.onResetClick(view, position));
                }

                ///SYSACCESS
                customViewHolder.btn3.setText("Access");
                customViewHolder.btn3.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.edit), null, null, null);
                customViewHolder.btn3.setVisibility(View.GONE);
                // The Access and Params callbacks pass the bound SysUser itself rather than a
                // position, so they don't depend on the row index. Both buttons are set to GONE
                // after being wired.
                customViewHolder.btn3.setOnClickListener(view -> clickListener.onSysAccessClick(view, save));

                ///SYSPARAMS
                customViewHolder.btn4.setText("Params");
                customViewHolder.btn4.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.edit), null, null, null);
                customViewHolder.btn4.setVisibility(View.GONE);
                customViewHolder.btn4.setOnClickListener(view -> clickListener.onSysParamsClick(view, save));
            }
        } catch (Exception e) {
            // Any exception during binding is caught, and only its stack trace is refilled.
            // Nothing is logged or rethrown, so the row keeps whatever was set before the failure.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(SysUser user) {
        feedItemList.add(user);
        // The new item is appended, so its index is size minus one. For example, a list of 4 grows
        // to 5 and row 4 is announced as inserted.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // The count passed is the new list size, which covers at least every row from position to
        // the end. For example, removing index 2 from 6 items rebinds from 2 with a count of 5,
        // which refreshes the captured positions of the shifted rows.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inserts at position and shifts later items down. position must lie in 0..size or List.add
     * throws IndexOutOfBoundsException.
     */
    public void restoreItem(SysUser user, int position) {
        feedItemList.add(position, user);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * Looks up the title, body and four button views of item_card once per inflated card, so each
     * bind reuses them without searching the view tree again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final Button btn1;
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn2; //Reset-Password
        protected final Button btn3; //Sys-Access
        protected final Button btn4; //Sys-Params

        public CustomViewHolder(View view) {
            super(view);

            btn1 = view.findViewById(R.id.btn1);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtBody = view.findViewById(R.id.txtBody);
            btn2 = view.findViewById(R.id.btn2);
            btn3 = view.findViewById(R.id.btn3);
            btn4 = view.findViewById(R.id.btn4);
        }
    }

    /**
     * The first five callbacks receive a row position, and the Access and Params callbacks receive
     * the SysUser of the row that was bound.
     */
    public interface ClickListener {
        void onResetClick(View view, int position);
        void onEditClick(View view, int position);
        void onDeleteClick(View view, int position);
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onSysAccessClick(View view, SysUser save);
        void onSysParamsClick(View view, SysUser save);
    }
}
