/*
 * Stand-in for the game hall's servers (an outside service, not rebuilt here): it answers every URL that
 * the app requests from api.gamehall.example, apitest.gamehall.example, pl.gamehall.example,
 * h5game.html5hall.example, img.example, download.example and the web hosts, computed from
 * stubs/server/data.json, in the JSON names that the app's bean classes read. The app's URLs stay as they
 * are: its JVM resolves the hosts to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts.
 * Tests start it with GameHallServer.start(). To run it alone, from the project root (as root, for ports 80 and 443):
 *   java -cp target/test-classes:<fastjson 1.2.83 jar> stub.server.GameHallServer
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameHallServer {

	static final Path DATA = Paths.get("stubs/server/data.json");
	/** Made by keytool at the first start; the app's JVM trusts it with -Djavax.net.ssl.trustStore. */
	static final Path KEYSTORE = Paths.get("target/stub-tls.jks");
	static final char[] PASS = "changeit".toCharArray();
	static final String APPS = "20"; // category of the must-have apps, left out of the game lists

	private static GameHallServer running;

	final JSONObject data;
	final Map<Integer, JSONObject> games = new LinkedHashMap<>();
	final Map<String, Integer> sizes = new HashMap<>(); // download address -> bytes
	final Set<String> pictures = new LinkedHashSet<>();
	final Map<String, byte[]> files = new HashMap<>();
	/** gift id -> (device -> code), in the order handed out */
	final Map<String, LinkedHashMap<String, String>> given = new HashMap<>();
	final Set<String> deleted = new LinkedHashSet<>(); // "dev|gift id" removed from a device's list
	final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> posts = new CopyOnWriteArrayList<>(); // collect uploads and reminds
	/** An api path whose reply, while a test sets it, is a bare JSON string and not the object the app reads. */
	public volatile String garbled;
	/** Paths that a test makes busy: each is answered 503, as an overloaded server would, and logged in busyAnswers. */
	public final Set<String> busy = new CopyOnWriteArraySet<>();
	public final List<String> busyAnswers = new CopyOnWriteArrayList<>();

	GameHallServer(JSONObject data) {
		this.data = data;
		for (Object o : data.getJSONArray("games")) {
			JSONObject g = (JSONObject) o;
			games.put(g.getInteger("id"), g);
			sizes.put(g.getString("download_addr"), Integer.valueOf(g.getString("size")));
		}
		JSONObject app = data.getJSONObject("app");
		sizes.put(app.getString("app_file"), app.getInteger("size"));
		collectPictures(data);
	}

	/** Starts the stand-in once (per class loader) and returns the running one. */
	public static synchronized GameHallServer start() {
		if (running != null)
			return running;
		try {
			GameHallServer s = new GameHallServer(JSON.parseObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8), Feature.OrderedField));
			s.listen();
			running = s;
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("game hall stand-in listening on :80 and :443 (data " + DATA.toAbsolutePath() + ")");
		try {
			Thread.currentThread().join(); // the server's threads are daemons
		} catch (InterruptedException e) {
		}
	}

	/** Feedback posts received, each the form fields as sent. */
	public List<Map<String, String>> feedback() {
		return feedback;
	}

	void listen() throws Exception {
		java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.server.ip", "127.0.0.1"), 80), 0);
			http.createContext("/", this::handle);
			http.setExecutor(pool);
			daemonStart(http);
			// The keystore is made before the app's first https call; the JVM reads its trust store
			// lazily, at the first TLS handshake, so a file made here is found there.
			keystore();
			KeyStore ks = KeyStore.getInstance(KEYSTORE.toFile(), PASS);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.server.ip", "127.0.0.1"), 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", this::handle);
			https.setExecutor(pool);
			daemonStart(https);
		} catch (BindException e) {
			// Another class loader of this JVM (a second test sandbox) already started it.
			System.err.println("stand-in server: ports in use, taking the running one: " + e);
		}
	}

	/** Started from a daemon thread, the server's dispatcher is a daemon too, so it never keeps a JVM running. */
	static void daemonStart(HttpServer s) throws InterruptedException {
		Thread t = new Thread(s::start);
		t.setDaemon(true);
		t.start();
		t.join();
	}

	static void keystore() throws IOException, InterruptedException {
		if (Files.exists(KEYSTORE))
			return;
		Files.createDirectories(KEYSTORE.toAbsolutePath().getParent());
		String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-dname",
				"CN=api.gamehall.example", "-ext", "SAN=dns:api.gamehall.example", "-storepass", "changeit",
				"-keystore", KEYSTORE.toString(), "-validity", "3650").inheritIO().start();
		if (p.waitFor() != 0)
			throw new IOException("keytool failed");
	}

	/* ---------------------------------------------------------------- dispatch */

	void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			Req r = new Req(ex);
			if (busy.contains(r.path)) {
				busyAnswers.add(r.path);
				send(ex, 503, "text/plain", "busy".getBytes());
			} else if (host.equals("img.example")) {
				if (!pictures.contains("http://img.example" + r.path))
					send(ex, 404, "text/plain", "no such picture".getBytes());
				else
					send(ex, 200, "image/png", picture(r.path));
			} else if (host.equals("download.example")) {
				download(ex, "http://download.example" + r.path);
			} else if (host.equals("h5game.html5hall.example") && r.path.startsWith("/play/")) {
				page(ex, h5(r.path));
			} else if (host.matches("(api|apitest|pl)\\.gamehall\\.example|h5game\\.html5hall\\.example")) {
				Object o = answer(r);
				if (o == null)
					send(ex, 404, "text/plain", ("no stand-in answer for " + r.path).getBytes());
				else
					send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			} else {
				page(ex, data.getJSONObject("pages").getString(host + r.path));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes());
		} finally {
			ex.close();
		}
	}

	/** One request: path (decoded, without the leading host), query and form fields. */
	static class Req {
		final String path;
		final boolean https;
		final Map<String, String> p = new HashMap<>();
		Matcher m;

		Req(HttpExchange ex) throws IOException {
			String raw = ex.getRequestURI().getRawPath();
			// The app form-encodes the words that it puts into a path (URLEncoder, UTF-8).
			path = URLDecoder.decode(raw, StandardCharsets.UTF_8);
			https = ex instanceof HttpsExchange;
			form(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}

		void form(String s) {
			if (s == null || s.isEmpty())
				return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}

		boolean is(String regex) {
			m = Pattern.compile(regex).matcher(path);
			return m.matches();
		}

		String g(int i) {
			return m.group(i);
		}

		int n(int i) {
			return Integer.parseInt(m.group(i));
		}

		String q(String k) {
			return p.getOrDefault(k, "");
		}
	}

	Object answer(Req r) {
		if (r.path.equals(garbled))
			return "garbled";
		if (r.is("/android/index/list/(\\d+)\\.html"))
			return paged(gamesOnly(), r.n(1), 12);
		if (r.is("/android/game/(new|hot)/(\\d+)-(\\d+)\\.html"))
			return paged(sorted(gamesOnly(), r.g(1)), r.n(2), r.n(3));
		if (r.is("/android/(bibeigame|bibeiapp)/(\\d+)-(\\d+)\\.html"))
			return paged(list(r.g(1)), r.n(2), r.n(3));
		if (r.is("/android/game/top/(week|month|all)-(\\d+)-(\\d+)\\.html"))
			return paged(r.g(1).equals("all") ? sorted(gamesOnly(), "hot") : list("top/" + r.g(1)), r.n(2), r.n(3));
		if (r.is("/android/gold/(new|hot)/(\\d+)-(\\d+)\\.html"))
			return paged(sorted(tagged("5"), r.g(1)), r.n(2), r.n(3));
		if (r.is("/android/category/list/(\\w+)-(\\w+)-(\\d+)-(\\d+)\\.html"))
			return category(r.g(1), r.g(2), r.n(3), r.n(4));
		if (r.is("/android/online/(new|hot)/(\\d+)-(\\d+)\\.html")) {
			List<JSONObject> online = sorted(filter(g -> g.containsKey("online_pic")), r.g(1));
			return paged(online, r.n(2), r.n(3)).fluentPut("topData", online.subList(0, Math.min(4, online.size())));
		}
		if (r.is("/android/game/biggame/([12])-(\\d+)-(\\d+)/.*\\.html"))
			return paged(sorted(filter(g -> g.containsKey("big_pic")), r.g(1).equals("1") ? "new" : "hot"), r.n(2), r.n(3));
		if (r.is("/h5games/getH5list"))
			return paged(objects(data.getJSONArray("h5games")), Integer.parseInt(r.q("page")), Integer.parseInt(r.q("pagesize")));
		if (r.is("/android/index/focus1\\.html"))
			return ok(data.getJSONArray("banners"));
		if (r.is("/android/index\\.php") && r.q("a").equals("showMenu"))
			return ok(data.getJSONArray("categories"));
		if (r.is("/android/index\\.php") && r.q("a").equals("userinfo")) {
			posts.add(r.p);
			return ok(null);
		}
		if (r.is("/android/index/bannerlist"))
			return ok(objects(data.getJSONArray("albums")).stream().map(this::album).collect(Collectors.toList()));
		if (r.is("/android/bannerspl/info/(\\d+)\\.html"))
			return members(data.getJSONArray("albums"), r.g(1));
		if (r.is("/android/special/list\\.html"))
			return ok(objects(data.getJSONArray("specials")).stream().map(s -> without(s, "games")
					.fluentPut("gameTotal", s.getJSONArray("games").size() + "款游戏")).collect(Collectors.toList()));
		if (r.is("/android/special/info/(\\d+)\\.html"))
			return members(data.getJSONArray("specials"), r.g(1));
		if (r.is("/android/(downgame|info/likegame|info/recgame)\\.html"))
			return paged(list(r.g(1).replace("info/", "")), 1, Integer.MAX_VALUE);
		if (r.is("/android/info/(\\d+)\\.html"))
			return games.containsKey(r.n(1)) ? ok(game(games.get(r.n(1)))) : status(0);
		if (r.is("/api/get\\.php")) {
			JSONArray c = data.getJSONObject("comments").getJSONArray(r.q("app_id"));
			return ok(c == null ? new JSONArray() : c);
		}
		if (r.is("/android/so/result/rec\\.html"))
			return paged(list("sorec"), 1, Integer.MAX_VALUE).fluentPut("hot", data.getJSONArray("hot"));
		if (r.is("/android/so/title/(.*)"))
			return ok(search(r.g(1)).stream().map(g -> g.getString("game_name")).limit(10).collect(Collectors.toList()));
		if (r.is("/android/so/body/(\\d+)/(\\d+)/(.*)"))
			return paged(search(r.g(3)), r.n(1), r.n(2));
		if (r.is("/mobile_v1\\.php") && r.q("op").equals("update"))
			return update(r.q("apks"));
		if (r.is("/mobile/v1/ntupdate/4_4\\.html"))
			return ok(List.of(without(data.getJSONObject("app"), "size")));
		if (r.is("/android/4/([^/]+)/(.*)\\.html"))
			return strategy(r.g(1));
		if (r.is("/gift/list/(\\d+)/\\d+\\.html"))
			return giftList(r.g(1));
		if (r.is("/gift/info/(\\d+)\\.html")) {
			JSONObject gift = gift(r.g(1));
			return gift == null ? status(0) : ok(new JSONObject().fluentPut("info", List.of(giftJson(gift, ""))));
		}
		if (r.is("/gift/index\\.php"))
			return giftCall(r);
		if (r.is("/feedback/feedback\\.php")) {
			feedback.add(r.p);
			return ok(r.p);
		}
		return null;
	}

	/* ---------------------------------------------------------------- catalogue */

	static JSONObject status(int s) {
		return new JSONObject(true).fluentPut("status", s);
	}

	static JSONObject ok(Object d) {
		JSONObject o = status(1);
		return d == null ? o : o.fluentPut("data", d);
	}

	/** A page of a list with the paging fields that the lists read; past the end the list is empty. */
	static JSONObject paged(List<JSONObject> all, int page, int size) {
		int total = all.size(), from = (int) Math.min((long) (page - 1) * size, total);
		JSONObject pageDO = new JSONObject(true).fluentPut("totalPage", (total + (long) size - 1) / size).fluentPut("totalItem", total);
		return ok(page < 1 ? List.of() : all.subList(from, (int) Math.min((long) from + size, total))).fluentPut("pageDO", pageDO);
	}

	static List<JSONObject> objects(JSONArray a) {
		return a.stream().map(o -> (JSONObject) o).collect(Collectors.toList());
	}

	/** A game as the app reads it: the data's fields without the stand-in's own (tags, tip). */
	JSONObject game(JSONObject g) {
		return without(g, "tags", "tip");
	}

	static JSONObject without(JSONObject o, String... keys) {
		JSONObject c = new JSONObject(true);
		c.putAll(o);
		for (String k : keys)
			c.remove(k);
		return c;
	}

	List<JSONObject> filter(java.util.function.Predicate<JSONObject> p) {
		return games.values().stream().filter(p).map(this::game).collect(Collectors.toList());
	}

	List<JSONObject> gamesOnly() {
		return filter(g -> !APPS.equals(g.getString("category_id")));
	}

	List<JSONObject> tagged(String tag) {
		return filter(g -> g.getJSONArray("tags").contains(tag));
	}

	/** "new": newest (highest id) first; "hot": most liked (star5) first. */
	static List<JSONObject> sorted(List<JSONObject> l, String order) {
		l.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue(order.equals("new") ? "id" : "star5")).reversed());
		return l;
	}

	List<JSONObject> list(String name) {
		return data.getJSONObject("lists").getJSONArray(name).stream().map(id -> game(games.get((Integer) id)))
				.collect(Collectors.toList());
	}

	/** Games of a category; tag "0" is every tag. Also names the category's tags, for its chips. */
	JSONObject category(String c, String t, int page, int size) {
		List<JSONObject> inCat = games.values().stream().filter(g -> c.equals(g.getString("category_id"))).collect(Collectors.toList());
		List<JSONObject> tags = objects(data.getJSONArray("tags")).stream()
				.filter(tag -> inCat.stream().anyMatch(g -> g.getJSONArray("tags").contains(tag.getString("id"))))
				.collect(Collectors.toList());
		List<JSONObject> hit = inCat.stream().filter(g -> t.equals("0") || g.getJSONArray("tags").contains(t)).map(this::game)
				.collect(Collectors.toList());
		return paged(hit, page, size).fluentPut("tag", tags);
	}

	/** Games whose name, category or tag contains the text (ignoring case). */
	List<JSONObject> search(String kw) {
		String k = kw.trim().toLowerCase();
		Map<String, String> tagTitles = objects(data.getJSONArray("tags")).stream()
				.collect(Collectors.toMap(t -> t.getString("id"), t -> t.getString("title")));
		return k.isEmpty() ? new ArrayList<>() : filter(g -> (g.getString("game_name") + " " + g.getString("category_name") + " "
				+ g.getJSONArray("tags").stream().map(tagTitles::get).collect(Collectors.joining(" "))).toLowerCase().contains(k));
	}

	/** An album row: its lead game (the game with the album's id) under the album's titles. */
	JSONObject album(JSONObject a) {
		JSONObject row = game(games.get(a.getInteger("id")));
		row.putAll(without(a, "games"));
		return row;
	}

	JSONObject members(JSONArray groups, String id) {
		for (JSONObject a : objects(groups))
			if (a.getString("id").equals(id))
				return paged(a.getJSONArray("games").stream().map(g -> game(games.get((Integer) g))).collect(Collectors.toList()), 1,
						Integer.MAX_VALUE).fluentPut("title", a.getString("title"));
		return status(0);
	}

	/** The catalogue's versions of the installed packages named. */
	JSONObject update(String apks) {
		List<String> pkgs = List.of(apks.split(","));
		List<JSONObject> l = games.values().stream().filter(g -> pkgs.contains(g.getString("apkpackage")))
				.map(g -> new JSONObject(true).fluentPut("id", g.getInteger("id")).fluentPut("apkpage", g.getString("apkpackage"))
						.fluentPut("gameName", g.getString("game_name")).fluentPut("roundPicB", g.getString("round_pic_b"))
						.fluentPut("downloadAdress", g.getString("download_addr"))
						.fluentPut("newVersion", g.getString("app_version_name") + " " + g.getString("summary"))
						.fluentPut("appVersionName", g.getString("app_version_name")))
				.collect(Collectors.toList());
		return status(1).fluentPut("list", l);
	}

	/** An installed game's strategy page: tip 0 when the catalogue has none for it. */
	JSONObject strategy(String pkg) {
		for (JSONObject g : games.values())
			if (pkg.equals(g.getString("apkpackage")) && g.containsKey("tip"))
				return game(g).fluentPut("status", 1).fluentPut("tip", g.getInteger("tip")).fluentPut("star", g.getString("star5"))
						.fluentPut("star_count", g.getString("star5"));
		return status(0).fluentPut("tip", 0);
	}

	/* ---------------------------------------------------------------- gifts */

	JSONObject gift(String id) {
		for (JSONObject g : objects(data.getJSONArray("gifts")))
			if (g.getString("id").equals(id))
				return g;
		return null;
	}

	synchronized int left(JSONObject gift) {
		return gift.getJSONArray("codes").size() - given.getOrDefault(gift.getString("id"), new LinkedHashMap<>()).size();
	}

	/** A gift as the app reads it, with the code this device holds ("" for none). */
	synchronized JSONObject giftJson(JSONObject gift, String dev) {
		JSONObject g = games.get(gift.getInteger("game"));
		String code = given.getOrDefault(gift.getString("id"), new LinkedHashMap<>()).get(dev);
		return without(gift, "codes", "game", "weight").fluentPut("game_name", g.getString("game_name"))
				.fluentPut("round_pic", g.getString("round_pic_b")).fluentPut("apkpackage", g.getString("apkpackage"))
				.fluentPut("num_have", String.valueOf(left(gift))).fluentPut("num_all", String.valueOf(gift.getJSONArray("codes").size()))
				.fluentPut("code", code == null ? "" : code).fluentPut("game_data", game(g));
	}

	/** gift/list/{tag}: 1 mobile-game gifts, 2 web-game gifts, any other every gift; data is JSON text. */
	JSONObject giftList(String tag) {
		List<JSONObject> l = objects(data.getJSONArray("gifts")).stream()
				.filter(g -> !tag.equals("1") && !tag.equals("2") || tag.equals(g.getString("category_id")))
				.map(g -> giftJson(g, "")).collect(Collectors.toList());
		return ok(JSON.toJSONString(new JSONObject().fluentPut("info", l)));
	}

	synchronized JSONObject giftCall(Req r) {
		String dev = r.q("dev"), a = r.q("a");
		if (!r.https && (a.equals("getCode") || a.equals("MyList") || r.q("action").equals("delete")))
			return status(-6); // a device's own gift calls are served over https only
		if (a.equals("getCode")) {
			JSONObject gift = gift(r.q("id"));
			if (gift == null)
				return status(-6);
			LinkedHashMap<String, String> mine = given.computeIfAbsent(gift.getString("id"), k -> new LinkedHashMap<>());
			int status = 2;
			if (!mine.containsKey(dev)) {
				if (left(gift) == 0)
					return status(0).fluentPut("len", "0");
				mine.put(dev, gift.getJSONArray("codes").getString(mine.size()));
				status = 1;
			}
			deleted.remove(dev + "|" + gift.getString("id"));
			return status(status).fluentPut("code", mine.get(dev)).fluentPut("len", String.valueOf(left(gift)));
		}
		if (a.equals("getnum")) {
			long n = objects(data.getJSONArray("gifts")).stream().filter(g -> left(g) > 0).count();
			return ok(String.valueOf(n)).fluentPut("totalNum", String.valueOf(n));
		}
		if (a.equals("getOneNum")) {
			JSONObject gift = gift(r.q("id"));
			return gift == null ? status(0) : ok(new JSONObject().fluentPut("num_have", left(gift)));
		}
		if (a.equals("MyList")) {
			List<JSONObject> l = objects(data.getJSONArray("gifts")).stream()
					.filter(g -> given.getOrDefault(g.getString("id"), new LinkedHashMap<>()).containsKey(dev)
							&& !deleted.contains(dev + "|" + g.getString("id")))
					.map(g -> giftJson(g, dev)).collect(Collectors.toList());
			return ok(JSON.toJSONString(l));
		}
		if (a.equals("UserOperate")) {
			if (r.q("action").equals("delete"))
				deleted.add(dev + "|" + r.q("id"));
			else
				posts.add(r.p);
			return status(1);
		}
		if (a.equals("getGiftByApkpackage")) {
			return objects(data.getJSONArray("gifts")).stream()
					.filter(g -> games.get(g.getInteger("game")).getString("apkpackage").equals(r.q("apkpackage")))
					.max(Comparator.comparingInt(g -> g.getIntValue("weight")))
					.map(g -> ok(new JSONObject().fluentPut("weight", g.getIntValue("weight")).fluentPut("gift_id", g.getIntValue("id"))))
					.orElse(status(0));
		}
		return status(0);
	}

	/* ---------------------------------------------------------------- pictures, files, pages */

	void collectPictures(Object o) {
		if (o instanceof String && ((String) o).startsWith("http://img.example/"))
			pictures.add((String) o);
		else if (o instanceof JSONObject)
			((JSONObject) o).values().forEach(this::collectPictures);
		else if (o instanceof JSONArray)
			((JSONArray) o).forEach(this::collectPictures);
	}

	/** A small PNG in a colour of its own for each picture path. */
	static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 48; x++)
				img.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? rgb : 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The bytes of a download address, whole or the RANGE asked for (206); asked with ?whole, whole (200) as a server that ignores RANGE. */
	void download(HttpExchange ex, String url) throws IOException {
		if (!sizes.containsKey(url)) {
			send(ex, 404, "text/plain", "no such file".getBytes());
			return;
		}
		byte[] b = file(url);
		String range = "whole".equals(ex.getRequestURI().getQuery()) ? null : ex.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
		if (!m.matches()) {
			send(ex, 200, "application/vnd.android.package-archive", b);
			return;
		}
		long from = Long.parseLong(m.group(1)), to = m.group(2).isEmpty() ? b.length - 1 : Math.min(Long.parseLong(m.group(2)), b.length - 1);
		if (from >= b.length || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		byte[] part = java.util.Arrays.copyOfRange(b, (int) from, (int) to + 1);
		send(ex, 206, "application/vnd.android.package-archive", part);
	}

	/** A zip of exactly the listed size: an .apk holds a manifest, a .pipa the entries PipaInstall checks. */
	synchronized byte[] file(String url) throws IOException {
		byte[] b = files.get(url);
		if (b == null) {
			String[] names = url.endsWith(".pipa") ? new String[] { "config", "icon.png", "application.apk", "data" }
					: new String[] { "AndroidManifest.xml", "classes.dex" };
			int overhead = zip(names, url, 0).length;
			b = zip(names, url, Math.max(0, sizes.get(url) - overhead));
			files.put(url, b);
		}
		return b;
	}

	static byte[] zip(String[] names, String url, int pad) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			for (int i = 0; i < names.length; i++) {
				byte[] c = i < names.length - 1 ? (names[i] + " of " + url + "\n").getBytes(StandardCharsets.UTF_8) : new byte[pad];
				if (i == names.length - 1)
					new Random(url.hashCode()).nextBytes(c);
				ZipEntry e = new ZipEntry(names[i]);
				CRC32 crc = new CRC32();
				crc.update(c);
				e.setMethod(ZipEntry.STORED);
				e.setSize(c.length);
				e.setCrc(crc.getValue());
				e.setTime(1400000000000L);
				z.putNextEntry(e);
				z.write(c);
				z.closeEntry();
			}
		}
		return out.toByteArray();
	}

	String h5(String path) {
		for (JSONObject g : objects(data.getJSONArray("h5games")))
			if (g.getString("download_addr").endsWith(path))
				return g.getString("game_name");
		return null;
	}

	static void page(HttpExchange ex, String title) throws IOException {
		if (title == null)
			send(ex, 404, "text/plain", "no such page".getBytes());
		else
			send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
