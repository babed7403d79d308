package bhav.kpgnati.kpconnect2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.KpServer;

// Runs the app's screens in Robolectric against the server replacement, started afresh on this machine for each test.
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	private KpServer server;

	@Before
	public void startServer() throws Exception {
		server = KpServer.start(80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void register(String user, String first, String last, String city) {
		Registration r = open(Registration.class, null);
		type(r, R.id.registrationformusername, user);
		type(r, R.id.registrationforpassword, "secret1");
		type(r, R.id.registrationformemail, user + "@mail.example");
		type(r, R.id.registrationformfirstname, first);
		type(r, R.id.registrationformlastname, last);
		type(r, R.id.registrationformcity, city);
		click(r, R.id.registrationregisterbutton);
	}

	// logs in on the login screen; answers the screen it opens, or null
	static Intent login(String user, String pass) {
		MainActivity m = open(MainActivity.class, null);
		type(m, R.id.letuser, user);
		type(m, R.id.letpass, pass);
		click(m, R.id.loginsubmitbutton);
		return shadowOf(m).getNextStartedActivity();
	}
}
