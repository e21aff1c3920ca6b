/*
 * Adapts an HttpURLConnection-shaped API onto OkHttp so callers can use the usual connection calls
 * while OkHttp does the network work. The caller sets a client with setOkHttpClient and a method
 * with setRequestMethod, and for POST passes the body to sendRequest, which turns a JSON object
 * into a form body and prepares the call. getResponseCode runs the call at most once and caches
 * the Response, which the header and content getters then read. JSON responses whose code field
 * marks an invalid token post a TokenInvalidEvent on the default EventBus.
 */
package org.cocos2dx.lib;

import com.jy.common.BaseApplication;
import com.jy.common.event.TokenInvalidEvent;
import com.jy.utils.um.Report;
import com.jy.utils.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LitHttpConnection extends HttpURLConnection {

    public static final String TAG = "LitHttpConnection";
    /**
     * Shared by every request this connection builds, so the header added in the constructor goes
     * with both GET and POST.
     */
    Request.Builder builder;
    OkHttpClient okHttpClient;
    Request request;
    Call call;
    /**
     * Stays null until getResponseCode runs the call; the response getters rely on that call
     * coming first.
     */
    Response response;
    byte[] sendByte;
    String method;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public LitHttpConnection(URL url) {
        super(url);
        builder = new Request.Builder();
        builder.addHeader("cocos", "asdad");
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        this.method = method;
        LogUtils.showMsg(TAG ,"setRequestMethod");
    }

    /**
     * Nothing is stored by this setter or the other empty overrides below, so headers, timeouts
     * and caching come only from the builder and the OkHttp client.
     */
    @Override
    public void setRequestProperty(String key, String value) {

    }

    @Override
    public void setConnectTimeout(int timeout) {
        LogUtils.showMsg(TAG ,"setConnectTimeout");
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {

    }

    @Override
    public void setIfModifiedSince(long ifModifiedSince) {

    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {

    }

    @Override
    public void setUseCaches(boolean newValue) {

    }

    @Override
    public void addRequestProperty(String field, String newValue) {

    }

    @Override
    public void setReadTimeout(int timeoutMillis) {

    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {

    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {

    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {

    }

    @Override
    public void setDoOutput(boolean newValue) {

    }

    @Override
    public void setDoInput(boolean newValue) {

    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {

    }

    /**
     * Writes one "name:value\n" line per distinct header name, so Content-Type application/json
     * gives "Content-Type:application/json\n". For a name that repeats, headers.get returns only
     * the last value.
     */
    public String getResponseHeaders() {
        Headers headers = response.headers();
        if (headers == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder("");

        for (String name : headers.names()) {
            if (name == null) {
                continue;
            }

            String header = name + ":" + headers.get(name) + "\n";
            sb.append(header);
        }

        return sb.toString();
    }

    /**
     * idx is not read; the whole header set is returned.
     */
    public Headers getResponseHeaderByIdx(int idx) {
        return response.headers();
    }

    public String getResponseContent() {
        String content;

        try {
            // An OkHttp body can be read only once, so a second call to this method lands in the
            // outer catch and returns errorString().
            content = response.body().string();

            try {
                JSONObject jsonObject = new JSONObject(content);
                int code = jsonObject.optInt("code");
                // Only these three values of the top-level code field trigger the event. A body
                // that is not JSON only prints a trace here and is still returned unchanged.
                if (code == 401 || code == 4014 || code == 4004) {
                    EventBus.getDefault().post(new TokenInvalidEvent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (BaseApplication.getBaseApplication().isDebug()) {
                LogUtils.showMsg("---game---", "val: " + content);
            }

        } catch (Exception  e) {
            Report.reportError("LitHttpConnection    getResponseContent  "+e.getMessage());
            e.printStackTrace();
            content = errorString();
        }

        return content;
    }

    @Override
    public String getResponseMessage() {
        try {
            return  response.message();
        } catch (Exception e) {
            Report.reportError(e);
            return e.getMessage();
        }
    }

    @Override
    public int getResponseCode() {
        LogUtils.showMsg(TAG ,"getResponseCode");
        // Caches the response, so later calls return the same code without sending the request
        // again.
        if (this.response == null) {
            try {
                if (method.equalsIgnoreCase("get")) {
                    this.request = builder.url(url).get().build();
                    this.call = okHttpClient.newCall(request);
                } else if (method.equalsIgnoreCase("post")) {
                    // Rebuilds the POST from the bytes kept by an earlier sendRequest; if that
                    // fails, 0 is returned and no request is sent.
                    if (!sendRequest(sendByte)){
                        String msg = new String(sendByte);
                        String requestUrl = url.toString();
                        Report.reportError(new Exception("LitHttpConnection请求失败  url="+requestUrl+"   msg="+msg));
                        return 0;
                    }
                }
                this.response =  this.call.execute();
            } catch (IOException e) {
                e.printStackTrace();
                Report.reportError("LitHttpConnection getResponseCode  "+ e.getMessage());
                LogUtils.showMsg(TAG ,e.getLocalizedMessage());
            }
        }
        // 0 stands for "no response", both after an IOException and after a failed POST build.
        if (response == null) {
            return 0;
        } else {
            return response.code();
        }
    }

    /**
     * Returns {"message":"faile","code":0,"data":"{}"}, where data is a string and not an object.
     * It falls back to "{}" only if building the JSON throws.
     */
    private String errorString() {
        String json = "{}";
        try {
            JSONObject error = new JSONObject();
            error.put("message", "faile");
            error.put("code", 0);
            error.put("data", "{}");
            json = error.toString();
        } catch (Exception ex) {
        }
        return json;
    }

    @Override
    public void disconnect() {
        LogUtils.showMsg(TAG ,"disconnect");
        try {
            // If no call was ever prepared, this throws, and the catch reports it.
            this.call.cancel();
            this.request = null;
            this.call = null;
        } catch (Exception e) {
            Report.reportError("disconnect  "+e.getMessage());
        }
    }

    @Override
    public boolean usingProxy() {
        LogUtils.showMsg(TAG ,"usingProxy");
        return false;
    }

    @Override
    public void connect() throws IOException {
        LogUtils.showMsg(TAG ,"connect");
    }

    /**
     * Stores param so getResponseCode can rebuild the request later. The top-level JSON keys
     * become form fields, so {"a":1,"b":"x"} is sent as a=1 and b=x, with non-string values turned
     * into text by getString. Returns false if the payload is not a JSON object.
     */
    public boolean sendRequest(byte[] param) {
        this.sendByte = param;
        LogUtils.showMsg(TAG ,"sendRequest");
        try {
            String payload = param == null ? null : new String(param);
            boolean b =false;
            LogUtils.showMsg(TAG ,"param=null "+ b);
            // Stands in a one-field JSON object when there is no payload or the payload is the
            // text "null", so the parse below cannot fail on it.
            if (param == null || payload.equalsIgnoreCase("null")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(TAG ,"xxxxx");
                payload = jsonObject.toString();
            }
            LogUtils.showMsg(TAG ,"byteArray=" + payload);
            JSONObject jsonObject = new JSONObject(payload);

            //迭代器，遍历jsonObject.keys()
            Iterator<String> it = jsonObject.keys();
            //所要封装的表单
            FormBody.Builder formBuilder = new FormBody.Builder();
            //取得所有key并循环key
            String key = "";
            while (it.hasNext()) {
                key = it.next();//key
                String value = jsonObject.getString(key);//value
                System.out.println("key: " + key + ",value:" + value);
                if (value == null) {
                    value = "";
                }
                formBuilder.add(key, value);
            }
            //构建表单
            FormBody formBody = formBuilder.build();
            LogUtils.showMsg(TAG ,"method="+method);

            // A null param still goes through the placeholder above, but it ends up as an empty
            // form; only the literal text "null" sends the placeholder field.
            if (param == null) {
                formBody = new FormBody.Builder().build();
            }
            this.builder.method(method, formBody);
            this.builder.url(url);

                // post() replaces the method set two lines above, so the built request is always a
                // POST.
                this.request = this.builder.post(formBody).build();
                //准备好请求call
                this.call = okHttpClient.newCall(request);

            return true;
        } catch (Exception e) {
            Report.reportError("sendRequest  "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

}
