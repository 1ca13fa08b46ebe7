// Stand-in for the weather server, which can't be had here: serves the forecast file it is given,
// re-read at each request, at http://localhost:PORT/forecast (PORT 8097 unless given), the address
// in res/values/strings.xml. The file holds one day a line: "2026-12-15 sunny 8".
// Run: java stubs/WeatherServer.java FILE [PORT]
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class WeatherServer {
    public static void main(String[] args) throws Exception {
        Path file = Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8097;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/forecast", exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + file + " at http://localhost:" + port + "/forecast");
    }
}
