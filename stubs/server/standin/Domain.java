// Stand-in for the app's back-end server: what every domain handler shares — reading request
// fields, checking the member (username/password) and PIN, and building "status" replies.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

abstract class Domain {

    final Store store;

    Domain(Store store) { this.store = store; }

    /** A refusal: the reply is {"status":"0","info":…,"msg":…} plus any extra keys the screen reads. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final JSONObject reply = new JSONObject();

        Fail(String info) {
            super(info);
            put(reply, "status", "0");
            put(reply, "info", info);
            put(reply, "msg", info);
        }

        Fail with(String key, Object value) {
            put(reply, key, value);
            return this;
        }
    }

    // --- JSON without checked exceptions -------------------------------------------------------

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** An object from key/value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** A success reply: status "1" plus the pairs. */
    static JSONObject ok(Object... kv) {
        return put(obj(kv), "status", "1");
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object i : items) a.put(i);
        return a;
    }

    /** An array of {key, value} rows from pairs. */
    static JSONArray rows(String... kv) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < kv.length; i += 2) a.put(obj("key", kv[i], "value", kv[i + 1]));
        return a;
    }

    // --- request fields ------------------------------------------------------------------------

    /** The field as trimmed text; "" when absent or JSON null. Numbers come back as text. */
    static String str(JSONObject r, String key) {
        return r.isNull(key) ? "" : r.optString(key, "").trim();
    }

    static String need(JSONObject r, String key, String info) throws Fail {
        String v = str(r, key);
        if (v.isEmpty()) throw new Fail(info);
        return v;
    }

    /** An amount typed by the user ("50.000", "50000", "Rp 50,000"); -1 when it has no digits. */
    static long amount(String s) {
        String d = s.replaceAll("[^0-9]", "");
        if (d.isEmpty() || d.length() > 12) return -1;
        return Long.parseLong(d);
    }

    static long amount(JSONObject r, String key, long min, String what) throws Fail {
        long n = amount(str(r, key));
        if (n <= 0) throw new Fail("Masukan nominal " + what + " dengan benar");
        if (n < min) throw new Fail("Nominal " + what + " minimal " + rp(min));
        return n;
    }

    /** A mobile number: 08…, 10-13 digits (62… and +62… are accepted). */
    static String phone(String s, String info) throws Fail {
        String p = Store.normalPhone(s);
        if (!p.matches("08[0-9]{8,11}")) throw new Fail(info);
        return p;
    }

    // --- member and PIN ------------------------------------------------------------------------

    /**
     * The member the request is made for: "username" (phone, username, e-mail or member id) must
     * be known; a "password" that is sent must match (a request without one is taken as the
     * logged-in session).
     */
    Store.Member member(JSONObject r) throws Fail {
        String user = str(r, "username");
        if (user.isEmpty()) throw new Fail("Sesi anda telah berakhir, silahkan login kembali");
        Store.Member m = store.find(user);
        if (m == null) throw new Fail("Akun " + user + " tidak terdaftar");
        if (!r.isNull("password") && !str(r, "password").equals(m.password))
            throw new Fail("Password salah, silahkan login kembali");
        return m;
    }

    /** The member when the request names one, otherwise null (for screens usable before login). */
    Store.Member memberOrNull(JSONObject r) {
        try {
            return str(r, "username").isEmpty() ? null : member(r);
        } catch (Fail f) {
            return null;
        }
    }

    static void checkPin(Store.Member m, JSONObject r) throws Fail {
        String pin = str(r, "pin");
        if (pin.isEmpty()) throw new Fail("Masukan pin transaksi anda");
        if (!pin.equals(m.pin)) throw new Fail("PIN transaksi salah");
    }

    static void checkBalance(Store.Member m, long price) throws Fail {
        if (m.saldo < price)
            throw new Fail("Saldo anda tidak mencukupi. Saldo " + rp(m.saldo) + ", dibutuhkan " + rp(price));
    }

    // --- formatting ----------------------------------------------------------------------------

    static String rp(long n) { return Store.rupiah(n); }

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] MONTHS = {"JANUARI", "FEBRUARI", "MARET", "APRIL", "MEI", "JUNI", "JULI",
            "AGUSTUS", "SEPTEMBER", "OKTOBER", "NOVEMBER", "DESEMBER"};

    static String stamp(LocalDateTime t) { return t.format(STAMP); }

    /** A date as the app writes it: "2024-5-3", "2024-05-03" (also "03-05-2024"); null if not a date. */
    static LocalDate date(String s) {
        String[] p = s.trim().split("[-/]");
        if (p.length != 3) return null;
        try {
            int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[1]), c = Integer.parseInt(p[2]);
            return a > 31 ? LocalDate.of(a, b, c) : LocalDate.of(c, b, a);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Receipt text: lines joined with "|", as the screens split it. */
    static String lines(String... lines) { return String.join("|", lines); }

    /** A stable number in [0, n) from a text, so the same customer always gets the same bill. */
    static int hash(String s, int n) { return Math.floorMod(s.hashCode() * 31 + 7, n); }
}
