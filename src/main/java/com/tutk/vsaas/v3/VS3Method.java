/*
 * Wraps a cloud video gateway's REST API in a single set of calls. Each method makes a new
 * resource object and, for add and update calls, fills its request fields through a setter first.
 * It then builds the endpoint URL from a fixed base, path ids and query parameters, and hands that
 * URL and the caller's token to the object. Results never come back as return values: they arrive
 * later through the callback passed in. The class keeps no fields, so calls share no state and may
 * be made in any order.
 */
package com.tutk.vsaas.v3;

import android.util.Log;

import com.tutk.vsaas.v3.account.Account;
import com.tutk.vsaas.v3.archiveslist.ArchivesList;
import com.tutk.vsaas.v3.contract.Contract;
import com.tutk.vsaas.v3.contract.PlanContract;
import com.tutk.vsaas.v3.device.Device;
import com.tutk.vsaas.v3.devicebinding.DeviceBinding;
import com.tutk.vsaas.v3.devicetype.DeviceType;
import com.tutk.vsaas.v3.eventrecording.EventRecording;
import com.tutk.vsaas.v3.eventtypes.EventType;
import com.tutk.vsaas.v3.fulltimerecording.FullTimeRecording;
import com.tutk.vsaas.v3.invoice.Invoice;
import com.tutk.vsaas.v3.payment.Payment;
import com.tutk.vsaas.v3.paymenttype.PaymentType;
import com.tutk.vsaas.v3.product.Product;
import com.tutk.vsaas.v3.producttype.ProductType;
import com.tutk.vsaas.v3.util.AddDeviceResult;

public class VS3Method {
    /**
     * Callback that returns either the raw JSON reply text or a failure string, with no parsing.
     * Payment types, invoices and device binding add and update use it instead of a typed
     * callback.
     */
    public interface OnHttpResp {
        void OnResponse(String json);
        void OnFail(String result);
    }

    /**
     * Lists every account the token can see; the reply goes to onResp.
     */
    public void getAccounts(String token, Account.OnAccountsResp onResp) {
        new Account().getAccounts("https://k2-alpha-ws-gateway.kalay.us/api/v1/accounts/", token, onResp);
    }

    /**
     * The int id becomes a path segment, so an id of 7 selects the account whose segment is 7.
     */
    public void getAccountDetail(String token, int id, Account.OnAccountResp onResp) {
        new Account().getAccountDetail("https://k2-alpha-ws-gateway.kalay.us/api/v1/accounts//" + id + "/", token, onResp);
    }

    public void updateAccount(String token, int id, String nickName, Account.OnAccountResp onResp) {
        Account account = new Account();
        // The nickname must be set on the object before updateAccount runs, because the update
        // sends that object's fields as the new account data.
        account.setAccountInfo(nickName);
        account.updateAccount("https://k2-alpha-ws-gateway.kalay.us/api/v1/accounts//" + id + "/", token, onResp);
    }

    /**
     * Lists device types with no filter or paging parameters.
     */
    public void listDeviceTypes(String token, DeviceType.OnDeviceTypesResp onResp) {
        new DeviceType().listDeviceTypes("https://k2-alpha-ws-gateway.kalay.us/api/v1/device/types/", token, onResp);
    }

    public void addDeviceType(String token, String devUID, String alias, String model, String desc, DeviceType.OnDeviceTypeResp onResp) {
        DeviceType deviceType = new DeviceType();
        // The device UID, alias, model and description go into the object and are posted as the
        // new type's fields.
        deviceType.setDevType(devUID, alias, model, desc);
        deviceType.addDeviceType("https://k2-alpha-ws-gateway.kalay.us/api/v1/device/types/", token, onResp);
    }

    /**
     * The device UID is appended to the query string exactly as given, with no encoding, so it
     * must already be valid in a URL query.
     */
    public void queryDeviceType(String token, String devUID, DeviceType.OnDeviceTypeResp onResp) {
        new DeviceType().queryDeviceType("https://k2-alpha-ws-gateway.kalay.us/api/v1/device/types/?device=" + devUID, token, onResp);
    }

    public void updateDeviceType(String token, String devUID, String newDevUID, String alias, String model, String desc, DeviceType.OnDeviceTypeResp onResp) {
        DeviceType deviceType = new DeviceType();
        // The old devUID in the query string picks which type to change. newDevUID goes into the
        // request body, so a device type can be moved to a different UID in one call.
        deviceType.setDevType(newDevUID, alias, model, desc);
        deviceType.updateDeviceType("https://k2-alpha-ws-gateway.kalay.us/api/v1/device/types/?device=" + devUID, token, onResp);
    }

    /**
     * Deletion is keyed by the device query parameter, not by a path id as in deleteDevice.
     */
    public void deleteDeviceType(String token, String devUID, DeviceType.OnDeviceTypeResp onResp) {
        new DeviceType().deleteDeviceType("https://k2-alpha-ws-gateway.kalay.us/api/v1/device/types/?device=" + devUID, token, onResp);
    }

    /**
     * Lists every device bound to the token's account.
     */
    public void listDevices(String token, Device.OnDevicesResp onResp) {
        new Device().listDevices("https://k2-alpha-ws-gateway.kalay.us/api/v1/devices/", token, onResp);
    }

    public void addDevice(String token, String devUID, String alias, int type, AddDeviceResult onResp) {
        Device device = new Device();
        // The int type is sent with the UID and alias. The result arrives through AddDeviceResult,
        // not a callback type nested in Device.
        device.setDev(devUID, alias, type);
        device.addDevice("https://k2-alpha-ws-gateway.kalay.us/api/v1/devices/", token, onResp);
    }

    /**
     * Looks up a device through a query parameter, while delete and update below put the UID in
     * the path.
     */
    public void queryDevice(String token, String devUID, Device.OnDeviceResp onResp) {
        new Device().queryDevice("https://k2-alpha-ws-gateway.kalay.us/api/v1/devices/?device=" + devUID, token, onResp);
    }

    public void deleteDevice(String token, String devUID, Device.OnDeviceResp onResp) {
        // The UID becomes a path segment followed by a slash. For "A1" the path ends in
        // "devices/A1/".
        new Device().deleteDevice("https://k2-alpha-ws-gateway.kalay.us/api/v1/devices/" + devUID + "/", token, onResp);
    }

    public void updateDevice(String token, String devUID, String alias, Device.OnDeviceResp onResp) {
        Device device = new Device();
        // setDev needs a type, but this method only takes devUID and alias from the caller, so it
        // always passes 0 for the type.
        device.setDev(devUID, alias, 0);
        device.updateDevice("https://k2-alpha-ws-gateway.kalay.us/api/v1/devices/" + devUID + "/", token, onResp);
    }

    /**
     * Lists every event type the gateway defines.
     */
    public void listEventTypes(String token, EventType.OnEventTypesResp onResp) {
        new EventType().listEventTypes("https://k2-alpha-ws-gateway.kalay.us/api/v1/event//types/", token, onResp);
    }

    /**
     * Filters event types by device through the query string.
     */
    public void queryEventType(String token, String devUID, EventType.OnEventTypeResp onResp) {
        new EventType().queryEventType("https://k2-alpha-ws-gateway.kalay.us/api/v1/event//types/?device=" + devUID, token, onResp);
    }

    /**
     * Builds a time-window query for general events, with start and end placed unchanged into the
     * URL.
     */
    public void listEventRecordings(String token, String devUID, long start, long end, boolean bNoPage, EventRecording.OnRecordingsResp onResp) {
        EventRecording eventRecording = new EventRecording();
        String url = "https://k2-alpha-ws-gateway.kalay.us/api/v1/event/generals/?device=" + devUID;
        // With bNoPage set, no_page=1 asks for one unpaged reply. For devUID "A1", start 100 and
        // end 200 the query is "?device=A1&start_time=100&end_time=200&no_page=1". Without it, the
        // same query has no no_page part, and the reply can be split into pages that
        // pageEventRecordings fetches.
        if (bNoPage) {
            url += "&start_time=" + start + "&end_time=" + end + "&no_page=1";
        }
        else {
            url += "&start_time=" + start + "&end_time=" + end;
        }
        eventRecording.listEventRecordings(url, token, onResp);
    }

    /**
     * The caller passes a full URL, such as a page link, which is requested unchanged with no
     * device or time parameters added. The true or false result only says whether the request
     * started without an IllegalArgumentException. The page contents still arrive through onResp,
     * and other exception types pass through to the caller.
     */
    public boolean pageEventRecordings(String token, String url, EventRecording.OnRecordingsResp onResp) {
        boolean result = false;
        EventRecording eventRecording = new EventRecording();

        try {
            eventRecording.listEventRecordings(url, token, onResp);
            result = true;
        }
        catch (IllegalArgumentException e) {
            // An IllegalArgumentException is logged and not rethrown, so the method returns false
            // and onResp may never be called.
            Log.d("VS3Method", "[IllegalArgumentException]" + e);
        }

        return result;
    }

    /**
     * Same pattern as pageEventRecordings, but for full-time tag pages. True means
     * listFullTimeTags returned without throwing IllegalArgumentException.
     */
    public boolean pageFulltimesTag(String token, String url, FullTimeRecording.OnFullTimesResp onResp){
        boolean bflag = false;
        FullTimeRecording fullTimeRecording = new FullTimeRecording();
        try {
            fullTimeRecording.listFullTimeTags(url, token, onResp);
            bflag = true;
        }
        catch (IllegalArgumentException e) {
            Log.d("VS3Method", "[IllegalArgumentException]" + e);
        }

        return bflag;
    }

    /**
     * The device UID, request time, event type and metadata are set on the object before the post
     * and form the new event's body.
     */
    public void addEventRecording(String token, String devUID, long requestTime, String eventType, String metadata, EventRecording.OnRecordingResp onResp) {
        EventRecording eventRecording = new EventRecording();
        eventRecording.setRecording(devUID, requestTime, eventType, metadata);
        eventRecording.addEventRecording("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/generals/", token, onResp);
    }

    /**
     * Queries general events for one device, with no time window or paging parameters.
     */
    public void queryEventRecording(String token, String devUID, EventRecording.OnRecordingResp onResp) {
        new EventRecording().queryEventRecordings("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/generals/?device=" + devUID, token, onResp);
    }

    public void updateEventRecording(String token, String devUID, long requestTime, String eventType, String metadata, EventRecording.OnRecordingResp onResp) {
        EventRecording eventRecording = new EventRecording();
        // The body's device field is left empty because the device is named in the query string.
        // Only requestTime, eventType and metadata come from the caller.
        eventRecording.setRecording("", requestTime, eventType, metadata);
        eventRecording.updateEventRecordings("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/generals/?device=" + devUID, token, onResp);
    }

    /**
     * Takes the event record's own id, not a device UID, and puts it in the path with a trailing
     * slash.
     */
    public void deleteEventRecording(String token, String id, EventRecording.OnRecordingResp onResp) {
        new EventRecording().deleteEventRecording("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/generals/" + id + "/", token, onResp);
    }

    /**
     * The archived listing always includes the time window and never adds no_page, so its replies
     * can be paged with pageEventArchivedRecordings.
     */
    public void listEventArchivedRecordings(String token, String devUID, long start, long end, EventRecording.OnRecordingsResp onResp) {
        EventRecording eventRecording = new EventRecording();
        String url = "https://k2-alpha-ws-gateway.kalay.us/api/v1/event/archived/generals/?device=" + devUID;
        url += "&start_time=" + start + "&end_time=" + end;
        eventRecording.listEventRecordings(url, token, onResp);
    }

    /**
     * Requests an archived-events page URL unchanged. Returns false only when the request throws
     * IllegalArgumentException, which is logged.
     */
    public boolean pageEventArchivedRecordings(String token, String url, EventRecording.OnRecordingsResp onResp) {
        boolean result = false;
        EventRecording eventRecording = new EventRecording();

        try {
            eventRecording.listEventRecordings(url, token, onResp);
            result = true;
        }
        catch (IllegalArgumentException e) {
            Log.d("VS3Method", "[IllegalArgumentException]" + e);
        }

        return result;
    }

    /**
     * Mirrors updateEventRecording on the archived path: the device is chosen by the query string
     * and the body's device field is empty.
     */
    public void updateEventArchivedRecording(String token, String devUID, long requestTime, String eventType, String metadata, EventRecording.OnRecordingResp onResp) {
        EventRecording eventRecording = new EventRecording();
        eventRecording.setRecording("", requestTime, eventType, metadata);
        eventRecording.updateEventRecordings("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/archived/generals/?device=" + devUID, token, onResp);
    }

    /**
     * Deletes one archived event by record id, using the same deleteEventRecording call as live
     * events but a different base path.
     */
    public void deleteEventArchivedRecording(String token, String id, EventRecording.OnRecordingResp onResp) {
        new EventRecording().deleteEventRecording("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/archived/generals/" + id + "/", token, onResp);
    }

    /**
     * Lists archives for one device within start and end. Replies go to ArchivesList's own
     * callback, not EventRecording's.
     */
    public void listEventArchived(String token, String devUID, long start, long end, ArchivesList.OnArchivesResp onResp) {
        ArchivesList archivesList = new ArchivesList();
        String url = "https://k2-alpha-ws-gateway.kalay.us/api/v1/event/archives/?device=" + devUID;
        url += "&start_time=" + start + "&end_time=" + end;
        archivesList.listArchivesList(url, token, onResp);
    }

    /**
     * Follows a page URL for the archives listing. Returns true when listArchivesList returned
     * without an IllegalArgumentException.
     */
    public boolean pageEventArchived(String token, String url, ArchivesList.OnArchivesResp onResp) {
        boolean result = false;
        ArchivesList archivesList = new ArchivesList();

        try {
            archivesList.listArchivesList(url, token, onResp);
            result = true;
        }
        catch (IllegalArgumentException e) {
            Log.d("VS3Method", "[IllegalArgumentException]" + e);
        }

        return result;
    }

    /**
     * Same device query as queryEventRecording, but answered through CloudEventCallback by way of
     * queryRecordingList.
     */
    public void queryEventRecordingList(String token, String devUID,CloudEventCallback onResp){
        new EventRecording().queryRecordingList("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/generals/?device="+devUID, token, onResp);
    }
    /**
     * The request goes to the url argument alone, so the caller must pass the full next-page URL
     * there.
     */
    public void queryEventNextList(String token,String next,String url,CloudEventCallback onResp){
        new EventRecording().queryRecordingList(url, token, onResp);
    }
    /**
     * Always adds no_page=1, so this method always asks for the whole window in one reply.
     * pageFullTimeRecordings takes over when the caller has a page URL instead.
     */
    public void listFullTimeRecordings(String token, String devUID, long start, long end, FullTimeRecording.OnFullTimesResp onResp) {
        FullTimeRecording fullTimeRecording = new FullTimeRecording();
        String url = "https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimes/?device=" + devUID;
        url += "&start_time=" + start + "&end_time=" + end + "&no_page=1";
        fullTimeRecording.listFullTimeRecordings(url, token, onResp);
    }

    /**
     * Logs the page URL before the request. This method catches IllegalStateException, not
     * IllegalArgumentException like the other page methods, so an IllegalArgumentException reaches
     * the caller, and an IllegalStateException makes it return false.
     */
    public boolean pageFullTimeRecordings(String token, String url, FullTimeRecording.OnFullTimesResp onResp) {
        boolean result = false;
        Log.d("VS3Method", "[pageFullTimeRecordings]" + url);

        FullTimeRecording fullTimeRecording = new FullTimeRecording();
        try {
            fullTimeRecording.listFullTimeRecordings(url, token, onResp);
            result = true;
        }
        catch (IllegalStateException e) {
            Log.d("VS3Method", "[IllegalArgumentException]" + e);
        }

        return result;
    }

    public void addFullTimeRecordings(String token, String devUID, long start, long end, FullTimeRecording.OnFullTimeResp onResp) {
        FullTimeRecording fullTimeRecording = new FullTimeRecording();
        // The stored value is a length, not an end time. For start 1000 and end 1600, setFullTime
        // gets 600. An end before start gives a negative length, which is passed on unchecked.
        fullTimeRecording.setFullTime(devUID, start, end - start);
        fullTimeRecording.addFullTimeRecording("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimes/", token, onResp);
    }

    /**
     * Queries full-time recordings for one device, with no time window.
     */
    public void queryFullTimeRecordings(String token, String devUID, FullTimeRecording.OnFullTimeResp onResp) {
        new FullTimeRecording().queryFullTimeRecording("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimes/?device=" + devUID, token, onResp);
    }

    /**
     * Deletes full-time recordings selected by the device query parameter, so no record id is
     * involved.
     */
    public void deleteFullTimeRecordings(String token, String devUID, FullTimeRecording.OnFullTimeResp onResp) {
        new FullTimeRecording().deleteFullTimeRecording("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimes/?device=" + devUID, token, onResp);
    }

    /**
     * Same URL rules as listEventRecordings, but on the full-time tags path: no_page=1 is added
     * only when bNoPage is true.
     */
    public void listFullTimeTags(String token, String devUID, long start, long end, boolean bNoPage, FullTimeRecording.OnFullTimesResp onResp) {
        FullTimeRecording fullTimeRecording = new FullTimeRecording();
        String url = "https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimetags/?device=" + devUID;
        if (bNoPage) {
            url += "&start_time=" + start + "&end_time=" + end + "&no_page=1";
        }
        else {
            url += "&start_time=" + start + "&end_time=" + end;
        }
        fullTimeRecording.listFullTimeTags(url, token, onResp);
    }

    /**
     * Uses the setFullTime overload that takes a time and a double size, unlike
     * addFullTimeRecordings, which passes a start and a length as longs.
     */
    public void addFullTimeTags(String token, String devUID, long time, double size, FullTimeRecording.OnFullTimeResp onResp) {
        FullTimeRecording fullTimeRecording = new FullTimeRecording();
        fullTimeRecording.setFullTime(devUID, time, size);
        fullTimeRecording.addFullTimeTag("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimetags/", token, onResp);
    }

    /**
     * Queries full-time tags for one device through the query string.
     */
    public void queryFullTimeTags(String token, String devUID, FullTimeRecording.OnFullTimeResp onResp) {
        new FullTimeRecording().queryFullTimeTag("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimetags/?device=" + devUID, token, onResp);
    }

    /**
     * Deletes one tag by its record id in the path.
     */
    public void deleteFullTimeTags(String token, String id, FullTimeRecording.OnFullTimeResp onResp) {
        new FullTimeRecording().deleteFullTimeTag("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimetags/" + id + "/", token, onResp);
    }

    /**
     * Uses the same deleteFullTimeTag call as deleteFullTimeTags, with the archived tags base path
     * instead.
     */
    public void deleteArchivsFullTimeTags(String token, String id, FullTimeRecording.OnFullTimeResp onResp) {
        new FullTimeRecording().deleteFullTimeTag("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/archived/fulltimetags/" + id + "/", token, onResp);
    }
    /**
     * Sends the same device query as queryFullTimeRecordings, but through queryFullTimeList, so
     * the reply goes to a CloudEventCallback.
     */
    public void queryFullTimeList(String token,String devUID,CloudEventCallback onResp){
        new FullTimeRecording().queryFullTimeList("https://k2-alpha-ws-gateway.kalay.us/api/v1/event/fulltimes/?device="+devUID, token, onResp);
    }

    /**
     * Lists product types with no filter.
     */
    public void listProductTypes(String token, ProductType.OnProductTypesResp onResp) {
        new ProductType().listProductTypes("https://k2-alpha-ws-gateway.kalay.us/api/v1/product/types/", token, onResp);
    }

    public void addProductType(String token, String name, String desc, ProductType.OnProductTypeResp onResp) {
        ProductType productType = new ProductType();
        // Name and description are set first and become the new product type's body.
        productType.setType(name, desc);
        productType.addProductType("https://k2-alpha-ws-gateway.kalay.us/api/v1/product/types/", token, onResp);
    }

    public void queryProductType(String token, String id, ProductType.OnProductTypeResp onResp) {
        // The id is appended to the path with no trailing slash, unlike the product and payment
        // ids below.
        new ProductType().queryProductType("https://k2-alpha-ws-gateway.kalay.us/api/v1/product/types//" + id, token, onResp);
    }

    public void updateProductType(String token, String id, String name, String desc, ProductType.OnProductTypeResp onResp) {
        ProductType productType = new ProductType();
        // The id in the path picks the type to change. Name and description replace its fields.
        productType.setType(name, desc);
        productType.updateProductType("https://k2-alpha-ws-gateway.kalay.us/api/v1/product/types//" + id, token, onResp);
    }

    public void deleteProductType(String token, String id, ProductType.OnProductTypeResp onResp) {
        new ProductType().deleteProductType("https://k2-alpha-ws-gateway.kalay.us/api/v1/product/types//" + id, token, onResp);
    }

    /**
     * Lists all products visible to the token.
     */
    public void listProducts(String token, Product.OnProductInfosResp onResp) {
        new Product().listProducts("https://k2-alpha-ws-gateway.kalay.us/api/v1/products/", token, onResp);
    }

    public void addProduct(String token, String title, int typeId, String desc, Product.OnProductInfoResp onResp) {
        Product product = new Product();
        // typeId links the new product to a product type by its numeric id.
        product.setProductInfo(title, typeId, desc);
        product.addProduct("https://k2-alpha-ws-gateway.kalay.us/api/v1/products/", token, onResp);
    }

    /**
     * Product id in the path, followed by a trailing slash.
     */
    public void queryProduct(String token, String id, Product.OnProductInfoResp onResp) {
        new Product().queryProduct("https://k2-alpha-ws-gateway.kalay.us/api/v1/products//" + id + "/", token, onResp);
    }

    public void updateProduct(String token, String id, String title, int typeId, String desc, Product.OnProductInfoResp onResp) {
        Product product = new Product();
        // The id in the path picks the product. Title, typeId and description are sent as its new
        // values.
        product.setProductInfo(title, typeId, desc);
        product.updateProduct("https://k2-alpha-ws-gateway.kalay.us/api/v1/products//" + id + "/", token, onResp);
    }

    public void deleteProduct(String token, String id, Product.OnProductInfoResp onResp) {
        new Product().deleteProduct("https://k2-alpha-ws-gateway.kalay.us/api/v1/products//" + id + "/", token, onResp);
    }

    /**
     * Payment types reply through OnHttpResp, so the caller receives raw JSON.
     */
    public void listPaymentTypes(String token, VS3Method.OnHttpResp onResp) {
        new PaymentType().listPaymentTypes("https://k2-alpha-ws-gateway.kalay.us/api/v1/payment/types/", token, onResp);
    }

    /**
     * Looks up one payment type by id. The reply is also raw JSON through OnHttpResp.
     */
    public void queryPaymentTypes(String token, String id, VS3Method.OnHttpResp onResp) {
        new PaymentType().queryPaymentType("https://k2-alpha-ws-gateway.kalay.us/api/v1/payment/types//" + id + "/", token, onResp);
    }

    /**
     * Lists payments through Payment's typed callback.
     */
    public void listPayments(String token, Payment.OnPaymentInfosResp onResp) {
        new Payment().listPayments("https://k2-alpha-ws-gateway.kalay.us/api/v1/payments/", token, onResp);
    }

    public void addPayment(String token, String name, String desc, Payment.OnPaymentInfoResp onResp) {
        Payment payment = new Payment();
        // Name and description are set before the post and form the new payment's body.
        payment.setPaymentInfo(name, desc);
        payment.addPayment("https://k2-alpha-ws-gateway.kalay.us/api/v1/payments/", token, onResp);
    }

    public void queryPayment(String token, String id, Payment.OnPaymentInfoResp onResp) {
        new Payment().queryPayment("https://k2-alpha-ws-gateway.kalay.us/api/v1/payments//" + id + "/", token, onResp);
    }

    /**
     * The id selects the payment. Name and description replace its fields.
     */
    public void updatePayment(String token, String id, String name, String desc, Payment.OnPaymentInfoResp onResp) {
        Payment payment = new Payment();
        payment.setPaymentInfo(name, desc);
        payment.updatePayment("https://k2-alpha-ws-gateway.kalay.us/api/v1/payments//" + id + "/", token, onResp);
    }

    public void deletePayment(String token, String id, Payment.OnPaymentInfoResp onResp) {
        new Payment().deletePayment("https://k2-alpha-ws-gateway.kalay.us/api/v1/payments//" + id + "/", token, onResp);
    }

    /**
     * Lists orders as plan contracts from the contracts path, using PlanContract rather than
     * Contract.
     */
    public void listOrders(String token, PlanContract.OnPlanContractsResp onResp) {
        new PlanContract().listOrders("https://k2-alpha-ws-gateway.kalay.us/api/v1/contracts/", token, onResp);
    }

    /**
     * Posts to the contract bindings endpoint and not to contracts. contractId and devUID go
     * straight to Contract.addOrder instead of through a setter.
     */
    public void addOrder(String token, int contractId, String devUID, Contract.OnContractResp onResp) {
        new Contract().addOrder("https://k2-alpha-ws-gateway.kalay.us/api/v1/contract/bindings/", token, contractId, devUID, onResp);
    }

    /**
     * Looks up one contract by id in the path.
     */
    public void queryOrder(String token, String id, Contract.OnContractResp onResp) {
        new Contract().queryOrder("https://k2-alpha-ws-gateway.kalay.us/api/v1/contracts/" + id + "/", token, onResp);
    }

    public void updateOrder(String token, String id, int productId, int paymentId, Contract.OnContractResp onResp) {
        Contract contract = new Contract();
        // Product and payment ids are set on the contract first and sent as its new values.
        contract.setContractInfo(productId, paymentId);
        contract.updateOrder("https://k2-alpha-ws-gateway.kalay.us/api/v1/contracts//" + id + "/", token, onResp);
    }

    /**
     * Takes an int id and deletes on the contract bindings path, the same path addOrder posts to,
     * not the contracts path used by queryOrder.
     */
    public void deleteOrder(String token, int id, Contract.OnContractResp onResp) {
        new Contract().deleteOrder("https://k2-alpha-ws-gateway.kalay.us/api/v1/contract/bindings/" + id + "/", token, onResp);
    }

    /**
     * Invoices reply as raw JSON through OnHttpResp.
     */
    public void listInvoices(String token, OnHttpResp onResp) {
        new Invoice().listInvoices("https://k2-alpha-ws-gateway.kalay.us/api/v1/invoices/", token, onResp);
    }

    public void queryInvoice(String token, String id, OnHttpResp onResp) {
        new Invoice().queryInvoice("https://k2-alpha-ws-gateway.kalay.us/api/v1/invoices//" + id + "/", token, onResp);
    }

    /**
     * Lists every contract binding, answering through DeviceBinding's typed list callback.
     */
    public void listDeviceBindings(String token, DeviceBinding.OnBindingInfosResp onResp) {
        new DeviceBinding().listDeviceBindings("https://k2-alpha-ws-gateway.kalay.us/api/v1/contract/bindings/", token, onResp);
    }

    /**
     * Uses the same listing call as listDeviceBindings, with a device filter in the query string.
     */
    public void listDeviceBindingsUID(String token, String devUID, DeviceBinding.OnBindingInfosResp onResp) {
        new DeviceBinding().listDeviceBindings("https://k2-alpha-ws-gateway.kalay.us/api/v1/contract/bindings?device="+devUID, token, onResp);
    }

    public void addDeviceBinding(String token, int contractId, String devId, OnHttpResp onResp) {
        DeviceBinding deviceBinding = new DeviceBinding();
        // The contract id and device id are set before the post and are the binding's body. The
        // reply comes back as raw JSON.
        deviceBinding.setBindingInfo(contractId, devId);
        deviceBinding.addDeviceBinding("https://k2-alpha-ws-gateway.kalay.us/api/v1/contract/bindings/", token, onResp);
    }

    /**
     * Looks up the binding for one device through the query string.
     */
    public void queryDeviceBinding(String token, String devId, DeviceBinding.OnBindingInfoResp onResp) {
        new DeviceBinding().queryDeviceBinding("https://k2-alpha-ws-gateway.kalay.us/api/v1/contract/bindings/?device=" + devId, token, onResp);
    }

    public void updateDeviceBinding(String token, String id, int contractId, String devId, OnHttpResp onResp) {
        DeviceBinding deviceBinding = new DeviceBinding();
        // The id in the path selects the binding. contractId and devId replace its fields, and the
        // reply is raw JSON through OnHttpResp.
        deviceBinding.setBindingInfo(contractId, devId);
        deviceBinding.updateDeviceBinding("https://k2-alpha-ws-gateway.kalay.us/api/v1/contract/bindings//" + id + "/", token, onResp);
    }
}
