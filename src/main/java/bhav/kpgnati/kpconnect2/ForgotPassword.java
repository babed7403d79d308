package bhav.kpgnati.kpconnect2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.UnknownHostException;

public class ForgotPassword extends Activity {
	Button btnsubmit = null;
	EditText et1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		et1 = (EditText) findViewById(R.id.forgotpassusername);
		btnsubmit = (Button) findViewById(R.id.forgotpasssubmit);
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View at) {
				try {
					MCrypt mcrypt = new MCrypt();
					String[] parts = MainActivity.postToServer("http://server.example/android/kpconnect/kpforgotpass.php?p1="
							+ MCrypt.bytesToHex(mcrypt.encrypt(et1.getText().toString())));
					Toast.makeText(getApplicationContext(), parts[1], Toast.LENGTH_LONG).show();
					if (parts[0].equals("success")) {
						finish();
					}
				} catch (UnknownHostException e) {
					Toast.makeText(getApplicationContext(), "Internet Not Available, Switch On Packet Data/Wifi and Restart Apps !", Toast.LENGTH_LONG).show();
				} catch (Throwable t) {
					Toast.makeText(getApplicationContext(), "Request failed: " + t.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
