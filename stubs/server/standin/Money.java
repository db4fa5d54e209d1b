// Stand-in for the app's back-end server: money — transfers between members (10005), the RMW
// transfer/withdrawal menu items (10008, 10009, 10010: their ids are the config's item inputs),
// deposits (10006), deposit outlets (1998), the ledger (mutasi) and the recap (REKAP).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Money extends Domain {

    static final long MIN_TRANSFER = 10_000, MIN_DEPOSIT = 10_000, MAX_DEPOSIT = 10_000_000;

    Money(Store store) { super(store); }

    /** Moves an amount from one member to another; both balances change and both are recorded. */
    private Store.Txn move(Store.Member from, Store.Member to, long amount, String what) {
        Store.Txn out = store.book(from, false, amount, Store.TRANSFER_OUT, "TRANSFER", "TRF", what + " ke " + to.name, to.phone);
        Store.Txn in = store.book(to, true, amount, Store.TRANSFER_IN, "TRANSFER", "TRF", what + " dari " + from.name, from.phone);
        out.receipt = lines(what.toUpperCase() + " SUKSES", "Tujuan : " + to.name + " (" + to.id + ")", "No HP : " + to.phone,
                "Nominal : " + rp(amount), "Ref : " + out.ref, "Tanggal : " + stamp(out.time), "Sisa saldo : " + rp(out.saldoAfter));
        in.receipt = lines("SALDO MASUK", "Dari : " + from.name + " (" + from.id + ")", "Nominal : " + rp(amount), "Ref : " + in.ref);
        return out;
    }

    /** id 10005: confirm "0" previews, confirm "1" transfers nominal to msisdn (PIN both times). */
    JSONObject transfer(JSONObject r) throws Fail {
        Store.Member m = member(r);
        Store.Member to = store.find(need(r, "msisdn", "Masukan nomor tujuan"));
        if (to == null) throw new Fail("Nomor tujuan " + str(r, "msisdn") + " tidak terdaftar");
        if (to == m) throw new Fail("Tidak dapat transfer ke akun sendiri");
        long amount = amount(r, "nominal", MIN_TRANSFER, "transfer");
        checkPin(m, r);
        checkBalance(m, amount);
        if (!"1".equals(str(r, "confirm")))
            return ok("info", lines("Transfer saldo " + rp(amount), "ke " + to.name + " (" + to.phone + ")", "Lanjutkan?"));
        Store.Txn t = move(m, to, amount, "Transfer saldo");
        return ok("info", t.receipt, "saldo", String.valueOf(m.saldo), "ref", t.ref);
    }

    /**
     * ids 10008 (transfer to a member of one's network), 10009 (transfer to any member), 10010
     * (withdraw from a member of one's network). confirm "0" checks the member and answers
     * data[] {key,value}; confirm "1" moves the money (PIN).
     */
    JSONObject rmw(String id, JSONObject r) throws Fail {
        Store.Member m = member(r);
        Store.Member other = store.find(need(r, "msisdn", "Masukan ID Member / No HP"));
        if (other == null) throw new Fail("ID Member / No HP " + str(r, "msisdn") + " tidak terdaftar");
        if (other == m) throw new Fail("Tidak dapat memakai akun sendiri");
        boolean withdraw = id.equals("10010");
        if (!id.equals("10009") && !store.network(m).contains(other))
            throw new Fail(other.name + " (" + other.id + ") bukan anggota jaringan anda");
        String what = withdraw ? "Tarik saldo" : "Transfer saldo";
        if (!"1".equals(str(r, "confirm"))) {
            long n = amount(str(r, "nominal"));
            return ok("info", "Member ditemukan", "data", rows("ID Member", other.id, "Nama", other.name, "No HP", other.phone,
                    "Paket", other.paket, withdraw ? "Saldo member" : "Nominal", withdraw ? rp(other.saldo) : n > 0 ? rp(n) : "-"));
        }
        long amount = amount(r, "nominal", MIN_TRANSFER, withdraw ? "penarikan" : "transfer");
        checkPin(m, r);
        Store.Txn t;
        if (withdraw) {
            if (other.saldo < amount) throw new Fail("Saldo " + other.name + " tidak mencukupi (" + rp(other.saldo) + ")");
            t = move(other, m, amount, "Tarik saldo");
            t.receipt = lines("TARIK SALDO SUKSES", "Dari : " + other.name + " (" + other.id + ")", "Nominal : " + rp(amount),
                    "Ref : " + t.ref, "Tanggal : " + stamp(t.time), "Saldo anda : " + rp(m.saldo));
        } else {
            checkBalance(m, amount);
            t = move(m, other, amount, what);
        }
        return ok("info", t.receipt, "saldo", String.valueOf(m.saldo), "ref", t.ref);
    }

    /**
     * id 10006: confirm "0" lists the banks (info "BCA|MANDIRI|…"); confirm "1" records a deposit
     * of nominal to bank. There is no bank to watch here, so the deposit is credited at once.
     */
    JSONObject deposit(JSONObject r) throws Fail {
        Store.Member m = member(r);
        if (!"1".equals(str(r, "confirm"))) return ok("info", String.join("|", store.depositBanks.keySet()));
        String bank = str(r, "bank").toUpperCase();
        String account = null;
        for (String b : store.depositBanks.keySet()) if (bank.equals(b) || bank.contains("(" + b + ")") || bank.endsWith(" " + b)) account = store.depositBanks.get(b);
        if (account == null) throw new Fail("Pilih bank dahulu");
        long amount = amount(r, "nominal", MIN_DEPOSIT, "deposit");
        if (amount > MAX_DEPOSIT) throw new Fail("Nominal deposit maksimal " + rp(MAX_DEPOSIT));
        Store.Txn t = store.book(m, true, amount, Store.DEPOSIT, "DEPOSIT", bank, "Deposit " + account.split(" ")[0], m.phone);
        t.receipt = lines("DEPOSIT DITERIMA", "Transfer ke : " + account, "Nominal : " + rp(amount), "Ref : " + t.ref,
                "Tanggal : " + stamp(t.time), "Saldo kini : " + rp(t.saldoAfter));
        return ok("info", t.receipt, "saldo", String.valueOf(m.saldo), "ref", t.ref);
    }

    /** id 1998: deposit outlets, data[] {title, detail, content=phone}. */
    JSONObject outlets(JSONObject r) throws Fail {
        member(r);
        JSONArray data = new JSONArray();
        for (String[] o : store.outlets) data.put(obj("title", o[0], "detail", o[1], "content", o[2]));
        return ok("info", "Gerai deposit", "title", "DEPOSIT", "data", data);
    }

    static final String[] HEADERS = {"Produk", "Keterangan", "Debet", "Kredit", "Saldo"};

    /**
     * Mutasi (ids MUTASI, 10002, 10004): the member's ledger, newest first, as MutasiAdapter
     * reads it: headers[] and rows[] {Kode, Status, Msisdn, Tanggal, + one key per header}, both
     * at top level and under "data". Optional filters: tanggal (one day), tgl_awal/tgl_akhir.
     */
    JSONObject mutasi(JSONObject r) throws Fail {
        Store.Member m = member(r);
        LocalDate day = date(str(r, "tanggal")), from = date(str(r, "tgl_awal")), to = date(str(r, "tgl_akhir"));
        List<Store.Txn> list = store.txnsOf(m);
        Collections.reverse(list);
        JSONArray rows = new JSONArray();
        for (Store.Txn t : list) {
            LocalDate d = t.time.toLocalDate();
            if ((day != null && !d.equals(day)) || (from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
            rows.put(obj("Kode", t.ref, "Status", t.status, "Msisdn", t.target, "Tanggal", stamp(t.time),
                    "Produk", t.product, "Keterangan", t.kind.equals(Store.PURCHASE) ? "Pembelian " + t.code : t.product,
                    "Debet", t.credit ? "-" : rp(t.amount), "Kredit", t.credit ? rp(t.amount) : "-", "Saldo", rp(t.saldoAfter)));
        }
        JSONArray headers = arr((Object[]) HEADERS);
        if (rows.length() == 0) throw new Fail("Belum ada transaksi").with("headers", headers).with("rows", rows);
        return ok("info", rows.length() + " transaksi", "headers", headers, "rows", rows,
                "data", obj("headers", headers, "rows", rows), "saldo", String.valueOf(m.saldo));
    }

    /** id REKAP: this month's purchases, deposits and outgoing transfers (sums and counts). */
    JSONObject rekap(JSONObject r) throws Fail {
        Store.Member m = member(r);
        LocalDate today = LocalDate.now();
        long sumTrx = 0, sumDep = 0, sumTrf = 0;
        int trx = 0, dep = 0, trf = 0;
        for (Store.Txn t : store.txnsOf(m)) {
            if (t.time.getYear() != today.getYear() || t.time.getMonthValue() != today.getMonthValue()) continue;
            switch (t.kind) {
                case Store.PURCHASE: sumTrx += t.amount; trx++; break;
                case Store.DEPOSIT: sumDep += t.amount; dep++; break;
                case Store.TRANSFER_OUT: sumTrf += t.amount; trf++; break;
                default: break;
            }
        }
        return ok("info", "Rekap transaksi",
                "subtitle", "Bulan " + MONTHS[today.getMonthValue() - 1] + " " + today.getYear() + " - " + m.name,
                "sum_trx", rp(sumTrx), "jml_trx", String.valueOf(trx),
                "sum_dep", rp(sumDep), "jml_dep", String.valueOf(dep),
                "sum_trf", rp(sumTrf), "jml_trf", String.valueOf(trf));
    }

    /** The member's purchases this month (for donation and rebate summaries). */
    List<Store.Txn> purchasesThisMonth(Store.Member m) {
        LocalDate today = LocalDate.now();
        List<Store.Txn> out = new ArrayList<>();
        for (Store.Txn t : store.txnsOf(m))
            if (t.kind.equals(Store.PURCHASE) && t.time.getYear() == today.getYear() && t.time.getMonthValue() == today.getMonthValue())
                out.add(t);
        return out;
    }
}
