// Stand-in for the app's back-end server: the member network (MLM) — downline registration
// (8888), downline search (1994), the MLM menu (20001-20012) and the partner ("mitra") items
// (mitra_profile, mitra_rebate). The network is a binary tree: each member has an upline and a
// leg (L/R); the sponsor is the member who registered him.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Mlm extends Domain {

    static final long SPONSOR_BONUS = 50_000, PAIR_BONUS = 25_000, NETWORK_BONUS_PER_TRX = 100;

    private final Money money;

    Mlm(Store store, Money money) {
        super(store);
        this.money = money;
    }

    /** id 8888: confirm "0" answers the member types; confirm "1" registers a downline under the member. */
    JSONObject registerDownline(JSONObject r) throws Fail {
        Store.Member m = member(r);
        if (!"1".equals(str(r, "confirm")) && store.loneMemberType != null)
            return ok("info", "Daftar downline", "member_type", arr(
                    obj("member_type_id", store.loneMemberType[0], "member_type_name", store.loneMemberType[1])));
        if (!"1".equals(str(r, "confirm")))
            return ok("info", "Daftar downline", "member_type", arr(
                    obj("member_type_id", "1", "member_type_name", "Reseller"),
                    obj("member_type_id", "2", "member_type_name", "Agen"),
                    obj("member_type_id", "3", "member_type_name", "Master Dealer")));
        String name = need(r, "mem_name", "Isi nama dahulu");
        String phone = phone(str(r, "mem_msisdn"), "Isi nomor HP downline dengan benar (contoh 081234567890)");
        if (store.find(phone) != null) throw new Fail("Nomor " + phone + " sudah terdaftar");
        String markupText = str(r, "mem_markup");
        long markup = markupText.isEmpty() ? 0 : amount(markupText);
        if (markup < 0 || markup > 10_000) throw new Fail("Markup tidak valid (0 - 10.000)");
        String password = str(r, "mem_password"), pin = str(r, "mem_pin");
        if (password.isEmpty()) password = String.format("%08d", store.random.nextInt(100_000_000));
        if (pin.isEmpty()) pin = String.format("%06d", store.random.nextInt(1_000_000));
        if (password.length() < 6) throw new Fail("Password minimal 6 karakter");
        if (!pin.matches("[0-9]{6}")) throw new Fail("PIN harus 6 angka");
        Store.Village v = store.village(str(r, "id_kelurahan"));
        if (!str(r, "id_kelurahan").isEmpty() && v == null) throw new Fail("Kelurahan tidak dikenal, pilih ulang");
        Store.Member d = store.addMember(phone, phone, "", password, pin, name);
        d.markup = markup;
        d.village = v;
        d.alamat = str(r, "mem_address");
        if (!str(r, "mem_type_id").isEmpty()) { d.typeId = str(r, "mem_type_id"); d.typeName = str(r, "mem_type_name"); }
        store.place(d, m);
        return ok("info", lines("Pendaftaran downline berhasil", "ID member : " + d.id, "Nama : " + d.name, "No HP : " + d.phone,
                "Password : " + password, "PIN : " + pin, "Upline : " + m.name + " (" + m.id + ")"), "member_id", d.id);
    }

    /** id 1994: the member's downlines (whole network) whose id/name/phone/username contains "search". */
    JSONObject searchDownline(JSONObject r) throws Fail {
        Store.Member m = member(r);
        String q = str(r, "search").toLowerCase();
        JSONArray data = new JSONArray();
        for (Store.Member d : store.network(m)) {
            String all = (d.id + " " + d.name + " " + d.phone + " " + d.username).toLowerCase();
            if (!all.contains(q)) continue;
            int trx = 0;
            for (Store.Txn t : store.txnsOf(d)) if (t.kind.equals(Store.PURCHASE)) trx++;
            data.put(obj("member_id", d.id, "username", d.phone, "name", d.name, "balance", rp(d.saldo),
                    "markup", rp(d.markup), "registered", stamp(d.registered), "transaction", trx + " transaksi"));
        }
        if (data.length() == 0) throw new Fail(q.isEmpty() ? "Anda belum memiliki downline" : "Downline " + q + " tidak ditemukan");
        return ok("info", "Jumlah downline : " + data.length(), "data", data);
    }

    /**
     * id 20001: the network. The app picks the reader by the item's systemMenu (MenuAdapter:143), not
     * by anything sent, so both shapes are answered: limit + info{nama_paketN, jml_paketN} and
     * data[] {left, name, right}.
     */
    JSONObject downlines(JSONObject r) throws Fail {
        Store.Member m = member(r);
        List<Store.Member> network = store.network(m);
        if (network.isEmpty()) throw new Fail("Anda belum memiliki downline").with("data", new JSONArray());
        JSONObject summary = new JSONObject();
        int n = 0;
        for (String paket : store.packages.keySet()) {
            int count = 0;
            for (Store.Member d : network) if (d.paket.equals(paket)) count++;
            n++;
            put(summary, "nama_paket" + n, paket);
            put(summary, "jml_paket" + n, count + " orang");
        }
        JSONArray data = new JSONArray();
        List<Store.Member> rows = new ArrayList<>();
        rows.add(m);
        rows.addAll(network);
        for (Store.Member d : rows)
            data.put(obj("left", String.valueOf(store.legSize(d, "L")), "name", d.name + " (" + d.id + ")",
                    "right", String.valueOf(store.legSize(d, "R"))));
        return ok("limit", String.valueOf(n), "info", summary, "data", data);
    }

    /** id 20002: commissions computed from the network (data[] {title, value}). */
    JSONObject commission(JSONObject r) throws Fail {
        Store.Member m;
        try {
            m = member(r);
        } catch (Fail f) {
            throw f.with("data", new JSONArray());
        }
        int sponsored = sponsored(m).size();
        int pairs = Math.min(store.legSize(m, "L"), store.legSize(m, "R"));
        int trx = 0;
        for (Store.Member d : store.network(m)) trx += money.purchasesThisMonth(d).size();
        long total = sponsored * SPONSOR_BONUS + pairs * PAIR_BONUS + trx * NETWORK_BONUS_PER_TRX;
        return ok("info", "Komisi", "data", arr(
                obj("title", "Bonus sponsor (" + sponsored + " member)", "value", rp(sponsored * SPONSOR_BONUS)),
                obj("title", "Bonus pasangan (" + pairs + " pasang)", "value", rp(pairs * PAIR_BONUS)),
                obj("title", "Bonus transaksi jaringan (" + trx + " trx)", "value", rp(trx * NETWORK_BONUS_PER_TRX)),
                obj("title", "Total komisi", "value", rp(total))));
    }

    /** id 20008: the e-register wallet (data[] {title, value}). */
    JSONObject eregister(JSONObject r) throws Fail {
        Store.Member m;
        try {
            m = member(r);
        } catch (Fail f) {
            throw f.with("data", new JSONArray());
        }
        return ok("info", "Saldo e-register", "data", arr(
                obj("title", "Saldo e-register", "value", rp(m.ewallet)),
                obj("title", "Paket", "value", m.paket),
                obj("title", "Jumlah downline", "value", store.network(m).size() + " orang")));
    }

    /** id 20003: confirm "1" answers the banks ("BCA|…"); confirm "2" saves bank, norek, nama. */
    JSONObject bankAccount(JSONObject r) throws Fail {
        Store.Member m = member(r);
        if (!"2".equals(str(r, "confirm"))) return ok("info", String.join("|", store.payoutBanks), "bank", m.bank, "norek", m.norek);
        String bank = str(r, "bank").toUpperCase();
        if (!store.payoutBanks.contains(bank)) throw new Fail("Bank " + str(r, "bank") + " tidak tersedia");
        String norek = str(r, "norek").replaceAll("[\\s-]", "");
        if (!norek.matches("[0-9]{6,16}")) throw new Fail("Masukan nomor rekening anda (6-16 angka)");
        String nama = need(r, "nama", "Silahkan masukan 'Atas Nama' nomor rekening anda");
        m.bank = bank; m.norek = norek; m.atasNama = nama;
        return ok("info", "Rekening berhasil diperbarui: " + bank + " " + norek + " a.n. " + nama);
    }

    /** id 20011: the member's package (info + nama_paket, shown joined). */
    JSONObject packageInfo(JSONObject r) throws Fail {
        Store.Member m = member(r);
        return ok("info", "Paket anda : ", "nama_paket", m.paket);
    }

    /** id 20005: confirm "1" lists higher packages and their upgrade cost; confirm "2" upgrades to "jenis" (paid from the balance). */
    JSONObject upgrade(JSONObject r) throws Fail {
        Store.Member m = member(r);
        long current = store.packages.get(m.paket);
        if (!"2".equals(str(r, "confirm"))) {
            List<String> names = new ArrayList<>(), prices = new ArrayList<>();
            store.packages.forEach((name, price) -> {
                if (price > current) { names.add(name); prices.add(rp(price - current)); }
            });
            if (names.isEmpty()) throw new Fail("Paket " + m.paket + " sudah paket tertinggi");
            return ok("info", "Pilih paket", "type_mlm", String.join("|", names), "price", String.join("|", prices));
        }
        String target = str(r, "jenis").toUpperCase();
        Long price = store.packages.get(target);
        if (price == null) throw new Fail("Paket " + str(r, "jenis") + " tidak dikenal");
        if (price <= current) throw new Fail("Paket " + target + " tidak lebih tinggi dari paket anda (" + m.paket + ")");
        checkBalance(m, price - current);
        Store.Txn t = store.book(m, false, price - current, Store.PURCHASE, "UPGRADE", target, "Upgrade paket " + m.paket + " ke " + target, m.id);
        m.paket = target;
        t.receipt = lines("UPGRADE SUKSES", "Paket : " + target, "Biaya : " + rp(t.amount), "Ref : " + t.ref);
        return ok("info", "Upgrade ke paket " + target + " berhasil. Biaya " + rp(t.amount) + ", sisa saldo " + rp(m.saldo),
                "saldo", String.valueOf(m.saldo));
    }

    /** id 20006: sponsor and upline (data[0], data[1]). */
    JSONObject sponsorUpline(JSONObject r) throws Fail {
        Store.Member m = member(r);
        Store.Member s = m.sponsorId == null ? null : store.members.get(m.sponsorId);
        Store.Member u = m.uplineId == null ? null : store.members.get(m.uplineId);
        if (s == null || u == null) throw new Fail("Anda berada di puncak jaringan, tidak memiliki sponsor/upline");
        return ok("info", "Sponsor & upline", "data", arr(
                obj("id_sponsor", s.id, "hp_sponsor", s.phone, "nama_sponsor", s.name),
                obj("id_upline", u.id, "hp_upline", u.phone, "nama_upline", u.name)));
    }

    /** id 20007: sets the password to new_pass (the app then logs out). */
    JSONObject changePassword(JSONObject r) throws Fail {
        Store.Member m = member(r);
        String pass = str(r, "new_pass");
        if (pass.length() < 6) throw new Fail("Password baru minimal 6 karakter");
        m.password = pass;
        return ok("info", "Password berhasil diubah, silahkan login kembali dengan password baru");
    }

    /** id 20009: the member's e-wallet/bonus movements (keys, limit, data[] — always present). */
    JSONObject bonusHistory(JSONObject r) throws Fail {
        String keys = "tanggal|keterangan|nominal|status";
        Store.Member m;
        try {
            m = member(r);
        } catch (Fail f) {
            throw f.with("keys", keys).with("limit", "0").with("data", new JSONArray());
        }
        JSONArray data = new JSONArray();
        for (String[] e : store.ewalletLog)
            if (e[1].equals(m.id))
                data.put(obj("tanggal", e[0], "keterangan", e[2], "nominal", rp(Long.parseLong(e[3])), "status", e[4]));
        if (data.length() == 0) throw new Fail("Belum ada riwayat transfer bonus").with("keys", keys).with("limit", "0").with("data", data);
        return ok("info", "Riwayat transfer bonus", "keys", keys, "limit", String.valueOf(data.length()), "data", data);
    }

    /** id 20010: moves jumlah from the member's e-wallet to the e-wallet of tujuan. */
    JSONObject ewalletTransfer(JSONObject r) throws Fail {
        Store.Member m = member(r);
        Store.Member to = store.find(need(r, "tujuan", "Masukan nomor tujuan"));
        if (to == null) throw new Fail("Nomor tujuan " + str(r, "tujuan") + " tidak terdaftar");
        if (to == m) throw new Fail("Tidak dapat transfer ke akun sendiri");
        long amount = amount(r, "jumlah", 10_000, "transfer e-wallet");
        if (m.ewallet < amount) throw new Fail("Saldo e-wallet anda tidak mencukupi (" + rp(m.ewallet) + ")");
        m.ewallet -= amount;
        to.ewallet += amount;
        String day = java.time.LocalDate.now().toString();
        store.ewalletLog.add(new String[]{day, m.id, "Transfer e-wallet ke " + to.name, String.valueOf(amount), "SUKSES"});
        store.ewalletLog.add(new String[]{day, to.id, "Transfer e-wallet dari " + m.name, String.valueOf(amount), "SUKSES"});
        return ok("info", "Transfer e-wallet " + rp(amount) + " ke " + to.name + " berhasil. Sisa e-wallet " + rp(m.ewallet));
    }

    /** id 20012: members the member sponsored. */
    JSONObject sponsoredMembers(JSONObject r) throws Fail {
        Store.Member m = member(r);
        JSONArray data = new JSONArray();
        for (Store.Member d : sponsored(m))
            data.put(obj("member_id", d.id, "nama", d.name, "hp", d.phone, "kota", d.village == null ? "-" : d.village.regency,
                    "tgl_gabung", d.registered.toLocalDate().toString(), "paket", d.paket));
        if (data.length() == 0) throw new Fail("Belum ada member yang anda sponsori");
        return ok("info", data.length() + " member", "data", data);
    }

    /** id mitra_profile: profile rows (data[] key/value) and login channels (users[]). */
    JSONObject mitraProfile(JSONObject r) throws Fail {
        Store.Member m = member(r);
        String lastLogin = m.lastLogin == null ? "-" : stamp(m.lastLogin);
        JSONArray users = arr(obj("id", m.phone, "mem_status_android", m.token == null ? "0" : "1", "last_update", lastLogin));
        if (!m.email.isEmpty()) users.put(obj("id", m.email, "mem_status_android", "0", "last_update", lastLogin));
        return ok("info", "Profil mitra", "data", rows("ID Member", m.id, "Nama", m.name, "No HP", m.phone, "Email", m.email.isEmpty() ? "-" : m.email,
                "Tipe", m.typeName, "Paket", m.paket, "Saldo", rp(m.saldo), "Markup", rp(m.markup),
                "Terdaftar", stamp(m.registered)), "users", users);
    }

    /** id mitra_rebate: 0.5% of this month's purchases. */
    JSONObject mitraRebate(JSONObject r) throws Fail {
        Store.Member m = member(r);
        long sum = 0;
        List<Store.Txn> list = money.purchasesThisMonth(m);
        for (Store.Txn t : list) sum += t.amount;
        return ok("info", "Rebate bulan ini " + rp(sum / 200) + " dari " + list.size() + " transaksi senilai " + rp(sum));
    }

    private List<Store.Member> sponsored(Store.Member m) {
        List<Store.Member> out = new ArrayList<>();
        for (Store.Member d : store.members.values()) if (m.id.equals(d.sponsorId)) out.add(d);
        return out;
    }
}
