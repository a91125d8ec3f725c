package com.tw.norvimex.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.meldelin.app.ivyplug.R;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.camera.FileServer;

/** The norvimex test screen's buttons ask the camera stand-in on 5959 at 10.10.10.32 (the namespace's loopback). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTestActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buttonsLogTheDevicesReplies() throws Exception {
		File camera = tmp.newFolder("camera");
		new File(camera, "upload").mkdir();
		for (String name : new String[] { "abc.txt", "notes.txt", "upload/abc.txt", "upload/b.jpg" }) {
			new File(camera, name).createNewFile();
		}
		FileServer device = FileServer.start(5959, camera, 0);
		try {
			Activity screen = Robolectric.setupActivity(FileTestActivity.class);
			screen.findViewById(R.id.file_test_search).performClick();
			assertEquals("{\"result_code\":0,\"list\":[\"/abc.txt\",\"/upload/abc.txt\"]}", reply(1));
			screen.findViewById(R.id.file_test_list).performClick();
			assertEquals("{\"result_code\":0,\"list\":[\"abc.txt\",\"b.jpg\"]}", reply(2));
			screen.findViewById(R.id.file_test_zigbee).performClick();
			assertEquals("{\"result_code\":0,\"body\":{\"arg1\":\"arg1\",\"arg2\":\"arg2\"}}", reply(3));
		} finally {
			device.stop();
		}
	}

	/** The n-th line the screen logs, less the prefix it puts before a reply. */
	private static String reply(int n) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FileTestActivity");
			if (logs.size() >= n) {
				return logs.get(n - 1).msg.replace("===========>read json=", "");
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no reply #" + n);
	}
}
