package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** One endpoint of the stand-in server. */
public interface Route {
    void handle(HttpExchange exchange) throws IOException;
}
