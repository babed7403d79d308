/*
 * Screen for a forgotten password: on submit it hands the typed username and the page
 * kpforgotpass.php to MainActivity.submit, which does all further work.
 */
package bhav.kpgnati.kpconnect2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
				// The text is read when the button is clicked, so an empty field is passed on as
				// it is.
				MainActivity.submit(ForgotPassword.this, "kpforgotpass.php", et1.getText().toString());
			}
		});
	}
}
