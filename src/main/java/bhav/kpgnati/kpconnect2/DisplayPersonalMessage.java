/*
 * Shows one message fetched from the server. onCreate reads the message id "Bid" and the name
 * "BName" from the intent extras, appends a banner ad to mainLayout and starts loading it, then
 * calls fetchmessage with the id. fetchmessage posts the id after MCrypt encryption and hex
 * encoding, and on a "success" reply turns the remaining comma-separated fields into HTML pairs
 * shown in webView1. Any other reply and any thrown error are reported only as toasts.
 */
package bhav.kpgnati.kpconnect2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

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

public class DisplayPersonalMessage extends Activity {
	/**
	 * Both stay null when the activity is started without extras.
	 */
	String msgid = null;
	String BName = null;
	View at = null;
	private WebView webview1;
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_personal_message);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			msgid = extras.getString("Bid");
			BName = extras.getString("BName");
		}
		// The banner is created in code and appended as the last child of mainLayout.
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

		// The fetch runs last, after the ad request has been started.
		fetchmessage(msgid);

	}

	private void fetchmessage(String msgid) {
		try {
			JSONObject json = new JSONObject();
			HttpParams httpParams = new BasicHttpParams();
			// 500000 ms, that is 500 seconds, used for both the connection and the read timeout.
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
			// p1 is the message id passed through mcrypt.encrypt and MCrypt.bytesToHex.
			String url = "http://app-server.example/android/kpconnect/kpfetchmsg.php?p1="
					+ MCrypt.bytesToHex(mcrypt.encrypt(msgid));
			HttpPost request = new HttpPost(url);

			request.setEntity(new ByteArrayEntity(json.toString()
					.getBytes("UTF8")));
			request.setHeader("json", json.toString());

			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				String content = MainActivity.convertStreamToString(entity
						.getContent());
				// Field 0 is the status; the fields after it come in title and body pairs.
				String[] result = content.split(",");
				if (result[0].equals("success")) {

					// String.valueOf turns a null BName into the text "null", and htmlEncode makes
					// markup characters show literally instead of being parsed.
					String html = "<p><center>" + TextUtils.htmlEncode(String.valueOf(BName)) + "</center><p>";
					// Walks the pairs from index 1: for "success,T1,B1,T2,B2" i takes 1 and 3,
					// giving two bold title and body blocks; for "success,A,B,C" the length is 4,
					// so at i=3 the test 4 < 4 fails and the lone C is dropped.
					for (int i = 1; i + 1 < result.length; i = i + 2) {
						html += ("<br><b>" + TextUtils.htmlEncode(result[i]) + "</b>" + "<br>"
								+ "" + TextUtils.htmlEncode(result[i + 1]) + ""+ "<hr>");

					}
				
					  webview1 = (WebView) findViewById(R.id.webView1);
					       webview1.setBackgroundColor(Color.TRANSPARENT);
					// Loaded from a string with an empty base URL; the view is looked up only when
					// a successful reply arrives.
					webview1.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

				} else {
					// Any status other than "success" gets a fixed message and leaves the WebView
					// untouched.
					Toast.makeText(getApplicationContext(),
							"Failed to Load Current Data, Try again After Sometime.",
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Throwable t) {
			// Network, parsing and encryption errors all end here as a toast.
			Toast.makeText(getApplicationContext(),
					"Request failed: " + t.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.display_personal_message, menu);
		// Returning true shows the inflated menu.
		return true;
	}

}
