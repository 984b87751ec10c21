/*
 * Probes each configured scan server with a plain TCP connect and nothing more, then publishes the
 * servers that answered to main.scanServers for the scan to use.
 */
package zennezo.security;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Finds the scan servers that answer. Their names are the string resource scan_servers. */
public final class ServerChecker {

    static final int SCAN_PORT = 7600;

    /** Fills main.scanServers with the servers that accept a connection on the scan port and returns
     *  whether any did. */
    public static boolean checkServers() {
        // The names are separated by commas, and each one is trimmed, so spaces after the commas
        // are allowed.
        String[] names = main.context.getString(R.string.scan_servers).split(",");
        List answering = new ArrayList();
        for (String name : names) {
            Socket socket = new Socket();
            try {
                // Each server gets at most three seconds, so the whole check can take three
                // seconds times the number of names. Any failure leaves that name out.
                socket.connect(new InetSocketAddress(name.trim(), SCAN_PORT), 3000);
                answering.add(name.trim());
            } catch (Exception unreachable) {
            } finally {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The list is replaced, not merged, so a server that has stopped answering drops out.
        main.scanServers = answering;
        return !answering.isEmpty();
    }
}
