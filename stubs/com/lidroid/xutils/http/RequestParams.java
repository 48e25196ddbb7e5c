/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http): the body parameters of a form POST.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] { name, value });
    }

    /** The parameters as a UTF-8 form body; a null value is sent empty. */
    public String toFormBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (String[] pair : bodyParams) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        return body.toString();
    }
}
