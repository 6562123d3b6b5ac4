/*
 * Part of the LightLife replacement server (see StubServer): the state it keeps in memory.
 * Users, notifications, and record tables (one list of records per table, each record tied
 * to a user, with an id and the time it was stored) that the endpoint groups share.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

    public static final class User {
        public String id, name, surname, email, mobile, city, image, passHash, deviceToken = "", deviceInfo = "";

        /** The user record of the login replies: id[#]name[#]surname[#]email[#]mobile[#]city[#]imageURL */
        public String record() {
            return String.join("[#]", id, name, surname, email, mobile, city, image == null ? "" : image);
        }
    }

    /** A stored row: its fields by name, plus "id", "uid" and "time" (millis). */
    public static final class Record extends LinkedHashMap<String, String> {
        public long time() {
            return Long.parseLong(get("time"));
        }
    }

    public final List<User> users = new ArrayList<>();
    private final Map<String, List<Record>> tables = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final StubServer server;

    Store(StubServer server) {
        this.server = server;
        for (String[] row : server.catalogue.section("users")) {
            User user = new User();
            user.id = row[0];
            user.name = row[1];
            user.surname = row[2];
            user.email = row[3];
            user.mobile = row[4];
            user.city = row[5];
            user.image = row[6].isEmpty() ? "" : server.catalogue.url(row[6]);
            user.passHash = hash(row[7]);
            users.add(user);
        }
    }

    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("lightlife:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    public synchronized User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /** Phones are sent masked ("0(533) 123-4567"): compared by digits only. */
    public synchronized User userByPhone(String phone) {
        String wanted = digits(phone);
        for (User user : users) {
            if (!wanted.isEmpty() && digits(user.mobile).equals(wanted)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User addUser(String name, String surname, String email, String mobile, String city, String password) {
        User user = new User();
        user.id = nextId();
        user.name = name;
        user.surname = surname;
        user.email = email;
        user.mobile = mobile;
        user.city = city;
        user.image = "";
        user.passHash = hash(password);
        users.add(user);
        return user;
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Stores a record in a table for a user; fields given as name, value, name, value... */
    public synchronized Record add(String table, String uid, String... fields) {
        Record record = new Record();
        record.put("id", nextId());
        record.put("uid", uid);
        record.put("time", String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            record.put(fields[i], fields[i + 1]);
        }
        tables.computeIfAbsent(table, k -> new ArrayList<>()).add(record);
        return record;
    }

    /** The user's records of a table, newest first. */
    public synchronized List<Record> list(String table, String uid) {
        List<Record> out = new ArrayList<>();
        for (Record record : tables.getOrDefault(table, new ArrayList<>())) {
            if (record.get("uid").equals(uid)) {
                out.add(0, record);
            }
        }
        return out;
    }

    /** Removes a record only when it belongs to the user. */
    public synchronized boolean remove(String table, String uid, String id) {
        return tables.getOrDefault(table, new ArrayList<>())
                .removeIf(r -> r.get("id").equals(id) && r.get("uid").equals(uid));
    }

    /** Adds a notification to the user's list (shown by get_notifications). */
    public void notify(String uid, String title, String text) {
        add("notifications", uid, "title", title, "text", text, "status", "0");
    }

    public static String date(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date(millis));
    }
}
