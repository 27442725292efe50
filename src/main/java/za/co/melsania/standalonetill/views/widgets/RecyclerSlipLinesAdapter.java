/*
 * Binds pick-slip detail lines into RecyclerView rows, each showing the target quantity (ordered
 * minus already picked), the stock or link code with description and picking bin, and the pick
 * quantity. Kit lines and serial-tracked lines also query the document database on an IO thread.
 * The kit items or serials found are written into the row's sub-description on the main thread.
 * Quantity changes from the Enter key, the IME done action, the plus and minus buttons or the
 * number keyboard are not applied to the list here; they are handed to the edit listener's
 * onUpdateClick. The add, delete and update methods change the list passed to the constructor and
 * then rebind every row.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.util.SparseArray;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public class RecyclerSlipLinesAdapter extends RecyclerView.Adapter<RecyclerSlipLinesAdapter.CustomViewHolder> {

    /**
     * Held by reference, so the caller's list and this adapter share the same contents; addItem,
     * deleteItem and updateItem change it in place.
     */
    private final List<ORDPickSlipDet> feedItemList;
    private final Context mContext;
    private EditClickListener editClickListener;
    private DeleteClickListener deleteClickListener;
    /**
     * Database used only to load kit items and serial numbers for the sub-description view.
     */
    final documentDB DOCDB;
    /**
     * When true, the quantity field is disabled and the plus and minus buttons stay hidden on
     * every bind.
     */
    private boolean validate_before_edit=false;
    /**
     * Chooses between the editable input group (true) and the read-only total label (false) for
     * every row.
     */
    private boolean edit_qty = false;

    public RecyclerSlipLinesAdapter(Context context, List<ORDPickSlipDet> feedItemList, boolean edit_qty, documentDB documentDB) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.edit_qty = edit_qty;
        this.DOCDB = documentDB;
        // Read from branch parameter 187 once, at construction; a later change to that parameter
        // doesn't reach an existing adapter.
        this.validate_before_edit = Utils.Number_Map_String(GENESIS.BR_Param,187).equalsIgnoreCase("Y");
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout's own root parameters are not applied; the
        // explicit params make the row span the list width and wrap its height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trolley_item_pick, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder feedListRowHolder, int i) {
        try {
            // Captured at bind time; every listener below reports this index, which stays correct
            // because each list change rebinds all rows.
            int position = i;
            // Holders are recycled, so every visibility and enabled state is reset here before the
            // line's own rules are applied.
            feedListRowHolder.btnDelete.setVisibility(View.GONE);
            feedListRowHolder.btnEdit.setVisibility(View.GONE);
            feedListRowHolder.btnQtyAdd.setVisibility(View.GONE);
            feedListRowHolder.btnQtyMinus.setVisibility(View.GONE);
            feedListRowHolder.vwControls.setVisibility(View.VISIBLE);
            feedListRowHolder.txtQtyInput.setEnabled(!validate_before_edit);
            if (!validate_before_edit) {
                feedListRowHolder.btnQtyAdd.setVisibility(View.VISIBLE);
                feedListRowHolder.btnQtyMinus.setVisibility(View.VISIBLE);
            }

            ORDPickSlipDet ordpickslip = feedItemList.get(position);
            StringBuilder data = new StringBuilder();
            // Quantity still to pick, for example OrdQty 10 and AlreadyPicked 4 give 6; kit item
            // quantities below are scaled by it.
            double TGTQty = ordpickslip.OrdQty - ordpickslip.AlreadyPicked;
            String Colour = "#b00000";
            // Green only when the pick quantity equals the target to four decimal places. With a
            // target of 6, a PickQty of 6 is green and 5 or 7 stay red.
            if (Utils.formatDecimal(TGTQty, 4).equals(Utils.formatDecimal(ordpickslip.PickQty, 4))) {
                Colour = "#00bb00";
            }
            String txtQ = "<font color='" + Colour + "'>Target Qty. <b>" + Utils.formatDecimal(TGTQty, 4) + "</b></font>";
            String StkCode = ordpickslip.StockCode;
            // A non-empty link code is shown in place of the stock code.
            if (!ordpickslip.LinkCode.isEmpty())
                StkCode = ordpickslip.LinkCode;
            feedListRowHolder.edtSub.setText(Utils.fromHtml(txtQ));
            StringBuilder txtBody = new StringBuilder();
            txtBody.append("<b>").append(StkCode).append("</b>");
            txtBody.append(" - ").append(ordpickslip.Description1.trim());
            // The bin line is added only when the bin location is neither null nor empty.
            if (ordpickslip.PickBinLoc != null)
                if (!ordpickslip.PickBinLoc.isEmpty())
                    txtBody.append("<br>Picking Bin:<b>").append(ordpickslip.PickBinLoc).append("</b>");
            if (!data.toString().isEmpty())
                txtBody.append("<br>").append(data);
            // The tag holds the bound line; the async callbacks compare it by identity and drop
            // results when the holder has since been rebound to another line.
            feedListRowHolder.txtSubDesc.setText(Utils.fromHtml("Loading..."));
            feedListRowHolder.txtSubDesc.setTag(ordpickslip);
            feedListRowHolder.edtDesc.setText(Utils.fromHtml(txtBody.toString()));
            feedListRowHolder.txtQtyInput.setText(Utils.fromHtml(Utils.formatDecimal(ordpickslip.PickQty, 4)));
            feedListRowHolder.lblTot.setText(Utils.fromHtml(Utils.formatDecimal(ordpickslip.PickQty, 4)));

            feedListRowHolder.btnDelete.setOnClickListener(v -> deleteClickListener.onItemClick(v, position));
            feedListRowHolder.btnDelete.setVisibility(View.GONE);
            feedListRowHolder.btnEdit.setVisibility(View.GONE);
            // Without quantity editing only the total label shows the pick quantity; with it, the
            // input group replaces the label.
            if (!edit_qty) {
                feedListRowHolder.vwInputs.setVisibility(View.GONE);
                feedListRowHolder.lblTot.setVisibility(View.VISIBLE);
            } else {
                feedListRowHolder.vwInputs.setVisibility(View.VISIBLE);
                feedListRowHolder.lblTot.setVisibility(View.GONE);

            }
            // These tap handlers check for a listener, so rows ignore taps on the description,
            // target and sub-description until one is set.
            feedListRowHolder.btnEdit.setOnClickListener(v -> {
                if (editClickListener != null)
                    editClickListener.onItemClick(v, position);
            });
            feedListRowHolder.edtDesc.setOnClickListener(v -> {
                if (editClickListener != null)
                    editClickListener.onItemClick(v, position);
            });
            feedListRowHolder.edtSub.setOnClickListener(v -> {
                if (editClickListener != null)
                    editClickListener.onItemClick(v, position);
            });
            feedListRowHolder.txtSubDesc.setOnClickListener(v -> {
                if (editClickListener != null)
                    editClickListener.onItemClick(v, position);
            });

            // Kit lines hide the quantity controls and show their component items in the
            // sub-description instead.
            if (ordpickslip.StockType.equalsIgnoreCase("K")) {
                feedListRowHolder.btnQtyAdd.setVisibility(View.GONE);
                feedListRowHolder.btnQtyMinus.setVisibility(View.GONE);
                feedListRowHolder.vwControls.setVisibility(View.GONE);
                feedListRowHolder.txtQtyInput.setEnabled(!validate_before_edit);
                feedListRowHolder.txtSubDesc.setVisibility(View.VISIBLE);
                feedListRowHolder.txtSubDesc.setText(Utils.fromHtml("<font color='#0000b0'>Loading Kit Items...</font>"));
                // The query's exceptions are caught inside the callable, so a failed lookup
                // returns an empty list and shows "No Kit Items Found" through onNext rather than
                // onError.
                Observable<List<ORDPickSlipKitItems>> observer = Observable.fromCallable(() -> {
                    List<ORDPickSlipKitItems> lst = new ArrayList<>();
                    try {
                        lst = DOCDB.getORDPickSlipKitItems(ordpickslip.CO, ordpickslip.BRANCH, ordpickslip.PickSlipNo, ordpickslip.StockCode, ordpickslip.LinkCode);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    return lst;
                });
                // subscribeOn runs the query on the IO scheduler; observeOn delivers the list on
                // the main thread, where the views can be updated.
                observer.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<ORDPickSlipKitItems>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull List<ORDPickSlipKitItems> ordPickslipKitItems) {
                                // If the holder now shows a different line, this result belongs to
                                // an old bind and is discarded.
                                if (feedListRowHolder.txtSubDesc.getTag() != ordpickslip) return;
                                StringBuilder text = new StringBuilder();
                                if (!ordPickslipKitItems.isEmpty()) {
                                    text.append("<h4>").append("Kit Items").append("</h4>");
                                    int k = 0;
                                    for (ORDPickSlipKitItems ordpick : ordPickslipKitItems) {
                                        k++;
                                        String StkCode = ordpick.KitStockCode;
                                        String pickQty = "#b00000";
                                        if (!ordpick.KitLinkCode.isEmpty())
                                            StkCode = ordpick.KitLinkCode;
                                        // The kit item turns green only when its OrdQty and
                                        // PickQty are exactly equal as doubles, not compared at
                                        // four decimals as the target is.
                                        if (ordpick.OrdQty == ordpick.PickQty)
                                            pickQty = "#00bb00";
                                        // The shown kit quantity is the item's OrdQty times the
                                        // remaining target, for example 2 per kit with a target of
                                        // 6 shows 12.
                                        text.append("<font color='#0000b0'>[<b>").append(k).append("</b>] ").append(StkCode).append(" - ").append(ordpick.Description1).append(" (<b>").append(Utils.formatDecimal(ordpick.OrdQty * TGTQty, 4)).append("</b> qty.) ")
                                                .append("</font>&nbsp;&nbsp;&nbsp;&nbsp;")
                                                .append("= <strong><font color='").append(pickQty).append("'>[").append(Utils.formatDecimal(ordpick.PickQty, 4)).append("] picked</font></strong>")
                                                .append("<br/><hr/>")
                                        ;
                                    }
                                } else {
                                    text.append("<br><b><font color='#ff0000'>No Kit Items Found</font></b>");

                                }
                                feedListRowHolder.txtSubDesc.setText(Utils.fromHtml(text.toString()));
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // Reached only for failures outside the query itself, since the
                                // callable catches the query's own exceptions.
                                if (feedListRowHolder.txtSubDesc.getTag() != ordpickslip) return;
                                feedListRowHolder.txtSubDesc.setText(Utils.fromHtml("<b><font color='#ff0000'>No Kit Items Found</font></b>"));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } else {
                // Serial-tracked lines that are not kits list their picked serial numbers in the
                // same way.
                if (ordpickslip.SerialTrack.equalsIgnoreCase("Y")) {
                    feedListRowHolder.txtSubDesc.setVisibility(View.VISIBLE);
                    feedListRowHolder.txtSubDesc.setText(Utils.fromHtml("<font color='#0000b0'>Loading Serials...</font>"));
                    // As with kits, a failed query yields an empty list and the "No Serial Numbers
                    // Picked" text.
                    Observable<List<ORDPickSlipSerials>> observer = Observable.fromCallable(() -> {
                        List<ORDPickSlipSerials> lst = new ArrayList<>();
                        try {
                            lst = DOCDB.getORDPickSlipSerials(ordpickslip.CO, ordpickslip.BRANCH, ordpickslip.PickSlipNo, ordpickslip.StockCode, ordpickslip.LinkCode);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        return lst;
                    });
                    observer.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<List<ORDPickSlipSerials>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onNext(@NonNull List<ORDPickSlipSerials> ordpickslipKitItems) {
                                    // Same identity check as for kits: a late result for a
                                    // recycled holder is dropped.
                                    if (feedListRowHolder.txtSubDesc.getTag() != ordpickslip) return;
                                    StringBuilder text = new StringBuilder();
                                    if (!ordpickslipKitItems.isEmpty()) {
                                        text.append("<h4>").append("Serial Numbers").append("</h4>");
                                        int k = 0;
                                        for (ORDPickSlipSerials ordpick : ordpickslipKitItems) {
                                            k++;
                                            String SerialNo = ordpick.SerialNo;
                                            text.append("<font color='#0000b0'>[<b>").append(k).append("</b>] ").append(SerialNo)
                                                    .append("</font>")
                                                    .append("<br/><hr/>")
                                            ;
                                        }
                                    } else {
                                        text.append("<br><b><font color='#ff0000'>No Serial Numbers Picked</font></b>");

                                    }
                                    feedListRowHolder.txtSubDesc.setText(Utils.fromHtml(text.toString()));
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    if (feedListRowHolder.txtSubDesc.getTag() != ordpickslip) return;
                                    feedListRowHolder.txtSubDesc.setText(Utils.fromHtml("<b><font color='#ff0000'>No Serials Picked</font></b>"));
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    // Other lines clear and hide the sub-description so a recycled holder doesn't
                    // keep kit or serial text from an earlier line.
                    feedListRowHolder.txtSubDesc.setText("");
                    feedListRowHolder.txtSubDesc.setVisibility(View.GONE);
                }
            }

            // On Enter key down the typed value is parsed; a negative value resets the field to
            // "0" without reporting, and anything else goes to onUpdateClick.
            feedListRowHolder.txtQtyInput.setOnKeyListener((view, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        float newVal = Utils.String2Float(Objects.requireNonNull(feedListRowHolder.txtQtyInput.getText()).toString());
                        if (newVal >= 0)
                            editClickListener.onUpdateClick(view, position, newVal);
                        else
                            feedListRowHolder.txtQtyInput.setText("0");
                        // The enabled state is reapplied from the validation flag after each
                        // entry.
                        feedListRowHolder.txtQtyInput.setEnabled(!validate_before_edit);
                    } catch (Exception e) {
                        // Parse or listener failures are shown as a toast instead of leaving the
                        // key event unhandled.
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                    // Consumes the Enter key down; other keys and the key up return false and get
                    // default handling.
                    return true;
                }
                return false;
            });

            // The IME done action follows the same parse, reset and report path as the Enter key.
            feedListRowHolder.txtQtyInput.setOnEditorActionListener((v, actionId, event) -> {
                if ((actionId == EditorInfo.IME_ACTION_DONE)) {
                    try {
                        float newVal = Utils.String2Float(Objects.requireNonNull(feedListRowHolder.txtQtyInput.getText()).toString());
                        if (newVal >= 0) {
                            editClickListener.onUpdateClick(v, position, newVal);
                        } else {
                            feedListRowHolder.txtQtyInput.setText("0");
                        }
                        feedListRowHolder.txtQtyInput.setEnabled(!validate_before_edit);
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.fillInStackTrace();
                    }
                    return true;
                }
                return false;
            });

            feedListRowHolder.btnQtyAdd.setOnClickListener(v -> {
                try {
                    // Adds one to the value currently shown, for example "2.5" becomes 3.5; this
                    // handler reports it but doesn't write the field itself.
                    float newVal = Utils.String2Float(Objects.requireNonNull(feedListRowHolder.txtQtyInput.getText()).toString()) + 1;
                    editClickListener.onUpdateClick(v, position, newVal);
                } catch (Exception e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.fillInStackTrace();
                }
            });
            feedListRowHolder.btnQtyMinus.setOnClickListener(v -> {
                try {
                    // Subtracting below zero is ignored, for example 0.5 gives -0.5 and nothing is
                    // reported, while 1 gives 0 and is reported.
                    float newVal = Utils.String2Float(Objects.requireNonNull(feedListRowHolder.txtQtyInput.getText()).toString()) - 1;
                    if (newVal >= 0)
                        editClickListener.onUpdateClick(v, position, newVal);
                } catch (Exception e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.fillInStackTrace();
                }
            });

            feedListRowHolder.txtQtyInput.setOnClickListener(v -> {
                try {
                    // Opens the number keyboard with the field's hint and its current value; the
                    // result arrives in onActionComplete below.
                    Utils.OpenNumberKeyboard(mContext, 18, Objects.requireNonNull(feedListRowHolder.txtQtyInput.getHint()).toString(), false, Utils.String2Double(Objects.requireNonNull(feedListRowHolder.txtQtyInput.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionError(Throwable e) {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onActionComplete(SparseArray<String> stringSparseArray) {

                            // The result array holds a return code at index 0, a message at 1 and
                            // the entered value at 2; code "0" means a value was entered.
                            String RetCode = Utils.Number_Map_String(stringSparseArray, 0);
                            String Msg = Utils.Number_Map_String(stringSparseArray, 1);
                            String SValue = Utils.Number_Map_String(stringSparseArray, 2);
                            if (RetCode.equalsIgnoreCase("0")) {
                                float newVal = Utils.String2Float(SValue);
                                if (newVal >= 0) {
                                    // Unlike the key and button paths, this one writes the
                                    // accepted value back into the field after reporting it.
                                    editClickListener.onUpdateClick(v, position, newVal);
                                    feedListRowHolder.txtQtyInput.setText(SValue);
                                } else {
                                    feedListRowHolder.txtQtyInput.setText("0");
                                }
                                feedListRowHolder.txtQtyInput.setEnabled(!validate_before_edit);
                            } else {
                                // Any other return code shows the keyboard's message and leaves
                                // the quantity unchanged.
                                Toast.makeText(mContext, Msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception ex) {
                    Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // A failure part-way through binding leaves the row partly filled and only shows a
            // toast.
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(ORDPickSlipDet stklev) {
        // Equal items are not added twice, but the list still refreshes.
        if (!feedItemList.contains(stklev))
            feedItemList.add(stklev);
        notifyDataSetChanged();
    }

    public void deleteItem(ORDPickSlipDet stklev) {
        // Removes the first item equal to the argument; all rows are rebound either way.
        if (feedItemList.contains(stklev))
            feedItemList.remove(stklev);
        notifyDataSetChanged();
    }

    public void updateItem(ORDPickSlipDet so_order) {
        // Replaces the first equal item in place so its position is kept, for example updating B
        // in [A, B, C] gives [A, B', C]; an item not found is appended.
        int p = feedItemList.indexOf(so_order);
        if (p >= 0) {
            feedItemList.remove(p);
            feedItemList.add(p, so_order);
        } else
            feedItemList.add(so_order);
        // A full rebind also recaptures the position every row listener reports.
        notifyDataSetChanged();
    }


    public void setOnEditClickListner(EditClickListener listner) {
        this.editClickListener = listner;
    }

    public void setOnDeleteClickListner(DeleteClickListener listner) {
        this.deleteClickListener = listner;
    }

    /**
     * onItemClick fires for taps on the description, target, sub-description or edit button;
     * onUpdateClick carries the quantity chosen by the row's quantity controls.
     */
    public interface EditClickListener {
        void onItemClick(View v, int pos);

        void onUpdateClick(View v, int pos, float newQty);
    }

    /**
     * Receives the delete button's tap with the row position.
     */
    public interface DeleteClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * View holder class
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView edtDesc;
        final TextView edtSub;
        final TextView txtSubDesc;
        final Button btnDelete;
        final Button btnEdit;
        final TextView lblTot;
        final NoImeEditText txtQtyInput;
        final ImageButton btnQtyAdd;
        final ImageButton btnQtyMinus;
        final View vwInputs;
        final View vwControls;

        /**
         * Looks up the row's views once per holder so each bind reuses them; edtSub is the target
         * quantity view and txtSubDesc holds kit or serial details.
         */
        CustomViewHolder(View view) {
            super(view);

            this.edtDesc = view.findViewById(R.id.txtDesc);
            this.edtSub = view.findViewById(R.id.txtQty);
            this.txtSubDesc = view.findViewById(R.id.txtSubDesc);
            this.btnDelete = view.findViewById(R.id.btnDelete);
            this.btnEdit = view.findViewById(R.id.btnEdit);
            this.txtQtyInput = view.findViewById(R.id.txtQtyInput);
            this.btnQtyAdd = view.findViewById(R.id.btnQtyAdd);
            this.btnQtyMinus = view.findViewById(R.id.btnQtyMinus);
            this.lblTot = view.findViewById(R.id.lblTot);
            this.vwInputs = view.findViewById(R.id.vwInputs);
            this.vwControls = view.findViewById(R.id.vwControls);
        }


    }
}
