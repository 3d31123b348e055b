/*
 * A Volley request that sends its params as a JSON object body, adds token, lang and version
 * headers from ApplicationManager, and parses the response with Gson into the given class. When a
 * Context is passed, the constructor shows a non-cancelable progress dialog that stays up until
 * deliverResponse or deliverError dismisses it. Gson is set up to read JSON string arrays into
 * RealmList<RealmString>.
 */
package com.parking.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.parking.R;
import com.parking.helper.MyProgressDialog;
import com.parking.manager.ApplicationManager;
import com.parking.model.RealmString;

import io.realm.RealmList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {

    private final Gson gson;
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;
    /**
     * Null when no Context was given.
     */
    private ProgressDialog progressDialog;

    public GsonRequest(Integer requestType, Context ctx, String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> responseListener, Response.ErrorListener errorLitener) {

        super(requestType, url, errorLitener);
        this.clazz = clazz;
        // The adapter's read expects a JSON array of strings: ["a","b"] becomes a RealmList of two
        // RealmString items. Any other token makes parsing fail.
        this.gson = new GsonBuilder().registerTypeAdapter(new TypeToken<RealmList<RealmString>>() {
        }.getType(), new TypeAdapter<RealmList<RealmString>>() {
            @Override
            public void write(JsonWriter out, RealmList<RealmString> value) throws IOException {

            }

            @Override
            public RealmList<RealmString> read(JsonReader reader) throws IOException {

                RealmList<RealmString> ret = new RealmList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    ret.add(new RealmString(reader.nextString()));
                }
                reader.endArray();

                return ret;
            }
        }).create();
        this.headers = new HashMap<>();

        // The token header is added only when a token is stored; lang and version are always sent.
        if (ApplicationManager.getInstance().getAppSettings().realmGet$token() != null)
            this.headers.put("token", ApplicationManager.getInstance().getAppSettings().realmGet$token());

        this.headers.put("lang", ApplicationManager.getInstance().getApplicationLanguage());
        // For example, an app version of "1.2" gives "and-1.2".
        this.headers.put("version", "and-" + ApplicationManager.getInstance().getAppVersion());

        this.params = params;

        this.listener = responseListener;

        // Showing the dialog here means the constructor must run on the UI thread whenever ctx is
        // given.
        if (ctx != null) {

            progressDialog = new MyProgressDialog(new ContextThemeWrapper(ctx, R.style.AlertDialogCustom));

            progressDialog.setMessage(ctx.getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        setShouldCache(false);

        // A 60-second timeout with zero retries allows a single attempt, and a timeout ends in
        // deliverError.
        setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams()
            throws com.android.volley.AuthFailureError {
        // With null params this falls back to Volley's default, which returns null.
        return params != null ? params : super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener runs first, and the dialog closes after it returns.
        listener.onResponse(response);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (getParams() == null)
            return null;

        return new JSONObject(getParams()).toString().getBytes();
    }

    @Override
    public void deliverError(VolleyError error) {


        // The superclass forwards the error to the error listener given to the constructor.
        super.deliverError(error);
        if (progressDialog != null)
            progressDialog.dismiss();

    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json;
            try {
                json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
