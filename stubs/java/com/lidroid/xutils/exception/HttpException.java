/* Stand-in for xUtils 2's HttpException: a request that got no answer or a failed one. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
