/*
 * Shows the static about-us layout; it has no behaviour beyond inflating that screen.
 */
package bhav.kpgnati.kpconnect2;

import android.app.Activity;
import android.os.Bundle;

public class AboutUs extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}
