/*
 * Runs DownloadTask against a GameServer on the default port that serves a temporary folder under
 * /res/, so each file is fetched over HTTP from localhost. Before each test a plain file and a zip
 * with one nested entry are written to that folder, and MIDlet.unZipPath is pointed at a temporary
 * files folder where results land. Each test starts a task and waits on a latch that either the
 * finish or the interrupt listener releases, then reads the task's finished flag. The ini file,
 * read back through Util.readFile, holds one ResInfo per file with its version. The server is
 * stopped after each test.
 */
package com.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gameserver.GameServer;

import host.J2meTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource download, which no screen of this build starts: the files its caller lists come
 * from the stand-in server, a zip is unpacked, and each file's version goes into the ini file.
 */
@RunWith(J2meTestRunner.class)
public class DownloadTaskTest {

	/**
	 * The base address passed to startDownload; file names are resolved under it.
	 */
	private static final String RES = "http://127.0.0.1:" + GameServer.DEFAULT_PORT + "/res";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private GameServer server;
	private File served;

	@Before
	public void serveFiles() throws Exception {
		served = tmp.newFolder("served");
		Files.write(new File(served, "a.txt").toPath(), "hello resources".getBytes("UTF-8"));
		// Try-with-resources closes the zip, which writes its central directory before the folder
		// is served.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "b.zip")))) {
			zip.putNextEntry(new ZipEntry("inner/c.txt"));
			zip.write("from the zip".getBytes("UTF-8"));
		}
		server = new GameServer(GameServer.DEFAULT_PORT, new File(GameServer.DEFAULT_SEED));
		server.serveFolder("/res/", served);
		server.start();
		// The static folder the task writes into, with a trailing slash.
		MIDlet.unZipPath = tmp.getRoot() + "/files/";
	}

	@After
	public void stop() {
		server.stop();
	}

	private static ResInfo res(String name, int version) {
		ResInfo info = new ResInfo();
		info.setResName(name);
		info.setResVersion(version);
		return info;
	}

	/** Runs the task on the files and waits for it to finish or give up; true if it finished. */
	private boolean download(String ini, ResInfo... files) throws Exception {
		DownloadTask task = new DownloadTask(ini);
		for (ResInfo f : files) {
			task.addResInfo(f);
		}
		// The first argument is passed as null; the second is the base address.
		return finish(task, () -> task.startDownload(null, RES));
	}

	private static boolean finish(DownloadTask task, Runnable start) throws Exception {
		CountDownLatch end = new CountDownLatch(1);
		// Both listeners release the same latch, so the wait ends on success or failure and
		// isFinished tells them apart.
		task.setFinishListener(list -> end.countDown());
		task.setInterruptListener(end::countDown);
		start.run();
		// A task that neither finishes nor interrupts within 60 s fails here rather than hanging.
		assertTrue(end.await(60, TimeUnit.SECONDS));
		return task.getTaskInfo().isFinished();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void downloadsUnzipsAndRecordsVersions() throws Exception {
		String ini = tmp.getRoot() + "/res.ini";
		assertTrue(download(ini, res("a.txt", 3), res("b.zip", 5)));

		assertEquals("hello resources", new String(Files.readAllBytes(new File(MIDlet.unZipPath, "a.txt").toPath()), "UTF-8"));
		// The zip is unpacked with its entry's path kept, not stored as b.zip.
		assertEquals("from the zip", new String(Files.readAllBytes(new File(MIDlet.unZipPath, "inner/c.txt").toPath()), "UTF-8"));
		ArrayList<ResInfo> versions = (ArrayList<ResInfo>) Util.readFile(ini);
		assertEquals(2, versions.size());
		// Entries follow the order the files were added.
		assertEquals("a.txt", versions.get(0).getResName());
		assertEquals(3, versions.get(0).getResVersion());
		assertEquals(5, versions.get(1).getResVersion());

		// a newer version of a listed file replaces its entry
		assertTrue(download(ini, res("a.txt", 4)));
		versions = (ArrayList<ResInfo>) Util.readFile(ini);
		assertEquals(2, versions.size());
		assertEquals(4, versions.get(0).getResVersion());
	}

	@Test
	public void aFileTheServerLacksInterruptsTheTask() throws Exception {
		String ini = tmp.getRoot() + "/res.ini";
		assertFalse(download(ini, res("missing.txt", 1)));
		// A failed task writes no ini file.
		assertFalse(new File(ini).exists());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void reloadGoesOnFromTheFileThatFailed() throws Exception {
		String ini = tmp.getRoot() + "/res.ini";
		Files.write(new File(served, "d.txt").toPath(), "second".getBytes("UTF-8"));
		DownloadTask task = new DownloadTask(ini);
		String[] names = { "a.txt", "d.txt", "late.txt" };
		for (int i = 0; i < names.length; i++) {
			ResInfo f = res(names[i], 1);
			f.setModelID(i + 1);
			task.addResInfo(f);
		}
		// a.txt and d.txt are served but late.txt is not, so the first run is interrupted.
		assertFalse(finish(task, () -> task.startDownload(null, RES)));
		Files.write(new File(served, "late.txt").toPath(), "now here".getBytes("UTF-8"));
		// Once late.txt exists, reload completes the task and the ini lists all three files.
		assertTrue(finish(task, task::reload));
		assertEquals("now here", new String(Files.readAllBytes(new File(MIDlet.unZipPath, "late.txt").toPath()), "UTF-8"));
		assertEquals(3, ((ArrayList<ResInfo>) Util.readFile(ini)).size());
	}

	@Test
	public void defaultsAndTheSharedData() throws Exception {
		// with no addresses given, apk files come from the apk folder, the others from the resource folder
		DownloadTask task = new DownloadTask(tmp.getRoot() + "/res.ini");
		// Built without addresses, the task uses default addresses ending in these folders.
		assertTrue(task.downApkUrl.endsWith("/apk/"));
		assertTrue(task.downResUrl.endsWith("/res/"));
		// the application is the shared data, and a missing archive is reported to the caller
		assertSame(RuntimeEnvironment.getApplication(), SharedData.getInstance());
		try {
			// A missing archive surfaces as FileNotFoundException, not a silent return.
			SharedData.UnZipFolder(null, tmp.getRoot() + "/none.zip", MIDlet.unZipPath);
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
