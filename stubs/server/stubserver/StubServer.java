/*
 * Stand-in for the app's backend (the *.shtml actions of www.app-server.example and the distanceSort
 * agent), which can't be had. A small HTTP server on 127.0.0.1 that the app reaches through the JVM
 * proxy settings: http.proxyHost/http.proxyPort, so it reads absolute-form request targets itself, and
 * https.proxyHost/https.proxyPort, where it answers a CONNECT to a backend host itself and serves the request
 * inside over TLS, with a self-signed certificate for those hosts that keytool makes once per JVM
 * (keyStore(); the tests trust it). A CONNECT to any other host gets 404.
 * State is seeded from stubs/seed.json (or -Dstub.seed=FILE); Api computes every answer.
 * Start: java -cp target/test-classes:<fastjson jar> stubserver.StubServer PORT
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {
    /** The keystore's password; the tests trust its certificate. */
    public static final String PASSWORD = "stubserver";
    private static final List<String> BACKEND = Arrays.asList("www.app-server.example:443", "agent.service.example:443");
    private static File keyStore;
    private static SSLContext tls;
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    public final Api api;

    private StubServer(int port, JSONObject seed) throws IOException {
        api = new Api(seed);
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public static StubServer start(int port) throws IOException {
        String seed = System.getProperty("stub.seed", "stubs/seed.json");
        return new StubServer(port, JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)));
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The last SMS code issued to a mobile (the stand-in sends no SMS; it prints the code). */
    public String smsCode(String mobile) {
        synchronized (api) {
            return api.sms.get(mobile);
        }
    }

    public void stop() throws IOException {
        socket.close();
        pool.shutdownNow();
    }

    /** The self-signed certificate for the backend hosts, made with the JDK's keytool into target/ once per JVM. */
    public static synchronized File keyStore() throws IOException, InterruptedException {
        if (keyStore == null) {
            File f = File.createTempFile("stubserver", ".p12", new File("target"));
            f.delete(); // keytool makes it
            f.deleteOnExit();
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "stub", "-keyalg", "RSA",
                    "-dname", "CN=www.app-server.example", "-ext", "SAN=dns:www.app-server.example,dns:agent.service.example",
                    "-validity", "2").inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            keyStore = f;
        }
        return keyStore;
    }

    /** The server side TLS for the stand-ins, from keyStore(). */
    public static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore())) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = c.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0) headers.merge(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim(), (a, b) -> a + "; " + b);
            }
            String target = line.length > 1 ? line[1] : "/";
            if (line[0].equals("CONNECT") && BACKEND.contains(target)) { // https: the tunnel ends here, its request is served as any
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket t = (SSLSocket) tls().getSocketFactory().createSocket(c, null, c.getPort(), false);
                t.setUseClientMode(false);
                serve(t);
                return;
            }
            byte[] body = readBody(in, headers);
            if (target.contains("://")) target = target.substring(target.indexOf('/', target.indexOf("://") + 3));
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            byte[] out;
            String type = "application/json;charset=utf-8";
            int status = 200;
            if (path.contains("/upload/")) {
                synchronized (api) {
                    out = api.files.get(path.substring(path.lastIndexOf('/') + 1));
                }
                type = "image/jpeg";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else if (!path.endsWith(".shtml") && !path.endsWith("/distanceSort")) { // not a backend endpoint
                status = 404;
                out = new byte[0];
            } else {
                out = JSON.toJSONString(dispatch(path, q < 0 ? "" : target.substring(q + 1), headers, body), SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
            OutputStream os = c.getOutputStream();
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject dispatch(String path, String query, Map<String, String> headers, byte[] body) {
        JSONObject p = new JSONObject();
        String action = path.substring(path.lastIndexOf('/') + 1);
        String json = null;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            String k = kv.substring(0, i);
            if (k.equals("json")) {
                if (json == null) json = decode(query.substring(query.indexOf(kv) + 5));
            } else if (k.equals("method")) {
                action = decode(kv.substring(i + 1));
            } else {
                p.put(k, decode(kv.substring(i + 1)));
            }
        }
        String ct = headers.getOrDefault("content-type", "");
        byte[] file = null;
        if (ct.contains("multipart/")) {
            String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (int pos = all.indexOf(boundary), next; pos >= 0; pos = next) {
                int start = pos + boundary.length() + 2, h = all.indexOf("\r\n\r\n", start);
                if ((next = all.indexOf(boundary, start)) < 0 || h < 0 || h > next) break;
                String head = all.substring(start, h);
                byte[] data = Arrays.copyOfRange(body, h + 4, next - 2);
                if (head.contains("filename=")) file = data;
                else if (head.contains("name=\"json\"")) json = new String(data, StandardCharsets.UTF_8);
            }
        } else if (body.length > 0 && (ct.startsWith("image/") || ct.contains("octet-stream"))) {
            file = body;
        } else if (body.length > 0) {
            String b = new String(body, Charset.forName(ct.toLowerCase().contains("gbk") ? "GBK" : "UTF-8")).trim();
            if (b.startsWith("json=")) b = b.substring(5);
            json = b.startsWith("%") ? decode(b) : b;
        }
        try {
            if (json != null && !(json = json.trim()).isEmpty()) p.putAll(JSON.parseObject(json.startsWith("{") ? json : Api.des(json)));
        } catch (Exception e) {
            return Api.err(4001, "参数错误");
        }
        synchronized (api) {
            return api.run(action, p, file);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) break;
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (headers.getOrDefault("transfer-encoding", "").contains("chunked")) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) copy(in, b, n);
            readLine(in);
        } else {
            copy(in, b, Integer.parseInt(headers.getOrDefault("content-length", "0")));
        }
        return b.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream b, int n) throws IOException {
        byte[] buf = new byte[8192];
        for (int r; n > 0 && (r = in.read(buf, 0, Math.min(n, buf.length))) > 0; n -= r) b.write(buf, 0, r);
    }
}
