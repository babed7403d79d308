/*
 * Compose screen for a personal message. The receiver and sender ids come from the launching
 * intent's extras. On send, they go to MainActivity.submit for the page kpsendmsg.php, together
 * with the typed title and text.
 */
package bhav.kpgnati.kpconnect2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SendPersonalMessage extends Activity {
	String receiver = null;
	String sender = null;
	Button btnsend = null;
	EditText et1 = null;
	EditText et2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_personal_message);
		Bundle extras = getIntent().getExtras();
		// Without extras both ids stay null and are passed on as null.
		if (extras != null) {
			receiver = extras.getString("receiver");
			sender = extras.getString("sender");
		}
		et1 = (EditText) findViewById(R.id.sendpmsgtitle);
		et2 = (EditText) findViewById(R.id.sendpmsgtext);
		btnsend = (Button) findViewById(R.id.sendpmsgsubmit);
		btnsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				MainActivity.submit(SendPersonalMessage.this, "kpsendmsg.php", sender, receiver,
						et1.getText().toString(), et2.getText().toString());
			}
		});
	}
}
