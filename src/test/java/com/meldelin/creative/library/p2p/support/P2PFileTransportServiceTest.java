package com.meldelin.creative.library.p2p.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.meldelin.app.lib.common.service.MySharedPreference;
import com.meldelin.app.lib.device.db.DaoFactory;
import com.meldelin.app.lib.device.entity.device.FileDownloadTask;
import com.meldelin.app.lib.device.entity.device.FileUploadTask;
import com.meldelin.creative.library.p2p.entity.P2PAction;
import com.meldelin.creative.library.p2p.entity.P2PActionStatus;
import com.meldelin.creative.library.p2p.entity.P2PTask;
import com.meldelin.creative.library.util.MyApplication;
import com.tw.norvimex.P2PClientApis;
import com.tw.norvimex.db.P2PBean;
import com.tw.norvimex.db.P2PBeanDao;
import com.tw.norvimex.db.P2PMethod;
import com.tw.norvimex.db.P2PStatus;
import com.tw.norvimex.db.SourceType;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.camera.FileServer;

/** Transfers as a caller starts them: TaskExecutor, the manifest's service, the tunnel and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PFileTransportServiceTest {
	private static final String UID = "CAMERA-UID-0001";
	private static final int MB = 1024 * 1024;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private File camera;
	private FileServer device;
	private P2PFileTransportService service;
	private P2PBeanDao dao;
	private int startId;
	private final List<Bundle> events = new CopyOnWriteArrayList<Bundle>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		resetSingletons();
		// What the app does at start and sign-in.
		MyApplication.init(app);
		com.meldelin.app.lib.common.util.MyApplication.init(app);
		MySharedPreference.getInstance().setStringValue("user_name", "tester");
		DaoFactory.init();
		dao = DaoFactory.createP2PBeanDao();
		P2PClientAgent.getInstance().init("tester", "secret");

		camera = tmp.newFolder("camera");
		device = FileServer.start(0, camera, MB);
		System.setProperty("p2ptunnel." + UID, "127.0.0.1:" + device.getPort());
		service = Robolectric.buildService(P2PFileTransportService.class).create().get();
		app.registerReceiver(new P2PStatusReceiver() {
			protected boolean check(P2PActionStatus status, P2PTask task, Bundle data) {
				events.add(data);
				return true;
			}

			protected void onTaskFail(P2PTask task) {}

			protected void onTaskStart(P2PTask task) {}

			protected void onTaskProgress(int progress, P2PTask task, int speedByByte) {}

			protected void onTaskPause(P2PTask task) {}

			protected void onTaskFinsh(P2PTask task) {}
		}, new IntentFilter(P2PStatusReceiver.ACTION_URL_BROADCAST_RECEIVER));
	}

	@After
	public void tearDown() throws Exception {
		P2PClientAgent.getInstance().destroy();
		device.stop();
		resetSingletons();
	}

	@Test
	public void downloadPausesAndResumesAtTheStoredOffset() throws Exception {
		byte[] data = onCamera("/DCIM/clip.mp4", 3 * MB);
		P2PTask task = new FileDownloadTask(download("/DCIM/clip.mp4", data.length, SourceType.TYPE_P2P));
		TaskExecutor.startP2PTask(P2PAction.ACTION_START, task);
		deliver();
		assertTrue(await(P2PActionStatus.STATUS_PROGRESS, 1).getInt("int") > 0);

		TaskExecutor.startP2PTask(P2PAction.ACTION_PAUSE, task);
		deliver();
		await(P2PActionStatus.STATUS_PAUSE, 1);
		long offset = dao.findById(task.getTaskID()).getOffset();
		assertTrue(offset > 0 && offset < data.length);

		// Bytes before the stored offset are not fetched again.
		RandomAccessFile f = new RandomAccessFile(new File(camera, "/DCIM/clip.mp4"), "rw");
		f.write(new byte[(int) offset]);
		f.close();
		TaskExecutor.startP2PTask(P2PAction.ACTION_RESUME, task);
		deliver();
		await(P2PActionStatus.STATUS_FINISH, 1);
		assertArrayEquals(data, landed("clip.mp4", data.length));
		assertEquals(P2PStatus.STATUS_FINISH, dao.findById(task.getTaskID()).getStatus());
	}

	@Test
	public void stopInTheMiddleDropsTheTransfer() throws Exception {
		byte[] data = onCamera("/DCIM/long.mp4", 3 * MB);
		P2PTask task = new FileDownloadTask(download("/DCIM/long.mp4", data.length, SourceType.TYPE_P2P));
		TaskExecutor.startP2PTask(P2PAction.ACTION_START, task);
		deliver();
		await(P2PActionStatus.STATUS_PROGRESS, 1);

		TaskExecutor.stopP2PTask(task.getTaskID());
		deliver();
		await(P2PActionStatus.STATUS_PAUSE, 2);
		assertNull(dao.findById(task.getTaskID()));
		Thread.sleep(500);
		assertEquals(0, count(P2PActionStatus.STATUS_FINISH));
		assertEquals(0, count(P2PActionStatus.STATUS_FAIL));
		assertNull(landed("long.mp4", 0));
	}

	@Test
	public void uploadWritesTheFileOnTheCamera() throws Exception {
		byte[] data = random(MB + 300000);
		File local = tmp.newFile("notes.bin");
		Files.write(local.toPath(), data);
		P2PBean bean = bean(P2PMethod.METHOD_UPLOAD, local.getPath(), "/upload/notes.bin", data.length, SourceType.TYPE_FILE);
		TaskExecutor.startP2PTask(P2PAction.ACTION_START, new FileUploadTask(bean));
		deliver();
		await(P2PActionStatus.STATUS_FINISH, 1);
		assertArrayEquals(data, Files.readAllBytes(new File(camera, "/upload/notes.bin").toPath()));
	}

	@Test
	public void thumbnailLandsAndItsRowGoes() throws Exception {
		byte[] data = onCamera("/.camera/t1.jpg", 5000);
		P2PTask task = new FileDownloadTask(download("/.camera/t1.jpg", 0, SourceType.TYPE_THUMNAIL));
		TaskExecutor.startP2PTask(P2PAction.ACTION_START, task);
		deliver();
		await(P2PActionStatus.STATUS_FINISH, 1);
		assertArrayEquals(data, landed("t1.jpg", data.length));
		assertNull(dao.findById(task.getTaskID()));
	}

	@Test
	public void lostSessionIsReportedAndTheTransferRetried() throws Exception {
		byte[] data = onCamera("/DCIM/trip.mp4", 3 * MB);
		P2PTask task = new FileDownloadTask(download("/DCIM/trip.mp4", data.length, SourceType.TYPE_P2P));
		TaskExecutor.startP2PTask(P2PAction.ACTION_START, task);
		deliver();
		await(P2PActionStatus.STATUS_PROGRESS, 1);

		device.dropConnections();
		await(P2PActionStatus.STATUS_FINISH, 1);
		assertEquals(2, count(P2PActionStatus.STATUS_START));
		assertArrayEquals(data, landed("trip.mp4", data.length));
	}

	@Test
	public void refusedDownloadFailsWithoutRetry() throws Exception {
		P2PTask task = new FileDownloadTask(download("/DCIM/gone.mp4", MB, SourceType.TYPE_P2P));
		TaskExecutor.startP2PTask(P2PAction.ACTION_START, task);
		deliver();
		assertEquals(P2PClientApis.ERROR_P2P_FAIL_UNKNOWN, await(P2PActionStatus.STATUS_FAIL, 1).getInt("error_code"));
		assertEquals(0, count(P2PActionStatus.STATUS_START));
		assertNull(landed("gone.mp4", 0));
	}

	@Test
	public void emptyFileFailsAndTheCamerasNextTransferStillRuns() throws Exception {
		onCamera("/DCIM/empty.mp4", 0);
		TaskExecutor.startP2PTask(P2PAction.ACTION_START, new FileDownloadTask(download("/DCIM/empty.mp4", 0, SourceType.TYPE_P2P)));
		deliver();
		await(P2PActionStatus.STATUS_FAIL, 1);
		byte[] data = onCamera("/DCIM/next.mp4", MB);
		TaskExecutor.startP2PTask(P2PAction.ACTION_START, new FileDownloadTask(download("/DCIM/next.mp4", data.length, SourceType.TYPE_P2P)));
		deliver();
		await(P2PActionStatus.STATUS_FINISH, 1);
		assertArrayEquals(data, landed("next.mp4", data.length));
	}

	/** Hands the intent TaskExecutor sent to the service the manifest resolves it to. */
	private void deliver() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(P2PFileTransportService.class.getName(),
				app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		service.onStartCommand(intent, 0, ++startId);
	}

	private Bundle await(P2PActionStatus status, int n) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			int seen = 0;
			for (Bundle b : events) {
				if (b.getSerializable("status") == status && ++seen == n) {
					return b;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + status + " #" + n + " in " + events);
	}

	private int count(P2PActionStatus status) {
		shadowOf(Looper.getMainLooper()).idle();
		int n = 0;
		for (Bundle b : events) {
			n += b.getSerializable("status") == status ? 1 : 0;
		}
		return n;
	}

	/** Stores the row as DeviceManagerImpl.downloadFile does. */
	private P2PBean download(String source, long size, SourceType type) throws Exception {
		return bean(P2PMethod.METHOD_DOWNLOAD, source, tmp.getRoot() + "/dl" + source.substring(source.lastIndexOf('/')), size, type);
	}

	private P2PBean bean(P2PMethod method, String source, String target, long size, SourceType type) {
		P2PBean bean = new P2PBean();
		bean.setMethod(method);
		bean.setOffset(0);
		bean.setSize(size);
		bean.setSource(source);
		bean.setTarget(target);
		bean.setStatus(P2PStatus.STATUS_WAITING);
		bean.setP2p_uid(UID);
		bean.setSourceType(type);
		bean.setId(dao.add(bean));
		return bean;
	}

	private byte[] onCamera(String path, int size) throws Exception {
		byte[] data = random(size);
		File f = new File(camera, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return data;
	}

	private static byte[] random(int size) {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		return data;
	}

	/** The file the service moved to its download folder (it moves it, and drops a thumbnail's row, just after the finish). */
	private static byte[] landed(String name, int size) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "IVYCamera/p2p/download/" + name);
		for (int i = 0; i < 50 && f.length() < size; i++) {
			Thread.sleep(20);
		}
		return f.exists() ? Files.readAllBytes(f.toPath()) : null;
	}

	/** The singletons outlive a test's application. */
	private static void resetSingletons() throws Exception {
		Object[] fields = { MyApplication.class, "instance", com.meldelin.app.lib.common.util.MyApplication.class, "instance",
				MySharedPreference.class, "instance", P2PClientAgent.class, "inst" };
		for (int i = 0; i < fields.length; i += 2) {
			Field f = ((Class<?>) fields[i]).getDeclaredField((String) fields[i + 1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
