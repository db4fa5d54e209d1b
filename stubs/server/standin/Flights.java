// Stand-in for the app's back-end server: flights — the airport list (/airport, service "get"),
// search / price / booking / issue (270002 confirm 0/1/2/3), ticket history (270005) and a
// booking's details (270006), over a small daily timetable with seats per flight.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

final class Flights extends Domain {

    static final String[] HUBS = {"CGK", "SUB"};

    Flights(Store store) { super(store); }

    /** POST /airport {service:"get"[, name:"CGK,DPS,"]}: airports, all or the named ones. */
    JSONObject airports(JSONObject r) {
        List<String> wanted = new ArrayList<>();
        for (String c : str(r, "name").split(",")) if (!c.trim().isEmpty()) wanted.add(c.trim().toUpperCase());
        JSONArray data = new JSONArray();
        for (Store.Airport a : store.airports)
            if (wanted.isEmpty() || wanted.contains(a.code))
                data.put(obj("code", a.code, "name", a.name, "cityName", a.city, "countryName", a.country, "countryCode", a.countryCode));
        return ok("info", data.length() + " bandara", "data", data);
    }

    /** id 270002: confirm "0" search, "1" price, "2" book, "3" issue (pay). */
    JSONObject flight(JSONObject r) throws Fail {
        Store.Member m = member(r);
        switch (str(r, "confirm")) {
            case "1": return price(r);
            case "2": return book(m, r);
            case "3": return issue(m, r);
            default: return search(r);
        }
    }

    // --- timetable ----------------------------------------------------------------------------

    /** One flight on one date. */
    private final class Leg {
        final Store.Route route;
        final LocalDateTime depart, arrive;
        Leg(Store.Route route, LocalDate date) {
            this.route = route;
            this.depart = date.atTime(LocalTime.parse(route.depart));
            this.arrive = depart.plusMinutes(route.minutes);
        }
        String id() { return route.number + "-" + depart.toLocalDate().toString().replace("-", ""); }
        int seats() { return Store.SEATS_PER_FLIGHT - store.seatsTaken.getOrDefault(id(), 0); }
        long tax() { return Math.round(route.fare * 0.1 / 100) * 100; }

        JSONObject json() {
            String airline = store.airlines.get(route.airline);
            return obj("Airline", route.airline, "AirlineName", airline,
                    "AirlineImageUrl", store.image("airline_" + route.airline, 64, 64, Store.colour(airline)),
                    "Number", route.number, "Origin", route.origin, "Destination", route.destination,
                    "DepartDate", depart.toLocalDate().toString(), "DepartTime", depart.toLocalTime().toString(),
                    "ArriveDate", arrive.toLocalDate().toString(), "ArriveTime", arrive.toLocalTime().toString(),
                    "ClassObjects", arr(obj("FlightId", id(), "Id", "Y-" + id(), "Code", "Y", "Category", "Ekonomi",
                            "Seat", String.valueOf(seats()), "Fare", String.valueOf(route.fare), "Tax", String.valueOf(tax()))));
        }
    }

    private List<Leg> legs(String origin, String destination, LocalDate date) {
        List<Leg> out = new ArrayList<>();
        for (Store.Route rt : store.routes)
            if (rt.origin.equals(origin) && rt.destination.equals(destination)) out.add(new Leg(rt, date));
        return out;
    }

    /** A flight id "GA404-20240510" back to its leg; null if there is no such flight. */
    private Leg leg(String flightId) {
        String[] p = flightId.trim().split("-");
        if (p.length != 2 || !p[1].matches("[0-9]{8}")) return null;
        for (Store.Route rt : store.routes)
            if (rt.number.equals(p[0]))
                return new Leg(rt, LocalDate.of(Integer.parseInt(p[1].substring(0, 4)), Integer.parseInt(p[1].substring(4, 6)),
                        Integer.parseInt(p[1].substring(6))));
        return null;
    }

    private static int count(JSONObject r, String key) {
        String v = str(r, key);
        return v.matches("[0-9]+") ? Integer.parseInt(v) : 0;
    }

    // --- confirm 0: search ----------------------------------------------------------------------

    private JSONObject search(JSONObject r) throws Fail {
        Store.Airport from = store.airport(str(r, "asal")), to = store.airport(str(r, "tujuan"));
        if (from == null) throw new Fail("Bandara Asal belum dipilih");
        if (to == null) throw new Fail("Bandara Tujuan belum dipilih");
        if (from == to) throw new Fail("Bandara asal dan tujuan sama");
        LocalDate date = date(str(r, "tanggal"));
        if (date == null) throw new Fail("Tanggal keberangkatan tidak valid");
        if (date.isBefore(LocalDate.now())) throw new Fail("Tanggal keberangkatan " + date + " sudah lewat");
        int pax = count(r, "dewasa") + count(r, "anak");
        if (count(r, "dewasa") < 1) throw new Fail("Penumpang dewasa belum dipilih");
        JSONArray flights = new JSONArray();
        for (Leg l : legs(from.code, to.code, date)) {
            JSONObject f = l.json();
            put(f, "Fare", String.valueOf(l.route.fare));
            put(f, "TotalTransit", "0");
            put(f, "IsConnecting", "false");
            put(f, "IsAvailable", String.valueOf(l.seats() >= pax && l.depart.isAfter(LocalDateTime.now())));
            flights.put(f);
        }
        for (String hub : HUBS) {
            if (hub.equals(from.code) || hub.equals(to.code)) continue;
            for (Leg first : legs(from.code, hub, date))
                for (Leg second : legs(hub, to.code, date)) {
                    if (second.depart.isBefore(first.arrive.plusMinutes(60))) continue;
                    JSONObject f = obj("Destination", to.code, "Fare", String.valueOf(first.route.fare + second.route.fare),
                            "DepartDate", date.toString(), "DepartTime", first.depart.toLocalTime().toString(),
                            "ArriveDate", second.arrive.toLocalDate().toString(), "ArriveTime", second.arrive.toLocalTime().toString(),
                            "TotalTransit", "1", "IsConnecting", "true",
                            "IsAvailable", String.valueOf(Math.min(first.seats(), second.seats()) >= pax && first.depart.isAfter(LocalDateTime.now())),
                            "ConnectingFlights", arr(first.json(), second.json()));
                    flights.put(f);
                }
        }
        if (flights.length() == 0) throw new Fail("Tidak ada penerbangan " + from.city + " - " + to.city + " tanggal " + date);
        return ok("info", flights.length() + " penerbangan " + from.code + " - " + to.code,
                "data", arr(obj("Origin", from.code, "Destination", to.code, "DepartDate", date.toString(), "Flights", flights)));
    }

    // --- confirm 1: price ----------------------------------------------------------------------

    /** Fares of the chosen legs for the passengers, from the timetable (not from the request). */
    private static final class Quote {
        final List<Leg> legs = new ArrayList<>();
        int adults, children, infants;
        long adultFare, childFare, infantFare, tax, markup;
        long fare() { return adultFare + childFare + infantFare; }
        long total() { return fare() + tax + markup; }
    }

    private Quote quote(List<String> flightIds, JSONObject r) throws Fail {
        Quote q = new Quote();
        q.adults = count(r, "dewasa");
        q.children = count(r, "anak");
        q.infants = count(r, "bayi");
        if (q.adults < 1) throw new Fail("Penumpang dewasa belum dipilih");
        if (q.adults + q.children > 7) throw new Fail("Dewasa & Anak Maksimal 7 orang");
        if (q.infants > q.adults) throw new Fail("Bayi tidak boleh lebih banyak dari dewasa");
        for (String id : flightIds) {
            Leg l = leg(id);
            if (l == null) throw new Fail("Penerbangan " + id + " tidak ditemukan");
            if (l.seats() < q.adults + q.children) throw new Fail("Kursi penerbangan " + l.route.number + " tidak mencukupi");
            q.legs.add(l);
            q.adultFare += l.route.fare * q.adults;
            q.childFare += Math.round(l.route.fare * 0.75) * q.children;
            q.infantFare += Math.round(l.route.fare * 0.1) * q.infants;
            q.tax += l.tax() * (q.adults + q.children);
        }
        if (q.legs.isEmpty()) throw new Fail("Pilih penerbangan dahulu");
        q.markup = Math.max(0, amount(str(r, "markup_fee")));
        return q;
    }

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : joined.split("#")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private JSONObject price(JSONObject r) throws Fail {
        Quote q = quote(split(str(r, "flightid")), r);
        JSONArray details = new JSONArray();
        details.put(obj("Amount", String.valueOf(q.adultFare), "Text", "Dewasa x " + q.adults));
        if (q.children > 0) details.put(obj("Amount", String.valueOf(q.childFare), "Text", "Anak x " + q.children));
        if (q.infants > 0) details.put(obj("Amount", String.valueOf(q.infantFare), "Text", "Bayi x " + q.infants));
        details.put(obj("Amount", String.valueOf(q.tax), "Text", "Pajak & iuran bandara"));
        if (q.markup > 0) details.put(obj("Amount", String.valueOf(q.markup), "Text", "Biaya layanan"));
        return ok("info", "Rincian harga", "Details", details, "Total", String.valueOf(q.total()));
    }

    // --- confirm 2: book -----------------------------------------------------------------------

    private JSONObject book(Store.Member m, JSONObject r) throws Fail {
        JSONArray segments = r.optJSONArray("segments");
        if (segments == null || segments.length() == 0) throw new Fail("Pilih penerbangan dahulu");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < segments.length(); i++) ids.add(str(segments.optJSONObject(i) == null ? new JSONObject() : segments.optJSONObject(i), "flightid"));
        Quote q = quote(ids, r);
        JSONArray contacts = r.optJSONArray("contacts"), passengers = r.optJSONArray("passengers");
        JSONObject contact = contacts == null ? null : contacts.optJSONObject(0);
        if (contact == null || str(contact, "firstname").isEmpty()) throw new Fail("Data kontak pemesan belum diisi");
        if (str(contact, "mobilephone").isEmpty()) throw new Fail("Nomor HP kontak pemesan belum diisi");
        int pax = q.adults + q.children + q.infants;
        if (passengers == null || passengers.length() != pax) throw new Fail("Silahkan isi data " + pax + " penumpang");
        for (int i = 0; i < passengers.length(); i++)
            if (passengers.optJSONObject(i) == null || str(passengers.optJSONObject(i), "firstname").isEmpty())
                throw new Fail("Nama penumpang " + (i + 1) + " belum diisi");
        Store.Booking b = new Store.Booking();
        b.pnrId = String.valueOf(700_001 + store.bookings.size());
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(store.random.nextInt(32)));
        b.code = code.toString();
        b.memberId = m.id;
        for (Leg l : q.legs) {
            b.flightIds.add(l.id());
            store.seatsTaken.merge(l.id(), q.adults + q.children, Integer::sum);
        }
        b.contact = contact;
        b.passengers = passengers;
        b.adults = q.adults; b.children = q.children; b.infants = q.infants;
        b.fare = q.fare(); b.tax = q.tax; b.markup = q.markup; b.total = q.total();
        b.created = store.now();
        b.expires = b.created.plusHours(3);
        store.bookings.put(b.pnrId, b);
        return bookingJson(b, ok("info", "Booking berhasil, kode booking " + b.code + ", bayar sebelum " + stamp(b.expires)));
    }

    private String status(Store.Booking b) {
        if (b.status.equals("BELUM DIBAYAR") && LocalDateTime.now().isAfter(b.expires)) b.status = "KADALUARSA";
        return b.status;
    }

    private JSONObject bookingJson(Store.Booking b, JSONObject o) {
        JSONArray passengers = new JSONArray(), flights = new JSONArray();
        for (int i = 0; i < b.passengers.length(); i++) {
            JSONObject p = b.passengers.optJSONObject(i);
            passengers.put(obj("Title", str(p, "title"), "FirstName", str(p, "firstname"), "LastName", str(p, "lastname"),
                    "Type", str(p, "type_"), "IdNumber", str(p, "idnumber"), "BirthDate", str(p, "birthdate")));
        }
        for (String id : b.flightIds) {
            Leg l = leg(id);
            flights.put(obj("DepartDate", l.depart.toLocalDate().toString(), "DepartTime", l.depart.toLocalTime().toString(),
                    "ArriveDate", l.arrive.toLocalDate().toString(), "ArriveTime", l.arrive.toLocalTime().toString(),
                    "FlightNumber", l.route.number, "Origin", l.route.origin, "Destination", l.route.destination,
                    "AirlineName", store.airlines.get(l.route.airline)));
        }
        Object[] kv = {
                "Contact", obj("Title", str(b.contact, "title"), "FirstName", str(b.contact, "firstname"),
                        "LastName", str(b.contact, "lastname"), "Email", str(b.contact, "email"), "MobilePhone", str(b.contact, "mobilephone")),
                "Passengers", passengers,
                "Payments", arr(obj("Code", "FARE", "Amount", String.valueOf(b.fare)), obj("Code", "TAX", "Amount", String.valueOf(b.tax)),
                        obj("Code", "MARKUP", "Amount", String.valueOf(b.markup)), obj("Code", "TOTAL", "Amount", String.valueOf(b.total))),
                "FlightDetails", flights, "pnrid", b.pnrId, "BookingCode", b.code, "Status", status(b),
                "expired_date", stamp(b.expires)};
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private Store.Booking booking(Store.Member m, String pnrId, String code) throws Fail {
        Store.Booking b = store.bookings.get(pnrId);
        if (b == null) for (Store.Booking x : store.bookings.values()) if (x.code.equalsIgnoreCase(code)) b = x;
        if (b == null || !b.memberId.equals(m.id)) throw new Fail("Booking " + (code.isEmpty() ? pnrId : code) + " tidak ditemukan");
        return b;
    }

    // --- confirm 3: issue (pay) ----------------------------------------------------------------

    /** Pays a booking: the member pays the total less his markup (the markup is his commission). */
    private JSONObject issue(Store.Member m, JSONObject r) throws Fail {
        Store.Booking b = booking(m, str(r, "pnrid"), str(r, "bookingcode"));
        if (status(b).equals("SUKSES")) throw new Fail("Tiket " + b.code + " sudah diterbitkan");
        if (status(b).equals("KADALUARSA")) throw new Fail("Booking " + b.code + " sudah kadaluarsa, silahkan pesan ulang");
        long pay = b.total - b.markup;
        checkBalance(m, pay);
        Leg first = leg(b.flightIds.get(0)), last = leg(b.flightIds.get(b.flightIds.size() - 1));
        Store.Txn t = store.book(m, false, pay, Store.PURCHASE, "PESAWAT", first.route.number,
                "Tiket " + first.route.origin + "-" + last.route.destination, b.code);
        b.status = "SUKSES";
        b.ticketRef = t.ref;
        t.receipt = lines("TIKET ISSUED", "Kode booking : " + b.code,
                "Penerbangan : " + String.join(", ", b.flightIds), "Rute : " + first.route.origin + " - " + last.route.destination,
                "Berangkat : " + stamp(first.depart), "Penumpang : " + b.passengers.length() + " orang",
                "Harga tiket : " + rp(b.total), "Komisi anda : " + rp(b.markup), "Dibayar : " + rp(pay),
                "Ref : " + t.ref, "Sisa saldo : " + rp(t.saldoAfter));
        return ok("info", t.receipt, "saldo", String.valueOf(m.saldo), "ref", t.ref, "BookingCode", b.code);
    }

    // --- 270005 history, 270006 details ----------------------------------------------------------

    JSONObject history(JSONObject r) throws Fail {
        Store.Member m = member(r);
        JSONArray rows = new JSONArray();
        List<Store.Booking> list = new ArrayList<>(store.bookings.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Store.Booking b = list.get(i);
            if (!b.memberId.equals(m.id)) continue;
            Leg first = leg(b.flightIds.get(0)), last = leg(b.flightIds.get(b.flightIds.size() - 1));
            String airline = store.airlines.get(first.route.airline);
            rows.put(obj("AirlineName", airline, "AirlineImageUrl", store.image("airline_" + first.route.airline, 64, 64, Store.colour(airline)),
                    "status", status(b), "DepartTime", first.depart.toLocalTime().toString(), "ArriveTime", last.arrive.toLocalTime().toString(),
                    "DepartDate", first.depart.toLocalDate().toString(), "Origin", first.route.origin, "Destination", last.route.destination,
                    "harga", String.valueOf(b.total), "seq", String.valueOf(b.flightIds.size() - 1), "komisi", String.valueOf(b.markup),
                    "expired_date", stamp(b.expires), "pnr_id", b.pnrId, "kode_booking", b.code));
        }
        return ok("info", rows.length() + " tiket", "mutasi", rows);
    }

    JSONObject details(JSONObject r) throws Fail {
        Store.Member m = member(r);
        Store.Booking b = booking(m, str(r, "pnr_id"), str(r, "kode_booking"));
        return bookingJson(b, ok("info", "Booking " + b.code));
    }
}
