/*
 * Rebuilds the shared ad list on a background thread from a JSON array of ad entries, skipping
 * each entry whose app is already installed on the device. Each kept entry becomes an AdObject
 * tagged with the task's source and category, and a fetch of its icon is started. Afterwards the
 * number of kept ads is saved under "gap_ad_size" in the preferences file named after the app's
 * package. Construct the task with a context and the raw JSON, then execute it.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.utils.Utils;

import java.util.ArrayList;

import objects.AdObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the ad JSON array into Utils.ads, keeping only entries whose packageName is not installed.
 */
public class AdLoadTask extends AsyncTask {

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public String category;
    public String source;
    public String json;

    public AdLoadTask(Context context, String category, String source, String json) {
        this.context = context;
        this.category = category;
        this.source = source;
        this.json = json;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {

            // With a null context nothing is done, and Utils.ads keeps whatever it held before.
            if (context != null) {
                // The list is replaced before parsing starts, so a JSONException midway leaves a
                // partial list and no saved size.
                Utils.ads = new ArrayList<>();
                JSONArray arr = new JSONArray(json);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);

                    // Reading packageName throws JSONException when the key is missing, which ends
                    // the loop for all remaining entries.
                    if (!Utils.appIsInstalled(context, jsonObject.getString("packageName"))) {

                        String name = jsonObject.getString("name");
                        String icon = jsonObject.getString("iconName");
                        String packageName = jsonObject.getString("packageName");
                        String description = jsonObject.getString("description");
                        String type = jsonObject.getString("type");
                        String theme = jsonObject.getString("theme");

                        Utils.ads.add(new AdObject(
                                source,
                                category,
                                name,
                                packageName,
                                icon, description, type, theme
                        ));

                        Utils.fetchIcon(context, icon);
                    }
                }

                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // For example, 5 entries of which 2 are installed store 3.
                editor.putInt("gap_ad_size", Utils.ads.size());
                editor.apply();
            }

        } catch (JSONException e) {
        }

        return null;
    }
}
