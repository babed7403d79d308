/*
 * Turns a string into AES ciphertext bytes with a fixed key and IV, and turns bytes into lowercase
 * hex for sending as text.
 */
package bhav.kpgnati.kpconnect2;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES-128/CBC of the request parameters, padded with spaces to whole blocks; the server decrypts with the same key and trims.
public class MCrypt {
	private static final String IV = "7Hq2Lm9Xe4Tz1Bw6";
	private static final String SECRET_KEY = "Kp8iT7jG0iS1gF6a";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Built once per instance and initialised again inside every encrypt call, so each message
	 * starts from the same IV.
	 */
	private final Cipher cipher;
	private final SecretKeySpec keyspec;
	private final IvParameterSpec ivspec;

	public MCrypt() throws Exception {
		keyspec = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES");
		ivspec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
		cipher = Cipher.getInstance("AES/CBC/NoPadding");
	}

	public byte[] encrypt(String text) throws Exception {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		// Rounds the length up to a multiple of 16: 20 bytes gives 20 + (16 - 4) % 16 = 32, while
		// 16 bytes gives 16 + 0 = 16, because the outer % 16 turns a full 16 into 0. Empty text
		// stays at 0 bytes.
		byte[] padded = Arrays.copyOf(data, data.length + (16 - data.length % 16) % 16);
		// NoPadding needs whole blocks, so the added bytes become spaces; a trim on the receiving
		// side removes them, and with them any spaces the text itself ended with.
		Arrays.fill(padded, data.length, padded.length, (byte) ' ');
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(padded);
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking after the shift drops the sign bits: byte -1 gives HEX[15] twice, "ff".
			sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
		}
		return sb.toString();
	}
}
