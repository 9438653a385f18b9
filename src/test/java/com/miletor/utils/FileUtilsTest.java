/*
 * Tests FileUtils downloads and extraction against a local HttpServer, started in setUp on a free
 * port. The server returns an in-memory zip of two entries for /files.zip and raw bytes for
 * /one.mp3, and answers every other path with 404. Each test calls a FileUtils method, and
 * listener records progress percentages, lesson-state flags and completion callbacks in events for
 * comparison afterwards. setUp first deletes every app file so file counts start at zero, and
 * tearDown stops the server.
 */
package com.miletor.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.miletor.p50languages.DownloadAndUnzipListener;
import com.sun.net.httpserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

/** Downloads and unzipping against a loopback HTTP server serving an in-memory zip. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	/**
	 * Accepts every name, so the same filter serves both to delete all files and to list them.
	 */
	private static final FilenameFilter ALL = (dir, name) -> true;
	/**
	 * 100000 random bytes from fixed seeds 1 and 2, so the two contents are repeatable and differ,
	 * which lets a swapped or truncated entry be detected.
	 */
	private final byte[] one = bytes(1), two = bytes(2);
	private final List<String> events = new ArrayList<String>();
	private Context context;
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Clears files left by earlier tests, so the list and count assertions see only files this
		// test writes.
		FileUtils.deleteFiles(ALL);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("one.mp3"));
		out.write(one);
		out.putNextEntry(new ZipEntry("dir/two.mp3")); // extracted flat, as <prefix>two.mp3
		out.write(two);
		out.close();
		final byte[] zipBytes = zip.toByteArray();
		// Port 0 lets the system choose a free port, and the actual port is read back from the
		// server address below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				// Only these two paths return content; the empty array marks every other path as
				// missing.
				byte[] body = path.equals("/files.zip") ? zipBytes : path.equals("/one.mp3") ? one : new byte[0];
				// A length of -1 tells HttpServer there is no body, so unknown paths get a
				// bodiless 404.
				exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// Ends with "/" so that tests can simply append a file name.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() { server.stop(0); }

	@Test
	public void downloadAndExtractZippedFilesExtractsPrefixedNamesAndReports() throws Exception {
		// The prefix "alphabet_DE" is put in front of every extracted name, and the "dir/" folder
		// of the second entry is dropped.
		FileUtils.downloadAndExtractZippedFiles(base + "files.zip", context, new Canceller(), listener(null), "alphabet_DE");
		String[] names = FileUtils.getFileList(ALL);
		Arrays.sort(names);
		assertArrayEquals(new String[] {"alphabet_DEone.mp3", "alphabet_DEtwo.mp3"}, names);
		// Checks that the nested entry's bytes ended up in the flattened, prefixed file.
		assertArrayEquals(two, Files.readAllBytes(FileUtils.getFiftyLangFile("alphabet_DEtwo.mp3", context).toPath()));
		// Download progress up to 100, then the download end, unzip progress, the unzip end.
		int downloaded = events.indexOf("downloaded");
		// Download progress must end at "100" right before "downloaded"; index > 1 requires at
		// least two events before it.
		assertTrue(downloaded > 1 && events.get(downloaded - 1).equals("100"));
		// Unzip progress counts entries: with two entries it reports 50 after the first and 100
		// after the second, then the unzip end.
		assertEquals(Arrays.asList("50", "100", "unzipped"), events.subList(downloaded + 1, events.size()));
	}

	@Test
	public void cancellingStopsTheDownloadAndLeavesNoFiles() throws Exception {
		Canceller canceller = new Canceller();
		// The canceller fires at the first progress report, so the download stops before
		// completion and nothing is extracted; the empty prefix does not matter here.
		FileUtils.downloadAndExtractZippedFiles(base + "files.zip", context, canceller, listener(canceller), "");
		assertFalse(events.contains("downloaded"));
		assertEquals(0, FileUtils.getFileList(ALL).length);
	}

	@Test
	public void mp3ZipSetsTheLessonStateWhileRunning() throws Exception {
		// "EN > DE" is the description that getDownloadingWhat returns while isDownloadingLessons
		// is true.
		FileUtils.downloadAndExtractZippedMp3File(base + "files.zip", "EN > DE", context, listener(null));
		// "extracting" shows that isExtractingLessons was already true when the download-completed
		// callback ran.
		assertTrue(events.contains("downloading EN > DE") && events.contains("extracting"));
		// Both lesson flags are cleared again once the call returns.
		assertFalse(FileUtils.isDownloadingLessons() || FileUtils.isExtractingLessons());
		// This variant takes no prefix, so the entry keeps its own name.
		assertTrue(FileUtils.getFiftyLangFile("one.mp3", context).exists());
	}

	@Test(expected = UnknownHostException.class)
	public void unreachableHostThrowsUnknownHostException() throws Exception {
		// clearProperty returns the previous value, which the finally block restores so later
		// tests keep their proxy setting.
		String proxy = System.clearProperty("http.proxyHost"); // a proxy would answer for the host
		try {
			// The ".invalid" top-level name is reserved and never resolves, so the lookup fails
			// and the exception propagates out of the call.
			FileUtils.downloadAndExtractZippedFiles("http://nonexistent.invalid/x.zip", context, new Canceller(), listener(null), "");
		} finally {
			if (proxy != null) System.setProperty("http.proxyHost", proxy);
		}
	}

	@Test
	public void downloadFileWritesTheFileBlockingOrInTheBackground() throws Exception {
		File file = FileUtils.getFiftyLangFile("one.mp3", context);
		// The overload without a listener blocks until the file is written, so the bytes can be
		// checked straight away.
		FileUtils.downloadFile(context, file, base + "one.mp3");
		assertArrayEquals(one, Files.readAllBytes(file.toPath()));
		File missing = FileUtils.getFiftyLangFile("missing.mp3", context);
		FileUtils.downloadFile(context, missing, new DownloadCompleteListener() {
			public void success() { events.add("success"); }
			public void exception(Exception e) { events.add("exception"); }
		}, base + "missing.mp3"); // answered on the main looper
		// The listener overload works in the background and delivers its callbacks on the main
		// looper, so the loop idles the looper until an event arrives or five seconds pass.
		for (long end = System.currentTimeMillis() + 5000; events.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("exception"), events);
		// The 404 leads to exception() and leaves no file behind.
		assertFalse(missing.exists());
		// The single remaining file is the one.mp3 downloaded first.
		assertEquals(1, FileUtils.getFileList(ALL).length);
	}

	/** Records the calls; a given canceller is cancelled at the first progress report. */
	private DownloadAndUnzipListener listener(final Canceller cancelAtFirstProgress) {
		return new DownloadAndUnzipListener() {
			public void progress(int percent) {
				events.add(String.valueOf(percent));
				// The description is only recorded while a lesson download is running, which only
				// the mp3 variant sets.
				if (FileUtils.isDownloadingLessons()) {
					events.add("downloading " + FileUtils.getDownloadingWhat());
				}
				if (cancelAtFirstProgress != null) {
					// Cancels on every report, but after the first one the canceller is already
					// cancelled.
					cancelAtFirstProgress.cancel();
				}
			}

			// The label depends on the extraction flag at the moment the download finishes.
			public void downloadedCompleted() { events.add(FileUtils.isExtractingLessons() ? "extracting" : "downloaded"); }
			public void unzippingCompleted() { events.add("unzipped"); }
		};
	}

	/**
	 * The same seed always yields the same 100000 bytes.
	 */
	private static byte[] bytes(long seed) {
		byte[] data = new byte[100000];
		new Random(seed).nextBytes(data);
		return data;
	}
}
