/*
 * Wraps the preferences file named after the app's package for vendor names keyed by MAC string,
 * the purchase flag and the external IP.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class VendorPrefs {

    public SharedPreferences prefs;

    public VendorPrefs(Context context){
        prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
    }

    public String getVendorName(String vendorMac){

        // Returns "" when nothing was saved under that key.
        return prefs.getString(vendorMac,"");
    }

    public void setVendorName(String vendorMac, String entireMac){
        // An empty key or value is ignored, so an existing entry is never overwritten with a
        // blank.
        if(!vendorMac.isEmpty() && !entireMac.isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(vendorMac, entireMac);
            editor.apply();
        }
    }

    public boolean isProductPurchase(){

        // False until something stores true under "purchase".
        return prefs.getBoolean("purchase", false);
    }

    public void setExternalIp(String ip){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("external_ip",ip);
        editor.apply();
    }
}
