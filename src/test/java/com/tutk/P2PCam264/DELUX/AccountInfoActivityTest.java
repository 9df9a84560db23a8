/*
 * Drives the cloud account screen and its change-password screen through Robolectric, against the
 * CloudServer started once for the class. account() creates accounts and their devices directly
 * through VSaaS_JSON_API. logIn() then fills the screen's form and blocks until the device list
 * shows a given uid, so most tests begin from a loaded list. The tests cover list rows, deleting a
 * row after confirming, remembered credentials across activity restarts, refused logins, contract
 * queries, and the change-password screen handing its result back. The server keeps its accounts
 * for the whole class, so each test signs up its own email address.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvolin.znmy.R;
import com.elvolin.znmy.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import general.VSaaS_JSON_API;
import standin.CloudServer;
import standin.DeviceApi;

import static com.tutk.P2PCam264.DeviceOnCloud.CloudSignInTest.clickForDialog;
import static com.tutk.P2PCam264.DeviceOnCloud.CloudSignInTest.code;
import static com.tutk.P2PCam264.DeviceOnCloud.CloudSignInTest.signUp;
import static com.tutk.P2PCam264.DeviceOnCloud.CloudSignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud account screen and its change-password screen against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoActivityTest {
	@BeforeClass
	public static void server() throws Exception {
		// One server serves every test in the class, so accounts persist between tests; signing up
		// an address twice is refused (CloudSignInTest expects txt_api_tips_acc_existed), which is
		// why each test uses a new address.
		CloudServer.start();
	}

	/** A new active account holding the devices given as uid, password, nickname. */
	public static void account(String email, String pwd, String... devices) throws Exception {
		// With activate true, signUp also confirms the mailed code, so the account is active
		// before a token is requested for it.
		signUp(email, pwd, true);
		String token = VSaaS_JSON_API.JWT_Auth(email, pwd);
		// The varargs are read in triples of uid, password and nickname; six strings add two
		// devices (i = 0 and i = 3), none adds no device, and a count that is not a multiple of
		// three fails with ArrayIndexOutOfBoundsException at devices[i + 1] or devices[i + 2].
		for (int i = 0; i < devices.length; i += 3) {
			// Each device is added under the user name "admin", and the server must answer code
			// "1" or the setup fails before any screen opens.
			assertEquals("1", code(VSaaS_JSON_API.DevicecAPI_Add(token, devices[i], "admin", devices[i + 1], devices[i + 2], "0")));
		}
	}

	/** Types the login on the account screen, clicks the button and waits for the list to show uid. */
	public static void logIn(Activity screen, String email, String pwd, final String uid) throws Exception {
		type(screen, R.id.emailEditText, email);
		type(screen, R.id.passwordEditText, pwd);
		screen.findViewById(R.id.loginButton).performClick();
		final View list = screen.findViewById(R.id.uidListView);
		// The list fills only after the login reply, not during performClick, so the test polls
		// until the expected uid shows rather than reading the list at once.
		Screen.waitFor(() -> Screen.texts(list).contains(uid));
	}

	@Test
	public void listsAccountDevicesAndDeletesOneAfterConfirming() throws Exception {
		// Two devices are stored on the server (uids ending 1 and 2, nicknames Porch and Yard), so
		// a loaded list must show both.
		account("devices@example.com", "abc12345", "ACCDEV00000000000001", "front123", "Porch", "ACCDEV00000000000002", "back1234", "Yard");
		MultiViewActivity main = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.cloud_account));
		// Choosing cloud_account on the main screen only records an intent on its shadow; that
		// intent is taken and used to build the account screen, which proves the menu item leads
		// there.
		AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// It waits for the second uid, so both rows are present before the list is read below.
		logIn(screen, "devices@example.com", "abc12345", "ACCDEV00000000000002");
		ListView list = (ListView) screen.findViewById(R.id.uidListView);
		// Screen.texts yields each row's two text lines, so two devices give four strings: the
		// uid, then "Name: <nickname>    Password: <password>" with four spaces before Password.
		assertEquals(Arrays.asList("ACCDEV00000000000001", "Name: Porch    Password: front123", "ACCDEV00000000000002", "Name: Yard    Password: back1234"),
				Screen.texts(list));
		// Once logged in, the login button is relabelled change_password; changedPasswordLogsIn
		// relies on this second role of the same button.
		assertEquals(screen.getString(R.string.change_password), ((android.widget.Button) screen.findViewById(R.id.loginButton)).getText().toString());
		Screen.shoot(screen.getWindow().getDecorView(), "target/account_info.png");

		// getChildAt(0) is the Porch row; its delete button opens a confirmation dialog whose
		// message must name that uid.
		list.getChildAt(0).findViewById(R.id.deleteButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("ACCDEV00000000000001"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row disappears only after the server removes the device, so the test waits for it
		// instead of checking straight after the click.
		Screen.waitFor(() -> !Screen.texts(list).contains("ACCDEV00000000000001"));
		assertEquals(Arrays.asList("ACCDEV00000000000002", "Name: Yard    Password: back1234"), Screen.texts(list));
		// A fresh token is taken to check the server's own device list, so the test proves the
		// deletion happened on the server and not only in the adapter.
		String token = VSaaS_JSON_API.JWT_Auth("devices@example.com", "abc12345");
		assertFalse(VSaaS_JSON_API.DevicecAPI_List(token).contains("ACCDEV00000000000001"));
	}

	@Test
	public void nicknameWithPercentSignIsListedAsGiven() throws Exception {
		// Both the nickname and the password contain '%', one of them as "%d", so the row must
		// show them exactly as stored, with no formatting applied.
		account("percent@example.com", "abc12345", "ACCDEV00000000000004", "pw%d1234", "50% Porch");
		// The account screen is built directly here, without going through the main screen's menu.
		AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		logIn(screen, "percent@example.com", "abc12345", "ACCDEV00000000000004");
		assertEquals(Arrays.asList("ACCDEV00000000000004", "Name: 50% Porch    Password: pw%d1234"), Screen.texts(screen.findViewById(R.id.uidListView)));
	}

	@Test
	public void rowRecycledFromAnEmptyRowShowsItsDeleteButton() throws Exception {
		AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.uidListView);
		// The adapter is separate from the screen's list; the ListView serves only as the parent
		// for inflating rows.
		UIDListAdapter adapter = new UIDListAdapter(screen);
		// The first item has an empty uid and empty info; getView gives that row an INVISIBLE
		// delete button.
		adapter.addUIDItem("");
		adapter.addDeviceInfoItem("");
		adapter.addUIDItem("ACCDEV00000000000005");
		adapter.addDeviceInfoItem("Name: Porch    Password: front123");
		View row = adapter.getView(0, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.deleteButton).getVisibility());
		// Passing the first row back in as convertView for position 1 makes the adapter reuse it,
		// so getView must set the delete button back to VISIBLE rather than keep the state of the
		// recycled row.
		assertEquals(View.VISIBLE, adapter.getView(1, row, list).findViewById(R.id.deleteButton).getVisibility());
	}

	@Test
	public void contractsListedByAccountAndDevice() throws Exception {
		account("paid@example.com", "abc12345", "PAIDDEV0000000000001", "cam12345", "Hall", "PAIDDEV0000000000002", "cam12345", "Door");
		// Each contract takes an account email, a device uid, a product id, a short description
		// and an expiry date.
		DeviceApi.contract("paid@example.com", "PAIDDEV0000000000001", 3, "30 days", "2030-01-31");
		DeviceApi.contract("paid@example.com", "PAIDDEV0000000000002", 4, "7 days", "2030-02-07");
		// This contract is for a different account on the same device, so both queries below must
		// filter by account as well as by device.
		DeviceApi.contract("unpaid@example.com", "PAIDDEV0000000000002", 3, "30 days", "2030-01-31");
		// Listing by email returns only the two contracts of this account; the third seeded
		// contract belongs to another address.
		assertEquals(2, new JSONObject(VSaaS_JSON_API.PaymentAPI_Contract("paid@example.com")).getJSONArray("result").length());
		String token = VSaaS_JSON_API.JWT_Auth("paid@example.com", "abc12345");
		// Querying by token and device returns only this account's contract for the Door device
		// (product 4, "7 days"), not the other account's contract on the same uid.
		JSONArray door = new JSONObject(VSaaS_JSON_API.ContractAPI_GetContract(token, "PAIDDEV0000000000002")).getJSONArray("result");
		assertEquals(1, door.length());
		assertEquals("7 days", door.getJSONObject(0).getString("short_info"));
		assertEquals(4, door.getJSONObject(0).getJSONObject("product").getInt("id"));
		assertEquals("2030-02-07", door.getJSONObject(0).getString("expires"));
		assertEquals("PAIDDEV0000000000002", door.getJSONObject(0).getJSONObject("devicebinding").getString("device"));
	}

	@Test
	public void remembersLoginAcrossRestartOnlyWithRememberPassword() throws Exception {
		ActivityController<AccountInfoActivity> first = Robolectric.buildActivity(AccountInfoActivity.class).setup();
		type(first.get(), R.id.emailEditText, "keep@example.com");
		type(first.get(), R.id.passwordEditText, "abc12345");
		// Clicking savePWD turns on remembering the password before the activity is destroyed; the
		// second build must then read both fields back from storage.
		first.get().findViewById(R.id.savePWD).performClick();
		first.pause().stop().destroy();
		ActivityController<AccountInfoActivity> second = Robolectric.buildActivity(AccountInfoActivity.class).setup();
		assertEquals("keep@example.com", ((EditText) second.get().findViewById(R.id.emailEditText)).getText().toString());
		assertEquals("abc12345", ((EditText) second.get().findViewById(R.id.passwordEditText)).getText().toString());

		// A second click turns remembering off again; after that the third build restores only the
		// email and leaves the password empty.
		second.get().findViewById(R.id.savePWD).performClick();
		second.pause().stop().destroy();
		AccountInfoActivity third = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		assertEquals("keep@example.com", ((EditText) third.findViewById(R.id.emailEditText)).getText().toString());
		assertEquals("", ((EditText) third.findViewById(R.id.passwordEditText)).getText().toString());
	}

	@Test
	public void logInRefusesEmptyFieldAndWrongPassword() throws Exception {
		account("refuse@example.com", "abc12345");
		AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		type(screen, R.id.emailEditText, "refuse@example.com");
		// The password field is still empty, so the screen refuses before any request and shows
		// tips_all_fileds.
		clickForDialog(screen, R.id.loginButton, R.string.tips_all_fileds);
		type(screen, R.id.passwordEditText, "abc12346");
		// The password differs from the real one by its last digit, so the server refuses it and
		// the screen shows txt_api_tips_not_correct.
		clickForDialog(screen, R.id.loginButton, R.string.txt_api_tips_not_correct);
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		account("change@example.com", "abc12345", "ACCDEV00000000000003", "front123", "Porch");
		AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		logIn(screen, "change@example.com", "abc12345", "ACCDEV00000000000003");
		// While logged in, the login button opens ChangePWSettingActivity for a result instead of
		// logging in again.
		screen.findViewById(R.id.loginButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ChangePWSettingActivity.class.getName(), started.intent.getComponent().getClassName());

		ChangePWSettingActivity change = Robolectric.buildActivity(ChangePWSettingActivity.class, started.intent).setup().get();
		Screen.shoot(change.getWindow().getDecorView(), "target/change_password.png");
		type(change, R.id.edtOldPwd, "abc12345");
		type(change, R.id.edtNewPwd, "new12345");
		// The confirm field is still empty at this point, so the all-fields message comes first.
		clickForDialog(change, R.id.btnOK, R.string.tips_all_fileds);
		type(change, R.id.edtConfirmPwd, "new12346");
		// The new password and its confirmation differ by one digit.
		clickForDialog(change, R.id.btnOK, R.string.tips_pwd_not_match);
		// The three candidates are letters only, seven digits, and one containing an underscore;
		// each is typed into both fields and each must be refused with txt_create_pwd_by_rules.
		for (String bad : new String[] { "newnewnew", "1234567", "new_12345" }) {
			type(change, R.id.edtNewPwd, bad);
			type(change, R.id.edtConfirmPwd, bad);
			clickForDialog(change, R.id.btnOK, R.string.txt_create_pwd_by_rules);
		}
		type(change, R.id.edtNewPwd, "new12345");
		type(change, R.id.edtConfirmPwd, "new12345");
		// The new password now passes the local checks, but the old password is wrong, so the
		// refusal comes from the API reply.
		type(change, R.id.edtOldPwd, "abc12399");
		clickForDialog(change, R.id.btnOK, R.string.txt_api_tips_not_correct);
		type(change, R.id.edtOldPwd, "abc12345");
		change.findViewById(R.id.btnOK).performClick();
		// The screen finishes only after the server accepts the change, so the test polls
		// isFinishing instead of checking it straight after the click.
		Screen.waitFor(() -> change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// The new password is stored under loginPwd in the "Login Email" preferences, the same
		// file that CloudSignInTest reads loginEmail from.
		assertEquals("new12345", change.getSharedPreferences("Login Email", 0).getString("loginPwd", null));
		// The result is handed to the account screen through its shadow; on RESULT_OK the screen
		// puts the new password into its password field.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("new12345", ((EditText) screen.findViewById(R.id.passwordEditText)).getText().toString());

		AccountInfoActivity again = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		logIn(again, "change@example.com", "new12345", "ACCDEV00000000000003");
		// The old password must now fail with code "-2", the same code a login gets after a
		// password reset in CloudSignInTest.
		assertEquals("-2", code(VSaaS_JSON_API.UserAPI_login("change@example.com", "abc12345")));
	}
}
