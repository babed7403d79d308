/*
 * Fetches a chat transcript from the server once, inside the constructor, and serves it as list
 * rows. The reply body is split on commas and regrouped as sender, time, message triples into
 * three static parallel arrays, which getCount and getView then read by position. The POST is sent
 * synchronously, so construction waits for the reply or the timeout. A failure only shows a toast
 * and leaves the arrays as they were. Because the arrays are static, every instance shares the
 * transcript loaded last.
 */
package bhav.kpgnati.kpconnect2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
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

public class LazyAdapterchatbox extends BaseAdapter {

    private Activity activity;
    private String[] data=null;
    String result="";

 
 
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
   
    public static String[] messages = null;
    public static String[] senders = null;
    public static String[] times = null;
    public static String[] fields = null;
    /**
     * Static and never reset, so it keeps counting across instances; getView adds one for every
     * row it binds.
     */
    static int color_count =1;

    public LazyAdapterchatbox(Activity a, String[] d, String sbycatid) {
        activity = a;

        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());

        try {
			JSONObject json = new JSONObject();
		       
	          HttpParams httpParams = new BasicHttpParams();
	          // Milliseconds, used for both the connect timeout and the read timeout: 500000 ms is
	          // a little over eight minutes.
	          int some_reasonable_timeout = (500000);
	          HttpConnectionParams.setConnectionTimeout(httpParams,
	          some_reasonable_timeout);
	          HttpConnectionParams.setSoTimeout(httpParams, some_reasonable_timeout);
	          HttpClient client = new DefaultHttpClient(httpParams);
	          
	          String URL = "http://server.example/android/kpconnect/chatboxget.php";
	              
	          // http post
	         
	              HttpPost request = new HttpPost(URL);
	              request.setEntity(new ByteArrayEntity(
	             json.toString().getBytes("UTF8")));
	              // The request carries only an empty JSON object, once as the UTF-8 body and once
	              // as a header named json.
	              request.setHeader("json", json.toString());
	              HttpResponse response = client.execute(request);
		            HttpEntity entity = response.getEntity();
		            if (entity != null) {
		                    InputStream instream = entity.getContent();
		                    // convertStreamToString ends every line with a newline, so the last
		                    // field of the reply keeps a trailing newline.
		                    result=MainActivity.convertStreamToString(instream);
		                    // the response is a flat list of sender, time, message triples
		                    fields = result.split(",");
		                    String myvalues="";
		                    String mysender="";
		                    String mytime="";
		                    // The j+2 bound drops an incomplete last triple: with 7 fields, j
		                    // takes only 0 and 3, and field 6 is ignored.
		                    for(int j=0;j+2<fields.length;j=j+3)
		                    {
		                    	mysender=mysender+fields[j]+",";
		                    	mytime=mytime+fields[j+1]+",";
		                    	myvalues=myvalues+fields[j+2]+",";
		                    }
		                    // String.split drops trailing empty strings, so an empty last message
		                    // leaves messages one entry shorter than senders and times.
		                    senders=mysender.split(",");
		                    times=mytime.split(",");
		                    messages=myvalues.split(",");
		                    // Called directly, not by a task; it only tells the attached list to
		                    // rebind.
		                    onPostExecute();
		            }
} catch (UnknownHostException e) {
	Toast.makeText(a, "Internet Not Available, Switch On Packet Data/Wifi and Restart Apps !", Toast.LENGTH_LONG).show();
} catch (Throwable t) {
	// Timeouts, malformed replies and any other error end here, and getCount keeps reporting the
	// arrays from the previous load.
	Toast.makeText(a, "Request failed: ",Toast.LENGTH_LONG).show();

}
        
       
        
       
    }
    protected void onPostExecute(Void... unused) {
		notifyDataSetChanged();
	}

    public int getCount() {
        // messages stays null until the first reply is parsed, so the list is empty until then;
        // senders and times must be at least as long as messages.
        if (messages == null)
            return 0;
        return messages.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        // A recycled row is reused as it is; otherwise R.layout.item is inflated without a parent.
        if(convertView==null)
            vi = inflater.inflate(R.layout.item, null);
               
        // Both branches of the parity check set the same transparent background, so every row
        // looks the same.
        color_count++;
		 if(color_count%2==0)
			 {
			 vi.setBackgroundColor(Color.TRANSPARENT);
			 }
			 else
			 {
			 vi.setBackgroundColor(Color.TRANSPARENT);
			 }
		 TextView sendertext = (TextView)vi.findViewById(R.id.sender);
		 sendertext.setText(senders[position]);
		 TextView timetext = (TextView)vi.findViewById(R.id.time);
		 timetext.setText(" - "+times[position]);
		 TextView text = (TextView)vi.findViewById(R.id.text); 
		 text.setText(messages[position]);
		 text.setTextColor(Color.BLACK);
		
		 return vi;
    }
}
