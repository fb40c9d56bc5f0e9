/*
 * Keeps incoming sync command messages in the learnedListManagement table and runs the pending
 * ones strictly one after another. saveMessage inserts rows. processPending picks the oldest row
 * with status 0 and runs its command through AiTrainManager on the HTTP executor. onCommandDone
 * then marks the row handled and calls processPending again, so the queue drains as a chain. The
 * public syncing flag, shared by every caller of the singleton, stops a second chain from starting
 * while a command is in flight. createTable must run before any query or insert.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.ai.sync.AiAccount;
import cn.valririo.www.ai.sync.AiSyncReporter;
import cn.valririo.www.ai.sync.AiTrainManager;
import cn.valririo.www.http.HttpExecutor;
import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.mo.ParamV4;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.json.JsonConverter;

import com.garsafen.AiService;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores received sync command messages in learnedListManagement and runs them one at a time.
 * Status 0 marks a row as pending and 1 as handled; onCommandDone sets 1, and so does
 * processPending for a row whose JSON is no command.
 */
public class LearnedListStore {

    /**
     * Created lazily by getInstance; every caller shares this one store and its syncing flag.
     */
    private static LearnedListStore instance = null;

    /**
     * Taken from DatabaseHolder when the store is built, and taken again in createTable, so later
     * calls use the holder's current database.
     */
    private SQLiteDatabase database;

    /**
     * 同步中
     */
    public volatile boolean syncing = false;

    private LearnedListStore() {
        database = DatabaseHolder.getDatabase();
    }

    public static synchronized LearnedListStore getInstance() {
        if (instance == null) {
            instance = new LearnedListStore();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // The column order id, uid, msgType, json, status, receiveTime must match the cursor
        // indexes 1 to 5 that queryList reads. IF NOT EXISTS makes repeated calls harmless.
        String sql = "CREATE TABLE IF NOT EXISTS learnedListManagement (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,msgType TEXT,json TEXT,status INTEGER,receiveTime TEXT);";

        database.execSQL(sql);
        return true;


    }


    public ArrayList<LearnedListManagement> getPending() {
        // receiveTime is compared as TEXT against this string, so only rows whose stored time
        // string sorts after the seven-day cutoff are returned. Without an orderBy, rows come back
        // in no guaranteed order.
        String startTime = DateTimeUtil.getDateTimeByDayOffset(-7);

        return getInstance().queryList("status=? AND receiveTime>?",
                new String[]{"0", startTime}, null);
    }

    /**
     * 从数据库中获取一个操作，然后去执行
     *
     * 本方法可以公用，调用一次不代表执行完
     */
    public synchronized void processPending() {
        // A command already in flight re-enters this method through onCommandDone when it ends, so
        // a second call has nothing to start.
        if (syncing) {
            return;
        }

        // The flag is claimed inside this synchronized method, so two callers cannot both get past
        // the check above.
        syncing = true;

        // Without a session the flag is released and nothing is scheduled; pending rows keep
        // status 0 for a later call.
        if (AiService.instance.getSession() == null) {
            syncing = false;
            return;
        }

        // The query and the command run on the HTTP executor, and processPending returns as soon
        // as this task is queued.
        HttpExecutor.getExecutor().execute(() -> {


            // Ordering by the constant 1 sorts on the first result column, id, so the oldest
            // pending row comes first.
            ArrayList<LearnedListManagement> pending = LearnedListStore.getInstance().queryList("status=?",
                    new String[]{"0"},
                    "1");

            if (!ListUtil.isNotEmpty(pending)) {
                syncing = false;
                return;
            }

            // Only this row is run; the others wait for the next pass that onCommandDone starts.
            LearnedListManagement store = pending.get(0);

            // 将操作转化为结构体
            AiSyncCmd aiSyncCmd = JsonConverter.fromJson(store.getJson(), AiSyncCmd.class);
            // A row whose JSON does not convert is marked 1 so it is never picked again. The chain
            // stops here, and the next pending row waits for another processPending call.
            if (aiSyncCmd == null) {
                updateStatus(store.getUid(), 1);
                syncing = false;
                return;
            }

            AppLogger.log("执行：" + GsonUtil.getGson().toJson(aiSyncCmd));

            // 指令为空时走 default 分支
            switch (String.valueOf(aiSyncCmd.getCmd())) {
                // Both commands resync the study list. They report state 10 before the call, 20 on
                // success and 30 with the error text on failure, and either outcome ends the
                // command.
                case "get_study_list":
                case "get_train_data":
                    AiSyncReporter.reportState(aiSyncCmd.getUid(), 10, "");
                    AiTrainManager.syncStudyList(false, AiAccount.getCurrent(), new ResultCallback() {
                        @Override
                        public void success() {
                            AiSyncReporter.reportState(aiSyncCmd.getUid(), 20, "");
                            onCommandDone(aiSyncCmd);

                        }

                        @Override
                        public void error(String msg) {
                            AiSyncReporter.reportState(aiSyncCmd.getUid(), 30, msg);
                            onCommandDone(aiSyncCmd);

                        }
                    });
                    break;

                case "update_study_list":
                    // This call takes no callback, so the command counts as done as soon as it
                    // returns.
                    AiTrainManager.updateStudyList(AiAccount.getCurrent());

                    onCommandDone(aiSyncCmd);
                    break;

                case "del_train_data":

                    // The command is marked done whether the delete succeeds or fails, so a failed
                    // command is not retried.
                    AiTrainManager.deleteTrainData(aiSyncCmd.getParam(), new ResultCallback() {
                        @Override
                        public void success() {
                            onCommandDone(aiSyncCmd);
                        }

                        @Override
                        public void error(String msg) {
                            onCommandDone(aiSyncCmd);
                        }
                    });

                    break;
                case "add_train_data":
                    // The list is filtered in place, so the removal below changes the command
                    // object's own parameter list.
                    List<ParamV4> param = aiSyncCmd.getParamV4();
                    // 去掉本地已经新增过的图片
                    if (ListUtil.isNotEmpty(param)) {
                        List<ParamV4> index = new ArrayList<>(param.size());
                        for (ParamV4 t : param) {
                            // An entry is dropped when another handled row already holds its url
                            // in its JSON. Entries without a url are always kept.
                            if (t.getUrl() != null && isUrlAlreadyAdded(aiSyncCmd.getUid(), t.getUrl())) {
                                AppLogger.log("本地已经新增过此图片,不再处理：" + t.getUrl());
                                index.add(t);
                            }
                        }
                        if (ListUtil.isNotEmpty(index)) {
                            // Matches are collected first and removed after the loop, because
                            // removing entries during the for-each over param would break the
                            // iteration.
                            param.removeAll(index);
                        }
                    }

                    if (ListUtil.isNotEmpty(param)) {
                        AiTrainManager.addTrainData(aiSyncCmd, param, new ResultCallback() {
                            @Override
                            public void success() {
                                onCommandDone(aiSyncCmd);
                            }

                            @Override
                            public void error(String msg) {
                                onCommandDone(aiSyncCmd);
                            }
                        });
                    } else {
                        // If every entry was filtered out, or none was given, nothing is sent and
                        // the command ends at once.
                        onCommandDone(aiSyncCmd);
                    }
                    break;
                default:

                    // Unknown commands, including a null one, are logged and marked handled so the
                    // queue does not stall on them.
                    AppLogger.log("当前客户端版本未兼容该指令：" + aiSyncCmd.getCmd());

                    onCommandDone(aiSyncCmd);

            }
        });
    }

    /**
     * 其他已处理的记录中是否已包含该图片地址
     */
    private boolean isUrlAlreadyAdded(String id, String uri) {
        // The url is wrapped in % so it matches anywhere in the stored JSON text. Rows carrying
        // the command's own uid are excluded, and only rows with status 1 count.
        return DatabaseHolder.countRows("learnedListManagement",
                "uid !=? AND status ==? AND json LIKE ?",
                new String[]{id, "1", "%" + uri + "%"}) > 0;
    }

    private void onCommandDone(AiSyncCmd aiSyncCmd) {
        // Marks as handled the rows whose uid column equals the command's uid field.
        updateStatus(aiSyncCmd.uid, 1);
        // Cleared before processPending is called again; otherwise its guard would return at once
        // and leave the remaining rows unrun.
        syncing = false;
        processPending();
    }

    public ArrayList<LearnedListManagement> queryList(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<LearnedListManagement> datas = new ArrayList<>();
        // A null column list selects every column, so the indexes follow the CREATE TABLE order;
        // id at index 0 is not read.
        Cursor cursor = database.query("learnedListManagement", null, selection, selectionArgs, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int uid = cursor.getInt(1);
                    String msgType = cursor.getString(2);
                    String json = cursor.getString(3);
                    int status = cursor.getInt(4);
                    String receiveTime = cursor.getString(5);
                    LearnedListManagement data = new LearnedListManagement();
                    // uid and status are stored on the model as strings. An empty result gives an
                    // empty list, never null.
                    data.setUid(uid + "");
                    data.setMsgType(msgType);
                    data.setJson(json);
                    data.setStatus(status + "");
                    data.setReceiveTime(receiveTime);
                    datas.add(data);
                    cursor.moveToNext();
                }


            }
            cursor.close();
        }
        return datas;
    }

    /**
     * 将消息插入数据库
     */
    public synchronized void saveMessage(NotifyMessage message, String msgUid, int status) {
        // A null message is ignored and no row is inserted.
        if (message != null) {
            ContentValues values = new ContentValues();
            // The uid string goes into an INTEGER column, where SQLite stores it as an integer
            // when it reads as one.
            values.put("uid", msgUid);
            values.put("msgType", message.MessageType);
            values.put("json", message.MessageContent);
            values.put("status", status);
            // This receive time is what getPending compares against its seven-day cutoff.
            values.put("receiveTime", DateTimeUtil.getDateTimeStr());


            database.insert("learnedListManagement", null, values);


        }
    }

    /**
     * Updates every row with this uid. The call does nothing unless StringUtils.isStringNotNull
     * accepts the uid.
     */
    public synchronized void updateStatus(String uid, int status) {
        if (StringUtils.isStringNotNull(uid)) {
            ContentValues values = new ContentValues();
            // The uid is written back unchanged, so status is the only value that differs.
            values.put("uid", uid);
            values.put("status", status);


            database.update("learnedListManagement", values, "uid=?", new String[]{uid});
        }
    }
}
