package com.lidroid.xutils.http;

import com.lidroid.xutils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for xUtils 2's ResponseStream: the body of a response that sendSync returns. */
public class ResponseStream {
    private final InputStream in;

    public ResponseStream(InputStream in) {
        this.in = in;
    }

    public String readString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpUtils.copy(in, out, -1, null);
        in.close();
        return out.toString("UTF-8");
    }
}
