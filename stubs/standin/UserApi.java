/*
 * Each call reads its kind and email from the URL path or form, looks the account up in
 * Accounts.ALL and answers a code string. Activation codes and reset codes are written to the
 * outbox through Mail.send. The reset page and reset_password both go through reset(), which
 * spends the reset code only when a password is given, so a GET of the link leaves the link
 * usable.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * A stand-in for the cloud's user calls of general.VSaaS_JSON_API (/u/..., /token-auth/) and the
 * domain host's pages: the terms and the reset mail's link. New accounts start inactive; activation
 * codes and reset links go out by Mail.
 */
class UserApi {

	/** /u/{call}/[{email}/[{code}/]]: answers {"code": ...}. */
	static void user(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		Map<String, String> form = CloudServer.form(ex);
		String call = path.length > 2 ? path[2] : "";
		String email = call.equals("change_password") ? Accounts.user(ex) : path.length > 3 ? path[3] : form.get("email");
		String code = path.length > 4 ? path[4] : null;
		String password = form.get("password");
		Accounts.Account acc = email == null ? null : Accounts.ALL.get(email);
		String answer = "1";
		if (call.equals("change_password") && acc == null) {
			CloudServer.reply(ex, 401, "application/json", "{\"detail\":\"invalid token\"}");
			return;
		} else if (call.equals("signup")) {
			if (acc != null) {
				answer = "-4";
			} else {
				acc = new Accounts.Account();
				acc.password = password;
				Accounts.ALL.put(email, acc);
				sendActivation(ex, email, acc);
			}
		} else if (acc == null) {
			answer = call.equals("login") ? "-2" : "-1";
		} else if (call.equals("login")) {
			answer = !acc.password.equals(password) ? "-2" : acc.active ? "1" : "-5";
		} else if (call.equals("active") && code != null) {
			acc.active |= code.equals(acc.activeCode);
			answer = acc.active ? "1" : "-2";
		} else if (call.equals("active")) {
			sendActivation(ex, email, acc);
		} else if (call.equals("forgot_password")) {
			acc.resetCode = Accounts.newCode();
			Mail.send(email, "Reset your password", "Open the link to set a new password:\nLink: " + form.get("domain_name") + "/reset/" + email + "/" + acc.resetCode + "/");
		} else if (call.equals("reset_password")) {
			answer = reset(acc, code, password) ? "1" : "-2";
		} else if (call.equals("change_password")) {
			if (acc.password.equals(form.get("old_pwd"))) {
				acc.password = form.get("new_pwd");
			} else {
				answer = "-2";
			}
		} else if (!call.equals("logout")) {
			answer = "-1";
		}
		CloudServer.code(ex, answer);
	}

	private static void sendActivation(HttpExchange ex, String email, Accounts.Account acc) throws IOException {
		acc.activeCode = Accounts.newCode();
		Mail.send(email, "Activate your account", "Your activation code:\nCode: " + acc.activeCode
				+ "\nor open http://" + ex.getRequestHeaders().getFirst("Host") + "/u/active/" + email + "/" + acc.activeCode + "/");
	}

	/** Checks the account's reset code; with a password, sets it and spends the code. */
	private static boolean reset(Accounts.Account acc, String code, String password) {
		if (acc == null || code == null || !code.equals(acc.resetCode)) return false;
		if (password != null) {
			acc.password = password;
			acc.resetCode = null;
		}
		return true;
	}

	/** The reset mail's link on the domain host, /reset/{email}/{code}/: a form whose POST does what reset_password does. */
	static void resetPage(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		String password = ex.getRequestMethod().equals("POST") ? CloudServer.form(ex).get("password") : null;
		boolean valid = path.length == 4 && reset(Accounts.ALL.get(path[2]), path[3], password);
		CloudServer.reply(ex, valid ? 200 : 404, "text/html", "<html><head><title>Reset your password</title></head><body><h1>Reset your password</h1>"
				+ (!valid ? "<p>This link is not valid or was used already.</p>" : password != null ? "<p>Your new password is set. Log in with it.</p>"
						: "<form method=\"post\"><p>New password: <input type=\"password\" name=\"password\" required> <input type=\"submit\" value=\"Set password\"></p></form>")
				+ "</body></html>");
	}

	/** A token for the right email and password; 400 otherwise. */
	static void tokenAuth(HttpExchange ex) throws IOException {
		Map<String, String> form = CloudServer.form(ex);
		Accounts.Account acc = Accounts.ALL.get(String.valueOf(form.get("email")));
		if (acc != null && acc.password.equals(form.get("password"))) {
			CloudServer.reply(ex, 200, "application/json", "{\"token\":" + CloudServer.quote(Accounts.token(form.get("email"))) + "}");
		} else {
			CloudServer.reply(ex, 400, "application/json", "{\"detail\":\"unable to log in with these credentials\"}");
		}
	}

	static void terms(HttpExchange ex) throws IOException {
		CloudServer.reply(ex, 200, "text/html", "<html><head><title>Terms of Use</title></head><body><h1>Terms of Use</h1>"
				+ "<p>The cloud service keeps your account, your devices and their recordings for you. "
				+ "Keep your password to yourself; you answer for what is done with your account.</p></body></html>");
	}
}
