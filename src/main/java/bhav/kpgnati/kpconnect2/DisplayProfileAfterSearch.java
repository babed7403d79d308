/*
 * Shows a member profile fetched from the server and offers a button to message that member.
 * onCreate reads the member id "Bid", appends a banner ad, wires the button to open
 * SendPersonalMessage with receiver and sender ids, then calls fetchdatafromserver, which fills
 * the html field, and only after that loads html into webView1. The server reply is
 * comma-separated; every field except "success" is joined back together and rendered as HTML.
 * onBackPressed starts a zoom-out animation on the root view before the default back handling
 * runs.
 */
package bhav.kpgnati.kpconnect2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class DisplayProfileAfterSearch extends Activity {
	/**
	 * Set only by a "success" reply; otherwise it stays null and onCreate still passes it to the
	 * WebView.
	 */
	private String html;
	Button btnsendpmsg;
	View formview;
	Animation animZoomOut;
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	private AdView adView;
	View at = null;
	/**
	 * Member id from the "Bid" extra; null when the intent has no extras.
	 */
	String kpid = null;
	EditText input;
	private WebView webview1;
	/**
	 * Same file name as in ChatBox, so "umid" here is the value ChatBox also reads.
	 */
	public static final String PREFS_NAME = "MyKPPrefsFile";
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_profile_after_search);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			kpid = extras.getString("Bid");
		}
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		layout.addView(adView);

		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		btnsendpmsg = (Button) findViewById(R.id.btnsendpersonalmsg);
		btnsendpmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preferences are read at click time, so the current "umid" is used.
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				Intent i = new Intent(getApplicationContext(), SendPersonalMessage.class);
				i.putExtra("receiver", kpid);
				// The sender is an empty string when no "umid" was stored.
				i.putExtra("sender", settings.getString("umid", ""));
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing SendPersonalMessage in the task is
				// brought forward and the activities above it are closed.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}
		});

		// Must run before the WebView load below, because that load reads the html field this call
		// sets.
		fetchdatafromserver(kpid);

		webview1 = (WebView) findViewById(R.id.webView1);
		webview1.setBackgroundColor(Color.TRANSPARENT);

		// The fifth argument is a null history URL.
		webview1.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);

	}

	private void fetchdatafromserver(String kpid) {
		try {
			JSONObject json = new JSONObject();
			HttpParams httpParams = new BasicHttpParams();
			int someTimeOutInMilliseconds = 500000;

			// Set the timeout in milliseconds until a connection is
			// established.
			// The default value is zero, that means the timeout is not used.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					someTimeOutInMilliseconds);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParams,
					someTimeOutInMilliseconds);

			HttpClient client = new DefaultHttpClient(httpParams);
			MCrypt mcrypt = new MCrypt();
			// p1 is the member id passed through mcrypt.encrypt and MCrypt.bytesToHex.
			String url = "http://app-server.example/android/kpconnect/kpfetchpd3.php?p1="
					+ MCrypt.bytesToHex(mcrypt.encrypt(kpid));
			HttpPost request = new HttpPost(url);

			request.setEntity(new ByteArrayEntity(json.toString()
					.getBytes("UTF8")));
			request.setHeader("json", json.toString());

			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				// Uses this class's own convertStreamToString, so the reply ends with a newline.
				String content = convertStreamToString(instream);
				String[] result = content.split(",");
				if (result[0].equals("success")) {
					// Builds the page by plain concatenation: "success" becomes a space and the
					// other fields are appended with their commas removed, so
					// "success,<b>Ann</b>,<br>Pune" gives "  <b>Ann</b><br>Pune" plus the trailing
					// newline; the fields are not escaped and are taken as markup.
					html = " ";
					for (String t : result) {
						html += t.equals("success") ? " " : t;
					}
				} else {
					// Any status other than "success" leaves html unchanged.
					Toast.makeText(getApplicationContext(),
							"Failed to Load Current Data, Try again After Sometime.",
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Throwable t) {
			Toast.makeText(getApplicationContext(),
					"Request failed: " + t.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Reads the stream line by line and appends "\n" after each line, the last included, so "a\nb"
	 * comes back as "a\nb\n"; on a read error the text gathered so far is returned, and the stream
	 * is closed in finally either way.
	 */
	public static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.display_profile_after_search, menu);
		// Returning true shows the inflated menu.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// The animation is started on the root view and the default back handling then runs in the
		// same call.
		animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_out);
		formview = findViewById(R.id.displayprofileaftersearch);
		formview.startAnimation(animZoomOut);
		super.onBackPressed();
		
	}
}
