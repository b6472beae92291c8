package com.drameria.colorweather.global;

public class Global {
    // 天气服务地址, 后接城市名和 HTTPARGS 之一; 启动时可用 -Dweather.url=... 指向别处
    public static final String WEATHER_URL = System.getProperty("weather.url",
            "https://api.heweather.com/x3/weather?city=");

    // 和风天气的 key: 换成你自己申请的 key
    public static final String[] HTTPARGS = {"&key=YOUR_HEWEATHER_KEY"};
}
