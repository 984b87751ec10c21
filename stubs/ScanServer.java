// Stand-in for the cloud scan server, written for this project's tests and tries;
// it replaces a server that cannot be had here.
// Usage: java stubs/ScanServer.java <signature-file> [upload-dir]
// Port 7600: one-line scan requests. Port 7601: HTTP upload (POST /newuppoint.aspx?filename=<name>).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class ScanServer {
    static Path sigFile;
    static Path uploadDir;

    record Signatures(Map<String, String> md5s, List<String[]> patterns) {}

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs/ScanServer.java <signature-file> [upload-dir]");
            System.exit(2);
        }
        sigFile = Paths.get(args[0]);
        uploadDir = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("scanserver-uploads");
        Files.createDirectories(uploadDir);

        HttpServer http = HttpServer.create(new InetSocketAddress(7601), 0);
        http.createContext("/newuppoint.aspx", ScanServer::handleUpload);
        http.setExecutor(null);
        http.start();

        ServerSocket server = new ServerSocket(7600);
        System.out.println("ScanServer listening on 7600 and 7601");
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            new Thread(() -> handleLine(s)).start();
        }
    }

    static Signatures readSignatures() throws IOException {
        Map<String, String> md5s = new HashMap<>();
        List<String[]> patterns = new ArrayList<>();
        for (String line : Files.readAllLines(sigFile, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+");
            if (w[0].equals("md5") && w.length == 3) {
                md5s.put(w[1].toLowerCase(), w[2]);
            } else if (w[0].equals("pattern") && w.length >= 3) {
                String text = String.join(" ", Arrays.copyOfRange(w, 1, w.length - 1));
                patterns.add(new String[] {text, w[w.length - 1]});
            }
        }
        return new Signatures(md5s, patterns);
    }

    static void handleLine(Socket s) {
        try (s) {
            s.setSoTimeout(15000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) return; // reachability check: client sent nothing
            line = line.stripTrailing();
            String reply = answer(line);
            OutputStream out = s.getOutputStream();
            out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            System.out.println("7600 " + line + " -> " + reply);
        } catch (IOException e) {
            System.out.println("7600 connection error: " + e.getMessage());
        }
    }

    static String answer(String line) throws IOException {
        Signatures sigs = readSignatures();
        if (line.startsWith("MobileSingleFileScan=")) {
            String md5 = line.substring("MobileSingleFileScan=".length()).trim().toLowerCase();
            if (sigs.md5s().containsKey(md5)) return sigs.md5s().get(md5);
            return sigs.patterns().isEmpty() ? "0" : "SendFile";
        }
        if (line.startsWith("SingleFileScanOnHand=")) {
            String rest = line.substring("SingleFileScanOnHand=".length());
            int sep = rest.indexOf("!^!");
            String name = baseName(sep < 0 ? rest : rest.substring(0, sep));
            String md5 = sep < 0 ? "" : rest.substring(sep + 3).trim().toLowerCase();
            Path file = name == null ? null : uploadDir.resolve(name);
            if (file == null || !Files.isRegularFile(file)) return "700";
            if (sigs.md5s().containsKey(md5)) return sigs.md5s().get(md5);
            byte[] data = Files.readAllBytes(file);
            for (String[] p : sigs.patterns()) {
                if (contains(data, p[0].getBytes(StandardCharsets.UTF_8))) return p[1];
            }
            return "0";
        }
        return "0";
    }

    static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= data.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    /** The last path part of a name, or null if nothing usable is left. */
    static String baseName(String name) {
        String n = name.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1).trim();
        return n.isEmpty() || n.equals(".") || n.equals("..") ? null : n;
    }

    static void handleUpload(HttpExchange ex) throws IOException {
        try (ex) {
            if (!ex.getRequestMethod().equals("POST")) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            String name = null;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String part : query.split("&")) {
                    if (part.startsWith("filename=")) {
                        name = baseName(URLDecoder.decode(part.substring(9), StandardCharsets.UTF_8));
                    }
                }
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (name == null) {
                ex.sendResponseHeaders(400, -1);
                System.out.println("7601 upload without filename");
                return;
            }
            Files.write(uploadDir.resolve(name), body);
            byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            System.out.println("7601 upload " + name + " " + body.length + " bytes");
        }
    }
}
