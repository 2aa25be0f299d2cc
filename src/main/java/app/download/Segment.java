/*
 * One playlist segment: its URL, duration in seconds, and index, which the downloader uses to
 * store the segment's byte size. Segments sort by comparing URL strings.
 */
package app.download;

/**
 * 下载分段信息实体类
 * @ClassName Segment
 */
public class Segment implements Comparable {
	
	private String url;// 下载地址
	private float duration; //时长
	private int index;	// 分段大小
	
	public Segment(String url, float duration) {
		this.url = url;
		this.duration = duration;
	}

	public int getIndex() {
		return index;
	}

	public int compareByUrl(Segment obj) {
		return this.url.compareTo(obj.url);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUrl() {
		return url;
	}
	
	/**
	 * 从URL获取文件名
	 * @return
	 */
	public String getFileName() {
		// Keeps the text after the last slash and cuts any query, so "a/seg3.ts?t=1" becomes
		// "seg3.ts".
		String filename = url.substring(url.lastIndexOf("/") + 1);
		// 去掉查询参数
		filename = filename.contains("?") ? filename.substring(0, filename.indexOf("?")) : filename;
		return filename;
	}

	@Override
	public int compareTo(Object obj) {
		return compareByUrl((Segment) obj);
	}

	@Override
	public String toString() {
		return url + " (" + duration + "sec)";
	}
}
