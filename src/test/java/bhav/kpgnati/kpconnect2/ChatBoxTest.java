/*
 * Chat box tests. chat() logs a member in, opens the chat box from the home screen, types and
 * sends one line, and returns that screen so its list and toasts can be checked. Each test
 * registers its members first, because the server starts empty for every test.
 */
package bhav.kpgnati.kpconnect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatBoxTest extends ServerTest {

	static ChatBox chat(String user, String text) {
		UserHome home = home(user);
		click(home, R.id.userhomechatbox);
		ChatBox chat = open(ChatBox.class, shadowOf(home).getNextStartedActivity());
		type(chat, R.id.chatboxmsg, text);
		click(chat, R.id.chatboxsendmsg);
		return chat;
	}

	@Test
	public void twoMembersSeeBothMessagesWithSenderAndTime() {
		register("asha01", "Asha", "Patel", "Surat");
		register("ravi01", "Ravi", "Shah", "Pune");
		chat("asha01", "Hello everyone");
		ChatBox chat = chat("ravi01", "Hi Asha");
		// A sent message must clear the input field.
		assertEquals("", ((EditText) chat.findViewById(R.id.chatboxmsg)).getText().toString());
		List<String> rows = rows(chat, R.id.sbycat_catlistview2);
		assertEquals(2, rows.size());
		// A row is sender, time and text joined with no separator, and the time part is " - "
		// followed by day-month-year and hour:minute.
		String time = " - \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d";
		assertTrue(rows.get(0), rows.get(0).matches("Asha Patel" + time + "Hello everyone"));
		assertTrue(rows.get(1), rows.get(1).matches("Ravi Shah" + time + "Hi Asha"));
	}

	@Test
	public void messageWithACommaLeavesTheChatShowing() {
		register("asha01", "Asha", "Patel", "Surat");
		List<String> rows = rows(chat("asha01", "Hi, all"), R.id.sbycat_catlistview2);
		assertEquals(1, rows.size());
		// The row must end at Hi: the part after the comma does not show, yet the row and the
		// earlier text are still there.
		assertTrue(rows.get(0), rows.get(0).matches("Asha Patel - .*Hi"));
	}

	@Test
	public void emptyMessageShowsTheServersRefusal() {
		register("asha01", "Asha", "Patel", "Surat");
		chat("asha01", "");
		// The toast carries the server's own refusal text word for word.
		assertEquals("Message is Empty", ShadowToast.getTextOfLatestToast());
	}
}
