/*
 * Lists, creates, reads, updates and deletes products over HTTP, turning JSON replies into
 * ProductInfo objects for callback listeners. addProduct and updateProduct send form fields taken
 * from the productInfo held by the instance, so setProductInfo must be called before them; the
 * other calls send only the URL and token. A reply with status 200 is parsed, one object by
 * parseProductInfo or an array by parseProductInfos; any other status goes to OnFail with that
 * status, and transport errors report -1. Callbacks arrive asynchronously through OkHttp.
 */
package com.tutk.vsaas.v3.product;

import com.tutk.vsaas.v3.HttpHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.tutk.vsaas.v3.JSONParser.checkValue;
import static com.tutk.vsaas.v3.JSONParser.getInt;
import static com.tutk.vsaas.v3.JSONParser.getValue;

public class Product {


    private HttpHelper httpHelper = null;

    /**
     * Staging area for the form of the next add or update; it keeps its values between calls, so a
     * second add without setProductInfo resends the same data.
     */
    private ProductInfo productInfo = new ProductInfo();

    public Product(){
        httpHelper= new HttpHelper();
    }

    public void listProducts(String url, String token, final OnProductInfosResp listener)
    {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a failure with no HTTP response, so the listener can tell it apart from
                // real status codes.
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // The body is read once here, since an OkHttp response body can be consumed only
                // once.
                String resp = response.body().string();
                // Only exactly 200 counts as success; another 2xx such as 201 also goes to OnFail.
                // Even on 200 the array can be null when parsing finds no items.
                if (code == 200)
                    listener.OnProductInfos(parseProductInfos(resp), code);
                else
                    listener.OnFail("resp == 0", code);
            }
        });
    }

    /**
     * Only stores values; no request is made until addProduct or updateProduct reads them.
     */
    public void setProductInfo(String nickname, int category, String recordType)
    {
        productInfo.Nickname = nickname;
        productInfo.Category = category;
        productInfo.RecordType = recordType;
    }

    /**
     * The form carries the values of the last setProductInfo call.
     */
    public void addProduct(String url, String token, final OnProductInfoResp listener)
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("nickname", productInfo.Nickname);
        builder.add("category", Integer.toString(productInfo.Category));
        // The record type travels as a small JSON object inside one form field; quote adds the
        // quotes and escapes, so a record type of x gives {"record_type":"x"} and a value holding
        // a quote still yields valid JSON.
        builder.add("info", "{\"record_type\":" + JSONObject.quote(productInfo.RecordType) + "}");

        httpHelper.doHttpPost(url, token, builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String resp = response.body().string();
                // parseProductInfo never returns null, so the listener gets at least a default
                // ProductInfo even when the reply cannot be parsed.
                if (code == 200)
                    listener.OnProductInfo(parseProductInfo(resp), code);
                else
                    listener.OnFail("resp == 0", code);
            }
        });
    }

    /**
     * Sends no body; the product to read is picked by the URL alone.
     */
    public void queryProduct(String url, String token, final OnProductInfoResp listener)
    {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String resp = response.body().string();
                if (code == 200)
                    listener.OnProductInfo(parseProductInfo(resp), code);
                else
                    listener.OnFail("resp == 0", code);
            }
        });
    }

    public void updateProduct(String url, String token, final OnProductInfoResp listener)
    {
        // Builds the same three fields as addProduct, from the same shared productInfo, but sends
        // them with PUT.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("nickname", productInfo.Nickname);
        builder.add("category", Integer.toString(productInfo.Category));
        builder.add("info", "{\"record_type\":" + JSONObject.quote(productInfo.RecordType) + "}");

        httpHelper.doHttpPut(url, token, builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String resp = response.body().string();
                if (code == 200)
                    listener.OnProductInfo(parseProductInfo(resp), code);
                else
                    listener.OnFail("resp == 0", code);
            }
        });
    }

    public void deleteProduct(String url, String token, final OnProductInfoResp listener)
    {
        // The reply to a delete is parsed like a single product; without a usable result object
        // the listener gets a default ProductInfo with ID 0.
        httpHelper.doHttpDelete(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String resp = response.body().string();
                if (code == 200)
                    listener.OnProductInfo(parseProductInfo(resp), code);
                else
                    listener.OnFail("resp == 0", code);
            }
        });
    }

    /**
     * Returns null rather than an empty array in three cases: checkValue rejects the top-level
     * code key, the result array is empty, or any JSON step throws. Callers must check for null
     * before using the array.
     */
    private ProductInfo[] parseProductInfos(String jString)
    {
        try {
            JSONObject jData = new JSONObject(jString);
            if (checkValue(jData, "code"))
            {
                JSONArray jProducts = jData.getJSONArray("result");
                if (jProducts.length() > 0)
                {
                    ProductInfo[] products = new ProductInfo[jProducts.length()];
                    for (int i = 0; i < products.length; i++) {
                        JSONObject jProduct = jProducts.getJSONObject(i);
                        ProductInfo product = new ProductInfo();

                        // Each field is copied only when checkValue accepts its key, so a missing
                        // key leaves the ProductInfo default, such as 0 for id or an empty string
                        // for nickname.
                        if (checkValue(jProduct, "id"))
                            product.ID = getInt(jProduct, "id");
                        if (checkValue(jProduct, "product_type"))
                            product.ProductType = getInt(jProduct, "product_type");
                        if (checkValue(jProduct, "nickname"))
                            product.Nickname = getValue(jProduct, "nickname");

                        // info is a nested object; record_type, payment_frequency_interval and
                        // frequency_interval are read from it, not from the product object itself.
                        if (checkValue(jProduct, "info"))
                        {
                            JSONObject info = jProduct.getJSONObject("info");

                            if (checkValue(info, "record_type"))
                                product.RecordType = getValue(info, "record_type");
                            if (checkValue(info, "payment_frequency_interval"))
                                product.PaymentFrequencyInterval = getValue(info, "payment_frequency_interval");
                            if (checkValue(info, "frequency_interval"))
                                product.FrequencyInterval = getValue(info, "frequency_interval");
                        }

                        if (checkValue(jProduct, "category"))
                            product.Category = getInt(jProduct, "category");

                        products[i] = product;
                    }
                    return products;
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed; control falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one product from the result object. Unlike parseProductInfos it returns a fresh
     * default ProductInfo, not null, on any failure.
     */
    private ProductInfo parseProductInfo(String jString)
    {
        try {
            JSONObject jData = new JSONObject(jString);
            if (checkValue(jData, "code"))
            {
                // A result that is missing or not an object throws JSONException and ends in the
                // default return below.
                JSONObject jProduct = jData.getJSONObject("result");

                ProductInfo product = new ProductInfo();

                if (checkValue(jProduct, "id"))
                    product.ID = getInt(jProduct, "id");
                if (checkValue(jProduct, "product_type"))
                    product.ProductType = getInt(jProduct, "product_type");
                if (checkValue(jProduct, "nickname"))
                    product.Nickname = getValue(jProduct, "nickname");

                if (checkValue(jProduct, "info"))
                {
                    JSONObject info = jProduct.getJSONObject("info");

                    if (checkValue(info, "record_type"))
                        product.RecordType = getValue(info, "record_type");
                    if (checkValue(info, "payment_frequency_interval"))
                        product.PaymentFrequencyInterval = getValue(info, "payment_frequency_interval");
                    if (checkValue(info, "frequency_interval"))
                        product.FrequencyInterval = getValue(info, "frequency_interval");
                }

                if (checkValue(jProduct, "category"))
                    product.Category = getInt(jProduct, "category");

                return product;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ProductInfo();
    }

    /**
     * Single-product callback used by add, query, update and delete; responseCode is the HTTP
     * status, or -1 on a transport failure.
     */
    public interface OnProductInfoResp
    {
        void OnProductInfo(ProductInfo data, int responseCode);
        void OnFail(String msg, int responseCode);
    }

    /**
     * List callback; datas may be null on a 200 reply, as described at parseProductInfos.
     */
    public interface OnProductInfosResp
    {
        void OnProductInfos(ProductInfo[] datas, int responseCode);
        void OnFail(String msg, int responseCode);
    }
}
