package app.download;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed HLS playlist: where its segments live, its key and its segments.
 */
public class M3u8Playlist {
    private String baseUrl;
    private String redirectUrl;
    private String keyUrl;
    private int keySize;
    private int fileSize;
    private final List<Segment> segments = new ArrayList<>();

    /**
     * Directory of the redirect address when the server sent one, else the playlist's own base.
     */
    public String getBaseUrl() {
        if (redirectUrl != null && redirectUrl.lastIndexOf("/") > 0) {
            return redirectUrl.substring(0, redirectUrl.lastIndexOf("/") + 1);
        }
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Overwrites the one key address, as setKeyUrl does, so a later key replaces an earlier one.
     */
    public void addKey(String key) {
        this.keyUrl = key;
    }

    public String getKeyUrl() {
        return keyUrl;
    }

    public void setKeyUrl(String keyUrl) {
        this.keyUrl = keyUrl;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    /** Size of the local playlist file. */
    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void addSegment(Segment segment) {
        segments.add(segment);
    }

    public List<Segment> getSegments() {
        return segments;
    }
}
