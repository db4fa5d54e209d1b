// Stand-in for the app's back-end server: information and giving — help centre (1996), FAQ,
// complaints (1995), suggestions (1997), links (getLink), version check (checkVersion), news
// (2001), the donation summary (2000), infaq (1999), ibadah payments (17051) and umroh packages,
// enquiries and registration (5471, 12344, 99001).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class Info extends Domain {

    private final Money money;

    static final Map<String, String> LINKS = new LinkedHashMap<>();
    static {
        LINKS.put("website", "https://www.payment-point.example");
        LINKS.put("promo", "https://www.payment-point.example/promo");
        LINKS.put("kebijakan", "https://www.payment-point.example/kebijakan-privasi");
    }

    Info(Store store, Money money) {
        super(store);
        this.money = money;
    }

    /** id 1996: the help centre page (title, subtitle, data[] of actions). */
    JSONObject help() {
        JSONArray data = arr(
                obj("icon", "ic_launcher", "title", "Pertanyaan Umum (FAQ)", "subtitle", "Jawaban atas pertanyaan yang sering diajukan",
                        "systemMenu", "faq", "content", ""),
                obj("icon", "notification", "title", "Telepon Customer Service", "subtitle", "0800-1234-5678 (24 jam)",
                        "systemMenu", "call", "content", "tel:080012345678"),
                obj("icon", "ic_launcher", "title", "WhatsApp Customer Service", "subtitle", "0811-0000-1111",
                        "systemMenu", "link", "content", "https://wa.me/6281100001111"),
                obj("icon", "ic_launcher", "title", "Deposit manual", "subtitle", String.join(", ", store.depositBanks.values()),
                        "systemMenu", "info", "content", ""),
                obj("icon", "ic_launcher", "title", "Kirim Saran", "subtitle", "", "systemMenu", "suggestion_rmw", "content", ""));
        return ok("info", "Pusat Bantuan", "title", "Pusat Bantuan", "subtitle", "Kami siap membantu anda setiap hari", "data", data);
    }

    /** service "faq": {faq: {title: [...], <title>: {data: [{key, value}]}}}. */
    JSONObject faq() {
        String[][] faq = {
                {"Cara deposit saldo", "1", "Pilih menu Deposit lalu pilih bank tujuan.", "2", "Transfer sesuai nominal ke rekening yang tampil."},
                {"Cara membeli pulsa", "1", "Pilih menu Pulsa & Data, isi nomor tujuan dan PIN.", "2", "Pilih produk lalu tekan BELI."},
                {"Lupa PIN transaksi", "1", "Buka Pengaturan lalu ganti PIN dengan PIN lama.", "2", "Jika lupa PIN lama hubungi customer service."},
                {"Transaksi gagal tetapi saldo terpotong", "1", "Saldo transaksi gagal dikembalikan otomatis.", "2", "Cek menu Mutasi untuk memastikan."}};
        JSONArray titles = new JSONArray();
        JSONObject body = new JSONObject();
        for (String[] f : faq) {
            titles.put(f[0]);
            put(body, f[0], obj("data", rows(java.util.Arrays.copyOfRange(f, 1, f.length))));
        }
        put(body, "title", titles);
        return ok("info", "FAQ", "faq", body);
    }

    /** id 1995 (complaint, message) and 1997 (suggestion: name, email, title, suggestion): kept as tickets. */
    JSONObject ticket(String kind, JSONObject r) throws Fail {
        Store.Member m = memberOrNull(r);
        if (kind.equals("KOMPLAIN")) need(r, "message", "Tuliskan dahulu pesan anda");
        else {
            need(r, "name", "Isi nama anda");
            need(r, "email", "Isi email anda");
            need(r, "suggestion", "Isi saran anda");
        }
        String ref = store.ref(kind.equals("KOMPLAIN") ? "CMP" : "SRN");
        store.tickets.add(new Store.Ticket(ref, kind, m == null ? null : m.id, r, store.now()));
        return ok("info", (kind.equals("KOMPLAIN") ? "Komplain" : "Saran") + " anda sudah kami terima dengan nomor tiket " + ref
                + ". Terima kasih.");
    }

    /** service getLink: the URL for the item's input. */
    JSONObject link(JSONObject r) throws Fail {
        String url = LINKS.get(str(r, "input"));
        if (url == null) throw new Fail("Link " + str(r, "input") + " tidak tersedia");
        return ok("info", "Membuka " + url, "url", url);
    }

    /** service checkVersion: an update is offered when the request names an older versionCode. */
    JSONObject checkVersion(JSONObject r) throws Fail {
        long version = -1;
        for (String k : new String[]{"versionCode", "version_code", "appVersionCode"}) if (!str(r, k).isEmpty()) version = amount(str(r, k));
        if (version >= 0 && version < Store.LATEST_VERSION)
            return ok("info", "Versi baru (" + Store.LATEST_VERSION + ") tersedia. Perbarui sekarang?",
                    "url", "https://www.payment-point.example/unduh");
        throw new Fail("Aplikasi anda sudah versi terbaru");
    }

    /** id 2001: confirm "0" lists news (data[] id, image, title, date); confirm "1" one item's paragraphs. */
    JSONObject news(JSONObject r) throws Fail {
        member(r);
        if (!"1".equals(str(r, "confirm"))) {
            JSONArray data = new JSONArray();
            for (Store.News n : store.news)
                data.put(obj("id", n.id, "title", n.title, "date", n.date, "image", store.image("news_" + n.id, 600, 300, Store.colour(n.title))));
            return ok("info", data.length() + " berita", "data", data);
        }
        for (Store.News n : store.news) if (n.id.equals(str(r, "id_news"))) return ok("info", n.title, "data", arr((Object[]) n.paragraphs));
        throw new Fail("Berita tidak ditemukan");
    }

    /** id 2000: the member's transactions this month and the donation they collected. */
    JSONObject donation(JSONObject r) throws Fail {
        Store.Member m = member(r);
        int count = money.purchasesThisMonth(m).size();
        return ok("info", "Setiap transaksi anda menyumbang " + rp(Store.DONATION_PER_TRX) + " untuk kegiatan sosial.",
                "total_trx", String.valueOf(count), "kali", rp(Store.DONATION_PER_TRX), "terkumpul", rp(count * Store.DONATION_PER_TRX));
    }

    /** id 1999: confirm "0" lists campaigns; confirm "1" gives nominal (PIN) to campaign id_infaq. */
    JSONObject infaq(JSONObject r) throws Fail {
        Store.Member m = member(r);
        if (!"1".equals(str(r, "confirm"))) {
            JSONArray data = new JSONArray();
            for (Store.Campaign c : store.campaigns)
                data.put(obj("id", c.id, "kode", c.kode, "title", c.title, "subtitle", c.subtitle,
                        "image", store.image("infaq_" + c.id, 600, 300, Store.colour(c.title)),
                        "collected_info", "Terkumpul " + rp(c.collected), "given_info", "Tersalurkan " + rp(c.given),
                        "given_status", c.given > 0 ? "yes" : "no"));
            return ok("info", "Program infaq", "data", data);
        }
        Store.Campaign c = null;
        for (Store.Campaign x : store.campaigns) if (x.id.equals(str(r, "id_infaq")) || x.kode.equals(str(r, "kode"))) c = x;
        if (c == null) throw new Fail("Program infaq tidak ditemukan");
        long amount = amount(r, "nominal", 1_000, "infaq");
        checkPin(m, r);
        checkBalance(m, amount);
        Store.Txn t = store.book(m, false, amount, Store.PURCHASE, "INFAQ", c.kode, "Infaq " + c.title, c.kode);
        c.collected += amount;
        t.receipt = lines("INFAQ DITERIMA", c.title, "Nominal : " + rp(amount), "Ref : " + t.ref, "Sisa saldo : " + rp(t.saldoAfter));
        return ok("info", "Jazakallah khairan, infaq " + rp(amount) + " untuk " + c.title + " sudah diterima. Sisa saldo " + rp(m.saldo),
                "saldo", String.valueOf(m.saldo), "ref", t.ref);
    }

    /** id 17051: pays nominal (PIN) for the ibadah kind "jenis" (zakat, sedekah…). */
    JSONObject ibadah(JSONObject r) throws Fail {
        Store.Member m = member(r);
        String jenis = str(r, "jenis").isEmpty() ? "IBADAH" : str(r, "jenis").toUpperCase();
        long amount = amount(r, "nominal", 10_000, jenis.toLowerCase());
        checkPin(m, r);
        checkBalance(m, amount);
        Store.Txn t = store.book(m, false, amount, Store.PURCHASE, "IBADAH", jenis, "Pembayaran " + jenis, m.phone);
        t.receipt = lines("PEMBAYARAN " + jenis + " DITERIMA", "Atas nama : " + m.name, "Nominal : " + rp(amount), "Ref : " + t.ref,
                "Tanggal : " + stamp(t.time), "Sisa saldo : " + rp(t.saldoAfter), "Semoga berkah");
        return ok("info", t.receipt, "saldo", String.valueOf(m.saldo), "ref", t.ref);
    }

    // --- umroh ---------------------------------------------------------------------------------

    /** id 5471: confirm "0" lists packages (result[] id, img, title); confirm "1" one package (result_id). */
    JSONObject umroh(JSONObject r) throws Fail {
        member(r);
        JSONArray result = new JSONArray();
        boolean one = "1".equals(str(r, "confirm"));
        for (Store.Umroh u : store.umroh) {
            if (one && !u.id.equals(str(r, "result_id"))) continue;
            JSONObject o = obj("id", u.id, "title", u.title, "img", store.image("umroh_" + u.id, 600, 400, Store.colour(u.title)));
            if (one) {
                Object[] kv = {"durasi", u.durasi, "flight", u.flight, "hotel_makkah", u.hotelMakkah, "hotel_madinah", u.hotelMadinah,
                        "price_single", String.valueOf(u.single), "price_double", String.valueOf(u.dbl),
                        "price_triple", String.valueOf(u.triple), "price_quad", String.valueOf(u.quad)};
                for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
            }
            result.put(o);
        }
        if (result.length() == 0) throw new Fail("Paket umroh tidak ditemukan").with("result", result);
        return ok("info", "Paket umroh", "result", result);
    }

    /** id 12344: an enquiry about a package (ch_name, ch_nohp, ch_addr, ch_email). */
    JSONObject umrohEnquiry(JSONObject r) throws Fail {
        need(r, "ch_name", "Silahkan isi nama lengkap anda");
        phone(str(r, "ch_nohp"), "Silahkan isi nomor handphone anda dengan benar");
        need(r, "ch_email", "Silahkan isi email anda");
        Store.Member m = memberOrNull(r);
        String ref = store.ref("UMR");
        store.tickets.add(new Store.Ticket(ref, "UMROH", m == null ? null : m.id, r, store.now()));
        return ok("info", "Terima kasih " + str(r, "ch_name") + ", petugas kami akan menghubungi anda (tiket " + ref + ").");
    }

    /** id 99001 confirm "2": registers a pilgrim for package kodeplan and pays the deposit (DP). */
    JSONObject umrohRegister(JSONObject r) throws Fail {
        Store.Member m = member(r);
        Store.Umroh u = null;
        for (Store.Umroh x : store.umroh) if (x.id.equalsIgnoreCase(str(r, "kodeplan"))) u = x;
        if (u == null) throw new Fail("Paket umroh " + str(r, "kodeplan") + " tidak ditemukan");
        for (String k : new String[]{"nama", "provinsi", "kota", "alamat", "pos", "hp", "email"}) need(r, k, k + " tidak boleh kosong");
        Store.Member sponsor = store.find(str(r, "sponsor"));
        if (sponsor == null) throw new Fail("Sponsor " + str(r, "sponsor") + " tidak terdaftar");
        checkBalance(m, Store.UMROH_DP);
        Store.Txn t = store.book(m, false, Store.UMROH_DP, Store.PURCHASE, "UMROH", u.id, "DP " + u.title, str(r, "hp"));
        store.tickets.add(new Store.Ticket(t.ref, "UMROH_DAFTAR", m.id, r, t.time));
        t.receipt = lines("PENDAFTARAN UMROH", u.title, "Jamaah : " + str(r, "nama"), "Sponsor : " + sponsor.name,
                "Uang muka : " + rp(Store.UMROH_DP), "Ref : " + t.ref, "Sisa saldo : " + rp(t.saldoAfter));
        return ok("info", t.receipt, "saldo", String.valueOf(m.saldo), "ref", t.ref);
    }
}
