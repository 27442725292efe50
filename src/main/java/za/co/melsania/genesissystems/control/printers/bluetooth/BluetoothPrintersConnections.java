package za.co.melsania.genesissystems.control.printers.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Paired Bluetooth devices that may be printers: imaging class, or a class the device does not
 * report (many receipt printers report none).
 */
public class BluetoothPrintersConnections {

    public BluetoothConnection[] getList(Context context) {
        List<BluetoothConnection> list = new ArrayList<>();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    BluetoothClass btClass = device.getBluetoothClass();
                    int major = btClass == null ? BluetoothClass.Device.Major.UNCATEGORIZED : btClass.getMajorDeviceClass();
                    if (major == BluetoothClass.Device.Major.IMAGING || major == BluetoothClass.Device.Major.UNCATEGORIZED) {
                        list.add(new BluetoothConnection(device, context));
                    }
                }
            }
        } catch (SecurityException e) {
            // Without Bluetooth permission no paired device can be listed.
            e.fillInStackTrace();
        }
        return list.toArray(new BluetoothConnection[0]);
    }
}
