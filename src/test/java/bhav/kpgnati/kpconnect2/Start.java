/*
 * Drives the app from a list of steps by keeping a stack of open screens. Each step acts on the
 * top screen, idles the main looper and notes any new toast. Finished screens are then dropped,
 * any screen the step started is pushed, and the new top is printed. Printing walks the view tree
 * from the content root and prints lists row by row.
 */
package bhav.kpgnati.kpconnect2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The start (not a test): MainActivity in Robolectric, with the server replacement up on this machine. It prints the
// screen, then follows -Dsteps="id=text;id;list#row;back": types into a view, taps a view, taps a list's row, presses
// back (past the last screen, the app starts again), and prints the screen after each tap.
public class Start extends ServerTest {
	@Test
	public void start() throws Exception {
		Deque<Activity> screens = new ArrayDeque<>();
		screens.push(open(MainActivity.class, null));
		show(screens.peek());
		// With no steps property the split gives one empty step, which is skipped, so only the
		// first screen is printed.
		for (String step : System.getProperty("steps", "").split(";")) {
			Activity screen = screens.peek();
			// Limit 2 splits only at the first = or #, so typed text may itself hold them:
			// "letuser=a=b" types "a=b".
			String[] s = step.split("[=#]", 2);
			View v = screen.findViewById(screen.getResources().getIdentifier(s[0], "id", screen.getPackageName()));
			if (step.isEmpty()) {
				continue;
			} else if (step.contains("=")) {
				((TextView) v).setText(s[1]);
				continue;
			}
			System.out.println("> " + step);
			// Counting toasts before the step means only a toast this step shows is printed.
			int toasts = ShadowToast.shownToastCount();
			if (step.equals("back")) {
				screen.onBackPressed();
			} else if (step.contains("#")) {
				int row = Integer.parseInt(s[1]);
				((ListView) v).performItemClick(null, row, row);
			} else {
				v.performClick();
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Only the screen the step acted on is asked for a started screen.
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Finished screens are removed wherever they sit in the stack, not just at the top.
			screens.removeIf(Activity::isFinishing);
			if (next != null) {
				screens.push(open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
			}
			if (screens.isEmpty()) {
				screens.push(open(MainActivity.class, null));
			}
			show(screens.peek());
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View v, String indent) {
		// Only app resource ids, whose top byte is 0x7f, have names to look up; framework and
		// unset ids print with an empty name.
		String id = v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof WebView) {
			System.out.println(indent + id + ": " + shadowOf((WebView) v).getLastLoadDataWithBaseURL().data);
		} else if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int row = 0; row < list.getCount(); row++) {
				// Each row's views are printed with the list id and row number as prefix, e.g.
				// "userhomesearchlist#0 ", the same form a list#row step uses.
				print(list.getAdapter().getView(row, null, list), indent + id + "#" + row + " ");
			}
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field shows its hint in parentheses; a view with neither text nor hint
			// prints nothing.
			CharSequence text = t.getText().length() > 0 || t.getHint() == null ? t.getText() : "(" + t.getHint() + ")";
			if (text.length() > 0) {
				System.out.println(indent + id + ": " + text);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
