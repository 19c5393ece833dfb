/*
 * Holds the process-wide list of loaded ads and the icon bitmaps keyed by icon name, plus helpers
 * that the ad and network code use: an installed-app check, an icon fetch through the shared
 * Volley queue, and a MAC lookup in the kernel's ARP table. The list and the map are static and
 * shared by every activity, which is why tests reset them before each run.
 */
package app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.ads.BitmapLoadListener;
import app.ads.IgnoringErrorListener;
import app.prefs.BitmapPrefs;
import app.requests.RequestQueueHolder;

import com.android.volley.toolbox.ImageRequest;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

import objects.AdObject;

/**
 * The ads' shared state: the loaded ads and their icons.
 */
public class Utils {

    /**
     * Public and non-final so it can be replaced wholesale; InterstitialActivity always shows
     * index 0.
     */
    public static ArrayList<AdObject> ads = new ArrayList<>();
    private static final HashMap<String, Bitmap> bitmapHashMap = new HashMap<>();

    public static HashMap<String, Bitmap> getBitmapHashMap() {
        return bitmapHashMap;
    }

    public static boolean appIsInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the only path that returns false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches an ad's icon into the bitmap map and the prefs.
     */
    public static void fetchIcon(Context context, String icon) {
        // Width and height of 0 ask Volley for the image at its own size. The bitmap goes to
        // BitmapLoadListener with the icon key, and errors go to IgnoringErrorListener.
        RequestQueueHolder.getInstance(context).add(new ImageRequest("https://app-backend.example:1337/icons/" + icon,
                new BitmapLoadListener(new BitmapPrefs(context), icon), 0, 0, ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888, new IgnoringErrorListener()));
    }

    /**
     * The MAC of ip in the kernel's neighbour table, or null when it is absent or incomplete.
     */
    public static String getMACFromIPAddress(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // IP address, HW type, flags, HW address, mask, device
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && columns[0].equals(ip)) {
                    // An all-zero hardware address marks an entry that is not yet resolved, so it
                    // is reported as null, the same as a missing one.
                    return columns[3].equals("00:00:00:00:00:00") ? null : columns[3];
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached when no line matches or when the file cannot be read.
        return null;
    }
}
