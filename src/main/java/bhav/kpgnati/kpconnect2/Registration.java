/*
 * Registration form. On a tap it checks the username, password and email lengths and reads the
 * label of the checked gender button. It then sends seven values as p1 to p7 of a blocking POST,
 * each passed through MCrypt.encrypt and hex-encoded. If the first comma field of the reply is
 * success, it shows a fixed toast and closes the form; otherwise it shows the second field.
 * Network errors and malformed replies end in a toast and leave the form open.
 */
package bhav.kpgnati.kpconnect2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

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

public class Registration extends Activity {
	Button btnregister = null;
	EditText et1 = null;
	EditText et2 = null;
	EditText et3 = null;
	EditText fn = null;
	EditText ln = null;
	EditText ct = null;
	RadioGroup rg1 = null;
	RadioButton rb1 = null;
	String gender = null;
	View formview;
    Animation animZoomOut;
	private AdView adView;

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		// allow the network requests below to run on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Keeps the soft keyboard hidden when the form opens, even if a text field takes focus.
		getWindow().setSoftInputMode(
		          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		btnregister = (Button) findViewById(R.id.registrationregisterbutton);
		et1 = (EditText) findViewById(R.id.registrationformusername);
		et2 = (EditText) findViewById(R.id.registrationforpassword);
		et3 = (EditText) findViewById(R.id.registrationformemail);
		rg1 = (RadioGroup) findViewById(R.id.registrationformgender);
		fn = (EditText) findViewById(R.id.registrationformfirstname);
		ln = (EditText) findViewById(R.id.registrationformlastname);
		ct = (EditText) findViewById(R.id.registrationformcity);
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
		    
		btnregister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				// Only the first three fields are checked, each for at least five characters;
				// first name, last name and city may be empty and are still sent.
				if (et1.getText().length()<5 || et2.getText().length()<5 || et3.getText().length()<5){
					Toast.makeText(getApplicationContext(), "All Fields are Mandatory, Fill it and Try Again", Toast.LENGTH_LONG).show();
				}
				else {

					// get selected radio button from radioGroup
					int selectedId = rg1.getCheckedRadioButtonId();
					// find the radiobutton by returned id
					View radioButton = rg1.findViewById(selectedId);
					// A checked button is required. With none, the id is -1, findViewById returns
					// null, indexOfChild gives -1 and getChildAt(-1) returns null. rb1.getText
					// then throws a NullPointerException outside the try below, so no toast
					// handles it.
					int idx = rg1.indexOfChild(radioButton);
					
					 
					rb1 = (RadioButton) rg1.getChildAt(idx);
					gender = rb1.getText().toString();
					try {

						JSONObject json = new JSONObject();

						HttpParams httpParams = new BasicHttpParams();
						int some_reasonable_timeout = (500000);
						HttpConnectionParams.setConnectionTimeout(httpParams,
								some_reasonable_timeout);
						HttpConnectionParams.setSoTimeout(httpParams,
								some_reasonable_timeout);
						HttpClient client = new DefaultHttpClient(httpParams);

						MCrypt mcrypt= new MCrypt();
				         
						// The numbers follow this order: p1 username, p2 password, p3 email, p4
						// gender label, p5 first name, p6 last name, p7 city.
						String URL = "http://server.example/android/kpconnect/kpr.php?p1="+MCrypt.bytesToHex( mcrypt.encrypt(et1.getText().toString()) )+"&p2="+MCrypt.bytesToHex( mcrypt.encrypt(et2.getText().toString()) )+"&p3="+MCrypt.bytesToHex( mcrypt.encrypt(et3.getText().toString()) )+"&p4="+MCrypt.bytesToHex( mcrypt.encrypt(gender) )+"&p5="+MCrypt.bytesToHex( mcrypt.encrypt(fn.getText().toString()) )+"&p6="+MCrypt.bytesToHex( mcrypt.encrypt(ln.getText().toString()) )+"&p7="+MCrypt.bytesToHex( mcrypt.encrypt(ct.getText().toString()) );

						// http post

						HttpPost request = new HttpPost(URL);
						// As in the login request, the body and the json header carry only an
						// empty JSON object.
						request.setEntity(new ByteArrayEntity(json.toString()

						.getBytes("UTF8")));
						request.setHeader("json", json.toString());
						HttpResponse response = client.execute(request);
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							InputStream instream = entity.getContent();
							String result = MainActivity
									.convertStreamToString(instream);

							// Parsed like the login reply. If the reply has no comma, parts[1]
							// throws and the Throwable catch below shows Request failed.
							String[] parts = result.split(",");
							if (parts[0].equals("success")) {

								Toast.makeText(getApplicationContext(),
										"Registration Succesful, Login and Update Your Profile", Toast.LENGTH_LONG).show();
								// finish closes the form and returns to the activity below it on
								// the back stack.
								finish();

							} else {
								Toast.makeText(getApplicationContext(), parts[1],
										Toast.LENGTH_LONG).show();
							}

						}
					}
					
					catch (UnknownHostException e) {
						Toast.makeText(getApplicationContext(), "Internet Not Available, Switch On Packet Data/Wifi and Restart Apps !", Toast.LENGTH_LONG).show();
					}
					catch (Throwable t) {
						Toast.makeText(getApplicationContext(),
								"Request failed: " + t.toString(),
								Toast.LENGTH_LONG).show();

					}
			
				

				}

			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registration, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoom_out);
	formview = findViewById(R.id.registrationform);
	formview.startAnimation(animZoomOut);
    
   // super.onBackPressed runs as soon as the zoom-out starts, without waiting for it to finish.
   super.onBackPressed();
  
}
}
