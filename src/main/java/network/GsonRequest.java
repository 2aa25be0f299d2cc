/*
 * Issues a GET through Volley and turns the response body into an instance of the given class.
 * parseNetworkResponse decodes the bytes in the charset the headers name (UTF-8 if none) and
 * parses them with one shared Gson. deliverResponse then hands the result to the listener. An
 * unknown charset or malformed JSON becomes a ParseError for the error listener.
 */
package network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * A GET whose JSON body Gson parses into T. Dates in the beans come as "yyyy-MM-dd HH:mm:ss".
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * One instance is shared by every request of every type, so its date pattern applies to all
     * parsed beans.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // A body that is the JSON literal null parses to null, and that null is what the
            // listener receives.
            return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
