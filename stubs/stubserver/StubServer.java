/*
 * A stand-in for the app's web server (api.php, the index.php h5 pages, the upload script and the
 * files that its replies name), written from the app's own calls. Every host in stubs/hosts resolves
 * to 127.0.0.1, so this one server on port 80 answers them all, by path and m= whatever the host.
 * Data lives in memory, starting from seed.json.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static HttpServer server;
    private static JSONObject seed;
    private static List<JSONObject> words, ads, baike;
    /**
     * Rows link by string ids: a class holds a menusid, and a dish holds both a menusid and a
     * menusclassid. Deleting a menu or class also deletes what hangs from it.
     */
    private static final List<JSONObject> users = new ArrayList<>(), collects = new ArrayList<>(),
            history = new ArrayList<>(), menus = new ArrayList<>(), classes = new ArrayList<>(),
            dishes = new ArrayList<>(), feedback = new ArrayList<>(), replenish = new ArrayList<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final List<String> LANGS = Arrays.asList("zh", "en", "jp");
    /**
     * id() increments before returning, so the first id is 101. All tables share the counter, so
     * an id never names two rows.
     */
    private static int seq = 100;

    public static synchronized void start() {
        // After a BindException the server field stays null, so a later call tries again.
        if (server != null) return;
        try {
            // Throws NullPointerException, not the IllegalStateException below, when seed.json is
            // not on the classpath next to this class.
            seed = JSON.parseObject(new String(StubServer.class.getResourceAsStream("seed.json").readAllBytes(), UTF_8));
            // words, ads and baike come from the seed; the user tables always start empty.
            words = seed.getJSONArray("words").toJavaList(JSONObject.class);
            ads = seed.getJSONArray("ads").toJavaList(JSONObject.class);
            baike = seed.getJSONArray("baike").toJavaList(JSONObject.class);
            // Loopback only. A backlog of 0 leaves the queue length to the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", StubServer::handle);
            // one daemon worker: requests are handled one at a time, so the lists need no locks
            server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(server::start); // the dispatcher inherits daemon from its starter
            starter.setDaemon(true);
            starter.start();
            // Waits until start() has returned, so the server is listening when this method
            // returns.
            starter.join();
        } catch (BindException e) {
            // another class loader of this JVM (a Robolectric sandbox) already serves the port
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            params(ex, p, files);
            // getRawPath keeps percent escapes, so file paths are matched undecoded. A missing m
            // is empty: api answers an error and index.php a 404.
            String path = ex.getRequestURI().getRawPath(), m = p.getOrDefault("m", "");
            // endsWith lets the script sit under any directory prefix.
            if (path.endsWith("/api.php")) {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(api(m, p)).getBytes(UTF_8));
            } else if (path.endsWith("/uploadApi.php")) {
                send(ex, 200, "application/json; charset=utf-8", upload(p.get("imgFile"), files.get("imgFile")).toJSONString().getBytes(UTF_8));
            } else if (path.endsWith("/index.php")) {
                String body = h5(m, p);
                html(ex, body == null ? 404 : 200, body == null ? page("页面不存在", "") : body);
            } else {
                file(ex, path.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
    }

    // ---------------------------------------------------------------- api.php

    private static Object api(String m, Map<String, String> p) {
        // memberid wins over uid even when empty. user is null for an unknown id. The list cases
        // filter by memberid alone, so they give an empty list then.
        String memberid = p.containsKey("memberid") ? p.get("memberid") : p.getOrDefault("uid", "");
        JSONObject user = first(users, "uid", memberid);
        switch (m) {
            case "data.config": {
                // type names a key of config; an unknown or missing type gives an error.
                JSONObject c = seed.getJSONObject("config").getJSONObject(p.getOrDefault("type", ""));
                return c != null ? c : err("未知的配置类型");
            }
            case "data.contents":
                // The agreement's keys are put after errno and errmsg, so the seed can override
                // them.
                return ok("").fluentPutAll(seed.getJSONObject("agreement"));
            case "data.ad": {
                String cid = p.getOrDefault("cid", "");
                // An empty or missing cid returns every ad, as a bare array with no errno.
                return ads.stream().filter(a -> cid.isEmpty() || cid.equals(a.getString("cid"))).collect(Collectors.toList());
            }
            case "login.send_pcode": {
                // t=1 requires an unregistered number and t=2 a registered one; any other t skips
                // both checks.
                String mobile = p.getOrDefault("mobile", ""), t = p.getOrDefault("t", "");
                JSONObject known = first(users, "mobile", mobile);
                if (!mobile.matches("1\\d{10}")) return err("手机号格式错误").fluentPut("code", "");
                if (t.equals("1") && known != null) return err("该手机号已注册").fluentPut("code", "");
                if (t.equals("2") && known == null) return err("该手机号尚未注册").fluentPut("code", "");
                // A random zero-padded six-digit code, e.g. 42 gives "000042". It goes only into
                // the reply, and register never checks it.
                return ok("验证码已发送").fluentPut("code", String.format("%06d", random.nextInt(1000000)));
            }
            case "login.register": {
                String mobile = p.getOrDefault("mobile", ""), password = p.getOrDefault("password", "");
                if (!mobile.matches("1\\d{10}")) return err("手机号格式错误");
                // A missing username is null and matches nothing, so only the mobile is checked.
                if (first(users, "mobile", mobile) != null || first(users, "username", p.get("username")) != null) return err("该手机号已注册");
                if (password.isEmpty()) return err("密码不能为空");
                // Passwords are kept as lowercase hex MD5. username and nickname default to the
                // mobile.
                JSONObject u = new JSONObject().fluentPut("uid", id()).fluentPut("username", p.getOrDefault("username", mobile))
                        .fluentPut("mobile", mobile).fluentPut("nickname", p.getOrDefault("nickname", mobile))
                        .fluentPut("password", md5(password)).fluentPut("avatar", "").fluentPut("companyName", "");
                users.add(u);
                return ok("注册成功").fluentPut("uid", u.get("uid"));
            }
            case "login": {
                String name = p.getOrDefault("username", "");
                JSONObject u = first(users, "username", name);
                // The login name may be either a username or a mobile.
                if (u == null) u = first(users, "mobile", name);
                if (u == null || !u.getString("password").equals(md5(p.getOrDefault("password", "")))) return err("用户名或密码错误");
                return ok("登录成功").fluentPut("uid", u.get("uid")).fluentPut("nickname", u.get("nickname"))
                        .fluentPut("avatar", u.get("avatar")).fluentPut("mobile", u.get("mobile")).fluentPut("companyName", u.get("companyName"));
            }
            case "login.forgetPassword": {
                JSONObject u = first(users, "mobile", p.getOrDefault("mobile", ""));
                if (u == null) return err("该手机号尚未注册");
                // Here the sent value is stored as the hash itself, so it must be 32 hex digits.
                // Lowercasing matches md5()'s output.
                if (!p.getOrDefault("password", "").matches("[0-9a-fA-F]{32}")) return err("密码格式错误");
                u.put("password", p.get("password").toLowerCase()); // the app sends it MD5'd already
                return ok("密码已重置，请重新登录");
            }
            case "my.saveInfo": {
                if (user == null) return err("用户不存在");
                // t=2 changes only the password. Otherwise, only profile fields present in the
                // request are written, empty values included.
                if ("2".equals(p.get("t"))) {
                    if (!user.getString("password").equals(md5(p.getOrDefault("oldPassword", "")))) return err("原密码错误");
                    if (p.getOrDefault("password", "").isEmpty()) return err("新密码不能为空");
                    user.put("password", md5(p.get("password")));
                    return ok("密码修改成功");
                }
                for (String k : new String[]{"avatar", "nickname", "companyName"}) {
                    if (p.containsKey(k)) user.put(k, p.get(k));
                }
                return ok("保存成功");
            }
            case "my.basicInfo":
                if (user == null) return err("用户不存在");
                return ok("").fluentPut("nickname", user.get("nickname")).fluentPut("mobile", user.get("mobile"))
                        .fluentPut("avatar", user.get("avatar")).fluentPut("companyName", user.get("companyName"));
            case "get.search": {
                // type is "from@to", e.g. "zh@en". The keyword is a case-insensitive substring of
                // the from-language field.
                String[] pair = pair(p.get("type"));
                String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
                List<JSONObject> rows = new ArrayList<>();
                if (pair == null || keyword.isEmpty()) return rows;
                for (JSONObject w : words) {
                    // Every seed word needs a value for the from language, or this line throws and
                    // the reply is a 500.
                    if (w.getString(pair[0]).toLowerCase().contains(keyword)) rows.add(w);
                }
                return rows;
            }
            case "get.wordsDetail": {
                JSONObject w = first(words, "id", p.get("wordsid"));
                if (w == null) return err("词条不存在");
                String type = p.getOrDefault("type", "");
                JSONObject d = new JSONObject();
                // Each language and its _1/_2 keys default to "" and are then overwritten by the
                // word's own fields.
                for (String lang : LANGS) {
                    for (String k : new String[]{lang, lang + "_1", lang + "_2"}) d.put(k, w.getString(k) == null ? "" : w.getString(k));
                }
                d.putAll(w);
                d.put("isCollect", collectOf(memberid, w.getString("id"), type) != null ? "1" : "0");
                String[] pair = pair(type);
                // History is written only for a known user, a valid pair and isHistory=1. An
                // earlier entry for the same word and type is removed first, so each appears once,
                // newest first.
                if (user != null && pair != null && "1".equals(p.get("isHistory"))) {
                    history.removeIf(h -> memberid.equals(h.get("memberid")) && w.get("id").equals(h.get("wordsid")) && type.equals(h.get("type")));
                    history.add(0, new JSONObject().fluentPut("historyid", id()).fluentPut("memberid", memberid).fluentPut("wordsid", w.get("id"))
                            .fluentPut("type", type).fluentPut("wordsName", w.get(pair[0])).fluentPut("resultName", w.get(pair[1])));
                }
                return d;
            }
            case "get.baikeWord": {
                JSONObject b = first(baike, "word", p.get("word"));
                // An unknown word gives empty url and html, not an error.
                return new JSONObject().fluentPut("url", b == null ? "" : b.get("url")).fluentPut("html", b == null ? "" : b.get("html"));
            }
            case "get.history": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject h : where(history, "memberid", memberid)) {
                    // Copies the row, so isCollect is never stored in history.
                    rows.add(copy(h).fluentPut("isCollect", collectOf(memberid, h.getString("wordsid"), h.getString("type")) != null ? "1" : "0"));
                }
                return rows;
            }
            case "user.delHistory": {
                if (user == null) return err("请先登录");
                String hid = p.getOrDefault("historyid", "");
                // An empty or missing historyid clears all of this member's history.
                history.removeIf(h -> memberid.equals(h.get("memberid")) && (hid.isEmpty() || hid.equals(h.get("historyid"))));
                return ok(hid.isEmpty() ? "已清空历史记录" : "删除成功");
            }
            case "user.wordCollect": {
                if (user == null) return err("请先登录");
                String wordsid = p.getOrDefault("wordsid", ""), type = p.getOrDefault("type", "");
                // status=1 collects; any other status uncollects.
                if ("1".equals(p.get("status"))) {
                    if (first(words, "id", wordsid) == null || pair(type) == null) return err("词条不存在");
                    JSONObject c = collectOf(memberid, wordsid, type);
                    // Collecting again keeps the row and its collectId and only updates the names.
                    // New rows go first.
                    if (c == null) {
                        c = new JSONObject().fluentPut("collectId", id()).fluentPut("memberid", memberid).fluentPut("wordsid", wordsid).fluentPut("type", type);
                        collects.add(0, c);
                    }
                    c.put("wordsName", p.getOrDefault("wordsName", ""));
                    c.put("resultName", p.getOrDefault("resultName", ""));
                    return ok("收藏成功");
                }
                // When collectIds is sent, only those ids are removed, and none if it is empty.
                // Otherwise rows match by wordsid, and by type when one is given.
                Set<String> ids = ids(p.get("collectIds"));
                collects.removeIf(c -> memberid.equals(c.get("memberid")) && (p.containsKey("collectIds") ? ids.contains(c.getString("collectId"))
                        : wordsid.equals(c.get("wordsid")) && (type.isEmpty() || type.equals(c.get("type")))));
                return ok("已取消收藏");
            }
            case "get.collectList": {
                String keyword = p.getOrDefault("keyword", "").trim().toLowerCase(), cls = p.getOrDefault("menusclassid", "");
                // Collected words already in class cls are left out, keyed wordsid@type, e.g.
                // "12@zh@en". An empty cls leaves nothing out.
                Set<String> inClass = where(dishes, "menusclassid", cls).stream().map(d -> d.get("wordsid") + "@" + d.get("type")).collect(Collectors.toSet());
                List<JSONObject> rows = where(collects, "memberid", memberid).stream()
                        .filter(c -> keyword.isEmpty() || c.getString("wordsName").toLowerCase().contains(keyword) || c.getString("resultName").toLowerCase().contains(keyword))
                        .filter(c -> !inClass.contains(c.get("wordsid") + "@" + c.get("type"))) // not yet in the class being filled
                        .collect(Collectors.toList());
                return paged(rows, p);
            }
            case "add.replenish":
            case "add.feedback": {
                // Feedback needs content and replenish needs word. The whole request is stored
                // with a new id.
                String text = p.getOrDefault(m.equals("add.feedback") ? "content" : "word", "").trim();
                if (text.isEmpty()) return err(m.equals("add.feedback") ? "反馈内容不能为空" : "词条不能为空");
                (m.equals("add.feedback") ? feedback : replenish).add(new JSONObject().fluentPutAll(p).fluentPut("id", id()));
                return ok("提交成功，感谢您的反馈");
            }
            case "get.menusList": {
                List<JSONObject> rows = new ArrayList<>();
                // num is the menu's dish count, as a string.
                for (JSONObject x : where(menus, "memberid", memberid)) rows.add(copy(x).fluentPut("num", String.valueOf(where(dishes, "menusid", x.getString("menusid")).size())));
                return rows;
            }
            case "add.menus": {
                if (user == null) return err("请先登录");
                String name = p.getOrDefault("menusName", "").trim();
                if (name.isEmpty()) return err("菜单名称不能为空");
                // With menusid this renames one of the member's menus; without it, a menu is
                // added.
                if (p.containsKey("menusid")) {
                    JSONObject x = first(where(menus, "memberid", memberid), "menusid", p.get("menusid"));
                    if (x == null) return err("菜单不存在");
                    x.put("menusName", name);
                    return ok("修改成功");
                }
                String mid = id();
                menus.add(new JSONObject().fluentPut("menusid", mid).fluentPut("memberid", memberid).fluentPut("menusName", name));
                return ok("添加成功").fluentPut("menusid", mid);
            }
            case "user.delMenus": {
                Set<String> ids = ids(p.get("menusid"));
                // Ids that are not this member's menus are dropped, so only own menus and their
                // classes and dishes go.
                ids.removeIf(i -> first(where(menus, "memberid", memberid), "menusid", i) == null);
                if (ids.isEmpty()) return err("请选择要删除的菜单");
                menus.removeIf(x -> ids.contains(x.getString("menusid")));
                classes.removeIf(x -> ids.contains(x.getString("menusid")));
                dishes.removeIf(x -> ids.contains(x.getString("menusid")));
                return ok("删除成功");
            }
            case "get.menusClassList": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject x : where(classes, "menusid", p.getOrDefault("menusid", ""))) rows.add(copy(x).fluentPut("num", String.valueOf(where(dishes, "menusclassid", x.getString("menusclassid")).size())));
                return rows;
            }
            case "add.menusclass": {
                JSONObject menu = first(menus, "menusid", p.get("menusid"));
                String name = p.getOrDefault("className", "").trim();
                if (menu == null) return err("菜单不存在");
                if (name.isEmpty()) return err("类别名称不能为空");
                if (p.containsKey("menusclassid")) {
                    JSONObject x = first(where(classes, "menusid", menu.getString("menusid")), "menusclassid", p.get("menusclassid"));
                    if (x == null) return err("类别不存在");
                    x.put("className", name);
                    return ok("修改成功");
                }
                String cid = id();
                classes.add(new JSONObject().fluentPut("menusclassid", cid).fluentPut("menusid", menu.get("menusid")).fluentPut("className", name));
                return ok("添加成功").fluentPut("menusclassid", cid);
            }
            case "user.delMenusClass": {
                Set<String> ids = ids(p.get("menusclassid"));
                // Keeps only ids of classes whose menu belongs to memberid.
                ids.removeIf(i -> { JSONObject c = first(classes, "menusclassid", i); return c == null || first(where(menus, "memberid", memberid), "menusid", c.getString("menusid")) == null; });
                if (ids.isEmpty()) return err("请选择要删除的类别");
                classes.removeIf(x -> ids.contains(x.getString("menusclassid")));
                dishes.removeIf(x -> ids.contains(x.getString("menusclassid")));
                return ok("删除成功");
            }
            case "get.menusWords": {
                String cls = p.getOrDefault("menusclassid", "");
                // Without menusclassid this lists the whole menu. Other members' dishes are then
                // filtered out.
                List<JSONObject> rows = cls.isEmpty() ? where(dishes, "menusid", p.getOrDefault("menusid", "")) : where(dishes, "menusclassid", cls);
                return paged(where(rows, "memberid", memberid), p);
            }
            case "add.menusWords": {
                JSONObject cls = first(classes, "menusclassid", p.get("menusclassid"));
                JSONObject menu = cls == null ? null : first(where(menus, "memberid", memberid), "menusid", cls.getString("menusid"));
                if (menu == null) return err("类别不存在");
                // menusWordsids moves those of the member's dishes into this class and its menu.
                // Without it, words[i][...] fields add dishes.
                if (p.containsKey("menusWordsids")) {
                    Set<String> ids = ids(p.get("menusWordsids"));
                    for (JSONObject d : where(dishes, "memberid", memberid)) {
                        if (ids.contains(d.getString("menusWordsid"))) d.fluentPut("menusid", menu.get("menusid")).put("menusclassid", cls.get("menusclassid"));
                    }
                    return ok("移动成功");
                }
                if (!p.containsKey("words[0][wordsid]")) return err("请选择菜品");
                // Reads words[0], words[1], … up to the first missing index. A word with the same
                // type already in the class is skipped, so resending adds nothing.
                for (int i = 0; p.containsKey("words[" + i + "][wordsid]"); i++) {
                    String w = "words[" + i + "]", wordsid = p.get(w + "[wordsid]"), type = p.getOrDefault(w + "[type]", "");
                    boolean there = where(dishes, "menusclassid", cls.getString("menusclassid")).stream().anyMatch(d -> wordsid.equals(d.get("wordsid")) && type.equals(d.get("type")));
                    if (!there) dishes.add(new JSONObject().fluentPut("menusWordsid", id()).fluentPut("memberid", memberid)
                            .fluentPut("menusid", menu.get("menusid")).fluentPut("menusclassid", cls.get("menusclassid")).fluentPut("wordsid", wordsid)
                            .fluentPut("type", type).fluentPut("wordsName", p.getOrDefault(w + "[wordsName]", "")).fluentPut("resultName", p.getOrDefault(w + "[resultName]", "")));
                }
                return ok("添加成功");
            }
            case "user.delMenusWords": {
                Set<String> ids = ids(p.get("menusWordsid"));
                // removeIf gives false when nothing matched, which is answered as nothing
                // selected.
                if (!dishes.removeIf(d -> memberid.equals(d.get("memberid")) && ids.contains(d.getString("menusWordsid")))) return err("请选择要删除的菜品");
                return ok("删除成功");
            }
            default:
                return err("未知的接口: " + m);
        }
    }

    private static JSONObject upload(String filename, byte[] bytes) {
        // errno is a number here, unlike the string that ok() and err() put.
        if (bytes == null || bytes.length == 0) return new JSONObject().fluentPut("errno", 1).fluentPut("errmsg", "没有收到图片");
        // The sent name's extension, lowercased, or .png without one. E.g. "Photo.JPG" is stored
        // as uploads/105.jpg.
        String ext = filename != null && filename.lastIndexOf('.') >= 0 ? filename.substring(filename.lastIndexOf('.')).toLowerCase() : ".png";
        String url = "uploads/" + id() + ext;
        // The relative url is the key that file() serves it back under.
        uploads.put(url, bytes);
        return new JSONObject().fluentPut("errno", 0).fluentPut("url", url);
    }

    // ---------------------------------------------------------------- index.php pages and files

    private static String h5(String m, Map<String, String> p) {
        switch (m) {
            case "h5.share": {
                // The menu must belong to uid. cid is a comma list of class ids; an empty one
                // shows every class.
                JSONObject menu = first(where(menus, "memberid", p.getOrDefault("uid", "")), "menusid", p.get("mid"));
                if (menu == null) return null;
                Set<String> cids = ids(p.get("cid"));
                JSONObject owner = first(users, "uid", menu.getString("memberid"));
                StringBuilder b = new StringBuilder("<p>" + esc(owner.getString("companyName")) + "</p>");
                for (JSONObject c : where(classes, "menusid", menu.getString("menusid"))) {
                    if (!cids.isEmpty() && !cids.contains(c.getString("menusclassid"))) continue;
                    b.append("<h2>").append(esc(c.getString("className"))).append("</h2><ul>");
                    for (JSONObject d : where(dishes, "menusclassid", c.getString("menusclassid"))) {
                        b.append("<li>").append(esc(d.getString("wordsName"))).append(" — ").append(esc(d.getString("resultName"))).append("</li>");
                    }
                    b.append("</ul>");
                }
                return page(menu.getString("menusName"), b.toString());
            }
            case "h5.words":
                return page(p.getOrDefault("wordsName", ""), "<p>" + esc(p.getOrDefault("resultName", "")) + "</p>");
            case "h5": {
                JSONObject ad = first(ads, "adid", p.get("id"));
                if (ad == null) return null;
                // The ad's content is seed HTML and goes in unescaped; title and description are
                // escaped.
                return page(ad.getString("title"), "<img src=\"/" + esc(ad.getString("imgurl")) + "\" width=\"100%\"><p>"
                        + esc(ad.getString("description")) + "</p>" + ad.getString("content"));
            }
            default:
                return null;
        }
    }

    private static void file(HttpExchange ex, String rel) throws IOException {
        JSONObject share = seed.getJSONObject("config").getJSONObject("share");
        // baike entries match by URL path only; the host is ignored.
        JSONObject b = baike.stream().filter(x -> URI.create(x.getString("url")).getPath().equals("/" + rel)).findFirst().orElse(null);
        if (uploads.containsKey(rel)) {
            // Uploads are checked first. A .png name is sent as PNG, anything else as JPEG.
            send(ex, 200, rel.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(rel));
        } else if (rel.equals(share.getString("shareImg")) || first(ads, "imgurl", rel) != null) {
            // Generated 16x16 image in one colour from the low 24 bits of the path's hash, so a
            // path always gets the same colour.
            send(ex, 200, "image/png", png(rel.hashCode() & 0xffffff));
        } else if (("/" + rel).equals(URI.create(seed.getJSONObject("config").getJSONObject("system").getString("androidUrl")).getPath())) {
            byte[] emptyZip = new byte[22]; // an apk is a zip: this is an empty one's end record
            emptyZip[0] = 'P'; emptyZip[1] = 'K'; emptyZip[2] = 5; emptyZip[3] = 6;
            send(ex, 200, "application/vnd.android.package-archive", emptyZip);
        } else if (b != null) {
            html(ex, 200, page(b.getString("word"), b.getString("html")));
        } else {
            html(ex, 404, page("页面不存在", ""));
        }
    }

    /**
     * The title is escaped here. body is inserted as is, so callers escape what they put into it.
     */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static byte[] png(int rgb) throws IOException {
        // Each row is a filter byte 0 (none) then 3 bytes per pixel: 1 + 16*3 = 49 bytes, times 16
        // rows = 784.
        int w = 16, h = 16, row = 1 + w * 3;
        byte[] raw = new byte[h * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            // Pixel bytes 1, 2, 3 take bits 16-23, 8-15 and 0-7 of rgb: red, green, blue.
            if (x > 0) raw[i] = (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        // DeflaterOutputStream writes the zlib format that IDAT needs. Closing it finishes the
        // stream before z is read.
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Bit depth 8, colour type 2 (RGB). The three zero bytes left mean deflate, adaptive
        // filtering and no interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * The length counts only data. The CRC covers type and data, not the length.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- requests and helpers

    /** Query and form fields, and multipart parts (a file part: its bytes in files, its name in p). */
    private static void params(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        // Query fields go in first, so body fields of the same name replace them.
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), p);
        // With no header this is "null", which is not multipart, so the body is parsed as a form.
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        // Each byte becomes one char, so binary file parts survive and getBytes(ISO_8859_1)
        // restores them exactly.
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1); // one char per byte
        if (!ct.startsWith("multipart/")) {
            form(body, p);
            return;
        }
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(Pattern.quote(boundary))) {
            // A piece without a blank line, such as the preamble or the closing "--", has no
            // headers and is skipped.
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            // Data runs from after the blank line to before the CRLF that precedes the next
            // boundary.
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (fn.find()) {
                files.put(name.group(1), data.getBytes(ISO_8859_1));
                p.put(name.group(1), fn.group(1));
            } else {
                // Text fields are decoded again as UTF-8.
                p.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    /** a=b&c=d in UTF-8, percent-encoded or raw; "?" also splits (loopj may append "?query" to a URL that has one). */
    private static void form(String s, Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            // A char above 0x7f here stands for one raw byte. Re-escaping it as %XX lets
            // URLDecoder rebuild UTF-8, e.g. é sent raw becomes %C3%A9.
            if (c > 0x7f) b.append(String.format("%%%02X", c & 0xff));
            else b.append(c);
        }
        // Empty pieces are skipped, and a field with no = gets "". A later duplicate wins.
        for (String kv : b.toString().split("[&?]")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // one request a connection: no client holds a kept-alive connection that the server has since closed as idle
        ex.getResponseHeaders().set("Connection", "close");
        // The HttpServer API reads a length of 0 as chunked with unknown length; every body here
        // is non-empty, so the length is exact.
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static void html(HttpExchange ex, int code, String html) throws IOException {
        send(ex, code, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private static JSONObject ok(String msg) {
        // errno is the string "0" or "1".
        return new JSONObject().fluentPut("errno", "0").fluentPut("errmsg", msg);
    }

    private static JSONObject err(String msg) {
        return new JSONObject().fluentPut("errno", "1").fluentPut("errmsg", msg);
    }

    private static String id() {
        return String.valueOf(++seq);
    }

    private static JSONObject copy(JSONObject o) {
        // A shallow copy: keys added to it don't reach the stored row.
        return new JSONObject(new HashMap<>(o));
    }

    private static List<JSONObject> where(List<JSONObject> rows, String key, String value) {
        // A null value, or a row lacking the key, never matches.
        return rows.stream().filter(r -> value != null && value.equals(r.getString(key))).collect(Collectors.toList());
    }

    private static JSONObject first(List<JSONObject> rows, String key, String value) {
        List<JSONObject> l = where(rows, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private static JSONObject collectOf(String memberid, String wordsid, String type) {
        // At most one row exists per member, word and type, as wordCollect keeps it.
        return where(where(collects, "memberid", memberid), "wordsid", wordsid).stream().filter(c -> c.getString("type").equals(type)).findFirst().orElse(null);
    }

    /** "zh@en" to {"zh", "en"}; null when it names no pair of known languages. */
    private static String[] pair(String type) {
        String[] a = type == null ? new String[0] : type.split("@");
        // Exactly two parts, both in LANGS. The same language twice, e.g. "zh@zh", passes.
        return a.length == 2 && LANGS.contains(a[0]) && LANGS.contains(a[1]) ? a : null;
    }

    private static Set<String> ids(String csv) {
        Set<String> s = new HashSet<>();
        // Trims entries, drops blank ones and merges duplicates, e.g. " 3, ,5,3" gives {3, 5}.
        if (csv != null) for (String i : csv.split(",")) if (!i.trim().isEmpty()) s.add(i.trim());
        return s;
    }

    /** page from 1, pagesize rows (all when none is sent). */
    private static List<JSONObject> paged(List<JSONObject> rows, Map<String, String> p) {
        // E.g. page=2&pagesize=10 gives rows 10 to 19. Values below 1 count as 1, and a non-number
        // throws, giving a 500. subList returns a view of rows.
        int size = p.containsKey("pagesize") ? Math.max(1, Integer.parseInt(p.get("pagesize"))) : Math.max(1, rows.size());
        int from = (Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static String md5(String s) {
        try {
            // %032x keeps leading zeros, so the result is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        // & is replaced first so the entities added after it are not escaped again.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
