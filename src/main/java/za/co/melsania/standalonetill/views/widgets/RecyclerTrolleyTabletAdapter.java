/*
 * Shows the till's trolley lines in a RecyclerView row layout for tablets and turns the user's
 * edits on each row into update, delete and info callbacks. onBindViewHolder posts a Runnable to
 * the main looper. When it runs, the Runnable reads the line at the bound position, builds an HTML
 * description and a price, decides which controls are visible or editable, and attaches the
 * handlers. Each quantity or box edit, whether typed or stepped with the plus and minus buttons,
 * is parsed and then reconciled for tile items through square metres per box. The result goes to
 * ManipulationClickListener.onUpdateClick; the adapter itself never changes the list. Both
 * listeners must be set through their setters before rows are tapped, because the handlers call
 * them directly.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.standalonetill.R;

import static java.lang.Math.floor;
import static za.co.melsania.genesissystems.control.Utils.String2Float;
import static za.co.melsania.genesissystems.control.Utils.String2Int;
import static za.co.melsania.genesissystems.control.Utils.format2Decimal;
import static za.co.melsania.genesissystems.control.Utils.formatWeight;
import static za.co.melsania.genesissystems.control.Utils.fromHtml;
import static za.co.melsania.genesissystems.control.Utils.sg_RoundTo;

/** @noinspection ConstantConditions*/
public class RecyclerTrolleyTabletAdapter extends RecyclerView.Adapter<RecyclerTrolleyTabletAdapter.CustomViewHolder>   {
    /**
     * The trolley lines being shown, held by reference, so the rows reflect whatever the owner
     * puts in this list; a null list is treated as empty by getItemCount.
     */
    private final List<TrolleyItem> feedItemList;
    private final Context mContext;
    /**
     * Receives taps on a row's delete button; it stays null until setOnDeleteClickListner is
     * called.
     */
    private DeleteClickListener deleteClickListener;
    /**
     * Receives box and quantity updates and combo info taps; it stays null until
     * setOnManipulationClickListener is called, and every edit handler calls it.
     */
    private ManipulationClickListener manipulationClickListener;
    /**
     * Chooses which price set is shown. "I" (any case, surrounding spaces ignored) gives the
     * VAT-inclusive unit price and line total, "E" gives the exclusive ones, and any other value
     * keeps the inclusive defaults. It must be non-null because binding calls trim on it.
     */
    private final String VATIndicator;


    public RecyclerTrolleyTabletAdapter(Context context, List<TrolleyItem> feedItemList, String VATIndicator) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.VATIndicator=VATIndicator;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent drops the layout parameters from the row XML, so the next
        // line sets them again to make each row span the list's width and wrap its height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trolley_item_till_table, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, final int position) {
        // The try covers only hiding the delete button and posting the runnable; anything thrown
        // later inside run() happens on the main thread, outside this catch.
        try{
            // Delete starts hidden until the posted runnable decides, line by line, whether to
            // show it.
            customViewHolder.btnDelete.setVisibility(View.GONE);
            // Binding is deferred: the runnable runs after onBindViewHolder returns and reads the
            // list only then, so the entry at this position must still exist at that time.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    TrolleyItem feedItem = feedItemList.get(position);
                    double dLP = feedItem.Incl;
                    double dCost = feedItem.LineTotalIncl;

                    // With indicator "E", a line with Excl 10.00 and LineTotalExcl 30.00 shows
                    // 10.00 as its price and 30.00 as its cost; with "I" or anything else the Incl
                    // fields are used.
                    if(VATIndicator.trim().equalsIgnoreCase("I")){ dCost=feedItem.LineTotalIncl; dLP=feedItem.Incl;}
                    else if(VATIndicator.trim().equalsIgnoreCase("E")){ dCost=feedItem.LineTotalExcl; dLP=feedItem.Excl;}

                    String sUnit = "Unit " + formatWeight(feedItem.Units) + " <font size=2 ><big><b> @ " + format2Decimal(dLP) + "<b></big></font>";
                    StringBuilder sSubDesc = new StringBuilder();

                    // When present, the link code replaces the stock code in the bold prefix of
                    // the description.
                    String sCode = feedItem.StockCode;
                    if (!feedItem.LinkCode.isEmpty()) sCode = feedItem.LinkCode;

                    // The quantity is rounded to the line's QtyDecimal places before formatting;
                    // the box count is shown as stored.
                    customViewHolder.edtQty.setText(formatWeight(sg_RoundTo(feedItem.Quantity,feedItem.QtyDecimal)));
                    customViewHolder.edtBox.setText(String.valueOf(feedItem.NOOFBOX));

                    StringBuilder sDesc = new StringBuilder();
                    // With a code the description reads "code - description" with only the code in
                    // bold; without one the description itself is bolded.
                    if (!sCode.isEmpty()) sDesc.append("<b>").append(sCode).append("</b> - ").append(feedItem.Description1.trim());
                    else sDesc.append("<b>").append(feedItem.Description1.trim()).append("</b>");

                    if (!feedItem.Barcode.isEmpty()) sDesc.append("<br>BARCODE: <b>").append(feedItem.Barcode).append("</b>");

                    // Recycled holders keep their earlier state, so the box controls are hidden
                    // first and shown again only for tile items.
                    customViewHolder.vwBox.setVisibility(View.GONE);

                    // Only lines flagged "Y" as tiles show the box controls, the tile size and the
                    // square metres per box; the edit handlers below use SQMBOX to convert between
                    // boxes and quantity.
                    if(feedItem.TileItem.equalsIgnoreCase("Y")){
                        customViewHolder.vwBox.setVisibility(View.VISIBLE);
                        if (!feedItem.TILESIZE.isEmpty()) sDesc.append("<br>TILE SIZE: <b>").append(feedItem.TILESIZE).append("</b>");
                        sDesc.append("<br>Square Meters per Box: <b>").append(feedItem.SQMBOX).append("</b>");
                    }

                    if (!sSubDesc.toString().isEmpty()) sDesc.append("<br>").append(sUnit);
                    sDesc.append("<br>").append(sSubDesc);

                    // Free stock is granted per whole multiple of FreePerQty: with Quantity 7,
                    // FreePerQty 3 and FreeStockQty 1, floor(7 / 3) = 2, so 2 free units are
                    // shown. The free line appears only when a free description exists and the
                    // result is positive.
                    int iTimes = (int) floor(feedItem.Quantity / feedItem.FreePerQty);
                    double dFreeQty = feedItem.FreeStockQty * iTimes;
                    if(!feedItem.FreeDescription01.isEmpty() && dFreeQty > 0) {
                        sDesc.append("<br><small><small><font color=#00fc00 size=2>** [").append(formatWeight(dFreeQty)).append("] FREE **</font> ").append(feedItem.FreeDescription01).append("</small></small>");
                    }
                    if (!feedItem.PriceCode.isEmpty()) sDesc.append("<br>Price Code: <b>").append(feedItem.PriceCode).append("</b>");
                    // Only the codes E, K and X add a type line; any other stock type adds
                    // nothing.
                    if (!feedItem.StockType.isEmpty()) {
                        switch (feedItem.StockType) {
                            case "E":
                                sDesc.append("<br>Type: <b>EMPTIES</b>");
                                break;
                            case "K":
                                sDesc.append("<br>Type: <b>KIT</b>");
                                break;
                            case "X":
                                sDesc.append("<br>Type: <b>SERVICE</b>");
                                break;
                        }
                    }
                    // The price line always shows the VAT-selected unit price; the unit line
                    // appears only when Units is positive.
                    sDesc.append("<br>Price: <b>").append(format2Decimal(dLP)).append("</b>");
                    if (feedItem.Units > 0) sDesc.append("<br>Unit: <b>").append(feedItem.Units).append("</b>");
                    // Promotion lines show the promotion number with a label chosen by
                    // PromotionType: C for contract, D for deal, and anything else for a generic
                    // promotion.
                    if (feedItem.Promotion.equalsIgnoreCase("Y")) {
                        switch (feedItem.PromotionType) {
                            case "C":
                                sDesc.append("<br>Promotion: <b>Contract [").append(feedItem.PromotionNo).append("]</b>");
                                break;
                            case "D":
                                sDesc.append("<br>Promotion: <b>Deal [").append(feedItem.PromotionNo).append("]</b>");
                                break;
                            default:
                                sDesc.append("<br>Promotion: <b>Promotion [").append(feedItem.PromotionNo).append("]</b>");
                        }
                    }


                    // The HTML built above goes through fromHtml so the bold, size and colour tags
                    // render as styled text.
                    customViewHolder.edtDesc.setText(fromHtml(sDesc.toString()));
                    customViewHolder.edtCost.setText(fromHtml(format2Decimal(dCost)));

                    // Promotion lines carry a discount icon above the cost. Other lines clear it,
                    // since the holder may have shown one for an earlier line.
                    if (feedItem.Promotion.equalsIgnoreCase("Y")) customViewHolder.edtCost.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.discount_48), null, null);
                    else customViewHolder.edtCost.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    // Combo lines can't be edited or deleted from the row and only show the info
                    // button. Other lines get the delete button, and allow box and quantity
                    // editing only when Editable is "Y".
                    if(!feedItem.PromotionType.equalsIgnoreCase("COMBO")){
                        customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                        customViewHolder.btnInfo.setVisibility(View.GONE);

                        if(feedItem.Editable.equalsIgnoreCase("Y")) {
                            customViewHolder.edtBox.setEnabled(true);
                            customViewHolder.edtBox.setFocusable(true);
                            customViewHolder.edtBox.setFocusableInTouchMode(true);
                            customViewHolder.edtQty.setEnabled(true);
                            customViewHolder.edtQty.setFocusable(true);
                            customViewHolder.edtQty.setFocusableInTouchMode(true);
                        } else {
                            customViewHolder.edtBox.setEnabled(false);
                            customViewHolder.edtBox.setFocusable(false);
                            customViewHolder.edtBox.setFocusableInTouchMode(false);
                            customViewHolder.edtQty.setEnabled(false);
                            customViewHolder.edtQty.setFocusable(false);
                            customViewHolder.edtQty.setFocusableInTouchMode(false);
                        }
                    }
                    else{
                        customViewHolder.btnInfo.setVisibility(View.VISIBLE);
                        customViewHolder.btnDelete.setVisibility(View.GONE);
                        customViewHolder.edtBox.setEnabled(false);
                        customViewHolder.edtBox.setFocusable(false);
                        customViewHolder.edtBox.setFocusableInTouchMode(false);
                        customViewHolder.edtQty.setEnabled(false);
                        customViewHolder.edtQty.setFocusable(false);
                        customViewHolder.edtQty.setFocusableInTouchMode(false);
                    }


                    // The handlers capture the position and the line read at bind time, so they
                    // report the row as it was bound. They are attached again on every bind,
                    // replacing the handlers set for the holder's previous line.
                    customViewHolder.btnDelete.setOnClickListener(v -> deleteClickListener.onItemClick(v, position));
                    customViewHolder.btnInfo.setOnClickListener(v -> manipulationClickListener.onInfoClick(v, position));
                    // ENTER on the box field: only the key-down is handled and consumed, while
                    // other keys return false so typing proceeds. Both fields are read. For tile
                    // items a non-zero quantity takes precedence and the box count is recomputed
                    // from it, while a zero quantity with boxes derives the quantity from the
                    // boxes. For other items both values pass through as typed. A parse or
                    // callback failure shows a toast naming the line.
                    customViewHolder.edtBox.setOnKeyListener((view, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                            try{
                                double dQty=String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString());
                                int iBox=String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());

                                if(feedItem.TileItem.equalsIgnoreCase("Y")){
                                    double dSqmPerBox=feedItem.SQMBOX;
                                    if(dQty!=0) {
                                        // Tile items: a non-zero quantity sets the box count, and
                                        // the quantity is then recomputed from that whole number
                                        // of boxes. With quantity 10 and SQMBOX 1.44: 10 / 1.44 =
                                        // 6.94…, ceil gives 7 boxes, and 7 × 1.44 = 10.08 is
                                        // passed to sg_RoundTo with 3.
                                        iBox = (int) Math.ceil(dQty / dSqmPerBox);
                                        dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                                    }
                                    else if(iBox!=0) dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                                }
                                manipulationClickListener.onUpdateClick(view, position, dQty, iBox);
                            } catch (Exception  e) {
                                Toast toast = Toast.makeText(mContext, "Error: " + feedItem.Description1 + e.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                            return true;
                        }
                        return false;
                    });

                    // The keyboard's Done action on the box field runs the same reconciliation as
                    // ENTER; other editor actions return false and are left to default handling.
                    customViewHolder.edtBox.setOnEditorActionListener((v, id, event) -> {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            try{
                                double dQty=String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString());
                                int iBox=String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());

                                if(feedItem.TileItem.equalsIgnoreCase("Y")){
                                    double dSqmPerBox=feedItem.SQMBOX;
                                    if(dQty!=0) {
                                        iBox = (int) Math.ceil(dQty / dSqmPerBox);
                                        dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                                    }
                                    else if(iBox!=0) dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                                }
                                manipulationClickListener.onUpdateClick(v, position, dQty, iBox);
                            }catch (Exception  e) {
                                Toast toast = Toast.makeText(mContext, "Error: " + feedItem.Description1 + e.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                            return true;
                        }
                        return false;
                    });

                    // Steps the box count up by one. Tile items get the quantity recomputed as
                    // boxes times SQMBOX, so with SQMBOX 1.44 going from 3 to 4 boxes gives 5.76.
                    // Non-tile items always send quantity 0 with the new box count.
                    customViewHolder.btnBoxAdd.setOnClickListener(v -> {
                        try{
                            int iBox=String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());
                            iBox=iBox+1;
                            double dQty=0;

                            if(feedItem.TileItem.equalsIgnoreCase("Y")){
                                double dSqmPerBox=feedItem.SQMBOX;
                                if(iBox!=0) dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                            }

                            manipulationClickListener.onUpdateClick(v, position, dQty, iBox);

                        }catch (Exception  e) {
                            Toast toast = Toast.makeText(mContext, "Error: " + feedItem.Description1 + e.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });

                    // Mirrors the add button one box lower; for a tile with SQMBOX 1.44, going
                    // from 4 to 3 boxes sends quantity 4.32.
                    customViewHolder.btnBoxMinus.setOnClickListener(v -> {
                        try{
                            int iBox=String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());
                            iBox=iBox-1;
                            double dQty=0;

                            if(feedItem.TileItem.equalsIgnoreCase("Y")){
                                double dSqmPerBox=feedItem.SQMBOX;
                                // When the count reaches 0, the quantity stays 0 rather than being
                                // computed from the boxes.
                                if(iBox!=0) dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                            }

                            manipulationClickListener.onUpdateClick(v, position, dQty, iBox);

                        }catch (Exception  e) {
                            Toast toast = Toast.makeText(mContext, "Error: " + feedItem.Description1 + e.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });

                    // ENTER on the quantity field runs the same reconciliation as on the box
                    // field, so the listener receives the same values whichever field was edited.
                    customViewHolder.edtQty.setOnKeyListener((view, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                            try{
                                double dQty=String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString());
                                int iBox=String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());

                                if(feedItem.TileItem.equalsIgnoreCase("Y")){
                                    double dSqmPerBox=feedItem.SQMBOX;
                                    if(dQty!=0) {
                                        iBox = (int) Math.ceil(dQty / dSqmPerBox);
                                        dQty = sg_RoundTo(iBox * dSqmPerBox, 3);
                                    }
                                    else if(iBox!=0) dQty = sg_RoundTo(iBox * dSqmPerBox, 3);
                                }
                                manipulationClickListener.onUpdateClick(view, position, dQty, iBox);
                            }catch (Exception  e) {
                                Toast toast = Toast.makeText(mContext, "Error: " + feedItem.Description1 + e.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                            return true;
                        }
                        return false;
                    });

                    // The Done action on the quantity field repeats the ENTER handling above;
                    // other actions are not consumed.
                    customViewHolder.edtQty.setOnEditorActionListener((v, id, event) -> {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            try{
                                double dQty=String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString());
                                int iBox=String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());

                                if(feedItem.TileItem.equalsIgnoreCase("Y")){
                                    double dSqmPerBox=feedItem.SQMBOX;
                                    if(dQty!=0) {
                                        iBox = (int) Math.ceil(dQty / dSqmPerBox);
                                        dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                                    }
                                    else if(iBox!=0) dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                                }
                                manipulationClickListener.onUpdateClick(v, position, dQty, iBox);
                            }catch (Exception  e) {
                                Toast toast = Toast.makeText(mContext, "Error: " + feedItem.Description1 + e.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                            return true;
                        }
                        return false;
                    });

                    // Steps the quantity up by one. Non-tile items send the new quantity with box
                    // count 0. Tile items round up to whole boxes: 10.08 + 1 = 11.08, 11.08 / 1.44
                    // = 7.69, ceil gives 8 boxes, and the quantity becomes 11.52.
                    customViewHolder.btnQtyAdd.setOnClickListener(v -> {
                        try{
                            double dQty=String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString());
                            int iBox=0;
                            dQty=dQty+ 1;

                            if(feedItem.TileItem.equalsIgnoreCase("Y")){
                                double dSqmPerBox=feedItem.SQMBOX;
                                if(dQty!=0) {
                                    iBox = (int) Math.ceil(dQty / dSqmPerBox);
                                    dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                                }
                            }

                            manipulationClickListener.onUpdateClick(v, position, dQty, iBox);
                        }catch (Exception  e) {
                            Toast toast = Toast.makeText(mContext, "Error: " + feedItem.Description1 + e.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });

                    // Follows the add button in the other direction: with SQMBOX 0.5, quantity 3
                    // becomes 2, which gives 4 boxes and quantity 2.0. A result of exactly 0 skips
                    // the tile conversion and sends 0 with box count 0.
                    customViewHolder.btnQtyMinus.setOnClickListener(v -> {
                        try{
                            double dQty=String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString());
                            int iBox=0;
                            dQty=dQty-1;

                            if(feedItem.TileItem.equalsIgnoreCase("Y")){
                                double dSqmPerBox=feedItem.SQMBOX;
                                if(dQty!=0) {
                                    iBox = (int) Math.ceil(dQty / dSqmPerBox);
                                    dQty = Utils.sg_RoundTo(iBox * dSqmPerBox, 3);
                                }
                            }

                            manipulationClickListener.onUpdateClick(v, position, dQty, iBox);
                        }catch (Exception  e) {
                            Toast toast = Toast.makeText(mContext, "Error: " + feedItem.Description1 + e.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });

                    // Text colours are reset on every bind for the same recycling reason: a
                    // positive cost shows in light green, and zero or below shows in black.
                    customViewHolder.edtDesc.setTextColor(mContext.getResources().getColor(R.color.colorBlack));

                    if(dCost>0) customViewHolder.edtCost.setTextColor(mContext.getResources().getColor(R.color.colorGreenLight));
                    else customViewHolder.edtCost.setTextColor(mContext.getResources().getColor(R.color.colorBlack));

                }};
            mainHandler.post(myRunnable);

        } catch (Exception e) {
            e.fillInStackTrace();
            Toast toast = Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows instead of throwing.
        if(this.feedItemList != null) return this.feedItemList.size();
        else return 0;
    }

    /**
     * Looks up the row's views once per inflated layout so binding doesn't repeat the lookups; the
     * casts assume the row layout's ids have these widget types.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView edtDesc;
        final TextView edtCost;
        final TextInputEditText  edtQty;
        final TextInputEditText  edtBox;
        final ImageButton btnDelete;
        final ImageButton btnInfo;
        final Button btnQtyMinus;
        final Button btnQtyAdd;
        final Button btnBoxAdd;
        final Button btnBoxMinus;
        final View vwQty;
        final View vwBox;

        CustomViewHolder(View view) {
            super(view);
            this.edtDesc = (TextView) view.findViewById(R.id.txtDesc);
            this.edtCost = (TextView) view.findViewById(R.id.txtCost);
            this.edtQty = (TextInputEditText) view.findViewById(R.id.txtQty);
            this.edtBox = (TextInputEditText) view.findViewById(R.id.txtNoBox);
            this.vwQty=view.findViewById(R.id.vwQty);
            this.vwBox=view.findViewById(R.id.vwBox);
            this.btnDelete =(ImageButton) view.findViewById(R.id.btnDelete);
            this.btnInfo=(ImageButton) view.findViewById(R.id.btnInfo);
            this.btnBoxAdd=(Button) view.findViewById(R.id.btnBoxAdd);
            this.btnBoxMinus=(Button) view.findViewById(R.id.btnBoxMinus);
            this.btnQtyAdd=(Button) view.findViewById(R.id.btnQtyAdd);
            this.btnQtyMinus=(Button) view.findViewById(R.id.btnQtyMinus);
        }
    }

    /**
     * Must be called before the delete button of any non-combo row can be tapped, because that
     * handler calls the listener directly.
     */
    public void setOnDeleteClickListner(DeleteClickListener onDeleteClickListener) {
        this.deleteClickListener = onDeleteClickListener;
    }

    /**
     * Must be set before any row is edited or a combo line's info button is tapped, since every
     * one of those handlers calls it directly.
     */
    public void setOnManipulationClickListener(ManipulationClickListener onManipulationClickListener) {
        this.manipulationClickListener = onManipulationClickListener;
    }

    public interface EditClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Delete callback; the position is the adapter position captured when the row was bound.
     */
    public interface DeleteClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * onUpdateClick receives the parsed quantity and box count, reconciled through SQMBOX for tile
     * items. onInfoClick comes only from combo lines, the only rows whose info button is visible.
     */
    public interface ManipulationClickListener {
        void onUpdateClick(View v, int position, double dQty, int iBox);
        void onInfoClick(View v, int position);
    }
}
