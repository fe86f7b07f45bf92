/*
 * Shows a grid of levels fetched from a server, lets the user open one in an external app, and
 * credits coins when a tick counter started at that moment has reached a required count by the
 * time the activity returns to the foreground. getServer fills four parallel lists (links, names,
 * images, counts) on a background thread. On the main thread it then prunes entries already
 * recorded in the two local databases and refreshes the shared LevelAdapter; getServerReklama
 * fills six parallel reklama lists that drive the promo strip and the install bonus. The coin
 * balance exists only as an encoded string in the "Pref_akcha" preferences, read and rewritten
 * through DecodeInt by addCoins and saveAkcha. onRestart and onResume call ok, which relies on
 * selectedPosition and the static timerCount set by the last grid tap, and ok also runs bonus,
 * which rewards each promoted package found installed at most once per preferences name.
 */
package app.one.tikview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.example.android.trivialdrivesample.util.IabBroadcastReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameActivity extends Activity implements IabBroadcastReceiver.IabBroadcastListener, RewardedVideoAdListener {

    /**
     * levelButton shows how many rows the DBS table holds, moneyButton shows the decoded coin
     * balance and opens the bonus dialog, and menuButton closes the databases and finishes.
     */
    Button backButton, levelButton, moneyButton, menuButton;
    /**
     * sdlDb and levelCursor hold rows whose "pos" text hides matching server links; akchaDb and
     * akchaCursor hold the links already credited by ok.
     */
    DBSDL sdlDb;
    Cursor levelCursor;
    DBS akchaDb;
    Cursor akchaCursor;
    GridView levelGrid;
    /**
     * Index into the four level lists of the last tapped grid item; ok later posts and removes the
     * entry at this index.
     */
    int selectedPosition;
    /**
     * Row counts taken when the cursors were opened; the pruning passes in getServer use them as
     * loop bounds, and ok refreshes akchaCount after adding a row.
     */
    int levelCount, akchaCount;
    LinearLayout thumbnailLayout;
    /**
     * Parallel lists: the same index in links, names, images and counts describes one level, so
     * every add and remove below touches all four in step.
     */
    ArrayList<String> links = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> images = new ArrayList<String>();
    ArrayList<String> counts = new ArrayList<String>();
    /**
     * Parallel promo lists filled together by getServerReklama; reklamaPages and reklamaPrefs are
     * paired by index in bonus.
     */
    ArrayList<String> reklamaLinks = new ArrayList<String>();
    ArrayList<String> reklamaNames = new ArrayList<String>();
    ArrayList<String> reklamaDescriptions = new ArrayList<String>();
    ArrayList<String> reklamaImages = new ArrayList<String>();
    ArrayList<String> reklamaPages = new ArrayList<String>();
    ArrayList<String> reklamaPrefs = new ArrayList<String>();
    /**
     * Chosen by language in onCreate; indexes used here are 0, 1, 2, 12, 15, 21 and 22 of
     * errorMessages, 1 of marketItems, and the whole of bonusItems.
     */
    String[] errorMessages, bonusItems, marketItems;
    Toaster toaster;
    SoundPlayer soundPlayer;
    AlertDialog bonusDialog;
    AlertDialog loadDialog;
    private AdView adView;
    private InterstitialAd interstitial;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Static, so it is shared by every instance of this activity; onCreate replaces it with one
     * bound to this instance's lists.
     */
    static LevelAdapter levelAdapter;
    Random random;
    /**
     * Index of the promo entry on screen; the thumbnail click and DialogReklama open the link at
     * this index.
     */
    int currentIndex;
    String akchaText;
    SharedPreferences akchaPrefs;
    boolean online;
    JSONObject serverItem;
    String serverUrl;
    String serverResponse;
    String reklamaResponse;
    TextView adText, adDescription;
    ImageView adImage;
    /**
     * Kept as fields; postServer reassigns serverConnection on its own thread, so the two uses
     * share the field.
     */
    HttpURLConnection serverConnection, reklamaConnection;
    int responseCode;
    /**
     * Incremented by ok once per credited level for the life of this instance.
     */
    int completedCount = 0;
    String[] menuItems;
    /**
     * ASCII digits parsed with Integer.parseInt at each use; ok credits a level only when
     * timerCount has reached this number.
     */
    byte[] requiredTicks = {'1', '5'};
    /**
     * Static tick state, so a running count is not tied to one instance; it is reset to 0 on each
     * grid tap, in ok, on menu exit and in onDestroy.
     */
    static int timerCount = 0;
    static Handler timerHandler;
    static Runnable timerTask;
    /**
     * Digits parsed as the delay in milliseconds between timer ticks.
     */
    byte[] tickDelay = {'1', '0', '0', '0'};
    /**
     * Digits parsed as the coins that ok adds to the balance for each credited level.
     */
    byte[] levelCost = {'1', '0'};
    /**
     * Bytes turned into a String and inserted as a path segment in every server URL built below.
     */
    byte[] serverKey = {};
    /**
     * rewardAmount is added by onRewarded; bonusAmount is added by bonus_ok for each newly found
     * promoted package.
     */
    byte[] rewardAmount = {'2', '0'};
    byte[] bonusAmount = {'5', '0'};

    /**
     * Runs on the main looper because the promo lists are filled on a background thread while
     * views may only change on the main thread; it shows a random entry and hides the description
     * once that entry's bonus flag is set. An empty list makes nextInt throw, which is swallowed
     * and leaves the strip unchanged.
     */
    Handler reklamaHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                currentIndex = random.nextInt(reklamaNames.size());
                adText.setText(reklamaNames.get(currentIndex));
                SharedPreferences prefe = GameActivity.this.getSharedPreferences(reklamaPrefs.get(currentIndex), MODE_PRIVATE);
                boolean paid = prefe.getBoolean("true", false);
                if (!paid) {
                    adDescription.setText(reklamaDescriptions.get(currentIndex));
                } else {
                    adDescription.setText("");
                }
                Glide.with(GameActivity.this)
                        .load(reklamaImages.get(currentIndex))
                        .apply(RequestOptions.circleCropTransform())
                        .into(adImage);
            } catch (Exception f) {
            }
        }
    };

    /**
     * Main-thread handler that also runs the pruning passes; message 0 rebinds and refreshes the
     * grid and then closes the load dialog, each step guarded so a failure in one does not skip
     * the other.
     */
    Handler levelsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                levelGrid.setAdapter(levelAdapter);
                levelAdapter.notifyDataSetChanged();
            } catch (Exception f) {
            }
            try {
                loadDialog.cancel();
            } catch (Exception f) {
            }
        }
    };

    /**
     * Returns true only if the package is found and its application is enabled; an unknown package
     * raises NameNotFoundException and yields false.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            ApplicationInfo ai = pm.getApplicationInfo(uri, 0);
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Grants the bonus at most once per preferences name: the "true" flag is written and committed
     * before bonus_ok runs, so later calls with the same name see it set and do nothing.
     */
    private void appPref(boolean installed, String prefName) {
        SharedPreferences prefe = GameActivity.this.getSharedPreferences(prefName, MODE_PRIVATE);
        boolean paid = prefe.getBoolean("true", false);
        if (!paid && installed) {
            SharedPreferences.Editor ediPrefe = prefe.edit();
            ediPrefe.putBoolean("true", true);
            ediPrefe.commit();
            bonus_ok();
        }
    }

    /**
     * Checks every promoted package against its paired preferences name, so one call can grant
     * several bonuses; an empty list grants none.
     */
    public void bonus() {
        boolean installed;
        for (int i = 0; i < reklamaPages.size(); i++) {
            installed = isAppInstalled(reklamaPages.get(i));
            appPref(installed, reklamaPrefs.get(i));
        }
    }

    /**
     * Reloads menuItems in the current language because index 8 is the bonus message, adds
     * bonusAmount, then reads the balance back from preferences to show it.
     */
    public void bonus_ok() {
        int langIndex = GameActivity.this.getSharedPreferences("Pref_lang", MODE_PRIVATE)
                .getInt("lang", 0);
        if (langIndex == 0) {
            menuItems = getResources().getStringArray(R.array.menu);
        } else {
            menuItems = getResources().getStringArray(R.array.menu_eng);
        }
        addCoins(bonusAmount);
        Toast.makeText(GameActivity.this, menuItems[8], Toast.LENGTH_LONG).show();
        soundPlayer.mone();
        // A decode failure leaves the balance unshown and puts the literal text "Hacker" on the
        // money button.
        try {
            akchaPrefs = getSharedPreferences("Pref_akcha", MODE_PRIVATE);
            akchaText = akchaPrefs.getString("akcha", "");
            byte[] bytes = akchaText.getBytes();
            String val = DecodeInt.en(bytes, "akcha");
            moneyButton.setText("" + Integer.valueOf(val));
        } catch (Exception c) {
            toaster.popToast(errorMessages[15] + " " + c);
            moneyButton.setText("Hacker");
        }
    }

    // Coins are kept encoded in "Pref_akcha"; adds the given amount and returns the new balance.
    private int addCoins(byte[] amount) {
        // Starts at "0" so that any failure in reading, adding or saving returns 0, which callers
        // then display.
        String val = "0";
        try {
            akchaText = akchaPrefs.getString("akcha", "");
            byte[] bytes = akchaText.getBytes();
            val = DecodeInt.en(bytes, "akcha");
            // Example: if the stored value decodes to "120" and amount parses to 7, 127 is saved
            // and then read back through DecodeInt.en, so the result is the balance actually
            // stored.
            int coins = Integer.valueOf(val);
            int added = Integer.valueOf(new String(amount));
            int finalCoins = coins + added;
            // Writes through saveAkcha and rereads instead of returning finalCoins, so the
            // returned number has made the same encode and decode round trip the next read will
            // make.
            saveAkcha("" + finalCoins);
            akchaText = akchaPrefs.getString("akcha", "");
            bytes = akchaText.getBytes();
            val = DecodeInt.en(bytes, "akcha");
        } catch (Exception c) {
            toaster.popToast(errorMessages[15] + " " + c);
            moneyButton.setText("Hacker");
            val = "0";
        }
        return Integer.valueOf(val);
    }

    /**
     * Encodes the decimal text with DecodeInt.de and stores it under "akcha"; commit writes
     * synchronously, so an addCoins read right after sees the new value. On failure the stored
     * balance is left as it was.
     */
    private void saveAkcha(String count) {
        try {
            byte[] dec = DecodeInt.de(count, "akcha");
            akchaPrefs = getSharedPreferences("Pref_akcha", MODE_PRIVATE);
            SharedPreferences.Editor akchaEdit = akchaPrefs.edit();
            akchaEdit.putString("akcha", new String(dec));
            akchaEdit.commit();
        } catch (Exception c) {
            toaster.popToast(errorMessages[15] + " " + c);
            moneyButton.setText("Hacker");
        }
    }

    /**
     * Non-cancelable wait dialog kept in loadDialog; it closes only when levelsHandler or the
     * three-second timer in getServer cancels it.
     */
    public void dialogLoad() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.dialog_load, null);
        TextView message = (TextView) view.findViewById(R.id.post);
        message.setText(errorMessages[22]);
        builder.setView(view);
        builder.setCancelable(false);
        try {
            loadDialog = builder.create();
            loadDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shown when the required app is missing; it reuses the loadDialog field, so its OK button
     * cancels whichever dialog that field holds at the time.
     */
    public void dialogStat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.dialog_stat, null);
        Button ok = (Button) view.findViewById(R.id.cancel);
        TextView message = (TextView) view.findViewById(R.id.post);
        message.setText(errorMessages[0]);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDialog.cancel();
            }
        });
        builder.setView(view);
        try {
            loadDialog = builder.create();
            loadDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Bonus menu built from bonusItems: position 0 opens a DialogVideo titled with marketItems[1],
     * position 1 only shows a toast, and any tap or the close button dismisses the menu.
     */
    public void dialogPok() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.activity_bonus, null);
        Button ok = (Button) view.findViewById(R.id.close);
        ListView list = (ListView) view.findViewById(R.id.bonus);
        BonusAdapter listAdapter = new BonusAdapter(this, bonusItems);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    GameActivity.DialogVideo dialogVideo = new DialogVideo(GameActivity.this);
                    dialogVideo.setTitle(marketItems[1]);
                    dialogVideo.show();
                }
                if (position == 1) {
                    toaster.popBurntToast("No purchase");
                }
                bonusDialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bonusDialog.cancel();
            }
        });
        builder.setView(view);
        bonusDialog = builder.create();
        bonusDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key "true" defaults to true, so the screen stays on unless that preference was saved as
        // false.
        SharedPreferences displayPrefs = getSharedPreferences("Pref_display", MODE_PRIVATE);
        boolean keepScreenOn = displayPrefs.getBoolean("true", true);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Language 0 selects the Russian-suffixed arrays and any other value the English ones;
        // errorMessages must be set here before any error path below can index it.
        int langIndex = GameActivity.this.getSharedPreferences("Pref_lang", MODE_PRIVATE)
                .getInt("lang", 0);
        if (langIndex == 0) {
            errorMessages = getResources().getStringArray(R.array.ERROR);
            bonusItems = getResources().getStringArray(R.array.BONUS_RUS);
            marketItems = getResources().getStringArray(R.array.market_rus);
        } else {
            errorMessages = getResources().getStringArray(R.array.ERROR_ENG);
            bonusItems = getResources().getStringArray(R.array.BONUS_ENG);
            marketItems = getResources().getStringArray(R.array.market_eng);
        }
        // Cursors and counts are read once and stay open for the activity's life, because the
        // pruning passes and ok use them later.
        sdlDb = new DBSDL(this);
        sdlDb.open();
        levelCursor = sdlDb.getAllData();
        if (levelCursor != null) {
            levelCount = levelCursor.getCount();
        }
        akchaDb = new DBS(this);
        akchaDb.open();
        akchaCursor = akchaDb.getAllData();
        if (akchaCursor != null) {
            akchaCount = akchaCursor.getCount();
        }
        random = new Random();
        toaster = new Toaster(this);
        soundPlayer = new SoundPlayer(this);
        // A Timer constructed here and not kept in any field.
        new Timer();
        setContentView(R.layout.activity_levels);
        // Clears the "search" string in the "Pref_edit" preferences every time this screen is
        // created.
        Prefence.setPrefString(this, "Pref_edit", "search", "");
        backButton = (Button) findViewById(R.id.nazad);
        levelButton = (Button) findViewById(R.id.level);
        moneyButton = (Button) findViewById(R.id.money);
        menuButton = (Button) findViewById(R.id.menu);
        adText = (TextView) findViewById(R.id.txtReklama);
        adDescription = (TextView) findViewById(R.id.txtR);
        adImage = (ImageView) findViewById(R.id.imageReklama);
        levelGrid = (GridView) findViewById(R.id.listView);
        thumbnailLayout = (LinearLayout) findViewById(R.id.thumbnail);
        // Started after the views are looked up, because reklamaHandler writes to adText,
        // adDescription and adImage once the lists arrive.
        try {
            getServerReklama();
        } catch (Exception c) {
        }
        // Shows the balance at start; if the stored string does not decode to an integer the
        // button shows "Hacker" and the error toast carries the exception text.
        akchaPrefs = getSharedPreferences("Pref_akcha", MODE_PRIVATE);
        try {
            akchaText = akchaPrefs.getString("akcha", "");
            byte[] bytes = akchaText.getBytes();
            String val = DecodeInt.en(bytes, "akcha");
            moneyButton.setText("" + Integer.valueOf(val));
        } catch (Exception c) {
            toaster.popToast(errorMessages[15] + " " + c);
            moneyButton.setText("Hacker");
        }
        // Closes both cursors and databases and stops the tick timer before finishing, so no tick
        // keeps counting after the user leaves.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (levelCursor != null) {
                    levelCursor.close();
                }
                if (sdlDb != null) {
                    sdlDb.close();
                }
                if (akchaCursor != null) {
                    akchaCursor.close();
                }
                if (akchaDb != null) {
                    akchaDb.close();
                }
                timerCount = 0;
                timer_stop();
                finish();
            }
        });
        moneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPok();
            }
        });
        // Opens the promo entry currently shown; with no entries or an unparsable link the
        // exception is swallowed and only the click sound plays.
        thumbnailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(reklamaLinks.get(currentIndex)));
                    startActivity(browserIntent);
                } catch (Exception r) {
                }
                soundPlayer.clic();
            }
        });
        // The adapter holds the same list objects that getServer and ok edit, so their changes
        // appear after notifyDataSetChanged.
        levelAdapter = new LevelAdapter(GameActivity.this, links, names, images, counts);
        levelGrid.setAdapter(levelAdapter);
        levelButton.setText("" + akchaCount);
        levelGrid.setDrawSelectorOnTop(true);
        // The fetch starts before the wait dialog is created at the end of this method;
        // getServer's three-second timer cancels that dialog.
        getServer();
        // Each tap first stops any timer and zeroes the count, so credit depends only on the time
        // after the latest tap. Offline taps show errorMessages[12]; online taps need the package
        // below installed, otherwise dialogStat explains it.
        levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                online = isOnline();
                timer_stop();
                timerCount = 0;
                if (online) {
                    selectedPosition = position;
                    soundPlayer.clic();
                    String appPackageName = "com.zhiliaoapp.musically";
                    boolean found = isAppInstalled(appPackageName);
                    if (found) {
                        try {
                            // The timer starts before the external app opens so ticks accrue while
                            // this activity is in the background; ok checks them on return.
                            timer();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(selectedPosition)));
                            startActivity(intent);
                            overridePendingTransition(R.anim.activ, 0);
                        } catch (Exception e) {
                            // If the stored link cannot be opened, an empty URI is tried and the
                            // timer still runs.
                            timer();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                            startActivity(intent);
                            overridePendingTransition(R.anim.activ, 0);
                        }
                    } else {
                        dialogStat();
                    }
                } else {
                    toaster.popBurntToast(errorMessages[12]);
                }
            }
        });
        // Banner goes into the AdMobADV container and an interstitial is requested with the unit
        // IDs from Media.
        adView = new AdView(this);
        adView.setAdUnitId(Media.bannerId);
        adView.setAdSize(AdSize.BANNER);
        LinearLayout layout = (LinearLayout) findViewById(R.id.AdMobADV);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(Media.interstitialId);
        AdRequest adRequests = new AdRequest.Builder().build();
        interstitial.loadAd(adRequests);
        // The rewarded-video listener is this activity, so onRewarded receives the reward; a load
        // is requested only if none is ready yet.
        MobileAds.initialize(getApplicationContext(), Media.rewardedId);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        if (!rewardedVideoAd.isLoaded()) {
            AdRequest request = new AdRequest.Builder().build();
            rewardedVideoAd.loadAd(Media.rewardedId, request);
        }
        try {
            dialogLoad();
        } catch (Exception c) {
        }
    }

    /**
     * Downloads the level list on a new thread, then parses and fills the lists on the main thread
     * and schedules two pruning passes there. The wait dialog is cancelled after three seconds
     * whether or not the download has finished.
     */
    public void getServer() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                serverUrl = Media.baseUrl + "/" + new String(serverKey) + "?action=select";
                try {
                    URL url = new URL(serverUrl);
                    serverConnection = (HttpURLConnection) url.openConnection();
                    // Read timeout 10 s and connect timeout 15 s; a failed connect is swallowed
                    // and the read below then fails too.
                    serverConnection.setReadTimeout(10000 /* milliseconds */);
                    serverConnection.setConnectTimeout(15000 /* milliseconds */);
                    serverConnection.setRequestMethod("POST");
                    serverConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    serverConnection.setDoInput(true);
                    serverConnection.connect();
                } catch (Exception e) {
                }
                // If the connect step failed, getInputStream throws, serverResponse stays as it
                // was, and the JSON parse on the main thread fails into the error toast.
                try {
                    InputStream stream = serverConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    String inputString;
                    while ((inputString = reader.readLine()) != null) {
                        builder.append(inputString);
                    }
                    serverResponse = builder.toString();
                    // Keeps text up to and including the first ']', so anything after the array is
                    // dropped; with no ']' indexOf gives -1, nothing is kept and parsing fails.
                    int last = serverResponse.indexOf("]");
                    serverResponse = serverResponse.substring(0, last + 1);
                    stream.close();
                    reader.close();
                } catch (Exception e) {
                } finally {
                    try {
                        serverConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
                // The lists feed the grid, so they are filled and pruned on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The "" + prefix turns each value into a String; a missing key throws
                            // and stops the loop, so entries read before it stay in the lists.
                            JSONArray array = new JSONArray(serverResponse);
                            for (int o = 0; o < array.length(); o++) {
                                serverItem = array.getJSONObject(o);
                                links.add("" + serverItem.getString("link"));
                                images.add("" + serverItem.getString("image"));
                                names.add("" + serverItem.getString("name"));
                                counts.add("" + serverItem.getString("count"));
                            }
                            // Drops levels already recorded in the DBS table.
                            Runnable removeCompleted = new Runnable() {
                                public void run() {
                                    try {
                                        for (int j = 0; j < akchaCount; j++) {
                                            for (int i = 0; i < links.size(); i++) {
                                                akchaCursor.moveToPosition(j);
                                                int index = akchaCursor.getColumnIndex("pos");
                                                String link = akchaCursor.getString(index);
                                                boolean contains = link.contains(links.get(i));
                                                if (contains) {
                                                    int count = Integer.parseInt(counts.get(i));
                                                    if (count > 0) {
                                                        links.remove(i);
                                                        names.remove(i);
                                                        images.remove(i);
                                                        counts.remove(i);
                                                        i--;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            };
                            // Both passes run on the main looper in order, at 500 ms and 2000 ms,
                            // so they never overlap each other or the list edits made in ok.
                            levelsHandler.postDelayed(removeCompleted, 500);
                            // Drops levels recorded in the DBSDL table, then refreshes the grid.
                            Runnable removeTask = new Runnable() {
                                public void run() {
                                    try {
                                        for (int j = 0; j < levelCount; j++) {
                                            for (int i = 0; i < links.size(); i++) {
                                                levelCursor.moveToPosition(j);
                                                int index = levelCursor.getColumnIndex("pos");
                                                String link = levelCursor.getString(index);
                                                boolean contains = link.contains(links.get(i));
                                                if (contains) {
                                                    links.remove(i);
                                                    images.remove(i);
                                                    names.remove(i);
                                                    counts.remove(i);
                                                    i--;
                                                }
                                            }
                                        }
                                        levelsHandler.sendEmptyMessage(0);
                                    } catch (Exception e) {
                                    }
                                }
                            };
                            levelsHandler.postDelayed(removeTask, 2000);
                        } catch (Exception e) {
                            // The orders could not be read: the grid stays empty.
                            toaster.popBurntToast(errorMessages[12]);
                        }
                    }
                });
            }
        };
        // The timer fires on its own thread and cancels the wait dialog after 3000 ms, then
        // cancels itself so the thread ends.
        Thread thread = new Thread(runnable);
        thread.start();
        Timer loadTimer = new Timer();
        TimerTask cancelLoad = new TimerTask() {
            public void run() {
                loadDialog.cancel();
                loadTimer.cancel();
            }
        };
        loadTimer.schedule(cancelLoad, 3000);
    }

    /**
     * Same fetch pattern with action=reklama, but the JSON is parsed and the six lists are filled
     * on the background thread; only the display step goes to reklamaHandler.
     */
    public void getServerReklama() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String requestReklamaUrl = Media.baseUrl + "/" + new String(serverKey) + "?action=reklama";
                try {
                    URL url = new URL(requestReklamaUrl);
                    reklamaConnection = (HttpURLConnection) url.openConnection();
                    reklamaConnection.setReadTimeout(10000 /* milliseconds */);
                    reklamaConnection.setConnectTimeout(15000 /* milliseconds */);
                    reklamaConnection.setRequestMethod("POST");
                    reklamaConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    reklamaConnection.setDoInput(true);
                    reklamaConnection.connect();
                } catch (Exception e) {
                }
                try {
                    InputStream stream = reklamaConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    String inputString;
                    while ((inputString = reader.readLine()) != null) {
                        builder.append(inputString);
                    }
                    reklamaResponse = builder.toString();
                    reklamaResponse = reklamaResponse.replaceAll("", "");
                    // Truncated to the first ']' as in getServer; when nothing parses, no message
                    // is sent and the promo strip keeps its layout defaults.
                    int last = reklamaResponse.indexOf("]");
                    reklamaResponse = reklamaResponse.substring(0, last + 1);
                    stream.close();
                    reader.close();
                } catch (Exception e) {
                } finally {
                    try {
                        reklamaConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
                try {
                    JSONArray array = new JSONArray(reklamaResponse);
                    for (int o = 0; o < array.length(); o++) {
                        // Keys map to the lists by index: "opis" is the description, "pagek" the
                        // package bonus checks, and "pref" the preferences name holding that bonus
                        // flag.
                        JSONObject item = array.getJSONObject(o);
                        reklamaLinks.add("" + item.getString("link"));
                        reklamaNames.add("" + item.getString("name"));
                        reklamaDescriptions.add("" + item.getString("opis"));
                        reklamaImages.add("" + item.getString("image"));
                        reklamaPages.add("" + item.getString("pagek"));
                        reklamaPrefs.add("" + item.getString("pref"));
                    }
                    reklamaHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * True when an active network exists and is connected or connecting; with no active network it
     * returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onDestroy() {
        // Releases the cursors, databases, tick timer and rewarded ad, then stops the static
        // SoundPlayer.
        super.onDestroy();
        if (levelCursor != null) {
            levelCursor.close();
        }
        if (sdlDb != null) {
            sdlDb.close();
        }
        if (akchaCursor != null) {
            akchaCursor.close();
        }
        if (akchaDb != null) {
            akchaDb.close();
        }
        timerCount = 0;
        timer_stop();
        finish();
        rewardedVideoAd.destroy(this);
        SoundPlayer.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the shown balance, which may have changed through a reward or a bonus while
        // the activity was away.
        try {
            akchaPrefs = getSharedPreferences("Pref_akcha", MODE_PRIVATE);
            akchaText = akchaPrefs.getString("akcha", "");
            byte[] bytes = akchaText.getBytes();
            String val = DecodeInt.en(bytes, "akcha");
            moneyButton.setText("" + Integer.valueOf(val));
        } catch (Exception c) {
            toaster.popToast(errorMessages[15] + " " + c);
            moneyButton.setText("Hacker");
        }
        // Below the required count the user gets errorMessages[1]; otherwise ok credits the level.
        // onResume then calls ok again, but timerCount is already 0, so credit is given once.
        int required = Integer.parseInt(new String(requiredTicks));
        if (timerCount < required) {
            toaster.popBurntToast(errorMessages[1]);
        } else {
            ok();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including the first start; with too few ticks it only stops the
        // timer, resets the count and checks bonuses.
        ok();
    }

    // Credits the selected level once enough timer ticks have passed.
    public void ok() {
        // The count only reaches the required value after that many ticks following a tap, so this
        // branch needs a tap first.
        int required = Integer.parseInt(new String(requiredTicks));
        if (timerCount >= required) {
            // The link is posted and recorded before the removals, because removing shifts later
            // entries and selectedPosition would then point at another level.
            postServer(links.get(selectedPosition));
            // The DBS row makes the removeCompleted pass in a later getServer hide this link once
            // its count is above zero.
            akchaDb.addRec("" + links.get(selectedPosition), 0);
            links.remove(selectedPosition);
            names.remove(selectedPosition);
            images.remove(selectedPosition);
            counts.remove(selectedPosition);
            levelAdapter.notifyDataSetChanged();
            toaster.popBurntToast(errorMessages[2]);
            timer_stop();
            timerCount = 0;
            completedCount++;
            // The cursor is reopened so akchaCount includes the row just added; levelButton shows
            // the new total.
            akchaCursor.close();
            akchaCursor = akchaDb.getAllData();
            if (akchaCursor != null) {
                akchaCount = akchaCursor.getCount();
            }
            levelButton.setText("" + akchaCount);
            // Adds levelCost to the stored balance; on a decode failure addCoins returns 0, which
            // is what the button then shows.
            moneyButton.setText("" + addCoins(levelCost));
        } else {
            timer_stop();
            timerCount = 0;
        }
        // Runs on every call, credited or not, so returning from any external app rechecks the
        // promoted packages.
        bonus();
    }

    @Override
    public void receivedBroadcast() {
    }

    public void postServer(final String link) {
        // The link is URL-encoded as UTF-8 and appended as the link parameter of an update
        // request.
        final String requestUrl = Media.baseUrl + "/" + new String(serverKey) + "?action=update&link=";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(requestUrl + URLEncoder.encode(link, "UTF-8"));
                    serverConnection = (HttpURLConnection) url.openConnection();
                    serverConnection.setConnectTimeout(10000 /* milliseconds */);
                    serverConnection.setRequestMethod("POST");
                    serverConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    serverConnection.connect();
                    responseCode = serverConnection.getResponseCode();
                } catch (Exception e) {
                } finally {
                    serverConnection.disconnect();
                }
            }
        });
        thread.start();
    }

    // Counts ticks while the user is away viewing the selected level.
    public void timer() {
        // new Handler() binds to the calling thread's looper; callers here are main-thread click
        // handlers.
        timerHandler = new Handler();
        timerTask = new Runnable() {
            @Override
            public void run() {
                int required = Integer.parseInt(new String(requiredTicks));
                // The task reschedules while timerCount is at most the required count, so it stops
                // one above it: for a requirement of 2 the count goes 1, 2, 3 and then stops.
                if (timerCount <= required) {
                    timerHandler.postDelayed(this, Integer.parseInt(new String(tickDelay)));
                    timerCount = timerCount + 1;
                }
            }
        };
        timerHandler.postDelayed(timerTask, Integer.parseInt(new String(tickDelay)));
    }

    /**
     * Clears every pending tick and nulls the static handler and task, so a later call with no
     * timer running does nothing to them.
     */
    public void timer_stop() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTask);
            timerHandler.removeMessages(0);
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
            timerTask = null;
        }
        // Also rotates the promo strip to a new random entry, with the same bonus-flag rule as
        // reklamaHandler; an empty promo list leaves it unchanged.
        try {
            currentIndex = random.nextInt(reklamaNames.size());
            adText.setText(reklamaNames.get(currentIndex));
            SharedPreferences prefe = GameActivity.this.getSharedPreferences(reklamaPrefs.get(currentIndex), MODE_PRIVATE);
            boolean paid = prefe.getBoolean("true", false);
            if (!paid) {
                adDescription.setText(reklamaDescriptions.get(currentIndex));
            } else {
                adDescription.setText("");
            }
            Glide.with(this)
                    .load(reklamaImages.get(currentIndex))
                    .apply(RequestOptions.circleCropTransform())
                    .into(adImage);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Called by the rewarded-video ad once the reward is earned; the returned balance is shown
        // directly.
        toaster.popBurntToast(errorMessages[21]);
        moneyButton.setText("" + addCoins(rewardAmount));
        soundPlayer.mone();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Offer dialog for a rewarded video, built on the dialog_market layout; dialogPok sets its
     * message through setTitle.
     */
    class DialogVideo extends Dialog {

        TextView messageView;
        LinearLayout okLayout;
        LinearLayout closeLayout;
        SoundPlayer soundPlayer;

        public DialogVideo(Context context) {
            super(context);
            soundPlayer = new SoundPlayer(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_market);
            getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            messageView = (TextView) findViewById(R.id.message);
            okLayout = (LinearLayout) findViewById(R.id.liner_ok);
            closeLayout = (LinearLayout) findViewById(R.id.liner_close);
            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    try {
                        // loadAd completes asynchronously, so a load started here is not ready for
                        // the check below; the video shows only if an earlier load has finished.
                        if (!rewardedVideoAd.isLoaded()) {
                            AdRequest request = new AdRequest.Builder().build();
                            rewardedVideoAd.loadAd(Media.rewardedId, request);
                        }
                        if (rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                        }
                        soundPlayer.clic();
                    } catch (Exception e) {
                    }
                    // Plays the activity's click sound even when the ad call threw.
                    GameActivity.this.soundPlayer.clic();
                }
            });
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    GameActivity.this.soundPlayer.clic();
                }
            });
        }

        @Override
        public void setTitle(CharSequence charSequence) {
            super.setTitle(charSequence);
            messageView.setText(charSequence);
        }
    }

    /**
     * Same dialog_market layout as DialogVideo, but its OK action opens the current promo link and
     * then rechecks the install bonuses.
     */
    class DialogReklama extends Dialog {

        TextView messageView;
        LinearLayout okLayout;
        LinearLayout closeLayout;

        public DialogReklama(Context context) {
            super(context);
            new SoundPlayer(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_market);
            getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            messageView = (TextView) findViewById(R.id.message);
            okLayout = (LinearLayout) findViewById(R.id.liner_ok);
            closeLayout = (LinearLayout) findViewById(R.id.liner_close);
            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss runs first, and any failure opening the link skips the sound and the
                    // bonus check.
                    try {
                        dismiss();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(reklamaLinks.get(currentIndex)));
                        startActivity(browserIntent);
                        GameActivity.this.soundPlayer.clic();
                        bonus();
                    } catch (Exception e) {
                    }
                }
            });
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    GameActivity.this.soundPlayer.clic();
                }
            });
        }

        @Override
        public void setTitle(CharSequence charSequence) {
            super.setTitle(charSequence);
            messageView.setText(charSequence);
        }
    }

}
