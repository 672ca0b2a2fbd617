/*
 * Stand-in for the app's HTTP server, which cannot be had: a small loopback server with in-memory
 * state loaded from data.json beside it (dates are day offsets from today). It answers the
 * processes the app sends to /app, computed from that state, and serves small work pages on
 * /web, /job and /main/gdaNewApp/pages/task.html whose links carry the markers the work page reacts to.
 * Parameters come as param=[k=v,...] with DES-hex values (plain where the app sends them plain),
 * read with the app's own DesServiceImp and key.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.mirotro.jdanfc.server.AppServer -Dport=8080
 */
package com.mirotro.jdanfc.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves an in-memory work backend over loopback HTTP. The constructor loads users, customers,
 * tasks and positions from data.json, turning day offsets into dates counted from today, then
 * registers two handlers. For /app, the last segment of the classname parameter picks a process.
 * The param values are DES-decoded by plain() when they look like hex blocks. The process then
 * reads or changes the shared lists and answers JSON whose code is "1" or "0"; only the position
 * history comes back as DES-encoded text. Every other path gets an HTML page whose links carry the
 * encoded task id.
 */
public class AppServer {

    private static final String[] STATUS_WORDS = {"未开始", "已开始", "待签名", "已完成"};

    private final HttpServer http;
    private final DesServiceImp des;
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> users;
    private final List<Map<String, Object>> customers;
    private final List<Map<String, Object>> tasks;
    private final List<Map<String, Object>> positions;
    private int nextId = 100;

    private AppServer(int port) throws Exception {
        des = new DesServiceImp("YOUR_DES_KEY");
        Map<String, List<Map<String, Object>>> data = gson.fromJson(
                new InputStreamReader(AppServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        users = data.get("users");
        customers = data.get("customers");
        tasks = data.get("tasks");
        positions = data.get("positions");
        for (Map<String, Object> row : tasks) {
            row.put("date", day(row.remove("day")));
        }
        for (Map<String, Object> row : positions) {
            row.put("time", day(row.remove("day")) + " " + row.get("time"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/app", this::app);
        http.createContext("/", this::page);
        http.start();
    }

    /** Starts on the given loopback port (0: a free one). */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("server stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080)).url());
    }

    private static String day(Object offset) {
        return LocalDate.now().plusDays(((Number) offset).longValue()).toString();
    }

    private synchronized void app(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Map<String, String> p = new TreeMap<>();
        String param = query.getOrDefault("param", "[]");
        for (String pair : param.substring(1, param.length() - 1).split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), plain(pair.substring(eq + 1)));
            }
        }
        String process = query.getOrDefault("classname", "");
        process = process.substring(process.lastIndexOf('.') + 1);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "1");
        String user = p.getOrDefault("userid", "");
        switch (process) {
            case "QueryTaskListProcess": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : tasksOf(user)) {
                    if (t.get("type").equals(p.get("type")) && !"3".equals(t.get("status"))) {
                        list.add(t);
                    }
                }
                answer.put("desc", list);
                break;
            }
            case "StartTaskProcess": {
                Map<String, Object> t = find(tasks, "taskId", p.get("taskCode"));
                if (t == null) {
                    answer.put("code", "0");
                } else {
                    t.put("status", "1");
                    t.put("setoutTime", p.getOrDefault("setoutTime", ""));
                }
                break;
            }
            case "SwitchJobProcess": {
                Map<String, Object> t = find(tasks, "taskId", p.get("taskCode"));
                if (t == null || p.getOrDefault("userCode", "").isEmpty()) {
                    answer.put("code", "0");
                } else {
                    t.put("owner", p.get("userCode"));
                }
                break;
            }
            case "QueryMyTeamProcess": {
                Map<String, Object> me = find(users, "userid", user);
                List<Map<String, Object>> team = new ArrayList<>();
                for (Map<String, Object> u : users) {
                    if (me != null && u.get("team").equals(me.get("team"))) {
                        Map<String, Object> member = new LinkedHashMap<>(u);
                        member.put("userCode", member.remove("userid"));
                        member.remove("team");
                        team.add(member);
                    }
                }
                answer.put("result", team);
                break;
            }
            case "QueryCustomerProcess": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> c : customers) {
                    if (c.get("owner").equals(user)) {
                        items.add(c);
                    }
                }
                answer.put("items", items);
                break;
            }
            case "CreateCustomerProcess": {
                String name = p.getOrDefault("customerName", "");
                if (name.isEmpty()) {
                    answer.put("code", "0");
                } else {
                    customers.add(row("customerId", "C" + nextId++, "customerName", name, "owner", user));
                }
                break;
            }
            case "StartKanChaTaskProcess": {
                tasks.add(row("taskId", "T" + nextId, "type", p.get("tasktype"), "owner", user,
                        "customerId", p.get("customerId"), "customername", p.get("customerName"),
                        "address", p.get("address"), "addressCode", "KC-" + nextId++, "date", LocalDate.now().toString(),
                        "status", "", "workId", "0011", "needRisk", "0", "outerEngin", "0", "outerUrl", ""));
                break;
            }
            case "QueryMySchedualProcess": {
                List<Map<String, Object>> desc = new ArrayList<>();
                for (Map<String, Object> t : tasksOf(user)) {
                    if (t.get("date").equals(p.get("date"))) {
                        Map<String, Object> item = new LinkedHashMap<>(t);
                        String status = (String) t.get("status");
                        item.put("status", STATUS_WORDS[status.isEmpty() ? 0 : Integer.parseInt(status)]);
                        desc.add(item);
                    }
                }
                answer.put("desc", desc);
                break;
            }
            case "QueryTaskByYMProcess": {
                Map<String, String> flags = new TreeMap<>();
                String ym = p.getOrDefault("ym", "");
                for (Map<String, Object> t : tasksOf(user)) {
                    String date = (String) t.get("date");
                    if (date.replace("-", "").startsWith(ym)) {
                        boolean done = "3".equals(t.get("status")) && !"0".equals(flags.get(date));
                        flags.put(date, done ? "1" : "0");
                    }
                }
                List<Map<String, Object>> datelist = new ArrayList<>();
                for (Map.Entry<String, String> e : flags.entrySet()) {
                    datelist.add(row("date", e.getKey(), "flag", e.getValue()));
                }
                answer.put("datelist", datelist);
                break;
            }
            case "QueryPosiHisProcess": {
                Map<String, String> path = gson.fromJson(p.get("jsonStr"), new TypeToken<Map<String, String>>() { }.getType());
                List<Map<String, Object>> result = new ArrayList<>();
                for (Map<String, Object> pos : positions) {
                    String time = (String) pos.get("time");
                    if (pos.get("mobile").equals(path.get("mobile")) && pos.get("imei").equals(path.get("imei"))
                            && time.compareTo(path.get("starttime")) >= 0 && time.compareTo(path.get("endtime")) <= 0) {
                        result.add(row("lat", pos.get("lat"), "lng", pos.get("lng"), "time", time));
                    }
                }
                answer.put("result", result);
                send(exchange, "text/plain", des.encode(gson.toJson(answer)));
                return;
            }
            default:
                answer.put("code", "0");
        }
        send(exchange, "application/json", gson.toJson(answer));
    }

    /** Work pages: the work node (/web), the job page (/job) and the tag's task page. */
    private void page(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String path = exchange.getRequestURI().getPath();
        String mark = des.encode(query.getOrDefault("taskId", query.getOrDefault("taskcode", "0")));
        StringBuilder html = new StringBuilder("<html><body><h3>" + path + "</h3>");
        if (query.containsKey("sc")) {
            html.append("<p>scanned: ").append(plain(query.get("sc"))).append("</p>");
        }
        if (query.containsKey("unicode")) {
            html.append("<p>tag: ").append(plain(query.get("unicode"))).append("</p>");
        }
        html.append("<p>").append(query).append("</p>")
                .append("<a href=\"/web?scanqrcode=").append(mark).append("\">扫码</a> ")
                .append("<a href=\"/web?smxp=").append(mark).append("\">扫芯片</a> ")
                .append("<a href=\"/web?smxp_yiwu=").append(mark).append("\">物品芯片</a> ")
                .append("<a href=\"/web?next=1\">下一步</a> ")
                .append("<a href=\"/web?returnpagea=1\">返回</a></body></html>");
        send(exchange, "text/html", html.toString());
    }

    private List<Map<String, Object>> tasksOf(String user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : tasks) {
            if (Arrays.asList(((String) t.get("owner")).split(",")).contains(user)) {
                list.add(t);
            }
        }
        return list;
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> row : rows) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** A DES-hex value decoded; a value the app sends plain stays as it is. */
    private String plain(String value) {
        if (value.matches("([0-9A-F]{16})+")) {
            try {
                return des.decode(value);
            } catch (IllegalArgumentException notDes) {
                return value;
            }
        }
        return value;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
