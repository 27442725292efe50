/*
 * Lists SysPrintTemplate records on theme_card rows, each with a text summary and a rendered label
 * preview. onBindViewHolder writes the description, density and size, hides the edit button, and
 * hides the delete button for system templates. It then renders the preview with RxJava: the
 * bitmap is built on the io scheduler and applied on the main thread. Each holder keeps the
 * Disposable of its current render, so rebinding a recycled row cancels the previous render first.
 * Taps go to the ClickListener given through setOnClickListner.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.SysPrintTemplate;

//Custom Adapter
public class RecyclerSysPrintTemplateAdapter
        extends RecyclerView.Adapter<RecyclerSysPrintTemplateAdapter.CustomViewHolder> {
    /**
     * Kept by reference and only read here. A null list shows as zero rows.
     */
    private final List<SysPrintTemplate> feedItemList;
    private ClickListener clickListener;
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated against the parent without attaching, so the root layout params from the XML are applied.
        View view = mInflater.inflate(R.layout.theme_card, viewGroup, false);
        return new CustomViewHolder(view);
    }

    //Constructor
    public RecyclerSysPrintTemplateAdapter(List<SysPrintTemplate> feedItemList) {
        this.feedItemList = feedItemList;
    }
    //View Holder
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblName;
        protected final Button btnDelete;
        protected final Button btnEdit;
        protected final ImageView img;
        /**
         * Subscription of the preview render currently aimed at this holder's image. It is
         * replaced on every bind.
         */
        private Disposable previewTask;

        //Constructor to assign data to views
        //once they have been inflated
        public CustomViewHolder(View view) {
            super(view);

            myView = view.findViewById(R.id.myView);

            textDesc = (TextView) view.findViewById(R.id.description);
            lblName = (TextView) view.findViewById(R.id.lblName);

            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            btnEdit = (Button) view.findViewById(R.id.btnEdit);

            img = (ImageView) view.findViewById(R.id.imgtheme);
        }
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            SysPrintTemplate feedItem = feedItemList.get(i);
            StringBuilder profile = new StringBuilder();
            if (feedItem != null) {

                // The description and density lines are skipped only when the value is null. An
                // empty string still produces its label with empty bold text.
                if(feedItem.DESCRIPTION != null) {
                    profile.append("Description: <b>");
                    profile.append(feedItem.DESCRIPTION);
                    profile.append("</b><br/>");
                }

                if(feedItem.DENSITY != null) {
                    profile.append("Density: <b>");
                    profile.append(feedItem.DENSITY);
                    profile.append("</b><br/>");
                }

                // Written for every non-null template, as width and height joined by an "x".
                profile.append("Preferred Size(CM): <b>");
                profile.append(feedItem.CM_X);
                profile.append("x");
                profile.append(feedItem.CM_Y);
                profile.append("</b><br/>");

                // The title is the template code after a "#", for example "#12".
                customViewHolder.lblName.setText(Utils.fromHtml("#" + feedItem.CODE));
            }

            customViewHolder.textDesc.setText(Utils.fromHtml(profile.toString()));

            // Edit is hidden on every row, yet its listener is still attached below.
            customViewHolder.btnEdit.setVisibility(View.GONE);

            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));

            // System templates get no delete button, and all other templates show one.
            customViewHolder.btnDelete.setVisibility(feedItem.IsSystem ? View.GONE : View.VISIBLE);


            // Render the label preview off the main thread
            if (customViewHolder.previewTask != null) customViewHolder.previewTask.dispose();
            // Clearing the image stops a recycled row from showing the previous template's preview
            // while the new one renders. The dispose call just above keeps that older render from
            // arriving late.
            customViewHolder.img.setImageDrawable(null);
            // The callable runs on an io thread because of subscribeOn. Its result is delivered on
            // the main thread because of observeOn, where the ImageView may be touched.
            Observable.fromCallable(new Callable<Bitmap>() {
                public Bitmap call() {
                    try {
                        // The printer string passed to the preview is read from entry 39 of
                        // GENESIS.SYSTEM_SETTINGS through the Utils helpers.
                        String printer = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 39), "");
                        // Both CM dimensions go through Utils.CM2INCH before they are passed to
                        // the renderer.
                        double cm_x = Utils.CM2INCH(feedItem.CM_X);
                        double cm_y = Utils.CM2INCH(feedItem.CM_Y);
                        // A null DENSITY throws here, lands in the catch, and ends the render
                        // without a bitmap.
                        String density = feedItem.DENSITY.toLowerCase();
                        return Utils.LabelPreview(feedItem.BODY, printer, density, cm_x, cm_y);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // A null result makes RxJava 3 signal onError, not onNext. onError is empty,
                    // so the image view stays empty.
                    return null;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Stores the subscription so that the next bind of this holder can dispose it.
                    customViewHolder.previewTask = d;
                }

                @Override
                public void onNext(Bitmap bitmap) {
                    // Only a non-null bitmap replaces the cleared image. A failure inside
                    // setImageBitmap is ignored.
                    if (bitmap != null) {
                        try {
                            customViewHolder.img.setImageBitmap(bitmap);
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Each callback receives the clicked view and the position captured when the row was bound.
     */
    public interface ClickListener {
        void onDeleteClick(View view, int position);
        void onEditClick(View view, int position);
        void onItemClick(View view, int position);
    }


    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
