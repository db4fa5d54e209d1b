// Stand-in for the app's back-end server: purchases — airtime/data and ojek wallets (40001,
// 40005), PLN tokens (70005), postpaid bills and PDAM (70001, 70010), BPJS (70003), game
// vouchers (70011), the price list (9997) and receipt reprint (99999). A purchase checks the
// PIN, takes its price off the balance and is recorded with its receipt.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Purchases extends Domain {

    /** Receipt categories, as the reprint screen lists them (key -> label). */
    static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    static {
        CATEGORIES.put("PULSA", "Pulsa & Paket Data");
        CATEGORIES.put("OJEK", "Saldo Ojek Online");
        CATEGORIES.put("PLN", "Token PLN");
        CATEGORIES.put("TAGIHAN", "Tagihan Pascabayar");
        CATEGORIES.put("PDAM", "PDAM");
        CATEGORIES.put("BPJS", "BPJS Kesehatan");
        CATEGORIES.put("GAME", "Voucher Game");
        CATEGORIES.put("PESAWAT", "Tiket Pesawat");
        CATEGORIES.put("IBADAH", "Zakat & Sedekah");
        CATEGORIES.put("INFAQ", "Infaq");
    }

    static final String[] CUSTOMERS = {"Ahmad Fauzi", "Rina Wulandari", "Hendra Gunawan", "Sri Rahayu",
            "Bambang Purnomo", "Yuni Kartika", "Teguh Prasetyo", "Lina Marlina"};

    Purchases(Store store) { super(store); }

    /**
     * Checks the PIN and balance, takes the price off and records the sale. The receipt (info)
     * lists the product, the number, the given detail lines, price, reference and new balance.
     */
    JSONObject sell(Store.Member m, JSONObject r, long price, String category, String code, String product,
                    String target, String token, String... details) throws Fail {
        checkPin(m, r);
        checkBalance(m, price);
        Store.Txn t = store.book(m, false, price, Store.PURCHASE, category, code, product, target);
        t.token = token;
        List<String> l = new ArrayList<>();
        l.add("TRANSAKSI SUKSES");
        l.add(product);
        l.add("Nomor : " + target);
        l.addAll(java.util.Arrays.asList(details));
        l.add("Harga : " + rp(price));
        l.add("Ref : " + t.ref);
        l.add("Tanggal : " + stamp(t.time));
        l.add("Sisa saldo : " + rp(t.saldoAfter));
        t.receipt = String.join("|", l);
        JSONObject reply = ok("info", t.receipt, "saldo", String.valueOf(t.saldoAfter), "ref", t.ref);
        return token == null ? reply : put(reply, "token", token);
    }

    private String serial() {
        return String.format("%010d%06d", Math.abs(store.random.nextLong()) % 10_000_000_000L, store.random.nextInt(1_000_000));
    }

    // --- 40001 airtime & data, 40005 ojek wallets -----------------------------------------------

    /** confirm "0": products for the number (keys + respdata); confirm "1": buy "kode". */
    JSONObject topup(JSONObject r, boolean ojek) throws Fail {
        Store.Member m = member(r);
        String number = phone(str(r, "number"), "Nomor tujuan tidak valid, contoh 081234567890");
        List<Store.Product> list = new ArrayList<>();
        if (!ojek) {
            String op = store.prefixes.get(number.substring(0, 4));
            if (op == null) throw new Fail("Operator untuk nomor " + number + " tidak dikenali");
            for (Store.Product p : store.productsOf(op)) if (p.category.equals("PULSA")) list.add(p);
        } else {
            String jenis = str(r, "jenis").toUpperCase();
            for (Store.Product p : store.products)
                if (p.category.equals("OJEK") && (jenis.contains(p.operator) || p.operator.contains(jenis.replace("-", "")))) list.add(p);
            if (list.isEmpty()) for (Store.Product p : store.products) if (p.category.equals("OJEK")) list.add(p);
        }
        if (!"1".equals(str(r, "confirm"))) {
            JSONArray data = new JSONArray();
            for (Store.Product p : list)
                data.put(obj("group", p.group, "kode", p.code, "nominal", String.valueOf(p.nominal),
                        "harga", String.valueOf(p.price), "produk", p.name, "tarif", rp(p.price)));
            return ok("info", list.size() + " produk untuk " + number, "keys", "kode|produk|tarif", "respdata", data);
        }
        String kode = need(r, "kode", "Pilih produk dahulu");
        Store.Product p = store.product(kode);
        if (p == null || !list.contains(p)) throw new Fail("Produk " + kode + " tidak tersedia untuk nomor " + number);
        return sell(m, r, p.price, ojek ? "OJEK" : "PULSA", p.code, p.name, number, null, "SN : " + serial());
    }

    // --- 70005 PLN token ---------------------------------------------------------------------

    /**
     * confirm "1": meter inquiry, answers Nominal/Unsold/SessionId; confirm "2": buys the
     * chosen nominal for the session's meter and answers the token.
     */
    JSONObject plnToken(JSONObject r) throws Fail {
        Store.Member m = member(r);
        if (!"2".equals(str(r, "confirm"))) {
            String meter = meterOf(r);
            if (meter.isEmpty()) throw new Fail("Nomor meter / ID pelanggan belum diisi");
            if (!meter.matches("[0-9]{11,12}")) throw new Fail("Nomor meter " + meter + " tidak valid (11-12 digit)");
            String name = CUSTOMERS[hash(meter, CUSTOMERS.length)];
            String session = store.ref("PLN");
            store.plnSessions.put(session, new String[]{m.id, meter, name});
            JSONArray nominal = new JSONArray();
            for (Store.Product p : store.productsOf("PLN")) nominal.put(String.valueOf(p.nominal));
            return ok("info", lines("Nomor meter : " + meter, "Nama : " + name, "Tarif/Daya : R1/1300VA",
                            "Biaya admin : " + rp(Store.PLN_ADMIN), "Pilih nominal token"),
                    "Nominal", nominal, "Unsold", new JSONArray(), "SessionId", session);
        }
        String[] session = store.plnSessions.get(str(r, "sessionId"));
        if (session == null || !session[0].equals(m.id)) throw new Fail("Sesi transaksi PLN tidak ditemukan, ulangi dari awal");
        long nominal = amount(str(r, "nominal"));
        Store.Product p = null;
        for (Store.Product x : store.productsOf("PLN")) if (x.nominal == nominal) p = x;
        if (p == null) throw new Fail("Nominal token " + str(r, "nominal") + " tidak tersedia");
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 5; i++) token.append(i > 0 ? "-" : "").append(String.format("%04d", store.random.nextInt(10_000)));
        double kwh = Math.round(nominal / 1444.70 * 10) / 10.0;
        JSONObject reply = sell(m, r, p.price, "PLN", p.code, p.name, session[1], token.toString(),
                "Nama : " + session[2], "Tarif/Daya : R1/1300VA", "kWh : " + kwh, "Token : " + token);
        store.plnSessions.remove(str(r, "sessionId"));
        return reply;
    }

    /** The meter number (activities_token sends it as "number"). */
    private static String meterOf(JSONObject r) {
        for (String k : new String[]{"number", "msisdn", "idpel", "meter", "nomor"}) if (!str(r, k).isEmpty()) return str(r, k);
        return "";
    }

    // --- 70001 bills, 70010 PDAM, 70003 BPJS ----------------------------------------------------

    /** confirm "0": billers (data key/value); "1": inquiry; "2": pay the bill. */
    JSONObject bill(JSONObject r, boolean pdam) throws Fail {
        Store.Member m = member(r);
        String category = pdam ? "PDAM" : "TAGIHAN";
        String confirm = str(r, "confirm");
        if (confirm.isEmpty() || "0".equals(confirm)) {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String[]> b : store.billers.entrySet())
                if (b.getValue()[1].equals(category)) data.put(obj("key", b.getKey(), "value", b.getValue()[0]));
            return ok("info", "Pilih produk", "data", data);
        }
        String code = str(r, "jenis").toUpperCase();
        String[] biller = store.billers.get(code);
        if (biller == null || !biller[1].equals(category)) throw new Fail("Produk " + str(r, "jenis") + " tidak dikenal, pilih produk dahulu");
        String number = str(r, "number");
        if (!number.matches("[0-9]{6,20}")) throw new Fail("Nomor pelanggan tidak valid");
        String period = LocalDate.now().toString().substring(0, 7);
        String key = code + "|" + number + "|" + period;
        String month = MONTHS[LocalDate.now().getMonthValue() - 1] + " " + LocalDate.now().getYear();
        if (store.paidBills.contains(key)) throw new Fail("Tagihan " + biller[0] + " " + number + " periode " + month + " sudah lunas");
        long min = Long.parseLong(biller[2]), max = Long.parseLong(biller[3]);
        long amount = min + hash(key, (int) ((max - min) / 1000) + 1) * 1000L;
        String name = CUSTOMERS[hash(code + number, CUSTOMERS.length)];
        String[] detail = {"Nama : " + name, "Periode : " + month, "Tagihan : " + rp(amount), "Admin : " + rp(Store.BILL_ADMIN)};
        if ("1".equals(confirm))
            return ok("info", lines("TAGIHAN " + biller[0].toUpperCase(), "ID pelanggan : " + number, String.join("|", detail),
                    "Total bayar : " + rp(amount + Store.BILL_ADMIN), "Bayar sekarang?"));
        JSONObject reply = sell(m, r, amount + Store.BILL_ADMIN, category, code, biller[0], number, null, detail);
        store.paidBills.add(key);
        return reply;
    }

    /** confirm "1": inquiry for msisdn (VA number) and bulan (months); "2": pay. */
    JSONObject bpjs(JSONObject r) throws Fail {
        Store.Member m = member(r);
        String number = str(r, "msisdn");
        if (!number.matches("[0-9]{11,16}")) throw new Fail("Nomor/ID pelanggan BPJS tidak valid (11-16 digit)");
        int months = (int) amount(str(r, "bulan"));
        if (months < 1 || months > 12) throw new Fail("Berapa bulan anda mau bayar (1-12)");
        String period = LocalDate.now().toString().substring(0, 7);
        String key = "BPJS|" + number + "|" + period;
        if (store.paidBills.contains(key)) throw new Fail("Iuran BPJS " + number + " bulan ini sudah lunas");
        int people = 1 + hash(number, 4);
        long premium = Store.BPJS_PREMIUM * people * months;
        String[] detail = {"Nama : " + CUSTOMERS[hash("BPJS" + number, CUSTOMERS.length)], "Jumlah peserta : " + people + " orang",
                "Bayar : " + months + " bulan", "Iuran : " + rp(premium), "Admin : " + rp(Store.BILL_ADMIN)};
        if (!"2".equals(str(r, "confirm")))
            return ok("info", lines("BPJS KESEHATAN", "No. VA : " + number, String.join("|", detail),
                    "Total bayar : " + rp(premium + Store.BILL_ADMIN), "Bayar sekarang?"));
        JSONObject reply = sell(m, r, premium + Store.BILL_ADMIN, "BPJS", "BPJS", "BPJS Kesehatan", number, null, detail);
        store.paidBills.add(key);
        return reply;
    }

    // --- 70011 game vouchers -------------------------------------------------------------------

    static final Map<String, String> GAMES = new LinkedHashMap<>();
    static {
        GAMES.put("ML", "MOBILE LEGENDS");
        GAMES.put("FF", "FREE FIRE");
        GAMES.put("PUBGM", "PUBG MOBILE");
    }

    /** confirm "3": games; "0": products of game "jenis"; "2": buy product "jenis" for msisdn. */
    JSONObject game(JSONObject r) throws Fail {
        Store.Member m = member(r);
        String confirm = str(r, "confirm"), jenis = str(r, "jenis");
        if ("3".equals(confirm)) {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> g : GAMES.entrySet()) data.put(obj("key", g.getKey(), "value", g.getValue()));
            return ok("info", "Pilih permainan", "data", data);
        }
        if (!"2".equals(confirm)) {
            String game = GAMES.get(jenis.toUpperCase());
            if (game == null) throw new Fail("Permainan " + jenis + " tidak dikenal");
            JSONArray data = new JSONArray();
            for (Store.Product p : store.productsOf(game)) data.put(obj("key", p.code, "value", p.name + " - " + rp(p.price)));
            return ok("info", "Pilih produk", "data", data);
        }
        Store.Product p = store.product(jenis);
        if (p == null || !p.category.equals("GAME")) throw new Fail("Produk permainan " + jenis + " tidak tersedia");
        String user = str(r, "msisdn");
        if (user.replaceAll("[^0-9]", "").length() < 5) throw new Fail("Masukan ID pemain yang benar");
        return sell(m, r, p.price, "GAME", p.code, p.name, user, null, "SN : " + serial());
    }

    // --- 9997 price list -----------------------------------------------------------------------

    /** confirm "0": operator names; "1": the price list of "operator" as parallel "|" lists. */
    JSONObject prices(JSONObject r) throws Fail {
        member(r);
        if (!"1".equals(str(r, "confirm"))) return ok("info", "Pilih operator", "operator", String.join("|", store.operators()));
        String op = need(r, "operator", "Pilih operator dahulu");
        List<Store.Product> list = store.productsOf(op);
        if (list.isEmpty()) throw new Fail("Operator " + op + " tidak dikenal");
        List<String> codes = new ArrayList<>(), values = new ArrayList<>(), names = new ArrayList<>(), groups = new ArrayList<>();
        for (Store.Product p : list) {
            codes.add(p.code); values.add(rp(p.price)); names.add(p.name); groups.add(p.group);
        }
        return ok("info", "Harga " + op, "fields", String.join("|", codes), "values", String.join("|", values),
                "keterangan", String.join("|", names), "group_name", String.join("|", groups));
    }

    // --- 99999 reprint (activities_cetak) ------------------------------------------------------

    /**
     * confirm "0": receipt categories; "1": the receipt of the member's latest purchase in
     * category "jenis" (key or label) for the number on the date "tanggal", with the PIN.
     */
    JSONObject reprint(JSONObject r) throws Fail {
        Store.Member m = member(r);
        if (!"1".equals(str(r, "confirm"))) {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> c : CATEGORIES.entrySet()) data.put(obj("key", c.getKey(), "value", c.getValue()));
            return ok("info", "Pilih produk", "data", data);
        }
        String jenis = str(r, "jenis"), category = null;
        for (Map.Entry<String, String> c : CATEGORIES.entrySet())
            if (c.getKey().equalsIgnoreCase(jenis) || c.getValue().equalsIgnoreCase(jenis)) category = c.getKey();
        if (category == null) throw new Fail("Pilih Produk dahulu");
        String number = str(r, "number");
        if (number.isEmpty()) throw new Fail("Masukan nomor terlebih dahulu");
        LocalDate day = date(str(r, "tanggal"));
        if (day == null) throw new Fail("Tanggal belum dipilih");
        checkPin(m, r);
        Store.Txn found = null;
        for (Store.Txn t : store.txnsOf(m))
            if (t.kind.equals(Store.PURCHASE) && category.equals(t.category) && t.time.toLocalDate().equals(day)
                    && t.target.replaceAll("[^0-9A-Za-z]", "").equalsIgnoreCase(number.replaceAll("[^0-9A-Za-z]", ""))) found = t;
        if (found == null)
            throw new Fail("Transaksi " + CATEGORIES.get(category) + " ke " + number + " tanggal " + day + " tidak ditemukan");
        JSONObject reply = ok("info", "CETAK ULANG|" + found.receipt, "saldo", String.valueOf(m.saldo), "ref", found.ref);
        return found.token == null ? reply : put(reply, "token", found.token);
    }
}
