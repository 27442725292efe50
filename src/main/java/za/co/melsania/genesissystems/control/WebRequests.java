/*
 * Sends the app's HTTP requests through two OkHttp clients and turns each reply into an org.json
 * JSONObject or a Gson JsonObject. Every request method takes the same path: add the non-null
 * multimap values as query parameters or form parts, add identity headers from CURRENT_APPID and
 * the shared CurrentProfile or a passed profile, register the Call in net_requests under
 * final_url, execute it on the calling thread, then parse the body or build a fallback object with
 * CODE and an HTML MESSAGE. The cancel methods work on net_requests from their own threads. Both
 * clients route requests through CloudHost.
 */
package za.co.melsania.genesissystems.control;

import android.util.Log;
import android.util.SparseArray;

import com.google.common.collect.ListMultimap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.PostFileObject;

import static za.co.melsania.genesissystems.GENESIS.CURRENT_APPID;
import static za.co.melsania.genesissystems.GENESIS.CurrentProfile;
import static za.co.melsania.genesissystems.GENESIS.NET_TIMEOUT;

/**
 * One instance holds both clients, the tips text and the registry of running calls. Every request
 * method blocks the calling thread until the reply, a failure or a cancel arrives, so cancelling
 * has to come from another thread by way of net_requests.
 */
public class WebRequests{

    /**
     * HTML hint block appended to the MESSAGE of empty-reply and network-failure results. The
     * constructor fills it once and the methods only read it. It holds no double quote, which is
     * why the timeout branches can splice it unescaped into a JSON string literal without breaking
     * it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Double quote used to build the fallback JSON text by hand. Every key and value in those
     * literals is wrapped in it, so any text placed between two of them must not contain a bare
     * quote.
     */
    public final String ESC_QUOT = "\"";
    /**
     * Each request method replaces this with a fresh builder before it starts. There is one field
     * per instance, so concurrent requests on the same instance all reset the same reference.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Media type given to every file part in the stream-map and PostFileObject uploads, whatever
     * the file really is. The two single-stream uploads parse the caller's MimeTypeOrExt instead.
     */
    public final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Running calls keyed by final_url as passed, before any query parameters are added. Two
     * requests to the same final_url share one slot: the later put replaces the earlier call, and
     * whichever request finishes first removes the entry. The concurrent map lets request threads
     * put and remove while the cancel threads iterate over it.
     */
    public Map<String, Call> net_requests = new ConcurrentHashMap<>();
    /**
     * long_client carries the uploads and the _long, _External, _Notime and HttpRequestLong
     * requests. quick_client carries the other GETs and posts and the token request. The two
     * differ only in the value given to the Utils factory: 0 for long_client, NET_TIMEOUT for
     * quick_client.
     */
    public final OkHttpClient long_client, quick_client;

    /**
     * CloudHost is a static field, so it is already set when this constructor runs and both
     * clients get the same interceptor instance.
     */
    public WebRequests() {
        this.FailedResultTips.append("<h3>***Tip***</h3>")
                .append("#1 Check Network Connection On <b>The Device</b> And On <b>The Server</b>.<br/>")
                .append("#2 Check Internet Speed On <b>The Device</b> And On <b>The Server</b>.<br/>")
                .append("#3 Check If The Server Is <b>Connected Genesis</b>.<br/>")
                .append("#4 Check If The Server Has <b>Valid Genesis Database</b>.<br/>")
                .append("#5 Check Your <b>Network</b> Speed.<br/>");
        // newBuilder keeps everything the base client already carries. addInterceptor appends
        // CloudHost after any application interceptors the base client has.
        long_client = Utils.getUnsafeOkHttpClient(0).newBuilder().addInterceptor(CloudHost).build();
        quick_client = Utils.getUnsafeOkHttpClient(NET_TIMEOUT).newBuilder().addInterceptor(CloudHost).build();
    }

    /**
     * The cloud hosts the code names in full (set-up, app store, GenChat) go to the base in the
     * system property genesis.cloud.url when it is set, e.g. a server on this machine. Requests to
     * the profile's own server host are left as they are.
     */
    static final Interceptor CloudHost = chain -> {
        Request request = chain.request();
        // The property is read on every request, so setting or changing it takes effect on the
        // next call without rebuilding either client. When HttpUrl.parse cannot read the value it
        // returns null, and the request passes on unchanged.
        HttpUrl base = HttpUrl.parse(System.getProperty("genesis.cloud.url", ""));
        // The profile test is a plain substring match on two slashes, ServerHost and a slash. A
        // URL whose authority carries a port, as in //host:8443/, matches only if ServerHost holds
        // that port too. With no CurrentProfile set, every request is rewritten.
        if (base != null && (CurrentProfile == null || !request.url().toString().contains("//" + CurrentProfile.ServerHost + "/"))) {
            // Only scheme, host and port are swapped; path, query and fragment stay. A request for
            // /api/x?a=1 therefore reaches /api/x?a=1 on the base server, and any path in the base
            // URL is not used. base.port() gives the scheme's default port when the property names
            // none, so the old port never carries over.
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
        }
        // chain.proceed hands the possibly rewritten request to the rest of the chain. The
        // caller's Call still holds the original request.
        return chain.proceed(request);
    };
    /**
     * Cancels every registered call and empties the registry on a new thread, so this returns
     * before any cancel happens. A cancelled call makes the blocked execute throw an IOException.
     * The JSON methods turn that into a 13.3 result, the list and single-file uploads into 13.5,
     * and the other methods throw it to their caller.
     */
    public void CancelNetRequests () {
        try {
            new Thread(() -> {
                try {
                    // Calls already cancelled are skipped. Each cancel has its own try, so a
                    // failure on one call does not stop the others.
                    net_requests.forEach((k, v) -> {
                        if(v != null){
                            try{
                                if(!v.isCanceled()) {
                                    v.cancel();
                                }
                            }catch (Exception e){
                                // fillInStackTrace only refreshes the exception's recorded trace.
                                // The failure is otherwise dropped and the loop moves on to the
                                // next entry.
                                e.fillInStackTrace();
                            }
                        }
                    });
                    try {
                        // clear runs after the loop, so it also removes any entry a request added
                        // while the loop was running. That call keeps running, but the cancel
                        // methods can no longer find it.
                        net_requests.clear();
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                } catch (Exception e){
                    e.fillInStackTrace();
                }
            }).start();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Prunes the registry on a new thread. Request methods call this when their own remove throws.
     * isExecuted turns true as soon as execute starts, and every request executes its call right
     * after registering it. So this also drops calls still waiting for a reply, and the cancel
     * methods can no longer reach those calls.
     */
    public void CleanNetRequests () {
        try {
            new Thread(() -> {
                try {
                    // drop calls that were cancelled or have already been executed
                    net_requests.entrySet().removeIf(entry -> {
                        Call v = entry.getValue();
                        if(v != null){
                            try{
                                return v.isCanceled() || v.isExecuted();
                            }catch (Exception e){
                                e.fillInStackTrace();
                            }
                        }
                        // An entry whose status check threw is kept and will be checked again on
                        // the next prune.
                        return false;
                    });
                } catch (Exception e){
                    e.fillInStackTrace();
                }
            }).start();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * request_id must be the exact final_url string the request was started with; query parameters
     * added from the values are not part of the key. The work runs on a new thread, so the request
     * may still be running when this method returns.
     */
    public void CancelNetRequest (final String request_id) {
        try {
            new Thread(() -> {
                try {
                    // With two requests sharing one final_url, only the newest registered call is
                    // found and cancelled here.
                    Call v = net_requests.get(request_id);
                    if(v != null){
                        try{
                            if(!v.isCanceled()) {
                                v.cancel();
                            }
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }
                    }
                    try {
                        // The entry is removed whether or not a call was found, so an unknown id
                        // is a harmless no-op.
                        net_requests.remove(request_id);
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }

                } catch (Exception e){
                    e.fillInStackTrace();
                }
            }).start();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Sends a GET on quick_client and returns the parsed reply. An unreadable final_url fails
     * requireNonNull with a NullPointerException. A failed or cancelled execute throws IOException
     * to the caller. In both cases nothing below runs, and the registry entry stays until a prune
     * or cancel removes it.
     */
    public JSONObject HttpRequest(String final_url, ListMultimap<String, String> values) throws IOException {
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
        // Each non-null value adds its own pair and nulls are skipped, after any query already in
        // final_url. Example: final_url ending in ?x=0 with a -> [1, null, 2] becomes
        // ?x=0&a=1&a=2.
        for (String key : values.keySet()) {
            for (String value : values.get(key)){
                if(value != null) {
                    urlBuilder.addQueryParameter(key, value);
                }
            }
        }
        JSONObject Result = null;
        ErrorMessage = new StringBuilder();
        Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
        // CURRENT_APPID goes out both as User-Agent and as app-id.
        request_builder.addHeader("User-Agent", CURRENT_APPID);
        request_builder.addHeader("app-id", CURRENT_APPID);

        final Request request;
        try {
            // The headers come from the shared CurrentProfile as it is at this moment. OkHttp's
            // addHeader throws on a null value, so a null field ends the block early. The catch
            // then lets the request go out with only the headers added before that field.
            if(CurrentProfile != null){
                request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                request_builder.addHeader("client", CurrentProfile.ServerCode);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        request = request_builder.build();
        final Call call = quick_client.newCall(request);
        // The call is registered before execute so that another thread can cancel it through
        // net_requests while this thread waits.
        net_requests.put(final_url, call);
        // Synchronous: the calling thread waits here for the whole reply, within whatever limits
        // the client was built with.
        final Response response = call.execute();
        // string() reads the entire body into memory and releases it. A response with no body
        // fails requireNonNull, and that NullPointerException is not caught in this method.
        final String response_str = Objects.requireNonNull(response.body()).string();
        // A non-empty body becomes the result whatever the status code, so a 500 with a JSON error
        // body is returned as that JSON. Only an empty body falls through to the status branch.
        if (!response_str.isEmpty()) {
            try{
                Result = new JSONObject(response_str);
            }catch (Throwable t){
                try{
                    // A body that is not a JSON object, such as an HTML error page, is wrapped as
                    // CODE 13.3 with the escaped body in MESSAGE. If the escaped text still breaks
                    // the literal, construction throws, the catch drops it, and Result stays null.
                    Result = new JSONObject(
                            "{"+
                                    ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                    ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(response_str)+ESC_QUOT+
                                    "}"
                    );
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
        } else {
            // Example: an empty body with status 502 gives CODE 13.4 and a MESSAGE of HTTP STATUS
            // CODE: 502, a br tag and the escaped tips. An empty 200 takes this branch as well.
            String ERRORM = "HTTP STATUS CODE: " + response.code();
            try {
                Result = new JSONObject(
                        "{"
                                +ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ESC_QUOT+","
                                +ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ESC_QUOT
                                +"}"
                );
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        }
        try {
            // The body has already been consumed by string(), so this releases the connection. A
            // failure here is rethrown as RuntimeException, which also skips the registry removal
            // below.
            response.close();

        }catch (Exception e){
            e.fillInStackTrace();
            throw new RuntimeException(e);
        }
        try {
            // If removal throws, a full background prune runs instead.
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }

        // Null only when building a fallback object itself failed.
        return Result;
    }

    /**
     * Posts response_txt as a raw body of type content_type, with the values as query parameters
     * rather than form fields. Headers, parsing and fallback codes follow the GET method, and
     * failures from execute or reading the body are thrown to the caller.
     */
    public JSONObject HttpRequestPost(String final_url, ListMultimap<String, String> values, String content_type, String response_txt) throws IOException {
        // MediaType.parse returns null for a type string it cannot read, and the body then carries
        // no media type of its own.
        RequestBody body = RequestBody.create(response_txt, MediaType.parse(content_type));

        JSONObject Result = null;
        ErrorMessage = new StringBuilder();
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();

        for (String key : values.keySet()) {
            for (String value : values.get(key)){
                if(value != null) {
                    urlBuilder.addQueryParameter(key, value);
                }
            }
        }
        Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
        // This fixed lowercase content-type header is added on top of the body's own content_type.
        request_builder.addHeader("content-type", "application/json");
        request_builder.addHeader("User-Agent", CURRENT_APPID);
        request_builder.addHeader("app-id", CURRENT_APPID);
        try {
            if(CurrentProfile != null){
                request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                request_builder.addHeader("client", CurrentProfile.ServerCode);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        // method("POST", body) attaches the body and sets the verb in one step.
        Request request = request_builder.method("POST", body).build();

        final Call call = quick_client.newCall(request);
        // A POST here and a GET through HttpRequest to the same final_url would share this
        // registry slot.
        net_requests.put(final_url, call);
        final Response response = call.execute();
        final String response_str = Objects.requireNonNull(response.body()).string();
        if (!response_str.isEmpty()) {
            try{
                Result = new JSONObject(response_str);
            } catch (Throwable t){
                try{
                    Result = new JSONObject(
                            "{"+
                                    ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                    ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(response_str)+ESC_QUOT +
                                    "}"
                    );
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
        } else {
            String ERRORM = "HTTP STATUS CODE: " + response.code();
            try {
                Result = new JSONObject(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.4"+ESC_QUOT+","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ESC_QUOT +
                                "}");
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        }
        // Unlike the GET method, close is not wrapped here. A failure propagates as thrown, and
        // the removal below is skipped.
        response.close();
        try {
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }


        return Result;
    }
    /**
     * JSON post on quick_client that does not throw for network or parse failures; each outcome
     * becomes a JSONObject. A 504 goes to Utils.JsonResponseObject with 13 and Gateway Time-out. A
     * non-JSON body or an unexpected failure gives 13.3, an empty body 13.4 and a socket timeout
     * TIME.
     */
    public JSONObject HttpRequestJSON(String final_url, ListMultimap<String, String> values, final String response_txt) {
        JSONObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            // An unreadable final_url throws here inside the outer try and ends in the Throwable
            // catch as 13.3. The registry is untouched at that point, so the removal at the end
            // finds nothing.
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
            for (String key : values.keySet()) {
                for (String value : values.get(key)) {
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
            }
            final Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
            // This overload's body type names UTF-8 explicitly, and the string is encoded with it.
            RequestBody body = RequestBody.create(response_txt, MediaType.parse("application/" + "json" + "; charset=utf-8"));
            // The verb and body are set here and again by post(body) below, which sets the same
            // method and body a second time.
            request_builder.method("POST", body);
            request_builder.addHeader("Content-Type", "application/json");
            try {
                // This overload also sends the profile's CO and BRANCH. For app-id it prefers the
                // profile's AppID over CURRENT_APPID whenever AppID is not empty.
                if(CurrentProfile != null){
                    request_builder.addHeader("co", CurrentProfile.CO);
                    request_builder.addHeader("branch", CurrentProfile.BRANCH);
                    request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                    request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", CurrentProfile.ServerCode);
                    // Every path adds exactly one app-id. An empty AppID gives CURRENT_APPID. A
                    // null AppID throws on isEmpty and the catch adds CURRENT_APPID. A null field
                    // earlier in the block also lands in the catch, which adds CURRENT_APPID.
                    if (CurrentProfile.AppID.isEmpty()) {
                        request_builder.addHeader("app-id", CURRENT_APPID);
                    } else {
                        request_builder.addHeader("app-id", CurrentProfile.AppID);
                    }
                } else {
                    request_builder.addHeader("app-id", CURRENT_APPID);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                request_builder.addHeader("app-id", CURRENT_APPID);
            }
            final Request request = request_builder.post(body).build();
            final Call post_call = quick_client.newCall(request);
            // Registration happens only after all headers are in place, so a header failure never
            // leaves a stale entry.
            net_requests.put(final_url, post_call);

            final Response postResponse = post_call.execute();
            // A 504 is handled before the body is read, so any gateway page in it is thrown away.
            // This early return skips the removal at the end of the method, so it removes the
            // entry itself.
            if(postResponse.code() == 504){
                postResponse.close();
                net_requests.remove(final_url);
                return Utils.JsonResponseObject("13","Gateway Time-out");
            }
            final String PostResult = Objects.requireNonNull(postResponse.body()).string();
            // Same three-way choice as the GET method: parsed JSON, 13.3 wrapping a non-JSON body,
            // or 13.4 for an empty body with the status code.
            if (!PostResult.isEmpty()) {
                try{
                    Result = new JSONObject(PostResult);
                }catch (Throwable t){
                    try{
                        Result = new JSONObject(
                                "{"+
                                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(PostResult)+ESC_QUOT +
                                        "}"
                        );
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + postResponse.code();
                try {
                    Result = new JSONObject(
                            "{"
                                    +ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                                    ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                                    +"}"
                    );
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
            try {
                // Close failures are caught here and do not affect the result already built.
                postResponse.close();
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        } catch (SocketTimeoutException e){
            try {
                e.fillInStackTrace();
                Result = new JSONObject(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"TIME"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+ Objects.requireNonNull(e.getMessage())+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                );
            }catch (Exception e1){
                e1.fillInStackTrace();
            }
        } catch (Throwable t) {
            try {
                // Only final_url is logged, without the added query parameters.
                Log.e("HTTP_ERROR", "URL: " + final_url);
                t.printStackTrace();
                Result = new JSONObject(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+Utils.escape(Objects.toString(t.getMessage(), t.getClass().getSimpleName()))+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                );
            }catch (JSONException e){
                e.fillInStackTrace();
            }
        }
        try {

            // Reached after the normal path and after either catch, so the entry is cleared even
            // when the call failed.
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }

        return Result;
    }
    /**
     * Same flow and result codes as the overload above, except the identity headers come from the
     * SessionProfile argument instead of the shared CurrentProfile. This overload sends no CO or
     * BRANCH headers and sets no Content-Type header by hand.
     */
    public JSONObject HttpRequestJSON(AppProfile SessionProfile,String final_url, ListMultimap<String, String> values, final String response_txt) {
        JSONObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
            for (String key : values.keySet()) {
                for (String value : values.get(key)) {
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
            }
            final Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
            // User-Agent is always CURRENT_APPID here, even when app-id carries the profile's
            // AppID.
            request_builder.addHeader("User-Agent", CURRENT_APPID);
            try {
                if(SessionProfile != null){
                    request_builder.addHeader("shopcode", SessionProfile.S2SCODE);
                    request_builder.addHeader("client-group", SessionProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", SessionProfile.ServerCode);
                    // The app-id rule is the same as before: the profile's AppID when non-empty,
                    // otherwise CURRENT_APPID. A null profile, a null AppID or a null earlier
                    // field also yields CURRENT_APPID through the else or the catch.
                    if (SessionProfile.AppID.isEmpty()) {
                        request_builder.addHeader("app-id", CURRENT_APPID);
                    } else {
                        request_builder.addHeader("app-id", SessionProfile.AppID);
                    }
                } else {
                    request_builder.addHeader("app-id", CURRENT_APPID);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                request_builder.addHeader("app-id", CURRENT_APPID);
            }
            // The body's media type here has no charset parameter. The request is built and the
            // call created in one expression.
            final Call post_call = quick_client.newCall(request_builder.post(RequestBody.create(response_txt, MediaType.parse("application/json"))).build());
            net_requests.put(final_url, post_call);

            final Response postResponse = post_call.execute();
            // The early 504 return removes its own entry because it skips the removal at the end.
            if(postResponse.code() == 504){
                postResponse.close();
                net_requests.remove(final_url);
                return Utils.JsonResponseObject("13","Gateway Time-out");
            }

            final String PostResult = Objects.requireNonNull(postResponse.body()).string();
            if (!PostResult.isEmpty()) {
                try{
                    Result = new JSONObject(PostResult);
                }catch (Throwable t){
                    try{
                        Result = new JSONObject(
                                "{"+
                                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(PostResult)+ESC_QUOT +
                                        "}"
                        );
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + postResponse.code();
                try {
                    Result = new JSONObject(
                            "{"
                                    +ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                                    ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                                    +"}"
                    );
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
            try {

                postResponse.close();
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        } catch (SocketTimeoutException e){
            try {
                e.fillInStackTrace();
                Result = new JSONObject(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"TIME"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+ Objects.requireNonNull(e.getMessage())+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                );
            }catch (Exception e1){
                e1.fillInStackTrace();
            }
        } catch (Throwable t) {
            try {
                // Logging here and in the other overload is the only place a failure is written to
                // the Android log.
                Log.e("HTTP_ERROR", "URL: " + final_url);
                t.printStackTrace();
                Result = new JSONObject(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+Utils.escape(Objects.toString(t.getMessage(), t.getClass().getSimpleName()))+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                );
            }catch (JSONException e){
                e.fillInStackTrace();
            }
        }
        try {

            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }

        return Result;
    }
    /**
     * Gson counterpart of the profile-free HttpRequestJSON: the same JSON post on quick_client
     * with CurrentProfile headers, but the reply is read with JsonParser into a JsonObject. A 504
     * goes to Utils.JsonResponseJson, and the CODE values match the JSONObject methods.
     */
    public JsonObject HttpRequestJsonObject(String final_url, ListMultimap<String, String> values, final String response_txt) {
        JsonObject Result = null;
        try {

            ErrorMessage = new StringBuilder();
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
            for (String key : values.keySet()) {
                for (String value : values.get(key)) {
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
            }

            final Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
            // app-id is always CURRENT_APPID in this method; the profile's AppID is not read.
            request_builder.addHeader("User-Agent", CURRENT_APPID);
            request_builder.addHeader("app-id", CURRENT_APPID);
            try {
                if(CurrentProfile != null){
                    request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                    request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", CurrentProfile.ServerCode);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            RequestBody body = RequestBody.create(response_txt, MediaType.parse("application/json"));
            final Call post_call = quick_client.newCall(request_builder.post(body).build());
            net_requests.put(final_url, post_call);
            final Response postResponse = post_call.execute();
            if(postResponse.code() == 504){
                postResponse.close();
                net_requests.remove(final_url);
                return Utils.JsonResponseJson("13","Gateway Time-out");
            }

            final String PostResult = Objects.requireNonNull(postResponse.body()).string();
            if (!PostResult.isEmpty()) {
                try{
                    // getAsJsonObject throws when the body is valid JSON but not an object, such
                    // as an array or a bare number. Those replies end in the 13.3 wrapper just
                    // like malformed text.
                    Result = JsonParser.parseString(PostResult).getAsJsonObject();
                }catch (Throwable t){
                    try{
                        // The wrapper text goes through the same parser, so it has to be valid
                        // JSON after escaping or Result stays null.
                        Result = JsonParser.parseString(
                                "{"+
                                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(PostResult)+ESC_QUOT +
                                        "}"
                        ).getAsJsonObject();
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + postResponse.code();
                try {
                    Result = JsonParser.parseString(
                            "{"
                                    +ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                                    ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                                    +"}"
                    ).getAsJsonObject();
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
            try {
                postResponse.close();
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        } catch (SocketTimeoutException e){
            try {
                e.fillInStackTrace();
                // As in the JSONObject methods, a timeout with no message fails requireNonNull,
                // and the inner catch leaves Result null.
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"TIME"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+ Objects.requireNonNull(e.getMessage())+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e1){
                e1.fillInStackTrace();
            }
        } catch (Throwable t) {
            try {
                // Unlike the JSONObject overloads, nothing is logged here; the failure only
                // reaches the caller through the 13.3 result.
                t.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+Utils.escape(Objects.toString(t.getMessage(), t.getClass().getSimpleName()))+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e){
                e.fillInStackTrace();
            }
        } try {
            // Runs after the normal path and both catches, but not after the 504 return, which
            // removes its entry itself.
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }
        return Result;
    }
    /**
     * Gson overload that takes its shop, group and client headers from SessionProfile. app-id is
     * always CURRENT_APPID here; the profile's AppID is not consulted. A null SessionProfile sends
     * only the two app headers.
     */
    public JsonObject HttpRequestJsonObject(AppProfile SessionProfile,String final_url, ListMultimap<String, String> values, final String response_txt) {
        JsonObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
            for (String key : values.keySet()) {
                for (String value : values.get(key)) {
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
            }

            final Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
            request_builder.addHeader("User-Agent", CURRENT_APPID);
            request_builder.addHeader("app-id", CURRENT_APPID);
            // The null check sits outside the try, so a null profile is skipped cleanly. A null
            // field inside the profile throws from addHeader and stops only the remaining profile
            // headers.
            if(SessionProfile != null){
                try {
                    request_builder.addHeader("shopcode", SessionProfile.S2SCODE);
                    request_builder.addHeader("client-group", SessionProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", SessionProfile.ServerCode);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            RequestBody body = RequestBody.create(response_txt, MediaType.parse("application/json"));
            final Call post_call = quick_client.newCall(request_builder.post(body).build());
            net_requests.put(final_url, post_call);
            final Response postResponse = post_call.execute();
            if(postResponse.code() == 504){
                postResponse.close();
                net_requests.remove(final_url);
                // The Gson 504 helper keeps this method's return type; the JSONObject overloads
                // use Utils.JsonResponseObject with the same arguments.
                return Utils.JsonResponseJson("13","Gateway Time-out");
            }

            final String PostResult = Objects.requireNonNull(postResponse.body()).string();
            if (!PostResult.isEmpty()) {
                try{
                    Result = JsonParser.parseString(PostResult).getAsJsonObject();
                }catch (Throwable t){
                    try{
                        Result = JsonParser.parseString(
                                "{"+
                                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(PostResult)+ESC_QUOT +
                                        "}"
                        ).getAsJsonObject();
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + postResponse.code();
                try {
                    Result = JsonParser.parseString(
                            "{"
                                    +ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                                    ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                                    +"}"
                    ).getAsJsonObject();
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
            try {
                postResponse.close();
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        } catch (SocketTimeoutException e){
            try {
                e.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"TIME"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+ Objects.requireNonNull(e.getMessage())+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e1){
                e1.fillInStackTrace();
            }
        } catch (Throwable t) {
            try {
                t.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+Utils.escape(Objects.toString(t.getMessage(), t.getClass().getSimpleName()))+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }try {
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }
        return Result;
    }
    /**
     * Same headers, body and result codes as the profile-free HttpRequestJsonObject. The only
     * difference is that the call goes through long_client.
     */
    public JsonObject HttpRequestJsonObject_long(String final_url, ListMultimap<String, String> values, final String response_txt) {
        JsonObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
            for (String key : values.keySet()) {
                for (String value : values.get(key)) {
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
            }

            final Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
            request_builder.addHeader("User-Agent", CURRENT_APPID);
            request_builder.addHeader("app-id", CURRENT_APPID);
            try {
                if(CurrentProfile != null){
                    request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                    request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", CurrentProfile.ServerCode);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            RequestBody body = RequestBody.create(response_txt, MediaType.parse("application/json"));
            // The client choice is the only line that differs from the quick_client variant.
            final Call post_call = long_client.newCall(request_builder.post(body).build());
            net_requests.put(final_url, post_call);
            final Response postResponse = post_call.execute();
            if(postResponse.code() == 504){
                postResponse.close();
                net_requests.remove(final_url);
                return Utils.JsonResponseJson("13","Gateway Time-out");
            }

            final String PostResult = Objects.requireNonNull(postResponse.body()).string();
            if (!PostResult.isEmpty()) {
                try{
                    Result = JsonParser.parseString(PostResult).getAsJsonObject();
                }catch (Throwable t){
                    try{
                        Result = JsonParser.parseString(
                                "{"+
                                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(PostResult)+ESC_QUOT +
                                        "}"
                        ).getAsJsonObject();
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + postResponse.code();
                try {
                    Result = JsonParser.parseString(
                            "{"
                                    +ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                                    ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                                    +"}"
                    ).getAsJsonObject();
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
            try {
                postResponse.close();
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        } catch (SocketTimeoutException e){
            try {
                e.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"TIME"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+ Objects.requireNonNull(e.getMessage())+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e1){
                e1.fillInStackTrace();
            }
        } catch (Throwable t) {
            try {
                t.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+Utils.escape(Objects.toString(t.getMessage(), t.getClass().getSimpleName()))+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }
        try {
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }
        return Result;
    }
    /**
     * JSON post on long_client with identity supplied wholly by the caller. app_id goes out as
     * User-Agent and app-id, server_profile as client, and neither CurrentProfile nor a session
     * profile is read. Results use the same Gson codes as the other JsonObject methods.
     */
    public JsonObject HttpRequestJsonObject_External(String server_profile, String app_id, String final_url, ListMultimap<String, String> values, final String response_txt) {
        JsonObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
            for (String key : values.keySet()) {
                for (String value : values.get(key)) {
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
            }

            final Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
            // These headers sit outside any inner try. A null app_id or server_profile makes
            // addHeader throw straight to the Throwable catch, and the method returns 13.3 without
            // sending anything.
            request_builder.addHeader("User-Agent", app_id);
            request_builder.addHeader("app-id", app_id);
            request_builder.addHeader("client", server_profile);

            RequestBody body = RequestBody.create(response_txt, MediaType.parse("application/json"));
            final Call post_call = long_client.newCall(request_builder.post(body).build());
            net_requests.put(final_url, post_call);
            final Response postResponse = post_call.execute();
            if(postResponse.code() == 504){
                postResponse.close();
                net_requests.remove(final_url);
                return Utils.JsonResponseJson("13","Gateway Time-out");
            }

            final String PostResult = Objects.requireNonNull(postResponse.body()).string();
            if (!PostResult.isEmpty()) {
                try{
                    Result = JsonParser.parseString(PostResult).getAsJsonObject();
                }catch (Throwable t){
                    try{
                        Result = JsonParser.parseString(
                                "{"+
                                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(PostResult)+ESC_QUOT +
                                        "}"
                        ).getAsJsonObject();
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + postResponse.code();
                try {
                    Result = JsonParser.parseString(
                            "{"
                                    +ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                                    ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                                    +"}"
                    ).getAsJsonObject();
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
            try {
                postResponse.close();
            }catch (Throwable t){
                t.fillInStackTrace();
            }

        } catch (SocketTimeoutException e){
            try {
                e.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"TIME"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+ Objects.requireNonNull(e.getMessage())+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e1){
                e1.fillInStackTrace();
            }
        } catch (Throwable t) {
            try {
                t.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+Utils.escape(Objects.toString(t.getMessage(), t.getClass().getSimpleName()))+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }
        try {
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }
        return Result;
    }
    /**
     * Identical to HttpRequestJsonObject_long: CurrentProfile headers, a JSON body on long_client,
     * the 504 helper and the same fallback codes.
     */
    public JsonObject HttpRequestJsonObject_Notime(String final_url, ListMultimap<String, String> values, final String response_txt) {
        JsonObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
            for (String key : values.keySet()) {
                for (String value : values.get(key)) {
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
            }

            final Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
            request_builder.addHeader("User-Agent", CURRENT_APPID);
            request_builder.addHeader("app-id", CURRENT_APPID);
            try {
                if(CurrentProfile != null){
                    request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                    request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", CurrentProfile.ServerCode);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            RequestBody body = RequestBody.create(response_txt, MediaType.parse("application/json"));
            // long_client again, so the wait here is governed by the same client settings as the
            // _long variant.
            final Call post_call = long_client.newCall(request_builder.post(body).build());
            net_requests.put(final_url, post_call);
            final Response postResponse = post_call.execute();
            if(postResponse.code() == 504){
                postResponse.close();
                net_requests.remove(final_url);
                return Utils.JsonResponseJson("13","Gateway Time-out");
            }
            final String PostResult = Objects.requireNonNull(postResponse.body()).string();
            if (!PostResult.isEmpty()) {
                try{
                    Result = JsonParser.parseString(PostResult).getAsJsonObject();
                }catch (Throwable t){
                    try{
                        Result = JsonParser.parseString(
                                "{"+
                                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(PostResult)+ESC_QUOT +
                                        "}"
                        ).getAsJsonObject();
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + postResponse.code();
                try {
                    Result = JsonParser.parseString(
                            "{"
                                    +ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                                    ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                                    +"}"
                    ).getAsJsonObject();
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
            try {
                postResponse.close();
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        } catch (SocketTimeoutException e){
            try {
                e.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"TIME"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+ Objects.requireNonNull(e.getMessage())+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e1){
                e1.fillInStackTrace();
            }
        } catch (Throwable t) {
            try {
                t.fillInStackTrace();
                Result = JsonParser.parseString(
                        "{"+
                                ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                                ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"NET ERROR: <br>"+Utils.escape(Objects.toString(t.getMessage(), t.getClass().getSimpleName()))+"<br>"+FailedResultTips+ ESC_QUOT +
                                "}"
                ).getAsJsonObject();
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }
        try {
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }
        return Result;
    }
    /**
     * Bearer-token JSON post on quick_client. There is no separate timeout branch, so a timeout
     * becomes 13.3 like any other failure. If building that error object fails, the method throws
     * RuntimeException instead of returning null.
     */
    public JSONObject HttpRequestJSON(String final_url, String token, ListMultimap<String, String> values, final String response_txt) {
        JSONObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
            for (String key : values.keySet()) {
                for (String value : values.get(key)) {
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
            }
            String request_url = urlBuilder.build().toString();
            RequestBody body = RequestBody.create(response_txt, MediaType.parse("application/json"));
            final Request.Builder request_builder = new Request.Builder().url(request_url);
            // The token is inserted as given. A null token produces the literal text Bearer null,
            // since string concatenation turns null into that word.
            request_builder.addHeader("Authorization", "Bearer " + token);
            request_builder.addHeader("User-Agent", CURRENT_APPID);
            request_builder.addHeader("app-id", CURRENT_APPID);
            try {
                if(CurrentProfile != null){
                    request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                    request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", CurrentProfile.ServerCode);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            Request request = request_builder.post(body).build();

            final Call post_call = quick_client.newCall(request);
            // Only final_url is the key here too, so a token request and an untokened request to
            // the same URL share one slot.
            net_requests.put(final_url, post_call);

            final Response postResponse = post_call.execute();
            if(postResponse.code() == 504){
                postResponse.close();
                net_requests.remove(final_url);
                return Utils.JsonResponseObject("13","Gateway Time-out");
            }

            final String PostResult = Objects.requireNonNull(postResponse.body()).string();
            if (!PostResult.isEmpty()) {
                try{
                    Result = new JSONObject(PostResult);
                } catch (Throwable t){
                    try{
                        Result = new JSONObject(
                                "{"+
                                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ESC_QUOT+","+
                                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"API ERROR: <br>"+Utils.escape(PostResult)+ESC_QUOT +
                                        "}");
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + postResponse.code();
                try {
                    Result = new JSONObject("{" +
                            ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                            ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                            +"}");
                }catch (Throwable t){
                    t.fillInStackTrace();
                }
            }
            try {
                postResponse.close();
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        } catch (Throwable e) {
            try {
                e.fillInStackTrace();
                Result = new JSONObject("{" +
                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+Utils.escape("NET ERROR: <br>"+ Objects.toString(e.getMessage(), e.getClass().getSimpleName())+"<br>"+FailedResultTips)+ ESC_QUOT
                        +"}");

            }catch (JSONException exp1){
                // The only catch in the JSON methods that rethrows: a JSONException while building
                // the error result escapes as RuntimeException.
                throw new RuntimeException(exp1);
            }
        }
        try {

            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }
        return Result;
    }
    /**
     * The GET of HttpRequest sent through long_client, with the same headers and the same thrown
     * failures. One difference: a non-JSON body is reported by the parser's message, not by the
     * body itself.
     */
    public JSONObject HttpRequestLong(String final_url, ListMultimap<String, String> values) throws IOException {
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(final_url)).newBuilder();
        for (String key : values.keySet()) {
            for (String value : values.get(key)){
                if(value != null) {
                    urlBuilder.addQueryParameter(key, value);
                }
            }
        }
        JSONObject Result = null;
        ErrorMessage = new StringBuilder();
        Request.Builder request_builder = new Request.Builder().url(urlBuilder.build().toString());
        request_builder.addHeader("User-Agent", CURRENT_APPID);
        request_builder.addHeader("app-id", CURRENT_APPID);

        try {
            if(CurrentProfile != null){
                request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                request_builder.addHeader("client", CurrentProfile.ServerCode);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

        final Request request;

        request = request_builder.build();
        final Call call = long_client.newCall(request);
        net_requests.put(final_url, call);
        final Response response = call.execute();
        final String response_str = Objects.requireNonNull(response.body()).string();
        if (!response_str.isEmpty()) {
            try{
                Result = new JSONObject(response_str);
            }catch (Throwable t){
                try {
                    // MESSAGE holds JSON ERROR and the parser's message. If the parse exception
                    // has no message, requireNonNull throws here, the inner catch drops it, and
                    // Result stays null.
                    Result = new JSONObject("{" +
                            ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                            ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"JSON ERROR: <br>"+ Utils.escape(Objects.requireNonNull(t.getMessage()))+ESC_QUOT +
                            "}");
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
        } else {
            String ERRORM = "HTTP STATUS CODE: " + response.code();
            try {
                Result = new JSONObject("{" +
                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                        +"}");
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        }
        try {
            // As in HttpRequest, a close failure becomes a RuntimeException and skips the registry
            // removal.
            response.close();

        }catch (Exception e){
            e.fillInStackTrace();

            throw new RuntimeException(e);
        }
        try {
            net_requests.remove(final_url);
        } catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }

        return Result;
    }

    /**
     * Uploads one stream on long_client as the form part FType. The file name is gen_file. plus
     * the extension Utils derives from MimeTypeOrExt, and the values follow as plain text fields.
     * Building and executing are not guarded, so their exceptions go to the caller.
     */
    public JSONObject HttpRequest(String final_url, String FType, InputStream inputStream, String MimeTypeOrExt, ListMultimap<String, String> values) throws IOException {
        JSONObject Result = null;
        ErrorMessage = new StringBuilder();
        MultipartBody.Builder builder = new  MultipartBody.Builder().setType(MultipartBody.FORM);
        // When MimeTypeOrExt is a bare extension with no slash, MediaType.parse returns null and
        // the part has no content type of its own. The build() at the end of this line creates a
        // body that is not kept; the part stays in builder and is built again at the post.
        builder.addFormDataPart(FType, "gen_file." + Utils.getFileExtensionFromMimeType(MimeTypeOrExt), RequestBodyUtil.create(MediaType.parse(MimeTypeOrExt), inputStream)).build();
        for (String key : values.keySet()) {
            for (String value : values.get(key)) {
                if (value != null) {
                    builder.addFormDataPart(key, value);
                }
            }
        }
        // final_url is used unchanged; the values travel in the form body, not the query.
        Request.Builder request_builder = new Request.Builder().url(final_url);
        request_builder.addHeader("User-Agent", CURRENT_APPID);
        request_builder.addHeader("app-id", CURRENT_APPID);
        // The file part added above means the form always has at least one part, so building the
        // multipart body at the post does not fail for lack of parts.
        final Request request;
        try {
            if(CurrentProfile != null){
                request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                request_builder.addHeader("client", CurrentProfile.ServerCode);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        } request = request_builder.post(builder.build()).build();
        final Call call = long_client.newCall(request);
        net_requests.put(final_url, call);
        // The input stream is read while OkHttp writes this request body during execute.
        final Response response = call.execute();
        final String response_str = Objects.requireNonNull(response.body()).string();
        if (!response_str.isEmpty()) {
            try{
                Result = new JSONObject(response_str);
            }catch (Throwable t){
                try {
                    Result = new JSONObject("{" +
                            ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                            ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"JSON ERROR: <br>"+Utils.escape(Objects.requireNonNull(t.getMessage()))+ ESC_QUOT +
                            "}");
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
        } else {
            String ERRORM = "HTTP STATUS CODE: " + response.code();
            try {
                Result = new JSONObject("{" +
                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                        +"}");
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        }
        try {
            response.close();
        }catch (Exception e){
            e.fillInStackTrace();
            throw new RuntimeException(e);
        }
        try {

            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }

        return Result;
    }
    /**
     * Same upload as the single-stream HttpRequest, with an Authorization Bearer header added
     * before the app headers. A null token is sent as the text Bearer null.
     */
    public JSONObject HttpRequestToken(String final_url, String token, String FType, InputStream inputStream, String MimeTypeOrExt, ListMultimap<String, String> values) throws IOException {
        JSONObject Result = null;
        ErrorMessage = new StringBuilder();
        MultipartBody.Builder builder = new  MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart(FType, "gen_file."+Utils.getFileExtensionFromMimeType(MimeTypeOrExt), RequestBodyUtil.create(MediaType.parse(MimeTypeOrExt), inputStream)).build();
        for (String key : values.keySet()) {
            for (String value : values.get(key)) {
                if (value != null) {
                    builder.addFormDataPart(key, value);
                }
            }
        }
        final Request.Builder request_builder = new Request.Builder().url(final_url);
        request_builder.addHeader("Authorization", "Bearer " + token);
        request_builder.addHeader("User-Agent", CURRENT_APPID);
        request_builder.addHeader("app-id", CURRENT_APPID);
        final Request request;
        try {
            if(CurrentProfile != null){
                request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                request_builder.addHeader("client", CurrentProfile.ServerCode);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        } request = request_builder.post(builder.build()).build();
        // Uploads use long_client, so this call waits under the same client settings as the other
        // long requests.
        final Call call = long_client.newCall(request);
        net_requests.put(final_url, call);
        final Response response = call.execute();
        final String response_str = Objects.requireNonNull(response.body()).string();
        if (!response_str.isEmpty()) {
            try{
                Result = new JSONObject(response_str);
            }catch (Throwable t){
                try {
                    Result = new JSONObject("{" +
                            ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                            ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"JSON ERROR: <br>"+Utils.escape(Objects.requireNonNull(t.getMessage()))+ ESC_QUOT +
                            "}");
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }
            }
        } else {
            String ERRORM = "HTTP STATUS CODE: " + response.code();
            try {
                Result = new JSONObject("{" +
                        ESC_QUOT +"CODE"+ ESC_QUOT +": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                        ESC_QUOT +"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                        +"}");
            }catch (Throwable t){
                t.fillInStackTrace();
            }
        }
        try {
            response.close();
        }catch (Throwable t){
            // Any Throwable from close, not only Exception, is rethrown wrapped, and the registry
            // removal below is skipped.
            throw new RuntimeException(t);
        }
        try {
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }

        return Result;
    }
    /**
     * Uploads every stream in FTypes_STREAMS under the repeated field data_arr[], all typed as
     * MEDIA_TYPE_MARKDOWN, then adds the values as text fields. For each stream, each non-null
     * string listed for it is used as a part's file name.
     */
    public JSONObject HttpRequest(String final_url, ListMultimap<InputStream, String> FTypes_STREAMS, ListMultimap<String, String> values) throws IOException {
        JSONObject Result = null;
        ErrorMessage = new StringBuilder();
        MultipartBody.Builder builder = new  MultipartBody.Builder().setType(MultipartBody.FORM);
        // Example: a stream mapped to a.txt and b.txt adds two parts that both read the same
        // stream object. A stream whose names are all null adds nothing.
        for (InputStream FStream : FTypes_STREAMS.keySet()) {
            for (String FType : FTypes_STREAMS.get(FStream)) {
                if (FType != null) {
                    builder.addFormDataPart("data_arr[]", FType, RequestBodyUtil.create(MEDIA_TYPE_MARKDOWN, FStream)).build();
                }
            }
        } for (String key : values.keySet()) {
            for (String value : values.get(key)){
                if(value != null){
                    builder.addFormDataPart(key, value);
                }
            }
        } Request.Builder request_builder = new Request.Builder().url(final_url);
        request_builder.addHeader("User-Agent", CURRENT_APPID);
        request_builder.addHeader("app-id", CURRENT_APPID);

        // If neither multimap contributes a part, MultipartBody.Builder.build throws
        // IllegalStateException at the post. Nothing in this method catches it, so it reaches the
        // caller.
        final Request request;
        try {
            if(CurrentProfile != null){
                request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                request_builder.addHeader("client", CurrentProfile.ServerCode);
            }
        } catch (Exception e){
            e.fillInStackTrace();
        } request = request_builder.post(builder.build()).build();

        final Call call = long_client.newCall(request);
        net_requests.put(final_url, call);
        // Failures from execute or from reading the body propagate as in the other throwing
        // uploads, and the entry stays registered.
        final Response response = call.execute();
        final String response_str = Objects.requireNonNull(response.body()).string();
        if (!response_str.isEmpty()) {
            try{
                Result = new JSONObject(response_str);
            }catch (Throwable t){
                try {
                    Result = new JSONObject("{" +
                            ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                            ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"JSON ERROR: <br>"+ Utils.escape(Objects.requireNonNull(t.getMessage()))+ESC_QUOT +
                            "}");
                }catch (Throwable tt){
                    tt.fillInStackTrace();
                }            }
        } else {
            String ERRORM = "HTTP STATUS CODE: " + response.code();
            try {
                Result = new JSONObject("{" +
                        ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                        ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                        +"}");
            }catch (Throwable t){
                t.fillInStackTrace();
            }        }
        try {
            response.close();
        }catch (Throwable t){
            throw new RuntimeException(t);        }
        try {
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }

        return Result;
    }

    /**
     * Uploads a list of PostFileObject as parallel form arrays on long_client. Every Exception,
     * including those from close and building, becomes CODE 13.5 with the escaped message or class
     * name; only Errors escape. A null files list also ends as 13.5.
     */
    public JSONObject HttpRequest(String final_url, List<PostFileObject> files, ListMultimap<String, String> values) {
        JSONObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            MultipartBody.Builder builder = new  MultipartBody.Builder().setType(MultipartBody.FORM);
            for (PostFileObject PostF : files) {
                // Each file with non-null Data adds one entry to every file_*_arr[] field in the
                // same order, so index i of each array describes the same file. Skipped files add
                // to no array, which keeps them aligned. Example: files A, null, B give two
                // entries per array, A's first.
                if (PostF != null && PostF.Data != null) {
                    // Every file goes out named untitled with the markdown type. Its real type and
                    // extension travel separately in file_type_arr[] and file_ext_arr[].
                    builder.addFormDataPart("file_data_arr[]", "untitled", RequestBodyUtil.create(MEDIA_TYPE_MARKDOWN, PostF.Data)).build();
                    // addFormDataPart throws NullPointerException for a null text value. The outer
                    // catch turns that into 13.5, so every listed field of a file with Data has to
                    // be non-null.
                    builder.addFormDataPart("file_type_arr[]", PostF.FileType);                    builder.addFormDataPart("file_ext_arr[]", PostF.Extension);                    builder.addFormDataPart("file_code_arr[]", PostF.Code);
                    builder.addFormDataPart("file_param1_arr[]", PostF.Param1);
                    builder.addFormDataPart("file_param2_arr[]", PostF.Param2);
                    builder.addFormDataPart("file_param3_arr[]", PostF.Param3);
                    builder.addFormDataPart("file_param4_arr[]", PostF.Param4);
                    builder.addFormDataPart("file_param5_arr[]", PostF.Param5);
                    builder.addFormDataPart("file_description_arr[]", PostF.Description);
                    builder.addFormDataPart("file_title_arr[]", PostF.Title);                    builder.addFormDataPart("file_co_arr[]", PostF.CO);                    builder.addFormDataPart("file_branch_arr[]", PostF.Branch);                    builder.addFormDataPart("file_param6_arr[]", PostF.Param6);
                    builder.addFormDataPart("file_param7_arr[]", PostF.Param7);
                    builder.addFormDataPart("file_param8_arr[]", PostF.Param8);
                    builder.addFormDataPart("file_param9_arr[]", PostF.Param9);
                    builder.addFormDataPart("file_param10_arr[]", PostF.Param10);
                }
            } for (String key : values.keySet()) {
                for (String value : values.get(key)){
                    if(value != null){
                        builder.addFormDataPart(key, value);
                    }
                }
            } Request.Builder request_builder = new Request.Builder().url(final_url);
            request_builder.addHeader("User-Agent", CURRENT_APPID);
            request_builder.addHeader("app-id", CURRENT_APPID);

            // When no file has Data and no value is non-null, the form has no parts. Building it
            // at the post then throws IllegalStateException, which comes back as 13.5.
            final Request request;
            try {
                if(CurrentProfile != null){
                    request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                    request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", CurrentProfile.ServerCode);
                }
            } catch (Exception e){
                e.fillInStackTrace();
            } request = request_builder.post(builder.build()).build();

            final Call call = long_client.newCall(request);
            net_requests.put(final_url, call);
            final Response response = call.execute();
            final String response_str = Objects.requireNonNull(response.body()).string();
            if (!response_str.isEmpty()) {
                try{
                    Result = new JSONObject(response_str);
                }catch (Throwable t){
                    try {
                        // A non-JSON body is reported by the parser's message, as in
                        // HttpRequestLong, not by the body text.
                        Result = new JSONObject("{" +
                                ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                                ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"JSON ERROR: <br>"+ Utils.escape(Objects.requireNonNull(t.getMessage()))+ ESC_QUOT +
                                "}");
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                    }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + response.code();
                try {
                    Result = new JSONObject("{" +
                            ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                            ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                            +"}");
                }catch (Throwable t){ t.fillInStackTrace();}
            } try {
                response.close();
            }catch (Exception e){
                // This wrapped close failure is caught by the outer catch below and still becomes
                // 13.5, with the RuntimeException's message.
                throw new RuntimeException(e);
            }

        } catch (Exception e){
            try {
                // 13.5 is reserved for these two PostFileObject uploads and covers every exception
                // from building, sending, reading or closing.
                Result = new JSONObject("{" +
                        ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.5"+ ESC_QUOT +","+
                        ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+Utils.escape(Objects.toString(e.getMessage(), e.getClass().getSimpleName()))+ ESC_QUOT +
                        "}");
            } catch (Throwable t){
                }
        }
        try {
            // Runs after success and after the 13.5 catch alike, so a failed upload still clears
            // its entry.
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }
        return Result;
    }
    /**
     * Uploads one PostFileObject as the part named file, using its Description as the file name,
     * followed by the values. A null PostF or null Data sends only the values. If there are none
     * either, the empty form fails to build and the method returns 13.5.
     */
    public JSONObject HttpRequest(String final_url, PostFileObject PostF, ListMultimap<String, String> values) {
        JSONObject Result = null;
        try {
            ErrorMessage = new StringBuilder();
            MultipartBody.Builder builder = new  MultipartBody.Builder().setType(MultipartBody.FORM);
            // Data is typed as markdown like the list upload. A null Description is simply passed
            // on as the file name argument.
            if (PostF != null && PostF.Data != null) { builder.addFormDataPart("file", PostF.Description, RequestBodyUtil.create(MEDIA_TYPE_MARKDOWN, PostF.Data)).build();
            } for (String key : values.keySet()) {
                for (String value : values.get(key)){
                    if(value != null){
                        builder.addFormDataPart(key, value);
                    }
                }
            } Request.Builder request_builder = new Request.Builder().url(final_url);
            request_builder.addHeader("User-Agent", CURRENT_APPID);
            request_builder.addHeader("app-id", CURRENT_APPID);

            final Request request;
            try {
                if(CurrentProfile != null){
                    request_builder.addHeader("shopcode", CurrentProfile.S2SCODE);
                    request_builder.addHeader("client-group", CurrentProfile.PROFILE_GROUP);
                    request_builder.addHeader("client", CurrentProfile.ServerCode);
                }
            } catch (Exception e){
                e.fillInStackTrace();
            } request = request_builder.post(builder.build()).build();

            final Call call = long_client.newCall(request);
            net_requests.put(final_url, call);
            final Response response = call.execute();
            final String response_str = Objects.requireNonNull(response.body()).string();
            if (!response_str.isEmpty()) {
                try{
                    Result = new JSONObject(response_str);
                }catch (Throwable t){
                    try { Result = new JSONObject("{" +
                            ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.3"+ ESC_QUOT +","+
                            ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+"JSON ERROR: <br>"+ Utils.escape(Objects.requireNonNull(t.getMessage()))+ ESC_QUOT +
                            "}");
                    }catch (Throwable tt){
                        tt.fillInStackTrace();
                    }
                }
            } else {
                String ERRORM = "HTTP STATUS CODE: " + response.code();
                try {
                    Result = new JSONObject("{" +
                            ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.4"+ ESC_QUOT +","+
                            ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+ERRORM+"<br>"+Utils.escape(FailedResultTips)+ ESC_QUOT
                            +"}");
                }catch (Throwable t){ t.fillInStackTrace();}
            } try {
                // Close failures follow the list upload: wrapped, then caught below as 13.5.
                response.close();
            }catch (Exception e){
                throw new RuntimeException(e);
            }

        } catch (Exception e){
            try {
                Result = new JSONObject("{" +
                        ESC_QUOT+"CODE"+ESC_QUOT+": "+ESC_QUOT+"13.5"+ ESC_QUOT +","+
                        ESC_QUOT+"MESSAGE"+ESC_QUOT+": "+ESC_QUOT+Utils.escape(Objects.toString(e.getMessage(), e.getClass().getSimpleName()))+ ESC_QUOT +
                        "}");
            } catch (Throwable t){
                }
        }
        try {
            net_requests.remove(final_url);
        }catch (Exception e){
            e.fillInStackTrace();
            CleanNetRequests();
        }
        return Result;
    }

    /**
     * Fetches a token with a client_credentials form post on quick_client and returns three slots:
     * 0 a status code, 1 a message, 2 the token. The call is not registered in net_requests, so
     * the cancel methods cannot reach it, and CloudHost still applies to it.
     */
    public SparseArray<String> getAuthToken(String final_url, String clientId, String clientSecret) {
        SparseArray<String> status_result_token = new SparseArray<>();
        // Every path below overwrites all three slots, whether success, a non-2xx status or the
        // catch.
        status_result_token.put(0, "X-000");
        status_result_token.put(1, "Failed To Connect");
        status_result_token.put(2, "");
        try {
            // FormBody sends these fields URL-encoded. A null clientId or clientSecret throws from
            // add and ends in the catch.
            RequestBody body = new FormBody.Builder()
                    .add("grant_type", "client_credentials")
                    .add("client_id", clientId)
                    .add("client_secret", clientSecret)
                    .build();

            Request request = new Request.Builder()
                    .url(final_url)
                    .post(body)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .build();

            // try-with-resources closes the response on every exit, including the JSONException
            // thrown when the reply lacks access_token.
            try (Response response = quick_client.newCall(request).execute()) {
                // isSuccessful covers statuses 200 to 299. A 401, for example, gives X-00X, Error:
                // 401 and an empty token.
                if (response.isSuccessful()) {

                    String responseString = Objects.requireNonNull(response.body()).string();
                    // A 2xx body that is not JSON, or that lacks access_token, throws here or at
                    // getString. The catch then reports X-00X with the parser's message.
                    JSONObject jsonResponse = new JSONObject(responseString);

                    String accessToken = jsonResponse.getString("access_token");
                    status_result_token.put(0, "0");
                    status_result_token.put(1, "Success");
                    status_result_token.put(2, accessToken);

                } else {
                    status_result_token.put(0, "X-00X");
                    status_result_token.put(1, "Error: "+response.code());
                    status_result_token.put(2, "");
                }
            }
        } catch (Exception e){
            e.fillInStackTrace();
            status_result_token.put(0, "X-00X");
            // getMessage can return null, so slot 1 may hold null on this path.
            status_result_token.put(1, e.getMessage());
            status_result_token.put(2, "");
        }

        return status_result_token;
    }
}
