/*
 * Inbox screen. It reads the kpid saved at login from the shared preferences and passes it to a
 * LazyAdapter3 set on the list. A tap takes the row's entry from LazyAdapter3.names, finds that
 * name in LazyAdapter3.fields, and opens DisplayPersonalMessage. The name goes as BName and the
 * fields entry just before it goes as Bid. A banner ad is added to the layout on start.
 */
package bhav.kpgnati.kpconnect2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MessageInbox extends Activity {
	ListView list=null;
	LazyAdapter3 adapter;
	Animation animZoomOut;
	public static final String PREFS_NAME = "MyKPPrefsFile";
	String key ;
	View formview;
	private AdView adView;

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_inbox);
		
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

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	     // If no login has been saved, an empty string is passed.
	     key = settings.getString("kpid", ""); 
		getmessage(key);
	}
	void getmessage(String key)
	{
		
		list = (ListView) findViewById(R.id.sbycat_catlistview2);
		

		// Each call to getmessage builds a new adapter and a new click listener, replacing the old
		// ones.
		adapter=new LazyAdapter3(this, null, key);
        list.setAdapter(adapter);
        
        
        list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				int i;
				String clickedname=LazyAdapter3.names[(int) id];
				// locate the clicked name; the entry before it is its id
				for(i=0;i<LazyAdapter3.fields.length;i++)
				{
					// The first match wins. If the name is missing, i ends at fields.length and
					// fields[i] below throws ArrayIndexOutOfBoundsException; a match at index 0
					// throws the same way through i-1.
					if(LazyAdapter3.fields[i].equals(clickedname))
						break;
				}
				
				 Intent myIntent = new Intent(getApplicationContext(), DisplayPersonalMessage.class);

	     		  myIntent.putExtra("Bid", LazyAdapter3.fields[i-1]);
	     		myIntent.putExtra("BName", LazyAdapter3.fields[i]);
	     		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     		startActivity(myIntent);

				
			}
		});
      
        
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message_inbox, menu);
		return true;
	}
	@Override
	public void onBackPressed() {
		  animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(),
	                R.anim.zoom_out);
		formview = findViewById(R.id.msginboxform);
		formview.startAnimation(animZoomOut);
	    
	   super.onBackPressed();
	  
	}

}
