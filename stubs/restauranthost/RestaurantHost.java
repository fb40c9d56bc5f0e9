/*
 * Stand-in for the restaurant host, the master till that keeps every table's sitting and pending
 * order (the real host program can't be had). It listens on 127.0.0.1 on a free port, reads one JSON
 * request a line ({deviceId, action, tag, seq, data}), applies it to the orders it keeps in memory
 * and answers one JSON line: the result code and message, the whole state after the request, and
 * the actions other devices made since the asking device's last seq (its sync), with the seq and the
 * id of this run of the host so the client can tell an older state from a newer one. It prints to its own
 * list of printed jobs.
 */
package restauranthost;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest;

/**
 * Each accepted connection gets its own thread, which reads one line and calls the synchronized
 * handle, so requests change the maps one at a time. handle runs apply for the action number, then
 * builds the answer from the current state. Order changes go through changed, which re-totals the
 * order from its items' subtotals, moves the order's and the table status's row versions on by
 * one, and logs a 6004 entry through record. An edit (2002) is refused when the row version it
 * sends differs from the stored one. The answer's seq is the log size, and record numbers entries
 * from the log size plus one, so a device that sends that seq back next time gets only later
 * entries made by other devices.
 */
public class RestaurantHost {
    private final Gson gson = new Gson();
    private final ServerSocket server;
    private final Map<Long, TableStatus> statuses = new LinkedHashMap<>();
    private final Map<Long, PendingOrderExtend> orders = new LinkedHashMap<>();
    private final List<PendingOrderRefundItem> refunds = new ArrayList<>();
    private final Map<Long, ServiceBell> bells = new LinkedHashMap<>();
    private final List<JsonObject> payments = new ArrayList<>();
    private final Set<Long> checkoutLocks = new HashSet<>();
    private final List<JsonObject> log = new ArrayList<>();
    /** The calls for service not yet handled. */
    public synchronized int serviceBellCount() {
        return bells.size();
    }

    /** What the host printed: one line a job. */
    public final List<String> printed = new ArrayList<>();
    private final String hostId = java.util.UUID.randomUUID().toString();
    private long nextUid = 1000;

    public RestaurantHost() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "restaurant-host");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            String line = in.readLine();
            if (line == null) return;
            out.write(gson.toJson(handle(gson.fromJson(line, JsonObject.class))) + "\n");
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private synchronized JsonObject handle(JsonObject request) {
        String device = request.get("deviceId").getAsString();
        int action = request.get("action").getAsInt();
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        String error = apply(device, action, data);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", error == null ? 0 : 1);
        if (error != null) answer.addProperty("msg", error);
        JsonObject state = new JsonObject();
        state.add("TableStatuses", gson.toJsonTree(statuses.values()));
        state.add("OrderExtends", gson.toJsonTree(orders.values()));
        state.add("ServiceBells", gson.toJsonTree(bells.values()));
        answer.add("data", state);
        answer.add("refundItems", gson.toJsonTree(refunds));
        answer.add("payments", gson.toJsonTree(payments));
        long since = request.has("seq") ? request.get("seq").getAsLong() : 0;
        JsonArray actions = new JsonArray();
        for (JsonObject entry : log) {
            if (entry.get("seq").getAsLong() > since && !entry.get("deviceId").getAsString().equals(device)) actions.add(entry);
        }
        answer.add("actions", actions);
        answer.addProperty("seq", log.size());
        answer.addProperty("hostId", hostId);
        return answer;
    }

    /** Applies one request; returns null when done, else why not. */
    private String apply(String device, int action, JsonObject data) {
        switch (action) {
            case 1001: // sync
                return null;
            case 2001: // place an order, or add dishes to the table's open order
                return placeOrders(device, data);
            case 2002: // replace a pending order's dishes (edit, gift, return), remark and people
                return updateOrder(device, data);
            case 2003: { // dish status of some dishes
                PendingOrderExtend extend = openOrder(data.get("tableStatusUid").getAsLong());
                if (extend == null) return "该桌台没有待结账单";
                Set<Long> uids = new HashSet<>();
                for (JsonElement uid : data.getAsJsonArray("itemUids")) uids.add(uid.getAsLong());
                DishesStatus status = DishesStatus.valueOf(data.get("status").getAsString());
                for (PendingOrderItem item : extend.getOrderItems()) {
                    if (uids.contains(item.getUid())) item.setDishesStatus(status);
                }
                changed(device, 2003, extend);
                return null;
            }
            case 2006: { // void the order and free the table
                long statusUid = data.get("tableStatusUid").getAsLong();
                TableStatus status = statuses.remove(statusUid);
                if (status == null) return "该桌台没有待结账单";
                orders.remove(status.getPendingOrderUid());
                checkoutLocks.remove(statusUid);
                DeletePendingOrderRequest done = new DeletePendingOrderRequest();
                done.setTableStatusUid(statusUid);
                record(device, 2006, gson.toJson(done));
                return null;
            }
            case 2015: { // people count, remark, pre-ticket flag, the combined-table group (markNo) it is in
                TableStatus sent = gson.fromJson(data.get("tableStatus"), TableStatus.class);
                TableStatus status = statuses.get(sent.getUid());
                if (status == null) return "该桌台没有待结账单";
                status.setPeopleCount(sent.getPeopleCount());
                status.setRemark(sent.getRemark());
                status.setAdditionalInfo(sent.getAdditionalInfo());
                status.setMarkNo(sent.getMarkNo());
                status.setLianTaiConfig(sent.getLianTaiConfig());
                PendingOrderExtend extend = orders.get(status.getPendingOrderUid());
                if (extend != null) extend.getOrder().setPeopleCount(sent.getPeopleCount());
                changed(device, 2015, extend);
                return null;
            }
            case 1005: { // lock the table for checkout
                long statusUid = data.get("tableStatusUid").getAsLong();
                PendingOrderExtend extend = openOrder(statusUid);
                if (extend == null) return "该桌台没有待结账单";
                if (extend.getOrder().getState() == PendingOrderState.Paid) return "该单据已结账";
                if (!checkoutLocks.add(statusUid)) return "该桌台正在其他设备结账";
                return null;
            }
            case 1006: // release the checkout lock
                checkoutLocks.remove(data.get("tableStatusUid").getAsLong());
                return null;
            case 1007: { // may the table be checked out?
                long statusUid = data.get("tableStatusUid").getAsLong();
                if (openOrder(statusUid) == null) return "该桌台没有待结账单";
                return checkoutLocks.contains(statusUid) ? "该桌台正在其他设备结账" : null;
            }
            case 2007: { // checkout done: the order is paid and the table waits to be cleared
                long statusUid = data.get("tableStatusUid").getAsLong();
                PendingOrderExtend extend = openOrder(statusUid);
                if (extend == null) return "该桌台没有待结账单";
                extend.getOrder().setState(PendingOrderState.Paid);
                statuses.get(statusUid).setStatus(TableInStatus.ToBeCleared);
                checkoutLocks.remove(statusUid);
                JsonObject payment = new JsonObject();
                payment.addProperty("uid", ++nextUid);
                payment.addProperty("pendingOrderUid", extend.getOrder().getUid());
                payment.addProperty("ticketSn", data.has("ticketSn") ? data.get("ticketSn").getAsString() : "");
                payment.addProperty("amount", extend.getOrder().getTotalAmount());
                payments.add(payment);
                changed(device, 2007, extend);
                return null;
            }
            case 3001: // service calls handled
                for (JsonElement uid : data.getAsJsonArray("uids")) bells.remove(uid.getAsLong());
                record(device, 3001, data.toString());
                return null;
            case 3002: { // a table's pad calls for service
                ServiceBell bell = new ServiceBell();
                bell.setUid(++nextUid);
                long tableUid = data.get("tableUid").getAsLong();
                for (TableStatus status : statuses.values()) {
                    if (status.getTableUid() == tableUid) bell.setTableStatusUid(status.getUid());
                }
                bell.setTableNo(data.get("tableNo").getAsString());
                bell.setServiceItems(data.get("serviceItems").getAsString());
                bell.setSyncDateTime(now());
                bells.put(bell.getUid(), bell);
                record(device, 3002, gson.toJson(bell));
                return null;
            }
            case 4001: // print a ticket on the host's printer
                printed.add(data.get("type").getAsString() + " " + data.get("table").getAsString() + " " + data.get("text").getAsString());
                return null;
            default:
                return "未知操作 " + action;
        }
    }

    private String placeOrders(String device, JsonObject data) {
        long tableUid = data.get("tableUid").getAsLong();
        long customerUid = data.has("customerUid") ? data.get("customerUid").getAsLong() : 0;
        for (JsonElement element : data.getAsJsonArray("orderExtends")) {
            PendingOrderExtend sent = gson.fromJson(element, PendingOrderExtend.class);
            TableStatus status = null;
            for (TableStatus s : statuses.values()) {
                if (s.getTableUid() == tableUid && s.getStatus() == TableInStatus.Ordered) status = s;
            }
            OrderBatch batch = new OrderBatch();
            batch.setUid(++nextUid);
            batch.setCashierUid(sent.getOrder().getCashierUid());
            batch.setGuiders(sent.getOrder().getGuiders());
            batch.setCreatedDateTime(now());
            PendingOrderExtend extend;
            if (status == null) {
                status = new TableStatus();
                status.setUid(++nextUid);
                status.setTableUid(tableUid);
                status.setGroupUid(status.getUid());
                status.setStatus(TableInStatus.Ordered);
                status.setCreatedDateTime(now());
                status.setPeopleCount(sent.getOrder().getPeopleCount());
                status.setCustomerUid(customerUid);
                status.setCashierUid(sent.getOrder().getCashierUid());
                status.setRemark(sent.getOrder().getRemark());
                PendingOrder order = sent.getOrder();
                if (order.getUid() == 0) order.setUid(++nextUid);
                order.setTableStatusUid(status.getUid());
                order.setCustomerUid(customerUid);
                order.setCreatedDateTime(now());
                status.setPendingOrderUid(order.getUid());
                statuses.put(status.getUid(), status);
                extend = new PendingOrderExtend();
                extend.setOrder(order);
                orders.put(order.getUid(), extend);
                batch.setInitialOrder(true);
            } else {
                extend = orders.get(status.getPendingOrderUid());
            }
            for (PendingOrderItem item : sent.getOrderItems()) {
                if (item.getUid() == 0) item.setUid(++nextUid);
                item.setPendingOrderUid(extend.getOrder().getUid());
                item.setOrderBatchUid(batch.getUid());
                item.setOrderBatch(batch);
                extend.getOrderItems().add(item);
            }
            changed(device, 2001, extend);
        }
        return null;
    }

    private String updateOrder(String device, JsonObject data) {
        PendingOrderExtend sent = gson.fromJson(data.get("orderExtend"), PendingOrderExtend.class);
        PendingOrderExtend extend = orders.get(sent.getOrder().getUid());
        if (extend == null || extend.getOrder().getState() == PendingOrderState.Paid) return "该桌台没有待结账单";
        if (extend.getOrder().getRowVersion() != sent.getOrder().getRowVersion()) return "该单据已在其他设备修改，请刷新后重试";
        PendingOrder order = extend.getOrder();
        order.setRemark(sent.getOrder().getRemark());
        order.setPeopleCount(sent.getOrder().getPeopleCount());
        order.setServiceFeeInfos(sent.getOrder().getServiceFeeInfos());
        statuses.get(order.getTableStatusUid()).setRemark(order.getRemark());
        extend.setOrderItems(new ArrayList<>());
        for (PendingOrderItem item : sent.getOrderItems()) {
            if (item.getUid() == 0) item.setUid(++nextUid);
            item.setPendingOrderUid(order.getUid());
            extend.getOrderItems().add(item);
        }
        if (data.has("refundItems")) {
            for (JsonElement element : data.getAsJsonArray("refundItems")) {
                PendingOrderItem returned = gson.fromJson(element, PendingOrderItem.class);
                PendingOrderRefundItem refund = new PendingOrderRefundItem();
                refund.setUid(++nextUid);
                refund.setPendingOrderUid(order.getUid());
                refund.setPendingOrderItemUid(returned.getUid());
                refund.setProductUid(returned.getProductUid());
                refund.setProductName(returned.getProductName());
                refund.setRefundQuantity(returned.getQuantity());
                refund.setRefundTime(now());
                refund.setCreatedDateTime(refund.getRefundTime());
                refunds.add(refund);
            }
        }
        changed(device, 2002, extend);
        return null;
    }

    private PendingOrderExtend openOrder(long tableStatusUid) {
        TableStatus status = statuses.get(tableStatusUid);
        return status == null ? null : orders.get(status.getPendingOrderUid());
    }

    /** Totals the order, moves its row versions on and logs the change for the other devices. */
    private void changed(String device, int action, PendingOrderExtend extend) {
        if (extend == null) return;
        BigDecimal total = BigDecimal.ZERO;
        for (PendingOrderItem item : extend.getOrderItems()) total = total.add(item.getSubTotal());
        PendingOrder order = extend.getOrder();
        order.setTotalAmount(total);
        order.setRowVersion(order.getRowVersion() + 1);
        TableStatus status = statuses.get(order.getTableStatusUid());
        status.setRowVersion(status.getRowVersion() + 1);
        status.setSysDateTime(now());
        JsonObject dto = new JsonObject();
        JsonArray changedStatuses = new JsonArray();
        changedStatuses.add(gson.toJsonTree(status));
        dto.add("TableStatuses", changedStatuses);
        record(device, 6004, gson.toJson(dto));
    }

    private void record(String device, int action, String actionData) {
        JsonObject entry = new JsonObject();
        entry.addProperty("seq", log.size() + 1);
        entry.addProperty("deviceId", device);
        entry.addProperty("actionType", action);
        entry.addProperty("actionData", actionData);
        log.add(entry);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
