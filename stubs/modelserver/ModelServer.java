package modelserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the AI model download server (the host OptionsPrefs.getModelBaseUrl points at): serves the
 * files under a folder at their relative paths, with Content-Length and the file's time as Last-Modified
 * (HTTP date, GMT); 404 for a missing file. Listens on 127.0.0.1 at a free port.
 * Run: java -cp app/target/classes modelserver.ModelServer FOLDER  (prints the base URL).
 */
public class ModelServer {
    private final HttpServer server;

    public ModelServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                http.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(file.lastModified())));
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ModelServer(new File(args[0])).url());
    }
}
