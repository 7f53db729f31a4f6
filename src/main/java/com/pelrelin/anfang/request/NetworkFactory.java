/*
 * Holds process-wide request settings and builds NetworkRequest objects. When no instance exists
 * yet and baseUrl is empty, getInstance builds baseUrl from the saved equipment name and account
 * uid, then starts PenetrateDetector. Later calls return the stored instance.
 */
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
     * baseUrl is rebuilt only inside getInstance when no instance exists yet, so clearing it after
     * that leaves it empty.
     */
    public static void clearBaseUrl() {
        baseUrl = "";
    }

    /**
     * A thin constructor wrapper; getFullUrl appends query verbatim after host and path with no
     * separator added.
     */
    public static NetworkRequest createRequest(String host, String path, String method,
                                               Map params, String query) {
        return new NetworkRequest(host, path, method, params, query);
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
                // Name and uid are joined by a dot: for example, name cam1 and uid 42 end the URL
                // with cam1.42.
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
