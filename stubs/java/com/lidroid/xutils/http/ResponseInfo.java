package com.lidroid.xutils.http;

/** Stand-in for xUtils 2's ResponseInfo: what a request gave. */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
