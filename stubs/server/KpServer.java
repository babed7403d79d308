// Replacement for the app's web server (the pages under /android/kpconnect/), plain JDK: it keeps its members, their
// messages and the chat box in memory and answers each page the app calls from that data and the request, in the
// comma replies the app parses.
// Parameters come AES-encrypted by the app's MCrypt and sent as hex: they are decrypted with the same key and trimmed.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the app's pages on the loopback address from in-memory lists of members, messages and
 * chat lines. handle splits the raw query into URL-decoded parameters and passes the last path
 * segment to the synchronized answer, so only one request changes the lists at a time. Any
 * exception becomes a failed reply, and every reply goes out with status 200. The search term and
 * the inbox id are used exactly as sent, while the other parameters are decrypted. Members are
 * found by scanning one field, and the first match wins.
 */
public class KpServer {
	private static final String IV = "7Hq2Lm9Xe4Tz1Bw6";
	private static final String SECRET_KEY = "Kp8iT7jG0iS1gF6a";

	static class Member {
		String user, pass, email, gender, first, last, city, kpid, umid;
	}

	static class Message {
		String id, title, text;
		Member from, to;
	}

	private final List<Member> members = new ArrayList<>();
	private final List<Message> messages = new ArrayList<>();
	// the chat box: sender, time, text
	private final List<String[]> chatbox = new ArrayList<>();
	private final HttpServer http;

	public KpServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/android/kpconnect/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String reply;
		try {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
		} catch (Exception e) {
			reply = failed(String.valueOf(e));
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String page, Map<String, String> p) throws Exception {
		switch (page) {
		case "kpl.php": {
			Member m = find(o -> o.user, decrypt(p.get("p1")));
			if (m == null || !m.pass.equals(decrypt(p.get("p2")))) {
				return failed("Invalid Username or Password");
			}
			return "success," + m.kpid + "," + m.umid + ",";
		}
		case "kpr.php": {
			Member m = new Member();
			m.user = decrypt(p.get("p1"));
			if (find(o -> o.user, m.user) != null) {
				return failed("Username Already Taken");
			}
			m.pass = decrypt(p.get("p2"));
			m.email = decrypt(p.get("p3"));
			m.gender = decrypt(p.get("p4"));
			m.first = decrypt(p.get("p5"));
			m.last = decrypt(p.get("p6"));
			m.city = decrypt(p.get("p7"));
			m.umid = String.valueOf(members.size() + 1);
			m.kpid = "KP" + (1000 + members.size() + 1);
			members.add(m);
			return "success,";
		}
		case "kpforgotpass.php": {
			Member m = find(o -> o.user, decrypt(p.get("p1")));
			if (m == null) {
				return failed("No Member with this Username");
			}
			return "success,Your Password has been Sent to " + m.email + ",";
		}
		case "kpsearchmem.php": {
			String term = p.get("p1").toLowerCase();
			StringBuilder found = new StringBuilder();
			for (Member m : members) {
				if ((m.user + " " + name(m) + " " + m.city).toLowerCase().contains(term)) {
					found.append(m.kpid).append(',').append(name(m)).append(',');
				}
			}
			return found.toString();
		}
		case "kpfetchpd3.php": {
			Member m = find(o -> o.kpid, decrypt(p.get("p1")));
			if (m == null) {
				return failed("No such Member");
			}
			return "success,<h2>" + html(name(m)) + "</h2>,<p>Member " + m.kpid + "</p>,<p>Gender: " + html(m.gender)
					+ "</p>,<p>City: " + html(m.city) + "</p>";
		}
		case "kpsendmsg.php": {
			Message msg = new Message();
			msg.from = find(o -> o.umid, decrypt(p.get("p1")));
			msg.to = find(o -> o.kpid, decrypt(p.get("p2")));
			msg.title = decrypt(p.get("p3"));
			msg.text = decrypt(p.get("p4"));
			if (msg.from == null || msg.to == null) {
				return failed("No such Member");
			}
			if (msg.title.isEmpty() || msg.text.isEmpty()) {
				return failed("Title and Message are Mandatory");
			}
			msg.id = String.valueOf(messages.size() + 1);
			messages.add(msg);
			return "success,Message Sent,";
		}
		case "kpmessageinbox.php": {
			// one row a sender, newest first, under the id of that sender's latest message
			List<Member> senders = new ArrayList<>();
			StringBuilder inbox = new StringBuilder();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Message msg = messages.get(i);
				if (msg.to.kpid.equals(p.get("p1")) && !senders.contains(msg.from)) {
					senders.add(msg.from);
					inbox.append(msg.id).append(',').append(name(msg.from)).append(',');
				}
			}
			return inbox.toString();
		}
		case "kpfetchmsg.php": {
			// every message from the sender of that one to its receiver, as title, text pairs
			String id = decrypt(p.get("p1"));
			StringBuilder found = new StringBuilder();
			for (Message one : messages) {
				if (one.id.equals(id)) {
					for (Message msg : messages) {
						if (msg.from == one.from && msg.to == one.to) {
							found.append(',').append(msg.title).append(',').append(msg.text);
						}
					}
				}
			}
			return found.length() == 0 ? failed("No such Message") : "success" + found;
		}
		case "chatboxget.php": {
			StringBuilder chat = new StringBuilder();
			for (String[] line : chatbox) {
				chat.append(String.join(",", line)).append(',');
			}
			return chat.toString();
		}
		case "chatboxsend.php": {
			Member m = find(o -> o.umid, decrypt(p.get("p1")));
			String text = decrypt(p.get("p2"));
			if (m == null) {
				return failed("Login First");
			}
			if (text.isEmpty()) {
				return failed("Message is Empty");
			}
			chatbox.add(new String[] { name(m), LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")), text });
			return "success,";
		}
		default:
			return failed("No page " + page);
		}
	}

	// each field ends with a comma, so that the newline the app's reader adds to the reply stands apart
	private static String failed(String message) {
		return "failed," + message + ",";
	}

	private static String name(Member m) {
		String name = (m.first + " " + m.last).trim();
		return name.isEmpty() ? m.user : name;
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private Member find(Function<Member, String> field, String value) {
		for (Member m : members) {
			if (field.apply(m).equals(value)) {
				return m;
			}
		}
		return null;
	}

	static String decrypt(String hex) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8).trim();
	}
}
