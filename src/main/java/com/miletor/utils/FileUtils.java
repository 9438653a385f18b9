/*
 * Stand-in for the missing com.miletor.utils.FileUtils (not in the first commit): the app's storage
 * folder, lesson and anthem file names and URLs, and HTTP downloads of single files and zips.
 */
package com.miletor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.miletor.p50languages.DownloadAndUnzipListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	private static final String KEY_START_COUNT = "KEY_START_COUNT";
	private static Context context;
	private static volatile boolean downloadingLessons, extractingLessons;
	private static volatile String downloadingWhat;

	/** The storage folder: external app files, or internal files when there is no external storage. */
	public static File getFiftyLangFile(String fileName, Context ctx) {
		return new File(folder(ctx), fileName);
	}

	public static String getFileName(int lessonNo, Context ctx) {
		remember(ctx);
		return String.format(Locale.US, "%s-B%04d.mp3", Utils.getLearingLanguageCode(), lessonNo + 1);
	}

	public static String getLessonFileURL(int lessonNo) {
		return Constants.BASE_URL + String.format(Locale.US, "%s-B%04d.mp3", Utils.getLearingLanguageCode(), lessonNo + 1);
	}

	public static String getAnthemFileURL(String fileName) {
		return Constants.ANTHEM_DIR_URL + fileName;
	}

	/** Names in the storage folder that the filter accepts; never null. */
	public static String[] getFileList(FilenameFilter filter) {
		String[] names = folder(null).list(filter);
		return names != null ? names : new String[0];
	}

	public static void deleteFiles(FilenameFilter filter) {
		for (String name : getFileList(filter)) {
			deleteFile(name);
		}
	}

	public static void deleteFile(String fileName) {
		new File(folder(null), fileName).delete();
	}

	public static int getStartCount() {
		return PreferenceManager.getDefaultSharedPreferences(folderContext(null)).getInt(KEY_START_COUNT, 0);
	}

	public static void setStartCount(int count) {
		PreferenceManager.getDefaultSharedPreferences(folderContext(null)).edit().putInt(KEY_START_COUNT, count).commit();
	}

	public static boolean isDownloadingLessons() {
		return downloadingLessons;
	}

	public static boolean isExtractingLessons() {
		return extractingLessons;
	}

	public static String getDownloadingWhat() {
		return downloadingWhat;
	}

	/** Downloads in the background; the listener is answered on the UI thread. */
	public static void downloadFile(final Context ctx, final File file, final DownloadCompleteListener listener, final String url) {
		remember(ctx);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					downloadFile(ctx, file, url);
					handler.post(new Runnable() {
						public void run() {
							listener.success();
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							listener.exception(e);
						}
					});
				}
			}
		}.start();
	}

	/** Blocking download; the file appears complete or not at all. */
	public static void downloadFile(Context ctx, File file, String url) throws IOException {
		remember(ctx);
		HttpURLConnection connection = open(url);
		try {
			save(connection.getInputStream(), file);
		} finally {
			connection.disconnect();
		}
	}

	/** Blocking: downloads the zip and extracts every entry into the storage folder as prefix + name. */
	public static void downloadAndExtractZippedFiles(String url, Context ctx, Canceller canceller,
			DownloadAndUnzipListener listener, String prefix) throws IOException {
		downloadAndExtract(url, ctx, canceller, listener, prefix, false);
	}

	/** Blocking, like downloadAndExtractZippedFiles; the lesson state tells other screens what runs. */
	public static void downloadAndExtractZippedMp3File(String url, String what, Context ctx,
			DownloadAndUnzipListener listener) throws IOException {
		downloadingWhat = what;
		downloadingLessons = true;
		try {
			downloadAndExtract(url, ctx, null, listener, "", true);
		} finally {
			downloadingLessons = extractingLessons = false;
		}
	}

	private static void downloadAndExtract(String url, Context ctx, Canceller canceller,
			DownloadAndUnzipListener listener, String prefix, boolean lessons) throws IOException {
		File dir = folder(ctx);
		dir.mkdirs();
		File zip = File.createTempFile("download", ".part", dir);
		try {
			if (isCancelled(canceller)) {
				return;
			}
			HttpURLConnection connection = open(url);
			try {
				long length = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(zip);
				try {
					byte[] buffer = new byte[16384];
					long done = 0;
					int n, percent = 0;
					while ((n = in.read(buffer)) != -1) {
						if (isCancelled(canceller)) {
							return;
						}
						out.write(buffer, 0, n);
						done += n;
						if (length > 0 && (int) (done * 100 / length) != percent) {
							percent = (int) (done * 100 / length);
							listener.progress(percent);
						}
					}
					if (percent < 100) {
						listener.progress(100);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			if (lessons) {
				downloadingLessons = false;
				extractingLessons = true;
			}
			listener.downloadedCompleted();
			ZipFile zipFile = new ZipFile(zip);
			try {
				int i = 0, count = zipFile.size();
				for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); i++) {
					ZipEntry entry = entries.nextElement();
					// Flat folder: only the entry's own name counts, so no entry lands outside it.
					String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
					if (isCancelled(canceller)) {
						return;
					}
					if (!entry.isDirectory() && name.length() > 0) {
						save(zipFile.getInputStream(entry), new File(dir, prefix + name));
					}
					// DownloadLessonsViewController takes any progress of 100 as the end of the download.
					if (!lessons) {
						listener.progress((i + 1) * 100 / count);
					}
				}
			} finally {
				zipFile.close();
			}
			listener.unzippingCompleted();
		} finally {
			zip.delete();
		}
	}

	private static boolean isCancelled(Canceller canceller) {
		return canceller != null && canceller.isCanclled();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(30000);
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + ": " + url);
		}
		return connection;
	}

	/** Writes the stream to a temporary file next to the target, then renames it. */
	private static void save(InputStream in, File file) throws IOException {
		File temp = new File(file.getPath() + ".tmp");
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[16384];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
			file.delete();
			if (!temp.renameTo(file)) {
				throw new IOException("Cannot write " + file);
			}
		} finally {
			in.close();
			temp.delete();
		}
	}

	private static File folder(Context ctx) {
		Context c = folderContext(ctx);
		File dir = c.getExternalFilesDir(null);
		return dir != null ? dir : c.getFilesDir();
	}

	/** The given context, else the last one seen, else the running application. */
	private static Context folderContext(Context ctx) {
		remember(ctx);
		if (context == null) {
			try {
				remember((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
			} catch (Exception e) {
				throw new IllegalStateException("No context for the storage folder", e);
			}
		}
		return context;
	}

	private static void remember(Context ctx) {
		if (ctx != null) {
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
	}
}
