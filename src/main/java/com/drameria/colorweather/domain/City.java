/*
 * Pairs a city name with an uppercase, toneless pinyin spelling, computed once in the constructor,
 * and orders cities by that spelling so they sort alphabetically by pronunciation. Each character
 * is converted on its own. A character with no pinyin reading, or one that hits a format error, is
 * kept as it is.
 */
package com.drameria.colorweather.domain;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class City implements Comparable<City> {
    private String name;
    private String pinyin;

    public City(String name) {
        this.name = name;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            try {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // A character with several readings contributes only its first one; e.g. "上海"
                // becomes "SHANGHAI".
                sb.append(pinyins != null ? pinyins[0] : c);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                sb.append(c);
            }
        }
        pinyin = sb.toString();
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(City another) {
        return pinyin.compareTo(another.pinyin);
    }
}
