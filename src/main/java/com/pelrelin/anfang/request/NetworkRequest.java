package com.pelrelin.anfang.request;

import java.util.Map;

public final class NetworkRequest {

    String body;
    Map headers;
    String host;
    boolean enabled = true;
    String path;
    Map params;
    String query;

    public NetworkRequest(String h, String p, String q, Map headers,
                          String b) {
        host = h;
        path = p;
        query = q;
        params = headers;
        body = b;
    }

    public final Map getParams() {
        return params;
    }

    public final void setHeaders(Map map) {
        headers = map;
    }

    public final void disable(boolean yes) {
        enabled = false;
    }

    public final Map getHeaders() {
        return headers;
    }

    public final String getPath() {
        return path;
    }

    public final String getHost() {
        return host;
    }

    public final String getQuery() {
        return query;
    }


    public final String getHostAndPath() {
        return NetworkFactory.route(new StringBuilder(String.valueOf(host)).append(path).toString());
    }

    public final String getBody() {
        return body;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getFullUrl() {
        return NetworkFactory.route(new StringBuilder(String.valueOf(host)).append(path).append(body).toString());
    }

}
