/*
 * Checks GZIP and ZIP round trips, unzip's handling of entries that lead outside the target
 * folder, LockManager's per-key counting and waiting, and ExceptionUtils' walk down the cause
 * chain. The file tests work in a fresh JUnit temporary folder, and the lock tests drive waiting
 * threads from the test thread.
 */
package com.selroria.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.common.util.file.GZIPUtils;
import com.selroria.common.util.file.ZIPUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LockAndFileTest {

	@TempDir
	Path tmp;

	private static Path write(Path path, String text) throws Exception {
		Files.createDirectories(path.getParent());
		return Files.write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(Path path) throws Exception {
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
	}

	/** A stream whose last write, on close, fails as on a full disk. */
	private static OutputStream failsOnClose() {
		// Writes go into memory and only close throws, so the test shows whether a failure while
		// finishing the stream reaches the caller.
		return new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException {
				throw new IOException("No space left on device");
			}
		};
	}

	@Test
	void gzipRoundTrip() throws Exception {
		File source = write(tmp.resolve("a.txt"), "gzip 压缩").toFile();
		File gz = tmp.resolve("a.txt.gz").toFile();
		File back = tmp.resolve("b.txt").toFile();
		// The true flag is expected to delete the source after compressing; ungzip with false
		// keeps the .gz file.
		GZIPUtils.gzip(source, gz, true);
		assertFalse(source.exists());
		// 11 is the UTF-8 length of "gzip 压缩": five ASCII bytes plus three bytes for each of the
		// two CJK characters.
		assertEquals(11, GZIPUtils.ungzip(gz, back, false));
		assertTrue(gz.exists());
		assertEquals("gzip 压缩", read(back.toPath()));

		byte[] data = "stream".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		assertEquals(6, GZIPUtils.gzip(new ByteArrayInputStream(data), zipped));
		ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
		assertEquals(6, GZIPUtils.ungzip(new ByteArrayInputStream(zipped.toByteArray()), unzipped));
		assertArrayEquals(data, unzipped.toByteArray());

		assertThrows(IOException.class, () -> GZIPUtils.gzip(new ByteArrayInputStream(data), failsOnClose()));
	}

	@Test
	void zipTreeRoundTrip() throws Exception {
		write(tmp.resolve("in/dir/a.txt"), "a");
		write(tmp.resolve("in/dir/sub/b.txt"), "b");
		File c = write(tmp.resolve("in/c.txt"), "c").toFile();
		File zip = tmp.resolve("t.zip").toFile();
		// Three files are counted: c.txt, plus a.txt and sub/b.txt under dir, which keeps its own
		// name as the top entry folder.
		assertEquals(3, ZIPUtils.zip(new File[] { c, tmp.resolve("in/dir").toFile() }, zip));

		File out = tmp.resolve("out").toFile();
		assertEquals(3, ZIPUtils.unzip(zip, out));
		assertEquals("a", read(tmp.resolve("out/dir/a.txt")));
		assertEquals("b", read(tmp.resolve("out/dir/sub/b.txt")));
		assertEquals("c", read(tmp.resolve("out/c.txt")));

		write(tmp.resolve("out/dir/a.txt"), "kept");
		write(tmp.resolve("out/c.txt"), "old");
		// The extra name makes unzip skip the entry a.txt, leaving the edited copy, while c.txt is
		// overwritten with its zipped text.
		ZIPUtils.unzip(zip, out, "a.txt");
		assertEquals("kept", read(tmp.resolve("out/dir/a.txt")));
		assertEquals("c", read(tmp.resolve("out/c.txt")));

		assertThrows(IOException.class, () -> ZIPUtils.zip(new File[] { c }, failsOnClose()));
	}

	@Test
	void unzipSkipsEntriesLeadingOutside() throws Exception {
		File zip = tmp.resolve("evil.zip").toFile();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry ../evil.txt would resolve one level above out; only ok.txt may be written,
			// hence the count of 1.
			zos.putNextEntry(new ZipEntry("../evil.txt"));
			zos.write('x');
			zos.putNextEntry(new ZipEntry("ok.txt"));
			zos.write('y');
		}
		assertEquals(1, ZIPUtils.unzip(zip, tmp.resolve("out").toFile()));
		assertFalse(tmp.resolve("evil.txt").toFile().exists());
		assertEquals("y", read(tmp.resolve("out/ok.txt")));
	}

	@Test
	void locksCountThreadsPerKey() throws Exception {
		LockManager manager = new LockManager();
		Object lock = manager.getLock("k");
		assertSame(lock, manager.getLock("k"));
		// A second thread asking for k adds one holder, so the first removeLock leaves the key in
		// place and the second removes it.
		Thread other = new Thread(() -> manager.getLock("k"));
		other.start();
		other.join();
		manager.removeLock("k");
		assertTrue(manager.hasLock("k"));
		manager.removeLock("k");
		assertFalse(manager.hasLock("k"));
		assertNull(manager.removeLock("k"));
	}

	private static Thread awaitInThread(LockManager manager, String key) throws Exception {
		Thread t = new Thread(() -> manager.await(key));
		t.start();
		// Polls until the thread blocks in await; if await returned at once, the thread would end
		// and the isAlive check would fail instead of looping forever.
		while (t.getState() != Thread.State.WAITING) {
			assertTrue(t.isAlive());
			Thread.sleep(5);
		}
		return t;
	}

	@Test
	void awaitHandsKeyOnAndNotifiesOncePerFinger() throws Exception {
		LockManager manager = new LockManager();
		manager.await("k");
		Thread second = awaitInThread(manager, "k");
		// Notifying with finger f1 hands the key to the waiting thread and returns false because
		// the key is still held.
		assertFalse(manager.nofity("k", "f1"));
		second.join(5000);
		assertFalse(second.isAlive());
		// A repeated f1 is expected to do nothing, while the new finger f2 releases the key and
		// returns true; after that, a plain nofity finds nothing to release.
		assertFalse(manager.nofity("k", "f1"));
		assertTrue(manager.nofity("k", "f2"));
		assertFalse(manager.nofity("k"));

		assertTrue(manager.await("t", 50));
		assertFalse(manager.await("t", 50));
		Thread.currentThread().interrupt();
		assertFalse(manager.await("t", 50));
		// An interrupted await returns false and keeps the interrupt flag; Thread.interrupted both
		// checks and clears it, so later code runs uninterrupted.
		assertTrue(Thread.interrupted());
		// the waiters that gave up are no longer counted, so the holder's notify clears the key
		assertTrue(manager.nofity("t"));

		LockManager first = new LockManager(true);
		Thread waiting = awaitInThread(first, "k");
		// With the constructor flag set, nofity returns true even though a thread is waiting, and
		// that waiter still wakes.
		assertTrue(first.nofity("k"));
		waiting.join(5000);
		assertFalse(waiting.isAlive());
	}

	@Test
	void awaitLetsOneThreadInAtATime() throws Exception {
		LockManager manager = new LockManager();
		AtomicInteger inside = new AtomicInteger();
		AtomicInteger overlaps = new AtomicInteger();
		ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		List<Future<Object>> workers = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			workers.add(pool.submit(() -> {
				for (int round = 0; round < 100000; round++) {
					manager.await("k");
					// A value above 1 means two threads were between await and nofity at once.
					if (inside.incrementAndGet() > 1) {
						overlaps.incrementAndGet();
					}
					inside.decrementAndGet();
					manager.nofity("k");
				}
				return null;
			}));
		}
		try {
			for (Future<Object> worker : workers) {
				// The 20-second limit turns a deadlock into a TimeoutException instead of a hung
				// build; shutdownNow then interrupts any stuck worker.
				worker.get(20, TimeUnit.SECONDS);
			}
		} finally {
			pool.shutdownNow();
		}
		assertEquals(0, overlaps.get());
	}

	@Test
	void originalExceptionIsTheDeepestCause() {
		Exception root = new IllegalStateException("root");
		// The cause chain is walked to its end, and an exception without a cause is its own
		// original.
		assertSame(root, ExceptionUtils.getOriginalException(new RuntimeException(new Exception(root))));
		assertSame(root, ExceptionUtils.getOriginalException(root));
	}
}
