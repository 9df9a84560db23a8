/*
 * Sends asynchronous HTTP requests through OkHttp. Each public doHttp method hands its URL,
 * optional bearer token and body to sendRequest. sendRequest builds a fresh client with 30-second
 * timeouts, assembles the request with buildRequest and enqueues it. Results therefore reach the
 * caller's Callback on OkHttp's background thread instead of being returned. GET and DELETE send
 * no body, while PUT, PATCH and POST send the built form. The token controls the headers: null
 * adds none, empty adds only JSON Content-Type and Accept, and any other value also adds an
 * Authorization Bearer header.
 */
package com.tutk.vsaas.v3;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpHelper {
    /**
     * A new client is created for every request, so calls share no client state; the caller never
     * holds it.
     */
    private OkHttpClient createClient() {
        
    	OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Timeouts are given in milliseconds, so 30 * 1000 is 30 seconds; the write timeout reuses
        // readTimeout.
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(readTimeout, TimeUnit.MILLISECONDS);

        return builder.build();
    }
    
    /*
     * If token is null, no headers are added to the request.
     * An empty token skips only the Authorization header.
     */
    private Request buildRequest(String url, String token, String method
                                , RequestBody requestBody) {
        Request.Builder builder = new Request.Builder();
        // OkHttp's method() throws if GET carries a body or if POST, PUT or PATCH get a null one,
        // so the public methods pair each verb with a matching body.
        builder = builder.method(method, requestBody);
        builder.url(url);

        Request request = null;
        if(token != null) {
        	if (token.length() > 0) {
                builder.addHeader(headerAuthorization, bearerPrefix + token);
            }
            builder.addHeader(headerContentType, mediaTypeJson);
            builder.addHeader(headerAccept, mediaTypeJson);
            request = builder.build();
        } else {
        	request = builder.build();
        }    

        return request;
    }
    
    /**
     * These fields are initialized when the object is constructed, before any method can run, even
     * though they are declared below the methods that use them.
     */
    private final int connectTimeout = 30 * 1000;
    private final int readTimeout = 30 * 1000;
    private final String methodPut = "PUT";
    private final String methodGet = "GET";
    private final String methodPatch = "PATCH";
    private final String methodDelete = "DELETE";
    private final String methodPost = "POST";
    private final String headerAuthorization = "authorization";
    private final String bearerPrefix = "Bearer ";
    private final String headerContentType = "Content-Type";
    private final String headerAccept = "Accept";
    private final String mediaTypeJson = "application/json";

    
    private void sendRequest(String url, String token, RequestBody body
                            ,Callback callback, String method) {
        OkHttpClient httpClient = createClient();
        Request request = buildRequest(url, token, method, body);
        Call call = httpClient.newCall(request);
        // enqueue returns at once; the Callback later receives either onResponse or onFailure.
        call.enqueue(callback);
    }

    public void doHttpPut(String url, String token, FormBody.Builder filedBody
                            ,Callback callback) {
        sendRequest(url, token, filedBody.build(), callback, methodPut);
    }   
    
    public void doHttpPatch(String url, String token, FormBody.Builder filedBody
                            ,Callback callback) {
        sendRequest(url, token, filedBody.build(), callback, methodPatch);
    }
    

    public void doHttpPost(String url, String token, FormBody.Builder filedBody
                            ,Callback callback) {
        sendRequest(url, token, filedBody.build(), callback, methodPost);
    }
    
    
    public void doHttpGet(String url, String token, Callback callback) {
        sendRequest(url, token, null, callback, methodGet);
    }

    
    /**
     * Passing a null token means the request carries no Authorization, Content-Type or Accept
     * header.
     */
    public void doHttpGetBase(String url, Callback callback) {
    	doHttpGet(url, null, callback);
    }
    

    public void doHttpDelete(String url, String token, Callback callback) {
        sendRequest(url, token, null, callback, methodDelete);
    }
 
}
