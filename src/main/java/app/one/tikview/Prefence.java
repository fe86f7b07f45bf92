/*
 * Reads and writes single values in a named private SharedPreferences file. Each call looks the
 * file up again, so the methods share no state and need no call order. Despite its name,
 * setPrefString only reads, while editPrefString and setPrefInt each put one value and commit it.
 */
package app.one.tikview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values, each kept under its key in the named preferences file.
 */
public class Prefence {

    // Returns the stored string, or defValue when none is stored.
    public static String setPrefString(Context context, String prefsName, String key, String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void editPrefString(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit() writes to storage before it returns, so a read straight after sees the value.
        editor.commit();
    }

    public static void setPrefInt(Context context, String prefsName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
