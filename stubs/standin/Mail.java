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
 * users to read; codes() and lines() read it back for tests.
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
	public static List<String> codes(String to) throws IOException {
		return lines(to, "Code: ");
	}

	/** What follows head ("Code: ", "Link: ") on the lines mailed to an address, oldest first. */
	public static synchronized List<String> lines(String to, String head) throws IOException {
		List<String> found = new ArrayList<String>();
		String rcpt = null;
		for (String line : OUTBOX.exists() ? Files.readAllLines(OUTBOX.toPath()) : new ArrayList<String>()) {
			if (line.startsWith("To: ")) rcpt = line.substring(4);
			if (line.startsWith(head) && to.equals(rcpt)) found.add(line.substring(head.length()));
		}
		return found;
	}

	static void clear() {
		OUTBOX.delete();
	}
}
