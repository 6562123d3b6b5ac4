/* Part of the LightLife replacement server (see StubServer): sign-in, registration, password, profile, cities, menu rows. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        Catalogue catalogue = server.catalogue;
        Store store = server.store;

        // Sign-in by the masked phone (digits compared) and password.
        server.route("/account_panel/login.php", r -> {
            Store.User user = store.userByPhone(r.p("param1"));
            if (user == null) {
                return Reply.fail("No account with this phone number.");
            }
            if (!user.passHash.equals(Store.hash(r.p("param2")))) {
                return Reply.fail("Wrong password.");
            }
            user.deviceToken = r.p("param7");
            store.add("logins", user.id, "device", user.deviceToken, "version", r.p("param14"));
            return Reply.of("OK", user.record());
        });

        // Registration (NewAccountActivity): answers like login.php.
        server.route("/account_panel/register.php", r -> {
            String name = r.p("param1").trim(), surname = r.p("param2").trim(), email = r.p("param3").trim();
            String phone = r.p("param4").trim(), city = r.p("param5").trim(), password = r.p("param6");
            if (password.length() < 6) {
                return Reply.fail("The password must have at least 6 characters.");
            }
            Store.User user;
            synchronized (store) {
                String problem = checkProfile(store, catalogue, null, name, surname, email, phone, city);
                if (problem != null) {
                    return Reply.fail(problem);
                }
                user = store.addUser(name, surname, email, phone, city, password);
            }
            user.deviceToken = r.p("param7");
            store.add("logins", user.id, "device", user.deviceToken, "version", r.p("param14"));
            return Reply.of("OK", user.record());
        });

        // Password recovery: a new random password, "mailed" to the outbox file.
        server.route("/account_panel/password_recovery.php", r -> {
            Store.User user = store.userByEmail(r.p("param1"));
            if (user == null) {
                return Reply.fail("No account with this e-mail.");
            }
            String password = randomText(8);
            user.passHash = Store.hash(password);
            String mail = "To: " + user.email + "\nDate: " + Store.date(System.currentTimeMillis())
                    + "\nSubject: Your new LightLife password\n\nHello " + user.name + ",\nNew password: " + password + "\n\n";
            synchronized (AccountEndpoints.class) {
                Files.write(server.outbox(), mail.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            return Reply.ok("A new password was sent to " + user.email + ".");
        });

        // Change password: the old one must match; the new one ≥ 6 characters and different.
        server.route("/account_panel/change_password.php", r -> {
            Store.User user = store.userById(r.p("param1"));
            String oldPass = r.p("param2"), newPass = r.p("param3");
            if (user == null) {
                return Reply.fail("Please sign in again.");
            }
            if (!user.passHash.equals(Store.hash(oldPass))) {
                return Reply.fail("The current password is wrong.");
            }
            if (newPass.length() < 6) {
                return Reply.fail("The new password must have at least 6 characters.");
            }
            if (newPass.equals(oldPass)) {
                return Reply.fail("The new password must differ from the current one.");
            }
            user.passHash = Store.hash(newPass);
            store.notify(user.id, "Password changed",
                    "Your password was changed on " + Store.date(System.currentTimeMillis()) + ".");
            return Reply.ok("Your password was changed.");
        });

        // Profile settings (uid in param6): e-mail format, unique e-mail and phone, known city.
        server.route("/account_panel/change_account_settings.php", r -> {
            Store.User user = store.userById(r.p("param6"));
            if (user == null) {
                return Reply.fail("Please sign in again.");
            }
            String name = r.p("param1").trim(), surname = r.p("param2").trim(), email = r.p("param3").trim();
            String phone = r.p("param4").trim(), city = r.p("param5").trim();
            synchronized (store) {
                String problem = checkProfile(store, catalogue, user, name, surname, email, phone, city);
                if (problem != null) {
                    return Reply.fail(problem);
                }
                user.name = name;
                user.surname = surname;
                user.email = email;
                user.mobile = phone;
                user.city = city;
            }
            return Reply.ok("Your profile was saved.");
        });

        // Profile photo (multipart, field "file"): part3 = the new image URL.
        server.route("/account_panel/add_profile_image.php", r -> {
            Store.User user = store.userById(r.p("param1"));
            Request.Upload upload = r.file("file");
            if (user == null) {
                return Reply.fail("Please sign in again.");
            }
            if (upload == null || upload.bytes.length == 0) {
                return Reply.fail("No photo was received.");
            }
            user.image = server.saveFile("profile-" + user.id, upload);
            return Reply.of("OK", "Your photo was saved.", user.image);
        });

        // Cities: id[#]name.
        server.route("/get_city_list.php", r -> {
            List<String> cities = new ArrayList<>();
            for (String[] c : catalogue.section("account_cities")) {
                cities.add(c[0] + "[#]" + c[1]);
            }
            return Reply.of(String.join("[##]", cities));
        });

        // Side-menu rows: name, image, type, badge, profilSegment, toogle, seque;
        // the badge of the notifications row is the user's unread count.
        server.route("/account_panel/get_profile_settings_data_list.php", r -> {
            String unread = String.valueOf(StartEndpoints.unread(store, r.p("param1")));
            List<String> rows = new ArrayList<>();
            for (String[] m : catalogue.section("account_menu")) {
                String badge = m[5].equals("PRESENTFORNOTIFICATIONVIEW") ? unread : "0";
                rows.add(String.join("[#]", m[0], catalogue.url(m[1]), m[2], badge, m[3], m[4], m[5]));
            }
            return Reply.of(String.join("[##]", rows));
        });
    }

    /** Why a profile (registration or settings) cannot be saved, or null; user = the one being edited. */
    static String checkProfile(Store store, Catalogue catalogue, Store.User user, String name, String surname,
                               String email, String phone, String city) {
        if (name.isEmpty() || surname.isEmpty()) {
            return "Please enter your name and surname.";
        }
        if (!email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
            return "Please enter a valid e-mail address.";
        }
        if (!Store.digits(phone).matches("0[0-9]{10}")) {
            return "Please enter a valid phone number.";
        }
        Store.User byEmail = store.userByEmail(email), byPhone = store.userByPhone(phone);
        if (byEmail != null && byEmail != user) {
            return "This e-mail is already used by another account.";
        }
        if (byPhone != null && byPhone != user) {
            return "This phone number is already used by another account.";
        }
        for (String[] c : catalogue.section("account_cities")) {
            if (c[1].equalsIgnoreCase(city)) {
                return null;
            }
        }
        return "Please choose a city from the list.";
    }

    /** Random letters and digits (no look-alikes). */
    static String randomText(int length) {
        String chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return out.toString();
    }
}
