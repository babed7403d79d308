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
    
   
    public static String[] testValues = null;
    public static String[] testsender = null;
    public static String[] testtime = null;
    public static String[] testValuesindex = null;
    static int color_count =1;

    public LazyAdapterchatbox(Activity a, String[] d, String sbycatid) {
        activity = a;

        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());

        try {
			JSONObject json = new JSONObject();
		       
	          HttpParams httpParams = new BasicHttpParams();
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
	              request.setHeader("json", json.toString());
	              HttpResponse response = client.execute(request);
		            HttpEntity entity = response.getEntity();
		            if (entity != null) {
		                    InputStream instream = entity.getContent();
		                    result=MainActivity.convertStreamToString(instream);
		                    // the response is a flat list of sender, time, message triples
		                    testValuesindex = result.split(",");
		                    String myvalues="";
		                    String mysender="";
		                    String mytime="";
		                    for(int j=0;j+2<testValuesindex.length;j=j+3)
		                    {
		                    	mysender=mysender+testValuesindex[j]+",";
		                    	mytime=mytime+testValuesindex[j+1]+",";
		                    	myvalues=myvalues+testValuesindex[j+2]+",";
		                    }
		                    testsender=mysender.split(",");
		                    testtime=mytime.split(",");
		                    testValues=myvalues.split(",");
		                    onPostExecute();
		            }
} catch (UnknownHostException e) {
	Toast.makeText(a, "Internet Not Available, Switch On Packet Data/Wifi and Restart Apps !", Toast.LENGTH_LONG).show();
} catch (Throwable t) {
	Toast.makeText(a, "Request failed: ",Toast.LENGTH_LONG).show();

}
        
       
        
       
    }
    protected void onPostExecute(Void... unused) {
		notifyDataSetChanged();
	}

    public int getCount() {
        if (testValues == null)
            return 0;
        return testValues.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.item, null);
               
        color_count++;
		 if(color_count%2==0)
			 {
			 vi.setBackgroundColor(Color.TRANSPARENT);
			 }
			 else
			 {
			 vi.setBackgroundColor(Color.TRANSPARENT);
			 }
		 TextView text2 = (TextView)vi.findViewById(R.id.sender);
		 text2.setText(testsender[position]);
		 TextView text3 = (TextView)vi.findViewById(R.id.time);
		 text3.setText(" - "+testtime[position]);
		 TextView text = (TextView)vi.findViewById(R.id.text); 
		 text.setText(testValues[position]);
		 text.setTextColor(Color.BLACK);
		
		 return vi;
    }
}
