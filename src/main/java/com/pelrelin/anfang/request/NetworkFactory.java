package com.pelrelin.anfang.request;

import com.pelrelin.anfang.MyApplication;
import com.pelrelin.anfang.account.session.AccountHelper;
import com.pelrelin.anfang.log.LogHelper;
import com.pelrelin.anfang.network.PenetrateDetector;
import com.pelrelin.anfang.util.PrefsHelper;

import java.util.Map;

public final class NetworkFactory {

    public static String cachedHost;
    private static NetworkFactory instance = null;
    public static String baseUrl = "";

    private NetworkFactory() {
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

    public static void clearBaseUrl() {
        baseUrl = "";
    }

    public static NetworkRequest createRequest(String h, String p, String q,
                                               Map params, String body) {
        return new NetworkRequest(h, p, q, params, body);
    }

    public static NetworkFactory getInstance() {
        NetworkFactory factory;
        if (instance == null) {
            instance = new NetworkFactory();
            MyApplication application = MyApplication.getInstance();
            if (baseUrl.isEmpty()) {
                LogHelper.logDebug(NetworkFactory.class, "NetworkFactory init");
                AccountHelper accountHelper = AccountHelper
                        .getInstance(application);
                String uid = accountHelper.getAccountUid();
                PrefsHelper equipmentPrefsHelper = new PrefsHelper(application,
                        "equipment_1");
                String name = equipmentPrefsHelper.getString("name", "");
                baseUrl = "http://mr.relay-service.example/webMessageRelayService/"
                        + name + "." + uid;
                PenetrateDetector.getInstance().startDetect(
                        MyApplication.getInstance());
            }
            factory = new NetworkFactory();
        } else {
            factory = instance;
        }
        return factory;
    }

}
