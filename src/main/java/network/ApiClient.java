package network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.obrovik.enterprisestudy.app.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the GET URL of a backend action and reports a failed request.
 */
public class ApiClient {

    /**
     * UrlBuilder.BASE_URL + action + "?k=v&...", keys and values URL-encoded; a null value is sent
     * empty.
     */
    public static String buildUrl(String action, Map<String, String> params) {
        // With an empty params map the URL ends in '?'. Pairs follow the map's iteration order.
        StringBuilder sb = new StringBuilder(UrlBuilder.BASE_URL).append(action).append('?');
        try {
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                String value = e.getValue() == null ? "" : e.getValue();
                // URLEncoder uses form encoding: "a b&c" becomes "a+b%26c".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is never reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static String buildRequestUrl(String action, Map<String, String> params) {
        return buildUrl(action, params);
    }

    public static String getUrl(String action, Map<String, String> params) {
        return buildUrl(action, params);
    }

    /**
     * No connection gets the network-settings hint; any other failure the retry hint.
     */
    public static void handleError(Context context, VolleyError error) {
        // Volley's NetworkError covers failures to connect; timeouts and server errors get the
        // retry hint.
        String message = error instanceof NetworkError ? "无法连接到网络，请检查网络配置" : "网络有些不给力，请重新再试一下！";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
