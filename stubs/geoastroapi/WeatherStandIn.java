/*
 * Plain stand-in for the weather part of the geoastroapi server: no served package forecasts
 * weather, so it answers a well-formed Weather for the posted position, dated now, with fixed
 * conditions (clear sky now, light snow ahead).
 */
package geoastroapi;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WeatherStandIn {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private WeatherStandIn() {
    }

    static Map<String, Object> weather(double[] position) {
        ZonedDateTime now = ZonedDateTime.now();

        Map<String, Object> current = condition(800, "Clear", "clear sky");
        current.put("pressure", 1015);

        List<Object> forecast = new ArrayList<>();
        for (int hours = 3; hours <= 24; hours += 3) {
            ZonedDateTime at = now.plusHours(hours);
            Map<String, Object> entry = condition(600, "Snow", "light snow");
            entry.put("pressure", 1012.0);
            entry.put("date", at.format(DATE));
            entry.put("timestamp", at.toEpochSecond());
            forecast.add(entry);
        }

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("current_condition", current);
        data.put("forecast", forecast);

        Map<String, Object> weather = new LinkedHashMap<>();
        weather.put("code", 200);
        weather.put("date", now.format(DATE));
        weather.put("geonameid", 0);
        weather.put("gmt", now.getOffset().getId());
        weather.put("location_country", "");
        weather.put("location_name", position[0] + "," + position[1]);
        weather.put("message", "OK");
        weather.put("timestamp", now.toEpochSecond());
        weather.put("timezone", now.getZone().getId());
        weather.put("weather", data);
        return weather;
    }

    private static Map<String, Object> condition(int id, String name, String description) {
        Map<String, Object> condition = new LinkedHashMap<>();
        condition.put("id", id);
        condition.put("name", name);
        condition.put("description", description);
        condition.put("humidity", 80);
        condition.put("temp", -2.0);
        condition.put("temp_max", 0.0);
        condition.put("temp_min", -4.0);
        condition.put("wind_deg", 270);
        condition.put("wind_speed", 3.5);
        return condition;
    }
}
