package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the cloud's outgoing mail: each mail is appended to target/cloud-mail.txt for
 * users to read; codes() reads it back for tests.
 */
public class Mail {
	public static final File OUTBOX = new File("target/cloud-mail.txt");

	static synchronized void send(String to, String subject, String text) throws IOException {
		OUTBOX.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(OUTBOX, StandardCharsets.UTF_8, true)) {
			out.write("To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n\n");
		}
	}

	/** The codes mailed to an address, oldest first. */
	public static synchronized List<String> codes(String to) throws IOException {
		List<String> codes = new ArrayList<String>();
		String rcpt = null;
		for (String line : OUTBOX.exists() ? Files.readAllLines(OUTBOX.toPath()) : new ArrayList<String>()) {
			if (line.startsWith("To: ")) rcpt = line.substring(4);
			if (line.startsWith("Code: ") && to.equals(rcpt)) codes.add(line.substring(6));
		}
		return codes;
	}

	static void clear() {
		OUTBOX.delete();
	}
}
