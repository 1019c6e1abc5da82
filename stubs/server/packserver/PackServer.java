/*
 * Stand-in for the language-pack server (not the real one): a small HTTP server on loopback that
 * serves a folder of packs laid out as <version>/<lang>/<files>. Everything is computed from the
 * folder on each request:
 *   /latest.txt                  the newest version folder's name, the delay in days before a
 *                                client should ask again, then "lang<TAB>md5" for each language
 *                                folder of that version (the md5 of its files.txt);
 *   /<version>/<lang>/files.txt  "name<TAB>md5<TAB>size" for each file of that folder;
 *   any other path               the file itself; 404 for what is not there.
 * Run: java stubs/server/packserver/PackServer.java <folder> <port>
 */
package packserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class PackServer {

    private static final String FILES_TXT = "files.txt";
    private static final int DELAY_DAYS = 1;

    private final File mRoot;
    private final HttpServer mServer;

    /** Starts serving root on the loopback interface; port 0 takes a free port. */
    public PackServer(File root, int port) throws IOException {
        mRoot = root.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PackServer server = new PackServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + server.mRoot + " at " + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/latest.txt")) {
            body = latestTxt();
        } else if (path.endsWith("/" + FILES_TXT)) {
            body = filesTxt(resolve(path.substring(0, path.length() - FILES_TXT.length())));
        } else {
            File file = resolve(path);
            body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The file or folder under the root that a request path names, or null outside the root. */
    private File resolve(String path) throws IOException {
        File file = new File(mRoot, path).getCanonicalFile();
        return file.getPath().startsWith(mRoot.getPath() + File.separator) ? file : null;
    }

    private byte[] latestTxt() throws IOException {
        File newest = null;
        for (File version : sortedChildren(mRoot)) {
            if (version.isDirectory() && (newest == null || compareVersions(version.getName(), newest.getName()) > 0)) {
                newest = version;
            }
        }
        if (newest == null) {
            return null;
        }
        StringBuilder text = new StringBuilder(newest.getName() + "\n" + DELAY_DAYS + "\n");
        for (File lang : sortedChildren(newest)) {
            if (lang.isDirectory()) {
                text.append(lang.getName()).append('\t').append(md5(filesTxt(lang))).append('\n');
            }
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] filesTxt(File folder) throws IOException {
        if (folder == null || !folder.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (File file : sortedChildren(folder)) {
            if (file.isFile() && !file.getName().equals(FILES_TXT)) {
                byte[] data = Files.readAllBytes(file.toPath());
                String line = file.getName() + "\t" + md5(data) + "\t" + data.length + "\n";
                text.write(line.getBytes(StandardCharsets.UTF_8));
            }
        }
        return text.toByteArray();
    }

    private static File[] sortedChildren(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return new File[0];
        }
        Arrays.sort(children);
        return children;
    }

    /** Dotted versions compare part by part, numbers as numbers; more parts win a tie. */
    static int compareVersions(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.min(parts.length, otherParts.length); i++) {
            int compared;
            try {
                compared = Long.compare(Long.parseLong(parts[i]), Long.parseLong(otherParts[i]));
            } catch (NumberFormatException e) {
                compared = parts[i].compareTo(otherParts[i]);
            }
            if (compared != 0) {
                return compared;
            }
        }
        return Integer.compare(parts.length, otherParts.length);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
