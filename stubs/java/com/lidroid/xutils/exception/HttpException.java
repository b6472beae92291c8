package com.lidroid.xutils.exception;

import java.io.IOException;

/** Stand-in for xUtils 2's HttpException: a request that failed. */
public class HttpException extends IOException {
    public HttpException(String message) {
        super(message);
    }
}
