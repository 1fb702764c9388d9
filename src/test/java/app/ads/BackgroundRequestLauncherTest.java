/*
 * Checks that a launch returns SUCCESS at once while the GET runs elsewhere. Against a local
 * server the request arrives with its path and query. Against a closed port the failure shows up
 * only in RequestSender's log.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRequestLauncherTest {

    final RequestLauncher launcher = new BackgroundRequestLauncher(new RequestCallback() {
    }, RuntimeEnvironment.getApplication());

    @Test
    public void launchReturnsAtOnceAndTheServerSeesTheGet() throws Exception {
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping?id=7";
            assertEquals(RequestResult.SUCCESS, launcher.launch(url));
            // The request runs on another thread, so this waits up to 10 seconds for it to arrive.
            assertEquals("GET /ping?id=7", requests.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableUrlIsLoggedNotThrown() throws Exception {
        int closedPort;
        // Binding and then closing a socket yields a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(RequestResult.SUCCESS, launcher.launch("http://127.0.0.1:" + closedPort + "/ping"));
        // Waits up to 100 × 50 ms = 5 s for the background request to write its log entry.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("RequestSender").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("RequestSender").get(0).msg.contains("failed"));
    }
}
