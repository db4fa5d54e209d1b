// Stand-in for the app's back-end server: accounts — login (11, 10001, 1), registration (12),
// profile (PROFILE), PIN and password changes (10003, 10007), and the address look-ups the
// forms use (kelurahan search, NIK look-up, province/regency/district search).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Accounts extends Domain {

    Accounts(Store store) { super(store); }

    /** id 11 (login step 1): is the phone/e-mail registered? */
    JSONObject lookup(JSONObject r) throws Fail {
        String user = need(r, "username", "Masukan HP atau Email anda dahulu");
        Store.Member m = store.find(user);
        if (m == null) throw new Fail("Nomor/email " + user + " belum terdaftar. Daftar sekarang?");
        return ok("info", "Silahkan masukan password anda", "name", m.name);
    }

    /** id 10001 (login, home refresh) and id 1 (splash auto-login): username + password. */
    JSONObject login(JSONObject r) throws Fail {
        String user = need(r, "username", "Masukan HP atau Email anda");
        Store.Member m = store.find(user);
        if (m == null) throw new Fail("Akun " + user + " tidak terdaftar");
        if (!str(r, "password").equals(m.password)) throw new Fail("Password yang anda masukan salah");
        m.lastLogin = store.now();
        if (!str(r, "token").isEmpty()) m.token = str(r, "token");
        JSONArray berita = new JSONArray();
        for (Store.News n : store.news) berita.put(obj("id", n.id, "title", n.title, "date", n.date));
        return ok("info", "Selamat datang " + m.name, "name", m.name, "saldo", String.valueOf(m.saldo),
                "va", m.va, "member_id", m.id, "username", m.username, "email", m.email,
                "berita", berita.toString());
    }

    /**
     * id 12 (registration, activities_register_rmw) — also a request without id carrying the
     * fields of activities_register_old. The phone comes from number/msisdn/hp/username.
     */
    JSONObject register(JSONObject r) throws Fail {
        String raw = first(r, "number", "msisdn", "hp", "phone", "username");
        String phone = phone(raw, "Masukan nomor HP yang benar (contoh 081234567890)");
        if (store.find(phone) != null) throw new Fail("Nomor " + phone + " sudah terdaftar, silahkan login");
        String name = first(r, "nama", "name");
        if (name.isEmpty()) throw new Fail("Nama belum diisi");
        String password = str(r, "password");
        if (password.length() < 6) throw new Fail("Password minimal 6 karakter");
        String pin = str(r, "pin");
        if (!pin.matches("[0-9]{6}")) throw new Fail("PIN transaksi harus 6 angka");
        String email = str(r, "email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Email anda tidak valid");
        if (!email.isEmpty() && store.find(email) != null) throw new Fail("Email " + email + " sudah terdaftar");
        String sponsorKey = first(r, "sponsor", "referral", "kode_referral");
        Store.Member sponsor = sponsorKey.isEmpty() ? null : store.find(sponsorKey);
        if (!sponsorKey.isEmpty() && sponsor == null) throw new Fail("Sponsor " + sponsorKey + " tidak ditemukan");
        String wanted = str(r, "username");   // a chosen username, else the phone number
        String username = !wanted.isEmpty() && !wanted.equals(raw) && store.find(wanted) == null ? wanted : phone;
        Store.Member m = store.addMember(phone, username, email, password, pin, name);
        m.nik = str(r, "nik");
        m.alamat = str(r, "alamat");
        if (sponsor != null) store.place(m, sponsor);
        return ok("info", lines("Pendaftaran berhasil", "ID member : " + m.id, "Nama : " + m.name, "HP : " + m.phone,
                        "Silahkan login dengan nomor HP dan password anda"),
                "member_id", m.id, "username", m.phone, "name", m.name);
    }

    /** id PROFILE: confirm "1" loads the profile, confirm "0" saves it. */
    JSONObject profile(JSONObject r) throws Fail {
        Store.Member m = member(r);
        if (!"0".equals(str(r, "confirm"))) return profileOf(m, ok("info", "Profil " + m.name));
        String nama = need(r, "nama", "Isikan nama lengkap anda");
        String nik = str(r, "nik");
        if (!nik.isEmpty() && !nik.matches("[0-9]{16}")) throw new Fail("NIK harus 16 digit angka");
        String villageId = str(r, "id_kelurahan");
        Store.Village v = villageId.isEmpty() ? null : store.village(villageId);
        if (!villageId.isEmpty() && v == null) throw new Fail("Kelurahan tidak dikenal, pilih ulang kelurahan anda");
        m.name = nama;
        m.nik = nik;
        m.gender = "P".equals(str(r, "jenis_kelamin")) ? "P" : "L";
        m.alamat = str(r, "alamat");
        if (v != null) m.village = v;
        return profileOf(m, ok("info", "Profil berhasil disimpan"));
    }

    private static JSONObject profileOf(Store.Member m, JSONObject o) {
        Store.Village v = m.village;
        boolean none = v == null;
        Object[] kv = {"nik", m.nik, "nama", m.name, "jenis_kelamin", m.gender, "alamat", m.alamat,
                "id_provinsi", none ? "" : v.provinceId, "id_kabupaten", none ? "" : v.regencyId,
                "id_kecamatan", none ? "" : v.districtId, "id_kelurahan", none ? "" : v.id,
                "nama_provinsi", none ? "" : v.province, "nama_kabupaten", none ? "" : v.regency,
                "nama_kecamatan", none ? "" : v.district, "nama_kelurahan", none ? "" : v.name,
                "kode_pos", none ? "" : v.postcode};
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** id 10003: change PIN (pinlama, pinbaru). */
    JSONObject changePin(JSONObject r) throws Fail {
        Store.Member m = member(r);
        if (!str(r, "pinlama").equals(m.pin)) throw new Fail("PIN lama salah");
        String pin = str(r, "pinbaru");
        if (!pin.matches("[0-9]{6}")) throw new Fail("PIN baru harus 6 angka");
        if (pin.equals(m.pin)) throw new Fail("PIN baru sama dengan PIN lama");
        m.pin = pin;
        return ok("info", "PIN transaksi berhasil diubah");
    }

    /** id 10007: change password (passwordlama, passwordbaru, pin). */
    JSONObject changePassword(JSONObject r) throws Fail {
        Store.Member m = store.find(str(r, "username"));
        if (m == null) throw new Fail("Sesi anda telah berakhir, silahkan login kembali");
        if (!str(r, "passwordlama").equals(m.password)) throw new Fail("Password lama salah");
        checkPin(m, r);
        String password = str(r, "passwordbaru");
        if (password.length() < 6) throw new Fail("Password baru minimal 6 karakter");
        m.password = password;
        return ok("info", "Password berhasil diubah, gunakan password baru saat login berikutnya");
    }

    /** POST /kelurahan {nama_kelurahan}: villages whose name contains the text. */
    JSONObject kelurahan(JSONObject r) throws Fail {
        String q = need(r, "nama_kelurahan", "Masukan nama kelurahan").toLowerCase();
        if (q.length() < 3) throw new Fail("Masukan minimal 3 huruf nama kelurahan");
        JSONArray data = new JSONArray();
        for (Store.Village v : store.villages)
            if (v.name.toLowerCase().contains(q))
                data.put(obj("id_kelurahan", v.id, "nama_kelurahan", v.name, "id_kecamatan", v.districtId,
                        "nama_kecamatan", v.district, "id_kabupaten", v.regencyId, "nama_kabupaten", v.regency,
                        "id_provinsi", v.provinceId, "nama_provinsi", v.province, "kode_pos", v.postcode));
        if (data.length() == 0) throw new Fail("Kelurahan " + q + " tidak ditemukan");
        return ok("info", data.length() + " kelurahan ditemukan", "data", data);
    }

    /** POST /nik {nik} (settings.autoNik): region and birth date read from the 16-digit NIK. */
    JSONObject nik(JSONObject r) throws Fail {
        String nik = need(r, "nik", "Nik belum diisi");
        if (!nik.matches("[0-9]{16}")) throw new Fail("Nik harus 16 digit angka");
        Store.Village v = null;
        for (Store.Village x : store.villages) if (x.districtId.equals(nik.substring(0, 6))) { v = x; break; }
        if (v == null) throw new Fail("Wilayah NIK " + nik.substring(0, 6) + " tidak dikenal");
        int day = Integer.parseInt(nik.substring(6, 8)), month = Integer.parseInt(nik.substring(8, 10));
        int year = Integer.parseInt(nik.substring(10, 12));
        boolean female = day > 40;
        if (female) day -= 40;
        year += year > java.time.LocalDate.now().getYear() % 100 ? 1900 : 2000;
        if (day < 1 || day > 31 || month < 1 || month > 12) throw new Fail("Tanggal lahir pada NIK tidak valid");
        return ok("kabupatenText", v.regency, "kabupatenCode", v.regencyId, "provinsiText", v.province,
                "provinsiCode", v.provinceId, "kecamatanText", v.district, "kecamatanCode", v.districtId,
                "tanggalLahir", year + "-" + month + "-" + day, "jenisKelamin", female ? "Perempuan" : "Laki-Laki");
    }

    /**
     * POST /address (settings.address, Address_): id "Provinsi" / "Kota / Kabupaten" /
     * "Kecamatan", parents id_provinsi / id_wilayah, search text name. Failures carry
     * message_info (Address_:192).
     */
    JSONObject address(JSONObject r) throws Fail {
        String level = str(r, "id"), q = str(r, "name").toLowerCase();
        List<String> seen = new ArrayList<>();
        JSONArray data = new JSONArray();
        for (Store.Village v : store.villages) {
            String id, name;
            if (level.startsWith("Prov")) { id = v.provinceId; name = v.province; }
            else if (level.startsWith("Kota") || level.startsWith("Kab")) {
                if (!v.provinceId.equals(str(r, "id_provinsi"))) continue;
                id = v.regencyId; name = v.regency;
            } else if (level.startsWith("Kec")) {
                if (!v.regencyId.equals(str(r, "id_wilayah"))) continue;
                id = v.districtId; name = v.district;
            } else throw new Fail("Jenis wilayah " + level + " tidak dikenal").with("message_info", "Jenis wilayah tidak dikenal");
            if (seen.contains(id) || !name.toLowerCase().contains(q)) continue;
            seen.add(id);
            data.put(obj("id", id, "name", name));
        }
        if (data.length() == 0) throw new Fail(level + " " + q + " tidak ditemukan").with("message_info", level + " " + q + " tidak ditemukan");
        return ok("data", data);
    }

    private static String first(JSONObject r, String... keys) {
        for (String k : keys) if (!str(r, k).isEmpty()) return str(r, k);
        return "";
    }
}
