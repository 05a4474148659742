/*
 * Stand-in for the coordinate conversion web API that util/Baidu.java calls
 * (GET /ag/coord/convert?from=0&to=4&x=<lon>&y=<lat>), which cannot be had here. It converts a GPS
 * position (WGS-84) to Baidu's BD-09 for real, with the published WGS-84 -> GCJ-02 -> BD-09
 * formulas, and answers {"error":0,"x":"<base64 of lon>","y":"<base64 of lat>"}; anything it
 * cannot convert gets {"error":1}.
 * Run: java -cp target/classes coordserver.CoordServer [port]   (default 8276)
 */
package coordserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class CoordServer {

	/** Krasovsky 1940 ellipsoid, as the GCJ-02 formulas use it. */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private HttpServer server;

	/** Listens on 127.0.0.1:port (0: a free port). */
	public CoordServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ag/coord/convert", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = convert(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.US_ASCII);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The answer to one query string. */
	static String convert(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		double lon;
		double lat;
		try {
			lon = Double.parseDouble(params.get("x"));
			lat = Double.parseDouble(params.get("y"));
		} catch (RuntimeException e) {
			return "{\"error\":1}";
		}
		if (!"0".equals(params.get("from")) || !"4".equals(params.get("to"))) {
			return "{\"error\":1}";
		}
		double[] bd = wgs84ToBd09(lon, lat);
		System.out.println("CoordServer: " + lon + "," + lat + " -> " + bd[0] + "," + bd[1]);
		return "{\"error\":0,\"x\":\"" + base64(String.valueOf(bd[0])) + "\",\"y\":\"" + base64(String.valueOf(bd[1])) + "\"}";
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.US_ASCII));
	}

	/** {lon, lat} in BD-09 of a WGS-84 position. */
	static double[] wgs84ToBd09(double lon, double lat) {
		double[] gcj = wgs84ToGcj02(lon, lat);
		double x = gcj[0];
		double y = gcj[1];
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}

	/** {lon, lat} in GCJ-02 of a WGS-84 position; outside China the position is left as it is. */
	static double[] wgs84ToGcj02(double lon, double lat) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lon, lat };
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lon + dLon, lat + dLat };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	public static void main(String[] args) throws IOException {
		CoordServer server = new CoordServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8276);
		System.out.println("CoordServer: /ag/coord/convert on 127.0.0.1:" + server.getPort());
	}
}
