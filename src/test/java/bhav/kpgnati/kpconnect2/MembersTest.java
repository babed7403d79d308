/*
 * Tests of member search, profiles and personal messages. Two members are registered before each
 * test: the first searches and sends, and the second receives. Rows are read through the list
 * adapters, and pages are read from the web view's last loaded HTML.
 */
package bhav.kpgnati.kpconnect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MembersTest extends ServerTest {

	@Before
	public void twoMembers() {
		register("asha01", "Asha", "Patel", "Surat");
		register("ravi01", "Ravi", "Shah", "Pune");
	}

	/**
	 * Always searches as the first member, so each caller acts as that member.
	 */
	static UserHome search(String term) {
		UserHome home = home("asha01");
		type(home, R.id.userhomesearchterm, term);
		click(home, R.id.userhomesearch);
		return home;
	}

	@Test
	public void searchOpensTheMembersProfile() {
		UserHome home = search("shah");
		// Lower-case shah finds the second member and not the searcher, so matching ignores case.
		assertEquals(Arrays.asList("Ravi Shah"), rows(home, R.id.userhomesearchlist));
		String profile = html(tap(home, R.id.userhomesearchlist, 0, DisplayProfileAfterSearch.class));
		// The profile must name the tapped member and their city and nothing of the searcher,
		// which shows the KPID read for row 0 was the right one.
		assertTrue(profile, profile.contains("Ravi Shah") && profile.contains("Pune") && !profile.contains("Patel"));
	}

	@Test
	public void searchThatFindsNobodyListsNoName() {
		// A search with no match leaves no row with text.
		assertEquals(Collections.emptyList(), rows(search("nobody"), R.id.userhomesearchlist));
	}

	@Test
	public void messageReachesTheReceiversInboxAndOpens() {
		DisplayProfileAfterSearch profile = tap(search("ravi"), R.id.userhomesearchlist, 0, DisplayProfileAfterSearch.class);
		click(profile, R.id.btnsendpersonalmsg);
		SendPersonalMessage send = open(SendPersonalMessage.class, shadowOf(profile).getNextStartedActivity());
		type(send, R.id.sendpmsgtitle, "Hello");
		type(send, R.id.sendpmsgtext, "See you on Sunday");
		click(send, R.id.sendpmsgsubmit);
		assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
		// A sent message finishes the compose screen.
		assertTrue(send.isFinishing());

		UserHome home = home("ravi01");
		click(home, R.id.userhomeinbox);
		MessageInbox inbox = open(MessageInbox.class, shadowOf(home).getNextStartedActivity());
		// The inbox lists one row for the sender, by name.
		assertEquals(Arrays.asList("Asha Patel"), rows(inbox, R.id.sbycat_catlistview2));
		String message = html(tap(inbox, R.id.sbycat_catlistview2, 0, DisplayPersonalMessage.class));
		// The title must show in bold, with the text on the same page.
		assertTrue(message, message.contains("Asha Patel") && message.contains("<b>Hello</b>") && message.contains("See you on Sunday"));
	}

	@Test
	public void messageWithACommaShows() {
		// Opened directly with the ids the two members get: KP1002 is the second member's KPID and
		// 1 the first member's umid, since both are numbered in order of registration.
		SendPersonalMessage send = open(SendPersonalMessage.class,
				new Intent().putExtra("receiver", "KP1002").putExtra("sender", "1"));
		type(send, R.id.sendpmsgtitle, "Hello");
		type(send, R.id.sendpmsgtext, "See you, on Sunday");
		click(send, R.id.sendpmsgsubmit);
		// The first message gets id 1, so Bid 1 opens it; only the part before the comma is
		// checked, so this proves the message shows, not that the whole text does.
		String message = html(open(DisplayPersonalMessage.class, new Intent().putExtra("Bid", "1")));
		assertTrue(message, message.contains("<b>Hello</b><br>See you"));
	}

	@Test
	public void refusedMessageShowsTheServersAnswer() {
		SendPersonalMessage send = open(SendPersonalMessage.class,
				new Intent().putExtra("receiver", "KP1002").putExtra("sender", "1"));
		type(send, R.id.sendpmsgtitle, "Hello");
		// The text field is left empty.
		click(send, R.id.sendpmsgsubmit);
		assertEquals("Title and Message are Mandatory", ShadowToast.getTextOfLatestToast());
		// A refusal keeps the screen open so the entry can be fixed.
		assertFalse(send.isFinishing());
	}
}
