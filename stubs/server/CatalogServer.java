// Stand-in for the catalogue server, which cannot be had here. It serves api/get_category.php,
// api/get_products.php and the image files beside its data, all computed from the JSON data file
// given at its start, on a loopback port given at its start.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CatalogServer {

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject catalog;
        try (Reader reader = new FileReader(data)) {
            catalog = JsonParser.parseReader(reader).getAsJsonObject();
        }
        int status = 200;
        byte[] body;
        if (path.equals("/api/get_category.php")) {
            body = response(catalog.getAsJsonArray("categories"), "No category found");
        } else if (path.equals("/api/get_products.php")) {
            String categoryId = parameter(exchange.getRequestURI().getRawQuery(), "category_id");
            JsonArray products = new JsonArray();
            for (JsonElement product : catalog.getAsJsonArray("products")) {
                if (categoryId.isEmpty() || categoryId.equals(product.getAsJsonObject().get("category_id").getAsString())) {
                    products.add(product);
                }
            }
            body = response(products, "No product found in this category");
        } else {
            File base = data.getCanonicalFile().getParentFile();
            File file = new File(base, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(base.getPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static byte[] response(JsonArray result, String emptyMessage) {
        JsonObject response = new JsonObject();
        response.addProperty("ResponseSuccess", result.size() > 0);
        response.addProperty("ResponseMessage", result.size() > 0 ? "Success" : emptyMessage);
        response.addProperty("Total", String.valueOf(result.size()));
        response.add("ResponseResult", result);
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }
}
