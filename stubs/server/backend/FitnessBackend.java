// Stand-in for the app's backend (FitnessAPI.BASE_URL, not reachable here): a small in-memory
// HTTP server seeded from stubs/server/data.json, answering the JSON calls of the app's callers.
// HTML pages and placeholder images are in Pages, request-body decoding in Codec.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Serves the app's JSON calls from an in-memory copy of a seed JSON file, through an HTTP server
 * bound to the loopback address. Each request under BASE_PATH is handled while holding this
 * object's lock. handle takes the base URL from the Host header, then route picks a method by the
 * rest of the path. That method reads query parameters, a multipart body or a body decrypted by
 * Codec, reads or changes data, and returns an envelope with rescode 00000. A Refused thrown on
 * the way becomes rescode 00001 with its message, an unknown path gives a 404 and any other
 * runtime error a 500. Pages supplies the img/ paths and the HTML pages, and reset reloads the
 * seed file.
 */
public class FitnessBackend {
    static final String BASE_PATH = "/lovegym/mobile";

    // ---- state; field names = keys of data.json ----
    static class CourseTypeDef { int typeId; String dictDataName, pic; }
    static class Gym {
        int id; String name, address, city, county, telephone, description; float diveFee; double la, lo;
        List<String> photos = new ArrayList<>();
    }
    /** kind: "group" (group course), "idle" (idle-time offer) or "gym" (gym activity). */
    static class Activity { int id, gymId; String kind, name, photo, time, description; double price; }
    static class Course { int id, typeId; String courseName, description, photo; double price; }
    static class Coach {
        int id, sex, age, gymId, coursenum, hournum, maxBuy; String name, mobilePhone, headPhoto, description;
        float skill, amodel, dgree; List<String> photos = new ArrayList<>(); List<Course> courses = new ArrayList<>();
    }
    static class Member {
        int id, age; String name, sex, mobilePhone, headPhoto, city, county;
        List<Integer> favCoaches = new ArrayList<>(), favGyms = new ArrayList<>();
        transient boolean loggedIn;
    }
    static class Review { int id, coachId, memberId, skill, amodel, dgree; String name, headPhoto, content, time; }
    /** A booked (status 0) or finished (status 1) lesson. */
    static class Record { int bespeakId, memberId, courseId, status, evaluationFlag, count; String time; }
    /** Bought lessons not booked yet. */
    static class NotBooked { int id, memberId, courseId, count; String time; }
    /** kind "course": taskId = course id; kind "activity": taskId = activity id. Status 0 unpaid, 1 paid, 2 cancelled. */
    static class Order { int id, memberId, taskId, number, status; String orderId, kind, time; double oPrice, pprice; }
    static class Data {
        List<CourseTypeDef> courseTypes = new ArrayList<>(); List<String> banners = new ArrayList<>();
        List<Gym> gyms = new ArrayList<>(); List<Activity> activities = new ArrayList<>();
        List<Coach> coaches = new ArrayList<>(); List<Member> members = new ArrayList<>();
        List<Review> reviews = new ArrayList<>(); List<Record> records = new ArrayList<>();
        List<NotBooked> notBooked = new ArrayList<>(); List<Order> orders = new ArrayList<>();
    }
    static class Upload { final byte[] bytes; final String type; Upload(byte[] b, String t) { bytes = b; type = t; } }

    /** A refused request: answered {"rescode":"00001","resmsg":message}. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String message) { super(message); }
    }

    private final HttpServer server;
    private final String dataPath = System.getProperty("fitness.backend.data", "stubs/server/data.json");
    private final Random random = new SecureRandom();
    private final Pages pages = new Pages(this);
    private final Map<String, String> captchas = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    Data data;
    private String base; // base URL of the request being answered, from its Host header

    private FitnessBackend(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fitness-backend");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static FitnessBackend start(int port) {
        try {
            return new FitnessBackend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /** Reloads the seed file; forgets captchas and uploads. */
    public synchronized void reset() {
        try {
            data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + dataPath, e);
        }
        for (Order o : data.orders) { // seed orders are priced from their course or activity
            o.oPrice = "activity".equals(o.kind) ? activity(o.taskId).price : course(o.taskId).price;
            o.pprice = round2(o.oPrice * o.number);
        }
        captchas.clear();
        uploads.clear();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        FitnessBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Object reply = null;
            if (path.startsWith(BASE_PATH + "/")) {
                synchronized (this) {
                    String host = ex.getRequestHeaders().getFirst("Host");
                    base = host != null && host.matches("[A-Za-z0-9.:\\[\\]-]+") ? "http://" + host + BASE_PATH : baseUrl();
                    try {
                        reply = route(ex, path.substring(BASE_PATH.length() + 1), query(ex.getRequestURI().getRawQuery()), body);
                    } catch (Refused r) {
                        reply = error(r.getMessage());
                    }
                }
            }
            if (reply instanceof Pages.Content) {
                Pages.Content c = (Pages.Content) reply;
                send(ex, c.status, c.type, c.bytes);
            } else {
                sendJson(ex, reply == null ? 404 : 200, reply == null ? error("not found") : (JsonObject) reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, error("server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** Returns a JsonObject, a Pages.Content, or null for an unknown path. */
    private Object route(HttpExchange ex, String route, Map<String, String> q, byte[] body) {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        if (route.startsWith("img/")) {
            return pages.image(route.substring(4));
        }
        switch (route) {
            case "captcha": return captcha(q);
            case "member/login": return login(q);
            case "member/logout": memberById(intParam(q, "id", -1)).loggedIn = false; return ok();
            case "member/setName": return setName(q);
            case "member/setSex": return setSex(q);
            case "member/uploadHeadPhoto": requirePost(post); return uploadHeadPhoto(q, body, contentType);
            case "member/getCoach": return coachDetail(coach(intParam(q, "coachId", -1)), memberOrNull(q));
            case "member/searchCoachs": return searchCoachs(q);
            case "member/searchForName": return searchForName(q);
            case "member/listGyms": return listGyms(q);
            case "member/getGym": return gymDetail(gym(intParam(q, "gymId", -1)), memberOrNull(q));
            case "coach/listCourseTypes":
                return ok("results", data.courseTypes.stream()
                        .map(t -> obj("typeId", t.typeId, "dictDataName", t.dictDataName, "pic", img(t.pic))).collect(toArray()));
            case "member/bannerimgs": return ok("results", data.banners.stream().map(this::img).collect(toArray()));
            case "member/listCollections": return listCollections(q);
            case "member/collectCoach": return collect(q, true);
            case "member/collectGym": return collect(q, false);
            case "member/listEvaluations":
                return ok("evaluations", reviewsOf(coach(intParam(q, "coachId", -1)).id).stream()
                        .map(r -> obj("name", r.name, "content", r.content, "time", r.time, "headPhoto", img(r.headPhoto)))
                        .collect(toArray()));
            case "member/pubEvaluation": return pubEvaluation(q);
            case "member/listRecords": {
                Member m = memberById(intParam(q, "memberId", -1));
                return ok("records", data.records.stream().filter(r -> r.memberId == m.id)
                        .map(r -> record(r.bespeakId, r.courseId, r.time, r.status, r.evaluationFlag, r.count)).collect(toArray()));
            }
            case "member/listNotBespeak": {
                Member m = memberById(intParam(q, "memberId", -1));
                return ok("notBespeakList", data.notBooked.stream().filter(n -> n.memberId == m.id)
                        .map(n -> record(n.id, n.courseId, n.time, 0, 0, n.count)).collect(toArray()));
            }
            case "member/listOrder": { // newest first
                Member m = memberById(intParam(q, "memberId", -1));
                return ok("orders", data.orders.stream().filter(o -> o.memberId == m.id)
                        .sorted(Comparator.comparingInt((Order o) -> o.id).reversed()).map(this::orderJson).collect(toArray()));
            }
            case "member/buyCourse": requirePost(post); return buy(false, body);
            case "member/buyActivity": requirePost(post); return buy(true, body);
            case "member/listGroupActivities": return pages.activityList("group", dbl(q, "gpsLongitude"), dbl(q, "gpsLatitude"));
            case "member/listIdleActivities": return pages.activityList("idle", dbl(q, "gpsLongitude"), dbl(q, "gpsLatitude"));
            case "member/groupActivityInfo": return pages.activityInfo("group", intParam(q, "id", -1));
            case "member/idleActivityInfo": return pages.activityInfo("idle", intParam(q, "id", -1));
            case "pay": return pages.payPage(q.get("orderId"));
            default: return null;
        }
    }

    // ---- members ----

    private JsonObject captcha(Map<String, String> q) {
        String phone = q.getOrDefault("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("手机号码格式不正确");
        }
        StringBuilder code = new StringBuilder().append(1 + random.nextInt(9));
        for (int length = 4 + random.nextInt(3); code.length() < length; ) {
            code.append(random.nextInt(10));
        }
        captchas.put(phone, code.toString());
        return ok("resmsg", code.toString());
    }

    private JsonObject login(Map<String, String> q) {
        String phone = q.getOrDefault("phone", "").trim();
        String code = captchas.get(phone);
        if (code == null || !code.equals(q.getOrDefault("vcode", "").trim())) {
            throw new Refused("验证码错误");
        }
        captchas.remove(phone); // one code, one login
        Member m = data.members.stream().filter(x -> phone.equals(x.mobilePhone)).findFirst().orElse(null);
        if (m == null) {
            m = new Member();
            m.id = data.members.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            m.mobilePhone = phone;
            m.name = "用户" + phone.substring(phone.length() - 4);
            m.sex = "0";
            m.headPhoto = "avatar-" + m.id; // placeholder avatar
            m.city = "深圳市";
            m.county = "南山区";
            data.members.add(m);
        }
        m.loggedIn = true;
        return merge(ok(), obj("id", m.id, "name", m.name, "sex", m.sex, "age", m.age, "mobilePhone", m.mobilePhone,
                "headPhoto", img(m.headPhoto), "city", m.city, "county", m.county,
                "collectionNum", m.favCoaches.size() + m.favGyms.size()));
    }

    private JsonObject setName(Map<String, String> q) {
        Member m = memberById(intParam(q, "memberId", -1));
        String name = q.getOrDefault("name", "").trim();
        if (name.isEmpty()) {
            throw new Refused("姓名不能为空");
        }
        m.name = name;
        return ok();
    }

    private JsonObject setSex(Map<String, String> q) {
        Member m = memberById(intParam(q, "memberId", -1));
        int sex = intParam(q, "sex", -1);
        if (sex < 0 || sex > 2) {
            throw new Refused("性别参数错误");
        }
        m.sex = String.valueOf(sex);
        return ok();
    }

    private JsonObject uploadHeadPhoto(Map<String, String> q, byte[] body, String contentType) {
        Member m = memberById(intParam(q, "memberId", -1));
        Codec.Part file = Codec.multipart(body, contentType).stream().filter(p -> p.data.length > 0)
                .min(Comparator.comparing(p -> p.filename == null)).orElseThrow(() -> new Refused("没有收到图片文件"));
        String ext = Pages.sniffExtension(file.data);
        String type = "bin".equals(ext) ? (file.contentType == null ? "application/octet-stream" : file.contentType)
                : "image/" + ("jpg".equals(ext) ? "jpeg" : ext);
        String name = "upload-" + (uploads.size() + 1) + "-member-" + m.id + "." + ext;
        uploads.put(name, new Upload(file.data, type));
        m.headPhoto = name;
        return ok("photoId", img(name));
    }

    // ---- coaches and gyms ----

    private JsonObject coachBasic(Coach c, Member m, Double lo, Double la) {
        return obj("coachId", c.id, "name", c.name, "headPhoto", img(c.headPhoto), "price", fmt(coachPrice(c)),
                "number", c.coursenum, "sex", c.sex, "distance", distanceKm(lo, la, gym(c.gymId)),
                "collFlag", m != null && m.favCoaches.contains(c.id) ? 1 : 0);
    }

    private JsonObject coachDetail(Coach c, Member m) {
        Gym g = gym(c.gymId);
        List<Review> reviews = reviewsOf(c.id);
        JsonArray scores = c.courses.stream().map(x -> {
            CourseTypeDef t = courseType(x.typeId);
            return obj("id", x.id, "courseName", x.courseName, "typeId", x.typeId, "type", t.dictDataName, "price", x.price,
                    "description", x.description, "dictDataName", t.dictDataName, "pic", img(t.pic), "typePhoto", img(x.photo));
        }).collect(toArray());
        JsonObject o = merge(ok(), obj("id", c.id, "name", c.name, "sex", c.sex, "age", c.age, "headPhoto", img(c.headPhoto),
                "mobilePhone", c.mobilePhone, "gymId", g.id, "gymName", g.name, "area", g.county, "description", c.description,
                "coursenum", c.coursenum, "hournum", c.hournum,
                // ratings: the mean of the coach's reviews; the seed values when there are none
                "skill", reviews.isEmpty() ? c.skill : mean(reviews, r -> r.skill),
                "amodel", reviews.isEmpty() ? c.amodel : mean(reviews, r -> r.amodel),
                "dgree", reviews.isEmpty() ? c.dgree : mean(reviews, r -> r.dgree),
                "price", coachPrice(c), "maxBuy", c.maxBuy,
                "courseName", c.courses.stream().map(x -> x.courseName).collect(Collectors.joining("、")),
                "evaCount", reviews.size(), "collFlag", m != null && m.favCoaches.contains(c.id) ? 1 : 0, "scores", scores));
        numbered(o, "photoNum", "photo", c.photos);
        numbered(o, "coursePhotoNum", "coursePhoto", c.courses.stream().map(x -> x.photo).collect(Collectors.toList()));
        return o;
    }

    private JsonObject searchCoachs(Map<String, String> q) {
        Member m = memberOrNull(q);
        Double lo = dbl(q, "gpsLongitude"), la = dbl(q, "gpsLatitude");
        int order = intParam(q, "order", 3), sex = intParam(q, "sex", 0), typeId = intParam(q, "typeId", 0);
        Comparator<Coach> by = order == 1 ? Comparator.comparingDouble(this::coachPrice)
                : order == 2 ? Comparator.comparingInt(c -> c.coursenum)
                : Comparator.comparingDouble(c -> distanceKm(lo, la, gym(c.gymId)));
        if (intParam(q, "sort", 1) == 2) {
            by = by.reversed();
        }
        return ok("results", data.coaches.stream()
                .filter(c -> sex == 0 || c.sex == sex)
                .filter(c -> typeId == 0 || c.courses.stream().anyMatch(x -> x.typeId == typeId))
                .sorted(by.thenComparingInt(c -> c.id))
                .map(c -> coachBasic(c, m, lo, la)).collect(toArray()));
    }

    private JsonObject searchForName(Map<String, String> q) {
        Member m = memberOrNull(q);
        String name = q.getOrDefault("name", "").trim();
        int type = intParam(q, "type", 1);
        if (type == 1) {
            JsonArray found = data.coaches.stream().filter(c -> c.name.contains(name))
                    .map(c -> coachBasic(c, m, null, null)).collect(toArray());
            if (found.size() == 0) {
                throw new Refused("search.coach.empty"); // CoachList shows "not found" for this key
            }
            return ok("results", found);
        } else if (type == 2) {
            return ok("results", data.gyms.stream().filter(g -> g.name.contains(name))
                    .map(g -> gymInfo(g, m, null, null)).collect(toArray()));
        }
        throw new Refused("搜索类型错误");
    }

    private JsonObject gymInfo(Gym g, Member m, Double lo, Double la) {
        JsonObject o = obj("id", g.id, "name", g.name, "address", g.address, "city", g.city, "county", g.county,
                "telephone", g.telephone, "description", g.description, "diveFee", g.diveFee,
                "distance", distanceKm(lo, la, g), "collFlag", m != null && m.favGyms.contains(g.id) ? 1 : 0);
        numbered(o, "photoNum", "photo", g.photos);
        return o;
    }

    private JsonObject listGyms(Map<String, String> q) { // nearest first
        Member m = memberOrNull(q);
        Double lo = dbl(q, "lo"), la = dbl(q, "la");
        return ok("results", data.gyms.stream()
                .sorted(Comparator.comparingDouble((Gym g) -> distanceKm(lo, la, g)).thenComparingInt(g -> g.id))
                .map(g -> gymInfo(g, m, lo, la)).collect(toArray()));
    }

    private JsonObject gymDetail(Gym g, Member m) {
        JsonObject o = merge(ok(), gymInfo(g, m, null, null));
        for (String kind : new String[] {"group", "idle", "gym"}) {
            o.add(kind + "Activities", data.activities.stream().filter(a -> a.gymId == g.id && kind.equals(a.kind))
                    .map(a -> obj("id", a.id, "name", a.name, "price", fmt(a.price), "photo", img(a.photo))).collect(toArray()));
        }
        o.add("coaches", data.coaches.stream().filter(c -> c.gymId == g.id).map(c -> obj("id", c.id, "name", c.name,
                "headPhoto", img(c.headPhoto), "sex", c.sex,
                "avgprice", round2(c.courses.stream().mapToDouble(x -> x.price).average().orElse(0)),
                "photo", img(c.photos.isEmpty() ? c.headPhoto : c.photos.get(0)), "coursenum", c.coursenum)).collect(toArray()));
        return o;
    }

    // ---- favourites and reviews ----

    private JsonObject listCollections(Map<String, String> q) {
        Member m = memberById(intParam(q, "memberId", -1));
        int type = intParam(q, "type", 0); // 0 all, 1 coaches, 2 gyms
        int count = m.favCoaches.size() + m.favGyms.size();
        JsonArray list = new JsonArray();
        for (int id : type == 2 ? List.<Integer>of() : m.favCoaches) {
            Coach c = coach(id);
            list.add(obj("type", 1, "count", count, "coachId", c.id, "name", c.name, "headPhoto", img(c.headPhoto),
                    "price", fmt(coachPrice(c)), "number", c.coursenum));
        }
        for (int id : type == 1 ? List.<Integer>of() : m.favGyms) {
            Gym g = gym(id);
            list.add(obj("type", 2, "count", count, "gymId", g.id, "name", g.name, "city", g.city, "county", g.county,
                    "photo1", g.photos.isEmpty() ? null : img(g.photos.get(0))));
        }
        return ok("collections", list);
    }

    private JsonObject collect(Map<String, String> q, boolean isCoach) {
        Member m = memberById(intParam(q, "memberId", -1));
        Integer id = isCoach ? coach(intParam(q, "coachId", -1)).id : gym(intParam(q, "gymId", -1)).id;
        List<Integer> favourites = isCoach ? m.favCoaches : m.favGyms;
        int type = intParam(q, "type", -1); // 1 add, 0 remove
        if (type == 1 && !favourites.contains(id)) {
            favourites.add(id);
        } else if (type == 0) {
            favourites.remove(id);
        } else if (type != 1) {
            throw new Refused("收藏参数错误");
        }
        return ok("collectionNum", m.favCoaches.size() + m.favGyms.size());
    }

    private JsonObject pubEvaluation(Map<String, String> q) {
        Member m = memberById(intParam(q, "memberId", -1));
        Coach c = coach(intParam(q, "coachId", -1));
        String content = q.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new Refused("评价内容不能为空");
        }
        Review r = new Review();
        r.skill = intParam(q, "skill", 5);
        r.amodel = intParam(q, "amodel", 5);
        r.dgree = intParam(q, "dgree", 5);
        if (Math.min(r.skill, Math.min(r.amodel, r.dgree)) < 0 || Math.max(r.skill, Math.max(r.amodel, r.dgree)) > 5) {
            throw new Refused("评分须在0到5之间");
        }
        int bespeakId = intParam(q, "bespeakId", 0);
        if (bespeakId > 0) {
            Record rec = data.records.stream().filter(x -> x.bespeakId == bespeakId && x.memberId == m.id)
                    .findFirst().orElseThrow(() -> new Refused("预约记录不存在"));
            if (rec.evaluationFlag == 1) {
                throw new Refused("该课程已评价");
            }
            rec.evaluationFlag = 1;
        }
        r.id = data.reviews.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        r.coachId = c.id;
        r.memberId = m.id;
        r.name = m.name;
        r.headPhoto = m.headPhoto;
        r.content = content;
        r.time = now("yyyy-MM-dd HH:mm");
        data.reviews.add(r);
        return ok();
    }

    /** Newest first. */
    private List<Review> reviewsOf(int coachId) {
        return data.reviews.stream().filter(r -> r.coachId == coachId)
                .sorted(Comparator.comparing((Review r) -> r.time).thenComparingInt(r -> r.id).reversed())
                .collect(Collectors.toList());
    }

    // ---- records and orders ----

    private JsonObject record(int bespeakId, int courseId, String time, int status, int evaluationFlag, int count) {
        Course course = course(courseId);
        Coach c = coachOfCourse(courseId);
        return obj("bespeakId", bespeakId, "coachId", c.id, "coachName", c.name, "sex", c.sex, "coachPhotoId", img(c.headPhoto),
                "gymName", gym(c.gymId).name, "type", courseType(course.typeId).dictDataName, "typeId", course.typeId,
                "typePhoto", img(course.photo), "courseName", course.courseName, "time", time, "status", status,
                "evaluationFlag", evaluationFlag, "count", count);
    }

    JsonObject orderJson(Order o) {
        boolean activity = "activity".equals(o.kind);
        return obj("id", o.id, "orderId", o.orderId, "taskId", o.taskId,
                "coachId", activity ? 0 : coachOfCourse(o.taskId).id,
                "coachName", activity ? gym(activity(o.taskId).gymId).name : coachOfCourse(o.taskId).name,
                "type", activity ? activity(o.taskId).name : courseType(course(o.taskId).typeId).dictDataName,
                "number", o.number, "oPrice", o.oPrice, "pprice", o.pprice, "status", o.status, "time", o.time, "count", o.number);
    }

    /** buyCourse / buyActivity: makes (or re-prices) an unpaid order and points at the billing stand-in. */
    private JsonObject buy(boolean activityOrder, byte[] body) {
        Map<String, String> p = Codec.decryptPurchase(body);
        if (p == null) {
            throw new Refused("订单数据无法解密");
        }
        Member m = memberById(parseInt(p.get("memberId"), -1));
        int number = parseInt(p.get("number"), 1);
        if (number < 1) {
            throw new Refused("购买数量须大于0");
        }
        String oldId = p.getOrDefault("oldOrderid", "");
        Order order = data.orders.stream().filter(o -> !oldId.isEmpty() && oldId.equals(o.orderId) && o.memberId == m.id)
                .findFirst().orElse(null);
        // Paying an earlier activity order again comes in through buyCourse (OrdersManagerAdapter).
        boolean activity = activityOrder || (order != null && "activity".equals(order.kind));
        int itemId = parseInt(p.getOrDefault(activity ? "taskId" : "courseId", p.get(activity ? "courseId" : "taskId")), -1);
        double unitPrice = activity ? activity(itemId).price : course(itemId).price;
        if (order == null) {
            order = new Order();
            order.id = data.orders.stream().mapToInt(o -> o.id).max().orElse(0) + 1;
            String clientId = p.getOrDefault("orderid", "");
            boolean taken = data.orders.stream().anyMatch(o -> o.orderId.equals(clientId));
            order.orderId = clientId.matches("[A-Za-z0-9_-]{1,40}") && !taken ? clientId : now("yyyyMMddHHmmss") + order.id;
            order.memberId = m.id;
            data.orders.add(order);
        } else if (order.status != 0) {
            throw new Refused(order.status == 1 ? "订单已支付" : "订单已取消");
        }
        order.kind = activity ? "activity" : "course";
        order.taskId = itemId;
        order.number = number;
        order.oPrice = unitPrice;
        order.pprice = round2(unitPrice * number);
        order.status = 0;
        order.time = now("yyyy-MM-dd HH:mm");
        return merge(ok("payUrl", base + "/pay?orderId=" + order.orderId), obj("orderId", order.orderId));
    }

    // ---- lookups and helpers (the package-private ones are used by Pages) ----

    Gym gym(int id) {
        return data.gyms.stream().filter(g -> g.id == id).findFirst().orElseThrow(() -> new Refused("健身房不存在"));
    }

    Coach coach(int id) {
        return data.coaches.stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> new Refused("教练不存在"));
    }

    Activity activity(int id) {
        return data.activities.stream().filter(a -> a.id == id).findFirst().orElseThrow(() -> new Refused("活动不存在"));
    }

    private Coach coachOfCourse(int courseId) {
        return data.coaches.stream().filter(c -> c.courses.stream().anyMatch(x -> x.id == courseId))
                .findFirst().orElseThrow(() -> new Refused("课程不存在"));
    }

    private Course course(int courseId) {
        return coachOfCourse(courseId).courses.stream().filter(x -> x.id == courseId).findFirst().get();
    }

    private CourseTypeDef courseType(int typeId) {
        return data.courseTypes.stream().filter(t -> t.typeId == typeId).findFirst().orElseThrow(() -> new Refused("课程类型不存在"));
    }

    private Member memberById(int id) {
        return data.members.stream().filter(m -> m.id == id).findFirst().orElseThrow(() -> new Refused("会员不存在"));
    }

    /** The member named by memberId, or null (memberId=-1 when nobody is logged in). */
    private Member memberOrNull(Map<String, String> q) {
        int id = intParam(q, "memberId", -1);
        return data.members.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    /** A coach's list price: his cheapest course. */
    private double coachPrice(Coach c) {
        return c.courses.stream().mapToDouble(x -> x.price).min().orElse(0);
    }

    /** Great-circle distance in km (2 decimals) from lo/la to the gym; 0 when no position was sent. */
    static double distanceKm(Double lo, Double la, Gym g) {
        if (lo == null || la == null) {
            return 0;
        }
        double dLa = Math.toRadians(g.la - la), dLo = Math.toRadians(g.lo - lo);
        double h = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(g.la)) * Math.pow(Math.sin(dLo / 2), 2);
        return round2(2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** URL of an image served here: an upload by its stored name, or the placeholder PNG of a name. */
    String img(String name) {
        return name == null ? null : base + "/img/" + name + (name.contains(".") ? "" : ".png");
    }

    String base() {
        return base;
    }

    /** countKey = number of images, prefix1..prefixN = their URLs. */
    private void numbered(JsonObject o, String countKey, String prefix, List<String> images) {
        o.addProperty(countKey, images.size());
        for (int i = 0; i < images.size(); i++) {
            o.addProperty(prefix + (i + 1), img(images.get(i)));
        }
    }

    private static float mean(List<Review> reviews, ToIntFunction<Review> score) {
        return (float) (Math.round(reviews.stream().mapToInt(score).average().orElse(0) * 10) / 10.0);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** 39.0 -> "39", 19.9 -> "19.9". */
    static String fmt(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    private static String now(String pattern) {
        return ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern(pattern));
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Refused("参数格式错误: " + s);
        }
    }

    private static int intParam(Map<String, String> q, String key, int fallback) {
        return parseInt(q.get(key), fallback);
    }

    private static Double dbl(Map<String, String> q, String key) {
        try {
            return q.getOrDefault(key, "").isEmpty() ? null : Double.valueOf(q.get(key));
        } catch (NumberFormatException e) {
            throw new Refused("参数格式错误: " + key);
        }
    }

    private static void requirePost(boolean post) {
        if (!post) {
            throw new Refused("请使用POST");
        }
    }

    /** A JSON object from key, value pairs (values: JsonElement, Number, String or null). */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else {
                o.addProperty(key, (String) v);
            }
        }
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }

    private static JsonObject ok(Object... keysAndValues) {
        return merge(obj("rescode", "00000"), obj(keysAndValues));
    }

    static JsonObject error(String message) {
        return obj("rescode", "00001", "resmsg", message);
    }

    /** Collects JsonElements or Strings into a JsonArray. */
    private static Collector<Object, JsonArray, JsonArray> toArray() {
        return Collector.of(JsonArray::new, (a, e) -> {
            if (e instanceof String) {
                a.add((String) e);
            } else {
                a.add((JsonElement) e);
            }
        }, (a, b) -> {
            a.addAll(b);
            return a;
        });
    }
}
