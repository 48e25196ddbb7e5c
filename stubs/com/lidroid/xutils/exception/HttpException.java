/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception): a request that got no answer,
 * or an HTTP error with its status code.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * The status code lives only in the message here; xUtils also keeps it for getExceptionCode().
     */
    public HttpException(int exceptionCode, String message) {
        super(exceptionCode + " " + message);
    }

    public HttpException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
