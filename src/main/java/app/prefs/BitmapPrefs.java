/*
 * Persists bitmaps in the preferences file named after the app's package, encoding each as PNG and
 * then as Base64 text stored under the caller's key. The file is shared with the other helpers
 * that open the same name, so keys must not clash with theirs.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapPrefs {

    public SharedPreferences prefs;

    public BitmapPrefs(Context context){
        prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
    }

    public void putBitmap(String key, Bitmap bitmap){

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();

        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString(key,encoded);
        editor.apply();
    }

}
