package com.meldelin.app.ivyplug.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.dao.TaskDao;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Power;
import com.meldelin.app.ivyplug.storage.db.entity.Task;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DBUtilsTest extends AppTestBase {

	private static Member member(String account, String... devIds) {
		Member member = new Member();
		member.setAccount(account);
		DaoFactory.getMemberDao().insertOrReplace(member);
		for (String devId : devIds) {
			DaoFactory.getDeviceDao().insertOrReplace(new Device(devId));
			MemberDevice link = new MemberDevice(account, devId);
			link.setRole_level(1);
			DaoFactory.getMemberDeviceDao().insertOrReplace(link);
		}
		GlobalData.setMember(member);
		return member;
	}

	private static Task task(String id, String devId) {
		return new Task(id, null, null, 0L, devId, 1, true, 60000L, "loop", "[true,true,true,true,true,true,true]");
	}

	@Test
	public void deleteDeviceRemovesItsPowerTasksAndLinks() {
		member("del@example", "DEL1", "DEL2");
		DaoFactory.getPowerDao().insertOrReplaceInTx(Arrays.asList(new Power("DEL1", 10, 1f),
				new Power("DEL1", 20, 2f), new Power("DEL2", 10, 3f)));
		DaoFactory.getTaskDao().insertInTx(task("del-t1", "DEL1"), task("del-t2", "DEL2"));

		assertTrue(DBUtils.deleteDevice("DEL1"));

		assertNull(DaoFactory.getDeviceDao().load("DEL1"));
		assertEquals(0, DBUtils.queryPower("DEL1", 0, Long.MAX_VALUE).size());
		assertEquals(0, DaoFactory.getTaskDao().queryBuilder().where(TaskDao.Properties.DevId.eq("DEL1")).count());
		assertNull(DBUtils.queryMemberDevice("DEL1", "del@example"));
		assertEquals(1, DBUtils.queryPower("DEL2", 0, Long.MAX_VALUE).size());
		assertEquals("DEL2", DBUtils.queryMemberDevice("DEL2", "del@example").getDeviceId());
	}

	@Test
	public void queryPowerReturnsOneDeviceInsideTheRangeOnce() {
		List<Power> rows = Arrays.asList(new Power("PW1", 1000, 1f), new Power("PW1", 2000, 2f),
				new Power("PW1", 1500, 3f), new Power("PW1", 2500, 4f), new Power("PW2", 1500, 5f));
		DaoFactory.getPowerDao().insertOrReplaceInTx(rows);
		DaoFactory.getPowerDao().insertOrReplaceInTx(rows);

		List<Power> found = DBUtils.queryPower("PW1", 1000, 2500);
		assertEquals(2, found.size());
		assertEquals(1500, found.get(0).getTime());
		assertEquals(2000, found.get(1).getTime());
		assertEquals(2500, DBUtils.queryPowerMaxTime("PW1"));
	}

	@Test
	public void memberLinksAndDeviceTasksLoadThroughTheDaos() {
		member("list@example", "LS1", "LS2");
		MemberDevice gone = DBUtils.queryMemberDevice("LS2", "list@example");
		gone.setState(4);
		DaoFactory.getMemberDeviceDao().insertOrReplace(gone);
		DaoFactory.getTaskDao().insertInTx(task("ls-t1", "LS1"), task("ls-t2", "LS1"));

		List<Device> devices = GlobalData.getDeviceList(true);
		assertEquals(1, devices.size());
		assertEquals("LS1", devices.get(0).getDevId());
		assertEquals(1, devices.get(0).getRoleLevel());
		assertEquals(2, devices.get(0).getTaskList().size());
	}
}
