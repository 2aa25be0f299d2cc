/*
 * Builds a multipart/form-data upload in memory and posts it through Volley. getBody writes one
 * text part per param, then the file part streamed from disk if UploadParams names a file, then
 * the closing boundary. getBodyContentType announces the same boundary. Responses are not cached
 * and arrive as the decoded body text.
 */
package network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A multipart/form-data POST: each param as a text field, then the file part. The response is the
 * body as a String.
 */
public class MultipartRequest extends Request<String> {

    /**
     * Fixed once per process when the class loads, so every request in one run uses the same
     * boundary.
     */
    private static final String BOUNDARY = "----EnterpriseStudyBoundary" + System.currentTimeMillis();
    private static final String CRLF = "\r\n";

    private final Map<String, Object> params;
    private final UploadParams part;
    private final Response.Listener<String> listener;

    public MultipartRequest(String url, Map<String, Object> params, UploadParams part,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.part = part;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // Each field is the boundary line, a disposition header, a blank line, the
                    // value and CRLF; a null value is written as the text null by string
                    // concatenation.
                    write(out, "--" + BOUNDARY + CRLF
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF
                            + e.getValue() + CRLF);
                }
            }
            // Without a file, only the text fields and the closing boundary are sent.
            if (part != null && part.file != null) {
                write(out, "--" + BOUNDARY + CRLF
                        + "Content-Disposition: form-data; name=\"" + part.fieldName + "\"; filename=\""
                        + part.fileName + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF + CRLF);
                InputStream in = new FileInputStream(part.file);
                try {
                    // Read in 8 KB chunks, but the whole file still ends up in memory in out.
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, CRLF);
            }
            // The trailing -- marks the final boundary; it is written even when no parts precede
            // it.
            write(out, "--" + BOUNDARY + "--" + CRLF);
        } catch (IOException e) {
            // Volley lets getBody throw only AuthFailureError, so a failure to read the file is
            // wrapped in one.
            throw new AuthFailureError("cannot read upload file", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws UnsupportedEncodingException {
        byte[] b = s.getBytes("UTF-8");
        out.write(b, 0, b.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the header names one the JVM lacks.
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
