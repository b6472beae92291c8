/*
 * Base for loading data about a city, with a file cache in front of the network. load sleeps half
 * a second and reads the cache file named after the city, unless the "saveLL" preference is false.
 * It then falls back to an HTTP GET on the subclass's getUrl, writes a successful download back to
 * the cache, and passes the text to the subclass's parseJson. Each cache file holds an expiry time
 * in milliseconds on its first line and the body after it, so entries last five minutes.
 * Subclasses supply only the URL and the parser.
 */
package com.drameria.colorweather.protocol;

import android.os.SystemClock;

import com.drameria.colorweather.BaseApplication;
import com.drameria.colorweather.utils.FileUtils;
import com.drameria.colorweather.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * protocol 的基类，定义规范，并且提供了基本方法，load,loadLocal,loadServer
 */
public abstract class BaseProtocol<T> {

    /**
     * Blocks the calling thread for the sleep and for any file or network I/O. Returns null when
     * neither the cache nor the server yields text, and parseJson may also return null.
     */
    public T load(String city) {

        String json = null;

        SystemClock.sleep(500);//休息半秒钟
        //判断是否优先使用本地缓存
        boolean saveLL = spUtil.getBoolean(BaseApplication.getApplication(), "saveLL", true);
        if (saveLL) {
            //1:从本地读取数据
            json = loadLocal(city);
        }

        // Also reached whenever saveLL is false. The server is then asked every time, but its
        // answer is still written to the cache.
        if (json == null) {
            //2:从服务器加载数据
            json = loadServer(city);
            //3:保存本地
            if (json != null) {
                saveLocal(json, city);
            }
        }

        //4:解析数据
        return json != null ? parseJson(json) : null;
    }

    /*
     * 从服务器下载数据(使用xutils)
     */
    @SuppressWarnings("unused")
    private String loadServer2(String city) {
        String url = getUrl(city);
        HttpUtils httpUtils = new HttpUtils(5 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);//设置过期时间
        String response = null;
        try {
            ResponseStream responseStream = httpUtils.sendSync(
                    HttpRequest.HttpMethod.GET, url);
            if (responseStream != null)
                response = responseStream.readString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /*
     * 从服务器下载数据(使用httpURL)
     */
    private String loadServer(String city) {
        // Gives the body only for HTTP 200. Any other code, or any exception (which is printed),
        // leaves null, and load then skips caching and parsing.
        String response = null;
        try {
            URL url = new URL(getUrl(city));
            HttpURLConnection openConnection = (HttpURLConnection) url
                    .openConnection();
            openConnection.setRequestMethod("GET");
            openConnection.setConnectTimeout(5000);
            int responseCode = openConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = openConnection.getInputStream();
                response = readFromStream(inputStream);
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Copies the stream in 1 KB chunks until read returns -1, closes it, and decodes the bytes
     * with the platform default charset.
     */
    public String readFromStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        inputStream.close();
        String string = byteArrayOutputStream.toString();
        byteArrayOutputStream.close();
        return string;
    }

    /**
     * 保存到本地
     */
    private void saveLocal(String json, String cacheKey) {
        BufferedWriter bw = null;
        try {
            // The cache key, which is the city name, is used directly as the file name under
            // FileUtils.getCacheDir(); a new write replaces the old file.
            File file = new File(FileUtils.getCacheDir(), cacheKey);
            FileWriter fileWriter = new FileWriter(file);
            bw = new BufferedWriter(fileWriter);
            // + is evaluated left to right, so the numbers are added before "" turns the sum into
            // text. For example, a save at 1,000,000 ms stores 1300000.
            bw.write(System.currentTimeMillis() + 5 * 60 * 1000 + "");
            bw.write("\r\n");
            bw.write(json);
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(bw);
        }
    }

    /**
     * 从本地加载数据
     *
     * @param cacheKey 城市名
     * @return
     */
    private String loadLocal(String cacheKey) {
        BufferedReader br = null;
        try {
            File file = new File(FileUtils.getCacheDir(), cacheKey);
            FileReader fileReader = new FileReader(file);
            br = new BufferedReader(fileReader);
            // A missing file, an empty file or a non-numeric first line lands in the catch and
            // returns null, which makes load go to the server.
            long outtime = Long.parseLong(br.readLine());
            long currentTimeMillis = System.currentTimeMillis();
            // With the stored 1300000, a read at 1,300,001 counts as expired, while a read at
            // exactly 1,300,000 still uses the cache.
            if (currentTimeMillis > outtime) {
                return null;
            } else {
                String str = "";
                StringWriter sw = new StringWriter();
                // Joins the remaining lines without separators, so line breaks in the stored body
                // are dropped.
                while ((str = br.readLine()) != null) {
                    sw.write(str);
                }
                return sw.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(br);
        }
        return null;
    }

    //返回请求路径
    public abstract String getUrl(String city);

    //解析数据
    public abstract T parseJson(String json);

}
