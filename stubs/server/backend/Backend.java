/*
 * Stand-in for the app's backend (the real one can't be had): one small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps its state in memory and answers the paths the app posts to under
 * /shua/index.php/, whatever the host. The app reaches it through the JVM proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>). Payment is billing and is not rebuilt: an order
 * stays unpaid until a test's own call to markPaid.
 * Run on its own: java stubs/server/backend/Backend.java [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class Backend {
    static final String BALL_SALT = "SIGN_SALT_PLACEHOLDER";
    static final String ORDER_SALT = "YOUR_SIGN_SALT";
    static final int DAILY_GIFT = 10;
    static final String[] BALL_UNITS = {"", "个爱心", "个粉丝", "次代点", "局代打", "条录音", "条留言", "天代签到", "场玫瑰雨", "局代打", "张生存票", "张生存票", "人观战"};
    static final int[] LIKE_TYPES = {3, 47, 50};
    static final String[] LIKE_NAMES = {"作品点赞", "用户粉丝", "直播粉丝"};
    static final String[] BALL_NAMES = {"", "球球爱心", "球球粉丝", "球球代点", "球球代打", "球球录音", "球球留言", "球球代签到", "球球玫瑰雨", "球球团战代打", "球球生存票（3票起）", "球球生存票", "球球观战"};
    static final String[] NAME_HEADS = {"快乐的", "安静的", "勇敢的", "温柔的", "孤独的", "闪亮的"};
    static final String[] NAME_TAILS = {"小熊", "星星", "海风", "月亮", "橘子", "旅人", "猫咪", "云朵", "少年", "山川"};

    static class User {
        String id;
        int score;
        long vipEnd;
        LocalDate lastGift;
    }

    static class Goods {
        String id, type, name, price;
        int score, days;

        Goods(String id, String type, String name, String price, int score, int days) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.price = price;
            this.score = score;
            this.days = days;
        }
    }

    static class Order {
        String id, price;
        User user;
        Goods goods;
        boolean paid;
    }

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final List<Goods> goods = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** user_id, description, score: the tasks; user_id, description, price: the purchases. Newest last. */
    private final List<Map<String, Object>> tasks = new ArrayList<>();
    private final List<Map<String, Object>> purchases = new ArrayList<>();
    private int nextUser = 10001, nextOrder = 1;

    public Backend(int port) throws IOException {
        goods.add(new Goods("1", "1", "100积分", "1", 100, 0));
        goods.add(new Goods("2", "1", "500积分", "5", 500, 0));
        goods.add(new Goods("3", "1", "1200积分", "10", 1200, 0));
        goods.add(new Goods("4", "2", "VIP一个月", "10", 0, 30));
        goods.add(new Goods("5", "2", "VIP一年", "100", 0, 365));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on 127.0.0.1:" + backend.port());
    }

    /** Marks an order paid, as the pay platform's notice would: credits the points or the VIP days. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        User user = order.user;
        if (order.goods.type.equals("1")) {
            user.score += order.goods.score;
        } else {
            user.vipEnd = Math.max(user.vipEnd, now()) + order.goods.days * 86400L;
        }
        purchases.add(row("user_id", user.id, "description", "购买了" + order.goods.name, "price", order.price, "create_time", time()));
        return true;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/shua/images/")) {
            send(exchange, "image/png", picture());
            return;
        }
        String route = path.replaceFirst("^/shua/index\\.php/", "").replaceFirst("\\.html$", "").toLowerCase();
        Object answer;
        switch (route) {
            case "app/user/login": answer = login(form); break;
            case "app/user/addgold": answer = addGold(form); break;
            case "app/user/tasklist": answer = taskList(form); break;
            case "app/zan/typelist": answer = typeList(); break;
            case "ball/config/creditlist": answer = creditList(form); break;
            case "app/kameng/balltask": answer = ballTask(form); break;
            case "app/zan/index": answer = zanList(form); break;
            case "app/kameng/addtask": answer = addTask(form); break;
            case "app/zan/namehead": answer = heads(form); break;
            case "app/zan/nickname": answer = nickNames(form); break;
            case "app/goods/index": answer = goodsList(); break;
            case "app/credit/all": answer = page(purchases, form, null); break;
            case "app/credit/index": answer = creditIndex(form); break;
            case "app/order/prepare": answer = prepare(form); break;
            case "app/order/showmsg": answer = page("订单 " + form.get("order_sn"), orderState(form)); break;
            case "app/order/wappay": answer = wapPay(form); break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        if (answer instanceof String) {
            send(exchange, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object login(Map<String, String> form) {
        User user = users.get(form.getOrDefault("id", ""));
        if (user == null) {
            user = new User();
            user.id = "" + nextUser++;
            users.put(user.id, user);
        }
        return row("code", 4000, "data", row("id", user.id, "total_score_new", user.score, "vip_endtime", "" + user.vipEnd));
    }

    private Object addGold(Map<String, String> form) {
        User user = users.get(form.get("uid"));
        if (user == null) {
            return fail("code", "用户不存在");
        }
        if (LocalDate.now().equals(user.lastGift)) {
            return fail("code", "今天已经领取过了，明天再来吧");
        }
        user.lastGift = LocalDate.now();
        user.score += DAILY_GIFT;
        return row("code", 4000, "msg", "领取成功，赠送" + DAILY_GIFT + "积分");
    }

    private Object taskList(Map<String, String> form) {
        if (!users.containsKey(form.get("uid"))) {
            return fail("code", "用户不存在");
        }
        return row("code", 4000, "data", newestFirst(tasks, form.get("uid")));
    }

    /** The ball game's packages of a type: number pieces for score points each. */
    private List<Map<String, Object>> ballPackages(int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        int[] numbers = type == 12 ? new int[]{50} : type == 10 || type == 11 ? new int[]{1} : new int[]{100, 500, 1000};
        for (int number : numbers) {
            int score = type == 12 ? 5 : type == 10 || type == 11 ? 20 : number / 10;
            list.add(row("name", number + BALL_UNITS[type], "score", score, "number", number));
        }
        return list;
    }

    private Object creditList(Map<String, String> form) {
        int type = toInt(form.get("type_id"));
        if (type < 1 || type >= BALL_UNITS.length) {
            return fail("code", "没有这个任务类型");
        }
        return row("code", 4000, "data", ballPackages(type));
    }

    private Object ballTask(Map<String, String> form) {
        int type = toInt(form.get("type_id"));
        String sign = md5(form.get("type_id") + form.get("number") + form.get("user_id") + form.get("ball") + BALL_SALT);
        if (!sign.equals(form.get("sign"))) {
            return fail("code", "签名错误");
        }
        User user = users.get(form.get("user_id"));
        if (user == null) {
            return fail("code", "用户不存在");
        }
        for (Map<String, Object> pack : type >= 1 && type < BALL_UNITS.length ? ballPackages(type) : new ArrayList<Map<String, Object>>()) {
            if (pack.get("number").toString().equals(form.get("number"))) {
                int count = toInt(form.get("count"));
                int score = (Integer) pack.get("score") * (type == 12 ? count / 50 : count);
                if (count <= 0) {
                    return fail("code", "数量错误");
                }
                int amount = type == 12 ? count : (Integer) pack.get("number") * count;
                return take(user, score, BALL_NAMES[type] + " " + form.get("username") + " x" + amount, "code");
            }
        }
        return fail("code", "没有这个套餐");
    }

    /** The task types: the like types (TaskActivity) and the ball game's types (BallAcitivty: ball_id set). */
    private Object typeList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < LIKE_TYPES.length; i++) {
            list.add(row("ball_id", 0, "type_id", LIKE_TYPES[i], "type_name", LIKE_NAMES[i], "notice_url", "http://app.example/shua/images/notice_" + LIKE_TYPES[i] + ".png"));
        }
        for (int ball = 1; ball < BALL_NAMES.length; ball++) {
            list.add(row("ball_id", ball, "type_id", 0, "type_name", BALL_NAMES[ball], "notice_url", "http://app.example/shua/images/notice_ball_" + ball + ".png"));
        }
        return row("code", 4000, "data", list);
    }

    /** The like packages of a type: zan_num likes for score_num points. */
    private Object zanList(Map<String, String> form) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int num : new int[]{100, 500, 1000, 2000}) {
            list.add(row("zan_num", num, "score_num", num / 10));
        }
        return row("code", 400, "data", list);
    }

    private Object addTask(Map<String, String> form) {
        String sign = md5(form.get("type") + form.get("num") + form.get("uid"));
        if (!sign.equals(form.get("sign"))) {
            return fail("status", "签名错误");
        }
        User user = users.get(form.get("uid"));
        int num = toInt(form.get("num"));
        if (user == null) {
            return fail("status", "用户不存在");
        }
        if (num <= 0 || form.getOrDefault("param", "").isEmpty()) {
            return fail("status", "参数错误");
        }
        for (int i = 0; i < LIKE_TYPES.length; i++) {
            if (form.get("type").equals("" + LIKE_TYPES[i])) {
                return take(user, num / 10, LIKE_NAMES[i] + " " + form.get("param") + " x" + num, "status");
            }
        }
        return fail("status", "没有这个任务类型");
    }

    /** Takes the price of a task from the user's points and records the task. */
    private Object take(User user, int score, String description, String codeKey) {
        if (score > user.score) {
            return fail(codeKey, "积分不足，需要" + score + "积分");
        }
        user.score -= score;
        tasks.add(row("user_id", user.id, "description", description, "score", score, "create_time", time()));
        return row(codeKey, 4000, "msg", "提交成功，消耗" + score + "积分");
    }

    private Object heads(Map<String, String> form) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i : pageIndexes(form, 10, 30)) {
            list.add(row("icon", "http://app.example/shua/images/head_" + i + ".png"));
        }
        return row("code", 4000, "data", list);
    }

    private Object nickNames(Map<String, String> form) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i : pageIndexes(form, 20, NAME_HEADS.length * NAME_TAILS.length)) {
            list.add(row("name", NAME_HEADS[i / NAME_TAILS.length] + NAME_TAILS[i % NAME_TAILS.length]));
        }
        return row("code", 4000, "data", list);
    }

    private List<Integer> pageIndexes(Map<String, String> form, int size, int total) {
        List<Integer> list = new ArrayList<>();
        for (int i = (Math.max(toInt(form.get("p")), 1) - 1) * size; i < total && list.size() < size; i++) {
            list.add(i);
        }
        return list;
    }

    /** All goods in one page: the app asks with a small pageSize and filters by type itself. */
    private Object goodsList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Goods g : goods) {
            list.add(row("id", g.id, "type", g.type, "name", g.name, "price", g.price));
        }
        return row("code", 400, "data", list);
    }

    private Object creditIndex(Map<String, String> form) {
        if (!users.containsKey(form.get("user_id"))) {
            return fail("code", "用户不存在");
        }
        return page(purchases, form, form.get("user_id"));
    }

    private Object page(List<Map<String, Object>> rows, Map<String, String> form, String userId) {
        List<Map<String, Object>> all = newestFirst(rows, userId);
        int size = Math.max(toInt(form.get("pageSize")), 1);
        int from = Math.min((Math.max(toInt(form.get("pageNo")), 1) - 1) * size, all.size());
        return row("code", 400, "data", all.subList(from, Math.min(from + size, all.size())));
    }

    private Object prepare(Map<String, String> form) {
        User user = users.get(form.get("user_id"));
        Goods chosen = null;
        for (Goods g : goods) {
            if (g.id.equals(form.get("goods_id"))) {
                chosen = g;
            }
        }
        if (!md5(form.get("goods_id") + form.get("user_id") + ORDER_SALT).equals(form.get("sign"))) {
            return fail("code", "签名错误");
        }
        if (user == null || chosen == null) {
            return fail("code", user == null ? "用户不存在" : "商品不存在");
        }
        String payType = form.getOrDefault("pay_type", "");
        if (!payType.matches("[1-4]")) {
            return fail("code", "不支持的支付方式");
        }
        Order order = new Order();
        order.id = "SN" + (100000 + nextOrder++);
        order.user = user;
        order.goods = chosen;
        double price = Double.parseDouble(chosen.price) / (user.vipEnd > now() ? 2 : 1);
        order.price = String.format("%.2f", price);
        orders.put(order.id, order);
        String notify = "http://app.example/shua/index.php/App/Order/showMsg.html?order_sn=" + order.id;
        switch (payType) {
            case "1":
                String text = "out_trade_no=" + order.id + "&subject=" + chosen.name + "&total_amount=" + order.price + "&notify_url=" + notify;
                return row("code", 4000, "type", "ali", "data", text + "&sign=" + md5(text + ORDER_SALT));
            case "4":
                String sign = md5(order.id + order.price + ORDER_SALT);
                return row("code", 4000, "type", "huawei", "data", row("merchantId", "stand-in-merchant", "applicationID", "stand-in-app",
                        "productName", chosen.name, "productDesc", chosen.name, "requestId", order.id, "amount", order.price, "url", notify, "sign", sign));
            default:
                String url = "http://app.example/shua/index.php/App/Order/wapPay.html?order_sn=" + order.id + "&pay_type=" + payType;
                return row("code", 4000, "type", "wap", "data", row("post_url", url, "order_id", order.id));
        }
    }

    private String orderState(Map<String, String> form) {
        Order order = orders.get(form.get("order_sn"));
        return order == null ? "订单不存在" : order.goods.name + "，" + order.price + "元，" + (order.paid ? "已支付" : "未支付");
    }

    /** The web pay page: its link hands the order to the pay app, which the stand-in does not have. */
    private String wapPay(Map<String, String> form) {
        String scheme = "3".equals(form.get("pay_type")) ? "mqqapi://pay?order_sn=" : "weixin://wap/pay?order_sn=";
        return page("支付订单 " + form.get("order_sn"), orderState(form) + "<p><a href=\"" + scheme + form.get("order_sn") + "\">去支付</a></p>");
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (userId == null || userId.equals(rows.get(i).get("user_id"))) {
                list.add(rows.get(i));
            }
        }
        return list;
    }

    private static Map<String, Object> fail(String codeKey, String msg) {
        return row(codeKey, 4001, "msg", msg);
    }

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** An empty list goes out as null, as the app's backend answers when there is nothing to list. */
    static String json(Object value) {
        if (value instanceof List && ((List<?>) value).isEmpty()) {
            return "null";
        }
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void parse(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The one placeholder picture: a solid orange square, apart from the blue title bar and the white page. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF6, 0xA6, 0x23));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
