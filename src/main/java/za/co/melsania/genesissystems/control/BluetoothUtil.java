/*
 * Resolves the printer address in the settings into a Bluetooth device object, preferring a paired
 * device and otherwise building one for the address.
 */
package za.co.melsania.genesissystems.control;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import za.co.melsania.genesissystems.GENESIS;

/**
 * Finds the Bluetooth printer that the printer settings name (system setting 33, its address).
 */
public class BluetoothUtil {

    @SuppressWarnings("deprecation")
    public static BluetoothAdapter getBTAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    @SuppressLint("MissingPermission")
    public static BluetoothDevice getDevice(Context context, BluetoothAdapter adapter) {
        // The address is trimmed and upper-cased because checkBluetoothAddress accepts only
        // upper-case hex; a blank or malformed setting, or a missing adapter, returns null.
        String address = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 33).trim().toUpperCase();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address))
            return null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(address))
                return device;
        }
        // With no paired match, the adapter still builds a device object for any valid address, so
        // the caller can get a device that is not paired.
        return adapter.getRemoteDevice(address);
    }
}
