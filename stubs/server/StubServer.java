/*
 * Server replacement for the app's three backends (main API .../admin/..., portal .../wap/...,
 * violation service .../tool/illegal/) and the geocoder, as one plain Java program:
 *   java stubs/server/StubServer.java PORT
 * Tests start it in-process with StubServer.start(0). Every reply is computed from the request and
 * the data files under stubs/server/data; what is posted is kept in memory. Images that replies
 * point to are plain PNGs made here (/img/NAME.png). The app reaches it through the Java system
 * property baojun.server=http://127.0.0.1:PORT.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class StubServer {

    /** Folder of the data files; the system property baojun.data overrides it. */
    static String dataDir() {
        return System.getProperty("baojun.data", "stubs/server/data");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::serve);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** One request: its path below the backend's prefix, its query and form parameters, its host. */
    static class Req {
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        String base;

        String get(String name) {
            return params.get(name);
        }

        String img(String name) {
            return base + "/img/" + name + ".png";
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String raw = ex.getRequestURI().getRawQuery();
            parseForm(raw, req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5).replace(".png", "")));
                return;
            }
            String method = route(path, req);
            Object reply;
            try {
                Method m = StubServer.class.getDeclaredMethod(method, Req.class);
                reply = m.invoke(null, req);
            } catch (NoSuchMethodException e) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e.getCause()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** "/admin/weather/" → admin_weather, "/wap/AppDealerList.aspx" → wap_AppDealerList_aspx. */
    static String route(String path, Req req) {
        String p = path.replaceAll("^/+|/+$", "");
        req.path = p;
        return p.replaceAll("[^A-Za-z0-9]+", "_");
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain PNG for an image name: one solid rounded shape, its colour taken from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        int h = name.hashCode();
        g.setColor(new Color(60 + (h & 0x7f), 60 + ((h >> 8) & 0x7f), 60 + ((h >> 16) & 0x7f)));
        g.fillRoundRect(0, 0, 160, 120, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A data file under dataDir(), parsed. */
    static Object data(String name) {
        try {
            return Json.parse(new String(Files.readAllBytes(Paths.get(dataDir(), name + ".json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    /** A JSON object from alternating keys and values. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The main API's envelope: resultcode 200 with the result. */
    static Map<String, Object> ok(Object result) {
        return map("resultcode", "200", "reason", "successed!", "result", result);
    }

    static Map<String, Object> fail(String code, String reason) {
        return map("resultcode", code, "reason", reason, "result", null);
    }

    // ===== start: first frame and welcome pictures (main API) =====

    static Object admin_firstframe(Req req) {
        String day = LocalDate.now().toString().replace("-", "");
        return ok(map("data", List.of(map("pic", req.img("firstframe_" + day), "pic2", req.img("firstframe2_" + day)))));
    }

    static Object admin_welcome(Req req) {
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            data.add(map("pic", req.img("welcome" + i), "pic2", req.img("welcomeicon" + i)));
        }
        return ok(map("data", data));
    }

    // ===== portal: provinces, cities and dealers from dealers.json =====

    /**
     * AppDealerList.aspx?type=0 → BaoJunPro (provinces); with proid → BaoJunCity of that province;
     * with cityid → BaoJunDealers of that city.
     */
    static Object wap_AppDealerList_aspx(Req req) {
        List<Object> provinces = list(obj(data("dealers")).get("provinces"));
        if (req.get("cityid") != null) {
            List<Object> dealers = new ArrayList<>();
            for (Object p : provinces) {
                for (Object c : list(obj(p).get("cities"))) {
                    if (String.valueOf(obj(c).get("id")).equals(req.get("cityid"))) {
                        for (Object d : list(obj(c).get("dealers"))) {
                            dealers.add(map("id", String.valueOf(obj(d).get("id")), "name", obj(d).get("name")));
                        }
                    }
                }
            }
            return map("BaoJunDealers", dealers);
        }
        if (req.get("proid") != null) {
            List<Object> cities = new ArrayList<>();
            for (Object p : provinces) {
                if (String.valueOf(obj(p).get("id")).equals(req.get("proid"))) {
                    for (Object c : list(obj(p).get("cities"))) {
                        cities.add(map("id", String.valueOf(obj(c).get("id")), "name", obj(c).get("name")));
                    }
                }
            }
            return map("BaoJunCity", cities);
        }
        List<Object> pros = new ArrayList<>();
        for (Object p : provinces) {
            pros.add(map("id", String.valueOf(obj(p).get("id")), "name", obj(p).get("name")));
        }
        return map("BaoJunPro", pros);
    }

    // ===== home: weather, fuel prices, geocoder =====

    static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /** geocoder?location=lat,lng&output=json&key=K → the nearest city of cities.json. */
    static Object geocoder(Req req) {
        String[] at = String.valueOf(req.get("location")).split(",");
        if (at.length != 2 || req.get("key") == null || req.get("key").isEmpty()) {
            return map("status", "INVALID_PARAMETERS");
        }
        double lat = Math.toRadians(Double.parseDouble(at[0])), lng = Math.toRadians(Double.parseDouble(at[1]));
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Object o : list(obj(data("cities")).get("cities"))) {
            Map<String, Object> c = obj(o);
            double clat = Math.toRadians(((Number) c.get("lat")).doubleValue());
            double clng = Math.toRadians(((Number) c.get("lng")).doubleValue());
            // A real reverse geocoder describes the point itself, but this reply names the closest
            // listed city. d is the central angle between the two points, found by the spherical
            // law of cosines. The min(1, ...) keeps rounding from pushing the argument of acos
            // past 1, which would give NaN when the point sits exactly on a city.
            double d = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(clat) + Math.cos(lat) * Math.cos(clat) * Math.cos(lng - clng)));
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return map("status", "OK", "result", map("location", map("lat", at[0], "lng", at[1]),
                "addressComponent", map("city", best.get("city"), "province", best.get("province"))));
    }

    /** weather/?cityname=南宁 → sk, today and seven future days from today, from the city's data. */
    static Object admin_weather(Req req) {
        String name = String.valueOf(req.get("cityname"));
        Map<String, Object> c = null;
        for (Object o : list(obj(data("cities")).get("cities"))) {
            String city = (String) obj(o).get("city");
            if (city.equals(name) || city.equals(name + "市")) {
                c = obj(o);
            }
        }
        if (c == null) {
            return fail("202", "查询不到该城市的信息");
        }
        LocalDate today = LocalDate.now();
        List<Object> weathers = list(c.get("weathers"));
        List<Object> wind = list(c.get("wind"));
        long low = (Long) c.get("low"), high = (Long) c.get("high");
        Map<String, Object> future = new LinkedHashMap<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = today.plusDays(i);
            // These figures are made from the date, not observed. shift is -1, 0 or +1 by epoch
            // day mod 3, and the weather word cycles through the city's list by epoch day. With
            // low 20, high 30 and epoch day 19001 (19001 % 3 = 2), the day reads 21℃~31℃.
            long shift = day.toEpochDay() % 3 - 1;
            String date = day.toString().replace("-", "");
            future.put("day_" + date, map("temperature", (low + shift) + "℃~" + (high + shift) + "℃",
                    "weather", weathers.get((int) (day.toEpochDay() % weathers.size())),
                    "wind", wind.get(0) + "" + wind.get(1), "week", WEEK[day.getDayOfWeek().ordinal()], "date", date));
        }
        Map<String, Object> first = obj(future.values().iterator().next());
        String weather = (String) first.get("weather");
        String tomorrow = (String) obj(new ArrayList<>(future.values()).get(1)).get("weather");
        // The current temperature is not measured but leans toward the high, in whole degrees
        // because the division is on longs. With low 20, high 30 and shift 1, it is (20 + 60) / 3
        // + 1 = 27.
        long shift = today.toEpochDay() % 3 - 1, temp = (low + 2 * high) / 3 + shift;
        boolean wet = weather.contains("雨") || weather.contains("雪");
        String wash = wet ? "不适宜" : tomorrow.contains("雨") || tomorrow.contains("雪") ? "较不宜"
                : weather.equals("晴") ? "适宜" : "较适宜";
        String dressing = high >= 28 ? "炎热" : high >= 20 ? "舒适" : high >= 10 ? "较冷" : "寒冷";
        Map<String, Object> sk = map("temp", String.valueOf(temp), "wind_direction", wind.get(0), "wind_strength", wind.get(1),
                "humidity", c.get("humidity") + "%", "time", java.time.LocalTime.now().withNano(0).toString().substring(0, 5));
        Map<String, Object> todayObj = map("city", ((String) c.get("city")).replaceAll("市$", ""),
                "date_y", today.getYear() + "年" + String.format("%02d月%02d日", today.getMonthValue(), today.getDayOfMonth()),
                "week", first.get("week"), "temperature", first.get("temperature"), "weather", weather, "wind", first.get("wind"),
                "dressing_index", dressing, "dressing_advice", "建议着" + (high >= 20 ? "单衣" : "外套") + "出行",
                "uv_index", weather.startsWith("晴") ? "强" : "弱", "comfort_index", dressing.equals("舒适") ? "舒适" : "较不舒适",
                "wash_index", wash, "travel_index", wet ? "较不宜" : "适宜", "exercise_index", wet ? "较不宜" : "适宜",
                "drying_index", wet ? "不宜" : "适宜");
        return ok(map("sk", sk, "today", todayObj, "future", future));
    }

    /**
     * cnoil → today's prices per province: base prices of cnoil.json plus the adjustment of the
     * current period ("days" long); time is the day the period began. 北京 writes its prices in
     * its own form, e.g. "92号：7.36".
     */
    static Object admin_cnoil(Req req) {
        Map<String, Object> d = obj(data("cnoil"));
        // Prices follow a fixed cycle instead of real announcements. With days 14 and epoch day
        // 19000, period is 1357, and every row moves by adjust[1357 % adjust.size()]. The reported
        // time is then epoch day 18998, the first day of that period.
        long days = (Long) d.get("days"), period = LocalDate.now().toEpochDay() / days;
        List<Object> adjust = list(d.get("adjust"));
        double delta = ((Number) adjust.get((int) (period % adjust.size()))).doubleValue();
        List<Object> prices = new ArrayList<>();
        for (Object o : list(d.get("prices"))) {
            Map<String, Object> p = obj(o);
            List<Object> form = p.containsKey("form") ? list(p.get("form")) : List.of("", "");
            Map<String, Object> row = map("city", p.get("city"));
            for (String k : new String[] {"b90", "b93", "b97", "b0"}) {
                String v = String.format("%.2f", ((Number) p.get(k)).doubleValue() + delta);
                row.put(k, k.equals("b93") ? form.get(0) + v : k.equals("b97") ? form.get(1) + v : v);
            }
            prices.add(row);
        }
        return ok(map("time", LocalDate.ofEpochDay(period * days) + " 00:00:00", "data", prices));
    }


    // ===== owner: user info, version, comments =====

    /** userinfo?vin= → the owner of that VIN (khxx; Info and status 200 when the car has service records), else khxx.status 404 with msg. */
    static Object admin_userinfo(Req req) {
        for (Object o : list(obj(data("owners")).get("owners"))) {
            Map<String, Object> owner = obj(o);
            if (String.valueOf(owner.get("dph")).equalsIgnoreCase(req.get("vin"))) {
                Map<String, Object> khxx = new LinkedHashMap<>(owner);
                Object info = khxx.remove("Info");
                khxx.put("status", "200");
                return map("status", info == null ? "404" : "200", "khxx", khxx, "Info", info);
            }
        }
        return map("status", "404", "khxx", map("status", "404", "msg", "未查询到VIN码 " + req.get("vin") + " 的车主信息"));
    }

    /** The current Android version: system property baojun.server.version (read per request), else version.json. */
    static Object admin_version_android(Req req) {
        String version = System.getProperty("baojun.server.version", (String) obj(data("version")).get("android"));
        return ok(map("version", version, "download", req.base + "/download/baojun_" + version + ".apk"));
    }

    /** Posted comments (type, content, mobile), oldest first. */
    public static final List<Map<String, Object>> COMMENTS = new ArrayList<>();

    static Object admin_comment(Req req) {
        String mobile = req.get("mobile");
        if (req.get("type") == null || req.get("content") == null || mobile == null || !mobile.matches("[0-9+-]{5,20}")) {
            return fail("201", "参数错误");
        }
        synchronized (COMMENTS) {
            COMMENTS.add(map("type", req.get("type"), "content", req.get("content"), "mobile", mobile));
            return ok(map("id", COMMENTS.size()));
        }
    }


    // ===== insurance: guides, policies =====

    /** Policies posted through autoinsurance/post, by VIN, after those of insurance.json. */
    static final Map<String, List<Object>> INSURANCE_POLICIES = new LinkedHashMap<>();
    static int insurancePolicyIds = 1000;

    /** insurance: the claim guides of insurance.json, each pic a served image. */
    static Object admin_insurance(Req req) {
        List<Object> data = new ArrayList<>();
        for (Object g : list(obj(data("insurance")).get("guides"))) {
            Map<String, Object> guide = new LinkedHashMap<>(obj(g));
            guide.put("pic", req.img((String) guide.get("pic")));
            data.add(guide);
        }
        return ok(map("data", data));
    }

    /** autoinsurance?vin=: the policies of that VIN (dates "yyyy-MM-dd HH:mm:ss"). */
    static synchronized Object admin_autoinsurance(Req req) {
        String vin = req.get("vin");
        if (vin == null || vin.isEmpty()) {
            return fail("201", "缺少车架号");
        }
        List<Object> data = new ArrayList<>();
        Object stored = obj(obj(data("insurance")).get("policies")).get(vin);
        if (stored != null) {
            data.addAll(list(stored));
        }
        data.addAll(INSURANCE_POLICIES.getOrDefault(vin, List.of()));
        return ok(map("data", data));
    }

    /** autoinsurance/post: keeps the policy for its VIN; every field is required. */
    static synchronized Object admin_autoinsurance_post(Req req) {
        if (req.get("vin") == null || req.get("vin").isEmpty()) {
            return fail("201", "缺少车架号");
        }
        Map<String, Object> policy = map("id", null);
        for (String key : new String[] {"cartype", "Insurance", "code", "stardate", "enddate"}) {
            if (req.get(key) == null || req.get(key).isEmpty()) {
                return fail("202", "缺少" + key);
            }
            policy.put(key, req.get(key));
        }
        policy.put("id", (long) ++insurancePolicyIds);
        INSURANCE_POLICIES.computeIfAbsent(req.get("vin"), k -> new ArrayList<>()).add(policy);
        return ok(policy);
    }


    // ===== violations: authorities, captcha, query =====
    /** The captcha code each authority (carorg) issued last; query takes it once. Tests read it as a user reads the image. */
    public static final Map<String, String> CAPTCHAS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * /tool/illegal/: act=column2 → the authorities (a top-level array); act=img → a new captcha for
     * carorg, drawn into a PNG (base64); act=query → the violations of the plate lsprefix+lsnum, once
     * the captcha (if the authority wants one) and the last engineno/frameno characters it asks for
     * match the car's; error 1 with msg otherwise.
     */
    static Object tool_illegal(Req req) throws IOException {
        Map<String, Object> data = obj(data("violations"));
        String act = String.valueOf(req.get("act"));
        if (act.equals("column2")) {
            return data.get("authorities");
        }
        Map<String, Object> org = null;
        for (Object a : list(data.get("authorities"))) {
            if (obj(a).get("pinyin").equals(req.get("carorg"))) {
                org = obj(a);
            }
        }
        if (act.equals("img")) {
            String code = String.format("%04d", new java.util.Random().nextInt(10000));
            BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xF4F0D8));
            g.fillRect(0, 0, 100, 40);
            g.setColor(new Color(0x203080));
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 26));
            g.drawString(code, 16, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            CAPTCHAS.put(String.valueOf(req.get("carorg")), code);
            return map("cookie", "carorg=" + req.get("carorg") + "; t=" + System.nanoTime(),
                    "img", java.util.Base64.getEncoder().encodeToString(out.toByteArray()));
        }
        if (!act.equals("query") || org == null) {
            return map("error", "1", "msg", "暂不支持该城市的违章查询");
        }
        if ("1".equals(org.get("imgcode"))) {
            String code = CAPTCHAS.remove(req.get("carorg"));
            if (code == null || !code.equalsIgnoreCase(String.valueOf(req.get("imgcode")))) {
                return map("error", "1", "msg", "验证码错误，请重新输入");
            }
        }
        String plate = (req.get("lsprefix") + req.get("lsnum")).toUpperCase();
        for (Object c : list(data.get("cars"))) {
            Map<String, Object> car = obj(c);
            if (!car.get("plate").equals(plate)) {
                continue;
            }
            if (!tailMatches(req.get("engineno"), (String) car.get("engineno"), (String) org.get("engineno"))) {
                return map("error", "1", "msg", "发动机号不正确，请核对后再查询");
            }
            if (!tailMatches(req.get("frameno"), (String) car.get("frameno"), (String) org.get("frameno"))) {
                return map("error", "1", "msg", "车架号不正确，请核对后再查询");
            }
            return map("error", "0", "usercarid", Integer.toHexString(plate.hashCode()), "data", car.get("violations"));
        }
        return map("error", "1", "msg", "未找到该车辆，请核对车牌号");
    }

    /** Whether the last n characters (n from the authority; "0" asks for none) of given and real agree. */
    static boolean tailMatches(String given, String real, String n) {
        int len = Integer.parseInt(n);
        return len == 0 || given != null && given.length() >= len
                && real.toUpperCase().endsWith(given.substring(given.length() - len).toUpperCase());
    }


    // ===== butler: drive, maintenance, news, media =====

    static Object admin_drive(Req req) {
        return tips(req, "drive");
    }

    static Object admin_maintenance(Req req) {
        return tips(req, "maintenance");
    }

    /** media: like the tips, each video's path made a URL on this server. */
    static Object admin_media(Req req) {
        Map<String, Object> reply = tips(req, "media");
        for (Object m : list(obj(reply.get("result")).get("data"))) {
            obj(m).put("video", req.base + obj(m).get("video"));
        }
        return reply;
    }

    /** result.time is the newest item's date; result.data the items with their pictures' URLs. */
    static Map<String, Object> tips(Req req, String name) {
        List<Object> items = list(data(name));
        String time = "";
        for (Object o : items) {
            Map<String, Object> item = obj(o);
            item.put("pic", req.img((String) item.get("pic")));
            time = ((String) item.get("date")).compareTo(time) > 0 ? (String) item.get("date") : time;
        }
        return ok(map("time", time, "data", items));
    }

    /** GetBaoJunNews.aspx?pagenum=N&pagesize=M: page N (from 0) of news.json; an empty page past the end. */
    static Object wap_GetBaoJunNews_aspx(Req req) {
        List<Object> news = list(data("news"));
        int size = Integer.parseInt(req.get("pagesize"));
        int from = Math.min(news.size(), Integer.parseInt(req.get("pagenum")) * size);
        List<Object> page = new ArrayList<>(news.subList(from, Math.min(news.size(), from + size)));
        for (Object n : page) {
            obj(n).put("Pic", req.img((String) obj(n).get("Pic")));
        }
        return map("BaoJunNews", page);
    }


    // ===== maps: dealers on the map =====

    /** GetMapData.aspx?cityid=[&DealerType=] → Dealers of that city (of that type when given), Point "lng,lat". */
    static Object wap_GetMapData_aspx(Req req) {
        List<Object> dealers = new ArrayList<>();
        for (Object p : list(obj(data("dealers")).get("provinces"))) {
            for (Object c : list(obj(p).get("cities"))) {
                if (!String.valueOf(obj(c).get("id")).equals(req.get("cityid"))) {
                    continue;
                }
                for (Object d : list(obj(c).get("dealers"))) {
                    Map<String, Object> dealer = obj(d);
                    String type = String.valueOf(dealer.get("type"));
                    if (req.get("DealerType") == null || type.equals(req.get("DealerType"))) {
                        dealers.add(map("Province", obj(p).get("name"), "City", obj(c).get("name"),
                                "Company", dealer.get("name"), "Address", dealer.get("address"), "Tel", dealer.get("tel"),
                                "Point", dealer.get("lng") + "," + dealer.get("lat"), "DealerType", type));
                    }
                }
            }
        }
        return map("Dealers", dealers);
    }


    // ===== orders: test-drive bookings =====

    /** Test-drive orders shijia.aspx accepted, in order of arrival. */
    public static final List<Map<String, Object>> ORDERS = new ArrayList<>();

    /**
     * shijia.aspx: a test-drive order. Every field must be given, the mobile number be one, and the
     * dealer (Dealer) lie in the city (CityID) of the province (ProID) in dealers.json.
     */
    static synchronized Object wap_shijia_aspx(Req req) {
        for (String k : new String[] { "UserName", "Sex", "Mobile", "CarType", "Dealer", "CityID", "ProID" }) {
            if (req.get(k) == null || req.get(k).trim().isEmpty()) {
                return orderReply("Error", "缺少" + k);
            }
        }
        if (!req.get("Mobile").matches("1\\d{10}")) {
            return orderReply("Error", "手机号码不正确");
        }
        String dealer = null;
        for (Object p : list(obj(data("dealers")).get("provinces"))) {
            for (Object c : list(obj(p).get("cities"))) {
                for (Object d : list(obj(c).get("dealers"))) {
                    if (String.valueOf(obj(p).get("id")).equals(req.get("ProID"))
                            && String.valueOf(obj(c).get("id")).equals(req.get("CityID"))
                            && String.valueOf(obj(d).get("id")).equals(req.get("Dealer"))) {
                        dealer = (String) obj(d).get("name");
                    }
                }
            }
        }
        if (dealer == null) {
            return orderReply("Error", "经销商与所选省份、城市不符");
        }
        Map<String, Object> order = new LinkedHashMap<>(req.params);
        order.put("DealerName", dealer);
        ORDERS.add(order);
        return orderReply("Result", "1");
    }

    static Map<String, Object> orderReply(String key, String value) {
        return map("ResultMessage", List.of(map(key, value)));
    }



    // ===== JSON =====

    /** A small JSON reader and writer: objects are maps, arrays lists, numbers Long or Double. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) {
                throw new IllegalArgumentException("trailing text at " + j.i);
            }
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(o, b);
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
