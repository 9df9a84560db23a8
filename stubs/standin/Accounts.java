package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in for the cloud's account store: accounts in memory by email, shared by the APIs of
 * CloudServer, and the JWTs (HMAC-SHA256 with this server's own secret) that the calls behind a
 * login take.
 */
public class Accounts {
	static class Account {
		String password;
		boolean active;
		String activeCode, resetCode;
	}

	static final Map<String, Account> ALL = new ConcurrentHashMap<String, Account>();

	private static final SecureRandom random = new SecureRandom();
	private static final byte[] secret = new byte[32];
	static {
		random.nextBytes(secret);
	}

	/** A six-digit code for a mail. */
	static String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** A token for email, valid for a day. */
	static String token(String email) {
		String head = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
		String body = base64(("{\"email\":" + CloudServer.quote(email) + ",\"exp\":" + (System.currentTimeMillis() / 1000 + 86400) + "}").getBytes(StandardCharsets.UTF_8));
		return head + "." + body + "." + sign(head + "." + body);
	}

	/** The email of the account whose valid token the Authorization header carries ("JWT ..." or "Bearer ..."), else null. */
	static String user(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String[] parts = auth == null ? new String[0] : auth.substring(auth.indexOf(' ') + 1).split("\\.");
		if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8), parts[2].getBytes(StandardCharsets.UTF_8))) return null;
		Matcher m = Pattern.compile("\\{\"email\":\"(.*)\",\"exp\":(\\d+)\\}").matcher(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
		if (!m.matches() || Long.parseLong(m.group(2)) < System.currentTimeMillis() / 1000 || !ALL.containsKey(m.group(1))) return null;
		return m.group(1);
	}

	private static String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String base64(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}
}
