package com.ixritec.ecr.sdk;

import android.content.Context;

import com.ixritec.ecr.sdk.listener.EcrConnectListener;
import com.ixritec.ecr.sdk.listener.EcrResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.ixritec.ecr.sdk.EcrClient (ixritec ECR SDK; not served by any registry). It
 * stands for a paired card terminal that approves every transaction with an amount above zero.
 * Messages are those of the terminal's transaction intent: {"transType", "transData": {"amt" in
 * cents, ...}}; the reply is {"result": "00", "resultMsg", "transData": {"amt", "authCode"}}.
 * requests() holds every message the terminal received.
 */
public class EcrClient {
    private static final EcrClient INSTANCE = new EcrClient();
    private final List<String> requests = new ArrayList<>();
    private EcrConnectListener listener;
    private int transactions;

    public static EcrClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EcrConnectListener listener) {
        this.listener = listener;
        listener.onConnect();
    }

    public void doTransaction(String message, EcrResponseCallBack callBack) {
        synchronized (this) {
            requests.add(message);
        }
        if (listener == null) {
            callBack.onError("E01", "Terminal not connected");
            return;
        }
        try {
            JSONObject request = new JSONObject(message);
            JSONObject data = request.optJSONObject("transData");
            long amount = data == null ? 0 : data.optLong("amt", 0);
            if (amount <= 0) {
                callBack.onError("E13", "Invalid amount");
                return;
            }
            int authCode;
            synchronized (this) {
                authCode = 100000 + ++transactions;
            }
            JSONObject reply = new JSONObject();
            reply.put("result", "00");
            reply.put("resultMsg", "APPROVED");
            reply.put("transType", request.optString("transType"));
            reply.put("transData", new JSONObject().put("amt", amount).put("authCode", String.valueOf(authCode)));
            callBack.onSuccess(reply.toString());
        } catch (JSONException e) {
            callBack.onError("E30", "Format error: " + e.getMessage());
        }
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }
}
