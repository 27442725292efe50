/*
 * Lists stock master records as RecyclerView rows in the same title-and-HTML-body form as the
 * plain stock list, and marks rows whose item is checked with a checkbox icon. Each bind asks
 * SQLliteDB about the item, writes the answer into the record's CHECKED flag, and then draws or
 * clears the icon, so the mark follows the database whenever a row is redrawn. The money line
 * depends on the constructor's cost and VAT settings. Taps, long presses and button taps go to the
 * ClickListener set through setOnClickListener.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.SQLliteDB;

public class RecyclerStockSelAdapter extends RecyclerView.Adapter<RecyclerStockSelAdapter.CustomViewHolder>{
    private final List<STKMaster> feedItemList;
    private final String VAT_Indicator;
    private boolean show_costs;
    private ClickListener clickListener;
    /**
     * Database queried on every bind to find out whether the row's item is checked.
     */
    private final SQLliteDB sDB;

    public RecyclerStockSelAdapter(SQLliteDB _sDB, List<STKMaster> feedItemList, String _VAT_Indicator, boolean _show_costs) {
        this.feedItemList = feedItemList;
        this.VAT_Indicator = _VAT_Indicator;
        this.sDB=_sDB;
        this.show_costs = _show_costs;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflated root has no layout params, so width is set to fill the
        // list and height to fit the content.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.select_item_button,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // This view will match the parent's width
                LinearLayout.LayoutParams.WRAP_CONTENT); // This view will have a dynamic height based on the content
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
        STKMaster stkMaster;
        StringBuilder sLinkCode;
        StringBuilder sb = null;

        try {
            stkMaster = feedItemList.get(i);
            // If building the key or the lookup throws, CHECKED keeps whatever value the record
            // already had, and binding carries on.
            try{
                // The lookup key combines stock code, link code, the numeric split code as text,
                // and the first description. The answer is stored on the record itself, so binding
                // changes the model.
                CheckItem chk= new CheckItem();

                chk.STOCKCODE = stkMaster.STOCKCODE;
                chk.LINKCODE=stkMaster.LINKCODE;
                chk.SPLITCODE=String.valueOf(stkMaster.SplitCode);
                chk.NAME = stkMaster.DESCRIPTION1;

                stkMaster.CHECKED = sDB.checkCheckedItem(chk);
            }catch (Exception e){e.fillInStackTrace();}


            // A non-empty LINKCODE replaces STOCKCODE at the start of the title.
            sLinkCode = new StringBuilder(stkMaster.STOCKCODE);

            if (!stkMaster.LINKCODE.isEmpty()){
                sLinkCode = new StringBuilder(stkMaster.LINKCODE);
            }

            sb = new StringBuilder();
            if (!stkMaster.BARCODE.isEmpty()) {
                sb.append("Barcode. <b>").append(stkMaster.BARCODE).append("</b><br>");
            }

            sb.append("Size. <b>").append(stkMaster.PACKSIZE).append("</b><br>" +
                    "Units. <b>").append(stkMaster.UNITS).append("</b><br/>");

            // With costs on, the rows show last and average cost, and without them the default
            // price; VAT_Indicator "E" (any case) picks the exclusive figures and any other value
            // picks the inclusive ones.
            if (show_costs)
                if (VAT_Indicator.equalsIgnoreCase("E"))
                    sb.append("Last Cost. <b>").append(Utils.format2Decimal(stkMaster.LastCostExcl)).append("</b><br/>Ave Cost. <b>").append(Utils.format2Decimal(stkMaster.AvgCostExcl)).append("</b>");
                else
                    sb.append("Last Cost. <b>").append(Utils.format2Decimal(stkMaster.LastCostIncl)).append("</b><br/>Ave Cost. <b>").append(Utils.format2Decimal(stkMaster.AvgCostIncl)).append("</b>");
            else
                if (VAT_Indicator.equalsIgnoreCase("E")) {
                    sb.append("Price. <b>").append(Utils.format2Decimal(stkMaster.DEFAULT_EXCL)).append("</b>");
                } else {
                    sb.append("Price. <b>").append(Utils.format2Decimal(stkMaster.DEFAULT_INCL)).append("</b>");
                }

            customViewHolder.edtBody.setText(Utils.fromHtml(sb.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(sLinkCode + " - <b>" + stkMaster.DESCRIPTION1 + "<b>"));
            // Puts the info icon above the button's text.
            customViewHolder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.info_32,0, 0);
            customViewHolder.btnSelect.setText("Info");
            customViewHolder.btnSelect.setVisibility(View.GONE);
            // The index is captured at bind time; because updateItem redraws everything, every row
            // is rebound with its new position after an insertion.
            customViewHolder.itemView.setOnClickListener(view -> {
                try {
                    clickListener.onItemClick(view, i);
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            // Returning true consumes the long press, so the click handler does not also run.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, stkMaster);
                return true;
            });

            customViewHolder.btnSelect.setOnClickListener(view -> {
                try {
                    clickListener.onButtonClick(view, i);
                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            // The else branch matters because holders are reused: without clearing, a row for an
            // unchecked item could keep the icon from a checked one.
            if (stkMaster.CHECKED) {
                customViewHolder.edtTitle.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.checkbox_40), null, null, null);
            } else {
                customViewHolder.edtTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        } catch (Exception e) {
            // Exceptions are caught and not rethrown, so one bad record does not stop the list
            // from drawing.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (feedItemList!=null?feedItemList.size():0);
    }

    /**
     * Returns null when the position is out of range, because the exception from get is caught.
     */
    public STKMaster getItem(int position){
        STKMaster stk=null;
        try{
            stk = feedItemList.get(position);
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return stk;
    }

    /**
     * The same list object the adapter reads from is returned, so edits to it affect the rows.
     */
    public List<STKMaster> getItems(){
        List<STKMaster> stkMasters = new ArrayList<>();
        try{
            stkMasters = feedItemList;
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return stkMasters;
    }

    /**
     * Inserts at the top only when indexOf finds no equal element, then rebinds all rows, which
     * also refreshes each checked mark from the database.
     */
    public void updateItem(STKMaster master){
        if (feedItemList.indexOf(master) < 0)
            feedItemList.add(0,master);

        notifyDataSetChanged();
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public interface ClickListener{
        void onItemClick(View v, int position);

        void onItemLongClick(View v1, STKMaster stk);

        void onButtonClick(View view, int position);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final Button btnSelect;
        protected final View viewMain;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = (TextView)view.findViewById(R.id.txtTitle);
            this.edtBody = (TextView)view.findViewById(R.id.txtBody);
            this.btnSelect = (Button) view.findViewById(R.id.btnSelect);
            this.viewMain = view.findViewById(R.id.viewMain);
        }
    }
}
