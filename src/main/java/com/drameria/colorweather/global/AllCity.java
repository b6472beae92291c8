/*
 * Fixed list of the 18 city names the app offers.
 */
package com.drameria.colorweather.global;

public class AllCity {
    public static String[] citys = {"北京", "上海", "天津", "广州", "深圳", "杭州", "南京",
            "武汉", "成都", "西安", "福州", "合肥", "郑州", "济南", "沈阳", "哈尔滨", "昆明", "拉萨"};
}
