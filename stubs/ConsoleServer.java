// Stand-in for the enterprise management console, written for this project's tests and tries;
// it replaces a server that cannot be had here.
// Usage: java stubs/ConsoleServer.java <port> <data-file>
// Requests are "<Name>=<rest>" lines, fields separated by "!*!". Queries are answered from the
// data file (re-read each time; GetCommands lines are handed out once), anything else is a report.

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class ConsoleServer {
    static final String SEP = "!*!";
    static final Object LOCK = new Object();
    static Path dataFile;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/ConsoleServer.java <port> <data-file>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        dataFile = Paths.get(args[1]);
        ServerSocket server = new ServerSocket(port);
        System.out.println("ConsoleServer listening on " + port);
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static void serve(Socket s) {
        try (s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            String line;
            while ((line = in.readLine()) != null) {
                out.write(answer(line.stripTrailing()) + "\n");
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("connection error: " + e.getMessage());
        }
    }

    static String answer(String line) throws IOException {
        int eq = line.indexOf('=');
        String name = eq < 0 ? line : line.substring(0, eq);
        synchronized (LOCK) {
            List<String> lines = Files.exists(dataFile)
                    ? Files.readAllLines(dataFile, StandardCharsets.UTF_8) : new ArrayList<>();
            List<String> fields = new ArrayList<>();
            List<String> kept = new ArrayList<>();
            boolean known = name.equals("GetCommands");
            for (String l : lines) {
                String t = l.strip();
                boolean data = !t.isEmpty() && !t.startsWith("#");
                int sep = t.indexOf(SEP);
                String kind = sep < 0 ? t : t.substring(0, sep);
                if (data && kind.equals(name)) {
                    known = true;
                    if (sep >= 0) fields.add(t.substring(sep + SEP.length()));
                }
                if (!(data && kind.equals("GetCommands") && name.equals("GetCommands"))) kept.add(l);
            }
            if (!known) {
                System.out.println("REPORT " + line);
                System.out.flush();
                return "OK";
            }
            if (kept.size() != lines.size()) {
                Files.write(dataFile, kept, StandardCharsets.UTF_8);
            }
            String reply = String.join(SEP, fields);
            System.out.println("QUERY " + name + " -> " + reply);
            System.out.flush();
            return reply;
        }
    }
}
