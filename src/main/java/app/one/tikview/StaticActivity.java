/*
 * Looks up a link against a list of entries fetched from a server and shows the matching entry's
 * image, name and counts. On creation it reads the saved search and language preferences and opens
 * the local history database. It then fetches the entered or saved link's Open Graph tags with
 * Jsoup on a background thread, and calls getServer, which downloads a JSON array and fills five
 * parallel lists on the main thread. The save button runs activity, which finds the first entry
 * whose link occurs in the search text. The history dialog stores a chosen row as the saved search
 * and reruns that lookup, while timers close the loading dialog after fixed delays.
 */
package app.one.tikview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class StaticActivity extends Activity {
	DBSDL database;
	Cursor dataCursor;
	ImageView searchImage;
	ImageView titleImage;
	ImageView eyeImage;
	TextView infoText;
	TextView titleText;
	TextView linkText;
	TextView errorText;
	EditText searchField;
	AlertDialog historyDialog;
	AlertDialog loadDialog;
	Button saveButton;
	Button moneyButton;
	Button menuButton;
	String savedSearch;
	int columnIndex;
	/**
	 * Indexed by position; activity uses index 3 (red) for the error text.
	 */
	int[] colors = {Color.BLACK, Color.BLUE, Color.GREEN, Color.RED};
	String searchQuery = null;
	String pageUrl;
	String pageTitle;
	String pageImageUrl;
	String[] messages;
	String akchaValue;
	SharedPreferences prefs;
	SoundPlayer soundPlayer;
	LinearLayout linerLayout;
	Toaster toaster;
	private InterstitialAd interstitial;
	private AdView adView;
	byte[] emptyBytes = {};
	String serverUrl;
	Thread workerThread;
	String responseText;
	JSONObject currentItem;
	/**
	 * These five lists are appended together from one JSON array, so index i in each refers to the
	 * same entry, and activity relies on them having equal sizes.
	 */
	ArrayList<String> linkList = new ArrayList<>();
	ArrayList<String> nameList = new ArrayList<>();
	ArrayList<String> imageList = new ArrayList<>();
	ArrayList<String> countList = new ArrayList<>();
	ArrayList<String> kollList = new ArrayList<>();
	HttpURLConnection connection;
	/**
	 * Turned into the path segment of the server URL in getServer.
	 */
	byte[] serverBytes = {};

	/**
	 * Downloads the entry list without blocking the UI: a worker thread POSTs, reads the whole
	 * body, trims it and hands it to the main thread for parsing. Each call appends to the lists
	 * without clearing them. The timer started at the end closes the loading dialog after 2.5 s
	 * even if the request is still running.
	 */
	private void getServer() {
		workerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The action=select parameter travels in the query string; no request body is ever
				// written even though the method is POST.
				serverUrl = Media.baseUrl + "/" + new String(serverBytes) + "?action=select";
				
				try {
					connection = (HttpURLConnection) new URL(serverUrl).openConnection();
					// Values are milliseconds: 10 s to wait for data, 15 s to establish the
					// connection.
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(15000);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("User-Agent", "Mozilla/5.0");
					connection.setDoInput(true);
					connection.connect();
				} catch (Exception e) {
				}
				
				try {
					InputStream inpStr = connection.getInputStream();
					BufferedReader buffReader = new BufferedReader(new InputStreamReader(inpStr, "UTF-8"));
					StringBuilder builder = new StringBuilder();
					String line;
					while ((line = buffReader.readLine()) != null) {
						builder.append(line);
					}
					// When reading fails, responseText keeps its earlier value (null on the first
					// call), and the JSON parse on the main thread then throws into the catch that
					// shows messages[12].
					responseText = builder.toString();
					// keep only the JSON array, drop anything after its closing bracket
					int index = responseText.indexOf("]");
					// For "[{...}]<br>" the index points at the bracket, so the text ends with it;
					// with no ']' the index is -1, substring(0, 0) gives an empty string and the
					// parse rejects it.
					responseText = responseText.substring(0, index + 1);
					inpStr.close();
					buffReader.close();
				} catch (Exception e) {
				} finally {
					connection.disconnect();
				}
				// The save button reads the lists, so they are filled on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Every object must carry the string keys link, name, image, count and
							// koll; a missing key makes getString throw mid-loop, leaving the
							// lists filled only up to the previous entry.
							JSONArray jsonArray = new JSONArray(responseText);
							for (int i = 0; i < jsonArray.length(); i++) {
								currentItem = jsonArray.getJSONObject(i);
								linkList.add("" + currentItem.getString("link"));
								nameList.add("" + currentItem.getString("name"));
								imageList.add("" + currentItem.getString("image"));
								countList.add("" + currentItem.getString("count"));
								kollList.add("" + currentItem.getString("koll"));
							}
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									try {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												loadDialog.cancel();
											}
										});
									} catch (Exception e) {
									}
									// Each Timer runs its own thread, so the task cancels its
									// timer to end that thread after the single run.
									timer.cancel();
								}
							}, 2000);
						} catch (Exception e) {
							// The orders could not be read: no link can be looked up.
							toaster.popToast(messages[12]);
						}
					}
				});
			}
		});
		workerThread.start();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadDialog.cancel();
					}
				});
				timer.cancel();
			}
		}, 2500);
	}

	/**
	 * Matching is by substring containment and the first hit wins, e.g. a query "site/abc?x=1"
	 * matches a stored link "abc". The query is the field's text, or the saved search when the
	 * field is empty.
	 */
	public void activity() {
		if (!searchField.getText().toString().equals("")) {
			try {
				searchQuery = searchField.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
				restart();
				toaster.popToast(messages[4]);
			}
		} else {
			try {
				searchQuery = savedSearch;
			} catch (Exception e) {
				e.printStackTrace();
				restart();
				toaster.popToast(messages[4]);
			}
		}
		
		if (searchQuery == null) {
			// restart finishes this screen and starts a new one but does not leave this method, so
			// the steps below still run.
			restart();
		}
		// Each call builds a new dialog and stores it in loadDialog, so every later cancel reaches
		// only the most recent one.
		dialogLoad();
		// With no orders loaded, no link has one.
		if (linkList.isEmpty()) {
			toaster.popToast(messages[24]);
			restart();
			loadDialog.cancel();
		}
		for (int i = 0; i < linkList.size(); i++) {
			try {
				if (searchQuery.contains(linkList.get(i))) {
					Glide
						.with(StaticActivity.this)
						.load(imageList.get(i))
						.apply(RequestOptions.circleCropTransform())
						.into(searchImage);
					titleText.setBackgroundColor(Color.parseColor("#E8F5E9"));
					Glide
						 .with(StaticActivity.this)
						 .load(imageList.get(i))
						 .into(titleImage);
					titleText.setText(" " + nameList.get(i));
					infoText.setText(countList.get(i) + 
									 " " + messages[23] + " " + kollList.get(i) + " ");
					errorText.setText("");
					errorText.setTextColor(colors[3]);
					saveButton.setText(messages[10]);
					eyeImage.setBackgroundResource(R.drawable.glaz);
					linerLayout.setBackgroundColor(Color.parseColor("#E3F2FD"));
					break;
				}
				// Reached only when the last index did not match, because a match breaks out of
				// the loop first; the header is cleared to the messages[24] text.
				if (i == linkList.size() - 1) {
					Glide.with(this).clear(titleImage);
					infoText.setText("");
					titleText.setText(" " + messages[24]);
					toaster.popToast(messages[24]);
					eyeImage.setBackgroundResource(0);
					linerLayout.setBackgroundColor(Color.TRANSPARENT);
					titleText.setBackgroundColor(Color.TRANSPARENT);
					restart();
					loadDialog.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				toaster.popToast(messages[4]);
			}
		}
		
		// Closes the loading dialog after 2.5 s whether or not a match was found.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadDialog.cancel();
					}
				});
				timer.cancel();
			}
		}, 2500);
	}

	/**
	 * The dialog is not cancellable, so back cannot dismiss it; every caller depends on a timer or
	 * an explicit cancel to close it.
	 */
	public void dialogLoad() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LayoutInflater factory = getLayoutInflater();
		final RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.dialog_load, null);
		TextView textView = (TextView) layout.findViewById(R.id.post);
		
		textView.setText(messages[22]);
		alert.setView(layout);
		alert.setCancelable(false);
		loadDialog = alert.create();
		loadDialog.show();
	}

	/**
	 * Opens the history list backed by SAdapterL. A tap uses the tapped position directly as a row
	 * of dataCursor, stores its "pos" column as the saved search and reruns activity, which uses
	 * that value only when the search field is empty.
	 */
	public void dialogS() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LayoutInflater factory = getLayoutInflater();
		final RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.activity_seting, null);
		Button exit = (Button) layout.findViewById(R.id.close);
		
		ListView listView = (ListView) layout.findViewById(R.id.seting);
		listView.setAdapter(new SAdapterL(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dataCursor.moveToPosition(position);
				columnIndex = dataCursor.getColumnIndex("pos");
				String link = dataCursor.getString(columnIndex);
				Prefence.editPrefString(StaticActivity.this, "Pref_edit", "search", link);
				savedSearch = Prefence.setPrefString(StaticActivity.this, "Pref_edit", "search", "");
				searchField.setHint(savedSearch);
				historyDialog.cancel();
				activity();
			}
		});

		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				historyDialog.cancel();
			}
		});
		alert.setView(layout);
		historyDialog = alert.create();
		historyDialog.show();
	}

	/**
	 * Does nothing if the interstitial has not finished loading yet.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences("Pref_display", Context.MODE_PRIVATE);
		// Key "true" in Pref_display, defaulting to true, so the screen stays on unless false was
		// stored.
		boolean screen_on = pref.getBoolean("true", true);
		// Must precede setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		savedSearch = Prefence.setPrefString(this, "Pref_edit", "search", "");
		toaster = new Toaster(this);
		soundPlayer = new SoundPlayer(this);
		String keyData = new String(emptyBytes);
		SharedPreferences sharedPreferences = getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
		// 0 picks ERROR and any other value ERROR_ENG; messages is read by fixed indexes up to 24,
		// so both arrays need the same order and at least 25 items.
		int lang = sharedPreferences.getInt("lang", 0);
		if (lang == 0) {
			messages = getResources().getStringArray(R.array.ERROR);
		} else {
			messages = getResources().getStringArray(R.array.ERROR_ENG);
		}
		
		database = new DBSDL(this);
		database.open();
		// The cursor stays open for the screen's life because dialogS reads it; the menu button or
		// onDestroy closes it.
		dataCursor = database.getAllData();
		
		if (dataCursor != null) {
			int dataCount = dataCursor.getCount();
		}
		setContentView(R.layout.activity_edit2);
		
		saveButton = (Button) findViewById(R.id.save);
		eyeImage = (ImageView) findViewById(R.id.glaz);
		linerLayout = (LinearLayout) findViewById(R.id.liner);
		infoText = (TextView) findViewById(R.id.textView);
		linkText = (TextView) findViewById(R.id.linkText);
		titleImage = (ImageView) findViewById(R.id.imageTitle);
		titleText = (TextView) findViewById(R.id.textTitle);
		errorText = (TextView) findViewById(R.id.textError);
		
		searchField = (EditText) findViewById(R.id.editSearch);
		searchImage = (ImageView) findViewById(R.id.buttSearch);
		moneyButton = (Button) findViewById(R.id.money);
		menuButton = (Button) findViewById(R.id.menu);
		searchField.setHint(savedSearch);
		
		prefs = getSharedPreferences("Pref_akcha", Context.MODE_PRIVATE);
		// If the stored value fails DecodeInt.en or does not parse as an integer, the money button
		// shows the fallback text and a toast with the exception.
		try {
			akchaValue = prefs.getString("akcha", "");
			byte[] akchaBytes = akchaValue.getBytes();
			String akchaDecoded = DecodeInt.en(akchaBytes, "akcha");
			moneyButton.setText("" + Integer.valueOf(akchaDecoded));
		} catch (Exception e) {
			toaster.popToast(messages[15] + " " + e);
			moneyButton.setText("Hacker");
		}
		
		// Closes the cursor and database before finishing.
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataCursor != null)
					dataCursor.close();
				if (database != null)
					database.close();
				finish();
			}
		});
		searchField.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		saveButton.setText(messages[10]);
		linkText.setText(messages[11]);
		errorText.setText("");
		saveButton.setBackgroundResource(R.drawable.btn_start3);
		if (!searchField.getText().toString().equals("")) {
			try {
				searchQuery = searchField.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
				toaster.popToast("" + e);
			}
		} else {
			try {
				searchQuery = savedSearch;
			} catch (Exception e) {
				e.printStackTrace();
				toaster.popToast("" + e);
			}
		}
		
		// Fetches the query page off the main thread; of its og:image, og:title and og:url tags
		// only the image is shown, in searchImage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Document document = null;
				try {
					document = Jsoup.connect(searchQuery)
						.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36")
						.get();
				} catch (Exception e) {
				}
				
				try {
					Elements imageElements = document.select("meta[property=og:image]");
					Elements titleElements = document.select("meta[property=og:title]");
					Elements urlElements = document.select("meta[property=og:url]");
					// first() returns null when a tag is absent, so attr throws and the catch
					// below leaves the screen unchanged.
					pageImageUrl = imageElements.first().attr("content");
					pageTitle = titleElements.first().attr("content");
					pageUrl = urlElements.first().attr("content");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadDialog.cancel();
							Glide
								.with(StaticActivity.this)
								.load(pageImageUrl)
								.apply(RequestOptions.circleCropTransform())
								.into(searchImage);
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
		
		searchImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS();
				soundPlayer.clic();
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity();
				soundPlayer.clic();
			}
		});
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lifts StrictMode's checks, such as network and disk access, for the main
			// thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The banner is added to the AdMobADV layout; the interstitial is loaded now so onDestroy
		// can show it.
		adView = new AdView(StaticActivity.this);
		adView.setAdUnitId(Media.bannerId);
		adView.setAdSize(AdSize.BANNER);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.AdMobADV);
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitial = new InterstitialAd(StaticActivity.this);
		interstitial.setAdUnitId(Media.interstitialId);
		AdRequest adReq = new AdRequest.Builder().build();
		interstitial.loadAd(adReq);
		// The timers read loadDialog only when they fire, so getServer's 2.5 s timer and this 4.5
		// s one both target the dialog created on the next line.
		getServer();
		dialogLoad();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadDialog.cancel();
					}
				});
				timer.cancel();
			}
		}, 4500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interstitial is shown as the screen is torn down, before the cursor and database are
		// released.
		displayInterstitial();
		if (dataCursor != null)
			dataCursor.close();
		if (database != null)
			database.close();
		finish();
	}

	/**
	 * The new instance's onCreate reloads the preferences, the server list and the page from
	 * scratch.
	 */
	public void restart() {
		finish();
		Intent intent = new Intent(this, StaticActivity.class);
		startActivity(intent);
	}
}
