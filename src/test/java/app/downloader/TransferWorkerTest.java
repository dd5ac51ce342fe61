/*
 * Runs DownloadPipeline.runWorker and its helpers against a local HttpServer on a free loopback
 * port, recording each request's URI with its X-Token header. Paths containing "missing" get a 404
 * with no body. Every other path gets 200 with "body of " plus the path, so each written file can
 * be matched to its request. The tests also cover ConnectionOpener directly and through a proxy,
 * UrlLaunch starting a fetch in a coroutine scope, and RepositoryReader.
 */
package app.downloader;

import static app.downloader.Coroutines.await;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferWorkerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Failed downloads leave their state in these preferences, and the retry test reads it back.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            requests.add(path + " " + exchange.getRequestHeaders().getFirst("X-Token"));
            byte[] body = ("body of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            boolean missing = path.contains("missing");
            // A length of -1 tells the server that no response body follows.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
            if (!missing) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Object download(DownloadTask task) throws Exception {
        // Only the task and the preferences are given; every other runWorker argument is null.
        return await(k -> new DownloadPipeline().runWorker(task, null, null, null, null, null, prefs, null, null, null, k));
    }

    @Test
    public void downloadsEachTaskToItsFile() throws Exception {
        String dir = folder.getRoot().getPath();
        assertEquals(TaskState.complete, download(new DownloadTask("a", url("/a"), "a.txt", dir, Map.of("X-Token", "secret"), 0, null)));
        assertEquals(TaskState.complete, download(new DownloadTask("b", url("/b"), "b.txt", dir, null, 0, null)));
        assertEquals("body of /a", Files.readString(new File(dir, "a.txt").toPath()));
        assertEquals("body of /b", Files.readString(new File(dir, "b.txt").toPath()));
        // The task's header map is sent with the request: a carries X-Token, b has none, so the
        // handler logs the string "null".
        assertEquals(List.of("/a secret", "/b null"), requests);
        // Exactly the two downloaded files remain in the folder, with no other files left beside
        // them.
        assertEquals(2, folder.getRoot().list().length);
    }

    @Test
    public void missingFileFailsAfterItsRetriesAndLeavesNothing() throws Exception {
        DownloadTask task = new DownloadTask("m", url("/missing"), "m.txt", folder.getRoot().getPath(), null, 2, null);
        assertEquals(TaskState.failed, download(task));
        // Two retries mean three requests in all: the first try plus one per retry.
        assertEquals(3, requests.size());
        // The failed download leaves no file behind.
        assertEquals(0, folder.getRoot().list().length);
        // The stored entry holds JSON text inside a string, so the quote before state appears
        // escaped; 3 is the failed state.
        assertTrue(DownloadPipeline.prefsMap(StatusStore.MAP_KEY, prefs).get("m").toString().contains("state\\\":3"));
    }

    @Test
    public void connectionsOpenDirectlyOrThroughTheProxy() throws Exception {
        URL directUrl = new URL(url("/direct"));
        URL proxiedUrl = new URL("http://files.invalid/p");
        HttpURLConnection direct = (HttpURLConnection) await(k -> new ConnectionOpener(directUrl, null, null).invoke(null, k));
        assertEquals(200, direct.getResponseCode());
        Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
        // Through an HTTP proxy, the connection goes to the test server and the request line
        // carries the full URL, so the unresolvable host is never looked up locally.
        HttpURLConnection proxied = (HttpURLConnection) await(k -> new ConnectionOpener(proxiedUrl, proxy, null).invoke(null, k));
        assertEquals(200, proxied.getResponseCode());
        // The proxied request is logged with its absolute URL, the direct one with its path only.
        assertEquals(List.of("/direct null", "http://files.invalid/p null"), requests);
    }

    @Test
    public void launchedFetcherFetchesInTheScope() throws Exception {
        Ref.ObjectRef connector = new Ref.ObjectRef();
        await(k -> {
            // UrlLaunch returns a Job started in a scope built from the test continuation's
            // context, and joining it ensures the fetch has ended before requests are checked.
            Job job = (Job) new UrlLaunch(connector, url("/launched"), null).invoke(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(k.getContext()), k);
            assertTrue(job.isActive() || job.isCompleted());
            return job.join(k);
        });
        assertEquals(List.of("/launched null"), requests);
    }

    @Test
    public void repositoryReaderGivesTheCurrentValue() throws Exception {
        E1.F_2 repository = new E1.F_2();
        // The value is set directly, and RepositoryReader must return exactly it.
        repository.a.j.set("current");
        assertEquals("current", await(k -> new RepositoryReader(repository, null).invoke(null, k)));
    }
}
