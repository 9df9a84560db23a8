/*
 * Base address, API prefix, path fragments, query-parameter prefixes and record-type names used to
 * assemble request URLs by string concatenation. For example, DOMAIN + API + DEVS gives the base
 * followed by /api/v1/devices/.
 */
package com.tutk.vsaas.v3;

public class VS3API {
    public static final String DOMAIN = "https://vsaas-service.example";
    
    public static final String API = "/api/v1";
    public static final String LOGIN = "/oauth/login/?vendor_id=YOUR_VENDOR_ID&vsaas_appcb=1";
    public static final String AFTER_LOGOUT = "https://vsaas-service.example/oauth/login/?vendor_id=YOUR_VENDOR_ID";
    /**
     * This is a format string: String.format fills the token and then the next URL into the two %s
     * slots, in that order.
     */
    public static final String LOGOUT_URL = "https://vsaas-service.example/oauth/logout/?token=%s&next=%s";
    public static final String ACCOUNTS = "/accounts/";
    public static final String REFRESH_TOKEN= "/vsaas/token/";
    public static final String REVOKEN_TOKEN = "/vsaas/revoke-token/";
    /**
     * This SUCCESS is 1, unlike HttpStatusCode.SUCCESS, which is 200, so the two must not be
     * compared with each other.
     */
    public static final int SUCCESS = 1;
    public static final String DEVS = "/devices/";
    public static final String DEV_TYPE = "/device/types/";
    /**
     * Keys ending in = are query fragments that take a value after them, so DEVICE_KEY + id gives
     * device=id; joining several needs an & between them.
     */
    public static final String DEVICE_KEY = "device=";
    public static final String PAGE_KEY = "page=";
    public static final String START_TIME_KEY = "start_time=";
    public static final String END_TIME_KEY = "end_time=";
    public static final String LIST_DEV_TYPE = "/device/types/";
    /**
     * This path already ends in ?device=, so the device id is appended directly with no separator.
     */
    public static final String CONTRACT_BINDING_DEVICE = "/contract/bindings?device=";

    public static final String PRODUCT_TYPES = "/product/types/";
    public static final String CONTRACT_BINDING = "/contract/bindings/";
    public static final String PAYMENT_TYPES = "/payment/types/";
    public static final String PRODUCTS = "/products/";

    public static final String CONTRACTS = "/contracts/";

    public static final String INVOICES = "/invoices/";
    public static final String PAYMENTS = "/payments/";

    public static final String EVENT = "/event/";
    public static final String EVENT_TYPES = "/event//types/";
    public static final String EVENT_ARCHIVED_GENERALS = "/event/archived/generals/";
    public static final String EVENT_ARCHIVED = "/event/archives/";
    /**
     * This path ends in ?, so CB and its value are appended directly after it.
     */
    public static final String CLIENT_CALLBACK = "/oauth/client-callback?";
    public static final String CB = "cb=";
    public static final String RECORD_TYPE_EVENT = "EVENT";
    public static final String RECORD_TYPE_FULLTIME = "FULLTIME";
    public static final String RECORD_TYPE_FREE_PLAN = "FREE_PLAN";
    public static final String EVENT_GENERALS = "/event/generals/";
    public static final String EVENT_FULLTIMES = "/event/fulltimes/";

    public static final String EVENT_FULLTIMES_TAGES = "/event/fulltimetags/";
    public static final String EVENT_ARCHIVED_FULLTIMES_TAGES = "/event/archived/fulltimetags/";
}
