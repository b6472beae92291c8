/*
 * Data holder that Gson fills from the weather JSON and writes back to it. Each result has a
 * status, the current temperature and condition text, and daily forecasts with min and max. Every
 * value stays a string.
 */
package com.drameria.colorweather.domain;

import java.util.List;

public class Weather {
    public List<Result> result;

    public static class Result {
        public String status;
        public Now now;
        public List<Daily> daily_forecast;
    }

    public static class Now {
        public String tmp;
        public Cond cond;
    }

    public static class Cond {
        public String txt;
    }

    public static class Daily {
        public Tmp tmp;
    }

    public static class Tmp {
        public String min;
        public String max;
    }
}
