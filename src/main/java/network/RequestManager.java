/*
 * Keeps one Volley queue for the whole process, built on the first getInstance or with call and
 * started at once, so requests added later are sent without any further setup. The add and
 * addRequest overloads, addWithTag, addToRequestQueue and addTaggedRequest all end in queue.add,
 * and the tagged ones go through add(request, tag), so cancelAll(tag) can later drop the requests
 * queued under that tag.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley queue. Every add method sets the tag when one is given and queues the
 * request.
 */
public class RequestManager {

    /**
     * Written only inside the synchronized getInstance; it stays null until the first call and is
     * never replaced after that.
     */
    private static RequestManager instance;

    private final RequestQueue queue;

    private RequestManager(Context context) {
        // HttpURLConnection only: the Apache client that Volley's factory falls back on is gone.
        File cache = new File(context.getApplicationContext().getCacheDir(), "volley");
        // The disk cache sits in a "volley" folder under the app's cache directory; the context is
        // used only to find that folder and is not kept.
        queue = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two queues; the
     * context passed on any later call is ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        return getInstance(context);
    }

    public void add(Request<?> request) {
        queue.add(request);
    }

    public void add(Request<?> request, String tag) {
        // The tag is set before queueing so that a later cancelAll with an equal tag finds this
        // request.
        request.setTag(tag);
        queue.add(request);
    }

    public void addRequest(Request<?> request) {
        add(request);
    }

    public void addRequest(Request<?> request, String tag) {
        add(request, tag);
    }

    public void addWithTag(Request<?> request, String tag) {
        add(request, tag);
    }

    public void addToRequestQueue(Request<?> request, String tag) {
        add(request, tag);
    }

    public void addTaggedRequest(Request<?> request, String tag) {
        add(request, tag);
    }

    /**
     * Cancels every pending request whose tag equals this one; untagged requests are not touched.
     */
    public void cancelAll(String tag) {
        queue.cancelAll(tag);
    }
}
