/*
 * Manages a "weather" folder in the app cache with one file per city, named by the city. The first
 * line of each file is an expiry time in milliseconds and the rest is the server's JSON. deleteDir
 * removes a tree depth first.
 */
package com.drameria.colorweather.utils;

import com.drameria.colorweather.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileUtils {
    /**
     * 天气缓存的目录, 每个城市一个文件; 删除后再次调用时重新创建
     */
    public static File getCacheDir() {
        File dir = new File(BaseApplication.getApplication().getCacheDir(), "weather");
        // mkdirs' result is unchecked, so an existing folder is simply returned.
        dir.mkdirs();
        return dir;
    }

    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a plain file, which ends the recursion there.
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * 按 BaseProtocol 读取的格式缓存: 第一行为过期时间(5分钟后), 其后为服务器返回的数据
     */
    public static void saveLocal(String json, String city) {
        try (Writer writer = new FileWriter(new File(getCacheDir(), city))) {
            // E.g. when saved at 1000000 ms, the first line reads 1300000, followed by \r\n and
            // the JSON.
            writer.write(System.currentTimeMillis() + 5 * 60 * 1000 + "\r\n" + json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
