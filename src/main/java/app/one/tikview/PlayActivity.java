/*
 * Main menu screen. onCreate applies the keep-screen-on preference, creates the preference helper
 * and sound player, then calls activity(), which loads menu and settings labels in the language
 * stored under Pref_lang, wires the three navigation buttons, the settings button and the policy
 * icon, and starts an ad consent check. The inner DialogSeting lists five settings rows; its
 * language row flips Pref_lang and calls activity() again so the labels refresh in place. onCreate
 * also opens a DBS data source and registers a package-added receiver, and keeps both, with the
 * cursor, until onDestroy releases them.
 */
package app.one.tikview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class PlayActivity extends Activity {
    /**
     * Settings row labels for the current language, set in activity() and handed to SetingAdapter
     * each time a dialog is built; SetingAdapter reports five rows, so the array needs at least
     * five entries.
     */
    String[] SETING_DIALOG;
    Button logicButton;
    /**
     * Menu labels for the current language; indexes 0 to 2 label the navigation buttons and index
     * 7 titles the settings dialog, so the array needs at least eight entries.
     */
    String[] menuItems;
    Button menuButton,gameButton,catButton;
    ConsentForm consentForm;
    SetingAdapter adapter;
    ListView lvMain;
    SoundPlayer soundPlayer;
    ImageView levelIcon,settingIcon;
    TextView name_t,last_name;
    /**
     * Title view of the most recently built settings dialog, set in its constructor and written by
     * both setTitle overrides; stays null until the first dialog is created.
     */
    TextView title = null;
    /**
     * Context passed to the last DialogSeting, read by its setTitle(int).
     */
    Context context;
    Button btnClose;
    DBS mDataSource;
    Cursor mCursor;
    /**
     * Row count of mCursor; stays 0 when getAllData returns null.
     */
    int count = 0;
    SharedPreference sharedPreference;
    AppsListener appsListener;
    /**
     * Stored language 0 selects the first array set, and any other value selects the *_ENG set.
     * This runs from onCreate and again after each language switch, so every listener and label is
     * set anew each time. sharedPreference and soundPlayer must exist before the first call.
     */
    public void activity(){
        int lang = getSharedPreferences("Pref_lang", Context.MODE_PRIVATE).getInt("lang", 0);
        if(lang == 0) {
            menuItems = getResources().getStringArray(R.array.menu);
            SETING_DIALOG = getResources().getStringArray(R.array.SETING_DIALOG);
            getResources().getStringArray(R.array.ERROR);
        }else{
            menuItems = getResources().getStringArray(R.array.menu_eng);
            SETING_DIALOG = getResources().getStringArray(R.array.SETING_DIALOG_ENG);
            getResources().getStringArray(R.array.ERROR_ENG);
        }
        // setContentView runs only once, so repeat calls find the same views and only replace
        // their text and listeners.
        gameButton = (Button) findViewById(R.id.game);
        catButton = (Button) findViewById(R.id.cat);
        logicButton = (Button) findViewById(R.id.logic);
        levelIcon = (ImageView) findViewById(R.id.level);
        settingIcon = (ImageView) findViewById(R.id.seting);
        name_t = (TextView) findViewById(R.id.name);
        last_name = (TextView) findViewById(R.id.last_name);

        menuButton = (Button) findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap, so its rows re-read the current preferences
                // and the current SETING_DIALOG.
                DialogSeting dialogSeting = new DialogSeting(PlayActivity.this);
                // menuItems[7] goes to the setTitle(CharSequence) override, which writes into the
                // outer title field that the dialog constructor has just set.
                dialogSeting.setTitle(menuItems[7]);
                dialogSeting.show();
                soundPlayer.clic();
            }
        });

        SharedPreferences akchaPrefs = getSharedPreferences("Pref_akcha", MODE_PRIVATE);
        // A fresh install starts with the stored bonus as its balance.
        if (!akchaPrefs.contains("akcha")) {
            SharedPreferences.Editor editor = akchaPrefs.edit();
            // The stored bonus string ("0" when Pref_bonus holds none) and the key name go through
            // DecodeInt.de, and the result becomes the balance string. commit writes
            // synchronously, so reads right after see the value.
            editor.putString("akcha", new String(DecodeInt.de(sharedPreference.bonus(false, ""), "akcha")));
            editor.commit();
        }
        gameButton.setText(menuItems[0]);
        catButton.setText(menuItems[1]);
        logicButton.setText(menuItems[2]);

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.clic();
                // Hands the policy page to whatever app handles ACTION_VIEW for web addresses.
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/"));
                startActivity(in);
            }
        });

        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.clic();
                Intent in = new Intent(PlayActivity.this, GameActivity.class);
                startActivity(in);
                // The animation is set right after startActivity so it applies to the entering
                // screen; onResume replays it for the way back.
                overridePendingTransition(R.anim.activ, 0);
            }
        });

        catButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.clic();
                Intent in = new Intent(PlayActivity.this, LevelActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.activ, 0);
            }
        });

        logicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.clic();
                Intent in = new Intent(PlayActivity.this, StaticActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.activ, 0);
            }
        });
        // Consent is requested on every activity() call, so a language switch requests it again.
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
                // Only users in the EEA, or whose location is unknown, and who have not given
                // PERSONALIZED consent go further. A NON_PERSONALIZED status builds a request
                // flagged npa=1, and any other status, such as UNKNOWN, loads the consent form.
                if (consentInformation.isRequestLocationInEeaOrUnknown()&&consentStatus!= ConsentStatus.PERSONALIZED) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        AdRequest request = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }else{
                        // If the URL is malformed, the stack trace is printed and privacyUrl stays
                        // null when it is passed to the builder.
                        URL privacyUrl = null;
                        try {
                            privacyUrl = new URL("https://privacy.example/");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // The form is kept in a field so the load callback can reach it and call
                        // show().
                        consentForm = new ConsentForm.Builder(PlayActivity.this, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // Consent form loaded successfully.
                                        consentForm.show();
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                        // Consent form was displayed.
                                    }

                                    @Override
                                    public void onConsentFormClosed(
                                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                        // After the form closes, only a NON_PERSONALIZED choice
                                        // builds the npa=1 request.
                                        if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                                            Bundle extras = new Bundle();
                                            extras.putString("npa", "1");
                                            AdRequest request = new AdRequest.Builder()
                                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                                    .build();
                                        }
                                        // Consent form was closed.
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        // Consent form error.
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .build();

                        // load() completes asynchronously, and onConsentFormLoaded shows the form
                        // once it is ready.
                        consentForm.load();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The display flag is stored under the key "true" and defaults to on, so a fresh install
        // keeps the screen awake.
        SharedPreferences check_dis = getSharedPreferences("Pref_display", MODE_PRIVATE);
        boolean stat_dis = check_dis.getBoolean("true", true);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (stat_dis) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        sharedPreference = new SharedPreference(PlayActivity.this);
        soundPlayer = new SoundPlayer(PlayActivity.this);
        // Integer.parseInt throws NumberFormatException if R.string.version is not a plain
        // integer, which would end onCreate here.
        int version = Integer.parseInt(getResources().getString(R.string.version));
        // Resets position under Pref_edit to 0 each time this screen is created.
        Prefence.setPrefInt(PlayActivity.this, "Pref_edit","position", 0);
        // activity() calls into sharedPreference and soundPlayer, so it must follow their
        // creation.
        activity();
        mDataSource = new DBS(PlayActivity.this);
        mDataSource.open();
        mCursor = mDataSource.getAllData();
        // getAllData may return null; count then stays 0 and the check below is skipped.
        if (mCursor != null) {
            count = mCursor.getCount();
        }
        // Once the cursor holds 3000 or more rows, delRec is called with id 0.
        if (count >= 3000) {
            mDataSource.delRec(0L);
        }
        // Pays the install bonus of a listed app while this screen lives.
        appsListener = new AppsListener(PlayActivity.this);
        // ACTION_PACKAGE_ADDED arrives with a package: data URI, so the filter needs that scheme
        // or the receiver never matches.
        IntentFilter packageAdded = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageAdded.addDataScheme("package");
        registerReceiver(appsListener, packageAdded);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // screen.
        unregisterReceiver(appsListener);
        // The cursor is closed before the data source it came from.
        if (mCursor != null) {
            mCursor.close();
        }

        if (mDataSource != null) {
            mDataSource.close();
        }
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Replays the entry animation whenever the screen comes back to the front.
        overridePendingTransition(R.anim.activ, 0);
    }
//Диалог настроек
    public class DialogSeting extends Dialog {

        /**
         * Each dialog builds its own views and adapter but stores them in the outer fields
         * btnClose, lvMain, adapter and title, so the most recently built dialog owns them.
         */
        public DialogSeting(Context context) {
            super(context);
            PlayActivity.this.context=context;
            // Must come before setContentView, and it also hides the dialog's own title bar, so
            // the title is shown in the layout's TextView instead.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_seting);
            btnClose = (Button) findViewById(R.id.close);
            lvMain = (ListView) findViewById(R.id.seting);
            adapter = new SetingAdapter(PlayActivity.this, SETING_DIALOG);
            title = (TextView) findViewById(R.id.title);
            lvMain.setAdapter(adapter);

            lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The click sound plays before the toggle is read. Turning sound on from off
                    // is therefore silent for this tap, and turning it off still clicks once.
                    soundPlayer.clic();
                    if (position == 0) {
                        SharedPreferences check_sound = getSharedPreferences("Pref_sound", MODE_PRIVATE);
                        // Sound defaults to on when unset, as in SetingAdapter and SoundPlayer, so
                        // the first tap on a fresh install turns it off.
                        boolean stat_sound = check_sound.getBoolean("true", true);
                        SharedPreferences.Editor ed_sound = check_sound.edit();
                        if (stat_sound) {
                            ed_sound.putBoolean("true", false);

                        } else {
                            ed_sound.putBoolean("true", true);

                        }
                        ed_sound.commit();
                    }
                    if (position == 1) {
                        SharedPreferences check_vibro = getSharedPreferences("Pref_vibro", MODE_PRIVATE);
                        // Vibration defaults to off, so the first tap on a fresh install turns it
                        // on.
                        boolean stat_vibro = check_vibro.getBoolean("true", false);
                        SharedPreferences.Editor ed_vibro = check_vibro.edit();
                        if (stat_vibro) {
                            ed_vibro.putBoolean("true", false);
                        } else {
                            ed_vibro.putBoolean("true", true);
                        }
                        ed_vibro.commit();
                    }
//Смена языка
                    if (position == 2) {
                        // Before the language flips, false is written under Pref_bonus_false.
                        SharedPreferences check_bonus_false = getSharedPreferences("Pref_bonus_false", MODE_PRIVATE);
                        SharedPreferences.Editor ed_bonus_false = check_bonus_false.edit();
                        ed_bonus_false.putBoolean("true", false);
                        ed_bonus_false.commit();
                        SharedPreferences check_lang = getSharedPreferences("Pref_lang", MODE_PRIVATE);
                        int lang = check_lang.getInt("lang", 0);
                        SharedPreferences.Editor ed = check_lang.edit();
                        // The flag alternates between 0 and 1; any stored value other than 0 is
                        // set back to 0.
                        if(lang == 0) {
                            ed.putInt("lang", 1);
                            ed.commit();
                            Toast.makeText(PlayActivity.this,"English",Toast.LENGTH_SHORT).show();
                        }else{
                            ed.putInt("lang", 0);
                            ed.commit();
                            Toast.makeText(PlayActivity.this,"Russian",Toast.LENGTH_SHORT).show();
                        }
                        // activity() relabels the menu from the new arrays. The dialog is then
                        // dismissed, so the next one is built with the new SETING_DIALOG.
                        activity();
                        DialogSeting.this.dismiss();
                    }
                    //Поделиться
                    if (position == 3) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=app.one.tikview");
                        sendIntent.setType("text/plain");

                        // If no app accepts the share intent, the exception is swallowed and the
                        // tap does nothing more.
                        try {
                            startActivity(Intent.createChooser(sendIntent, "Share"));
                        } catch (ActivityNotFoundException ex) {

                        }
                    }

                    if (position == 4) {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/"));
                        startActivity(in);

                    }

                    // Redraws the rows so icons and titles show the toggled preferences.
                    adapter.notifyDataSetChanged();

                }
            });


            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        public void setTitle(int titleId) {
            // Reads the text through the saved context and writes it into the layout's TextView,
            // because the dialog's title bar is hidden.
            super.setTitle(titleId);
            title.setText(context.getResources().getString(titleId));

        }

        @Override
        public void setTitle(CharSequence title) {
            // The outer title field was set to this dialog's TextView in the constructor, so the
            // text lands in this dialog.
            super.setTitle(title);
            PlayActivity.this.title.setText(title);
        }
    }
}
