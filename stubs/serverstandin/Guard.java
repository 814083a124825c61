package serverstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the network outside this machine, which no run may reach: while the server
 * stand-in runs, the JVM's default proxy selector sends every request for a host other than the
 * loopback one to a local refuser, which answers 403 without resolving or contacting the host.
 * The hosts the app names on its own (default domains, fixed addresses) end there. What it
 * refused is listed by {@link #refused()}.
 */
public final class Guard {
    private static final List<String> REFUSED = Collections.synchronizedList(new ArrayList<>());
    private static ProxySelector previous;
    private static ServerSocket refuser;

    private Guard() {
    }

    /** Request lines the guard refused, oldest first. */
    public static List<String> refused() {
        synchronized (REFUSED) {
            return new ArrayList<>(REFUSED);
        }
    }

    static synchronized void install() throws IOException {
        if (refuser != null) {
            return;
        }
        refuser = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(Guard::refuse, "server-standin-guard");
        t.setDaemon(true);
        t.start();
        Proxy toRefuser = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), refuser.getLocalPort()));
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(isLoopback(uri.getHost()) ? Proxy.NO_PROXY : toRefuser);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    static synchronized void uninstall() {
        if (refuser == null) {
            return;
        }
        ProxySelector.setDefault(previous);
        try {
            refuser.close();
        } catch (IOException ignored) {
        }
        refuser = null;
    }

    private static boolean isLoopback(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("localhost") || h.startsWith("127.") || h.equals("[::1]") || h.equals("::1");
    }

    private static void refuse() {
        ServerSocket server = refuser;
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                String line = in.readLine();
                if (line != null) {
                    REFUSED.add(line);
                    ServerStandIn.log("refused, not on this machine: " + line);
                }
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException ignored) {
                // closed by uninstall, or the client went away
            }
        }
    }
}
