/*
 * List adapter for a member's message inbox. The constructor does a blocking POST with the member
 * id kpid as p1, splits the reply on commas, keeps the odd-indexed fields as row texts in the
 * static names array and notifies the list. getView shows names[position] in R.layout.item on
 * alternating grey backgrounds. Its static arrays are separate from LazyAdapter2's but shared by
 * every LazyAdapter3 instance.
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

public class LazyAdapter3 extends BaseAdapter {

	private Activity activity;

	/**
	 * Static, so each new adapter replaces the inflater that earlier instances use.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * Not reset at the start of the constructor, so after a failed request the previous reply's
	 * rows remain.
	 */
	public static String[] names = null;
	public static String[] fields = null;
	private String[] data = null;
	String result = "";

	public LazyAdapter3(Activity a, String[] d, String kpid) {
		activity = a;
		data = d;
		inflater = (android.view.LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		try {
			JSONObject json = new JSONObject();
			HttpParams httpParams = new BasicHttpParams();
			int someTimeOutInMilliseconds = 500000;

			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			HttpConnectionParams.setConnectionTimeout(httpParams, someTimeOutInMilliseconds);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParams, someTimeOutInMilliseconds);
			HttpClient client = new DefaultHttpClient(httpParams);

			// kpid is appended as given; a null id becomes the text "null".
			String url = "http://app-server.example/android/kpconnect/kpmessageinbox.php?p1="
					+ kpid;
			HttpPost request = new HttpPost(url);

			request.setEntity(new ByteArrayEntity(json.toString()
					.getBytes("UTF8")));
			request.setHeader("json", json.toString());

			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
			    result = MainActivity.convertStreamToString(instream);
				// keep every second field of the comma separated reply
				fields = result.split(",");
				String myvalues = "";
				// Keeps indices 1, 3, 5 and so on: "success,X,Y,Z,W" gives "X,Z,", which splits
				// into ["X", "Z"].
				for (int j = 1; j < fields.length; j += 2) {
					myvalues += fields[j] + ",";
				}
				names = myvalues.split(",");
				onPostExecute();
			}
		}  catch (UnknownHostException e) {
			Toast.makeText(a,
					"Internet Not Available, Switch On Packet Data/Wifi and Restart Apps !",
					Toast.LENGTH_LONG).show();

		} catch (Throwable t) {
			// Every other failure shows the same fixed text, without details.
			Toast.makeText(a, "Request failed: ",
					Toast.LENGTH_LONG).show();

		}
	}
	/**
	 * Runs inside the constructor, not in the background; its argument is ignored and it only
	 * tells the list to refresh.
	 */
	protected void onPostExecute(Void... unused)  {
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// 0 until a reply has filled names.
		return names == null ? 0 : names.length;
	}
	@Override
	public Object getItem(int position) {
		// The position serves as both the item and its id.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row view is reused and only inflated when none is given.
		if (convertView == null)
			vi = inflater.inflate(R.layout.item, null);
		TextView text;
		// Even rows get grey 214 and odd rows grey 226.
		if (position % 2==0){
			vi.setBackgroundColor(Color.rgb(214, 214, 214));
		} 
		else
	    vi.setBackgroundColor(Color.rgb(226, 226, 226));
		text = (TextView) vi.findViewById(R.id.text);
		// Row text comes straight from the shared static names array.
		text.setText(names[position]);
		text.setTextColor(Color.BLACK);
		return vi;
	}
}
