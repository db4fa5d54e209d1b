// Stand-in for the app's back-end server (the real one cannot be had): a small working
// replacement on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 only. The app reaches
// it through the manifest meta-data (menu = http://127.0.0.1:8765/menu, airport =
// http://127.0.0.1:8765/airport) and the addresses in the config it serves
// (server.serverUrl = /api, kelurahanUrl = /kelurahan, settings.autoNik = /nik,
// settings.address = /address, images under /img/<name>.png).
//
// Every POST carries a JSON body; the operation is its "service" or "id" field (see dispatch),
// or the path for /kelurahan, /airport, /nik and /address. Replies are JSON objects with
// "status" "1"/"0" and "info" (and "msg" on failures) — except the config (service "menu"),
// which has no status. State lives in memory per instance (Store) and every reply is computed
// from the request and that state.
//
// Seeded members (phone / username / password / PIN / balance after the seeded history):
//   RMW0001  081234567890 / budi / budi1234 / 123456 / Rp 1.416.650  (top of the network, GOLD)
//   RMW0002  081298765432 / siti / siti1234 / 654321 / Rp   284.800  (downline of Budi, left leg)
//   RMW0003  085711112222 / agus / agus1234 / 111111 / Rp    75.000  (downline of Budi, right leg)
//   RMW0004  087833334444 / dewi / dewi1234 / 222222 / Rp    20.000  (downline of Siti)
// Seeded history (replayed through the same handlers at start): Budi deposits Rp 1.000.000 (BCA),
// buys Telkomsel 10.000 for 081311112222 (S10), a Rp 20.000 PLN token for meter 14234567890 and
// transfers Rp 50.000 to Siti; Siti buys XL Data 1GB (XD1) for 081712345678.
//
// Use: StandInServer.start(8765) ... server.stop(); or by hand:
//   java -cp <classes>:<android-all jar> standin.StandInServer [port]   (default 8765)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    public static final int DEFAULT_PORT = 8765;

    /** The seeded member tests log in with (see the table above). */
    public static final String MEMBER_PHONE = "081234567890", MEMBER_PASSWORD = "budi1234", MEMBER_PIN = "123456",
            MEMBER_NAME = "Budi Santoso";
    /** A second member (Budi's downline), e.g. a transfer target. */
    public static final String OTHER_PHONE = "081298765432", OTHER_PASSWORD = "siti1234", OTHER_PIN = "654321";

    private final HttpServer http;
    private final ExecutorService workers = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "standin-worker");
        t.setDaemon(true);
        return t;
    });
    private final int port;
    private boolean verbose = Boolean.getBoolean("standin.verbose");
    private final List<String> log = new ArrayList<>();
    private final Map<String, byte[]> pngCache = new HashMap<>();

    private Store store;
    private Config config;
    private Accounts accounts;
    private Purchases purchases;
    private Money money;
    private Flights flights;
    private Info info;
    private Mlm mlm;

    private StandInServer(int port) throws IOException {
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = http.getAddress().getPort();
        reset();
        http.createContext("/", this::handle);
        http.setExecutor(workers);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with freshly seeded state. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public int port() { return port; }

    public String baseUrl() { return "http://127.0.0.1:" + port; }

    /** Prints each request and reply on stderr (also on with -Dstandin.verbose=true). */
    public StandInServer verbose(boolean on) {
        verbose = on;
        return this;
    }

    /** Forgets every change and seeds the state again. */
    public synchronized void reset() {
        store = new Store(port);
        config = new Config(store);
        accounts = new Accounts(store);
        purchases = new Purchases(store);
        money = new Money(store);
        flights = new Flights(store);
        info = new Info(store, money);
        mlm = new Mlm(store, money);
        config.menu();   // registers the config's images
        seedHistory();
        log.clear();
    }

    /** Answers a request body as the HTTP handler would (path "/api" unless given). */
    public synchronized JSONObject call(String path, JSONObject request) {
        try {
            return dispatch(path, request);
        } catch (Domain.Fail f) {
            return f.reply;
        } catch (Exception e) {
            Domain.Fail f = new Domain.Fail("Terjadi kesalahan pada server: " + e);
            return f.reply;
        }
    }

    public JSONObject call(JSONObject request) { return call("/api", request); }

    /** The requests received so far ("METHOD path body"), oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(log); }

    /** The member's balance in rupiah (member id, phone, username or e-mail); -1 if unknown. */
    public synchronized long balance(String member) {
        Store.Member m = store.find(member);
        return m == null ? -1 : m.saldo;
    }

    /** Publishes a new app version: the config (service "menu") announces it as server.versionCode. */
    public synchronized void publishVersion(int versionCode) {
        store.publishedVersion = versionCode;
    }

    /** Sets the config's theme BackgroundType ("pattern" by default; e.g. "image" has the 64x64 background cropped to the screen). */
    public synchronized void backgroundType(String type) {
        store.backgroundType = type;
    }

    /** Has the downline form (id 8888, confirm "0") offer one member type only, e.g. "255", which the form preselects. */
    public synchronized void loneMemberType(String id, String name) {
        store.loneMemberType = new String[]{id, name};
    }

    /** The number of ledger entries (purchases, deposits, transfers) of a member. */
    public synchronized int transactionCount(String member) {
        Store.Member m = store.find(member);
        return m == null ? -1 : store.txnsOf(m).size();
    }

    // --- dispatch --------------------------------------------------------------------------------

    /** The operation: the path for the side services, else "service", else "id", else inferred. */
    static String operation(String path, JSONObject r) {
        for (String p : new String[]{"kelurahan", "airport", "nik", "address"}) if (path.startsWith("/" + p)) return p;
        if (!Domain.str(r, "service").isEmpty()) return Domain.str(r, "service");
        if (!Domain.str(r, "id").isEmpty()) return Domain.str(r, "id");
        // Requests whose id went out under the key "" (overwritten by later puts):
        if (r.has("tanggal")) return "99999";                                   // activities_cetak:472-478
        if (r.has("sessionId") || r.has("hp_pelanggan")) return "70005";        // activities_token:374-386
        if (r.has("nama_kelurahan")) return "kelurahan";
        if (r.has("password") && r.has("pin") && (r.has("nama") || r.has("name"))) return "12";   // activities_register_old:875-945
        return "";
    }

    private JSONObject dispatch(String path, JSONObject r) throws Exception {
        String op = operation(path, r);
        switch (op) {
            // (1) config, login, registration, address look-ups
            case "menu": return config.menu();
            case "11": return accounts.lookup(r);
            case "1": case "10001": return accounts.login(r);
            case "12": case "REGISTER": return accounts.register(r);
            case "kelurahan": return accounts.kelurahan(r);
            case "nik": return accounts.nik(r);
            case "address": return accounts.address(r);
            // (2) purchases
            case "40001": return purchases.topup(r, false);
            case "40005": return purchases.topup(r, true);
            case "70005": return purchases.plnToken(r);
            case "70001": return purchases.bill(r, false);
            case "70010": return purchases.bill(r, true);
            case "70003": return purchases.bpjs(r);
            case "70011": return purchases.game(r);
            case "9997": return purchases.prices(r);
            case "99999": return purchases.reprint(r);
            // (3) money
            case "10005": return money.transfer(r);
            case "10008": case "10009": case "10010": return money.rmw(op, r);
            case "10006": return money.deposit(r);
            case "1998": return money.outlets(r);
            case "MUTASI": case "10002": case "10004": return money.mutasi(r);
            case "REKAP": return money.rekap(r);
            // (4) flights
            case "airport": return flights.airports(r);
            case "270002": return flights.flight(r);
            case "270005": return flights.history(r);
            case "270006": return flights.details(r);
            // (5) account & messages
            case "PROFILE": return accounts.profile(r);
            case "10003": return accounts.changePin(r);
            case "10007": return accounts.changePassword(r);
            case "1996": return info.help();
            case "faq": return info.faq();
            case "1995": return info.ticket("KOMPLAIN", r);
            case "1997": return info.ticket("SARAN", r);
            case "getLink": return info.link(r);
            case "checkVersion": return info.checkVersion(r);
            case "2001": return info.news(r);
            // (6) umroh, ibadah, infaq, donations, network, partners
            case "5471": return info.umroh(r);
            case "12344": return info.umrohEnquiry(r);
            case "99001": return info.umrohRegister(r);
            case "17051": return info.ibadah(r);
            case "1999": return info.infaq(r);
            case "2000": return info.donation(r);
            case "8888": return mlm.registerDownline(r);
            case "1994": return mlm.searchDownline(r);
            case "20001": return mlm.downlines(r);
            case "20002": return mlm.commission(r);
            case "20003": return mlm.bankAccount(r);
            case "20005": return mlm.upgrade(r);
            case "20006": return mlm.sponsorUpline(r);
            case "20007": return mlm.changePassword(r);
            case "20008": return mlm.eregister(r);
            case "20009": return mlm.bonusHistory(r);
            case "20010": return mlm.ewalletTransfer(r);
            case "20011": return mlm.packageInfo(r);
            case "20012": return mlm.sponsoredMembers(r);
            case "mitra_profile": return mlm.mitraProfile(r);
            case "mitra_rebate": return mlm.mitraRebate(r);
            default: throw new Domain.Fail("Permintaan tidak dikenal" + (op.isEmpty() ? "" : ": " + op));
        }
    }

    /** The seeded history, replayed through the handlers so balances and ledger agree. */
    private void seedHistory() {
        String budi = "\"username\":\"" + MEMBER_PHONE + "\",\"password\":\"" + MEMBER_PASSWORD + "\",\"pin\":\"" + MEMBER_PIN + "\"";
        String siti = "\"username\":\"" + OTHER_PHONE + "\",\"password\":\"" + OTHER_PASSWORD + "\",\"pin\":\"" + OTHER_PIN + "\"";
        seed("{\"id\":\"10006\",\"confirm\":\"1\",\"bank\":\"BCA\",\"nominal\":\"1000000\"," + budi + "}");
        seed("{\"id\":\"40001\",\"confirm\":\"1\",\"number\":\"081311112222\",\"kode\":\"S10\"," + budi + "}");
        JSONObject pln = seed("{\"id\":\"70005\",\"confirm\":\"1\",\"number\":\"14234567890\"," + budi + "}");
        seed("{\"id\":\"70005\",\"confirm\":\"2\",\"nominal\":\"20000\",\"sessionId\":\"" + pln.optString("SessionId") + "\"," + budi + "}");
        seed("{\"id\":\"10005\",\"confirm\":\"1\",\"msisdn\":\"" + OTHER_PHONE + "\",\"nominal\":\"50000\"," + budi + "}");
        seed("{\"id\":\"40001\",\"confirm\":\"1\",\"number\":\"081712345678\",\"kode\":\"XD1\"," + siti + "}");
    }

    private JSONObject seed(String body) {
        try {
            JSONObject reply = dispatch("/api", new JSONObject(body));
            if (!"1".equals(reply.optString("status"))) throw new IllegalStateException("seed " + body + " -> " + reply);
            return reply;
        } catch (Domain.Fail f) {
            throw new IllegalStateException("seed " + body + " -> " + f.reply);
        } catch (Exception e) {
            throw new IllegalStateException("seed " + body, e);
        }
    }

    // --- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/img/") && path.endsWith(".png")) {
                byte[] png = image(path.substring(5, path.length() - 4));
                if (png == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 200, "text/plain", ("Stand-in server for the payment-point app. POST JSON to " + baseUrl() + "/api\n")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = read(ex.getRequestBody()).trim();
            JSONObject request;
            JSONObject reply;
            try {
                request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                synchronized (this) {
                    if (log.size() >= 1000) log.remove(0);
                    log.add("POST " + path + " " + body);
                }
                reply = call(path, request);
            } catch (JSONException e) {
                reply = new Domain.Fail("Format permintaan tidak valid").reply;
            }
            if (verbose) System.err.println("[standin] POST " + path + " " + body + "\n           -> " + abbreviate(reply.toString()));
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String abbreviate(String s) { return s.length() > 300 ? s.substring(0, 300) + "…" : s; }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // --- placeholder images -----------------------------------------------------------------------

    private synchronized byte[] image(String name) throws IOException {
        int[] spec = store.images.get(name);
        if (spec == null) return null;
        String key = name + spec[0] + "x" + spec[1] + "#" + spec[2];
        byte[] png = pngCache.get(key);
        if (png == null) pngCache.put(key, png = png(spec[0], spec[1], spec[2]));
        return png;
    }

    /** A solid-colour RGB PNG: IHDR, one zlib IDAT (filter 0 per row), IEND. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});   // 8-bit, truecolour, deflate, no filter method, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // --- by hand ---------------------------------------------------------------------------------

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = start(port).verbose(true);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in server on " + server.baseUrl() + "  (config: POST {\"service\":\"menu\"} to "
                + server.baseUrl() + "/menu; login " + MEMBER_PHONE + " / " + MEMBER_PASSWORD + ", PIN " + MEMBER_PIN + ")");
    }
}
