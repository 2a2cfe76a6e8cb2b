// Stand-in for the app's server, made small: an HTTP server on 127.0.0.1 keeping seed.json's data in memory and answering the app's calls from it.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each call is a form POST to baseUrl() + NAME answered with JSON; a GET of "/NAME" serves the
 * classpath file /backend/NAME (the channel logo, the update package). Unknown calls get 404.
 */
public final class Backend {

    private static final String PATH = "/ipms/wuye/";
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final Set<String> TIMES = Set.of("inTime", "outTime", "beginTime", "endTime",
            "startTime", "updateTime", "validBegin", "validEnd");
    private static final String[] RECORD = {"parkId", "carNum", "inTime", "outTime", "status",
            "userType", "securityLock", "enterSnapPath", "exitSnapPath", "fee"};
    private static final String[] CARD = {"id", "parkId", "carNum", "carType", "cardType", "userName",
            "userPhone", "startTime", "endTime", "timePackageId", "monthFee"};

    private final HttpServer server;
    private final Map<String, List<JSONObject>> db = new HashMap<>();
    private final JSONObject channel;
    private int nextId = 1000;

    private Backend(HttpServer server, JSONObject seed) {
        this.server = server;
        this.channel = seed.getJSONObject("channel");
        long now = System.currentTimeMillis();
        for (String table : seed.keySet()) {
            if (!(seed.get(table) instanceof JSONArray)) continue;
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : seed.getJSONArray(table)) {
                JSONObject row = (JSONObject) o;
                for (String k : TIMES) {
                    if (row.get(k) instanceof Number) {
                        long ms = now - row.getLongValue(k) * 60_000L;
                        row.put(k, "monthCards".equals(table) ? ms(day(ms)) : ms);
                    }
                }
                rows.add(row);
            }
            db.put(table, rows);
        }
    }

    /** Binds 127.0.0.1 on a free port, loads the seed and starts answering. */
    public static Backend start() {
        try {
            JSONObject seed = JSON.parseObject(new String(read("seed.json"), UTF_8));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            Backend backend = new Backend(server, seed);
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/ipms/wuye/", to which the app appends the call names. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith(PATH)) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                String host = ex.getRequestHeaders().getFirst("Host");
                Object answer = call(path.substring(PATH.length()), p,
                        host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
                if (answer == null) send(ex, 404, "text/plain", ("no such call: " + path).getBytes(UTF_8));
                else send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.matches("/[\\w.-]+") && !path.endsWith(".java")) {
                byte[] file = read(path.substring(1));
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = new HashMap<>();
        if (text == null || text.isEmpty()) return p;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return p;
    }

    // ---- calls ----

    private Object call(String name, Map<String, String> p, String host) {
        switch (name) {
            case "user_login.action": return login(p, host);
            case "report_getLoginUserPark.action":
                return pick(find("parks", by(p, "buildingId")), "park_id", "park_name");
            case "openEvent_getIpcUserList.action":
                return pick(find("staff", by(p, "buildingId")), "id", "name");
            case "monthCard_getTimePackageByBuildingId.action":
                return pick(find("timePackages", by(p, "buildingId")), "id", "name");
            case "report_onlineUserDayReport.action": return inOutReport(p);
            case "report_paymentTypeDayReport.action": return payTypeReport(p);
            case "report_totalMoneyDayReport.action": return incomeReport(p);
            case "report_parkingRecordReport.action": return records(p);
            case "openEvent_list.action": return freeEvents(p);
            case "monthCard_list.action": return monthCards(p);
            case "monthCard_create.action": return saveCard(p, null);
            case "monthCard_update.action": return saveCard(p, p.get("id"));
            case "whiteList_list.action": return nameList("whiteList", p);
            case "blackList_list.action": return nameList("blackList", p);
            case "whiteList_create.action": return addName("whiteList", p);
            case "blackList_create.action": return addName("blackList", p);
            case "whiteList_deleteByIds.action": return delete("whiteList", p);
            case "blackList_deleteByIds.action": return delete("blackList", p);
            case "shop_deleteByIds.action": return delete("shops", p);
            case "shop_list.action": return map(find("shops", by(p, "buildingId")), this::shop);
            case "shop_pageList.action": return page(map(find("shops", by(p, "buildingId")), this::shop), p);
            case "shop_add.action": return addShop(p);
            case "coupon_listCoupon.action":
                return page(map(find("coupons", by(p, "buildingId").and(by(p, "couponStatus"))), this::coupon), p);
            case "coupon_addCoupon.action": return addCoupons(p);
            case "deviceMaintain_listDevice.action": return find("devices", by(p, "parkId"));
            case "deviceMaintain_saveRepairCommand.action": return repair(p);
            default: return null;
        }
    }

    private Object login(Map<String, String> p, String host) {
        JSONObject user = one("users", "loginName", p.get("name"));
        if (user == null) return no("用户不存在");
        if (!user.getString("password").equals(p.get("password"))) return no("密码错误");
        JSONObject answer = ok("登录成功");
        answer.put("user", pick(user, "id", "name", "loginName"));
        JSONObject ch = (JSONObject) channel.clone();
        ch.put("dataDomainAddress", "http://" + host + PATH);
        ch.put("imgDomainAddress", "http://" + host + "/");
        answer.put("channel", ch);
        List<Object> mine = user.getJSONArray("buildings");
        answer.put("buildings", pick(find("buildings", b -> mine.contains(b.getString("buildingId"))),
                "buildingId", "buildingName"));
        return answer;
    }

    /** Entries and exits of the park per day of the range. */
    private Object inOutReport(Map<String, String> p) {
        List<JSONObject> recs = find("records", by(p, "parkId"));
        JSONArray axis = new JSONArray(), in = new JSONArray(), out = new JSONArray();
        for (LocalDate d : days(p)) {
            axis.add(List.of(d.toString()));
            in.add(recs.stream().filter(r -> on(r, "inTime", d)).count());
            out.add(recs.stream().filter(r -> on(r, "outTime", d)).count());
        }
        return chart(axis, series("进场", in), series("出场", out));
    }

    /** Income in yuan per payment type, over the records that left in the range. */
    private Object payTypeReport(Map<String, String> p) {
        List<LocalDate> days = days(p);
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JSONObject r : find("records", by(p, "parkId")))
            if (days.stream().anyMatch(d -> on(r, "outTime", d)))
                sums.merge(String.valueOf(r.get("payType")), r.getLongValue("fee"), Long::sum);
        JSONArray axis = new JSONArray(), data = new JSONArray();
        sums.forEach((type, fen) -> {
            axis.add(List.of(type));
            data.add(List.of(type, fen / 100.0));
        });
        return chart(axis, series("收入", data));
    }

    /** Income in yuan per day of the range. */
    private Object incomeReport(Map<String, String> p) {
        List<JSONObject> recs = find("records", by(p, "parkId"));
        JSONArray axis = new JSONArray(), data = new JSONArray();
        for (LocalDate d : days(p)) {
            axis.add(List.of(d.toString()));
            data.add(recs.stream().filter(r -> on(r, "outTime", d)).mapToLong(r -> r.getLongValue("fee")).sum() / 100.0);
        }
        return chart(axis, series("收入", data));
    }

    /** status "0": still in; "1": left (any status but "0"); timeType "1" bounds the exit time, else the entry time. */
    private Object records(Map<String, String> p) {
        String status = p.get("status");
        String timeKey = "1".equals(p.get("timeType")) ? "outTime" : "inTime";
        Long from = time(p.get("beginTime"), false), to = time(p.get("endTime"), true);
        List<JSONObject> rows = find("records", by(p, "parkId").and(plate(p))
                .and(r -> "1".equals(status) ? !"0".equals(r.get("status")) : eq(status, r.get("status")))
                .and(r -> within(r.get(timeKey), from, to)));
        rows.sort(Comparator.comparingLong((JSONObject r) ->
                Math.max(r.getLongValue("inTime"), r.getLongValue("outTime"))).reversed());
        return page(map(rows, r -> {
            JSONObject v = pick(r, RECORD);
            v.put("parkName", parkName(r));
            return v;
        }), p);
    }

    private Object freeEvents(Map<String, String> p) {
        Long from = time(p.get("beginTime"), false), to = time(p.get("endTime"), true);
        List<JSONObject> rows = find("freeEvents", by(p, "parkId").and(by(p, "userId")).and(plate(p))
                .and(e -> within(e.get("endTime"), from, to)));
        rows.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("endTime")).reversed());
        return page(map(rows, e -> {
            JSONObject v = pick(e, "carNum", "totalCost", "beginTime", "endTime", "description", "img");
            JSONObject staff = one("staff", "id", e.getString("userId"));
            v.put("name", staff == null ? null : staff.get("name"));
            return v;
        }), p);
    }

    private Object monthCards(Map<String, String> p) {
        List<JSONObject> rows = map(find("monthCards", by(p, "parkId").and(plate(p)).and(by(p, "carType"))), c -> {
            JSONObject v = pick(c, CARD);
            v.put("parkName", parkName(c));
            // valid while the end date has not passed
            v.put("status", c.getLongValue("endTime") >= ms(LocalDate.now(ZONE)) ? "1" : "-1");
            return v;
        });
        rows.removeIf(v -> !eq(p.get("status"), v.get("status")));
        return page(rows, p);
    }

    /** Adds a card (id null) or changes card id; dates yyyy-MM-dd, rechangeFee in yuan. */
    private Object saveCard(Map<String, String> p, String id) {
        if (one("parks", "park_id", p.get("parkId")) == null) return no("停车场不存在");
        LocalDate start = date(p.get("startTime")), end = date(p.get("endTime"));
        if (start == null || end == null || end.isBefore(start)) return no("有效期不正确");
        Long fee = fen(p.get("rechangeFee"));
        if (fee == null) return no("金额不正确");
        JSONObject card;
        if (id == null) {
            if (!find("monthCards", by(p, "parkId").and(c -> c.getString("carNum").equals(p.get("carNum")))).isEmpty())
                return no("该车牌在本停车场已有月卡");
            card = new JSONObject();
            card.put("id", newId());
            db.get("monthCards").add(0, card);
        } else if ((card = one("monthCards", "id", id)) == null) {
            return no("月卡不存在");
        }
        for (String k : List.of("parkId", "carNum", "userName", "userPhone", "cardType", "carType", "timePackageId"))
            if (p.containsKey(k)) card.put(k, p.get(k));
        card.put("startTime", ms(start));
        card.put("endTime", ms(end));
        card.put("monthFee", card.getLongValue("monthFee") + fee);
        return ok(id == null ? "添加月卡成功" : "月卡充值成功");
    }

    private Object nameList(String table, Map<String, String> p) {
        return page(pick(find(table, by(p, "parkId").and(plate(p))), "id", "carNum", "name"), p);
    }

    private Object addName(String table, Map<String, String> p) {
        if (one("parks", "park_id", p.get("parkId")) == null) return no("停车场不存在");
        if (!find(table, by(p, "parkId").and(n -> n.getString("carNum").equals(p.get("carNum")))).isEmpty())
            return no("该车牌已在名单中");
        JSONObject n = pick(p, "parkId", "carNum", "name", "description");
        n.put("id", newId());
        db.get(table).add(0, n);
        return ok("添加成功");
    }

    /** Deletes the rows whose id is in p.id ("3,7"). */
    private Object delete(String table, Map<String, String> p) {
        List<String> ids = Arrays.asList(String.valueOf(p.get("id")).split(","));
        return db.get(table).removeIf(r -> ids.contains(r.getString("id"))) ? ok("删除成功") : no("未找到要删除的记录");
    }

    private JSONObject shop(JSONObject s) {
        JSONObject v = pick(s, "id", "buildingId", "description");
        v.put("buildingName", s.get("name"));
        return v;
    }

    private Object addShop(Map<String, String> p) {
        if (one("buildings", "buildingId", p.get("buildingId")) == null) return no("建筑不存在");
        JSONObject s = pick(p, "buildingId", "name", "phone", "description");
        s.put("id", newId());
        db.get("shops").add(0, s);
        return ok("添加商户成功");
    }

    private JSONObject coupon(JSONObject c) {
        JSONObject v = pick(c, "couponStatus", "couponStrategy", "couponValue", "couponTime", "serialNumber");
        JSONObject shop = one("shops", "id", c.getString("shopId"));
        v.put("shopName", shop != null ? shop.get("name") : c.get("shopName"));
        v.put("validBeginStr", day(c.getLongValue("validBegin")).toString());
        v.put("validEndStr", day(c.getLongValue("validEnd")).toString());
        return v;
    }

    /** Adds couponCount unused coupons of the shop; couponValue in yuan, couponTime in minutes. */
    private Object addCoupons(Map<String, String> p) {
        JSONObject shop = one("shops", "id", p.get("shopId"));
        if (shop == null || !eq(p.get("buildingId"), shop.get("buildingId"))) return no("商户不存在");
        LocalDate begin = date(p.get("validBegin")), end = date(p.get("validEnd"));
        if (begin == null || end == null || end.isBefore(begin)) return no("有效期不正确");
        String strategy = p.get("couponStrategy");
        Long value = "0".equals(strategy) ? fen(p.get("couponValue")) : Long.valueOf(0);
        Long minutes = "1".equals(strategy) ? count(p.get("couponTime")) : Long.valueOf(0);
        if (value == null || minutes == null || !Set.of("0", "1").contains(strategy)) return no("优惠内容不正确");
        Long n = count(p.get("couponCount"));
        if (n == null || n < 1 || n > 1000) return no("数量不正确");
        for (int i = 0; i < n; i++) {
            JSONObject c = pick(p, "couponType", "validDays", "couponStrategy");
            c.put("buildingId", shop.get("buildingId"));
            c.put("shopId", shop.get("id"));
            c.put("shopName", shop.get("name"));
            c.put("couponStatus", "0");
            c.put("couponValue", value);
            c.put("couponTime", minutes);
            c.put("validBegin", ms(begin));
            c.put("validEnd", ms(end));
            c.put("serialNumber", "YH" + (200000 + db.get("coupons").size() + 1));
            db.get("coupons").add(0, c);
        }
        return ok("已添加" + n + "张优惠券");
    }

    private Object repair(Map<String, String> p) {
        if (one("parks", "park_id", p.get("parkId")) == null) return no("停车场不存在");
        JSONObject command = pick(p, "parkId", "buildingId");
        command.put("time", System.currentTimeMillis());
        db.computeIfAbsent("repairCommands", k -> new ArrayList<>()).add(command);
        return ok("修复指令已发送");
    }

    // ---- helpers ----

    private List<JSONObject> find(String table, Predicate<JSONObject> filter) {
        return db.getOrDefault(table, List.of()).stream().filter(filter).collect(Collectors.toList());
    }

    private JSONObject one(String table, String key, String value) {
        List<JSONObject> rows = find(table, r -> value != null && value.equals(r.getString(key)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String parkName(JSONObject row) {
        JSONObject park = one("parks", "park_id", row.getString("parkId"));
        return park == null ? null : park.getString("park_name");
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** Empty filter value means any. */
    private static boolean eq(String filter, Object value) {
        return filter == null || filter.isEmpty() || filter.equals(value == null ? null : String.valueOf(value));
    }

    private static Predicate<JSONObject> by(Map<String, String> p, String key) {
        return r -> eq(p.get(key), r.get(key));
    }

    /** carNum matches a part of the plate. */
    private static Predicate<JSONObject> plate(Map<String, String> p) {
        String part = p.get("carNum");
        return r -> part == null || part.isEmpty()
                || String.valueOf(r.get("carNum")).toUpperCase().contains(part.toUpperCase());
    }

    private static JSONObject pick(Map<String, ?> row, String... keys) {
        JSONObject v = new JSONObject(true);
        for (String k : keys) if (row.get(k) != null) v.put(k, row.get(k));
        return v;
    }

    private static List<JSONObject> pick(List<JSONObject> rows, String... keys) {
        return map(rows, r -> pick(r, keys));
    }

    private static List<JSONObject> map(List<JSONObject> rows, Function<JSONObject, JSONObject> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }

    /** {"total": N, "rows": page pageNo (from 0) of pageSize rows}. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> p) {
        Long no = count(p.get("pageNo")), size = count(p.get("pageSize"));
        int n = size == null || size < 1 ? 10 : size.intValue();
        int from = (int) Math.min(rows.size(), Math.max(0, no == null ? 0 : no) * n);
        JSONObject page = new JSONObject(true);
        page.put("total", rows.size());
        page.put("rows", rows.subList(from, Math.min(rows.size(), from + n)));
        return page;
    }

    private static JSONObject ok(String info) {
        return ret("0", info);
    }

    private static JSONObject no(String info) {
        return ret("-1", info);
    }

    private static JSONObject ret(String ret, String info) {
        JSONObject o = new JSONObject(true);
        o.put("ret", ret);
        o.put("retInfo", info);
        return o;
    }

    private static JSONObject chart(JSONArray axis, JSONObject... series) {
        JSONObject o = new JSONObject(true);
        o.put("axis", axis);
        o.put("data", Arrays.asList(series));
        return o;
    }

    private static JSONObject series(String name, JSONArray data) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("data", data);
        return o;
    }

    private static Long count(String s) {
        try {
            return Long.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Yuan text to fen. */
    private static Long fen(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan.trim()) * 100);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The report range, begin to end date inclusive (today when missing), at most 366 days. */
    private static List<LocalDate> days(Map<String, String> p) {
        LocalDate today = LocalDate.now(ZONE), from = date(p.get("beginTime")), to = date(p.get("endTime"));
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = from == null ? today : from; !d.isAfter(to == null ? today : to) && days.size() < 366; d = d.plusDays(1))
            days.add(d);
        return days;
    }

    private static boolean on(JSONObject row, String key, LocalDate d) {
        return row.get(key) != null && day(row.getLongValue(key)).equals(d);
    }

    /** "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd" (whole day) to epoch ms; null when empty or unreadable. */
    private static Long time(String s, boolean end) {
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        for (String f : List.of("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")) {
            try {
                return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(f)).atZone(ZONE).toInstant().toEpochMilli();
            } catch (RuntimeException ignored) {
            }
        }
        LocalDate d = date(s);
        return d == null || s.length() != 10 ? null : end ? ms(d.plusDays(1)) - 1 : ms(d);
    }

    private static boolean within(Object t, Long from, Long to) {
        if (from == null && to == null) return true;
        if (!(t instanceof Number)) return false;
        long v = ((Number) t).longValue();
        return (from == null || v >= from) && (to == null || v <= to);
    }

    private static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
    }

    private static long ms(LocalDate d) {
        return d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }
}
