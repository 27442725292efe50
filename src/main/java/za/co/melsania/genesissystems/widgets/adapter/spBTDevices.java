/*
 * Supplies spinner rows for BluetoothDevice objects, each labelled with the name from
 * Utils.getDeviceAlias and the device's hardware address on two lines. getView adds a Bluetooth
 * icon for the closed spinner. getDropDownView shows the same two lines with the icon hidden. A
 * null list entry shows a red prompt to pick a valid device instead. Both methods inflate a new
 * combo_item row per call, log any failure with Log.e and return the row either way.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;

public class spBTDevices extends ArrayAdapter<BluetoothDevice> {
    /**
     * Set once from the Activity and used by both row builders.
     */
    private final LayoutInflater flater;
    public spBTDevices(Activity context, int resid, int textviewid, List<BluetoothDevice> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position; convertView is not reused.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        TextView txtTitle;
        try {
            final BluetoothDevice rowItem = getItem(position);
            txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // The shown name is whatever Utils.getDeviceAlias returns for this device.
                final String deviceName = Utils.getDeviceAlias(rowItem);
                strcboItem.append("Name: ").append("<strong>").append(deviceName).append("</strong><br>");
                // The address comes from BluetoothDevice.getAddress. Each line ends in <br>, so
                // alias "Printer" gives "Name: <strong>Printer</strong><br>" followed by the
                // Address line in the same form.
                strcboItem.append("Address: ").append("<strong>").append(rowItem.getAddress()).append("</strong><br>");
            }else{
                // A null entry is reached when the list holds null at this position; the prompt is
                // drawn in red.
                strcboItem.append("<font color='#ff0000'>Please Select Valid Device</font>");
            }
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.icons8_bluetooth_2_32px));
        }catch (Exception ex){
            // The row is still returned after logging, with whatever was set before the failure.
            Log.e("spBTDevices", "Failed to build device row", ex);
        }
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        TextView txtTitle;
        try {
            final BluetoothDevice rowItem = getItem(position);
            txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                final String deviceName = Utils.getDeviceAlias(rowItem);
                strcboItem.append("Name: ").append("<strong>").append(deviceName).append("</strong><br>");
                strcboItem.append("Address: ").append("<strong>").append(rowItem.getAddress()).append("</strong><br>");
            }else{
                strcboItem.append("<font color='#ff0000'>Please Select Valid Device</font>");
            }
            // Same markup as getView, so the open list and the closed face show identical text.
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The drop-down row shows text only; GONE frees the icon's space.
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            // A different log message from getView, so the two paths can be told apart in the log.
            Log.e("spBTDevices", "Failed to build device dropdown row", ex);
        }
        return rowview;
    }
}
