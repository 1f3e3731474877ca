/*
 * Stand-in for the geoastroapi server, which can't be had here: a small HTTP server on 127.0.0.1.
 * POST /api/moonSunInfo computes the sun and moon of the posted position for today with
 * commons-suncalc; POST /api/weather answers with WeatherStandIn. The app reaches it through the
 * system property geoastroapi.url.
 */
package geoastroapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.shredzone.commons.suncalc.MoonIllumination;
import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunTimes;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class GeoAstroApiServer {

    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

    private final HttpServer server;

    public GeoAstroApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/moonSunInfo", exchange -> answer(exchange, GeoAstroApiServer::moonSunInfo));
        server.createContext("/api/weather", exchange -> answer(exchange, WeatherStandIn::weather));
        server.start();
    }

    /** The base URL for the system property geoastroapi.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, Function<double[], Object> compute) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        String body;
        try {
            double[] position = {Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("lng"))};
            body = new Gson().toJson(compute.apply(position));
        } catch (NullPointerException | NumberFormatException e) {
            status = 400;
            body = "{\"message\":\"lat and lng are required\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static Map<String, Object> moonSunInfo(double[] position) {
        SunTimes sun = SunTimes.compute().today().at(position).execute();
        SunTimes civil = SunTimes.compute().today().at(position).twilight(SunTimes.Twilight.CIVIL).execute();
        MoonTimes moonTimes = MoonTimes.compute().today().at(position).execute();
        MoonIllumination illumination = MoonIllumination.compute().now().at(position).execute();

        Map<String, Object> moon = new LinkedHashMap<>();
        moon.put("illuminated_percentage", (int) Math.round(illumination.getFraction() * 100));
        moon.put("illuminated_fraction", illumination.getFraction());
        // the phase angle runs from -180 (new moon) through 0 (full moon) to 180
        moon.put("phase", illumination.getPhase() < 0 ? "waxing" : "waning");
        moon.put("phase_name", illumination.getClosestPhase().name().replace('_', ' ').toLowerCase(Locale.ROOT));
        moon.put("moonrise", hhmm(moonTimes.getRise()));
        moon.put("moonset", hhmm(moonTimes.getSet()));

        Map<String, Object> sunInfo = new LinkedHashMap<>();
        sunInfo.put("sunrise", hhmm(sun.getRise()));
        sunInfo.put("sunset", hhmm(sun.getSet()));
        sunInfo.put("civil_twilight_begin", hhmm(civil.getRise()));
        sunInfo.put("civil_twilight_end", hhmm(civil.getSet()));

        Map<String, Object> moonSun = new LinkedHashMap<>();
        moonSun.put("moon", moon);
        moonSun.put("sun", sunInfo);
        return moonSun;
    }

    // null where the sun or moon does not rise or set (Gson then leaves the field out)
    private static String hhmm(ZonedDateTime time) {
        return time == null ? null : time.format(HH_MM);
    }
}
