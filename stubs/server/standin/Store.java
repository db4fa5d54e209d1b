// Stand-in for the app's back-end server: the in-memory state of one server instance
// (members, products and prices, transactions, bills, villages, flights, bookings, umroh,
// infaq, news, outlets, tickets and placeholder images). Nothing is persisted.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {

    final int port;
    final Random random = new Random(20240501L);   // fixed seed: SNs, tokens, codes repeat run to run
    private int sequence = 0;

    Store(int port) {
        this.port = port;
        seedMembers();
        seedProducts();
        seedVillages();
        seedFlights();
        seedContent();
    }

    String base() { return "http://127.0.0.1:" + port; }

    LocalDateTime now() { return LocalDateTime.now().withNano(0); }

    /** A new reference such as TRX240501000012 (prefix, date, running number). */
    String ref(String prefix) {
        sequence++;
        LocalDate d = LocalDate.now();
        return String.format("%s%02d%02d%02d%06d", prefix, d.getYear() % 100, d.getMonthValue(), d.getDayOfMonth(), sequence);
    }

    // ---------------------------------------------------------------------------------------
    // Members

    static final class Member {
        String id, phone, username, email, password, pin, name, va, token;
        long saldo;            // main balance (rupiah)
        long ewallet;          // MLM e-register wallet
        String sponsorId, uplineId, leg;   // leg "L"/"R" under the upline (binary MLM tree)
        String paket = "BASIC", typeId = "1", typeName = "Reseller";
        long markup;
        LocalDateTime registered, lastLogin;
        String bank = "", norek = "", atasNama = "";
        // profile (PROFILE): nik, nama, jenis_kelamin, alamat and a village (may be null)
        String nik = "", gender = "L", alamat = "";
        Village village;
    }

    final Map<String, Member> members = new LinkedHashMap<>();

    /** Finds a member by member id, phone (08.., 62.., +62..), username or e-mail; null if none. */
    Member find(String key) {
        if (key == null) return null;
        String k = key.trim();
        if (k.isEmpty()) return null;
        String phone = normalPhone(k);
        for (Member m : members.values()) {
            if (m.id.equalsIgnoreCase(k) || m.phone.equals(phone) || m.username.equalsIgnoreCase(k)
                    || (!m.email.isEmpty() && m.email.equalsIgnoreCase(k))) return m;
        }
        return null;
    }

    static String normalPhone(String s) {
        String d = s.replaceAll("[\\s\\-()]", "");
        if (d.startsWith("+")) d = d.substring(1);
        if (d.startsWith("62")) d = "0" + d.substring(2);
        return d;
    }

    Member addMember(String phone, String username, String email, String password, String pin, String name) {
        Member m = new Member();
        m.id = String.format("RMW%04d", members.size() + 1);
        m.phone = phone; m.username = username; m.email = email; m.password = password; m.pin = pin; m.name = name;
        m.va = "88080" + phone.substring(1);
        m.registered = now();
        members.put(m.id, m);
        return m;
    }

    /** Puts a new member under an upline: the left leg while it is free, else the right one. */
    void place(Member m, Member sponsor) {
        m.sponsorId = sponsor.id;
        m.uplineId = sponsor.id;
        m.leg = children(sponsor).stream().anyMatch(c -> "L".equals(c.leg)) ? "R" : "L";
    }

    List<Member> children(Member m) {
        List<Member> out = new ArrayList<>();
        for (Member c : members.values()) if (m.id.equals(c.uplineId)) out.add(c);
        return out;
    }

    /** Every member below m (breadth first). */
    List<Member> network(Member m) {
        List<Member> out = new ArrayList<>(children(m));
        for (int i = 0; i < out.size(); i++) out.addAll(children(out.get(i)));
        return out;
    }

    /** Every member on one leg below m: each child on that leg and its whole network. */
    int legSize(Member m, String leg) {
        int size = 0;
        for (Member c : children(m)) if (leg.equals(c.leg)) size += 1 + network(c).size();
        return size;
    }

    private void seedMembers() {
        Member budi = addMember("081234567890", "budi", "budi@example.com", "budi1234", "123456", "Budi Santoso");
        budi.saldo = 500_000; budi.ewallet = 500_000; budi.paket = "GOLD"; budi.typeId = "3"; budi.typeName = "Master Dealer";
        budi.bank = "BCA"; budi.norek = "1234567890"; budi.atasNama = "Budi Santoso";
        budi.nik = "3174071505850001"; budi.alamat = "Jl. Asia Afrika No. 8";
        Member siti = addMember("081298765432", "siti", "siti@example.com", "siti1234", "654321", "Siti Aminah");
        siti.saldo = 250_000; siti.ewallet = 100_000; siti.paket = "SILVER"; siti.typeId = "2"; siti.typeName = "Agen";
        siti.gender = "P"; siti.markup = 100;
        place(siti, budi);
        Member agus = addMember("085711112222", "agus", "agus@example.com", "agus1234", "111111", "Agus Salim");
        agus.saldo = 75_000; agus.markup = 50;
        place(agus, budi);
        Member dewi = addMember("087833334444", "dewi", "dewi@example.com", "dewi1234", "222222", "Dewi Lestari");
        dewi.saldo = 20_000; dewi.gender = "P";
        place(dewi, siti);
    }

    // ---------------------------------------------------------------------------------------
    // Ledger: every balance change is one transaction

    static final class Txn {
        String ref, memberId, kind, category, code, product, target, status = "SUKSES";
        long amount;           // > 0
        boolean credit;        // true: added to the balance
        long saldoAfter;
        LocalDateTime time;
        String receipt = "";   // "|"-separated lines, as shown and reprinted
        String token;          // PLN token, part of the receipt (nullable)
    }

    final List<Txn> txns = new ArrayList<>();

    /** Kinds of ledger entries; REKAP and mutasi group them. */
    static final String PURCHASE = "PURCHASE", DEPOSIT = "DEPOSIT", TRANSFER_OUT = "TRANSFER_OUT",
            TRANSFER_IN = "TRANSFER_IN", BONUS = "BONUS";

    Txn book(Member m, boolean credit, long amount, String kind, String category, String code, String product, String target) {
        Txn t = new Txn();
        t.ref = ref(kind.equals(DEPOSIT) ? "DEP" : kind.startsWith("TRANSFER") ? "TRF" : "TRX");
        t.memberId = m.id; t.credit = credit; t.amount = amount; t.kind = kind; t.category = category;
        t.code = code; t.product = product; t.target = target; t.time = now();
        m.saldo += credit ? amount : -amount;
        t.saldoAfter = m.saldo;
        txns.add(t);
        return t;
    }

    List<Txn> txnsOf(Member m) {
        List<Txn> out = new ArrayList<>();
        for (Txn t : txns) if (t.memberId.equals(m.id)) out.add(t);
        return out;
    }

    // ---------------------------------------------------------------------------------------
    // Products and prices

    static final class Product {
        final String code, operator, group, name, category;
        final long nominal, price;
        Product(String code, String operator, String group, String name, String category, long nominal, long price) {
            this.code = code; this.operator = operator; this.group = group; this.name = name;
            this.category = category; this.nominal = nominal; this.price = price;
        }
    }

    final List<Product> products = new ArrayList<>();
    /** Mobile operators by number prefix (4 digits). */
    final Map<String, String> prefixes = new HashMap<>();
    /** Billers (postpaid/PDAM): code -> name, with the range of a bill. */
    final Map<String, String[]> billers = new LinkedHashMap<>();
    static final long BILL_ADMIN = 2_500, PLN_ADMIN = 2_500, BPJS_PREMIUM = 42_000;

    Product product(String code) {
        for (Product p : products) if (p.code.equalsIgnoreCase(code)) return p;
        return null;
    }

    List<Product> productsOf(String operator) {
        List<Product> out = new ArrayList<>();
        for (Product p : products) if (p.operator.equalsIgnoreCase(operator)) out.add(p);
        return out;
    }

    List<String> operators() {
        List<String> out = new ArrayList<>();
        for (Product p : products) if (!out.contains(p.operator)) out.add(p.operator);
        return out;
    }

    private void seedProducts() {
        String[][] ops = {
                {"TELKOMSEL", "S", "0811 0812 0813 0821 0822 0823 0851 0852 0853"},
                {"INDOSAT", "I", "0814 0815 0816 0855 0856 0857 0858"},
                {"XL", "X", "0817 0818 0819 0859 0877 0878"},
                {"AXIS", "AX", "0831 0832 0833 0838"},
                {"TRI", "T", "0895 0896 0897 0898 0899"},
                {"SMARTFREN", "SM", "0881 0882 0883 0884 0885 0886 0887 0888 0889"}};
        long[][] pulsa = {{5_000, 5_850}, {10_000, 10_850}, {25_000, 25_350}, {50_000, 50_100}, {100_000, 99_750}};
        long[][] data = {{1, 15_000}, {3, 32_000}, {10, 75_000}};
        for (int i = 0; i < ops.length; i++) {
            String op = ops[i][0], c = ops[i][1];
            for (String p : ops[i][2].split(" ")) prefixes.put(p, op);
            for (long[] n : pulsa)
                products.add(new Product(c + n[0] / 1000, op, op + " PULSA", op + " " + rupiah(n[0]), "PULSA", n[0], n[1] + i * 50L));
            for (long[] n : data)
                products.add(new Product(c + "D" + n[0], op, op + " DATA", op + " Data " + n[0] + "GB 30 Hari", "PULSA", n[1], n[1] + i * 100L));
        }
        for (String[] w : new String[][]{{"GOJEK", "GJ", "GoPay"}, {"GRAB", "GR", "OVO Grab"}})
            for (long n : new long[]{20_000, 50_000, 100_000})
                products.add(new Product(w[1] + n / 1000, w[0], w[0], w[2] + " " + rupiah(n), "OJEK", n, n + 1_000));
        for (long n : new long[]{20_000, 50_000, 100_000, 200_000, 500_000, 1_000_000})
            products.add(new Product("PLN" + n / 1000, "PLN", "PLN TOKEN", "Token PLN " + rupiah(n), "PLN", n, n + PLN_ADMIN));
        String[][] games = {{"ML", "MOBILE LEGENDS", "Diamonds", "86:20000 172:39500 257:59000 514:117000"},
                {"FF", "FREE FIRE", "Diamonds", "70:10000 140:20000 355:50000"},
                {"PUBGM", "PUBG MOBILE", "UC", "60:14500 325:72000 660:145000"}};
        for (String[] g : games)
            for (String item : g[3].split(" ")) {
                String[] qp = item.split(":");
                long price = Long.parseLong(qp[1]);
                products.add(new Product(g[0] + qp[0], g[1], g[1], g[1] + " " + qp[0] + " " + g[2], "GAME", price, price + 500));
            }
        // Billers: {name, category, min bill, max bill}
        billers.put("PLNPASCA", new String[]{"PLN Pascabayar", "TAGIHAN", "150000", "650000"});
        billers.put("TELKOM", new String[]{"Telkom / IndiHome", "TAGIHAN", "250000", "450000"});
        billers.put("HALO", new String[]{"Telkomsel Halo", "TAGIHAN", "100000", "300000"});
        billers.put("PGN", new String[]{"Gas PGN", "TAGIHAN", "80000", "200000"});
        billers.put("FIF", new String[]{"FIF Group (angsuran)", "TAGIHAN", "500000", "1500000"});
        billers.put("ADIRA", new String[]{"Adira Finance (angsuran)", "TAGIHAN", "500000", "1500000"});
        billers.put("MNCVISION", new String[]{"MNC Vision", "TAGIHAN", "150000", "350000"});
        billers.put("TRANSVISION", new String[]{"Transvision", "TAGIHAN", "150000", "350000"});
        billers.put("PDAMBDG", new String[]{"PDAM Tirtawening Kota Bandung", "PDAM", "40000", "200000"});
        billers.put("PDAMSBY", new String[]{"PDAM Surya Sembada Surabaya", "PDAM", "40000", "200000"});
        billers.put("PAMJAYA", new String[]{"PAM Jaya (DKI Jakarta)", "PDAM", "50000", "250000"});
    }

    /** Bills paid: biller|customer|period (yyyy-MM). BPJS uses "BPJS". */
    final Set<String> paidBills = new HashSet<>();

    /** PLN token inquiries waiting for payment: session id -> {member id, meter, name}. */
    final Map<String, String[]> plnSessions = new HashMap<>();

    // ---------------------------------------------------------------------------------------
    // Villages (kelurahan with district, regency, province, postcode)

    static final class Village {
        final String id, name, postcode, districtId, district, regencyId, regency, provinceId, province;
        Village(String id, String name, String postcode, String district, String regency, String province) {
            this.id = id; this.name = name; this.postcode = postcode;
            this.districtId = id.substring(0, 6); this.district = district;
            this.regencyId = id.substring(0, 4); this.regency = regency;
            this.provinceId = id.substring(0, 2); this.province = province;
        }
    }

    final List<Village> villages = new ArrayList<>();

    Village village(String id) {
        for (Village v : villages) if (v.id.equals(id)) return v;
        return null;
    }

    private void seedVillages() {
        String[][] rows = {
                {"3174071001", "Senayan", "12190", "Kebayoran Baru", "Kota Jakarta Selatan", "DKI Jakarta"},
                {"3174071002", "Gandaria Utara", "12140", "Kebayoran Baru", "Kota Jakarta Selatan", "DKI Jakarta"},
                {"3174071003", "Melawai", "12160", "Kebayoran Baru", "Kota Jakarta Selatan", "DKI Jakarta"},
                {"3171061001", "Menteng", "10310", "Menteng", "Kota Jakarta Pusat", "DKI Jakarta"},
                {"3171061002", "Gondangdia", "10350", "Menteng", "Kota Jakarta Pusat", "DKI Jakarta"},
                {"3171061003", "Cikini", "10330", "Menteng", "Kota Jakarta Pusat", "DKI Jakarta"},
                {"3273161001", "Dago", "40135", "Coblong", "Kota Bandung", "Jawa Barat"},
                {"3273161002", "Lebakgede", "40132", "Coblong", "Kota Bandung", "Jawa Barat"},
                {"3273141001", "Pasteur", "40161", "Sukajadi", "Kota Bandung", "Jawa Barat"},
                {"3578041001", "Airlangga", "60286", "Gubeng", "Kota Surabaya", "Jawa Timur"},
                {"3578041002", "Gubeng", "60281", "Gubeng", "Kota Surabaya", "Jawa Timur"},
                {"3471091001", "Terban", "55223", "Gondokusuman", "Kota Yogyakarta", "DI Yogyakarta"},
                {"3471091002", "Kotabaru", "55224", "Gondokusuman", "Kota Yogyakarta", "DI Yogyakarta"},
                {"5171031001", "Dauh Puri", "80113", "Denpasar Barat", "Kota Denpasar", "Bali"},
                {"1275151001", "Babura", "20153", "Medan Baru", "Kota Medan", "Sumatera Utara"},
                {"7371081001", "Pandang", "90231", "Panakkukang", "Kota Makassar", "Sulawesi Selatan"}};
        for (String[] r : rows) villages.add(new Village(r[0], r[1], r[2], r[3], r[4], r[5]));
        members.get("RMW0001").village = village("3174071001");
    }

    // ---------------------------------------------------------------------------------------
    // Flights: airports, a small timetable, bookings

    static final class Airport {
        final String code, name, city, country, countryCode;
        Airport(String code, String name, String city, String country, String countryCode) {
            this.code = code; this.name = name; this.city = city; this.country = country; this.countryCode = countryCode;
        }
    }

    /** One scheduled flight, daily. */
    static final class Route {
        final String airline, number, origin, destination, depart;   // depart "HH:mm"
        final int minutes;
        final long fare;
        Route(String airline, String number, String origin, String destination, String depart, int minutes, long fare) {
            this.airline = airline; this.number = number; this.origin = origin; this.destination = destination;
            this.depart = depart; this.minutes = minutes; this.fare = fare;
        }
    }

    static final class Booking {
        String pnrId, code, memberId, status = "BELUM DIBAYAR";
        List<String> flightIds = new ArrayList<>();     // "GA404-20240510"
        org.json.JSONObject contact;
        org.json.JSONArray passengers;
        int adults, children, infants;
        long fare, tax, markup, total;
        LocalDateTime created, expires;
        String ticketRef;
    }

    final List<Airport> airports = new ArrayList<>();
    final List<Route> routes = new ArrayList<>();
    final Map<String, String> airlines = new LinkedHashMap<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    /** Seats already booked per flight id. */
    final Map<String, Integer> seatsTaken = new HashMap<>();
    static final int SEATS_PER_FLIGHT = 9;

    Airport airport(String code) {
        for (Airport a : airports) if (a.code.equalsIgnoreCase(code)) return a;
        return null;
    }

    private void seedFlights() {
        String[][] ap = {
                {"CGK", "Soekarno-Hatta", "Jakarta"}, {"HLP", "Halim Perdanakusuma", "Jakarta"},
                {"SUB", "Juanda", "Surabaya"}, {"DPS", "I Gusti Ngurah Rai", "Denpasar"},
                {"KNO", "Kualanamu", "Medan"}, {"UPG", "Sultan Hasanuddin", "Makassar"},
                {"YIA", "Yogyakarta International", "Yogyakarta"}, {"BPN", "Sultan Aji Muhammad Sulaiman", "Balikpapan"},
                {"PLM", "Sultan Mahmud Badaruddin II", "Palembang"}, {"BTH", "Hang Nadim", "Batam"},
                {"LOP", "Zainuddin Abdul Madjid", "Lombok"}, {"BDO", "Husein Sastranegara", "Bandung"}};
        for (String[] a : ap) airports.add(new Airport(a[0], a[1], a[2], "Indonesia", "ID"));
        airports.add(new Airport("JED", "King Abdulaziz", "Jeddah", "Saudi Arabia", "SA"));
        airports.add(new Airport("MED", "Prince Mohammad bin Abdulaziz", "Madinah", "Saudi Arabia", "SA"));
        airports.add(new Airport("SIN", "Changi", "Singapore", "Singapore", "SG"));
        airports.add(new Airport("KUL", "Kuala Lumpur International", "Kuala Lumpur", "Malaysia", "MY"));
        airlines.put("GA", "Garuda Indonesia");
        airlines.put("JT", "Lion Air");
        airlines.put("QG", "Citilink");
        airlines.put("ID", "Batik Air");
        airlines.put("SV", "Saudia");
        // origin destination minutes: airline number departure fare; each also flies back
        String[][] table = {
                {"CGK", "DPS", "110", "GA404 06:00 1250000", "JT34 09:30 780000", "QG690 15:45 820000"},
                {"CGK", "SUB", "90", "GA306 07:00 1050000", "ID6570 12:10 690000", "QG712 18:20 640000"},
                {"CGK", "KNO", "140", "GA180 08:15 1450000", "JT302 13:40 890000"},
                {"CGK", "UPG", "140", "GA600 06:30 1550000", "ID6272 19:05 980000"},
                {"CGK", "YIA", "70", "GA202 07:40 980000", "QG140 16:30 560000"},
                {"CGK", "BPN", "125", "GA560 09:00 1350000", "JT760 14:15 850000"},
                {"CGK", "PLM", "65", "GA114 10:20 850000", "QG900 17:50 490000"},
                {"CGK", "BTH", "100", "ID6850 08:45 990000", "JT972 20:10 720000"},
                {"CGK", "LOP", "120", "GA430 11:05 1400000", "JT650 07:20 900000"},
                {"SUB", "DPS", "55", "GA344 10:40 720000", "JT826 17:15 450000"},
                {"SUB", "UPG", "85", "GA620 13:00 1100000", "ID6182 06:50 760000"},
                {"CGK", "JED", "570", "GA980 09:40 9800000", "SV817 14:20 8900000"},
                {"CGK", "MED", "600", "SV819 21:30 9500000"},
                {"CGK", "SIN", "105", "GA830 08:30 1650000", "ID7155 16:40 1150000"},
                {"CGK", "KUL", "120", "GA820 10:10 1700000", "ID7221 18:00 1200000"}};
        for (String[] r : table) {
            int minutes = Integer.parseInt(r[2]);
            for (int i = 3; i < r.length; i++) {
                String[] f = r[i].split(" ");
                String airline = f[0].replaceAll("[0-9]", "");
                int number = Integer.parseInt(f[0].replaceAll("[A-Z]", ""));
                long fare = Long.parseLong(f[2]);
                routes.add(new Route(airline, airline + number, r[0], r[1], f[1], minutes, fare));
                int h = (Integer.parseInt(f[1].substring(0, 2)) + minutes / 60 + 2) % 24;   // return leg later that day
                routes.add(new Route(airline, airline + (number + 1), r[1], r[0], String.format("%02d%s", h, f[1].substring(2)), minutes, fare));
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Content: umroh packages, infaq campaigns, news, outlets, banks, member types

    static final class Umroh {
        final String id, title, durasi, flight, hotelMakkah, hotelMadinah;
        final long single, dbl, triple, quad;
        Umroh(String id, String title, String durasi, String flight, String makkah, String madinah, long single, long dbl, long triple, long quad) {
            this.id = id; this.title = title; this.durasi = durasi; this.flight = flight; this.hotelMakkah = makkah;
            this.hotelMadinah = madinah; this.single = single; this.dbl = dbl; this.triple = triple; this.quad = quad;
        }
    }

    static final class Campaign {
        final String id, kode, title, subtitle;
        long collected, given;
        Campaign(String id, String kode, String title, String subtitle, long collected, long given) {
            this.id = id; this.kode = kode; this.title = title; this.subtitle = subtitle; this.collected = collected; this.given = given;
        }
    }

    static final class News {
        final String id, title, date;
        final String[] paragraphs;
        News(String id, String title, String date, String... paragraphs) {
            this.id = id; this.title = title; this.date = date; this.paragraphs = paragraphs;
        }
    }

    /** A complaint, suggestion, umroh enquiry or umroh registration, kept as sent. */
    static final class Ticket {
        final String ref, kind, memberId;
        final org.json.JSONObject request;
        final LocalDateTime time;
        Ticket(String ref, String kind, String memberId, org.json.JSONObject request, LocalDateTime time) {
            this.ref = ref; this.kind = kind; this.memberId = memberId; this.request = request; this.time = time;
        }
    }

    final List<Umroh> umroh = new ArrayList<>();
    final List<Campaign> campaigns = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final List<String[]> outlets = new ArrayList<>();          // {title, detail, phone}
    final Map<String, String> depositBanks = new LinkedHashMap<>();   // bank -> account text
    final List<String> payoutBanks = new ArrayList<>();
    final Map<String, Long> packages = new LinkedHashMap<>();   // MLM package -> price
    final List<Ticket> tickets = new ArrayList<>();
    /** E-wallet (bonus) movements: {time, member id, description, amount, status}. */
    final List<String[]> ewalletLog = new ArrayList<>();
    static final long UMROH_DP = 500_000, DONATION_PER_TRX = 100;
    static final int LATEST_VERSION = 1;
    /** The versionCode the config (service "menu") announces; above 9999 the splash asks for an update. */
    int publishedVersion = LATEST_VERSION;
    /** The config's theme BackgroundType: "pattern" tiles the image; any other value crops it to the screen. */
    String backgroundType = "pattern";
    /** When set ({id, name}), the downline form (id 8888, confirm "0") is offered this one member type only. */
    String[] loneMemberType;

    private void seedContent() {
        umroh.add(new Umroh("U1", "Umroh Reguler 9 Hari", "9 Hari", "Saudia Airlines (CGK - JED)", "Elaf Ajyad (bintang 4)",
                "Al Eiman Royal (bintang 3)", 32_500_000, 29_500_000, 28_000_000, 27_000_000));
        umroh.add(new Umroh("U2", "Umroh Plus Turki 12 Hari", "12 Hari", "Turkish Airlines (CGK - IST - JED)", "Swissotel Al Maqam (bintang 5)",
                "Pullman Zamzam Madinah (bintang 5)", 45_900_000, 41_900_000, 39_900_000, 38_500_000));
        umroh.add(new Umroh("U3", "Umroh Ramadhan 15 Hari", "15 Hari", "Garuda Indonesia (CGK - MED)", "Hilton Suites Makkah (bintang 5)",
                "Dar Al Taqwa (bintang 5)", 52_000_000, 47_500_000, 45_000_000, 43_500_000));
        campaigns.add(new Campaign("1", "INF-MASJID", "Pembangunan Masjid Al-Ikhlas", "Bantu selesaikan atap dan lantai masjid", 12_350_000, 10_000_000));
        campaigns.add(new Campaign("2", "INF-YATIM", "Santunan Anak Yatim", "Paket sekolah untuk 100 anak yatim", 4_200_000, 0));
        campaigns.add(new Campaign("3", "INF-BENCANA", "Peduli Korban Banjir", "Makanan dan selimut untuk pengungsi", 8_750_000, 6_000_000));
        String today = LocalDate.now().toString();
        news.add(new News("1", "Promo cashback pulsa 5% akhir pekan", today,
                "Setiap pembelian pulsa di hari Sabtu dan Minggu mendapat cashback 5%.", "Cashback masuk ke saldo paling lambat hari Senin."));
        news.add(new News("2", "Pembayaran PDAM kini tersedia", today,
                "Anda sekarang dapat membayar tagihan PDAM Bandung, Surabaya dan Jakarta.", "Biaya admin Rp 2.500 per tagihan."));
        news.add(new News("3", "Jadwal pemeliharaan sistem", today,
                "Pemeliharaan sistem setiap hari pukul 23.30 - 00.30 WIB.", "Transaksi PLN tidak dapat dilakukan selama pemeliharaan."));
        outlets.add(new String[]{"Gerai Senayan", "Jl. Asia Afrika No. 8, Jakarta Selatan", "081311110001"});
        outlets.add(new String[]{"Gerai Dago", "Jl. Ir. H. Juanda No. 120, Bandung", "081311110002"});
        outlets.add(new String[]{"Gerai Gubeng", "Jl. Raya Gubeng No. 45, Surabaya", "081311110003"});
        depositBanks.put("BCA", "BCA 123-456-7890 a.n. PT Payment Point");
        depositBanks.put("MANDIRI", "Mandiri 137-00-1234567-8 a.n. PT Payment Point");
        depositBanks.put("BRI", "BRI 0123-01-000123-30-5 a.n. PT Payment Point");
        depositBanks.put("BNI", "BNI 012-345-6789 a.n. PT Payment Point");
        payoutBanks.addAll(java.util.Arrays.asList("BCA", "MANDIRI", "BRI", "BNI", "CIMB NIAGA", "BSI"));
        String earlier = java.time.LocalDate.now().minusDays(7).toString();
        ewalletLog.add(new String[]{earlier, "RMW0001", "Bonus sponsor ke BCA 1234567890", "150000", "SUKSES"});
        ewalletLog.add(new String[]{earlier, "RMW0001", "Bonus pasangan ke BCA 1234567890", "50000", "SUKSES"});
        packages.put("BASIC", 0L);
        packages.put("SILVER", 250_000L);
        packages.put("GOLD", 750_000L);
        packages.put("PLATINUM", 1_500_000L);
    }

    // ---------------------------------------------------------------------------------------
    // Placeholder images: name -> {width, height, rgb}

    final Map<String, int[]> images = new LinkedHashMap<>();

    /** Registers an image and returns its URL. */
    String image(String name, int width, int height, int rgb) {
        images.putIfAbsent(name, new int[]{width, height, rgb});
        return base() + "/img/" + name + ".png";
    }

    /** A colour derived from a name, dark enough for white text. */
    static int colour(String name) {
        int h = name.hashCode();
        return ((40 + ((h >> 16) & 0x7f)) << 16) | ((40 + ((h >> 8) & 0x7f)) << 8) | (40 + (h & 0x7f));
    }

    static String rupiah(long n) {
        String s = String.format(java.util.Locale.ROOT, "%,d", Math.abs(n)).replace(',', '.');
        return (n < 0 ? "-Rp " : "Rp ") + s;
    }
}
