/*
 * Carries one HTTP request's parts: host, path, method, params, optional headers and a query
 * string, plus an enabled flag. URLs are built by plain concatenation and then passed through
 * route.
 */
package com.pelrelin.anfang.request;

import java.util.Map;

public final class NetworkRequest {

    String query;
    Map headers;
    String host;
    /**
     * Starts true, and only disable changes it, always to false.
     */
    boolean enabled = true;
    String path;
    Map params;
    String method;

    public NetworkRequest(String host, String path, String method, Map params,
                          String query) {
        this.host = host;
        this.path = path;
        this.method = method;
        this.params = params;
        this.query = query;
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

    public final String getMethod() {
        return method;
    }


    public final String getHostAndPath() {
        // String.valueOf turns a null host into the text null rather than throwing.
        return route(new StringBuilder(String.valueOf(host)).append(path).toString());
    }

    /**
     * The setting "anfang.server" (a system property, e.g. http://127.0.0.1:8080) points every
     * *.example host the code names at that server; unset, a URL keeps the code's own host.
     */
    public static String route(String url) {
        String server = System.getProperty("anfang.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/:]+\\.example(?=/|$)", server);
    }

    public final String getQuery() {
        return query;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getFullUrl() {
        return route(new StringBuilder(String.valueOf(host)).append(path).append(query).toString());
    }

}
