// Stand-in for the update server: serves the TDTWebSvr SOAP firmware methods, the app-update file and the APK on loopback from a folder.
package host;

import com.jalvera.siruiswift.utils.LKMath;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Folder layout: {@code firmware/<ProdID>.txt} (lines: version, Chinese note, English note) and
 * {@code firmware/<ProdID>.bin} (the image) answer SR_GetLastFirmwareInfo / SR_GetLastFirmwareBinData;
 * every other GET path is a file of the folder ({@code AppUpdate/SwiftAppUpdate.txt}, the APK), where
 * {@code $SERVER} in .txt files becomes this server's address. start() points the app at this server
 * through the system property {@code update.server}.
 */
public class UpdateServer {
    private static final Pattern METHOD = Pattern.compile("<(?:\\w+:)?(SR_\\w+)[\\s>/]");
    private static final Pattern PROD_ID = Pattern.compile("<(?:\\w+:)?ProdID[^>]*>\\s*(\\d+)\\s*<");
    private static HttpServer server;
    private static File root;

    public static synchronized int start(File folder) {
        stop();
        root = folder;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", UpdateServer::handle);
        server.start();
        String address = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("update.server", address);
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                soap(exchange, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                return;
            }
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".txt")) {
                body = new String(body, StandardCharsets.UTF_8).replace("$SERVER", "http://" + System.getProperty("update.server"))
                        .getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, file.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "text/plain", body);
        } finally {
            exchange.close();
        }
    }

    private static void soap(HttpExchange exchange, String request) throws IOException {
        Matcher method = METHOD.matcher(request);
        Matcher prodId = PROD_ID.matcher(request);
        String id = prodId.find() ? prodId.group(1) : "0";
        File info = new File(root, "firmware/" + id + ".txt");
        File image = new File(root, "firmware/" + id + ".bin");
        if (!method.find()) {
            fault(exchange, "SOAP-ENV:Client", "No method");
        } else if (method.group(1).equals("SR_GetLastFirmwareInfo") && info.isFile()) {
            List<String> lines = Files.readAllLines(info.toPath(), StandardCharsets.UTF_8);
            reply(exchange, method.group(1), lines.get(0).trim(), lines.get(1), lines.get(2));
        } else if (method.group(1).equals("SR_GetLastFirmwareBinData") && image.isFile()) {
            StringBuilder hex = new StringBuilder();
            for (byte b : Files.readAllBytes(image.toPath())) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            reply(exchange, method.group(1), hex.toString(), String.valueOf(LKMath.crc16TabString(hex.toString())));
        } else {
            fault(exchange, "SOAP-ENV:Server", "No firmware for ProdID " + id + " (" + method.group(1) + ")");
        }
    }

    private static void reply(HttpExchange exchange, String method, String... values) throws IOException {
        StringBuilder body = new StringBuilder("<NS1:").append(method).append("Response xmlns:NS1=\"urn:TDTWebSvrIntf-ITDTWebSvr\">");
        for (int i = 0; i < values.length; i++) {
            body.append("<return").append(i).append(" xsi:type=\"xsd:string\">").append(escape(values[i]))
                    .append("</return").append(i).append(">");
        }
        envelope(exchange, 200, body.append("</NS1:").append(method).append("Response>").toString());
    }

    private static void fault(HttpExchange exchange, String code, String text) throws IOException {
        envelope(exchange, 500, "<SOAP-ENV:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
                + "</faultstring></SOAP-ENV:Fault>");
    }

    private static void envelope(HttpExchange exchange, int status, String body) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope"
                + " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        send(exchange, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
