/*
 * Tests the cloud sign-up, login, resend and password-reset screens against the CloudServer
 * started once for the class, reading the mailed codes and links through Mail. The static helpers
 * type, clickForDialog, clickForScreen, code and signUp are shared with AccountInfoActivityTest.
 * They all follow the same pattern: fill fields, click, then poll with Screen.waitFor until a
 * dialog or a started activity appears, because the screens answer only after their requests
 * finish. Checks compare each dialog's first text with a string resource, and compare the server's
 * results through its JSON "code" field.
 */
package com.tutk.P2PCam264.DeviceOnCloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.elvolin.znmy.R;
import com.elvolin.znmy.Screen;
import com.tutk.P2PCam264.DELUX.CustomDialogsTest;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.WebViewActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import general.VSaaS_JSON_API;
import standin.CloudServer;
import standin.Mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud sign-in screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSignInTest {
	@BeforeClass
	public static void server() throws Exception {
		// One server holds the accounts for every test in this class, so each test signs up a new
		// address.
		CloudServer.start();
	}

	/**
	 * setup() takes the activity through create, start and resume, so the views can be used as
	 * soon as it returns.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		edit.requestFocus();
		// The focus is also set on the shadow, so activity.getCurrentFocus() returns this field,
		// as it would after a real tap.
		shadowOf(activity).setCurrentFocus(edit);
		edit.setText(text);
	}

	/** Clicks the view and waits for a new dialog; returns it after checking it says msgId. */
	public static Dialog clickForDialog(Activity activity, int id, int msgId) throws Exception {
		// The dialog shown before the click is kept, and the wait compares by identity, so a
		// dialog left from an earlier step cannot satisfy it.
		final Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(id).performClick();
		Screen.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dlg = ShadowDialog.getLatestDialog();
		// The first text in the dialog's view tree is taken as its message; a dialog with no text
		// fails with an IndexOutOfBoundsException.
		assertEquals(activity.getString(msgId), Screen.texts(dlg.getWindow().getDecorView()).get(0));
		return dlg;
	}

	/** Clicks the view and waits for the screen it starts. */
	static Intent clickForScreen(final Activity activity, int id, Class<?> next) throws Exception {
		activity.findViewById(id).performClick();
		// peekNextStartedActivity is used for polling because it does not consume the intent;
		// getNextStartedActivity then takes it.
		Screen.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Server replies are JSON objects; only their "code" string is compared, with "1" meaning
	 * success throughout these tests.
	 */
	public static String code(String response) throws Exception {
		return new JSONObject(response).getString("code");
	}

	static String lastCode(String email) throws Exception {
		List<String> codes = Mail.codes(email);
		// Returns the most recent code mailed to the address; if none was mailed, get(-1) throws.
		return codes.get(codes.size() - 1);
	}

	public static void signUp(String email, String pwd, boolean activate) throws Exception {
		assertEquals("1", code(VSaaS_JSON_API.UserAPI_Signup(email, pwd)));
		// Activation uses the newest mailed code and an instance of VSaaS_JSON_API, whereas the
		// other calls here are static.
		if (activate) assertEquals("1", code(new VSaaS_JSON_API().UserAPI_ActiveACC(email, lastCode(email))));
	}

	@Test
	public void signUpMailsActivationCode() throws Exception {
		CreateAccountActivity create = open(CreateAccountActivity.class, null);
		Screen.shoot(create.getWindow().getDecorView(), "target/create_account.png");
		type(create, R.id.create_email, "new@example.com");
		type(create, R.id.create_password, "abc12345");
		type(create, R.id.create_confirmpw, "abc12345");
		// A successful sign-up starts AccountCreatedActivity with the email and password as
		// extras, and mails exactly one code.
		Intent created = clickForScreen(create, R.id.create_btn, AccountCreatedActivity.class);
		assertEquals("new@example.com", created.getStringExtra("email"));
		assertEquals("abc12345", created.getStringExtra("pw"));
		assertEquals(1, Mail.codes("new@example.com").size());

		CreateAccountActivity again = open(CreateAccountActivity.class, null);
		type(again, R.id.create_email, "new@example.com");
		type(again, R.id.create_password, "xyz98765");
		type(again, R.id.create_confirmpw, "xyz98765");
		// The same address with a different password is refused with txt_api_tips_acc_existed.
		clickForDialog(again, R.id.create_btn, R.string.txt_api_tips_acc_existed);
	}

	@Test
	public void signUpRefusesBadInput() throws Exception {
		CreateAccountActivity create = open(CreateAccountActivity.class, null);
		type(create, R.id.create_email, "rule.example.com");
		// The password fields are still empty, so the all-fields check comes before the email
		// format check.
		clickForDialog(create, R.id.create_btn, R.string.tips_all_fileds);
		type(create, R.id.create_password, "abc12345");
		type(create, R.id.create_confirmpw, "abc12345");
		clickForDialog(create, R.id.create_btn, R.string.tips_email_format);
		type(create, R.id.create_email, "rule@example.com");
		// Each of these is refused by the rules: letters only, digits only, seven characters, 21
		// characters, and one containing an underscore.
		for (String pwd : new String[] { "abcdefgh", "12345678", "abc1234", "abcdefghij1234567890x", "abc_12345" }) {
			type(create, R.id.create_password, pwd);
			type(create, R.id.create_confirmpw, pwd);
			clickForDialog(create, R.id.create_btn, R.string.txt_create_pwd_by_rules);
		}
		// Twenty characters passes the rules, but the confirm field still holds the last rejected
		// value, so only the mismatch is reported.
		type(create, R.id.create_password, "abcdefghij1234567890");
		clickForDialog(create, R.id.create_btn, R.string.tips_pwd_not_match);
		// A refused sign-up mails nothing.
		assertTrue(Mail.codes("rule@example.com").isEmpty());
	}

	@Test
	public void accountCreatedResendsMail() throws Exception {
		signUp("created@example.com", "abc12345", false);
		AccountCreatedActivity created = open(AccountCreatedActivity.class,
				new Intent().putExtra("email", "created@example.com").putExtra("pw", "abc12345"));
		// signUp mailed the first code, and the resend adds a second.
		clickForDialog(created, R.id.resend_btn, R.string.send_another);
		assertEquals(2, Mail.codes("created@example.com").size());
	}

	/** A screen left with Back while its login runs shows nothing and sends no mail when the login ends. */
	@Test
	public void backDuringResendLoginLeavesQuietly() throws Exception {
		signUp("left@example.com", "abc12345", false);
		for (Class<? extends Activity> cls : Arrays.asList(AccountCreatedActivity.class, NotVerificationActivity.class)) {
			Activity screen = open(cls, new Intent().putExtra("email", "left@example.com").putExtra("pw", "abc12345"));
			Dialog before = ShadowDialog.getLatestDialog();
			screen.findViewById(R.id.resend_btn).performClick();
			// Back is sent as a key down then key up pair while the resend's login is still
			// running, which finishes the screen.
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.isFinishing());
			// The login, then a resend it may start, run one after the other on the tasks' executor.
			for (int i = 0; i < 2; i++) {
				CountDownLatch done = new CountDownLatch(1);
				// SERIAL_EXECUTOR runs its tasks in order, so once this queued countDown runs, the
				// task queued before it has finished. idle() then runs whatever that task posted
				// to the main looper.
				AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
				assertTrue(done.await(10, TimeUnit.SECONDS));
				shadowOf(Looper.getMainLooper()).idle();
			}
			// No new dialog appeared after the screen was left.
			assertSame(before, ShadowDialog.getLatestDialog());
		}
		// Only signUp's single code was mailed; neither screen sent a resend after Back.
		assertEquals(1, Mail.codes("left@example.com").size());
	}

	@Test
	public void logInFromMainScreenLandsOnMainScreen() throws Exception {
		signUp("login@example.com", "abc12345", true);
		MultiViewActivity main = open(MultiViewActivity.class, null);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.cloud_login));
		LoginPageActivity login = open(LoginPageActivity.class, shadowOf(main).getNextStartedActivity());
		Screen.shoot(login.getWindow().getDecorView(), "target/login_page.png");
		type(login, R.id.edit_email, "login@example.com");
		type(login, R.id.edit_password, "abc12345");
		// A successful login starts MultiViewActivity and finishes the login page.
		clickForScreen(login, R.id.login_btn, MultiViewActivity.class);
		assertTrue(login.isFinishing());
		// The email is saved under loginEmail in the "Login Email" preferences.
		assertEquals("login@example.com", login.getSharedPreferences("Login Email", 0).getString("loginEmail", null));
	}

	@Test
	public void logInRefusesEmptyFieldWrongPasswordAndUnknownEmail() throws Exception {
		signUp("wrong@example.com", "abc12345", true);
		LoginPageActivity login = open(LoginPageActivity.class, null);
		type(login, R.id.edit_email, "wrong@example.com");
		clickForDialog(login, R.id.login_btn, R.string.tips_all_fileds);
		type(login, R.id.edit_password, "abc12346");
		clickForDialog(login, R.id.login_btn, R.string.txt_api_tips_not_correct);
		type(login, R.id.edit_email, "nobody@example.com");
		// An unknown email gets the same message as a wrong password.
		clickForDialog(login, R.id.login_btn, R.string.txt_api_tips_not_correct);
	}

	@Test
	public void logInThatCannotReachTheServerShowsError() throws Exception {
		signUp("offline@example.com", "abc12345", true);
		LoginPageActivity login = open(LoginPageActivity.class, null);
		type(login, R.id.edit_email, "offline@example.com");
		type(login, R.id.edit_password, "abc12345");
		// PORT is a static field; ":1" makes the login unable to connect, and the finally block
		// puts back ":9900" so later tests reach the server even if the check fails.
		VSaaS_JSON_API.PORT = ":1";
		try {
			clickForDialog(login, R.id.login_btn, R.string.txt_api_tips_err);
		} finally {
			VSaaS_JSON_API.PORT = ":9900";
		}
	}

	@Test
	public void unverifiedLogInGoesToNotVerifiedScreenThatResends() throws Exception {
		signUp("unverified@example.com", "abc12345", false);
		LoginPageActivity login = open(LoginPageActivity.class, null);
		type(login, R.id.edit_email, "unverified@example.com");
		type(login, R.id.edit_password, "abc12345");
		// A login to an account not yet activated leads to NotVerificationActivity, where the
		// resend mails a second code.
		Intent intent = clickForScreen(login, R.id.login_btn, NotVerificationActivity.class);
		NotVerificationActivity notVerified = open(NotVerificationActivity.class, intent);
		clickForDialog(notVerified, R.id.resend_btn, R.string.send_another);
		assertEquals(2, Mail.codes("unverified@example.com").size());
	}

	@Test
	public void resetPasswordByMailedLink() throws Exception {
		signUp("reset@example.com", "abc12345", true);
		ResetPageActivity reset = open(ResetPageActivity.class, null);
		type(reset, R.id.edit_email, "nobody@example.com");
		// An address with no account is refused with txt_api_tips_not_exist before any mail is
		// sent.
		clickForDialog(reset, R.id.reset_btn, R.string.txt_api_tips_not_exist);
		type(reset, R.id.edit_email, "reset@example.com");
		Dialog sent = clickForDialog(reset, R.id.reset_btn, R.string.send_mail_success);
		// The success dialog's button labelled with the login string opens LoginPageActivity.
		CustomDialogsTest.button(sent, reset.getString(R.string.login)).performClick();
		assertEquals(LoginPageActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

		// The reset link is read from the first mailed line that starts with "Link: ".
		String link = Mail.lines("reset@example.com", "Link: ").get(0);
		assertTrue(link.startsWith(VSaaS_JSON_API.DOMAIN_NAME + "/"));
		// The link serves a page with a password field, which the test posts to below.
		assertTrue(new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("name=\"password\""));
		assertEquals(200, post(link, "password=new12345"));
		// The link works once: a second post to it gets 404, and the password stays as first set.
		assertEquals(404, post(link, "password=other123"));
		assertEquals("-2", code(VSaaS_JSON_API.UserAPI_login("reset@example.com", "abc12345")));
		assertEquals("1", code(VSaaS_JSON_API.UserAPI_login("reset@example.com", "new12345")));
	}

	/**
	 * setDoOutput makes this a POST with the form as its body; getResponseCode returns error
	 * statuses such as 404 as numbers instead of throwing.
	 */
	static int post(String url, String form) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		page.setDoOutput(true);
		page.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return page.getResponseCode();
	}

	@Test
	public void termsLinkOpensTermsPage() throws Exception {
		CreateAccountActivity create = open(CreateAccountActivity.class, null);
		create.findViewById(R.id.termofuse).performClick();
		WebViewActivity web = open(WebViewActivity.class, shadowOf(create).getNextStartedActivity());
		assertTrue(Screen.texts(web.getWindow().getDecorView()).contains("Terms of Use"));
		// The shadow reports the URL the WebView was asked to load, which must be the terms path
		// on the server's domain; the test then fetches that URL itself and expects a 200.
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(VSaaS_JSON_API.DOMAIN_NAME + "/terms", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
	}
}
