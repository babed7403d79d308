/*
 * Home screen for a member. Two buttons open the message inbox and the chat box. The search button
 * builds a LazyAdapter2 over the URI-encoded search term and shows it in the list. Tapping a row
 * opens the profile screen with the KPID read from LazyAdapter2.fields for that row.
 */
package bhav.kpgnati.kpconnect2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

public class UserHome extends Activity {
	LazyAdapter2 adapter;
	ListView list = null;
	EditText et1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home);
		et1 = (EditText) findViewById(R.id.userhomesearchterm);
		list = (ListView) findViewById(R.id.userhomesearchlist);
		findViewById(R.id.userhomeinbox).setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				startActivity(new Intent(getApplicationContext(), MessageInbox.class));
			}
		});
		findViewById(R.id.userhomechatbox).setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				startActivity(new Intent(getApplicationContext(), ChatBox.class));
			}
		});
		findViewById(R.id.userhomesearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				// A new adapter replaces the old one on every search; Uri.encode turns spaces and
				// reserved characters into percent escapes, so "ravi shah" becomes "ravi%20shah".
				adapter = new LazyAdapter2(UserHome.this, null, Uri.encode(et1.getText().toString()));
				list.setAdapter(adapter);
			}
		});
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// the reply pairs each name with the KPID before it
				Intent i = new Intent(getApplicationContext(), DisplayProfileAfterSearch.class);
				// fields is static and holds the latest reply: row 1 reads fields[2], the KPID of
				// the second pair.
				i.putExtra("Bid", LazyAdapter2.fields[2 * position]);
				startActivity(i);
			}
		});
	}
}
