// Stand-in for the app's back-end server: the app configuration (service "menu") — theme,
// server addresses, home menu, sidebar and ads — as activities_cek, activities_login_rmw and
// activities_home read it. Menu items name only screens the app has (the systemMenu values
// dispatched by adapters/MenuAdapter.java and adapters/SidebarAdapter.java).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class Config extends Domain {

    Config(Store store) { super(store); }

    /** service "menu": the whole config object (no status; the app does not read one). */
    JSONObject menu() {
        String base = store.base();
        JSONObject theme = obj(
                "ColorDefault", "#0D7C66",
                "ColorPressed", "#0A5F4E",
                "Color3D", "#074D40",
                "ColorTextHint", "#8A9A96",
                "ColorText", "#1F2D2A",
                // a small tile: "pattern" repeats it, so it need not match the screen size (activities_home:641-658)
                "BackgroundURL", store.image("background", 64, 64, 0xEEF5F2),
                "IconCard", "system",
                "BackgroundType", store.backgroundType,
                "PrintInformation", "PAYMENT POINT|Tes printer berhasil|Terima kasih");
        JSONObject server = obj(
                "versionCode", String.valueOf(store.publishedVersion),
                "serverUrl", base + "/api",
                "created", "www.payment-point.example",
                "name", "Payment Point",
                "kelurahanUrl", base + "/kelurahan",
                "developer", "https://www.payment-point.example/developer",
                "logoInternal", "-",
                "logoEksternal", store.image("logo", 256, 256, 0x0D7C66));
        return obj(
                "theme", theme,
                "server", server,
                "menu", homeMenu(),
                "sidebar", sidebar(),
                "multifinance", group("Multifinance", "Angsuran kendaraan & elektronik",
                        item("billing", "FIF", "FIF Group"), item("billing", "ADIRA", "Adira Finance"), back()),
                "pasca", group("Pascabayar", "Tagihan bulanan",
                        item("billing", "PLNPASCA", "PLN Pascabayar"), item("billing", "TELKOM", "Telkom / IndiHome"),
                        item("billing", "HALO", "Telkomsel Halo"), item("billing", "PGN", "Gas PGN"), back()),
                "tv", group("TV Kabel", "Langganan TV berbayar",
                        item("billing", "MNCVISION", "MNC Vision"), item("billing", "TRANSVISION", "Transvision"), back()),
                "ads", arr(store.image("ads1", 720, 300, 0xF4A259), store.image("ads2", 720, 300, 0x5B8E7D)),
                "ads2", arr(obj("url", store.image("banner1", 600, 250, 0xBC4B51), "link", "https://www.payment-point.example/promo"),
                        obj("url", store.image("banner2", 600, 250, 0x8CB369), "link", "https://www.payment-point.example/umroh")),
                "umroh", group("Umroh", "Paket umroh", item("umroh_info", "UMROH", "Paket Umroh"), back()),
                "mlm", group("Jaringan", "Menu member MLM",
                        item("mlm_cek_downline", "mlm_cek_downline", "Ringkasan Paket Downline"),
                        item("mlm_cek_downline_solusi212", "mlm_cek_downline_solusi212", "Cek Downline"),
                        item("mlm_daftar_downline", "DOWNLINE", "Daftar Downline"),
                        item("mlm_info_paket", "PAKET", "Info Paket"),
                        item("mlm_upgrade", "UPGRADE", "Upgrade Paket"),
                        item("mlm_sponsor_upline", "SPONSOR", "Sponsor & Upline"),
                        item("mlm_member_sponsor", "SPONSOR", "Member Sponsor"),
                        item("mlm_cek_komisi", "KOMISI", "Cek Komisi"),
                        item("mlm_saldo_eregister", "EREGISTER", "Saldo E-Register"),
                        item("mlm_transfer_ewallet", "EWALLET", "Transfer E-Wallet"),
                        item("mlm_history_transfer_bonus", "BONUS", "Riwayat Transfer Bonus"),
                        item("mlm_update_rekening", "REKENING", "Update Rekening"),
                        item("mlm_ganti_password", "PASSWORD", "Ganti Password"),
                        item("mlm_jobs", "JOBS", "Lowongan"),
                        back()),
                "mitra", group("Mitra", "Layanan mitra",
                        item("profil_rmw", "MITRA", "Profil Mitra"),
                        item("komisi_rmw", "REBATE", "Rebate Mitra"),
                        item("transfer_saldo_rmw", "10008", "Transfer ke Downline", "Transfer saldo ke member di jaringan anda"),
                        item("transfer_bebas_rmw", "10009", "Transfer Bebas", "Transfer saldo ke sesama member"),
                        item("tarik_saldo_rmw", "10010", "Tarik Saldo", "Tarik saldo dari member di jaringan anda"),
                        item("cek_trx_rmw", "MUTASI", "Cek Transaksi"),
                        item("rekap_trx_rmw", "REKAP", "Rekap Transaksi"),
                        item("infaq_rmw", "INFAQ", "Infaq"),
                        item("donasi_trx_rmw", "DONASI", "Donasi Transaksi"),
                        item("berita_rmwxxx", "BERITA", "Berita"),
                        item("bantuan_rmw", "BANTUAN", "Bantuan"),
                        back()),
                "settings", obj("autoNik", base + "/nik", "address", base + "/address"));
    }

    private JSONArray homeMenu() {
        JSONArray menu = new JSONArray();
        addAll(menu, group("Produk Digital", "Pulsa, paket data, token & voucher",
                item("pulsa", "PULSA", "Pulsa & Data"), item("ojek_online", "OJEK", "Saldo Ojek"),
                item("pln_token", "PLN", "Token PLN"), item("permainan", "GAME", "Voucher Game"),
                item("cek_harga", "HARGA", "Cek Harga"), item("pesawat", "PESAWAT", "Tiket Pesawat")));
        addAll(menu, group("Tagihan", "Bayar tagihan bulanan",
                item("pasca", "-", "Pascabayar"), item("billing", "-", "Tagihan Lain"), item("pdam", "-", "PDAM"),
                item("bpjs", "BPJS", "BPJS Kesehatan"), item("multifinance", "-", "Multifinance"), item("tv_kabel", "-", "TV Kabel")));
        // a title with a double space is shown as the ads2 banner pager (activities_home:230)
        addAll(menu, group("Promo  Pilihan", "Penawaran terbaru", item("link", "promo", "Promo")));
        addAll(menu, group("Keuangan", "Saldo, transfer & riwayat",
                item("deposit", "DEPOSIT", "Deposit"), item("transfer", "TRANSFER", "Transfer Saldo"),
                item("mutasi", "MUTASI", "Mutasi"), item("cetak", "CETAK", "Cetak Ulang"),
                item("rekap_trx_rmw", "REKAP", "Rekap Transaksi")));
        addAll(menu, group("Lainnya", "Ibadah, mitra & jaringan",
                item("ibadah", "ZAKAT", "Zakat & Sedekah"), item("umroh", "-", "Umroh"),
                item("infaq_rmw", "INFAQ", "Infaq"), item("mlm", "-", "Jaringan"), item("mitra_rmw", "-", "Mitra"),
                item("daftar_downline", "DOWNLINE", "Daftar Downline"), item("info_downline", "DOWNLINE", "Info Downline"),
                item("profil", "profil", "Profil"), item("pengaturan", "-", "Pengaturan")));
        return menu;
    }

    private JSONArray sidebar() {
        return arr(
                item("menu", "-", "Beranda"),
                item("profil", "profil", "Profil"),
                item("deposit_list_rmw", "DEPOSIT", "Deposit"),
                item("transfer", "TRANSFER", "Transfer Saldo"),
                item("mutasi", "MUTASI", "Mutasi"),
                item("cetak", "CETAK", "Cetak Ulang"),
                item("daftar_downline", "DOWNLINE", "Daftar Downline"),
                item("info_downline", "DOWNLINE", "Info Downline"),
                item("bantuan_rmw", "BANTUAN", "Pusat Bantuan"),
                item("faq", "FAQ", "FAQ"),
                item("komplen", "-", "Komplain"),
                item("link", "website", "Website"),
                item("cek_update", "-", "Cek Update"),
                item("pengaturan", "-", "Pengaturan"),
                item("keluar", "-", "Keluar"));
    }

    /** A menu item with a placeholder icon served by this server. */
    private JSONObject item(String systemMenu, String input, String title, String... description) {
        return obj("input", input, "title", title, "systemMenu", systemMenu,
                "description", description.length > 0 ? description[0] : "", "descriptionUpdate", "",
                "imagesType", "url",
                "images", store.image("icon_" + systemMenu, 96, 96, Store.colour(systemMenu)));
    }

    private JSONObject back() { return item("kembali", "-", "Kembali"); }

    /** Items of one home-screen group (gomTitle/gomDescription on each). */
    private static JSONArray group(String title, String description, JSONObject... items) {
        JSONArray a = new JSONArray();
        for (JSONObject i : items) a.put(put(put(i, "gomTitle", title), "gomDescription", description));
        return a;
    }

    private static void addAll(JSONArray to, JSONArray from) {
        for (int i = 0; i < from.length(); i++) to.put(from.opt(i));
    }
}
