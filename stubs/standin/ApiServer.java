package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the shop's HTTP back end (which cannot be had here), on 127.0.0.1 at a free port. It
 * keeps in memory the web orders it is given (addOrder), the sorting tasks the app receives for them,
 * their deliver orders, product stocks and platform cargo types, and answers the app's POSTs from
 * those and from what the app sent: {"success", "messages", "result"}. Order states: 8 new, 3
 * cancelled, 4 shipped, 101 handed to a logistics platform. Task states as ProductorderAllocationTask.
 * Every request body is kept for a run to read (requests). A cashier's tasks received in a date range are counted
 * (statistics: finished = status 4, products, quantity sorted) and listed by status in pages.
 * Stocktaking: the schemes and shelf tasks it is given (addScheme, addSchemeTask), which the app
 * submits (task status 1, its results and counts) or sends back to new (status 0); the catalogue's
 * products (addProduct) and stocks (setStock) in pages; committed plans (addPlan) with their counted
 * items (addTakingItem), and the plans the app creates (plans); cashiers' shift handovers and uploaded logs
 * are taken as sent (requests). Those answers carry their data in "data".
 * RFID cards: which product each card is bound to (bindRfid); save binds the cards sent, unless one is
 * bound to another product, and clearBindings unbinds every card of the products sent.
 * Back-office web pages: the token it issues (pos/v1/oauth/token) opens web/login, which goes on to
 * its returnUrl; a table's operation records (addTableLog) are listed by ClientFrame/TableOptLog/MobileLogs.
 */
public class ApiServer {
    private static final String EXISTS = "网单存在配送单，不能重复下发配送单。";
    private final HttpServer server;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, Long> orderVersions = new LinkedHashMap<>();
    private final Map<Long, JsonObject> tasks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> deliveries = new LinkedHashMap<>();
    private final Map<String, BigDecimal> stocks = new LinkedHashMap<>();
    private final Map<String, JsonArray> cargoTypes = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> requests = new LinkedHashMap<>();
    private final Map<Long, JsonObject> schemes = new LinkedHashMap<>();
    private final Map<Long, JsonObject> schemeTasks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> products = new LinkedHashMap<>();
    private final Map<Long, JsonObject> plans = new LinkedHashMap<>();
    private final Map<Long, JsonArray> takingItems = new LinkedHashMap<>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private final Map<String, JsonObject> customerInfos = new LinkedHashMap<>();
    private final Map<String, Long> rfidCards = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<Long, List<String>> tableLogs = new LinkedHashMap<>();
    private long version, seq = 1000;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A web order as the platforms send it (JSON of ProductOrderAndItems); the app's next poll gets it. */
    /** A member (customer JSON with its uid) and what is kept with it (attached info JSON). */
    public synchronized void addCustomer(String json, String attachedInfoJson) {
        JsonObject customer = JsonParser.parseString(json).getAsJsonObject();
        customers.put(customer.get("uid").getAsString(), customer);
        customerInfos.put(customer.get("uid").getAsString(), JsonParser.parseString(attachedInfoJson).getAsJsonObject());
    }

    /** An operation on a restaurant table, as the back office records it (e.g. "12:00 Ann returned Rice×1"). */
    public synchronized void addTableLog(long tableUid, String record) {
        tableLogs.computeIfAbsent(tableUid, t -> new ArrayList<>()).add(record);
    }

    /** An RFID card bound to a product; the cards bound, card id to product uid (rfidBindings). */
    public synchronized void bindRfid(long productUid, String cardId) {
        rfidCards.put(cardId, productUid);
    }

    public synchronized Map<String, Long> rfidBindings() {
        return new LinkedHashMap<>(rfidCards);
    }

    public synchronized void addOrder(String json) {
        JsonObject order = JsonParser.parseString(json).getAsJsonObject();
        orders.put(order.get("orderNo").getAsString(), order);
        touch(order);
    }

    /** The customer cancels the order. */
    public synchronized void cancelOrder(String orderNo) {
        orders.get(orderNo).addProperty("state", 3);
        touch(orders.get(orderNo));
    }

    /** The cashier received the order on another device: it has a sorting task already. */
    public synchronized void addTask(String orderNo, long cashierUid) {
        JsonObject body = new JsonObject();
        body.addProperty("cashierUid", cashierUid);
        JsonArray nos = new JsonArray();
        nos.add(orderNo);
        body.add("productOrderNos", nos);
        createTasks(body);
    }

    /** The task of the order moved on elsewhere (another device sorted it...). */
    public synchronized void setTaskStatus(String orderNo, int status) {
        taskOf(orderNo).addProperty("status", status);
    }

    public synchronized void setStock(long productUid, String stock) {
        stocks.put(String.valueOf(productUid), new BigDecimal(stock));
    }

    public synchronized void addCargoType(String platform, int type, String name) {
        JsonObject cargo = new JsonObject();
        cargo.addProperty("type", type);
        cargo.addProperty("typeName", name);
        cargoTypes.computeIfAbsent(platform, p -> new JsonArray()).add(cargo);
    }

    /** A stocktaking scheme (JSON of StocktakingScheme). */
    public synchronized void addScheme(String json) {
        JsonObject scheme = JsonParser.parseString(json).getAsJsonObject();
        schemes.put(scheme.get("uid").getAsLong(), scheme);
    }

    /** A shelf task of a scheme (JSON of StocktakingSchemeTask). */
    public synchronized void addSchemeTask(String json) {
        JsonObject task = JsonParser.parseString(json).getAsJsonObject();
        schemeTasks.put(task.get("uid").getAsLong(), task);
    }

    public synchronized JsonObject schemeTask(long uid) {
        return schemeTasks.get(uid).deepCopy();
    }

    /** A product of the catalogue (JSON of SdkProduct). */
    public synchronized void addProduct(String json) {
        JsonObject product = JsonParser.parseString(json).getAsJsonObject();
        products.put(product.get("uid").getAsLong(), product);
    }

    /** A committed stock-taking plan (JSON of SyncStockTakingPlan) and a line it counted (SyncStockTakingItem). */
    public synchronized void addPlan(String json) {
        JsonObject plan = JsonParser.parseString(json).getAsJsonObject();
        plans.put(plan.get("uid").getAsLong(), plan);
    }

    public synchronized List<JsonObject> plans() {
        return new ArrayList<>(plans.values());
    }

    public synchronized void addTakingItem(long planUid, String json) {
        takingItems.computeIfAbsent(planUid, p -> new JsonArray()).add(JsonParser.parseString(json));
    }

    public synchronized JsonObject orderCopy(String orderNo) {
        return orders.get(orderNo).deepCopy();
    }

    /** The task received for the order, or null. */
    public synchronized JsonObject task(String orderNo) {
        JsonObject task = taskOf(orderNo);
        return task == null ? null : task.deepCopy();
    }

    /** The bodies the app posted to the path, oldest first. */
    public synchronized List<JsonObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    private void touch(JsonObject order) {
        orderVersions.put(order.get("orderNo").getAsString(), ++version);
    }

    private JsonObject taskOf(String orderNo) {
        for (JsonObject task : tasks.values()) {
            if (task.get("productOrderNo").getAsString().equals(orderNo)) return task;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        if (exchange.getRequestMethod().equals("GET")) {
            webPage(exchange, path);
            return;
        }
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer;
        synchronized (this) {
            requests.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
            try {
                answer = answer(path, body);
            } catch (RuntimeException e) {
                answer = fail(String.valueOf(e.getMessage()), null);
            }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** A web page: login with an issued token goes on to returnUrl; a table's operation records as a list. */
    private void webPage(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        StringBuilder html = new StringBuilder();
        int status = 200;
        synchronized (this) {
            if (path.equals("web/login") && tokens.contains(query.get("token"))) {
                exchange.getResponseHeaders().add("Location", query.get("returnUrl"));
                status = 302;
            } else if (path.equals("ClientFrame/TableOptLog/MobileLogs")) {
                html.append("<ul>");
                for (String record : tableLogs.getOrDefault(Long.parseLong(query.get("tableUid")), new ArrayList<>())) html.append("<li>").append(record).append("</li>");
                html.append("</ul>");
            } else {
                status = 404;
            }
        }
        byte[] bytes = html.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private JsonObject answer(String path, JsonObject body) {
        switch (path) {
            case "pos/v1/oauth/token": {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return ok(new com.google.gson.JsonPrimitive(token));
            }
            case "orderService/queryProductOrdersForClient": {
                long since = body.get("version").getAsLong();
                JsonArray changed = new JsonArray();
                orderVersions.forEach((no, v) -> { if (v > since) changed.add(orders.get(no)); });
                JsonObject result = new JsonObject();
                result.addProperty("version", version);
                result.add("orders", changed);
                return ok(result);
            }
            case "orderService/queryProductOrderInfoForClient":
                return ok(order(body));
            case "orderService/orderShipping": {
                JsonObject order = order(body);
                JsonObject state = new JsonObject();
                if (order.get("state").getAsInt() == 3) {
                    state.addProperty("state", 3);
                    return fail("The order was cancelled", state);
                }
                order.addProperty("state", 4);
                touch(order);
                state.addProperty("state", 4);
                return ok(state);
            }
            case "pos/v1/ProductorderAllocation/createTask":
                return ok(createTasks(body));
            case "pos/v1/ProductorderAllocation/updateAllocationTask":
                for (JsonElement e : body.getAsJsonArray("updateAlloctionTasks")) {
                    JsonObject update = e.getAsJsonObject();
                    JsonObject task = tasks.get(update.get("taskUid").getAsLong());
                    if (task == null) return fail("No task " + update.get("taskUid"), null);
                    task.add("status", update.get("status"));
                    task.addProperty("sysUpdateDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                    task.add("remarks", update.get("remarks"));
                    if (update.has("updateItems")) {
                        for (JsonElement u : update.getAsJsonArray("updateItems")) {
                            for (JsonElement item : task.getAsJsonArray("taskItemList")) {
                                if (item.getAsJsonObject().get("id").equals(u.getAsJsonObject().get("taskItemId"))) {
                                    for (String key : new String[]{"allocationQuantity", "refundQuantity", "errorQuantity", "errorAmount", "remarks"}) {
                                        item.getAsJsonObject().add(key, u.getAsJsonObject().get(key));
                                    }
                                }
                            }
                        }
                    }
                }
                return ok(null);
            case "pos/v1/ProductorderAllocation/queryUnCompleteTask": {
                JsonArray result = new JsonArray();
                for (JsonObject task : tasks.values()) {
                    int status = task.get("status").getAsInt();
                    if (task.get("belongCashierUid").equals(body.get("cashierUid")) && status != -1 && status != 4
                            && task.get("createdDatetime").getAsString().compareTo(body.get("startTime").getAsString()) >= 0) {
                        result.add(task);
                    }
                }
                return ok(result);
            }
            case "pos/v1/productorderAllocation/queryAllocationStatistics": {
                int finished = 0;
                BigDecimal quantity = BigDecimal.ZERO;
                java.util.Set<JsonElement> products = new java.util.HashSet<>();
                List<JsonObject> found = cashierTasks(body);
                for (JsonObject task : found) {
                    if (task.get("status").getAsInt() == 4) finished++;
                    for (JsonElement item : task.getAsJsonArray("taskItemList")) {
                        quantity = quantity.add(decimal(item.getAsJsonObject(), "allocationQuantity"));
                        products.add(item(order(task.get("productOrderNo").getAsString()), item.getAsJsonObject().get("productOrderItemId").getAsLong()).get("productUid"));
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("finishTaskQuantity", finished);
                result.addProperty("taskQuantity", found.size());
                result.addProperty("skuNumbers", products.size());
                result.addProperty("totalAllocationQuantity", quantity);
                return ok(result);
            }
            case "pos/v1/productorderAllocation/queryAllocationTaskPage": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject task : cashierTasks(body)) {
                    if (body.getAsJsonArray("statusList").contains(task.get("status"))) found.add(task);
                }
                JsonArray page = new JsonArray();
                int size = body.get("pageSize").getAsInt();
                for (JsonObject task : found.subList(Math.min(found.size(), (body.get("currentPage").getAsInt() - 1) * size),
                        Math.min(found.size(), body.get("currentPage").getAsInt() * size))) {
                    JsonObject copy = task.deepCopy();
                    JsonObject order = order(task.get("productOrderNo").getAsString());
                    copy.add("orderSource", order.get("orderSource"));
                    copy.add("daySeq", order.get("daySeq"));
                    page.add(copy);
                }
                JsonObject result = new JsonObject();
                result.addProperty("totalSize", found.size());
                result.add("result", page);
                return ok(result);
            }
            case "stockService/queryStockByProductUids": {
                JsonArray result = new JsonArray();
                for (JsonElement uid : body.getAsJsonArray("productUids")) {
                    BigDecimal stock = stocks.get(uid.getAsString());
                    if (stock == null) continue;
                    JsonObject s = new JsonObject();
                    s.add("productUid", uid);
                    s.addProperty("stock", stock);
                    result.add(s);
                }
                return ok(result);
            }
            case "weightRefundService/addWeightInfo": {
                JsonObject order = order(body);
                if (order.has("weightRefundItems")) return fail("Weight info already recorded", null);
                JsonArray items = body.has("weightRefundItemInfoDTOS") ? body.getAsJsonArray("weightRefundItemInfoDTOS") : new JsonArray();
                order.add("weightRefundItems", items);
                taskOf(order.get("orderNo").getAsString()).addProperty("status", items.size() > 0 ? 2 : 3);
                return ok(null);
            }
            case "weightRefundService/finishWeightRefund": {
                JsonObject order = order(body);
                if (!order.has("weightRefundItems")) return fail("No weight info for " + order.get("orderNo").getAsString(), null);
                order.addProperty("weightRefundFinished", true);
                taskOf(order.get("orderNo").getAsString()).addProperty("status", 3);
                touch(order);
                return ok(null);
            }
            case "orderRefundService/refundNoApply": {
                JsonObject order = order(body);
                for (JsonElement e : body.getAsJsonArray("refundProductOrderItemInfoList")) {
                    JsonObject refund = e.getAsJsonObject();
                    JsonObject item = item(order, refund.get("productOrderItemId").getAsLong());
                    BigDecimal refunded = decimal(item, "refundQuantity").add(refund.get("refundQuantity").getAsBigDecimal());
                    if (refunded.compareTo(decimal(item, "productQuantity")) > 0) return fail("More than was ordered", null);
                    item.addProperty("refundQuantity", refunded);
                }
                touch(order);
                return ok(null);
            }
            case "deliverService/queryDeliverGoodsTypes": {
                JsonArray types = cargoTypes.get(body.get("logisticsPlatform").getAsString());
                if (types == null) return fail("No cargo types for " + body.get("logisticsPlatform").getAsString(), null);
                JsonObject result = new JsonObject();
                result.add("cargoTypes", types);
                return ok(result);
            }
            case "deliverService/addDeliverOrder": {
                JsonObject order = order(body);
                for (JsonObject delivery : deliveries.values()) {
                    if (delivery.get("orderNo").equals(order.get("orderNo"))) return fail(EXISTS, delivery);
                }
                if (order.get("state").getAsInt() == 3) return fail("The order cannot be delivered in its state", null);
                JsonObject delivery = new JsonObject();
                for (String key : new String[]{"uid", "orderNo", "logisticsPlatform", "cargoType", "cargoNum", "cargoWeight"}) {
                    delivery.add(key, body.get(key));
                }
                delivery.addProperty("status", 0);
                deliveries.put(body.get("uid").getAsLong(), delivery);
                order.addProperty("state", 101);
                touch(order);
                return ok(delivery);
            }
            case "deliverService/queryDeliverOrder": {
                JsonObject delivery = deliveries.get(body.get("uid").getAsLong());
                return delivery == null ? fail("No deliver order " + body.get("uid"), null) : ok(delivery);
            }
            case "pos/v1/shelvesStockTaking/queryStockTakingSchemePage": {
                JsonArray page = new JsonArray();
                schemes.values().stream().skip((long) body.get("currentPage").getAsInt() * body.get("pageSize").getAsInt())
                        .limit(body.get("pageSize").getAsInt()).forEach(page::add);
                return data("result", page);
            }
            case "pos/v1/shelvesStockTaking/queryStockTakingScheme": {
                JsonArray found = new JsonArray();
                for (JsonObject task : schemeTasks.values()) {
                    if (task.get("schemeUid").equals(body.get("schemeUid"))) found.add(task);
                }
                return data("tasks", found);
            }
            case "pos/v1/shelvesStockTaking/submitStockTakingResult": {
                JsonObject task = schemeTasks.get(body.get("schemeTaskUid").getAsLong());
                if (task == null) return fail("No task " + body.get("schemeTaskUid"), null);
                if (task.get("status").getAsInt() == 1 && !task.get("submitCashierUid").equals(body.get("cashierUid"))) {
                    return fail("The task was submitted by another cashier", null);
                }
                BigDecimal total = BigDecimal.ZERO;
                for (JsonElement result : body.getAsJsonArray("results")) {
                    total = total.add(result.getAsJsonObject().get("quantity").getAsBigDecimal());
                }
                task.addProperty("status", 1);
                task.add("submitCashierUid", body.get("cashierUid"));
                task.add("results", body.get("results"));
                task.add("remark", body.get("remark"));
                task.addProperty("stockTakingProductNums", body.getAsJsonArray("results").size());
                task.addProperty("stockTakingTotalProductStock", total);
                task.addProperty("sysUpdateDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                return data("task", task);
            }
            case "pos/v1/shelvesStockTaking/backStockTakingTaskToNew": {
                JsonObject task = schemeTasks.get(body.get("schemeTaskUid").getAsLong());
                if (task == null) return fail("No task " + body.get("schemeTaskUid"), null);
                task.addProperty("status", 0);
                task.addProperty("submitCashierUid", 0);
                task.remove("results");
                return data("task", task);
            }
            case "stockService/queryProductStocks": {
                JsonArray page = new JsonArray();
                int id = 0;
                for (Map.Entry<String, BigDecimal> stock : stocks.entrySet()) {
                    if (++id <= body.get("lastId").getAsInt() || page.size() == body.get("pageSize").getAsInt()) continue;
                    JsonObject s = new JsonObject();
                    s.addProperty("id", id);
                    s.addProperty("productUid", Long.parseLong(stock.getKey()));
                    s.addProperty("stock", stock.getValue());
                    page.add(s);
                }
                return ok(page);
            }
            case "productService/queryProductsByUids": {
                JsonArray found = new JsonArray();
                for (JsonElement uid : body.getAsJsonArray("productUids")) {
                    if (products.containsKey(uid.getAsLong())) found.add(products.get(uid.getAsLong()));
                }
                return ok(found);
            }
            case "productService/addProduct": {
                for (JsonObject product : products.values()) {
                    if (product.get("barcode").equals(body.get("barcode"))) return fail("A product has the barcode already", null);
                }
                JsonObject product = new JsonObject();
                product.addProperty("uid", ++seq);
                for (String key : new String[]{"barcode", "name", "sellPrice"}) product.add(key, body.get(key));
                product.addProperty("enable", 1);
                product.addProperty("createdDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                products.put(seq, product);
                return ok(product);
            }
            case "pos/v1/cashier/handover": {
                if (!body.has("cashierUid")) return fail("No cashier", null);
                JsonObject handover = body.deepCopy();
                handover.addProperty("uid", ++seq);
                return ok(handover);
            }
            case "pos/v1/log/upload":
                return ok(null);
            case "stockTakingService/createStockTakingPlan": {
                JsonObject plan = new JsonObject();
                plan.addProperty("uid", ++seq);
                for (String key : new String[]{"planType", "planName", "createCashierUid", "scopes"}) plan.add(key, body.get(key));
                plan.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                plans.put(seq, plan);
                return ok(plan);
            }
            case "stockTakingService/summaryTakingDataAsTakingItems": {
                JsonArray items = takingItems.getOrDefault(body.get("planUid").getAsLong(), new JsonArray());
                return ok(page(items, body));
            }
            case "stockTakingService/queryProductAddAfterPlanCreate": {
                JsonObject plan = plans.get(body.get("planUid").getAsLong());
                if (plan == null) return fail("No plan " + body.get("planUid"), null);
                JsonArray added = new JsonArray();
                for (JsonObject product : products.values()) {
                    if (product.has("createdDatetime") && product.get("createdDatetime").getAsString().compareTo(plan.get("createTime").getAsString()) > 0) {
                        added.add(product);
                    }
                }
                return ok(page(added, body));
            }
            case "pos/v1/rfidProductBinding/save": {
                JsonArray cards = body.getAsJsonArray("rfidProducts");
                for (JsonElement e : cards) {
                    Long bound = rfidCards.get(e.getAsJsonObject().get("rfidCardId").getAsString());
                    if (bound != null && bound != e.getAsJsonObject().get("productUid").getAsLong()) {
                        return fail("RFID card " + e.getAsJsonObject().get("rfidCardId").getAsString() + " is bound to another product", null);
                    }
                }
                for (JsonElement e : cards) rfidCards.put(e.getAsJsonObject().get("rfidCardId").getAsString(), e.getAsJsonObject().get("productUid").getAsLong());
                return ok(null);
            }
            case "pos/v1/rfidProductBinding/clearBindings":
                for (JsonElement uid : body.getAsJsonArray("productUids")) rfidCards.values().removeIf(p -> p == uid.getAsLong());
                return ok(null);
            case "pos/v1/customer/get": {
                JsonObject customer = customers.get(body.get("customerUid").getAsString());
                return customer == null ? fail("No such member", null) : ok(customer);
            }
            case "pos/v1/customer/attachedInfo": {
                JsonObject info = customerInfos.get(body.get("customerUid").getAsString());
                return info == null ? fail("No such member", null) : ok(info);
            }
            default:
                return null;
        }
    }

    /** The cashier's tasks received from startDate to endDate. */
    private List<JsonObject> cashierTasks(JsonObject body) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : tasks.values()) {
            String created = task.get("createdDatetime").getAsString();
            if (task.get("belongCashierUid").equals(body.get("cashierUid")) && created.compareTo(body.get("startDate").getAsString()) >= 0
                    && created.compareTo(body.get("endDate").getAsString()) <= 0) {
                found.add(task);
            }
        }
        return found;
    }

    private JsonObject createTasks(JsonObject body) {
        JsonArray created = new JsonArray(), existing = new JsonArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        for (JsonElement no : body.getAsJsonArray("productOrderNos")) {
            JsonObject task = taskOf(no.getAsString());
            if (task != null) {
                existing.add(task);
                continue;
            }
            JsonObject order = order(no.getAsString());
            task = new JsonObject();
            long uid = ++seq;
            task.addProperty("uid", uid);
            task.add("productOrderId", order.get("id"));
            task.add("productOrderNo", no);
            task.addProperty("status", 0);
            task.add("belongCashierUid", body.get("cashierUid"));
            task.addProperty("createdDatetime", now);
            task.addProperty("sysUpdateDatetime", now);
            task.add("remarks", order.get("comment"));
            JsonArray items = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("orderItems")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", ++seq);
                item.addProperty("productorderallocationtaskUid", uid);
                item.add("productOrderItemId", e.getAsJsonObject().get("id"));
                item.addProperty("allocationQuantity", 0);
                item.addProperty("refundQuantity", decimal(e.getAsJsonObject(), "refundQuantity"));
                item.addProperty("errorQuantity", 0);
                item.add("stockPosition", e.getAsJsonObject().get("productStock"));
                items.add(item);
            }
            task.add("taskItemList", items);
            tasks.put(uid, task);
            created.add(task);
        }
        JsonObject result = new JsonObject();
        result.add("newCreateTasks", created);
        result.add("existsTasks", existing);
        return result;
    }

    private JsonObject order(JsonObject body) {
        return order(body.get("orderNo").getAsString());
    }

    private JsonObject order(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null) throw new IllegalArgumentException("No order " + orderNo);
        return order;
    }

    private static JsonObject item(JsonObject order, long id) {
        for (JsonElement e : order.getAsJsonArray("orderItems")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new IllegalArgumentException("No order item " + id);
    }

    private static BigDecimal decimal(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static JsonArray page(JsonArray all, JsonObject body) {
        JsonArray page = new JsonArray();
        int offset = body.get("offset").getAsInt(), size = body.get("size").getAsInt();
        for (int i = offset; i < all.size() && i < offset + size; i++) page.add(all.get(i));
        return page;
    }

    private static JsonObject data(String key, JsonElement value) {
        JsonObject answer = ok(null), data = new JsonObject();
        data.add(key, value);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("messages", new JsonArray());
        answer.add("result", result);
        return answer;
    }

    private static JsonObject fail(String message, JsonElement result) {
        JsonObject answer = ok(result);
        answer.addProperty("success", false);
        answer.getAsJsonArray("messages").add(message);
        return answer;
    }
}
