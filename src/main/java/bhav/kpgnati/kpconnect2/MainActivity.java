/*
 * Login screen. It pre-fills the username and password from the first stored Contact. On submit it
 * can replace that stored pair, then sends both values as query parameters of a blocking POST,
 * each passed through MCrypt.encrypt and hex-encoded. A reply of the form success,kpid,umid is
 * saved to the PREFS_NAME preferences and opens UserHome; any other reply shows its second comma
 * field. The class also holds the static helpers convertStreamToString and submit, and the chat
 * adapter and the registration form call convertStreamToString to read replies.
 */
package bhav.kpgnati.kpconnect2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class MainActivity extends Activity {
	CheckBox chrememberme;
	DatabaseHandler db;
	View at = null;
    Animation animZoomOut;
	Button btnsubmit = null;
	Button btnabt = null;
	Button btnforgotpass=null;
	EditText et1 = null;
	EditText et2 = null;
	Button btnreg = null;
	View formview;
	/**
	 * MessageInbox reads kpid from a preferences file of the same name, so the two constants must
	 * stay equal.
	 */
	public static final String PREFS_NAME = "MyKPPrefsFile";
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// allow the network requests below to run on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		btnsubmit = (Button) findViewById(R.id.loginsubmitbutton);
		btnabt = (Button) findViewById(R.id.loginformaboutus);
		btnforgotpass = (Button) findViewById(R.id.btnforgotpass);
		btnreg = (Button) findViewById(R.id.loginformnewuser);
		btnreg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				Intent i = new Intent(getApplicationContext(), Registration.class);
		          // With CLEAR_TOP, an instance of the target already on the back stack is brought
		          // forward and the activities above it are closed.
		          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          startActivity(i);
			}
		});
		btnforgotpass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				Intent i = new Intent(getApplicationContext(), ForgotPassword.class);
		          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          startActivity(i);
			}
		});
		et1 = (EditText) findViewById(R.id.letuser);
		et2 = (EditText) findViewById(R.id.letpass);
		adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
	 
	    LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
	    layout.addView(adView);
	    
	   
            // For testing on the emulator.
	        AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	            .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
	            .build();
	  

	    adView.loadAd(adRequest);

		chrememberme = (CheckBox) findViewById(R.id.chkboxrememberme);
		 db = new DatabaseHandler(this);
		 
		 
		 
		// fill in the first remembered login, if any
		 List<Contact> contacts = db.getAllContacts();       
	        
	        Iterator<Contact> iterator = contacts.iterator();
	        // Only the first contact is read; because remember me deletes every row before adding
	        // one, the table normally holds at most one.
	        if (iterator.hasNext()) {
	        	Contact cn = iterator.next();
	        	et1.setText(cn.getp1());
	        	et2.setText(cn.getp2());
	        }	
		
		btnabt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				Intent i = new Intent(getApplicationContext(), AboutUs.class);
		          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          startActivity(i);
			}
		});
		
		// ---add a click listener to the button---
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				// Both fields need at least five characters; shorter input only shows a toast, and
				// nothing is stored or sent.
				if (et1.getText().length()<5 || et2.getText().length()<5){
					Toast.makeText(getApplicationContext(), "All Fields are Mandatory, Fill it and Try Again", Toast.LENGTH_LONG).show();
				}
				else {
			
		
		// The pair is saved before the server checks it, so a rejected login is still remembered.
		// A fresh DatabaseHandler on the application context replaces the field set in onCreate.
		if(chrememberme.isChecked())
		{ 
			db = new DatabaseHandler(getApplicationContext());
	        for (Contact cn : db.getAllContacts()) {
	        	db.deleteContact(cn);
	        }
	        
			try {
				db.addContact(new Contact(et1.getText().toString(), et2.getText().toString()));
				
			} catch (Exception t) {
				// A failed save is only logged, and the login request still goes out.
				t.printStackTrace();

			}
		}
		
		 
				try {
					
					JSONObject json = new JSONObject();
			       
			          HttpParams httpParams = new BasicHttpParams();
			          int some_reasonable_timeout = (500000);
			          HttpConnectionParams.setConnectionTimeout(httpParams,
			          some_reasonable_timeout);
			          HttpConnectionParams.setSoTimeout(httpParams, some_reasonable_timeout);
			          HttpClient client = new DefaultHttpClient(httpParams);
			          
			          MCrypt mcrypt= new MCrypt();
			         
			          
			          // The credentials travel only in the query string as p1 and p2; the body and
			          // the json header carry just an empty JSON object.
			          String URL = "http://server.example/android/kpconnect/kpl.php?p1="+MCrypt.bytesToHex( mcrypt.encrypt(et1.getText().toString()) )+"&p2="+MCrypt.bytesToHex( mcrypt.encrypt(et2.getText().toString()) );
			              
			          // http post
			         
			              HttpPost request = new HttpPost(URL);
			              request.setEntity(new ByteArrayEntity(
			             json.toString().getBytes("UTF8")));
			              request.setHeader("json", json.toString());
			              HttpResponse response = client.execute(request);
				            HttpEntity entity = response.getEntity();
				            if (entity != null) {
				                    InputStream instream = entity.getContent();
				                    String result = convertStreamToString(instream);
				                    // The reply is comma-separated. On success parts[1] is kpid
				                    // and parts[2] is umid; otherwise parts[1] is the message
				                    // shown. If the reply has too few commas, the index throws and
				                    // the Throwable catch shows Request failed. Because the text
				                    // ends with a newline, umid is stored with that newline.
				                    String[] parts = result.split(",");
				                    if(parts[0].equals("success"))
				                    {
				                    	et1.setText("");
				        				et2.setText("");
				        				
				        				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				        			    SharedPreferences.Editor editor = settings.edit();
				        			    editor.putString("kpid",parts[1]);
				        			    editor.putString("umid",parts[2]);
				        			    // commit writes synchronously, so both ids are stored
				        			    // before UserHome starts.
				        			    editor.commit();
				        			    
				        			    
				        			    Intent i = new Intent(getApplicationContext(), UserHome.class);
								          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								          startActivity(i);
								          // finish removes the login screen, so pressing back in
								          // UserHome does not return here.
								          finish();
				        			    
				                    }
				                    else
				                    {
				        				Toast.makeText(getApplicationContext(), parts[1], Toast.LENGTH_LONG).show();
				        				
				                    }
				            }
	} catch (UnknownHostException e) {
		Toast.makeText(getApplicationContext(), "Internet Not Available, Switch On Packet Data/Wifi and Restart Apps !", Toast.LENGTH_LONG).show();
} catch (Throwable t) {
		Toast.makeText(getApplicationContext(), "Request failed: " + t.toString(),
				Toast.LENGTH_LONG).show();

	}
				}
	
			}
		});

	}
	private AdView adView;

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Reads line by line with the default charset and appends a newline after every line, the last
	 * included, so a\r\nb becomes a\nb\n. A read error is only logged and the text read so far is
	 * returned; the finally block always closes the stream.
	 */
	public static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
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

	// sends a form's values to a server page, each encrypted as p1, p2, ...; toasts the server's answer and closes the form on success
	static void submit(Activity form, String page, String... values) {
		try {
			MCrypt mcrypt = new MCrypt();
			// The parameters are numbered from p1 in argument order, and a trailing & is left
			// after the last one: two values give p1=hex&p2=hex&.
			String URL = "http://server.example/android/kpconnect/" + page + "?";
			for (int i = 0; i < values.length; i++) {
				URL += "p" + (i + 1) + "=" + MCrypt.bytesToHex(mcrypt.encrypt(values[i])) + "&";
			}
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 500000);
			HttpConnectionParams.setSoTimeout(httpParams, 500000);
			HttpClient client = new DefaultHttpClient(httpParams);
			// Unlike the login path, the request has no body. A null entity or a reply without a
			// comma throws, so the Throwable catch shows Request failed.
			String[] parts = convertStreamToString(client.execute(new HttpPost(URL)).getEntity().getContent()).split(",");
			// parts[1] is shown whether the call succeeded or not, so the server must send a
			// message in both cases.
			Toast.makeText(form.getApplicationContext(), parts[1], Toast.LENGTH_LONG).show();
			if (parts[0].equals("success")) {
				form.finish();
			}
		} catch (UnknownHostException e) {
			Toast.makeText(form.getApplicationContext(), "Internet Not Available, Switch On Packet Data/Wifi and Restart Apps !", Toast.LENGTH_LONG).show();
		} catch (Throwable t) {
			Toast.makeText(form.getApplicationContext(), "Request failed: " + t.toString(), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		  animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(),
	                R.anim.zoom_out);
		formview = findViewById(R.id.mainform);
		// super.onBackPressed runs straight after the animation starts, without waiting for it to
		// finish.
		formview.startAnimation(animZoomOut);
		
	    
	   super.onBackPressed();
	  
	}

}
