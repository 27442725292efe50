/*
 * Lists DEBArea entries as buttons from the selectable_item layout, each labelled with the area's
 * DESCRIPTION as HTML text. A button press is forwarded, with its row position, to the
 * ManipulateListener set through setOnManipulateListener. The caller then resolves that position
 * to an area through getItem. The listener has to be set before the first press.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.standalonetill.R;

public class ListDEBAreaSelectAdapter extends BaseAdapter {
    private final List<DEBArea> MyList;
    private final Context context;
    /**
     * Stays null until a listener is set; each click reads the current value.
     */
    private ManipulateListener onManipulateListener;
    public ListDEBAreaSelectAdapter(Context context, List<DEBArea> List) {
        this.context = context;
        this.MyList = List;
    }

    @Override
    public int getCount() {
        return MyList.size();
    }

    @Override
    public Object getItem(int position) {
        return MyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.selectable_item, null);
            }

            Button btn = (Button) convertView.findViewById(R.id.btn);

            DEBArea DEBAREA = (DEBArea) getItem(position);
            btn.setText(Utils.fromHtml(DEBAREA.DESCRIPTION));

            // Rebinding the click each time keeps a recycled button tied to the position it now
            // shows.
            btn.setOnClickListener((View v) -> {
                onManipulateListener.OnClickListener(v, position);
            });

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return convertView;
    }

    /**
     * The callback gets the clicked view and the row position, not the area itself.
     */
    public interface ManipulateListener {
        void OnClickListener(View v, int p);
    }

    public void setOnManipulateListener(ManipulateListener onManipulateListener) {
        this.onManipulateListener = onManipulateListener;
    }
}
