/*
 * Lists connected UsbDevice objects in a spinner-style widget, each row built from combo_item.
 * Both views build a two-line markup label. The first line is the manufacturer with the product
 * name in brackets, or "Product:" plus the product name when there is no manufacturer. The second
 * line is "Driver:" with the device name and the vendor and product ids. A null item shows a red
 * prompt to select a valid device. The text passes through Utils.fromHtml. The closed row shows a
 * USB connector icon, while dropdown rows hide it.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;

public class spUsbDevices extends ArrayAdapter<UsbDevice> {

    /**
     * Taken from the Activity in the constructor; both view methods inflate combo_item with it.
     */
    private final LayoutInflater flater;

    public spUsbDevices(final Activity context, int resource, int textViewResourceId, final List<UsbDevice> objects) {
        super(context, resource, textViewResourceId, objects);
        flater = context.getLayoutInflater();
    }

    /**
     * Builds the closed-widget row. Example: no manufacturer, product "Reader", device name
     * "dev1", vendor id 10 and product id 20 produce "Product: Reader<br>Driver: dev1(10-20)<br>".
     * The ids are ints, so they append as decimal digits. A null product name is appended as the
     * text null by StringBuilder.
     */
    public View getView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            UsbDevice usbDevice = getItem(position);
            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            StringBuilder Text = new StringBuilder();
            if (usbDevice != null) {
                // The null test comes first, so the || short-circuits and isEmpty is never called
                // on a null manufacturer name. Both null and "" take the Product: branch.
                if (usbDevice.getManufacturerName() == null || usbDevice.getManufacturerName().isEmpty())
                    Text.append("Product: ").append(usbDevice.getProductName()).append("<br>")
                            .append("Driver: ").append(usbDevice.getDeviceName()).append("(").append(usbDevice.getVendorId()).append("-")
                            .append(usbDevice.getProductId()).append(")<br>");
                else
                    Text.append(usbDevice.getManufacturerName()).append("(").append(usbDevice.getProductName()).append(")<br>")
                            .append("Driver: ").append(usbDevice.getDeviceName()).append("(").append(usbDevice.getVendorId()).append("-")
                            .append(usbDevice.getProductId()).append(")<br>");
            } else
                Text.append("<font color='#ff0000'>").append("Please Select Valid Device").append("</font>");
            // The <br> tags and the font colour are meant to be read by Utils.fromHtml, which is
            // why the label is assembled as markup rather than plain text.
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // The icon is looked up fresh on each call through Utils.getDrawable with the
            // adapter's context.
            Drawable icon = Utils.getDrawable(getContext(), R.drawable.icons8_usb_connector_32px);
            imageView.setImageDrawable(icon);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }

    /**
     * Produces the same two-line label as getView for each popup entry, but hides the image view
     * with GONE.
     */
    @Override
    public View getDropDownView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            UsbDevice usbDevice = getItem(position);
            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            StringBuilder Text = new StringBuilder();
            if (usbDevice != null) {
                if (usbDevice.getManufacturerName() == null || usbDevice.getManufacturerName().isEmpty())
                    Text.append("Product: ").append(usbDevice.getProductName()).append("<br>")
                            .append("Driver: ").append(usbDevice.getDeviceName()).append("(").append(usbDevice.getVendorId()).append("-")
                            .append(usbDevice.getProductId()).append(")<br>");
                else
                    Text.append(usbDevice.getManufacturerName()).append("(").append(usbDevice.getProductName()).append(")<br>")
                            .append("Driver: ").append(usbDevice.getDeviceName()).append("(").append(usbDevice.getVendorId()).append("-")
                            .append(usbDevice.getProductId()).append(")<br>");
            } else
                Text.append("<font color='#ff0000'>").append("Please Select Valid Device").append("</font>");
            // A null item here still gets the red prompt text, so a null placeholder in the list
            // stays visible in the popup.
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }
}
