/*
 * Checks the remaining DAOs against the database that Db.start opens by launching the app. It
 * covers the AI learned-list queue, model times kept per user, Bluetooth devices, refund-reversal
 * reasons and two Alipay tables. Rows are saved through each DAO or put in directly with Db.row,
 * then read back through the app's queries.
 */
package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.vo.ai.AiCalculateRods;

/**
 * The rest on the database the launcher opens: the AI learned-list queue and model times, Bluetooth
 * devices, refund-reversal reasons and the Alipay tables.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscDaoTest {

    @Before
    public void start() {
        // Opens the database by launching the app; every DAO call below needs it.
        Db.start();
    }

    @Test
    public void learnedListQueueKeepsCommandsUntilHandled() {
        NotifyMessage message = new NotifyMessage();
        message.MessageType = "ai";
        message.MessageContent = "{\"uid\":\"11\",\"cmd\":\"get_study_list\"}";
        LearnedListStore store = LearnedListStore.getInstance();
        store.saveMessage(message, "11", 0);
        // The same message is saved for uid 11 with status 0 and for uid 12 with status 1. Only
        // the status-0 entry is pending.
        store.saveMessage(message, "12", 1);
        List<LearnedListManagement> pending = store.getPending();
        assertEquals(1, pending.size());
        assertEquals("11", pending.get(0).getUid());

        // Processing leaves syncing false, and entry 11 is still pending afterwards.
        store.processPending();
        assertFalse(store.syncing);
        assertEquals(1, store.getPending().size());
        store.updateStatus("11", 1);
        assertTrue(store.getPending().isEmpty());
        // Once status 1 is set, entry 11 leaves the pending list, and its status reads back as the
        // string "1".
        assertEquals("1", store.queryList("uid=?", new String[]{"11"}, null).get(0).getStatus());
    }

    @Test
    public void modelTimesAreKeptPerUser() {
        RamStatic.sdkUser.setUserId(3);
        AiCalculateRodsDao dao = AiCalculateRodsDao.getInstance();
        // With nothing saved yet for user 3, the model info uses its not-updated text.
        assertEquals("(model@Not updated)", dao.getModelInfo());
        AiCalculateRods rods = new AiCalculateRods();
        rods.setUserId(3);
        rods.setRknnLastModifiedTime("2024-01-01 08:00:00");
        rods.setCodeLastModifiedTime("c1");
        dao.save(rods);
        // The second save has a null model time and a new code time. The earlier model time
        // survives, while the code time is replaced by c2.
        rods.setRknnLastModifiedTime(null);
        rods.setCodeLastModifiedTime("c2");
        dao.save(rods);
        assertEquals("2024-01-01 08:00:00", dao.getRknnModifiedTime());
        assertEquals("c2", dao.queryRods("userId=?", new String[]{"3"}).get(0).getCodeLastModifiedTime());
        assertEquals("(model@2024-01-01 08:00:00) V1", dao.getModelInfo());
    }

    @Test
    public void bluetoothDevicesAndSyncedSettings() {
        BleDeviceExtDao.INSTANCE.insertDevice(new BleDeviceExt("Scale", "AA:BB", 2, 7, true));
        BleDeviceExtDao.INSTANCE.insertDevice(new BleDeviceExt("Printer", "CC:DD", 1, 7, false));
        List<BleDeviceExt> devices = BleDeviceExtDao.INSTANCE.queryDevices("targetUid=?", new String[]{"7"});
        assertEquals(2, devices.size());
        // The first device was built with the last flag true, and it reads back as version 3.
        assertTrue(devices.get(0).isVersion3());
        BleDeviceExtDao.INSTANCE.deleteDevice(devices.get(0));
        assertEquals("Printer", BleDeviceExtDao.INSTANCE.queryDevices(null, null).get(0).getName());

        Db.row("userticketrefundreversedreason", "userId", 1, "uid", 2, "enable", 1, "content", "Wrong item");
        assertEquals("Wrong item", UserTicketRefundReversedReasonTable.INSTANCE.queryReasons("enable=?", new String[]{"1"}).get(0).getContent());
        Db.row("alipaybpaasnfcmembersetting", "userId", 1, "merId", "m", "templateId", "t", "spiAppId", "s", "appId", "a");
        assertEquals("t", AlipayBPaasNfcMemberSettingTable.INSTANCE.querySettings(null, null).get(0).getTemplateId());
        Db.row("alipaytouchdevicewhitelist", "userId", 1, "sn", "SN1", "createTime", "t", "sysCreateTime", "t");
        assertTrue(AlipayTouchDeviceWhitelistTable.INSTANCE.existsBySn("SN1"));
        // The serial lookup is exact in case, so "sn1" does not match "SN1".
        assertFalse(AlipayTouchDeviceWhitelistTable.INSTANCE.existsBySn("sn1"));
    }
}
