/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http): the answer handed to onSuccess.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    /**
     * Only the result is kept; xUtils's ResponseInfo also carries the status code and headers.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
