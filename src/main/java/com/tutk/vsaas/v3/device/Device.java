/*
 * Wraps device requests made through HttpHelper and reports each outcome to a listener from okhttp
 * Callback methods. One Dev object is shared state: setDev fills it, addDevice and updateDevice
 * read it to build their form bodies, and queryDevice and updateDevice replace it whenever their
 * reply parses. Replies carry device data under a JSON "result" key, which parseDevices reads as
 * an array and parseDevice reads as a single object. Success codes differ by call: 200 for
 * listing, 201 for adding, 204 for deleting, while query and update go by the body's own code.
 */
package com.tutk.vsaas.v3.device;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.JSONParser;
import com.tutk.vsaas.v3.util.AddDeviceResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Device
{
    /**
     * Created in the constructor; every request method in this class sends through this one
     * instance.
     */
    private HttpHelper httpHelper = null;
    /**
     * Shared device state. It holds empty strings and zeros until setDev or a parsed query or
     * update reply replaces it, so addDevice called first would post empty uuid and info values
     * and a device_type of "0".
     */
    private Dev device = new Dev();

    public Device()
    {
        httpHelper = new HttpHelper();
    }

    /**
     * Sets only the three fields that addDevice posts; Nickname, Channel and the other fields keep
     * whatever an earlier query or update reply left there.
     */
    public void setDev(String UUID, String Info, int DeviceType)
    {
        device.UUID = UUID;
        device.Info = Info;
        device.DeviceType = DeviceType;
    }

    /**
     * Succeeds only when the HTTP status is 200, the body is not empty, and JSONParser.parseCode
     * returns 1. OnDevs then always receives the fixed code 200.
     */
    public void listDevices(String baseUrl, String token, final OnDevicesResp listener)
    {
        httpHelper.doHttpGet(baseUrl, token, new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // A transport error has no HTTP status, so the fixed code 404 is used and the
                // "[onFailure]" prefix in the message is what separates it from a server 404.
                listener.OnFail("[onFailure]" + e.getMessage(), 404);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                int code = response.code();
                if(code == 200)
                {
                    // The body can be read only once, so it is kept in resp for both the code
                    // check and the parse.
                    String resp = response.body().string();
                    // The first else pairs with the inner parseCode check and the second with this
                    // length check, so an empty body reports "[Response Fail]" with code 200.
                    if (resp != null && resp.length() > 0)
                        if(JSONParser.parseCode(resp) == 1)
                        {
                            // parseDevices returns an empty array rather than null when the result
                            // list is empty or the JSON can't be read.
                            listener.OnDevs(parseDevices(resp), 200);
                        }
                        else
                        {
                            String Message = JSONParser.parseMessage(resp);
                            // This branch is reached only inside the 200 case, so OnFail gets 200
                            // here together with the server's message.
                            listener.OnFail(Message, response.code());
                        }
                    else
                        listener.OnFail("[Response Fail]", code);
                }
                else
                    listener.OnFail("[Response Fail]", code);
            }
        });

    }

    /**
     * Posts uuid, info and device_type from the stored device; only status 201 counts as success.
     * The AddDeviceResult listener parses the body into itself and is then handed back to its own
     * doResult.
     */
    public void addDevice(String baseUrl, String token, final AddDeviceResult listener)
    {
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("uuid", device.UUID);
        formBody.add("info", device.Info);
        // The int is sent as its decimal text, so a DeviceType of 3 is posted as "3".
        formBody.add("device_type", Integer.toString(device.DeviceType));

        httpHelper.doHttpPost(baseUrl, token, formBody, new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                listener.doFailed("[onFailure]" + e.getMessage(), 404);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                int code = response.code();
                String resp = response.body().string();
                // Parsed before the status check, but only the failure branch uses it.
                String Message = JSONParser.parseMessage(resp);
                if(code == 201)
                {
                    listener.parse(resp, code);
                    // parse must run first so that the object passed to doResult already holds the
                    // reply's values.
                    listener.doResult(listener);
                }
                else
                {
                    // On failure the code given to doFailed comes from the body's error field, not
                    // from the HTTP status.
                    int Error = JSONParser.parseError(resp);
                    listener.doFailed(Message, Error);
                }
            }
        });
    }

    /**
     * Sends a GET and ignores the HTTP status: any non-empty body is parsed, and the code given to
     * OnDev is the body's code field. A transport error reports -1.
     */
    public void queryDevice(String baseUrl, String token, final OnDeviceResp listener)
    {
        httpHelper.doHttpGet(baseUrl, token, new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                String Response = "resp == " + e.getMessage(); //失败
                listener.OnFail(Response, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String resp = response.body().string();
                if (resp == null)
                {
                    String Response = "resp == null"; //失败
                    listener.OnFail(Response, response.code());
                }
                else if (resp.length() == 0)
                {
                    String Response = "resp == 0"; //失败
                    listener.OnFail(Response, response.code());
                }
                else
                {
                    // This replaces the stored device, so a later addDevice or updateDevice sends
                    // the values from this reply. When parsing fails parseDevice returns null, so
                    // the stored device stays and OnDev receives null.
                    Dev dev = parseDevice(resp);
                    if (dev != null)
                        device = dev;
                    // A non-2xx reply with a JSON body still reaches OnDev here; the listener must
                    // judge success from the code argument.
                    listener.OnDev(dev, JSONParser.parseCode(resp));
                } //回报
            }
        });
    }

    /**
     * Success is only status 204, and the listener then receives the stored device, not anything
     * from the reply. The statuses 401, 403, 404 and 500 get fixed texts, and all other statuses
     * share one text.
     */
    public void deleteDevice(String baseUrl, String token, final OnDeviceResp listener)
    {
        httpHelper.doHttpDelete(baseUrl, token, new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                String Response = "resp == " + e.getMessage(); //失败
                listener.OnFail(Response, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String Response; //失败

                // The body is read and discarded; the outcome depends on the status alone.
                response.body().string();
                switch (response.code())
                {
                    case 204:
                        // Deleting does not clear the stored device, so the listener gets the
                        // values last set by setDev or by a parsed query or update reply.
                        listener.OnDev(device, response.code());
                        break;

                    case 401:
                    {
                        Response = "Unauthorized";
                        listener.OnFail(Response, response.code());
                        break;
                    }

                    case 403:
                    {
                        Response = "Forbidden";
                        listener.OnFail(Response, response.code());
                        break;
                    }

                    case 404:
                    {
                        Response = "Not Found";
                        listener.OnFail(Response, response.code());
                        break;
                    }

                    case 500:
                    {
                        Response = "Server Error";
                        listener.OnFail(Response, response.code());
                        break;
                    }

                    default:
                    {
                        // Any status not listed above, such as 400 or 502, ends here with this
                        // same text.
                        Response = "resp == null"; //失败
                        listener.OnFail(Response, response.code());
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sends only the stored Info with PUT, and handles the reply like queryDevice: a parsed reply
     * replaces the stored device, and the code passed on is the body's code field.
     */
    public void updateDevice(String baseUrl, String token, final OnDeviceResp listener)
    {
        FormBody.Builder formBody = new FormBody.Builder();
        // UUID and DeviceType are not part of this form; whatever else the request needs must
        // already be in baseUrl.
        formBody.add("info", device.Info);

        httpHelper.doHttpPut(baseUrl, token, formBody, new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                String Response = "resp == " + e.getMessage(); //失败
                listener.OnFail(Response, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String resp = response.body().string();
                if (resp == null)
                {
                    String Response = "resp == null"; //失败
                    listener.OnFail(Response, response.code());
                }
                else if (resp.length() == 0)
                {
                    String Response = "resp == 0"; //失败
                    listener.OnFail(Response, response.code());
                }
                else
                {
                    Dev dev = parseDevice(resp); //回报
                    if (dev != null)
                        device = dev;
                    listener.OnDev(dev, JSONParser.parseCode(resp));
                }
            }
        });
    }

    /**
     * Builds one Dev per element of the "result" array, leaving defaults for keys that checkValue
     * rejects. For example, a result of two objects gives a length-2 array. An empty result, a
     * failed code check or a JSONException all give an empty array.
     */
    private Dev[] parseDevices(String jsonStr)
    {
        Dev[] device;
        try
        {
            JSONObject json_data = new JSONObject(jsonStr);
            // Only this check decides whether "result" is read; the value of "code" itself is not
            // examined here.
            if (JSONParser.checkValue(json_data, "code"))
            {
                JSONArray result = json_data.getJSONArray("result");
                if(result.length() > 0)
                {
                    device = new Dev[result.length()];
                    for (int i=0; i < device.length; i++)
                    {
                        JSONObject jsonObject = result.getJSONObject(i);
                        device[i] = new Dev();

                        if (JSONParser.checkValue(jsonObject, "uuid"))
                            device[i].UUID = JSONParser.getValue(jsonObject, "uuid");
                        if (JSONParser.checkValue(jsonObject, "device_type"))
                            device[i].DeviceType = JSONParser.getInt(jsonObject, "device_type");
                        if (JSONParser.checkValue(jsonObject, "info"))
                        {
                            // Info keeps the info value as text, while the same key is opened
                            // again as an object for its sub-fields. If it is not an object,
                            // getJSONObject throws, the catch discards every device parsed so far,
                            // and the method returns an empty array.
                            device[i].Info = JSONParser.getValue(jsonObject, "info");
                            JSONObject info = jsonObject.getJSONObject("info");
                            if (JSONParser.checkValue(info, "nickname"))
                                device[i].Nickname = JSONParser.getValue(info, "nickname");
                            if (JSONParser.checkValue(info, "channel"))
                                device[i].Channel = JSONParser.getInt(info, "channel");
                            if (JSONParser.checkValue(info, "username"))
                                device[i].UserName = JSONParser.getValue(info, "username");
                            if (JSONParser.checkValue(info, "password"))
                                device[i].Password = JSONParser.getValue(info, "password");
                            if (JSONParser.checkValue(info, "color_tag"))
                                device[i].ColorTag = JSONParser.getValue(info, "color_tag");
                        }
                    }
                }
                else
                    device = new Dev[0];

                return device;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reached when the code check fails or after a JSONException.
        device = new Dev[0];

        return device;
    }

    /**
     * Reads "result" as one object with the same field rules as parseDevices. It returns null when
     * the code check fails or the JSON can't be read, and the callers then keep the stored device.
     */
    private Dev parseDevice(String jsonStr)
    {
        Dev device;
        try
        {
            JSONObject json_data = new JSONObject(jsonStr);
            if (JSONParser.checkValue(json_data, "code"))
            {
                JSONObject result = json_data.getJSONObject("result");
                device = new Dev();
                if (JSONParser.checkValue(result, "uuid"))
                    device.UUID = JSONParser.getValue(result, "uuid");
                if (JSONParser.checkValue(result, "device_type"))
                    device.DeviceType = JSONParser.getInt(result, "device_type");
                if (JSONParser.checkValue(result, "info"))
                {
                    device.Info = JSONParser.getValue(result, "info");
                    JSONObject info = result.getJSONObject("info");
                    if (JSONParser.checkValue(info, "nickname"))
                        device.Nickname = JSONParser.getValue(info, "nickname");
                    if (JSONParser.checkValue(info, "channel"))
                        device.Channel = JSONParser.getInt(info, "channel");
                    if (JSONParser.checkValue(info, "username"))
                        device.UserName = JSONParser.getValue(info, "username");
                    if (JSONParser.checkValue(info, "password"))
                        device.Password = JSONParser.getValue(info, "password");
                    if (JSONParser.checkValue(info, "color_tag"))
                        device.ColorTag = JSONParser.getValue(info, "color_tag");
                }

                return device;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Not static, so every Dev instance belongs to a Device instance; code outside this class
     * needs an existing Device to create one.
     */
    public class Dev
    {
        public int ID = 0;
        public String UUID = "";
        /**
         * Holds the whole info value as text, while Nickname, Channel, UserName, Password and
         * ColorTag hold the parts parsed from inside it.
         */
        public String Info = "";
        public int DeviceType = 0;
        public String Nickname = "";
        public int Channel = 0;
        public String UserName = "";
        public String Password = "";
        public String ColorTag = "";
    }

    /**
     * The code argument's meaning depends on the caller: the body's code for query and update, the
     * HTTP status for delete, and -1 on a transport error.
     */
    public interface OnDeviceResp
    {
        void OnDev(Dev result, int code);

        void OnFail(String message, int code);
    }

    /**
     * OnDevs always receives 200. OnFail receives 404 for a transport error and the HTTP status
     * otherwise.
     */
    public interface OnDevicesResp
    {
        void OnDevs(Dev[] result, int code);

        void OnFail(String message, int code);
    }
}
