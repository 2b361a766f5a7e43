package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the servers the app calls (coupon hub, coupon maker, coupon host, image site and
 * the geocoder), which can't be had here. It listens on this machine; stubs/hosts points their
 * host names at it. Every answer is computed from the data under stubs/server: the alive cities
 * from data/cities.txt, each city's SQLite file built from data/schema.sql and data/CITY.sql,
 * the sync tables read back from the city file, the nearest place of data/places.txt, and files
 * under www/ by path. Unknown paths get 404.
 */
public class CouponServer {
	public static final String HUB = "http://www.couponhub.example";

	/** The client version GetClientVersionServlet announces. */
	public volatile int clientVersion = 1;
	/** While true, city files answer 500, as a broken download would. */
	public volatile boolean failCityFiles = false;
	/** While true, both SynchronizeDBServlets answer 500, as a server that is down would. */
	public volatile boolean failTables = false;

	private final File dir;
	private final AtomicInteger lastId = new AtomicInteger();

	public CouponServer(File dir, int port) throws IOException {
		this.dir = dir;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body = null;
		int status = 200;
		try {
			if (failTables && path.endsWith("/SynchronizeDBServlet")) {
				status = 500;
			} else if (path.equals("/SynchronizeDBServlet") && "alive_city".equals(q.get("tableName"))) {
				body = json("{\"aliveCityTable\":" + aliveCities() + "}");
			} else if (path.startsWith("/db/") && city(path.substring(4), false) != null) {
				if (failCityFiles) {
					status = 500;
				} else {
					body = cityFile(path.substring(4));
				}
			} else if (path.equals("/GetClientVersionServlet")) {
				body = json("{\"map\":{\"clientVersion\":" + clientVersion + ",\"downloadUrl\":\"" + HUB + "/download/quavitro.apk\"}}");
			} else if (path.equals("/download/quavitro.apk")) {
				body = Files.readAllBytes(new File(dir, "data/quavitro.apk").toPath());
			} else if (path.equals("/GetIdServlet") && q.containsKey("traderName")) {
				body = json("{\"map\":{\"id\":\"" + String.format("%08d", lastId.incrementAndGet()) + "\"}}");
			} else if (path.equals("/coupon-maker/SynchronizeDBServlet")) {
				String table = syncTable(q);
				status = table == null ? 404 : 200;
				body = table == null ? null : json(table);
			} else if (path.equals("/maps/api/geocode/json") && q.containsKey("latlng")) {
				body = json(geocode(q.get("latlng")));
			} else {
				File f = new File(dir, "www" + path);
				if (!path.contains("..") && f.isFile()) {
					body = Files.readAllBytes(f.toPath());
				} else {
					status = 404;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		if (body != null && body.length > 0 && body[0] == '{') {
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				// traderName comes GB2312-encoded; the id does not depend on it
				q.put(eq < 0 ? pair : pair.substring(0, eq),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.Charset.forName("GB2312")));
			}
		}
		return q;
	}

	private static byte[] json(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** The rows of a '|'-separated data file, comment lines left out. */
	private List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, "data/" + name).toPath())) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\\|"));
			}
		}
		return rows;
	}

	/** The cities.txt row whose cityNameinEn (or, with byCode, whose code) is the given name. */
	private String[] city(String name, boolean byCode) throws IOException {
		for (String[] c : rows("cities.txt")) {
			if (c[byCode ? 4 : 2].equals(name)) {
				return c;
			}
		}
		return null;
	}

	private String aliveCities() throws IOException {
		StringBuilder sb = new StringBuilder("[");
		for (String[] c : rows("cities.txt")) {
			sb.append(sb.length() > 1 ? "," : "").append("{\"id\":").append(c[0])
					.append(",\"cityName\":").append(quote(c[1]))
					.append(",\"cityNameinEn\":").append(quote(c[2]))
					.append(",\"cityNameinEnFull\":").append(quote(c[3]))
					.append(",\"dbversion\":").append(c[5])
					.append(",\"dbFileUrl\":").append(quote(HUB + "/db/" + c[2]))
					.append(",\"latitude\":").append(c[6])
					.append(",\"longitude\":").append(c[7]).append("}");
		}
		return sb.append("]").toString();
	}

	/** Builds the city's SQLite file from the schema and the city's SQL, today's dates in it. */
	private synchronized File buildCityFile(String cityNameinEn) throws Exception {
		File db = File.createTempFile(cityNameinEn, ".db");
		db.deleteOnExit();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
				Statement st = c.createStatement()) {
			for (String file : new String[] {"schema.sql", cityNameinEn + ".sql"}) {
				String sql = new String(Files.readAllBytes(new File(dir, "data/" + file).toPath()), StandardCharsets.UTF_8);
				for (String s : sql.replaceAll("(?m)^--.*$", "").split(";")) {
					if (!s.isBlank()) {
						st.executeUpdate(s);
					}
				}
			}
		}
		return db;
	}

	private byte[] cityFile(String cityNameinEn) throws Exception {
		File db = buildCityFile(cityNameinEn);
		byte[] bytes = Files.readAllBytes(db.toPath());
		db.delete();
		return bytes;
	}

	private static final String[][] SYNC = {
			{null, "databaseVersionTable", null},
			{"coupon", "couponTable", "coupon"},
			{"frontpage_bulletin", "frontpageBulletinTable", "frontpage_bul"},
			{"trader_coupon", "traderCouponTable", "frontpage_trader_coupon"},
			{"trader_branch", "traderBranchTable", "trader_branch"},
			{"trader_hq", "traderHQTable", "trader_hq"}};

	/** The coupon maker's answer: one table of the city's file, or each table's version. */
	private String syncTable(Map<String, String> q) throws Exception {
		String[] city = city(q.get("city"), true);
		if (city == null) {
			return null;
		}
		for (String[] t : SYNC) {
			if (t[0] == null ? !q.containsKey("tableName") : t[0].equals(q.get("tableName"))) {
				File db = buildCityFile(city[2]);
				try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
						Statement st = c.createStatement()) {
					String sql = t[2] != null ? "SELECT * FROM " + t[2]
							: "SELECT rowid AS id, '" + city[4] + "' AS cityName, name AS tableName, " + city[5]
									+ " AS dbversion FROM sqlite_master WHERE type = 'table'";
					return "{\"" + t[1] + "\":" + rows(st.executeQuery(sql)) + "}";
				} finally {
					db.delete();
				}
			}
		}
		return null;
	}

	private static String rows(ResultSet rs) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		StringBuilder sb = new StringBuilder("[");
		while (rs.next()) {
			sb.append(sb.length() > 1 ? ",{" : "{");
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Object v = rs.getObject(i);
				sb.append(i > 1 ? "," : "").append(quote(md.getColumnLabel(i))).append(':')
						.append(v instanceof Number ? v.toString() : quote(String.valueOf(v)));
			}
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	/** The nearest known place to "lat,lng", its district and its city as address components. */
	private String geocode(String latlng) throws IOException {
		double lat = Double.parseDouble(latlng.split(",")[0]);
		double lng = Double.parseDouble(latlng.split(",")[1]);
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] p : rows("places.txt")) {
			double d = Math.pow(Double.parseDouble(p[0]) - lat, 2) + Math.pow(Double.parseDouble(p[1]) - lng, 2);
			if (d < bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		// Always answers OK with one result, the nearest places.txt row by squared degree distance
		// however far off, whereas the public Geocoding API can answer ZERO_RESULTS and usually
		// gives several results for a reverse lookup.
		return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":" + quote(best[2]) + ",\"address_components\":["
				+ "{\"long_name\":" + quote(best[3]) + ",\"types\":[\"sublocality\",\"political\"]},"
				+ "{\"long_name\":" + quote(best[4]) + ",\"types\":[\"locality\",\"political\"]},"
				+ "{\"long_name\":" + quote(best[5]) + ",\"types\":[\"administrative_area_level_1\",\"political\"]}]}]}";
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
