package com.tutk.vsaas.v3;

import com.elvolin.znmy.Screen;
import com.tutk.vsaas.v3.account.Account;
import com.tutk.vsaas.v3.account.AccountInfo;
import com.tutk.vsaas.v3.devicebinding.BindingInfo;
import com.tutk.vsaas.v3.devicebinding.DeviceBinding;
import com.tutk.vsaas.v3.device.Device;
import com.tutk.vsaas.v3.eventrecording.EventRecording;
import com.tutk.vsaas.v3.payment.Payment;
import com.tutk.vsaas.v3.util.AddDeviceResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import general.VSaaS_JSON_API;
import general.VsaasMethed;
import standin.CloudServer;
import standin.Mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cloud client's jobs through the application's VS3Method against the gateway stand-in, each
 * test as a new user signed in through the user API.
 */
@RunWith(RobolectricTestRunner.class)
public class VS3MethodTest {
    private static final String UID = "CAMV3000000000000001";
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    private final Answers on = new Answers();
    private VS3Method vs3;
    private String email, token;

    @BeforeClass
    public static void server() throws Exception {
        CloudServer.start();
    }

    @Before
    public void signIn() throws Exception {
        email = "v3." + System.nanoTime() + "@example.com";
        VSaaS_JSON_API.UserAPI_Signup(email, "abc12345");
        List<String> codes = Mail.codes(email);
        new VSaaS_JSON_API().UserAPI_ActiveACC(email, codes.get(codes.size() - 1));
        VsaasMethed app = (VsaasMethed) RuntimeEnvironment.getApplication();
        app.login.getUser().Token = VSaaS_JSON_API.JWT_Auth(email, "abc12345");
        vs3 = app.vs3Method;
        token = app.getToken();
    }

    /** The value the next callback gave, after checking its code. */
    private Object answer(int code) throws Exception {
        Screen.waitFor(() -> !answers.isEmpty());
        Object[] answer = answers.take();
        assertEquals(String.valueOf(answer[0]), code, answer[1]);
        return answer[0];
    }

    @Test
    public void accountDetailAndUpdate() throws Exception {
        vs3.getAccounts(token, on);
        AccountInfo[] accounts = (AccountInfo[]) answer(1);
        assertEquals(1, accounts.length);
        assertEquals(email, accounts[0].Email);
        vs3.updateAccount(token, accounts[0].UID, "Ann", on);
        answer(1);
        vs3.getAccountDetail(token, accounts[0].UID, on);
        assertEquals("Ann", ((AccountInfo) answer(1)).Nickname);
    }

    @Test
    public void devicesAddListUpdateDelete() throws Exception {
        vs3.addDevice(token, UID, "{\"nickname\":\"Porch\",\"channel\":0}", 2, new AddDeviceResult() {
            @Override
            public void onResult(AddDeviceResult result) {
                answers.add(new Object[] { result, result.getCode() });
            }

            @Override
            public void onFailed(String result, int errorCode) {
                answers.add(new Object[] { result, errorCode });
            }
        });
        answer(1);
        vs3.listDevices(token, on);
        Device.Dev[] devices = (Device.Dev[]) answer(200);
        assertEquals(1, devices.length);
        assertEquals(UID, devices[0].UUID);
        assertEquals("Porch", devices[0].Nickname);
        assertEquals(2, devices[0].DeviceType);
        vs3.updateDevice(token, UID, "{\"nickname\":\"Back door\",\"channel\":0}", on);
        answer(1);
        vs3.queryDevice(token, UID, on);
        assertEquals("Back door", ((Device.Dev) answer(1)).Nickname);
        vs3.deleteDevice(token, UID, on);
        answer(204);
        vs3.listDevices(token, on);
        assertEquals(0, ((Device.Dev[]) answer(200)).length);
    }

    @Test
    public void eventRecordingsInPages() throws Exception {
        for (long time = 1000; time <= 1021; time++) {
            vs3.addEventRecording(token, UID, time, "1", "thumb" + time, on);
            answer(201);
        }
        vs3.listEventRecordings(token, UID, 1001, 1021, false, on);
        EventRecording.Recording first = (EventRecording.Recording) answer(200);
        assertEquals(21, first.Count);
        assertEquals(20, first.EventList.size());
        assertEquals("thumb1001", first.EventList.get(0).Thumbnail);
        vs3.pageEventRecordings(token, first.NextPage, on);
        EventRecording.RecordingData last = ((EventRecording.Recording) answer(200)).EventList.get(0);
        assertEquals(1021, last.StartTime);
        vs3.deleteEventRecording(token, String.valueOf(last.ID), on);
        answer(204);
        vs3.listEventRecordings(token, UID, 1001, 1021, true, on);
        assertEquals(20, ((EventRecording.Recording) answer(200)).EventList.size());
    }

    @Test
    public void paymentsAddListUpdateDelete() throws Exception {
        vs3.addPayment(token, "Card", "Visa", on);
        String id = String.valueOf(((Payment.PaymentInfo) answer(200)).ID);
        vs3.updatePayment(token, id, "Card", "Mastercard", on);
        answer(200);
        vs3.listPayments(token, on);
        Payment.PaymentInfo[] payments = (Payment.PaymentInfo[]) answer(200);
        assertEquals(1, payments.length);
        assertEquals("Mastercard", payments[0].Description);
        vs3.deletePayment(token, id, on);
        answer(200);
        vs3.listPayments(token, on);
        assertNull(answer(200));
    }

    @Test
    public void invoicesComeRaw() throws Exception {
        vs3.listInvoices(token, on);
        assertEquals(0, new JSONObject((String) answer(0)).getJSONArray("result").length());
        vs3.queryInvoice(token, "1", on);
        assertEquals(404, new JSONObject((String) answer(0)).getInt("code"));
    }

    @Test
    public void deviceBindings() throws Exception {
        vs3.addDeviceBinding(token, 7, UID, on);
        int id = new JSONObject((String) answer(0)).getJSONObject("result").getInt("id");
        vs3.listDeviceBindingsUID(token, UID, on);
        BindingInfo[] bindings = (BindingInfo[]) answer(200);
        assertEquals(1, bindings.length);
        assertEquals(id, bindings[0].ID);
        assertEquals(7, bindings[0].ProductID);
        vs3.updateDeviceBinding(token, String.valueOf(id), 8, UID, on);
        answer(0);
        vs3.queryDeviceBinding(token, UID, on);
        assertEquals(8, ((BindingInfo) answer(200)).ProductID);
    }

    @Test
    public void refusesBadTokenAndMissingIds() throws Exception {
        vs3.listDevices(token + "x", on);
        answer(401);
        vs3.getAccountDetail(token, 0, on);
        answer(404);
        vs3.deleteDevice(token, UID, on);
        assertEquals("Not Found", answer(404));
    }

    /** The callbacks of the calls above: each hands its value and code to answers. */
    private class Answers implements Account.OnAccountsResp, Account.OnAccountResp, Device.OnDevicesResp, Device.OnDeviceResp,
            EventRecording.OnRecordingsResp, EventRecording.OnRecordingResp, Payment.OnPaymentInfosResp,
            Payment.OnPaymentInfoResp, DeviceBinding.OnBindingInfosResp, DeviceBinding.OnBindingInfoResp, VS3Method.OnHttpResp {
        private void put(Object value, int code) {
            answers.add(new Object[] { value, code });
        }

        @Override public void OnAccounts(AccountInfo[] accounts, int code) { put(accounts, code); }
        @Override public void OnAccount(AccountInfo account, int code) { put(account, code); }
        @Override public void OnDevs(Device.Dev[] devices, int code) { put(devices, code); }
        @Override public void OnDev(Device.Dev device, int code) { put(device, code); }
        @Override public void OnRecordings(EventRecording.Recording recordings, int code) { put(recordings, code); }
        @Override public void OnRecording(EventRecording.Recording recording, int code) { put(recording, code); }
        @Override public void OnPaymentInfos(Payment.PaymentInfo[] payments, int code) { put(payments, code); }
        @Override public void OnPaymentInfo(Payment.PaymentInfo payment, int code) { put(payment, code); }
        @Override public void OnBindingInfos(BindingInfo[] bindings, int code) { put(bindings, code); }
        @Override public void OnBindingInfo(BindingInfo binding, int code) { put(binding, code); }
        @Override public void OnResponse(String json) { put(json, 0); }
        @Override public void OnFail(String message) { put(message, -1); }
        @Override public void OnFail(String message, int code) { put(message, code); }
    }
}
