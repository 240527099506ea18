package unnamed;

/**
 * Urls of the SDK's server.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /** The server, from the system property sdk.host (scheme, host and port). */
    public static String getHost() {
        return System.getProperty("sdk.host", "http://127.0.0.1:8080");
    }

    public static String buildUrl(String host, String service, String path) {
        return host + "/" + service + path;
    }
}
