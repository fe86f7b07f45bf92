package app.one.tikview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

public class AppsListener extends BroadcastReceiver {



    byte[] bonus = new byte[] {'5', '0'};
    Context context;
    SoundPlayer soundPlayer;
    String[] name;
    String[] pkgs = {"app.one.logica", "app.one.test"};
    String[] pref = {"Pref_1", "Pref_2"};
    SharedPreferences prefs;
    String val;


    public AppsListener(Context context) {
        this.context = context;
    }


    private boolean appInstall(String pkg) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void appPref(boolean appInstal, String prefens) {
        SharedPreferences prefs = context.getSharedPreferences(prefens, Context.MODE_PRIVATE);
        boolean paid = prefs.getBoolean("true", false);
        if (!paid && appInstal) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("true", true);
            editor.commit();
            bonus();
        }
    }

    private void storeAkcha(String amountAkcha) {
        try {
            byte[] dek = DecodeInt.de(amountAkcha, "akcha");
            prefs = context.getSharedPreferences("Pref_akcha", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("akcha", new String(dek));
            editor.commit();
        } catch (Exception e) {
        }
    }

    private int addBonus(byte[] bonus) {
        String amountAkcha = "0";
        try {
            prefs = context.getSharedPreferences("Pref_akcha", Context.MODE_PRIVATE);
            val = prefs.getString("akcha", "");
            amountAkcha = DecodeInt.en(val.getBytes(), "akcha");
            int add = Integer.valueOf(amountAkcha);
            int bon = Integer.valueOf(new String(bonus));
            storeAkcha(String.valueOf(add + bon));
            val = prefs.getString("akcha", "");
            amountAkcha = DecodeInt.en(val.getBytes(), "akcha");
        } catch (Exception e) {
            amountAkcha = "0";
        }
        return Integer.valueOf(amountAkcha);
    }
    private boolean isAppInstalled(String pkg) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            ApplicationInfo ai = packageManager.getApplicationInfo(pkg,  0);
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void bonus(){
        SharedPreferences langPrefs = context.getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
        int lang = langPrefs.getInt("lang", 0);
        if (lang == 0) {
            name = context.getResources().getStringArray(R.array.menu);
        }
        else {
            name = context.getResources().getStringArray(R.array.menu_eng);
        }
        addBonus(bonus);
        Toast.makeText(context, name[8], Toast.LENGTH_LONG).show();
        soundPlayer = new SoundPlayer(context);
        soundPlayer.mone();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    for (int i = 0; i < pkgs.length; i++) {
        boolean appInstal = isAppInstalled(pkgs[i]);
        appPref(appInstal, pref[i]);
    }
        Log.e("LOG_TAG", "onCreate");
    }
}
