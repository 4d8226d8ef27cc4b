// Stand-in for the app's backend: the HTML pages it serves (activity lists and details shown in the
// app's web view, and a billing page standing in for the payment service) and the placeholder images.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Pages {
    /** A non-JSON reply. */
    static final class Content {
        final int status;
        final String type;
        final byte[] bytes;

        Content(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final String STYLE = "<style>body{font-family:sans-serif;margin:0;padding:10px;color:#333}"
            + ".item{overflow:hidden;border-bottom:1px solid #ddd;padding:8px 0}.item img{float:left;width:120px;height:90px;margin-right:10px}"
            + ".price{color:#e33;font-weight:bold}button{background:#2a8be0;color:#fff;border:0;border-radius:4px;padding:6px 14px}"
            + "td{padding:4px 8px}</style>";

    private final FitnessBackend backend;
    private final Map<String, byte[]> pngCache = new HashMap<>();

    Pages(FitnessBackend backend) {
        this.backend = backend;
    }

    // ---- activity pages (the buttons call the JavaScript interface the app registers as "android") ----

    Content activityList(String kind, Double lo, Double la) {
        String title = "group".equals(kind) ? "精品团课" : "闲时健身";
        List<FitnessBackend.Activity> list = backend.data.activities.stream().filter(a -> kind.equals(a.kind))
                .sorted(Comparator.comparingDouble((FitnessBackend.Activity a) -> distance(a, lo, la)).thenComparingInt(a -> a.id))
                .collect(Collectors.toList());
        StringBuilder b = new StringBuilder(head(title)).append(backLink()).append("<h2>").append(title).append("</h2>");
        if (list.isEmpty()) {
            b.append("<p>暂无活动</p>");
        }
        for (FitnessBackend.Activity a : list) {
            FitnessBackend.Gym g = backend.gym(a.gymId);
            b.append("<div class=\"item\" id=\"activity-").append(a.id).append("\"><img src=\"").append(esc(backend.img(a.photo)))
                    .append("\" alt=\"\"><a href=\"").append(esc(backend.base())).append("/member/").append(kind)
                    .append("ActivityInfo?id=").append(a.id).append("\"><b>").append(esc(a.name)).append("</b></a><br>")
                    .append(esc(g.name));
            if (lo != null && la != null) {
                b.append(" · <span class=\"distance\">").append(FitnessBackend.fmt(distance(a, lo, la))).append("km</span>");
            }
            b.append("<br>").append(esc(a.time)).append("<br><span class=\"price\">￥").append(FitnessBackend.fmt(a.price))
                    .append("</span> ").append(buyButton(a)).append("</div>");
        }
        return html(200, b.append("</body></html>").toString());
    }

    Content activityInfo(String kind, int id) {
        FitnessBackend.Activity a = backend.data.activities.stream().filter(x -> x.id == id && kind.equals(x.kind))
                .findFirst().orElse(null);
        if (a == null) {
            return html(404, head("活动不存在") + backLink() + "<p>活动不存在</p></body></html>");
        }
        FitnessBackend.Gym g = backend.gym(a.gymId);
        return html(200, head(a.name) + backLink() + "<h2>" + esc(a.name) + "</h2>"
                + "<img src=\"" + esc(backend.img(a.photo)) + "\" alt=\"\" style=\"width:100%\">"
                + "<p>" + esc(a.description) + "</p><table>"
                + "<tr><td>时间</td><td>" + esc(a.time) + "</td></tr>"
                + "<tr><td>场馆</td><td>" + esc(g.name) + "</td></tr>"
                + "<tr><td>地址</td><td>" + esc(g.address) + "</td></tr>"
                + "<tr><td>电话</td><td>" + esc(g.telephone) + "</td></tr>"
                + "<tr><td>价格</td><td class=\"price\">￥" + FitnessBackend.fmt(a.price) + "</td></tr></table>"
                + "<p>" + buyButton(a) + "</p></body></html>");
    }

    private double distance(FitnessBackend.Activity a, Double lo, Double la) {
        return FitnessBackend.distanceKm(lo, la, backend.gym(a.gymId));
    }

    private static String buyButton(FitnessBackend.Activity a) {
        return "<button onclick=\"android.payFromAndroidNative('1','" + FitnessBackend.fmt(a.price) + "','" + a.id + "')\">购买</button>";
    }

    private static String backLink() {
        return "<a href=\"#\" onclick=\"android.back2AndroidNative();return false;\">&lt; 返回</a>";
    }

    // ---- billing page: a stand-in for the payment service; it never completes a payment ----

    Content payPage(String orderId) {
        FitnessBackend.Order order = backend.data.orders.stream().filter(o -> o.orderId.equals(orderId)).findFirst().orElse(null);
        if (order == null) {
            return html(404, head("订单不存在") + "<p>订单不存在</p></body></html>");
        }
        com.google.gson.JsonObject j = backend.orderJson(order);
        String[] statusText = {"未支付", "已支付", "已取消"};
        return html(200, head("订单支付") + "<h2>订单支付</h2>"
                + "<p><small>支付服务替身页面：不会真正扣款，订单保持未支付。</small></p><table>"
                + "<tr><td>订单号</td><td>" + esc(order.orderId) + "</td></tr>"
                + "<tr><td>项目</td><td>" + esc(j.get("coachName").getAsString() + "(" + j.get("type").getAsString() + ")") + "</td></tr>"
                + "<tr><td>数量</td><td>" + order.number + "</td></tr>"
                + "<tr><td>单价</td><td>￥" + FitnessBackend.fmt(order.oPrice) + "</td></tr>"
                + "<tr><td>金额</td><td class=\"price\">￥" + FitnessBackend.fmt(order.pprice) + "</td></tr>"
                + "<tr><td>状态</td><td id=\"status\">" + statusText[Math.max(0, Math.min(2, order.status))] + "</td></tr></table>"
                + "<p><button onclick=\"document.getElementById('result').textContent='支付未完成'\">确认支付</button></p>"
                + "<p id=\"result\" class=\"price\"></p>"
                + "<a href=\"#\" onclick=\"if(window.android){android.back2AndroidNative();}else{history.back();}return false;\">返回</a>"
                + "</body></html>");
    }

    private static String head(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title>" + STYLE + "</head><body>";
    }

    private static Content html(int status, String page) {
        return new Content(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- images ----

    /** An uploaded image by its stored name, or a placeholder for "<name>.png"; null (404) otherwise. */
    Content image(String file) {
        FitnessBackend.Upload upload = backend.uploads.get(file);
        if (upload != null) {
            return new Content(200, upload.type, upload.bytes);
        }
        if (!file.matches("[A-Za-z0-9_-]{1,64}\\.png")) {
            return null;
        }
        String name = file.substring(0, file.length() - 4);
        return new Content(200, "image/png", pngCache.computeIfAbsent(name, n -> solidPng(n, 120, 90)));
    }

    /** A w x h PNG of one colour derived from the name (hue, saturation and brightness from its CRC). */
    static byte[] solidPng(String name, int w, int h) {
        CRC32 crc = new CRC32();
        crc.update(name.getBytes(StandardCharsets.UTF_8));
        long v = crc.getValue();
        int rgb = hsvToRgb((v % 360) / 360.0, 0.45 + ((v >> 9) % 40) / 100.0, 0.65 + ((v >> 17) % 30) / 100.0);
        byte[] row = new byte[1 + 3 * w]; // filter byte 0, then RGB triples
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] payload) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(payload);
        out.writeBytes(ByteBuffer.allocate(4).putInt(payload.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(payload);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static int hsvToRgb(double h, double s, double v) {
        int i = (int) (h * 6) % 6;
        double f = h * 6 - Math.floor(h * 6), p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        double[][] table = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        double[] c = table[i];
        return ((int) Math.round(c[0] * 255) << 16) | ((int) Math.round(c[1] * 255) << 8) | (int) Math.round(c[2] * 255);
    }

    /** File extension for uploaded bytes by their signature: png, jpg, gif, webp or bin. */
    static String sniffExtension(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') {
            return "webp";
        }
        return "bin";
    }
}
