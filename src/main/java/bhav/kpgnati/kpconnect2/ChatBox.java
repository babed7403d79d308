/*
 * Fetches and shows a chat list and sends the typed message to the server. onCreate hides the soft
 * keyboard, fills the list once through load_chat_box and wires the send button. The button
 * handler reads the stored "umid" from the shared preferences file, runs it and the message text
 * through MCrypt encryption and hex encoding, and posts both in the query string. A reply whose
 * first comma-separated field is "success" clears the input and rebuilds the list; any other reply
 * shows its second field as a toast.
 */
package bhav.kpgnati.kpconnect2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.UnknownHostException;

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

public class ChatBox extends Activity {
	LazyAdapterchatbox adapter;
	ListView list = null;
	private EditText et1;
	Button sendmsg;
	/**
	 * Name of the private preferences file that holds "umid"; DisplayProfileAfterSearch declares
	 * the same name, so both read the same stored value.
	 */
	public static final String PREFS_NAME = "MyKPPrefsFile";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_box);
		 et1=(EditText) findViewById(R.id.chatboxmsg);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The list is filled once here and rebuilt after every successful send.
		load_chat_box();
		sendmsg = (Button) findViewById(R.id.chatboxsendmsg);
		sendmsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					JSONObject json = new JSONObject();
					HttpParams httpParams = new BasicHttpParams();
					// 500000 ms, that is 500 seconds, used for both the connection and the read
					// timeout.
					int someTimeOutInMilliseconds = 500000;

					// Set the timeout in milliseconds until a connection is
					// established.
					// The default value is zero, that means the timeout is not
					// used.
					HttpConnectionParams.setConnectionTimeout(httpParams,
							someTimeOutInMilliseconds);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for data.
					HttpConnectionParams.setSoTimeout(httpParams,
							someTimeOutInMilliseconds);
					HttpClient client = new DefaultHttpClient(httpParams);
					
					MCrypt mcrypt = new MCrypt();
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					// When no "umid" was stored, the empty default string is what gets encrypted
					// and sent.
					String umid = settings.getString("umid", "");
				
					// p1 carries the user id and p2 the message text, each passed through
					// mcrypt.encrypt and then MCrypt.bytesToHex.
					String url = "http://app-server.example/android/kpconnect/chatboxsend.php?p1="
							+ MCrypt.bytesToHex(mcrypt.encrypt(umid))
							+"&p2="
							+ MCrypt.bytesToHex(mcrypt.encrypt(et1.getText().toString()));
					HttpPost request = new HttpPost(url);

					// The body and the "json" header both hold an empty JSON object, so the data
					// travels only in the URL.
					request.setEntity(new ByteArrayEntity(json.toString()
							.getBytes("UTF8")));
					request.setHeader("json", json.toString());

					HttpResponse response = client.execute(request);
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream instream = entity.getContent();
						// The reply is read as text and split on commas: field 0 is the status,
						// field 1 the error message shown on failure.
						String[] parts = MainActivity.convertStreamToString(instream).split(",");
						if (parts[0].equals("success")) {
							// The input is cleared before the reload so the sent text is not left
							// in the box.
							et1.setText("");
							load_chat_box();
						} else {
							Toast.makeText(getApplicationContext(),
									parts[1], Toast.LENGTH_LONG)
									.show();
						}
					}
				} catch (UnknownHostException e) {
					// Raised when the host name cannot be resolved, which is reported to the user
					// as missing connectivity.
					Toast.makeText(
							getApplicationContext(),
							"Internet Not Available, Switch On Packet Data/Wifi and Restart Apps !",
							Toast.LENGTH_LONG).show();

				} catch (Throwable t) {
					// Every other failure, including runtime errors, ends as a toast with its
					// description instead of propagating.
					Toast.makeText(getApplicationContext(),
							"Request failed: " + t.toString(),
							Toast.LENGTH_LONG).show();

				}

			}
		});

	}
	
	/**
	 * Each call builds a new LazyAdapterchatbox with null data and an empty term and attaches it,
	 * replacing any previous adapter.
	 */
	void load_chat_box(){
		list = (ListView) findViewById(R.id.sbycat_catlistview2);
		adapter = new LazyAdapterchatbox(
				ChatBox.this, null, "");
		list.setAdapter(adapter);
	}
	/**
	 * Returns true without inflating anything, so the options menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Every selection is reported as handled and nothing else happens.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
		
}
