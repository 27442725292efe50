/*
 * For each broadcast it receives, checks connectivity through Utils.isNetworkConnected and sends
 * the result as the "connected" extra of a global "network_status" broadcast.
 */
package za.co.melsania.genesissystems.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.co.melsania.genesissystems.control.Utils;

public class NetworkCheckReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNetworkAvailable = Utils.isNetworkConnected(context);

        Intent broadcastIntent = new Intent("network_status");
        broadcastIntent.putExtra("connected", isNetworkAvailable);
        context.sendBroadcast(broadcastIntent);
    }
}
