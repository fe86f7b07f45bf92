/*
 * Lets the user choose a link, checks it by fetching the page's Open Graph meta tags with Jsoup,
 * and then spend a coin balance on one of four order sizes. The balance is kept in the Pref_akcha
 * preferences under the key akcha. saveAkcha is the only writer: it passes the value through
 * DecodeInt.de, subtractCost and addReward call it, and every read passes through DecodeInt.en. An
 * order posts the link, the size and the current balance to the server on a background thread,
 * deducts the price, records the link in DBSDL if it is new, and after 600 ms opens GameActivity;
 * a failed post refunds the price. Rewarded video ads, reached from the coin button's bonus list,
 * add to the balance through onRewarded.
 */
package app.one.tikview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Of the listener methods, only onRewarded acts; the other rewarded-video callbacks and
 * receivedBroadcast have empty bodies.
 */
public class LevelActivity extends Activity implements IabBroadcastReceiver.IabBroadcastListener, RewardedVideoAdListener {

    /**
     * The last saved link, read from Pref_edit key search; it is shown as the edit field's hint
     * and is used as the target whenever the field is empty.
     */
    String searchText;
    TextView titleText, errorText, linkText;
    EditText searchEdit;
    Button saveButton, moneyButton, menuButton, button5, button10, button20, button30;
    ImageView searchIcon, titleImage;
    /**
     * saveActivity hides layoutOne and shows layoutTwo, which holds the order buttons, once a link
     * has been accepted.
     */
    LinearLayout layoutOne, layoutTwo;

//Sound
    SoundPlayer soundPlayer;

    /**
     * Only index 3, red, is read, as the error text colour after a link is accepted.
     */
    int[] colors = {Color.BLACK, Color.BLUE, Color.GREEN, Color.RED};
    /**
     * These three arrays are filled in onCreate from string arrays chosen by language;
     * errorMessages is indexed up to 25, so each language's ERROR array needs at least 26 entries.
     */
    String[] errorMessages;
    String[] bonusStrings;
    String[] marketStrings;

    /**
     * Obtained once in onCreate from database.getAllData and never requeried in this class;
     * dialogS and the order buttons read the COL_POS column from it.
     */
    Cursor cursor;
    /**
     * Column holding a stored link.
     */
    static final String COL_POS = "pos";
    int posColumn;

    private InterstitialAd interstitial;
    // Reward
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Credited by onRewarded. Like the cost arrays, it holds ASCII digit bytes, which new String
     * turns into decimal text for Integer.valueOf to parse.
     */
    byte[] rewardAmount = {50, 48};//"50".getBytes();
    /**
     * dialogLoad and dialogStat both assign loadDialog, and dialogPok and dialogS both assign
     * bonusDialog; each call replaces the reference, so a later cancel reaches the most recently
     * built dialog.
     */
    AlertDialog loadDialog, bonusDialog;
    //Banner
    private AdView adView;
    //Url
    byte[] cost5  = {53,48};
    /**
     * Prices of the order sizes, as ASCII digit bytes. Each button compares Integer.parseInt(new
     * String(cost)) with the balance and also hands the same array to postServer, so a refund
     * returns exactly what was charged.
     */
    byte[] cost10  = {49,48,48};
    /**
     * Makes the layout swap in saveActivity run only once; the order buttons set it back to false
     * before leaving.
     */
    boolean layoutShown = false;

    byte[] cost20  = {50,48,48};
    byte[] cost30   = {51,48,48};
    byte[] serverPath = {};
    /**
     * The link being checked or ordered. onCreate and saveActivity set it from the edit field, or
     * from searchText when the field is empty, and the background fetch threads read it.
     */
    String targetUrl = null;
    /**
     * These three fields hold the fetched page's og:image, og:title and og:url; background threads
     * write them and the UI thread reads them. imageUrl is also stored with new links by addRec,
     * so it is still null there if no fetch has succeeded.
     */
    String imageUrl;
    String pageTitle;
    String pageUrl;
    //DB
    DBSDL database;
    /**
     * Count of cursor rows taken in onCreate; it stays 0 when getAllData returned null.
     */
    int rowCount = 0;
    //CONST
    HttpURLConnection connection;
    /**
     * connection and responseCode are fields that postServer's worker thread writes.
     */
    int  responseCode;
//AKCHA

    SharedPreferences akchaPrefs;
    /**
     * The stored balance text as read from preferences, before DecodeInt.en.
     */
    String akchaText;
/**
 * Balance text after DecodeInt.en, as last read by an order button or by saveActivity.
 */
String akchaValue="0";

  Toaster toaster;

/**
 * Order sizes, sent as the koll parameter; each button pairs its option with the cost array of the
 * same suffix.
 */
int option5 = 5;
int option10 = 10;
int option20 = 20;
    int option30 = 30;

    /**
     * Stores a new balance. The decimal text goes through DecodeInt.de, and the resulting bytes
     * are saved as a String under akcha with commit, which writes synchronously, so the rereads in
     * subtractCost and addReward see the new value. If anything throws before commit, the stored
     * value is unchanged and the coin button shows error 15 and the text Hacker.
     */
    private void saveAkcha (String save) {
        try {
            byte[] encodeAkcha = DecodeInt.de(save,"akcha");
            akchaPrefs=getSharedPreferences("Pref_akcha", MODE_PRIVATE);
            SharedPreferences.Editor editor=akchaPrefs.edit();
            editor.putString("akcha",new String(encodeAkcha));
            editor.commit();
        } catch (Exception e) {
            toaster.popToast(errorMessages[15]+" "+e);
            moneyButton.setText("Hacker");
        }
    }
    /**
     * Deducts a price and returns the balance as it is stored afterwards. It reads and decodes,
     * subtracts, saves, then reads and decodes again. Example: stored 150 and price 100 give
     * saveAkcha("50") and a return of 50. Nothing here prevents a negative result; the order
     * buttons call it only after checking that balance >= price.
     */
    private int subtractCost(byte[] cost) {
        String moneyString="0";
        try {
            akchaText = akchaPrefs.getString("akcha", "");
           moneyString = DecodeInt.en(akchaText.getBytes(), "akcha");
            // Both sides go through Integer.valueOf, so a non-numeric balance or price lands in
            // the catch.
            saveAkcha(String.valueOf(Integer.valueOf(moneyString)-Integer.valueOf(new String(cost))));
            // The second read makes the result reflect what saveAkcha actually stored; if
            // saveAkcha failed, the old balance comes back rather than the computed one.
            akchaText = akchaPrefs.getString("akcha", "");
            moneyString = DecodeInt.en(akchaText.getBytes(), "akcha");
        } catch (Exception e) {
            moneyButton.setText("Hacker");
            toaster.popToast(errorMessages[15]+" "+e);
        }
        return     Integer.valueOf(moneyString);
    }
    /**
     * Same read, change, save and reread steps as subtractCost, but adding; it serves ad rewards
     * and postServer refunds. Example: stored 20 plus 100 gives 120. On failure it returns 0, so
     * the caller's setText then replaces the Hacker text with 0, while the stored balance is left
     * as it was.
     */
    private int addReward (byte[] cost) {
        String moneyString="0";
        try {
            akchaText = akchaPrefs.getString("akcha", "");
            moneyString = DecodeInt.en(akchaText.getBytes(), "akcha");
            saveAkcha(String.valueOf(Integer.valueOf(moneyString)+Integer.valueOf(new String(cost))));
            akchaText = akchaPrefs.getString("akcha", "");
            moneyString = DecodeInt.en(akchaText.getBytes(), "akcha");
        } catch (Exception e) {
            toaster.popToast(errorMessages[15]+" "+e);
            moneyButton.setText("Hacker");
            moneyString = "0";
        }
        return     Integer.valueOf(moneyString);
    }

    /**
     * Shows a wait dialog with message 25 and keeps it in loadDialog. Because it is not
     * cancelable, the back key cannot close it; it stays until a fetch result or one of the 4.5
     * second timers calls loadDialog.cancel().
     */
    public void dialogLoad() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        RelativeLayout layout = (RelativeLayout) this.getLayoutInflater()
                .inflate(R.layout.dialog_load, null);
        TextView textPost = (TextView) layout.findViewById(R.id.post);
        textPost.setText(errorMessages[25]);
        builder.setView(layout);
        builder.setCancelable(false);
        loadDialog = builder.create();
        loadDialog.show();
    }

    /**
     * Untitled dialog with a transparent background, built from dialog_market. Its ok row tries to
     * play a rewarded video and its close row only dismisses it. setTitle is overridden so that
     * the title appears in the message text.
     */
    class DialogVideo extends Dialog {
        LinearLayout okLayout,closeLayout;
        TextView   messageText;

        SoundPlayer clickSound;

        public DialogVideo(Context context) {
            super(context);
            // This dialog has its own SoundPlayer for the ok click; the close click and the second
            // ok sound use the activity's soundPlayer.
            clickSound = new SoundPlayer(context);
            // requestWindowFeature has to come before setContentView, because Android rejects
            // feature requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_market);
            getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

            messageText = (TextView) findViewById(R.id.message);

            okLayout =   (LinearLayout) findViewById(R.id.liner_ok);
            closeLayout = (LinearLayout) findViewById(R.id.liner_close);

            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    try {
                        // loadAd works asynchronously, so when no ad is ready this click only
                        // starts a load and the isLoaded check below is still false; a later click
                        // can then show the ad.
                        if (!rewardedVideoAd.isLoaded())            rewardedVideoAd.loadAd(Media.rewardedId, new AdRequest.Builder().build());
                        if (rewardedVideoAd.isLoaded()) rewardedVideoAd.show();
                         clickSound.clic();
                    }catch (Exception e){
                         }

                    // Plays whether or not the ad code threw, so a click without errors plays two
                    // sounds.
                    soundPlayer.clic();
                }
            });


            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    soundPlayer.clic();
                }
            });

        }

        /**
         * dialogPok calls this with marketStrings[1] before show; messageText is looked up in the
         * constructor, so the override works any time after construction.
         */
        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            messageText.setText(title);
        }
    }
    /**
     * Bonus list built from bonusStrings. Row 0 opens the rewarded video offer, row 1 only shows a
     * no-purchase toast, and a click on any row closes the list. The coin button opens it, and so
     * does any order button when the balance is too low.
     */
    public void dialogPok() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final RelativeLayout listBonus = (RelativeLayout) this.getLayoutInflater()
                .inflate(R.layout.activity_bonus, null);
        Button closeButton = (Button) listBonus.findViewById(R.id.close);
        ListView listView = (ListView) listBonus.findViewById(R.id.bonus);
        listView.setAdapter(new BonusAdapter(this, bonusStrings));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                if (position == 0) {
                    // The video dialog is a separate window, so cancelling bonusDialog below
                    // leaves it open.
                    DialogVideo videoDialog = new DialogVideo(LevelActivity.this);
                    videoDialog.setTitle(marketStrings[1] );
                    videoDialog.show();


                }
                if (position == 1) {
                       toaster.popBurntToast("No purchase");
                }


                // Runs for every position, including any above 1.
                bonusDialog.cancel();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         bonusDialog.cancel();
                                     }
                                 }
        );
        builder.setView(listBonus);
        bonusDialog = builder.create();
        bonusDialog.show();
    }

    /**
     * Lists stored links through SAdapterL. Picking one makes it the saved search link and
     * immediately runs saveActivity. The click maps the list position straight to a cursor row.
     */
    public void dialogS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final RelativeLayout layout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.activity_seting, null);
        Button closeButton = (Button) layout.findViewById(R.id.close);
        ListView listView = (ListView) layout.findViewById(R.id.seting);
        listView.setAdapter(new SAdapterL(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                cursor.moveToPosition(position);
                posColumn  = cursor.getColumnIndex(COL_POS);
                String link = cursor.getString(posColumn);
                // Writes the link to Pref_edit/search, then reads it back into searchText, which
                // becomes the hint.
                Prefence.editPrefString(LevelActivity.this, "Pref_edit", "search", link );
                searchText = Prefence.setPrefString(LevelActivity.this, "Pref_edit", "search", "");
                searchEdit.setHint(searchText);
                // At this point bonusDialog is this settings dialog, because dialogS assigned it
                // below.
                bonusDialog.cancel();
                // saveActivity prefers non-empty edit text over searchText, so a picked link is
                // only checked when the field is empty.
                saveActivity();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         bonusDialog.cancel();
                                     }
                                 }
        );
        builder.setView(layout);
        bonusDialog = builder.create();
        bonusDialog.show();
    }

    /**
     * Info dialog showing message 9. Its button cancels loadDialog, which is this dialog because
     * the assignment below replaced the field.
     */
    public void dialogStat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        RelativeLayout layout = (RelativeLayout) this.getLayoutInflater()
                .inflate(R.layout.dialog_stat, null);
        Button okButon = (Button) layout.findViewById(R.id.cancel);
        TextView textPost = (TextView) layout.findViewById(R.id.post);
        textPost.setText(errorMessages[9]);
        okButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDialog.cancel();

            }
        });
        builder.setView(layout);
        loadDialog = builder.create();
        loadDialog.show();
    }
    /**
     * View click handler that opens dialogStat; any exception from building the dialog is ignored.
     */
    public void onClicVopros(View v) {
        try {
            dialogStat();
        }catch (Exception e){ }
    }


    /**
     * Sets up the window, language strings, database cursor, views and listeners, and shows the
     * stored balance. It starts a background page fetch for the current link and loads the banner,
     * interstitial and rewarded ads. It ends by showing the wait dialog with a 4.5 second
     * auto-cancel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll turns off StrictMode's checks for this thread, including the one that rejects
        // network calls on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SharedPreferences displayPrefs = getSharedPreferences("Pref_display", MODE_PRIVATE);
        // Reads the keep-screen-on flag from key "true" of Pref_display, with true as the default.
        boolean keepScreenOn = displayPrefs.getBoolean("true", true);
        // Must precede setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Saved link from an earlier session, or empty if there is none; it serves as the hint and
        // as the default target.
        searchText = Prefence.setPrefString(this, "Pref_edit", "search", "");

        toaster = new Toaster(this);
        soundPlayer = new SoundPlayer(this); //Sound
        SharedPreferences lang = LevelActivity.this.getSharedPreferences("Pref_lang", MODE_PRIVATE);
        // The default 0 selects the ERROR, BONUS_RUS and market_rus arrays; any other value
        // selects the ERROR_ENG, BONUS_ENG and market_eng arrays.
        int  langCod = lang.getInt("lang",0);
        if (langCod == 0) {
            errorMessages = getResources().getStringArray(R.array.ERROR);
            bonusStrings  = getResources().getStringArray(R.array.BONUS_RUS);
            marketStrings   = getResources().getStringArray(R.array.market_rus);
        }
        else {
            errorMessages = getResources().getStringArray(R.array.ERROR_ENG);
            bonusStrings  = getResources().getStringArray(R.array.BONUS_ENG);
            marketStrings   = getResources().getStringArray(R.array.market_eng);
        }
        setContentView(R.layout.activity_edit);
 
        // Создание соединения с базой данных
        database = new DBSDL(this);
        // Opened here and closed by the back button or by onDestroy.
        database.open();
//Строка запросов из БД
        cursor = database.getAllData();
        // When getAllData returns null, cursor stays null and rowCount stays 0, and the order
        // buttons then take their rowCount == 0 branch.
        if (cursor != null) {
            rowCount = cursor.getCount();

        }

//СОЕДИНЯЕМ ССЫЛКИ И ИДЕНТИФИКАТОРЫ
        saveButton = (Button) findViewById(R.id.save);
        titleImage = (ImageView) findViewById(R.id.imageTitle);
        titleText = (TextView) findViewById(R.id.textTitle);
        linkText = (TextView) findViewById(R.id.linkText);
        errorText = (TextView) findViewById(R.id.textError);
        searchEdit = (EditText) findViewById(R.id.editSearch);
        searchIcon = (ImageView) findViewById(R.id.buttSearch);

        menuButton = (Button) findViewById(R.id.menu);
        button5 = (Button) findViewById(R.id.butt_5);
        button10 = (Button) findViewById(R.id.butt_10);
        button20 = (Button) findViewById(R.id.butt_20);
        button30 = (Button) findViewById(R.id.butt_30);
        layoutOne = (LinearLayout) findViewById(R.id.liner_1);
        layoutTwo = (LinearLayout) findViewById(R.id.liner_2);
        layoutTwo.setVisibility(1);layoutTwo.setVisibility(View.GONE);layoutTwo.setVisibility(View.INVISIBLE);

        // Order button labels come from messages 17 to 20.
        button5.setText(errorMessages[17]);button10.setText(errorMessages[18]);
        button20.setText(errorMessages[19]);button30.setText(errorMessages[20]);
        errorText.setText("");

        moneyButton = (Button) findViewById(R.id.money);
        searchEdit.setHint(searchText);


//КОНОПКА НАЗАД
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the cursor and database before finishing; onDestroy repeats the close
                // behind the same null checks.
                if (cursor != null)  cursor.close();
                if (database != null) database.close();
                finish();
            }
        });
       // Картинка монеты
        moneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The coin button opens the bonus list, where coins can be earned.
               dialogPok();
            }

        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

//AKCHA
        akchaPrefs = getSharedPreferences("Pref_akcha", MODE_PRIVATE);
        // Shows the decoded balance at startup; a value that fails decoding or parsing shows error
        // 15 and the text Hacker instead.
        try {     akchaText = akchaPrefs.getString( "akcha","");
         String moneyString = DecodeInt.en(akchaText.getBytes(), "akcha");
            moneyButton.setText( ""+ Integer.valueOf(moneyString));
        }  catch (Exception e){
            toaster.popToast(errorMessages[15]+" "+e);
            moneyButton.setText("Hacker");
        }

        saveButton.setText(errorMessages[7]);
        linkText.setText(errorMessages[11]);

// TARGET URL
        if (!searchEdit.getText().toString().equals("")) {

            // The edit field has just been inflated, so unless the layout gives it text, targetUrl
            // becomes searchText.
            try {
                targetUrl = searchEdit.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
                toaster.popToast(""+e);
            }
        }else {
            try {
                targetUrl = searchText;
            } catch (Exception e) {
                e.printStackTrace();
                toaster.popToast(""+e);
            }
         }
//Thread ICON PARSING

        new Thread(new Runnable() {
            @Override
             public void run() {
                // Prefetches the current link's Open Graph data so the search icon shows its
                // picture; any failure is silent and leaves the icon as it was.
                Element doc = null; // Jsoup
                try {
                    // ignoreContentType(true) lets Jsoup parse responses that are not HTML instead
                    // of throwing.
                    doc = Jsoup.connect(targetUrl)
                            .userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 " +
                                    "(KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36")
                            .ignoreContentType(true).get();
                } catch (Exception e) {  }
                // If the fetch failed, doc is null and the first select throws; if a tag is
                // missing, first() returns null and attr throws. Both cases end in the empty
                // catch.
                try {
//ICON PARSING
                    Elements elementImage = doc.select("meta[property=og:image]");
                    Elements elementTitle = doc.select("meta[property=og:title]");
                    Elements elementUrl = doc.select("meta[property=og:url]");
                    imageUrl = elementImage.first().attr("content");
                    pageTitle = elementTitle.first().attr("content");
                    pageUrl = elementUrl.first().attr("content");
// UI Thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runnable runs after onCreate returns, by which time dialogLoad
                            // has set loadDialog, so cancelling it here ends the wait dialog
                            // early.
                            loadDialog.cancel();
                            // circleCropTransform shows the page picture cropped to a circle in
                            // the search icon.
                            Glide.with(LevelActivity.this).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(searchIcon);
                        }
                    });
                } catch (Exception e) {}
            }
        }).start();
        // Tapping the icon opens the stored link list.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dialogS();
                soundPlayer.clic(); //Sound
            }
        });


//КНОПКА 5
        button5.setOnClickListener(new View.OnClickListener() {
            // All four order buttons follow these steps. With too few coins, it toasts error 14
            // with the price and opens the bonus list. Otherwise it saves any typed text as the
            // search link and locks all four buttons so a second order cannot start during the
            // delay. It then posts the order, deducts the price, stores the link if it is new, and
            // opens GameActivity.
            @Override
            public void onClick(View v) {

                //AKCHA
                    akchaText = akchaPrefs.getString( "akcha","");
                    akchaValue = DecodeInt.en(akchaText.getBytes(), "akcha");
                if (Integer.parseInt(akchaValue)>=Integer.parseInt(new String(cost5))) {

                    // Typed text becomes the saved link, and the field is cleared so it shows that
                    // link as its hint. targetUrl is not changed here, so the order uses the link
                    // that onCreate or saveActivity set.
                    if (!searchEdit.getText().toString().equals("")) {
                        Prefence.editPrefString(LevelActivity.this,"Pref_edit", "search", searchEdit.getText().toString());
                        searchText =  Prefence.setPrefString(LevelActivity.this,"Pref_edit", "search", "");
                     searchEdit.getText().clear();
                        searchEdit.setHint(searchText);
                    }
                    // Nothing in this class makes the buttons clickable again; the activity
                    // finishes after the delay.
                    button5.setClickable(false);
                    button10.setClickable(false);
                    button20.setClickable(false);
                    button30.setClickable(false);

                // postServer runs before subtractCost, so the summa it sends is the balance before
                // this price comes off. Example: balance 120 and price 100; the server gets
                // summa=120, then the stored balance becomes 20, and if the post fails the refund
                // restores 120.
                postServer(targetUrl,option5,cost5);
                moneyButton.setText("" + subtractCost(cost5));
//список из БД
                for (int i = 0; i < rowCount; i++) {
                    cursor.moveToPosition(i);
                    int columnIndex = cursor.getColumnIndex(COL_POS);
                    String urlName = cursor.getString(columnIndex);

                    if (urlName.contains(targetUrl)) {
                        break;
                    }

                    if (i == rowCount-1) {
                        database.addRec(targetUrl,imageUrl );
                    }

                }
                // An empty list never enters the loop, so the new link is added here.
                if (rowCount == 0) {
                    database.addRec(targetUrl,imageUrl );
                }

                          // Message 3 confirms the order.
                          toaster.popToast(errorMessages[3]);
                           layoutShown=false;
                          // The Handler is created on the UI thread; after 600 ms it opens
                          // GameActivity with the activ enter animation and finishes this
                          // activity.
                          new Handler().postDelayed(new Runnable() {
                              public void run() {
                                startActivity(new Intent(LevelActivity.this, GameActivity.class));
                                overridePendingTransition(R.anim.activ, 0);
                                   finish();//Animation

                              }
                              }, 600);
                   }else {toaster.popToast(errorMessages[14]+" "+new String(cost5));
                   dialogPok();
                   }
           }
        });
    //КНОПКА 10
            button10.setOnClickListener(new View.OnClickListener() {
                // Same steps as button5, with option10 and cost10.
                @Override
                public void onClick(View v) {
                    //AKCHA
                    akchaText = akchaPrefs.getString( "akcha","");
                    akchaValue = DecodeInt.en(akchaText.getBytes(), "akcha");
                    if (Integer.parseInt(akchaValue)>=Integer.parseInt(new String(cost10))) {

                        if (!searchEdit.getText().toString().equals("")) {
                            Prefence.editPrefString(LevelActivity.this,"Pref_edit", "search", searchEdit.getText().toString());
                             searchText =  Prefence.setPrefString(LevelActivity.this,"Pref_edit", "search", "");
                           searchEdit.getText().clear();
                            searchEdit.setHint(searchText);
                             }
                        button5.setClickable(false);
                        button10.setClickable(false);
                        button20.setClickable(false);
                        button30.setClickable(false);

                        // Posts first and deducts second, as in button5.
                        postServer(targetUrl,option10,cost10);
                 moneyButton.setText("" + subtractCost(cost10));
//список из БД
                        for (int i = 0; i < rowCount; i++) {
                            cursor.moveToPosition(i);
                            int columnIndex = cursor.getColumnIndex(COL_POS);
                            String urlName = cursor.getString(columnIndex);
                            if (urlName.contains(targetUrl)) {
                                break;
                            }

                            if (i == rowCount-1) {
                                database.addRec(targetUrl,imageUrl );
                            }

                        }
                        if (rowCount == 0) {
                            database.addRec(targetUrl,imageUrl );
                        }

                        toaster.popToast(errorMessages[3]);

                     layoutShown=false;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivity(new Intent(LevelActivity.this, GameActivity.class));
                                overridePendingTransition(R.anim.activ, 0);
                                finish();//Animation

                            }
                        }, 600);
                    }else {toaster.popToast(errorMessages[14]+" "+new String(cost10));
                        dialogPok();
                    }
                }
            });
//КОНОПКА 20
            button20.setOnClickListener(new View.OnClickListener() {
                // Same steps as button5, with option20 and cost20.
                @Override
                public void onClick(View v) {
                    //AKCHA
                    akchaText = akchaPrefs.getString( "akcha","");
                    akchaValue = DecodeInt.en(akchaText.getBytes(), "akcha");
                    if (Integer.parseInt(akchaValue)>=Integer.parseInt(new String(cost20))) {
                        if (!searchEdit.getText().toString().equals("")) {
                            Prefence.editPrefString(LevelActivity.this,"Pref_edit", "search", searchEdit.getText().toString());
                              searchText =  Prefence.setPrefString(LevelActivity.this,"Pref_edit", "search", "");
                            searchEdit.getText().clear();
                            searchEdit.setHint(searchText);
                            }
                        button5.setClickable(false);
                        button10.setClickable(false);
                        button20.setClickable(false);
                        button30.setClickable(false);
                        postServer(targetUrl,option20,cost20);//POST server
                moneyButton.setText("" + subtractCost(cost20));
//  LIST DATABASE
                        for (int i = 0; i < rowCount; i++) {
                            cursor.moveToPosition(i);
                            int columnIndex = cursor.getColumnIndex(COL_POS);
                            String urlName = cursor.getString(columnIndex);

                            if (urlName.contains(targetUrl)) {
                                break;
                            }

                            if (i == rowCount-1) {
                                database.addRec(targetUrl,imageUrl );
                            }

                        }
                        if (rowCount == 0) {
                            database.addRec(targetUrl,imageUrl );
                        }

                        toaster.popToast(errorMessages[3]);

                        layoutShown=false;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                startActivity(new Intent(LevelActivity.this, GameActivity.class));
                                overridePendingTransition(R.anim.activ, 0);
                                finish();//Animation
                            }
                        }, 600);
                    }else {toaster.popToast(errorMessages[14]+" "+new String(cost20));
                        dialogPok();
                    }
                }
            });
//КОНОПКА 30
            button30.setOnClickListener(new View.OnClickListener() {
                // Same steps as button5, with option30 and cost30.
                @Override
                public void onClick(View v) {
                    //AKCHA
                    akchaText = akchaPrefs.getString( "akcha","");
                    akchaValue = DecodeInt.en(akchaText.getBytes(), "akcha");
                    if (Integer.parseInt(akchaValue)>=Integer.parseInt(new String(cost30))) {

                        if (!searchEdit.getText().toString().equals("")) {
                            Prefence.editPrefString(LevelActivity.this,"Pref_edit", "search", searchEdit.getText().toString());
                             searchText =  Prefence.setPrefString(LevelActivity.this,"Pref_edit", "search", "");
                            searchEdit.getText().clear();
                            searchEdit.setHint(searchText);
                            }
                        button5.setClickable(false);
                        button10.setClickable(false);
                        button20.setClickable(false);
                        button30.setClickable(false);

                       postServer(targetUrl,option30,cost30);
             moneyButton.setText("" + subtractCost(cost30));
//  LIST DATABASE
                        for (int i = 0; i < rowCount; i++) {
                            cursor.moveToPosition(i);
                            int columnIndex = cursor.getColumnIndex(COL_POS);
                            String urlName = cursor.getString(columnIndex);
                            if (urlName.contains(targetUrl)) {
                                break;
                            }

                            if (i == rowCount-1) {
                                database.addRec(targetUrl,imageUrl );
                            }

                        }
                        if (rowCount == 0) {
                            database.addRec(targetUrl,imageUrl );
                        }

                        toaster.popToast(errorMessages[3]);

                        layoutShown=false;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                startActivity(new Intent(LevelActivity.this, GameActivity.class));
                                overridePendingTransition(R.anim.activ, 0);
                                finish();//Animation
                            }
                        }, 600);
                    }else {
                        toaster.popToast(errorMessages[14]+" "+new String(cost30));
                    dialogPok();
                    }
                }
            });
//КНОПКА СОХРАНИТЬ
            saveButton.setOnClickListener(new View.OnClickListener() {
                // The save button runs saveActivity, which checks the typed or saved link.
                @Override
                public void onClick(View v) {
                    soundPlayer.clic(); //Sound
                    saveActivity();

        }
    });
//ADMOB BANNER
        adView = new AdView(this);
        // The banner is added to the AdMobADV container and starts loading in the background.
        adView.setAdUnitId(Media.bannerId);
        adView.setAdSize(AdSize.BANNER);//BANNER
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.AdMobADV);
        linearLayout.addView(adView);// Add the AdView to the view hierarchy.
        AdRequest adRequestb = new AdRequest.Builder().build();
        adView.loadAd(adRequestb);// Start loading the ad in the background.

//ADMOB INTERSTITIAL
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(Media.interstitialId);
        AdRequest adRequestf = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestf);
        // MobileAds is initialized with Media.rewardedId before the rewarded instance is taken,
        // and this activity is registered to receive its callbacks.
        MobileAds.initialize(getApplicationContext(), Media.rewardedId);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this); // REWARDED
        // Starting a load here gives DialogVideo a chance to find an ad already loaded.
        if (!rewardedVideoAd.isLoaded())
        rewardedVideoAd.loadAd(Media.rewardedId, new AdRequest.Builder().build());
        //LOAD DIALOG
        dialogLoad();
        (new Timer()).schedule(new TimerTask() {
            // Timer thread that fires once after 4500 ms and switches to the UI thread to cancel
            // whatever loadDialog holds at that moment, capping the wait dialog at about 4.5 s
            // unless another dialog has taken the field.
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                          loadDialog.cancel();
                    }
                });
            }
        }, 4500);
    }
//ONDESTROY
    @Override
    public void onDestroy() {
        // Releases the rewarded ad for this context, then the cursor and the database.
        super.onDestroy();
        rewardedVideoAd.destroy(this);
        if (cursor != null) cursor.close();
        if (database != null)  database.close();
        finish();
    }
// RESTART
    public void restart() {
        // Finishes this instance and starts a fresh LevelActivity, whose onCreate rereads the
        // saved link and the balance. Callers still cancel the dialog and toast on the finishing
        // instance afterwards.
        finish();
        startActivity(new Intent(LevelActivity.this, LevelActivity.class));
    }
//REWARDED
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    @Override
    public void onRewarded(RewardItem rewardItem) {
   // Credits rewardAmount through addReward, shows message 21 and the new balance, and plays the
   // coin sound.
   toaster.popBurntToast(errorMessages[21]);
    moneyButton.setText("" + addReward(rewardAmount));
    soundPlayer.mone();
    }

    @Override
    public void onRewardedVideoStarted() {

    }
//MARKET
    @Override
    public void receivedBroadcast() {

    }

//Save
public void saveActivity() {
    // Checks the typed link, or the saved one when the field is empty. The link must contain
    // "http", its page must load with og:image, og:title and og:url, and og:url must contain
    // tiktok.com. On success it shows the page title and picture, locks the field and reveals the
    // order buttons; any failure restarts the activity with error 4.
    String str = "http";
    if (!searchEdit.getText().toString().equals("")) {
         try {
            targetUrl = searchEdit.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        restart();
        toaster.popToast(errorMessages[4]);
        }
    }else {
        try {          targetUrl = searchText;
        } catch (Exception e) {
            e.printStackTrace();
            restart();  toaster.popToast(errorMessages[4]);
        }
    }
    dialogLoad();
    // A plain substring test, so "http" anywhere in the text passes.
    if (targetUrl.contains(str) ) {
    new Thread(new Runnable() {
        @Override
        public void run() {

    // Without ignoreContentType, Jsoup throws on responses that are not HTML or XML; doc then
    // stays null and the restart path below runs.
    Element doc = null; // Jsoup
        try {
            doc = Jsoup.connect(targetUrl)
                    .userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 " +
                            "(KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36")
                   .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // first() returns null when a tag is absent, so the attr call throws.
        try {
////////////////////////////////////////////ICON PARSING
            Elements elementImage = doc.select("meta[property=og:image]");
            Elements elementTitle = doc.select("meta[property=og:title]");
            Elements elementUrl = doc.select("meta[property=og:url]");
            imageUrl = elementImage.first().attr("content");
            pageTitle = elementTitle.first().attr("content");
            pageUrl = elementUrl.first().attr("content");

            /////////////////////////////////////////////////////////////////////////////////////////UI Thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // og:url alone decides acceptance; a page with all three tags but another host
                    // restarts with error 4.
                    if (pageUrl.contains("tiktok.com")) {
                    titleText.setBackgroundColor (Color.parseColor("#E8F5E9"));

                   // The same picture is loaded twice: circle-cropped in the search icon and
                   // uncropped in the title image.
                   Glide.with(LevelActivity.this).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(searchIcon);
                   Glide.with(LevelActivity.this).load(imageUrl).into(titleImage);
                    errorText.setText("");
                    titleText.setText(pageTitle);
                    errorText.setTextColor(colors[3]);
                    saveButton.setBackgroundResource(R.drawable.btn_start3);
                        saveButton.setText(errorMessages[6]);
                        // Disabled so nothing new can be typed once the link is accepted.
                        searchEdit.setEnabled(false);
                 loadDialog.cancel();
            ///////////////////////////////////////////////////////////////AKCHA SHOW
                        try {  akchaText = akchaPrefs.getString( "akcha","");

                            akchaValue = DecodeInt.en(akchaText.getBytes(), "akcha");

                        } catch (Exception e){
                           toaster.popToast(errorMessages[15]);
                         moneyButton.setText("Hacker");

                        }
                        // Runs once: it leaves layoutTwo, with the order buttons, VISIBLE and
                        // layoutOne INVISIBLE, so layoutOne still takes up its space.
                        if (!layoutShown) {
                            layoutShown=true;
                            layoutTwo.setVisibility(1);
                            layoutTwo.setVisibility(View.GONE);
                            layoutTwo.setVisibility(View.VISIBLE);
                            layoutOne.setVisibility(1);
                            layoutOne.setVisibility(View.GONE);
                            layoutOne.setVisibility(View.INVISIBLE);
               }
                    }
                   else {
                        // restart finishes this instance first; the cancel and the toast still run
                        // on it.
                        restart();
                       loadDialog.cancel();
                        toaster.popToast(errorMessages[4]);
           }
                }
            });
        }catch (Exception e){
            // No page, or a page without its og tags: the link is wrong.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    restart();
                    loadDialog.cancel();
                    toaster.popToast(errorMessages[4]);
                }
            });
        }
        }
    }).start();
    }
    else{
        // Text without "http" skips the fetch and restarts at once.
        restart();
        loadDialog.cancel();
toaster.popToast(errorMessages[4]);
     }
    //LOAD DIALOG INTERRUPTION
(new Timer()).schedule(new TimerTask() {
                    // The same 4.5 s cancel as in onCreate; it also fires after a restart, acting
                    // on the finishing instance's loadDialog.
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                           public void run() {
                        loadDialog.cancel();
                           }
                       });
                       }
                   }, 4500);
}
//POST SERVER
public void postServer(String link, int option, final byte[] cost) {
    // Sends an order as a POST with every parameter in the query string: action=insert, the
    // encoded link, koll as the order size, count=0, and summa as the current balance. It also
    // refreshes the coin button with that balance. The request runs on its own thread; an HTTP 200
    // ends it, and any other status or an exception refunds cost and shows error 12 on the UI
    // thread.
    String  moneyString="0";
    try {
        akchaText = akchaPrefs.getString("akcha", "");
        // If DecodeInt.en throws, moneyString stays "0" and summa=0 is sent.
        moneyString = DecodeInt.en(akchaText.getBytes(), "akcha");
        moneyButton.setText("" + Integer.valueOf(moneyString));

    } catch (Exception e) {
        toaster.popToast(errorMessages[15]+" "+e);
        moneyButton.setText("Hacker");
    }
    // encode the link so it stays a single query parameter
    String encodedLink = String.valueOf(link);
    try {
        // Form encoding: ':' becomes %3A, '/' becomes %2F, '&' becomes %26, and a space becomes
        // '+'.
        encodedLink = URLEncoder.encode(encodedLink, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    // summa is read here, before the calling button deducts the price.
    final String myUrl = Media.baseUrl+"/"+new String(serverPath)+"?action=insert&link="+encodedLink+"&koll="+option+"&count=0&summa="+Integer.valueOf(moneyString);
    new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(myUrl);
                connection = (HttpURLConnection) url.openConnection();
                // A 10 000 ms limit that applies to connecting only.
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                connection.connect();
                // getResponseCode sends the request and waits for the status line.
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Returning inside try still runs finally, so the connection is closed on
                    // success as well.
                    return;
                }
            } catch (Exception e) {
            } finally {
                connection.disconnect();
            }
            // The order did not reach the server: its cost goes back and the user is told.
            runOnUiThread(new Runnable() {
                public void run() {
                    // cost is the same array the button charged, so a failed order comes out even.
                    // Example: 20 left after the charge plus 100 back gives 120.
                    moneyButton.setText("" + addReward(cost));
                    toaster.popToast(errorMessages[12]);
                }
            });
        }
    }).start();
}

}
