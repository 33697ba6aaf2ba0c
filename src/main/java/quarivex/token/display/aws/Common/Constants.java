package quarivex.token.display.aws.Common;

public class Constants {

    /**
     * The token server, from the system property token.server.url; by default the stand-in
     * server (stubs/) on this machine.
     */
    public static String getServerUrl() {
        return System.getProperty("token.server.url", "ws://localhost:8887");
    }
}
