/*
 * Small values kept in app preferences, each in its own file: a bonus string, a total error count,
 * a total correct count, per-item error counts keyed by the static KEYS array, and a position that
 * wraps at the length of KEYS. Each method reopens its file and reads the value into a field. When
 * asked to change it, the method commits and reads it back, so the value returned is the one
 * stored.
 */
package app.one.tikview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreference {
    int position;
    String bonus;
    int intmpravel;
    int ohibki;
    int int_oshibc;
    static SharedPreferences prefs;
    static String[] KEYS;
    SharedPreferences posPrefs;
    SharedPreferences ohibkiPrefs;
    SharedPreferences intmpravelPrefs;
    SharedPreferences int_oshibPrefs;
    Context context;

    SharedPreference(Context context) {
        this.context = context;
    }


    /**
     * Returns the "bonus" string from Pref_bonus, or "0" when none is stored.
     */
    public String bonus(boolean add, String param) {
        prefs = context.getSharedPreferences("Pref_bonus", Context.MODE_PRIVATE);
        bonus = prefs.getString("bonus", "0");
        return bonus;
    }

    /**
     * With add false this only reads. With add true it adds one, commits synchronously and returns
     * the re-read value, so a stored 4 becomes 5.
     */
    public int count_oshib_ob(boolean add) {
        ohibkiPrefs = context.getSharedPreferences("Pref_oshib_ob", Context.MODE_PRIVATE);
        ohibki = ohibkiPrefs.getInt("ohibki", 0);

        if (add) {

            ohibki = ohibki + 1;

            SharedPreferences.Editor ed = ohibkiPrefs.edit();
            ed.putInt("ohibki",ohibki);
            ed.commit();
            ohibki = ohibkiPrefs.getInt("ohibki",0);
        }
        return ohibki;
    }
    /**
     * Works like count_oshib_ob but stores under the key KEYS[q] in Pref_int_oshib; q must be a
     * valid index into KEYS.
     */
    public int count_int_oshib(boolean add, int q) {
        int_oshibPrefs = context.getSharedPreferences("Pref_int_oshib", Context.MODE_PRIVATE);
        int_oshibc = int_oshibPrefs.getInt(KEYS[q], 0);

        if (add) {

            int_oshibc = int_oshibc + 1;

            SharedPreferences.Editor ed = int_oshibPrefs.edit();
            ed.putInt(KEYS[q],int_oshibc);
            ed.commit();
            int_oshibc = int_oshibPrefs.getInt(KEYS[q],0);
        }
        return int_oshibc;
    }
    /**
     * Sets the count for KEYS[q] to 0 and returns the re-read value.
     */
    public int count_int_oshib_0(int x, int q) {
        int_oshibPrefs = context.getSharedPreferences("Pref_int_oshib", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = int_oshibPrefs.edit();
        ed.putInt(KEYS[q],0);
        ed.commit();
        int_oshibc = int_oshibPrefs.getInt(KEYS[q],0);
        return int_oshibc;
    }
    public int count_pravel_ob(boolean add) {
        intmpravelPrefs = context.getSharedPreferences("Pref_pravel_ob", Context.MODE_PRIVATE);
        intmpravel = intmpravelPrefs.getInt("pravel", 0);
        if (add) {
            intmpravel = intmpravel + 1;
            SharedPreferences.Editor ed = intmpravelPrefs.edit();
            ed.putInt("pravel",intmpravel);
            ed.commit();
            intmpravel = intmpravelPrefs.getInt("pravel",0);

        }
        return intmpravel;
    }
    /**
     * Steps cyclically through the indexes of KEYS. With 3 keys, a stored 2 becomes 3, which
     * equals the length, so it wraps to 0.
     */
    public int position(boolean setPosition) {
        posPrefs = context.getSharedPreferences("Pref_position", Context.MODE_PRIVATE);
        position = posPrefs.getInt("position", 0);
        if (setPosition) {
            position = position + 1;
            if (KEYS.length == position) {
                position = 0;
            }
            SharedPreferences.Editor ed = posPrefs.edit();
            ed.putInt("position",position);
            ed.commit();
            position = posPrefs.getInt("position",0);

        }
        // Logs the position with an empty tag on every call.
        Log.d("","position "+position);
        return position;
    }


}
