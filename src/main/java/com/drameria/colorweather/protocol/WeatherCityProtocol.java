/*
 * Supplies the weather URL and parser for the base class. The URL is WEATHER_URL, then the city,
 * then one randomly chosen HTTPARGS entry. Text is turned into Weather with Gson only when it
 * contains "ok"; otherwise the result is null.
 */
package com.drameria.colorweather.protocol;

import com.google.gson.Gson;
import com.drameria.colorweather.domain.Weather;
import com.drameria.colorweather.global.Global;

import java.util.Random;

/**
 * @desc 天气信息 Protocol，来获取天气信息
 */
public class WeatherCityProtocol extends BaseProtocol<Weather> {

    @Override
    public Weather parseJson(String json) {
        Weather object = null;
        //解析数据
        if (!json.contains("ok")) {
            return null;
        } else {
            // Renames the top-level key to "result" so Gson can map it onto the Weather field of
            // that name.
            json = json.replace("HeWeather data service 3.0", "result");
            Gson gson = new Gson();
            object = gson.fromJson(json, Weather.class);
        }
        return object;
    }

    @Override
    public String getUrl(String city) {
        Random random = new Random();
        int ran = random.nextInt(Global.HTTPARGS.length);
        return Global.WEATHER_URL + city
                + Global.HTTPARGS[ran];
    }

}
