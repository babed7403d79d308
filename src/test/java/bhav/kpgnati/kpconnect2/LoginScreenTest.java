/*
 * Tests of the login screen and its side screens, each run against a freshly started server. They
 * cover logging in after registering and the refusals for a bad password, a short field and a
 * taken username. They also cover remember-me refilling the form, the forgot-password and about-us
 * screens, and that the main screens build their menu, ad banner and back behaviour. Members are
 * made through the registration screen with the one password that register() always uses.
 */
package bhav.kpgnati.kpconnect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends ServerTest {

	@Test
	public void registeredMemberLogsInAndKeepsIds() {
		register("asha01", "Asha", "Patel", "Surat");
		// The expected text must match the app's toast character for character, and proves
		// registration went through before the login is tried.
		assertEquals("Registration Succesful, Login and Update Your Profile", ShadowToast.getTextOfLatestToast());
		Intent next = login("asha01", "secret1");
		assertEquals(UserHome.class.getName(), next.getComponent().getClassName());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
		// The first member registered gets KPID KP1001 and umid 1, and login must keep both in the
		// shared preferences.
		assertEquals("KP1001", prefs.getString("kpid", ""));
		assertEquals("1", prefs.getString("umid", ""));
	}

	@Test
	public void wrongPasswordAndShortFieldsAreRefused() {
		register("asha01", "Asha", "Patel", "Surat");
		assertNull(login("asha01", "wrongpass"));
		assertEquals("Invalid Username or Password", ShadowToast.getTextOfLatestToast());
		// abc draws the mandatory-fields toast, not the invalid-login one, so a three-character
		// password counts as a missing field.
		assertNull(login("asha01", "abc"));
		assertEquals("All Fields are Mandatory, Fill it and Try Again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takenUsernameIsRefused() {
		register("asha01", "Asha", "Patel", "Surat");
		// Only the username clashes here, since every other field differs, yet the registration is
		// still refused.
		register("asha01", "Other", "Person", "Pune");
		assertEquals("Username Already Taken", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberMeFillsTheNextStart() {
		register("asha01", "Asha", "Patel", "Surat");
		MainActivity m = open(MainActivity.class, null);
		type(m, R.id.letuser, "asha01");
		type(m, R.id.letpass, "secret1");
		((CheckBox) m.findViewById(R.id.chkboxrememberme)).setChecked(true);
		// Logging in with the box checked stores the pair, so a second MainActivity opened
		// afterwards starts with both fields filled.
		click(m, R.id.loginsubmitbutton);
		MainActivity next = open(MainActivity.class, null);
		assertEquals("asha01", ((EditText) next.findViewById(R.id.letuser)).getText().toString());
		assertEquals("secret1", ((EditText) next.findViewById(R.id.letpass)).getText().toString());
	}

	@Test
	public void forgotPasswordAnswersFromTheMembers() {
		register("asha01", "Asha", "Patel", "Surat");
		MainActivity m = open(MainActivity.class, null);
		click(m, R.id.btnforgotpass);
		Intent i = shadowOf(m).getNextStartedActivity();
		ForgotPassword f = open(ForgotPassword.class, i);
		type(f, R.id.forgotpassusername, "nobody1");
		click(f, R.id.forgotpasssubmit);
		// The same ForgotPassword screen is reused for the second try after an unknown name.
		assertEquals("No Member with this Username", ShadowToast.getTextOfLatestToast());
		type(f, R.id.forgotpassusername, "asha01");
		click(f, R.id.forgotpasssubmit);
		// A known name is answered with the address registered for it, and the screen then
		// finishes.
		assertEquals("Your Password has been Sent to asha01@mail.example", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
	}

	@Test
	public void aboutUsOpens() {
		MainActivity m = open(MainActivity.class, null);
		click(m, R.id.loginformaboutus);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(AboutUs.class.getName(), i.getComponent().getClassName());
		open(AboutUs.class, i);
	}

	@Test
	public void screensOpenWithMenuBannerAndBackAnimation() {
		// Every screen is opened with no intent, so none of them may need extras just to be
		// created.
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, Registration.class, MessageInbox.class,
				DisplayProfileAfterSearch.class, DisplayPersonalMessage.class)) {
			Activity a = open(screen, null);
			assertTrue(a.onCreateOptionsMenu(new RoboMenu(a)));
			// The ad banner has to be the first child of the view with id mainLayout.
			assertTrue(((ViewGroup) a.findViewById(R.id.mainLayout)).getChildAt(0) instanceof AdView);
			// Back must finish the screen; whatever animation runs is not checked.
			a.onBackPressed();
			assertTrue(a.isFinishing());
		}
	}
}
