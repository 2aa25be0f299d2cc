/*
 * Reads HLS (m3u8) playlists into M3u8Playlist objects and edits them on disk. parseM3u8File
 * derives a base URL and hands a reader to parseM3u8Reader. That method walks the lines, pairs
 * each #EXTINF duration with the next URI line as a Segment, and collects key URIs from #EXT-X-KEY
 * tags. rewriteEncryptionKey points key lines at a local enc.key file. The other methods build a
 * lesson URL and delete a file tree.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.util.Log;

import com.obrovik.enterprisestudy.app.UrlBuilder;

import app.download.M3u8Playlist;
import app.download.Segment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class M3u8Utils {
	public static M3u8Playlist parseM3u8File(File file, String url) {
		try {
			String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
			FileInputStream fil = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fil));
			M3u8Playlist m3uPlaylist = parseM3u8Reader(baseUrl, reader);
			reader.close();
			return m3uPlaylist;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null means the file could not be read. A parse failure inside parseM3u8Reader also comes
		// back here as null.
		return null;
	}

	public static M3u8Playlist parseM3u8Reader(String url, BufferedReader reader) {
		M3u8Playlist m3uPlaylist = new M3u8Playlist();
		m3uPlaylist.setBaseUrl(url);

		String str = "";
		float duration = 0.0f;
		try {
			while ((str = reader.readLine()) != null) {
				// Blank lines and tag lines are skipped. Any other line is taken as a segment URI.
				if (str.trim().length() == 0 || str.startsWith("#")) {
					if (str.startsWith("#EXTINF:")) {
						// Drops the 8-character "#EXTINF:" prefix and everything from the comma, e.g.
						// "#EXTINF:9.5,title" gives 9.5.
						str = str.substring(8);
						if (str.contains(",")) {
							str = str.substring(0, str.indexOf(","));
						}
						// A non-numeric duration throws NumberFormatException, which the outer
						// catch turns into a null playlist.
						duration = Float.parseFloat(str);
					}
					if (str.startsWith("#EXT-X-KEY:")) {
						String temp = str.substring(11);
						String[] array = temp.split(",");
						if (array.length > 1) {
							// Takes the text after '=' in the second comma field. For example,
							// 'METHOD=AES-128,URI="k.key"' gives k.key once the quotes are
							// stripped. A second field with no '=' throws, and the whole parse
							// returns null.
							String tempSt = array[1].split("=")[1];
							if (tempSt.length() > 0) {
								m3uPlaylist.addKey(tempSt.replaceAll("\"", ""));
							}
						}
						Log.d("URL", "---------url------------");
						continue;
					}
					continue;
				}
				// Only the last path part of the URI is kept, so "media/seg1.ts" is stored as
				// "seg1.ts". The duration comes from the preceding #EXTINF, or is 0 if there was
				// none.
				Segment segment = new Segment(StoragePaths.getFileName(str), duration);
				m3uPlaylist.addSegment(segment);
				// each segment only uses the duration of its own #EXTINF line
				duration = 0.0f;
			}
			return m3uPlaylist;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Values are appended as given, with no URL encoding, and "courseid=" follows
	 * UrlBuilder.lessonUrl directly.
	 */
	public static String buildLessonUrl(String courseId, String lessonauth, String lessonId) {
		return new StringBuffer().append(UrlBuilder.lessonUrl).append("courseid=").append(courseId).append("&shouquanma=")
				.append(lessonauth).append("&lessonid=").append(lessonId).toString();
	}

	/**
	 * Recursively deletes everything in `fileOrDirectory`.
	 */
	public static void deleteRecursively(File fileOrDirectory) {
		// A missing path is ignored rather than reported.
		if(! fileOrDirectory.exists())
			return;

		if (fileOrDirectory.isFile()){
			fileOrDirectory.delete();
			Log.d("delete", fileOrDirectory.getAbsolutePath());
		}
		else if (fileOrDirectory.isDirectory()) {
			// Children are deleted first, because File.delete fails on a non-empty directory.
			for (File child : fileOrDirectory.listFiles()){
				deleteRecursively(child);
			}

			fileOrDirectory.delete();
		}
	}

	public static void rewriteEncryptionKey(String path) {
		try {
			File file = new File(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line;
			List<String> fileContent = new ArrayList<String>();
			while ((line = reader.readLine()) != null) {
				if(line.indexOf("EXT-X-KEY") != -1){
					String[] array = line.split(",");
					if (array.length > 1) {
						line = line.replace(array[1], "URI=\"enc.key\"");
					}

				}
				fileContent.add(line);
			}

			reader.close();

			// The whole file is read into memory first because opening a PrintWriter truncates the
			// file.
			PrintWriter writer = new PrintWriter(file);
			for (int i = 0; i < fileContent.size(); i++) {
				writer.println(fileContent.get(i));
			}

			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
