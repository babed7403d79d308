/*
 * Shared helpers for screen tests. Each test gets a new KpServer on the loopback address, which is
 * stopped afterwards, so no member or message outlives a test. The static helpers drive screens as
 * a user would: open builds and resumes a screen, and type and click act on views by id. register,
 * login and home chain these helpers through the registration, login and home screens.
 */
package bhav.kpgnati.kpconnect2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
		// Port 80 must be free and bindable here, or setup throws and every test in the subclass
		// fails.
		server = new KpServer(80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume, so listeners set in onCreate are ready before any
		// click; a null intent is allowed.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted back to the main thread, so toasts
		// and started screens are there for the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void register(String user, String first, String last, String city) {
		Registration r = open(Registration.class, null);
		type(r, R.id.registrationformusername, user);
		// Every member gets this same password, which home() relies on, and an email built from
		// the username.
		type(r, R.id.registrationforpassword, "secret1");
		type(r, R.id.registrationformemail, user + "@mail.example");
		type(r, R.id.registrationformfirstname, first);
		type(r, R.id.registrationformlastname, last);
		type(r, R.id.registrationformcity, city);
		click(r, R.id.registrationregisterbutton);
	}

	static UserHome home(String user) {
		// If the login fails, login gives null and the home screen is opened with a null intent.
		return open(UserHome.class, login(user, "secret1"));
	}

	// taps a list's row and opens the screen that it starts
	static <T extends Activity> T tap(Activity a, int list, int row, Class<T> screen) {
		((ListView) a.findViewById(list)).performItemClick(null, row, row);
		// getNextStartedActivity consumes the intent, so a second call sees the screen started
		// after it.
		return open(screen, shadowOf(a).getNextStartedActivity());
	}

	// the texts that a list's rows show, the empty ones left out
	static List<String> rows(Activity a, int list) {
		ListView view = (ListView) a.findViewById(list);
		List<String> rows = new ArrayList<>();
		for (int row = 0; row < view.getCount(); row++) {
			// Each row view is built fresh from the adapter rather than read from the screen, so
			// rows count even when the list is not laid out.
			View item = view.getAdapter().getView(row, null, view);
			String text = "";
			for (int id : new int[] { R.id.sender, R.id.time, R.id.text }) {
				text += ((TextView) item.findViewById(id)).getText();
			}
			// A row whose sender, time and text views are all empty adds nothing.
			if (!text.isEmpty()) {
				rows.add(text);
			}
		}
		return rows;
	}

	static String html(Activity a) {
		// Reads the HTML last passed to loadDataWithBaseURL; a page loaded any other way would not
		// show here.
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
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
