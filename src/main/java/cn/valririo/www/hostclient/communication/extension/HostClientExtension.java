/*
 * Talks to the restaurant host over plain TCP. Each exchange opens a new socket, writes one JSON
 * request line holding this device's id, the action, the last saved seq and the data, then reads
 * one JSON answer line. send runs an exchange on a background thread and hands the parsed result
 * to the caller on the main thread, and startSync polls the same way. receive, always run on the
 * main thread, drops answers no newer than the saved state. Otherwise save replaces every local
 * host table with the answer's state, and then each listed action is posted on the bus.
 */
package cn.valririo.www.hostclient.communication.extension;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.valririo.www.database.table.PendingOrderDao;
import cn.valririo.www.database.table.TableStatusTable;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.hostclient.communication.service.NotifyCallback;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.setting.HostClientSetting;
import cn.valririo.www.tables.OrderDataSource;
import cn.valririo.www.tables.PendingOrderItemDao;
import cn.valririo.www.tables.PendingOrderRefundItemDao;
import cn.valririo.www.tables.ServiceBellRepository;

/**
 * The link to the restaurant host (HostClientSetting says where it is). Each request goes as one
 * JSON line in the background; its answer carries the host's whole state, which is saved to the
 * local copies on the main thread, and the actions other devices made since the last answer, which
 * are posted on the bus as sync notices.
 */
public class HostClientExtension {
    private static final HostClientExtension instance = new HostClientExtension();
    private static final Gson GSON = new Gson();
    /**
     * Daemon threads never keep the process alive. The cached pool adds a thread whenever all are
     * busy, and the sync loop keeps one busy for good.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "host-client");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Generated once for the single instance, so the host sees a new device after every app
     * restart.
     */
    private final String deviceId = UUID.randomUUID().toString();
    /**
     * The seq of the last saved state. save writes it on the main thread and exchange reads it on
     * background threads, hence volatile.
     */
    private volatile long seq;
    /**
     * The host run whose state was last saved. It is read and written only inside receive, on the
     * main thread.
     */
    private String hostId;
    private boolean syncing;

    public static HostClientExtension getInstance() {
        return instance;
    }

    public boolean isConnected() {
        try {
            // The probe runs on the executor, so no network call happens on the calling thread,
            // yet get still blocks the caller for up to three seconds. A refused connection, a
            // timeout or an interrupt all give false.
            return executor.submit(() -> {
                try (Socket socket = new Socket()) {
                    socket.connect(address(), 1000);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }).get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends one request; the callback gets the result on the main thread after the host's state is
     * saved (code -1 with the disconnected message when the host does not answer).
     */
    public void send(int action, Object data, NotifyCallback callback) {
        executor.execute(() -> {
            // exchange returns null on any I/O failure, and receive turns that null into code -1.
            JsonObject answer = exchange(action, data);
            main.post(() -> callback.onNotify(receive(answer)));
        });
    }

    /** Asks the host every two seconds for what other devices changed, while the app runs. */
    public synchronized void startSync() {
        // syncing is never reset, so at most one poll loop runs per process.
        if (syncing) return;
        syncing = true;
        executor.execute(() -> {
            while (true) {
                try {
                    JsonObject answer = exchange(1001, null);
                    // An answer with no actions is never passed to receive, so its state is not
                    // saved and seq stays where it was.
                    if (answer != null && answer.getAsJsonArray("actions").size() > 0) {
                        main.post(() -> receive(answer));
                    }
                } catch (RuntimeException e) {
                    AppLogger.log("host sync: ", e);
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep is the only way the loop ends.
                    return;
                }
            }
        });
    }

    private InetSocketAddress address() {
        return new InetSocketAddress(HostClientSetting.getHostIp(), HostClientSetting.getHostPort());
    }

    private JsonObject exchange(int action, Object data) {
        JsonObject request = new JsonObject();
        request.addProperty("deviceId", deviceId);
        request.addProperty("action", action);
        request.addProperty("seq", seq);
        // With null data, toJsonTree gives JsonNull, so the field is sent as null.
        request.add("data", GSON.toJsonTree(data));
        try (Socket socket = new Socket()) {
            socket.connect(address(), 3000);
            // Connecting may take up to 3 s and the answer up to 10 s. A timeout is an IOException
            // and yields null.
            socket.setSoTimeout(10000);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // JsonObject's toString is compact and fits on one line, so the newline ends the
            // request just as readLine ends the answer.
            out.write(request + "\n");
            out.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            return line == null ? null : GSON.fromJson(line, JsonObject.class);
        } catch (IOException e) {
            return null;
        }
    }

    private NotifyInformation receive(JsonObject answer) {
        if (answer == null) {
            return new NotifyInformation(NotifyType.NOTIFY_ACTION, -1, HostClientSetting.getDisconnectedMessage());
        }
        JsonElement msg = answer.get("msg");
        NotifyInformation result = new NotifyInformation(NotifyType.NOTIFY_ACTION, answer.get("code").getAsInt(), msg == null ? null : msg.getAsString());
        // Answers may come back out of order: a state no newer than the one saved from this run of the host is not saved.
        String answerHostId = answer.get("hostId").getAsString();
        // For example, with seq 7 saved from host run A, an answer from A with seq 7 or 5 is
        // dropped together with its actions. An answer from A with seq 8 is saved, and one from
        // another run B is saved whatever its seq.
        if (answerHostId.equals(hostId) && answer.get("seq").getAsLong() <= seq) {
            return result;
        }
        hostId = answerHostId;
        save(answer);
        // Actions are posted only after save, so bus listeners read the new tables.
        for (JsonElement action : answer.getAsJsonArray("actions")) {
            NotifyInformation notice = new NotifyInformation(NotifyType.NOTIFY_SYNC, 0, null);
            notice.setActionItem(GSON.fromJson(action, NotifyInformation.ActionItem.class));
            BusProvider.getInstance().post(new PendingOrderNotifyEvent(notice));
        }
        return result;
    }

    /** Replaces the local copies of the host's data with the state it sent. */
    private void save(JsonObject answer) {
        seq = answer.get("seq").getAsLong();
        ChangeTableStatusAndPendingOrderSimpleDto state = GSON.fromJson(answer.get("data"), ChangeTableStatusAndPendingOrderSimpleDto.class);
        List<PendingOrder> orders = new ArrayList<>();
        List<PendingOrderItem> items = new ArrayList<>();
        for (PendingOrderExtend extend : state.getOrderExtends()) {
            orders.add(extend.getOrder());
            items.addAll(extend.getOrderItems());
        }
        TableStatusTable.getInstance().replaceAll(state.getTableStatuses());
        OrderDataSource.getInstance().replaceAll(orders);
        PendingOrderItemDao.getInstance().replaceAll(items);
        ServiceBellRepository.getInstance().replaceAll(state.getServiceBells());
        PendingOrderDao.getInstance().replaceAll(GSON.fromJson(answer.get("payments"), new TypeToken<List<PendingOrderPayment>>() {
        }.getType()));
        List<PendingOrderRefundItem> refunds = GSON.fromJson(answer.get("refundItems"), new TypeToken<List<PendingOrderRefundItem>>() {
        }.getType());
        // Deletes every refund item row, since there is no WHERE clause, before inserting the
        // answer's list.
        PendingOrderRefundItemDao.INSTANCE.deleteWhere(null, null);
        PendingOrderRefundItemDao.INSTANCE.insertAll(refunds);
    }
}
