/*
 * Answers whether any network the ConnectivityManager knows of is currently CONNECTED; a null
 * context or a missing service counts as offline.
 */
package rocks.innovation.wharprintlib.contentadmin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class NetworkConnection {

    public static boolean haveNetworkConnection(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        Network[] allNetworks = connectivityManager.getAllNetworks();
        for (Network network : allNetworks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            // Only the CONNECTED state counts. Networks that are still connecting or have no info
            // are skipped, and an empty array gives false.
            if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                return true;
            }
        }

        return false;
    }
}
