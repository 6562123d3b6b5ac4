/* Part of the LightLife replacement server (see StubServer): the start: version gate, home data, auto sign-in. */
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(StubServer server) {
        Catalogue catalogue = server.catalogue;
        Store store = server.store;

        // Version gate: "" lets the app go on; otherwise title[-]message[-]link[-]action.
        server.route("/start_new_android.php", r -> {
            String version = r.p("param1");
            if (catalogue.config("maintenance").equals("yes") || compare(version, catalogue.config("min_version")) < 0) {
                return Reply.of(catalogue.config("terminate_title") + "[-]" + catalogue.config("terminate_message") + "[-][-]TERMINATE");
            }
            if (compare(version, catalogue.config("latest_version")) < 0) {
                return Reply.of(catalogue.config("update_title") + "[-]" + catalogue.config("update_message")
                        + "[-]" + catalogue.config("update_link") + "[-]UPDATE");
            }
            return Reply.of("");
        });

        // Home data: tiles (part1), social links (part20), support mail (part23), WhatsApp number (part26).
        server.route("/init_src.php", r -> {
            String uid = r.p("param1");
            String badge = String.valueOf(unread(store, uid));
            List<String> tiles = new ArrayList<>();
            for (String[] t : catalogue.section("home_tiles")) {
                tiles.add(String.join("[#]", t[0], t[1], catalogue.url(t[2]), t[3], badge, "", "", "", "", "", "", t[4], t[4]));
            }
            String[] parts = new String[26];
            parts[0] = String.join("[##]", tiles);
            parts[19] = String.join("[#]", server.base() + "/social/facebook.html", server.base() + "/social/twitter.html",
                    server.base() + "/social/instagram.html");
            parts[22] = catalogue.config("support_mail");
            // The app only strips separators before adding "@s.whatsapp.net": send the digits, without "+".
            parts[25] = Store.digits(catalogue.config("whatsapp"));
            return Reply.of(parts);
        });

        // Silent sign-in at start, by e-mail.
        server.route("/account_panel/login_in.php", r -> {
            Store.User user = store.userByEmail(r.p("param1"));
            if (user == null) {
                return Reply.fail("No account with this e-mail.");
            }
            if (!user.passHash.equals(Store.hash(r.p("param2")))) {
                return Reply.fail("Wrong password.");
            }
            user.deviceToken = r.p("param7");
            user.deviceInfo = r.p("param10") + " Android " + r.p("param12") + " " + r.p("param9");
            return Reply.of("OK", user.record());
        });
    }

    /** The user's unread notifications. */
    static int unread(Store store, String uid) {
        int count = 0;
        for (Store.Record n : store.list("notifications", uid)) {
            if ("0".equals(n.get("status"))) {
                count++;
            }
        }
        return count;
    }

    /** Compares dotted numeric versions ("1.10" > "1.9"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
