// Stand-in for the video site's public profile and video pages and for the payments server
// (verifyPayment, getMillis): a small local HTTP server on 127.0.0.1 at the port of the site.url setting.
// Pages are built from the accounts and videos it holds (loaded from the start data file or added by a test);
// follow/like/comment play a user's action on the site and change the counts the pages show. A payment is
// validated only when a test called validatePurchase for its token.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocalSiteServer {

    private static final int DEFAULT_PORT = 18765;
    private static final String DEFAULT_PAYMENTS_PATH = "/pay/";
    private static final int STATUS_VIDEO_REMOVED = 10204;

    private static LocalSiteServer sInstance;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Set<String> mFollows = new HashSet<>();
    private final Set<String> mLikes = new HashSet<>();
    private final Set<String> mValidatedTokens = new HashSet<>();
    private final int mPort;

    private LocalSiteServer(int port) {
        mPort = port;
    }

    /** The one server, started on the first call. */
    public static synchronized LocalSiteServer get() {
        if (sInstance == null) {
            LocalSiteServer server = new LocalSiteServer(sitePort());
            server.start();
            sInstance = server;
        }
        return sInstance;
    }

    private void start() {
        ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "local-site-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            final HttpServer server = HttpServer.create(new InetSocketAddress(loopback, mPort), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        answer(exchange);
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.setExecutor(executor);
            // started from a daemon thread, so the server's dispatcher thread is a daemon too and never
            // keeps the JVM alive
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            }, "local-site-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (InterruptedException e) {
            executor.shutdown();
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while starting the local site server", e);
        } catch (BindException e) {
            executor.shutdown();
            throw new IllegalStateException("Port " + mPort + " on 127.0.0.1 is already in use", e);
        } catch (IOException e) {
            executor.shutdown();
            throw new IllegalStateException("Cannot start the local site server", e);
        }
    }

    /** Drops all accounts, videos, played actions and validated payment tokens. */
    public synchronized void reset() {
        mAccounts.clear();
        mFollows.clear();
        mLikes.clear();
        mValidatedTokens.clear();
    }

    // ---- accounts and videos ----

    /** Adds an account, or updates the one with this username (its videos stay). */
    public synchronized void addAccount(String id, String username, String nickname, long followers, long following) {
        Account account = mAccounts.get(username);
        if (account == null) {
            account = new Account(username);
            mAccounts.put(username, account);
        }
        account.id = id;
        account.nickname = nickname;
        account.followers = followers;
        account.following = following;
    }

    public synchronized void addVideo(String username, String videoId, String desc, long likes, long comments,
                                      boolean commentDisabled) {
        Video video = new Video(videoId);
        video.desc = desc;
        video.likes = likes;
        video.comments = comments;
        video.commentDisabled = commentDisabled;
        requireAccount(username).videos.put(videoId, video);
    }

    public synchronized void setAvatar(String username, String url) {
        requireAccount(username).avatar = url;
    }

    /** Reads the "site" part of the start data file (other top-level keys are ignored). */
    public void load(File json) throws IOException {
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(json.toPath(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject site = root.getAsJsonObject("site");
        if (site == null) return;
        synchronized (this) {
            JsonArray accounts = site.getAsJsonArray("accounts");
            if (accounts != null) {
                for (JsonElement element : accounts) {
                    JsonObject account = element.getAsJsonObject();
                    String username = text(account, "username", null);
                    addAccount(text(account, "id", null), username, text(account, "nickname", username),
                            number(account, "followers"), number(account, "following"));
                    String avatar = text(account, "avatar", null);
                    if (avatar != null) setAvatar(username, avatar);
                }
            }
            JsonArray videos = site.getAsJsonArray("videos");
            if (videos != null) {
                for (JsonElement element : videos) {
                    JsonObject video = element.getAsJsonObject();
                    addVideo(text(video, "owner", null), text(video, "id", null), text(video, "desc", ""),
                            number(video, "likes"), number(video, "comments"),
                            video.has("commentDisabled") && video.get("commentDisabled").getAsBoolean());
                }
            }
        }
    }

    private static String text(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static long number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    // ---- a user's actions on the site ----

    /** A user follows another once: follower's followingCount and target's followerCount go up by one. */
    public synchronized void follow(String followerUsername, String targetUsername) {
        Account follower = requireAccount(followerUsername);
        Account target = requireAccount(targetUsername);
        if (!mFollows.add(followerUsername + "\n" + targetUsername)) return;
        follower.following++;
        target.followers++;
    }

    /** A user likes a video once: its diggCount goes up by one. */
    public synchronized void like(String username, String ownerUsername, String videoId) {
        // Neither like nor comment checks that the acting username is an account here, while on
        // the site only an existing user can act; a like by an unknown name still counts once.
        Video video = requireVideo(ownerUsername, videoId);
        if (!mLikes.add(username + "\n" + ownerUsername + "\n" + videoId)) return;
        video.likes++;
    }

    /** A user comments on a video: its commentCount goes up by one; refused when comments are disabled. */
    public synchronized void comment(String username, String ownerUsername, String videoId, String text) {
        // The comment text is dropped and only commentCount moves, so no page here ever shows what
        // was written, whereas the site keeps the comment itself.
        Video video = requireVideo(ownerUsername, videoId);
        if (video.commentDisabled)
            throw new IllegalStateException("Comments are disabled on video " + videoId);
        video.comments++;
    }

    private Account requireAccount(String username) {
        Account account = mAccounts.get(username);
        if (account == null) throw new IllegalArgumentException("No account " + username + " on the site");
        return account;
    }

    private Video requireVideo(String ownerUsername, String videoId) {
        Video video = requireAccount(ownerUsername).videos.get(videoId);
        if (video == null) throw new IllegalArgumentException("No video " + videoId + " of " + ownerUsername);
        return video;
    }

    // ---- payments ----

    /** From now on verifyPayment answers validated for this purchase token. */
    public synchronized void validatePurchase(String purchaseToken) {
        mValidatedTokens.add(purchaseToken);
    }

    // ---- HTTP ----

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String paymentsPath = paymentsPath();
        // Payment calls are matched by the path of payments.url alone and served on the site's own
        // port, unlike the payments server, which runs at its own address; a payments.url with
        // another host or port reaches nothing here.
        if (path.startsWith(paymentsPath)) {
            String call = path.substring(paymentsPath.length());
            if (call.equals("verifyPayment") && method.equals("POST")) {
                String body = verifyPayment(readBody(exchange));
                send(exchange, 200, "application/json; charset=utf-8", body);
            } else if (call.equals("getMillis") && method.equals("GET")) {
                send(exchange, 200, "application/json; charset=utf-8", String.valueOf(System.currentTimeMillis()));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found");
            }
            return;
        }
        if (!method.equals("GET") || !path.startsWith("/@")) {
            send(exchange, 404, "text/html; charset=utf-8", notFoundPage());
            return;
        }
        String[] parts = path.substring(2).split("/");
        String page = null;
        synchronized (this) {
            Account account = mAccounts.get(parts[0]);
            if (account != null && parts.length == 1) {
                page = profilePage(account);
            } else if (account != null && parts.length == 3 && parts[1].equals("video")) {
                page = videoPage(account, parts[2]);
            }
        }
        if (page == null) send(exchange, 404, "text/html; charset=utf-8", notFoundPage());
        else send(exchange, 200, "text/html; charset=utf-8", page);
    }

    private synchronized String verifyPayment(String requestBody) {
        String token = null;
        try {
            JsonObject data = JsonParser.parseString(requestBody).getAsJsonObject().getAsJsonObject("data");
            if (data != null && data.has("purchaseToken") && !data.get("purchaseToken").isJsonNull())
                token = data.get("purchaseToken").getAsString();
        } catch (RuntimeException e) {
            token = null;
        }
        boolean validated = token != null && mValidatedTokens.contains(token);
        JsonObject status = new JsonObject();
        status.addProperty("validated", validated);
        status.addProperty("code", validated ? 0 : 1);
        status.addProperty("message", validated ? "OK" : "Payment not validated");
        JsonObject result = new JsonObject();
        result.add("status", status);
        return mGson.toJson(result);
    }

    private String profilePage(Account account) {
        JsonArray videoData = new JsonArray();
        for (Video video : account.videos.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", video.id);
            item.addProperty("desc", video.desc);
            item.addProperty("cover", coverUrl(video));
            item.addProperty("commentDisabled", video.commentDisabled);
            item.add("stats", videoStats(video));
            videoData.add(item);
        }
        JsonObject pageProps = pageProps(200, 0);
        pageProps.add("propsData", propsData(account));
        pageProps.add("videoData", videoData);
        return html("@" + account.username, null, pageProps);
    }

    private String videoPage(Account owner, String videoId) {
        Video video = owner.videos.get(videoId);
        if (video == null) {
            return html("@" + owner.username, null, pageProps(404, STATUS_VIDEO_REMOVED));
        }
        JsonObject cover = new JsonObject();
        cover.addProperty("cover", coverUrl(video));
        JsonObject item = new JsonObject();
        item.addProperty("id", video.id);
        item.add("author", userObject(owner));
        item.add("video", cover);
        item.addProperty("commentDisabled", video.commentDisabled);
        item.add("stats", videoStats(video));
        JsonObject itemInfo = new JsonObject();
        itemInfo.add("itemStruct", item);
        JsonObject pageProps = pageProps(200, 0);
        pageProps.add("propsData", propsData(owner));
        pageProps.add("itemInfo", itemInfo);
        String canonical = siteUrl() + "@" + owner.username + "/video/" + video.id;
        return html("@" + owner.username, canonical, pageProps);
    }

    private static JsonObject pageProps(int serverCode, int statusCode) {
        JsonObject pageProps = new JsonObject();
        pageProps.addProperty("serverCode", serverCode);
        pageProps.addProperty("statusCode", statusCode);
        return pageProps;
    }

    private JsonObject propsData(Account account) {
        JsonObject stats = new JsonObject();
        stats.addProperty("followerCount", account.followers);
        stats.addProperty("followingCount", account.following);
        stats.addProperty("videoCount", account.videos.size());
        JsonObject userInfo = new JsonObject();
        userInfo.add("user", userObject(account));
        userInfo.add("stats", stats);
        JsonObject propsData = new JsonObject();
        propsData.add("userInfo", userInfo);
        return propsData;
    }

    private JsonObject userObject(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("uniqueId", account.username);
        user.addProperty("nickname", account.nickname);
        user.addProperty("avatarThumb", account.avatar != null ? account.avatar
                : siteUrl() + "img/avatar/" + account.username + ".jpg");
        return user;
    }

    private static JsonObject videoStats(Video video) {
        JsonObject stats = new JsonObject();
        stats.addProperty("diggCount", video.likes);
        stats.addProperty("commentCount", video.comments);
        return stats;
    }

    private String coverUrl(Video video) {
        // Cover and avatar links point under img/ on this server, but every path outside /@ and
        // the payments path gets the not-found page here, while the site serves those images.
        return siteUrl() + "img/cover/" + video.id + ".jpg";
    }

    private String html(String title, String canonical, JsonObject pageProps) {
        JsonObject props = new JsonObject();
        props.add("pageProps", pageProps);
        JsonObject data = new JsonObject();
        data.add("props", props);
        String json = mGson.toJson(data).replace("</", "<\\/");
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title>");
        if (canonical != null) page.append("<link rel=\"canonical\" href=\"").append(escape(canonical)).append("\">");
        page.append("</head><body><script id=\"__NEXT_DATA__\" type=\"application/json\">")
                .append(json).append("</script></body></html>\n");
        return page.toString();
    }

    private static String notFoundPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Not found</title></head>"
                + "<body><p>Couldn't find this page.</p></body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) body.write(buffer, 0, read);
        }
        return body.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- settings ----

    private static int sitePort() {
        String siteUrl = System.getProperty("site.url");
        if (siteUrl == null || siteUrl.isEmpty()) return DEFAULT_PORT;
        URI uri = URI.create(siteUrl);
        if (uri.getPort() != -1) return uri.getPort();
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    private String siteUrl() {
        String siteUrl = System.getProperty("site.url");
        if (siteUrl == null || siteUrl.isEmpty()) siteUrl = "http://127.0.0.1:" + mPort + "/";
        return siteUrl.endsWith("/") ? siteUrl : siteUrl + "/";
    }

    private static String paymentsPath() {
        String paymentsUrl = System.getProperty("payments.url");
        if (paymentsUrl == null || paymentsUrl.isEmpty()) return DEFAULT_PAYMENTS_PATH;
        String path = URI.create(paymentsUrl).getPath();
        if (path == null || path.isEmpty()) path = "/";
        return path.endsWith("/") ? path : path + "/";
    }

    private static final class Account {

        final String username;
        final Map<String, Video> videos = new LinkedHashMap<>();
        String id;
        String nickname;
        String avatar;
        long followers;
        long following;

        Account(String username) {
            this.username = username;
        }
    }

    private static final class Video {

        final String id;
        String desc;
        long likes;
        long comments;
        boolean commentDisabled;

        Video(String id) {
            this.id = id;
        }
    }
}
