/*
 * Runs the cloud client's VS3Method calls end to end, plus the model classes' JSON parsing against
 * set bodies. Before each test, signIn signs up a fresh user, activates it with the mailed code
 * and stores its JWT on the application. Every callback lands in one Answers object, which queues
 * a {value, code} pair. answer(code) takes the oldest pair, checks its code and returns its value,
 * so each call must be followed by exactly one answer before the next call, or later pairs are
 * read against the wrong check. gateway() seeds or reads data through the same queue, and
 * loopback() serves a body the test chooses.
 */
package com.tutk.vsaas.v3;

import com.elvolin.znmy.Screen;
import com.sun.net.httpserver.HttpServer;
import com.tutk.vsaas.v3.account.Account;
import com.tutk.vsaas.v3.account.AccountInfo;
import com.tutk.vsaas.v3.archiveslist.ArchivesList;
import com.tutk.vsaas.v3.contract.Contract;
import com.tutk.vsaas.v3.contract.ContractInfo;
import com.tutk.vsaas.v3.contract.PlanContract;
import com.tutk.vsaas.v3.contract.PlanContractInfo;
import com.tutk.vsaas.v3.devicebinding.BindingInfo;
import com.tutk.vsaas.v3.devicebinding.DeviceBinding;
import com.tutk.vsaas.v3.device.Device;
import com.tutk.vsaas.v3.devicetype.DeviceType;
import com.tutk.vsaas.v3.eventrecording.EventRecording;
import com.tutk.vsaas.v3.eventtypes.EventType;
import com.tutk.vsaas.v3.fulltimerecording.FullTimeRecording;
import com.tutk.vsaas.v3.payment.Payment;
import com.tutk.vsaas.v3.paymenttype.PaymentType;
import com.tutk.vsaas.v3.product.Product;
import com.tutk.vsaas.v3.product.ProductInfo;
import com.tutk.vsaas.v3.producttype.ProductType;
import com.tutk.vsaas.v3.util.AddDeviceResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import general.VSaaS_JSON_API;
import general.VsaasMethed;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;
import standin.CloudServer;
import standin.Mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cloud client's jobs through the application's VS3Method against the gateway stand-in, each
 * test as a new user signed in through the user API; the parsers' tests take bodies the gateway
 * never gives from a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class VS3MethodTest {
    /**
     * Device id for every device-scoped call in all tests; the count checks hold because each test
     * runs as a newly signed-up user, so its lists start empty.
     */
    private static final String UID = "CAMV3000000000000001";
    /**
     * Pairs of {value, code} put here by callbacks on whichever thread delivers them. A
     * LinkedBlockingQueue makes that hand-off to the test thread thread-safe, and pairs come out
     * in the order they were added.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    /**
     * One callback object implementing every response interface, so the same instance can be
     * passed to any call.
     */
    private final Answers on = new Answers();
    private VS3Method vs3;
    /**
     * email is unique per test. token is read back from the application after the JWT is stored.
     */
    private String email, token;
    /**
     * Stays null unless a parser test starts a server, which stopLoopback checks.
     */
    private HttpServer loopback;
    /**
     * Read by the server's handler thread while the test thread writes it, hence volatile. It is
     * read on each request, so a test may change it between calls.
     */
    private volatile String body;

    /**
     * Starts CloudServer once, before any test of the class runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        CloudServer.start();
    }

    /**
     * Order matters: the account must exist and be activated before JWT_Auth can issue a token.
     * The token must be stored on the login user before vs3 and getToken are read, so later calls
     * act as this user.
     */
    @Before
    public void signIn() throws Exception {
        // nanoTime gives each test a new address, so the signup never collides with an account
        // made by an earlier test.
        email = "v3." + System.nanoTime() + "@example.com";
        VSaaS_JSON_API.UserAPI_Signup(email, "abc12345");
        // Codes mailed to this address; the last one in the list is used for activation.
        List<String> codes = Mail.codes(email);
        new VSaaS_JSON_API().UserAPI_ActiveACC(email, codes.get(codes.size() - 1));
        // The test application is cast to VsaasMethed to reach its login user and its VS3Method.
        VsaasMethed app = (VsaasMethed) RuntimeEnvironment.getApplication();
        app.login.getUser().Token = VSaaS_JSON_API.JWT_Auth(email, "abc12345");
        vs3 = app.vs3Method;
        token = app.getToken();
    }

    /** The value the next callback gave, after checking its code. */
    private Object answer(int code) throws Exception {
        // Screen.waitFor is given a condition that holds once any pair is queued. take then
        // removes the oldest pair, which belongs to the call made just before.
        Screen.waitFor(() -> !answers.isEmpty());
        Object[] answer = answers.take();
        // The expected code is boxed and compared with the stored Integer by equals. The value's
        // text is the failure message, so a wrong code shows what came back, such as an error
        // string.
        assertEquals(String.valueOf(answer[0]), code, answer[1]);
        return answer[0];
    }

    /**
     * Straight to the gateway, for what the client neither stores nor reads (the service's own
     * data, ids): a GET of path, or a POST of the field-value pairs; the JSON answer.
     */
    private JSONObject gateway(String path, String... fields) throws Exception {
        // path is appended to the API base, so callers pass paths like "event/types/" with the
        // trailing slash.
        String url = "https://k2-alpha-ws-gateway.kalay.us/api/v1/" + path;
        Callback back = new Callback() {
            // A network failure is queued with -1, so answer(0) fails with the exception's text
            // instead of hanging.
            @Override public void onFailure(Call call, IOException e) { answers.add(new Object[] { e, -1 }); }
            @Override public void onResponse(Call call, Response response) throws IOException {
                // The whole body is queued as a String with 0, the code answer(0) expects.
                answers.add(new Object[] { response.body().string(), 0 });
            }
        };
        FormBody.Builder form = new FormBody.Builder();
        // fields are read two at a time as name then value, so ("device", UID, "vendor_id", "4")
        // gives two form fields. An odd count would throw ArrayIndexOutOfBoundsException on the
        // last index.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        // No fields means a GET of the path; any fields mean a POST of the form. Both carry the
        // signed-in user's token.
        if (fields.length == 0) new HttpHelper().doHttpGet(url, token, back);
        else new HttpHelper().doHttpPost(url, token, form, back);
        // The body must parse as a JSON object, or JSONObject's constructor throws and the test
        // fails.
        return new JSONObject((String) answer(0));
    }

    /** The URL of a loopback server that answers anything with 200 and body (the parsers' tests). */
    private String loopback() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address. A backlog of 0 takes
        // the system default.
        loopback = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        loopback.createContext("/", ex -> {
            // body is read when each request arrives, not when the server starts.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no response body, while 0 would mean chunked
            // encoding. An empty body is therefore sent as -1, and any other body with its exact
            // byte length.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            // Closing the exchange ends the response, so the client's callback fires.
            ex.close();
        });
        loopback.start();
        // The port is read from the bound address, since 0 was asked for.
        return "http://127.0.0.1:" + loopback.getAddress().getPort() + "/";
    }

    @After
    public void stopLoopback() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        if (loopback != null) loopback.stop(0);
    }

    @Test
    public void accountDetailAndUpdate() throws Exception {
        // A new user has exactly one account, whose Email is the signup address. Account callbacks
        // report success as 1.
        vs3.getAccounts(token, on);
        AccountInfo[] accounts = (AccountInfo[]) answer(1);
        assertEquals(1, accounts.length);
        assertEquals(email, accounts[0].Email);
        // Sets the nickname on the account's UID; the following detail read shows it was stored by
        // the server.
        vs3.updateAccount(token, accounts[0].UID, "Ann", on);
        answer(1);
        vs3.getAccountDetail(token, accounts[0].UID, on);
        assertEquals("Ann", ((AccountInfo) answer(1)).Nickname);
    }

    @Test
    public void devicesAddListUpdateDelete() throws Exception {
        // addDevice reports through AddDeviceResult instead of Answers. Success queues the result
        // with its own code, and failure queues the message with the error code.
        AddDeviceResult back = new AddDeviceResult() {
            @Override
            public void onResult(AddDeviceResult result) {
                answers.add(new Object[] { result, result.getCode() });
            }

            @Override
            public void onFailed(String result, int errorCode) {
                answers.add(new Object[] { result, errorCode });
            }
        };
        // The third argument is the device info JSON with nickname and channel; 2 is the device
        // type read back at 171.
        vs3.addDevice(token, UID, "{\"nickname\":\"Porch\",\"channel\":0}", 2, back);
        answer(1);
        // Adding the same UID again is refused with 400 and this message, whatever nickname is
        // sent.
        vs3.addDevice(token, UID, "{\"nickname\":\"Again\",\"channel\":0}", 2, back);
        assertEquals("The device is already added.", answer(400));
        vs3.listDevices(token, on);
        // Listing reports success as 200, while add and update report 1, so each call's code must
        // be checked on its own scale.
        Device.Dev[] devices = (Device.Dev[]) answer(200);
        assertEquals(1, devices.length);
        assertEquals(UID, devices[0].UUID);
        assertEquals("Porch", devices[0].Nickname);
        assertEquals(2, devices[0].DeviceType);
        // The update JSON carries a password, which queryDevice returns at 177.
        vs3.updateDevice(token, UID, "{\"nickname\":\"Back door\",\"channel\":0,\"password\":\"pw-7391\"}", on);
        answer(1);
        vs3.queryDevice(token, UID, on);
        Device.Dev queried = (Device.Dev) answer(1);
        assertEquals("Back door", queried.Nickname);
        assertEquals("pw-7391", queried.Password);
        // No JSONParser log line may contain the password that was just sent and read back.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSONParser")) assertFalse(item.msg, item.msg.contains("pw-7391"));
        vs3.deleteDevice(token, UID, on);
        // A delete is answered 204, and the list after it is empty.
        answer(204);
        vs3.listDevices(token, on);
        assertEquals(0, ((Device.Dev[]) answer(200)).length);
    }

    @Test
    public void eventRecordingsInPages() throws Exception {
        // Adds 22 recordings at times 1000 through 1021. The event type is time % 3 as text, and
        // the thumbnail is "thumb" plus the time.
        for (long time = 1000; time <= 1021; time++) {
            vs3.addEventRecording(token, UID, time, "" + time % 3, "thumb" + time, on);
            answer(201);
        }
        // The window 1001..1021 holds 21 recordings. Count gives all 21, while the first page
        // holds 20.
        vs3.listEventRecordings(token, UID, 1001, 1021, false, on);
        EventRecording.Recording first = (EventRecording.Recording) answer(200);
        assertEquals(21, first.Count);
        assertEquals(20, first.EventList.size());
        assertEquals("thumb1001", first.EventList.get(0).Thumbnail);
        // 1001 % 3 is 2, so the first recording's Eventtype is 2.
        assertEquals(2, first.EventList.get(0).Eventtype);
        // NextPage from the first answer fetches the rest: one recording, time 1021.
        vs3.pageEventRecordings(token, first.NextPage, on);
        EventRecording.RecordingData last = ((EventRecording.Recording) answer(200)).EventList.get(0);
        assertEquals(1021, last.StartTime);
        // The recording's numeric ID is sent as text to delete it.
        vs3.deleteEventRecording(token, String.valueOf(last.ID), on);
        answer(204);
        // After deleting 1021, the window holds 20 recordings, one full page.
        vs3.listEventRecordings(token, UID, 1001, 1021, true, on);
        assertEquals(20, ((EventRecording.Recording) answer(200)).EventList.size());
    }

    @Test
    public void paymentsAddListUpdateDelete() throws Exception {
        vs3.addPayment(token, "Card", "Visa", on);
        // The new payment's ID is kept as text for the update and delete calls.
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
        // With no payments left, the list answers null instead of an empty array.
        assertNull(answer(200));
    }

    @Test
    public void invoicesComeRaw() throws Exception {
        // Invoice calls hand back the raw JSON through OnResponse with code 0. A new user has an
        // empty result array.
        vs3.listInvoices(token, on);
        assertEquals(0, new JSONObject((String) answer(0)).getJSONArray("result").length());
        vs3.queryInvoice(token, "1", on);
        // A missing invoice still arrives as code 0; the 404 sits in the JSON's own code field.
        assertEquals(404, new JSONObject((String) answer(0)).getInt("code"));
    }

    @Test
    public void deviceBindings() throws Exception {
        // Binds product 7 to UID. The answer is raw JSON, and the binding id is read from its
        // result.
        vs3.addDeviceBinding(token, 7, UID, on);
        int id = new JSONObject((String) answer(0)).getJSONObject("result").getInt("id");
        vs3.listDeviceBindingsUID(token, UID, on);
        BindingInfo[] bindings = (BindingInfo[]) answer(200);
        assertEquals(1, bindings.length);
        assertEquals(id, bindings[0].ID);
        assertEquals(7, bindings[0].ProductID);
        // Moves the binding to product 8. The raw answer is only checked for code 0, and the query
        // by UID shows the change.
        vs3.updateDeviceBinding(token, String.valueOf(id), 8, UID, on);
        answer(0);
        vs3.queryDeviceBinding(token, UID, on);
        assertEquals(8, ((BindingInfo) answer(200)).ProductID);
    }

    @Test
    public void deviceTypes() throws Exception {
        vs3.addDeviceType(token, UID, "cam", "C1", "Camera", on);
        // The created type's Name is the first argument, here UID.
        assertEquals(UID, ((DeviceType.DevType) answer(1)).Name);
        vs3.listDeviceTypes(token, on);
        DeviceType.DevType[] types = (DeviceType.DevType[]) answer(1);
        assertEquals(1, types.length);
        assertEquals("C1", types[0].Description);
        // Sends UID both as the type to change and as its name, with description C2 in place of
        // C1.
        vs3.updateDeviceType(token, UID, UID, "cam", "C2", "Camera", on);
        answer(1);
        vs3.queryDeviceType(token, UID, on);
        assertEquals("C2", ((DeviceType.DevType) answer(1)).Description);
        vs3.deleteDeviceType(token, UID, on);
        answer(1);
        vs3.queryDeviceType(token, UID, on);
        // After the delete, querying the type answers null with 404.
        assertNull(answer(404));
    }

    @Test
    public void eventTypes() throws Exception {
        // Seeds an event type for UID with vendor 4 directly through the gateway, since no
        // VS3Method call here creates one.
        gateway("event/types/", "device", UID, "vendor_id", "4", "name", "Motion");
        vs3.listEventTypes(token, on);
        assertEquals("Motion", ((EventType.Type[]) answer(1))[0].Name);
        vs3.queryEventType(token, UID, on);
        assertEquals(4, ((EventType.Type) answer(1)).VendorID);
    }

    @Test
    public void archivedRecordingsAndArchivesInPages() throws Exception {
        // Seeds 21 archived recordings and 21 archives at times 1..21 through the gateway.
        for (int time = 1; time <= 21; time++) {
            gateway("event/archived/generals/", "device", UID, "start_time", "" + time, "thumbnail", "thumb" + time);
            gateway("event/archives/", "device", UID, "start_time", "" + time, "expires", "2030-01-01");
        }
        vs3.listEventArchivedRecordings(token, UID, 1, 21, on);
        EventRecording.Recording first = (EventRecording.Recording) answer(200);
        assertEquals(20, first.EventList.size());
        // The page call returns true when it made a request; only then does a pair come, so answer
        // follows it.
        assertTrue(vs3.pageEventArchivedRecordings(token, first.NextPage, on));
        EventRecording.RecordingData last = ((EventRecording.Recording) answer(200)).EventList.get(0);
        assertEquals("thumb21", last.Thumbnail);
        // Changes the archived recording at time 5 for UID; the answer's first entry carries the
        // new thumbnail.
        vs3.updateEventArchivedRecording(token, UID, 5, "1", "kept", on);
        assertEquals("kept", ((EventRecording.Recording) answer(200)).EventList.get(0).Thumbnail);
        vs3.deleteEventArchivedRecording(token, String.valueOf(last.ID), on);
        answer(204);

        // Archives page like recordings: 20 on the first page, and the 21st, with its expiry,
        // alone on the next.
        vs3.listEventArchived(token, UID, 1, 21, on);
        ArchivesList.Archives archives = (ArchivesList.Archives) answer(200);
        assertEquals(20, archives.EventList.size());
        assertTrue(vs3.pageEventArchived(token, archives.NextPage, on));
        archives = (ArchivesList.Archives) answer(200);
        assertEquals(21, archives.EventList.get(0).StartTime);
        assertEquals("2030-01-01", archives.EventList.get(0).Expires);
        // the last page's next is JSON null, no page: "", and the call is not made
        assertEquals("", archives.NextPage);
        // Returning false means nothing was queued, so answer must not be called here, or it would
        // wait for a pair that never comes.
        assertFalse(vs3.pageEventArchived(token, archives.NextPage, on));
    }

    @Test
    public void fullTimeRecordings() throws Exception {
        // Adds one full-time recording for UID from 100 to 160.
        vs3.addFullTimeRecordings(token, UID, 100, 160, on);
        answer(201);
        vs3.queryFullTimeList(token, UID, on);
        // queryFullTimeList turns times into milliseconds, so 100 and 160 become 100000 and
        // 160000.
        CloudEventInfo added = ((List<CloudEventInfo>) answer(0)).get(0);
        assertEquals(100000, added.getEveStartTime());
        assertEquals(160000, added.getEveEndTime());
        vs3.listFullTimeRecordings(token, UID, 0, 1000, on);
        List<FullTimeRecording.FullTimeData> list = ((FullTimeRecording.FullTime) answer(200)).FullTimeDataList;
        assertEquals(1, list.size());
        assertEquals(UID, list.get(0).Device);
        assertEquals(100, list.get(0).StartTime);
        // Length is a double: 160 - 100 = 60, compared with delta 0.
        assertEquals(60, list.get(0).Length, 0);
        vs3.queryFullTimeRecordings(token, UID, on);
        // The query by UID returns the same record the list showed, matched by ID.
        assertEquals(list.get(0).ID, ((FullTimeRecording.FullTime) answer(200)).FullTimeDataList.get(0).ID);
        // Deletes the full-time recordings of UID, after which the 0..1000 window lists none.
        vs3.deleteFullTimeRecordings(token, UID, on);
        answer(204);
        vs3.listFullTimeRecordings(token, UID, 0, 1000, on);
        assertEquals(0, ((FullTimeRecording.FullTime) answer(200)).FullTimeDataList.size());
    }

    @Test
    public void fullTimeTagsInPages() throws Exception {
        // Adds 21 full-time tags at times 1..21, each answered 201.
        for (long time = 1; time <= 21; time++) {
            vs3.addFullTimeTags(token, UID, time, 0, on);
            answer(201);
        }
        vs3.listFullTimeTags(token, UID, 1, 21, false, on);
        FullTimeRecording.FullTime page = (FullTimeRecording.FullTime) answer(200);
        // The first page holds 20 tags, so a next page exists and the call is made.
        assertTrue(vs3.pageFulltimesTag(token, page.NextPage, on));
        page = (FullTimeRecording.FullTime) answer(200);
        FullTimeRecording.FullTimeData last = page.FullTimeDataList.get(0);
        assertEquals(21, last.StartTime);
        // The second page, with only tag 21, has no next page, so the call is not made and nothing
        // is queued.
        assertFalse(vs3.pageFulltimesTag(token, page.NextPage, on));
        vs3.deleteFullTimeTags(token, String.valueOf(last.ID), on);
        answer(204);
        vs3.queryFullTimeTags(token, UID, on);
        // With tag 21 deleted, 20 tags are left for UID.
        assertEquals(20, ((FullTimeRecording.FullTime) answer(200)).FullTimeDataList.size());
        // Seeds one archived tag through the gateway and keeps its id for the delete through
        // VS3Method.
        int archived = gateway("event/archived/fulltimetags/", "device", UID, "start_time", "1").getJSONObject("result").getInt("id");
        vs3.deleteArchivsFullTimeTags(token, String.valueOf(archived), on);
        answer(204);
    }

    @Test
    public void cloudEventLists() throws Exception {
        // Seeds 21 events at times 1..21 with type time % 3, and two full-time spans at 100..160
        // and 200..260.
        for (int time = 1; time <= 21; time++) {
            gateway("event/generals/", "device", UID, "start_time", "" + time, "event_type", "" + time % 3);
        }
        gateway("event/fulltimes/", "device", UID, "start_time", "100", "end_time", "160", "event_type", "0");
        gateway("event/fulltimes/", "device", UID, "start_time", "200", "end_time", "260", "event_type", "0");
        vs3.queryEventRecordingList(token, UID, on);
        List<CloudEventInfo> events = (List<CloudEventInfo>) answer(0);
        assertEquals(20, events.size());
        // The first list holds 20 events, and its first is time 20 as 20000 ms with type 20 % 3 =
        // 2.
        assertEquals(20000, events.get(0).getEveStartTime());
        assertEquals(2, events.get(0).getEveType());
        // on.next was stored by getEventList during the previous answer. The queue hand-off plus
        // volatile makes it visible here, and it selects the page holding time 21.
        vs3.queryEventNextList(token, null, on.next, on);
        assertEquals(21000, ((List<CloudEventInfo>) answer(0)).get(0).getEveStartTime());
        assertEquals("null", on.next); // the gateway's null: no page after it
        vs3.queryFullTimeList(token, UID, on);
        List<CloudEventInfo> fullTimes = (List<CloudEventInfo>) answer(0);
        assertEquals(2, fullTimes.size());
        // Of the two spans, the first listed is the later one, ending at 260 s, so 260000 ms.
        assertEquals(260000, fullTimes.get(0).getEveEndTime());
    }

    @Test
    public void productTypes() throws Exception {
        vs3.addProductType(token, "Basic", "B", on);
        assertEquals("Basic", ((ProductType.Type) answer(1)).Name);
        vs3.listProductTypes(token, on);
        assertEquals("B", ((ProductType.Type[]) answer(1))[0].Code);
        // The type's id is read from the gateway's list, since the callbacks' checks go by Name
        // and Code.
        String id = gateway("product/types/").getJSONArray("result").getJSONObject(0).getString("id");
        vs3.queryProductType(token, id, on);
        assertEquals("Basic", ((ProductType.Type) answer(1)).Name);
        vs3.updateProductType(token, id, "Plus", "P", on);
        // The update answers with the changed type, so its Name is already the new one.
        assertEquals("Plus", ((ProductType.Type) answer(1)).Name);
        vs3.deleteProductType(token, id, on);
        answer(1);
        vs3.listProductTypes(token, on);
        // With the only type deleted, the list answers null with 1.
        assertNull(answer(1));
    }

    @Test
    public void products() throws Exception {
        // Seeds a product of type 3 whose info JSON has record_type EVENT, and keeps its id.
        int plan = gateway("products/", "product_type", "3", "info", "{\"record_type\":\"EVENT\"}").getJSONObject("result").getInt("id");
        vs3.addProduct(token, "Yearly", 3, "A year", on);
        ProductInfo added = (ProductInfo) answer(200);
        assertEquals("Yearly", added.Nickname);
        String id = String.valueOf(added.ID);
        vs3.listProducts(token, on);
        // The seeded product and the one just added make two.
        assertEquals(2, ((ProductInfo[]) answer(200)).length);
        vs3.queryProduct(token, String.valueOf(plan), on);
        ProductInfo info = (ProductInfo) answer(200);
        // RecordType is read from inside the info JSON, and ProductType from product_type.
        assertEquals("EVENT", info.RecordType);
        assertEquals(3, info.ProductType);
        // Renames the added product, sets category 4 and keeps record type EVENT; the query after
        // it reads all three back.
        vs3.updateProduct(token, id, "Cloud 30", 4, "EVENT", on);
        answer(200);
        vs3.queryProduct(token, id, on);
        info = (ProductInfo) answer(200);
        assertEquals("Cloud 30", info.Nickname);
        assertEquals(4, info.Category);
        assertEquals("EVENT", info.RecordType);
        vs3.deleteProduct(token, id, on);
        answer(200);
        vs3.listProducts(token, on);
        ProductInfo[] left = (ProductInfo[]) answer(200);
        assertEquals(1, left.length);
        // After deleting the added product, only the seeded one is left.
        assertEquals(plan, left[0].ID);
    }

    @Test
    public void paymentTypesComeRaw() throws Exception {
        // Seeds a payment type named Card through the gateway. Payment type calls answer raw JSON
        // with code 0.
        int id = gateway("payment/types/", "name", "Card").getJSONObject("result").getInt("id");
        vs3.listPaymentTypes(token, on);
        assertEquals("Card", new JSONObject((String) answer(0)).getJSONArray("result").getJSONObject(0).getString("name"));
        vs3.queryPaymentTypes(token, String.valueOf(id), on);
        assertEquals("Card", new JSONObject((String) answer(0)).getJSONObject("result").getString("name"));
    }

    @Test
    public void ordersBindDevices() throws Exception {
        // Seeds a contract whose nested product info has frequency_interval "30"; PlanContractInfo
        // exposes it as DAY.
        int plan = gateway("contracts/", "short_info", "30 days", "info", "{\"description\":\"Events\"}",
                "product", "{\"info\":{\"frequency_interval\":\"30\"}}").getJSONObject("result").getInt("id");
        vs3.listOrders(token, on);
        PlanContractInfo order = ((PlanContractInfo[]) answer(200))[0];
        assertEquals(plan, order.ID);
        assertEquals("30", order.DAY);
        // Before addOrder, the order has no device, and DEVICE is an empty string rather than
        // null.
        assertEquals("", order.DEVICE);
        // Binds the contract to UID, after which the order's DEVICE is UID.
        vs3.addOrder(token, plan, UID, on);
        answer(201);
        vs3.listOrders(token, on);
        // This later list gives the order whose deviceBindingID the delete calls use.
        order = ((PlanContractInfo[]) answer(200))[0];
        assertEquals(UID, order.DEVICE);
        vs3.queryOrder(token, String.valueOf(plan), on);
        ContractInfo contract = (ContractInfo) answer(200);
        assertEquals("30 days", contract.ShortInfo);
        // Description is read from the contract's info JSON.
        assertEquals("Events", contract.Description);
        int product = gateway("products/", "nickname", "Cloud 30").getJSONObject("result").getInt("id");
        // Moves the order to the newly seeded product; both the answer and a fresh query show its
        // id.
        vs3.updateOrder(token, String.valueOf(plan), product, 6, on);
        assertEquals(product, ((ContractInfo) answer(200)).ProductID);
        vs3.queryOrder(token, String.valueOf(plan), on);
        assertEquals(product, ((ContractInfo) answer(200)).ProductID);
        vs3.deleteOrder(token, order.deviceBindingID, on);
        answer(204);
        // Deleting the same binding twice: the second delete finds nothing and answers 404.
        vs3.deleteOrder(token, order.deviceBindingID, on);
        answer(404);
    }

    @Test
    public void refusesBadTokenAndMissingIds() throws Exception {
        // Any change to the token makes the gateway refuse the call with 401.
        vs3.listDevices(token + "x", on);
        answer(401);
        // Account id 0 matches no account, so the detail call answers 404.
        vs3.getAccountDetail(token, 0, on);
        answer(404);
        // UID was never added in this test's fresh account, so deleting it answers 404 with "Not
        // Found".
        vs3.deleteDevice(token, UID, on);
        assertEquals("Not Found", answer(404));
    }

    @Test
    public void emptyBodies() throws Exception {
        String url = loopback();
        // An empty body is sent with no content. Each model class reports it in its own way, as
        // the checks below show.
        body = "";
        new Device().listDevices(url, token, on);
        assertEquals("[Response Fail]", answer(200));
        new DeviceType().listDeviceTypes(url, token, on);
        assertEquals("resp == 0", answer(200));
        new PaymentType().listPaymentTypes(url, token, on);
        // PaymentType reports through OnFail without a code, which Answers queues as -1.
        assertEquals("resp == 0", answer(-1));
    }

    @Test
    public void bodiesThatAreNoJson() throws Exception {
        String url = loopback();
        // A body that is not JSON gets a different answer from each parser: a message, null, or an
        // empty list.
        body = "<html>Bad gateway</html>";
        new Device().listDevices(url, token, on);
        assertEquals("something error", answer(200));
        new ProductType().listProductTypes(url, token, on);
        assertNull(answer(400));
        new ArchivesList().listArchivesList(url, token, on);
        assertNull(answer(200));
        new FullTimeRecording().listFullTimeTags(url, token, on);
        assertEquals(0, ((FullTimeRecording.FullTime) answer(200)).FullTimeDataList.size());
    }

    /** JSONParser's sentinels: code 400 when missing, -1 when no number; -1, 0, -1 for an int, long, double that isn't. */
    @Test
    public void missingAndMistypedKeys() throws Exception {
        String url = loopback();
        // A body with no code key: Device passes on its message, while EventType answers null with
        // 400.
        body = "{\"message\":\"Busy\"}";
        new Device().listDevices(url, token, on);
        assertEquals("Busy", answer(200));
        new EventType().listEventTypes(url, token, on);
        assertNull(answer(400));
        // Each field has the wrong type: code, id, start_time and length are all text.
        body = "{\"code\":\"one\",\"result\":[{\"id\":\"seven\",\"start_time\":\"soon\",\"length\":\"long\"}]}";
        new DeviceType().listDeviceTypes(url, token, on);
        answer(-1);
        new EventRecording().listEventRecordings(url, token, on);
        EventRecording.RecordingData recording = ((EventRecording.Recording) answer(200)).EventList.get(0);
        assertEquals(-1, recording.ID);
        assertEquals(0, recording.StartTime);
        new FullTimeRecording().listFullTimeTags(url, token, on);
        assertEquals(-1, ((FullTimeRecording.FullTime) answer(200)).FullTimeDataList.get(0).Length, 0);
        new EventRecording().queryRecordingList(url, token, on);
        assertNull(answer(200));
    }

    /** A reply without code is no account, device or device type: the stored one stays, for the next call to set and send. */
    @Test
    public void unparsedRepliesKeepWhatWasStored() throws Exception {
        String url = loopback();
        // No code key, so the queries below leave the stored account, device and device type
        // unchanged.
        body = "{\"message\":\"Busy\"}";
        Account account = new Account();
        account.getAccountDetail(url, token, on);
        assertNull(answer(400));
        // Sets the nickname on the stored account; update sends it and answers the stored info
        // even on 400.
        account.setAccountInfo("Ann");
        account.updateAccount(url, token, on);
        assertEquals("Ann", ((AccountInfo) answer(400)).Nickname);
        Device device = new Device();
        device.queryDevice(url, token, on);
        assertNull(answer(400));
        // Sets UID, empty info JSON and type 2 on the device object before sending the update.
        device.setDev(UID, "{}", 2);
        device.updateDevice(url, token, on);
        assertNull(answer(400));
        DeviceType type = new DeviceType();
        type.queryDeviceType(url, token, on);
        assertNull(answer(400));
        // Sets the type's fields before the update; the answer on 400 is the stored type with
        // description C1.
        type.setDevType(UID, "cam", "C1", "Camera");
        type.updateDeviceType(url, token, on);
        assertEquals("C1", ((DeviceType.DevType) answer(400)).Description);
    }

    /** The callbacks of the calls above: each hands its value and code to answers. */
    private class Answers implements Account.OnAccountsResp, Account.OnAccountResp, Device.OnDevicesResp, Device.OnDeviceResp,
            DeviceType.OnDeviceTypesResp, DeviceType.OnDeviceTypeResp, EventType.OnEventTypesResp, EventType.OnEventTypeResp,
            EventRecording.OnRecordingsResp, EventRecording.OnRecordingResp, ArchivesList.OnArchivesResp,
            FullTimeRecording.OnFullTimesResp, FullTimeRecording.OnFullTimeResp, CloudEventCallback,
            ProductType.OnProductTypesResp, ProductType.OnProductTypeResp, Product.OnProductInfosResp, Product.OnProductInfoResp,
            Payment.OnPaymentInfosResp, Payment.OnPaymentInfoResp, PlanContract.OnPlanContractsResp, Contract.OnContractResp,
            DeviceBinding.OnBindingInfosResp, DeviceBinding.OnBindingInfoResp, VS3Method.OnHttpResp {
        /** The next page a CloudEventCallback was given last. */
        private volatile String next;

        /**
         * Every callback goes through here, so each call queues exactly one pair in arrival order.
         */
        private void put(Object value, int code) {
            answers.add(new Object[] { value, code });
        }

        @Override public void OnAccounts(AccountInfo[] accounts, int code) { put(accounts, code); }
        @Override public void OnAccount(AccountInfo account, int code) { put(account, code); }
        @Override public void OnDevs(Device.Dev[] devices, int code) { put(devices, code); }
        @Override public void OnDev(Device.Dev device, int code) { put(device, code); }
        @Override public void OnDevTypes(DeviceType.DevType[] types, int code) { put(types, code); }
        @Override public void OnDevType(DeviceType.DevType type, int code) { put(type, code); }
        @Override public void OnTypes(EventType.Type[] types, int code) { put(types, code); }
        @Override public void OnType(EventType.Type type, int code) { put(type, code); }
        @Override public void OnRecordings(EventRecording.Recording recordings, int code) { put(recordings, code); }
        @Override public void OnRecording(EventRecording.Recording recording, int code) { put(recording, code); }
        @Override public void OnArchives(ArchivesList.Archives archives, int code) { put(archives, code); }
        @Override public void OnFullTimes(FullTimeRecording.FullTime fullTimes, int code) { put(fullTimes, code); }
        @Override public void OnFullTime(FullTimeRecording.FullTime fullTime, int code) { put(fullTime, code); }
        /**
         * Stores the next-page id before queuing, so it is already set when answer returns the
         * list.
         */
        @Override public void getEventList(int status, String result, String id, ArrayList<CloudEventInfo> list) { next = id; put(list, status); }
        @Override public void OnProductTypes(ProductType.Type[] types, int code) { put(types, code); }
        @Override public void OnProductType(ProductType.Type type, int code) { put(type, code); }
        @Override public void OnProductInfos(ProductInfo[] products, int code) { put(products, code); }
        @Override public void OnProductInfo(ProductInfo product, int code) { put(product, code); }
        @Override public void OnPaymentInfos(Payment.PaymentInfo[] payments, int code) { put(payments, code); }
        @Override public void OnPaymentInfo(Payment.PaymentInfo payment, int code) { put(payment, code); }
        @Override public void OnPlanContracts(PlanContractInfo[] orders, int code) { put(orders, code); }
        @Override public void OnContract(ContractInfo order, int code) { put(order, code); }
        @Override public void OnBindingInfos(BindingInfo[] bindings, int code) { put(bindings, code); }
        @Override public void OnBindingInfo(BindingInfo binding, int code) { put(binding, code); }
        /**
         * Raw-JSON calls carry no code of their own, so 0 is queued, the code answer(0) expects.
         */
        @Override public void OnResponse(String json) { put(json, 0); }
        /**
         * A failure without a code is queued as -1, like a network failure in gateway().
         */
        @Override public void OnFail(String message) { put(message, -1); }
        @Override public void OnFail(String message, int code) { put(message, code); }
    }
}
