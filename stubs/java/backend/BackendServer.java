package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralredor.tvcore.channel.model.ChannelListResponse;
import com.ralredor.tvcore.stream.model.StreamResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server (the base URL of ApiEndpoint) and for the TV stations' servers behind the
 * playback plug-in's stream resolvers: outside servers that can't be had here. A small HTTP server on 127.0.0.1
 * that answers each endpoint a job calls with the reply shape its caller parses (JSON {errCode, msg, data}, the
 * protobuf channel and stream lists, the update and plug-in checks, plain-text resolver answers and small HLS playlists).
 * Accounts, sign-ins, codes, favourites and coupons live in memory in {@link Accounts}, orders in {@link Billing}.
 * Channels, streams, EPG, VOD, notices, products, coupons, config, update and plug-in info and resolver answers come from
 * the data file: system property backend.data, else stubs/backend-data.json under the working directory.
 * "{base}" in the data stands for this server's address as the request reached it (its Host header).
 * Run: main([port]) prints the base URL; in-process: BackendServer.start(port) (0 = a free port), getBaseUrl(), stop().
 * The app is pointed at it by its base-URL setting; the resolvers by the system property resolver.host.
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final JsonObject data;
    final Accounts accounts;
    final Billing billing;
    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "backend");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Handler> routes = new HashMap<>();

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A reply other than JSON: a status, a content type and the body. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: method, path, query and form parameters, headers, and the base URL it reached. */
    static class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String base;
        final Map<String, List<String>> params = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        String param(String name) {
            List<String> values = params.get(name);
            return values == null ? "" : values.get(0);
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        String expand(String text) {
            return text.replace("{base}", base);
        }
    }

    private BackendServer(int port) throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend-data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        accounts = new Accounts(data);
        billing = new Billing(data, accounts);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(threads);
        server.createContext("/", this::serve);

        routes.put("/colobo/api/v3/auth/deviceUser", accounts::deviceUser);
        routes.put("/colobo/api/v2/auth/login", accounts::login);
        routes.put("/colobo/api/v2/auth/signedlist", accounts::signedList);
        routes.put("/colobo/api/v3/auth/register", accounts::register);
        routes.put("/colobo/api/v2/auth/signout", accounts::signOut);
        routes.put("/colobo/api/v2/auth/vcode/send", accounts::sendCode);
        routes.put("/colobo/api/v2/auth/password/set", accounts::resetPassword);
        routes.put("/colobo/api/v2/auth/firstupdatepwd", accounts::modify);
        routes.put("/colobo/api/v2/user/detail", accounts::modify);
        routes.put("/colobo/api/v2/user/detail/get", accounts::userDetail);
        routes.put("/colobo/api/v2/collection/list", accounts::favourites);
        routes.put("/colobo/api/v2/collection/add", call -> accounts.changeFavourite(call, true));
        routes.put("/colobo/api/v2/collection/delete", call -> accounts.changeFavourite(call, false));
        routes.put("/colobo/api/v2/collection/mylike", this::myLikes);
        routes.put("/colobo/api/v1/data/sync", this::config);
        routes.put("/api/v3/channels", this::channels);
        routes.put("/gslb/streams", this::streams);
        routes.put("/colobo/api/v2/vedio/channel", this::hot);
        routes.put("/colobo/api/v1/vod/list", this::vodList);
        routes.put("/colobo/api/v1/vod/projecte", this::screeningRoom);
        routes.put("/colobo/api/v1/msg/sys/list", call -> ok(data.get("notices")));
        routes.put("/colobo/api/v1/data/promotion/popup/get", call -> ok(data.get("promotionPopup")));
        routes.put("/colobo/api/v3/product/list", call -> ok(data.get("products")));
        routes.put("/colobo/api/v2/coupon", call -> ok(data.get("coupon")));
        routes.put("/colobo/api/v2/coupon/usercoupon", billing::userCoupon);
        routes.put("/colobo/api/v2/order/tryvip/set", billing::tryVip);
        routes.put("/colobo/api/v2/order/submit", billing::submitOrder);
        routes.put("/colobo/api/v2/order/weidunpay/qrcodes/get", billing::payPictures);
        routes.put("/colobo/api/v1/order/qrcodes/paypal", billing::paypal);
        routes.put("/colobo/api/v2/order/status/get", billing::orderStatus);
        routes.put("/colobo/api/v2/order/acode/active", billing::activationCode);
        routes.put("/api/update/new_version", this::updateCheck);
        routes.put("/api/v1/plugin", this::pluginCheck);
        routes.put("/static/clbconfig.txt", call -> data.get("googleConfig"));
        server.start();
    }

    /** Starts the server on 127.0.0.1 at the given port, or at a free one for port 0. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.getBaseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            Object result;
            synchronized (this) {
                result = dispatch(call);
            }
            if (result instanceof Reply) {
                reply = (Reply) result;
            } else if (result instanceof byte[]) {
                reply = new Reply(200, "application/x-protobuf", (byte[]) result);
            } else {
                byte[] json = call.expand(GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
                reply = new Reply(200, "application/json; charset=utf-8", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Object dispatch(Call call) throws Exception {
        Handler handler = routes.get(call.path);
        if (handler != null) {
            return handler.handle(call);
        }
        String[] parts = call.path.split("/");
        if (call.path.startsWith("/resolve/epg") && parts.length == 4) {
            return epg(parts[3]);
        }
        if (call.path.startsWith("/resolve/") && parts.length == 4) {
            return resolve(call, parts[2] + "/" + parts[3]);
        }
        if (call.path.startsWith("/media/")) {
            return media(call, call.path.substring("/media/".length()));
        }
        if (call.path.startsWith("/picture/") && call.path.endsWith(".png")) {
            return picture(call.path.substring("/picture/".length(), call.path.length() - ".png".length()));
        }
        if (call.path.equals("/update/" + update().get("file").getAsString())) {
            return new Reply(200, "application/vnd.android.package-archive", updateFile());
        }
        if (call.path.startsWith("/plugin/") && data.getAsJsonObject("plugins").has(parts[2])) {
            return new Reply(200, "application/octet-stream", pluginFile(parts[2]));
        }
        return Reply.text(404, "no such path");
    }

    static Map<String, Object> ok(Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errCode", 0);
        reply.put("msg", "ok");
        reply.put("data", value);
        return reply;
    }

    static Map<String, Object> error(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errCode", code);
        reply.put("msg", msg);
        return reply;
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static boolean flag(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Object channels(Call call) throws IOException {
        ChannelListResponse reply = new ChannelListResponse().setCode(0);
        for (JsonElement g : data.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            ChannelListResponse.ChannelGroup out = new ChannelListResponse.ChannelGroup()
                    .setId(number(group, "id")).setType(text(group, "type")).setName(text(group, "name"))
                    .setDeviceMask(number(group, "deviceMask")).setVip(flag(group, "vip"));
            for (JsonElement c : group.getAsJsonArray("channels")) {
                JsonObject item = c.getAsJsonObject();
                out.addChannels(new ChannelListResponse.ChannelItem()
                        .setId(text(item, "id")).setName(text(item, "name"))
                        .setCornerImg(call.expand(text(item, "cornerImg"))).setAdImg(call.expand(text(item, "adImg")))
                        .setAdImgWidth(number(item, "adImgWidth")).setAdImgHeight(number(item, "adImgHeight"))
                        .setNum(number(item, "num")).setArea(text(item, "area"))
                        .setDeviceMask(number(item, "deviceMask")).setTimeShift(flag(item, "timeShift"))
                        .setVip(flag(item, "vip")).setDelayDay(number(item, "delayDay")));
            }
            reply.addChannels(out);
        }
        return reply.toByteArray();
    }

    /**
     * The channel's streams from the data file; a channel without any gets an empty list. Without a channel_id, the
     * playback plug-in's list: every channel that has streams, [{id, streams: [{id, url, definition}]}].
     */
    private Object streams(Call call) throws IOException {
        if (call.param("channel_id").isEmpty()) {
            List<Map<String, Object>> channels = new ArrayList<>();
            for (JsonObject channel : liveChannels()) {
                JsonArray list = data.getAsJsonObject("streams").getAsJsonArray(text(channel, "id"));
                List<Map<String, String>> streams = new ArrayList<>();
                for (JsonElement s : list == null ? new JsonArray() : list) {
                    JsonObject stream = s.getAsJsonObject();
                    streams.add(Map.of("id", text(stream, "streamId"), "url", text(stream, "url"),
                            "definition", text(stream, "quality")));
                }
                if (!streams.isEmpty()) {
                    channels.add(Map.of("id", text(channel, "id"), "streams", streams));
                }
            }
            return channels;
        }
        StreamResponse.Data streams = new StreamResponse.Data();
        JsonArray list = data.getAsJsonObject("streams").getAsJsonArray(call.param("channel_id"));
        if (list != null) {
            for (JsonElement s : list) {
                JsonObject stream = s.getAsJsonObject();
                streams.addStreams(StreamResponse.Stream.builder().setUrl(call.expand(text(stream, "url")))
                        .setStreamId(text(stream, "streamId")).setQuality(text(stream, "quality")).build());
            }
        }
        return new StreamResponse().setData(streams).toByteArray();
    }

    private List<JsonObject> liveChannels() {
        List<JsonObject> channels = new ArrayList<>();
        for (JsonElement group : data.getAsJsonArray("groups")) {
            for (JsonElement c : group.getAsJsonObject().getAsJsonArray("channels")) {
                channels.add(c.getAsJsonObject());
            }
        }
        return channels;
    }

    /** The hot list: "<channel id>&&<number>" of every live channel. */
    private Object hot(Call call) {
        List<String> hot = new ArrayList<>();
        for (JsonObject channel : liveChannels()) {
            hot.add(text(channel, "id") + "&&" + number(channel, "num"));
        }
        return ok(hot);
    }

    /** A page of VOD titles: is_lastest 0 lists all, any other value only the latest ones. */
    private Object vodList(Call call) {
        boolean latestOnly = !call.param("is_lastest").isEmpty() && !call.param("is_lastest").equals("0");
        List<JsonElement> titles = new ArrayList<>();
        for (JsonElement title : data.getAsJsonArray("vod")) {
            if (!latestOnly || flag(title.getAsJsonObject(), "isLastest")) {
                titles.add(title);
            }
        }
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("page_size").isEmpty() ? titles.size() : Integer.parseInt(call.param("page_size"));
        int from = Math.min(Math.max(offset, 0), titles.size());
        return ok(titles.subList(from, Math.min(titles.size(), from + Math.max(size, 0))));
    }

    /** The VOD titles the signed-in user likes: favourites of type 2 hold their numbers. */
    private Object myLikes(Call call) {
        Accounts.Account user = accounts.user(call);
        if (user == null) {
            return error(1003, "not signed in");
        }
        List<JsonElement> liked = new ArrayList<>();
        for (JsonElement title : data.getAsJsonArray("vod")) {
            if (user.favourites("2").contains("" + number(title.getAsJsonObject(), "num"))) {
                liked.add(title);
            }
        }
        return ok(liked);
    }

    /** Screening-room items; their startTime and endTime in the data are seconds from now. */
    private Object screeningRoom(Call call) {
        JsonArray items = new JsonArray();
        long now = now();
        for (JsonElement e : data.getAsJsonArray("vodRoom")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("startTime", now + number(item, "startTime"));
            item.addProperty("endTime", now + number(item, "endTime"));
            item.addProperty("currentTime", now);
            items.add(item);
        }
        return ok(items);
    }

    private Object config(Call call) {
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        config.addProperty("curTime", now());
        config.addProperty("clientIP", call.exchange.getRemoteAddress().getAddress().getHostAddress());
        return ok(config);
    }

    private JsonObject update() {
        return data.getAsJsonObject("update");
    }

    /** The update package: a placeholder file named and sized as the update check says. */
    private byte[] updateFile() {
        return ("update package " + text(update(), "version") + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** An update when the app's version code (header appVerCode) is below the data file's; else "no update". */
    private Object updateCheck(Call call) throws Exception {
        JsonObject update = update();
        int current = call.header("appVerCode").matches("\\d+") ? Integer.parseInt(call.header("appVerCode")) : 0;
        Map<String, Object> info = new LinkedHashMap<>();
        if (current >= number(update, "versionCode")) {
            info.put("msg", "已是最新版本");
        } else {
            byte[] file = updateFile();
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
                md5.append(String.format("%02x", b));
            }
            info.put("msg", "");
            info.put("fileMd5", md5.toString());
            info.put("fileSize", file.length);
            info.put("forceUpdate", flag(update, "forceUpdate"));
            info.put("message", text(update, "message"));
            info.put("url", "{base}/update/" + text(update, "file"));
            info.put("versionCode", number(update, "versionCode"));
            info.put("version", text(update, "version"));
        }
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("data", info);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errcode", 0);
        reply.put("actions", List.of(action));
        return reply;
    }

    /** A plug-in package: a placeholder file named after the module and its release. */
    private byte[] pluginFile(String module) {
        JsonObject plugin = data.getAsJsonObject("plugins").getAsJsonObject(module);
        return ("plugin " + module + " " + text(plugin, "versionName") + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** The plug-in check: the data file's release of the module when the version name sent differs, else "no update". */
    private Object pluginCheck(Call call) throws Exception {
        String module = call.param("module");
        JsonObject plugin = module == null ? null : data.getAsJsonObject("plugins").getAsJsonObject(module);
        if (plugin == null || text(plugin, "versionName").equals(call.param("version"))) {
            return error(1, "no update");
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(pluginFile(module))) {
            md5.append(String.format("%02x", b));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("verCode", number(plugin, "verCode"));
        info.put("versionName", text(plugin, "versionName"));
        info.put("fileMd5", md5.toString());
        info.put("fileUrl", "{base}/plugin/" + module);
        return ok(info);
    }

    /** The resolver host: the play address for scheme/id as text, a JSON object (url, headers) as JSON, else 404. */
    private Object resolve(Call call, String key) {
        JsonElement answer = data.getAsJsonObject("resolve").get(key);
        if (answer == null) {
            return Reply.text(404, "no address for " + key);
        }
        if (answer.isJsonObject()) {
            return answer;
        }
        return Reply.text(200, call.expand(answer.getAsString()));
    }

    /** The programme guide of one channel (/resolve/epg/{id}, /resolve/epgtoday/{id}), in HkEpgBean's shape. */
    private Object epg(String channelId) {
        JsonArray programmes = data.getAsJsonObject("epg").getAsJsonArray(channelId);
        if (programmes == null) {
            return Reply.text(404, "no programme guide for " + channelId);
        }
        String name = channelId;
        for (JsonObject channel : liveChannels()) {
            if (text(channel, "id").equals(channelId)) {
                name = text(channel, "name");
            }
        }
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("channelName", name);
        guide.put("data", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        guide.put("epg", programmes);
        return guide;
    }

    /** Notice pictures in the data point here: a plain placeholder, one tile of the colour its name gives (RRGGBB). */
    private Object picture(String colour) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[320 * 180];
        Arrays.fill(pixels, Integer.parseInt(colour, 16));
        image.setRGB(0, 0, 320, 180, pixels, 0, 320);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** Play addresses in the data point here: name.m3u8 is a short HLS playlist, name/N.ts a segment of it. */
    private Object media(Call call, String name) {
        if (name.endsWith(".m3u8")) {
            String stem = name.substring(0, name.length() - ".m3u8".length());
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) {
                list.append("#EXTINF:10.0,\n").append(call.base).append("/media/").append(stem)
                        .append('/').append(i).append(".ts\n");
            }
            list.append("#EXT-X-ENDLIST\n");
            return new Reply(200, "application/vnd.apple.mpegurl", list.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (name.endsWith(".ts")) {
            // MPEG-TS null packets (PID 0x1FFF): a well-formed segment without pictures
            ByteArrayOutputStream segment = new ByteArrayOutputStream();
            for (int i = 0; i < 16; i++) {
                segment.write(new byte[] {0x47, 0x1F, (byte) 0xFF, 0x10}, 0, 4);
                for (int j = 0; j < 184; j++) {
                    segment.write(0xFF);
                }
            }
            return new Reply(200, "video/mp2t", segment.toByteArray());
        }
        return Reply.text(404, "no such media");
    }
}
