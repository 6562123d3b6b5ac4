/*
 * Part of the LightLife replacement server (see StubServer): "how was your day" (emoji list, feelings kept
 * per day in table "feelings": date, text) and "our services" (catalogue list and sub-lists with HTML pages).
 */
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class MoodServiceEndpoints {

    private MoodServiceEndpoints() {
    }

    static void register(StubServer server) {
        Catalogue catalogue = server.catalogue;
        Store store = server.store;

        // Emoji/phrase items joined by [#] (one level); part2 = the default prompt of the text box.
        server.route("/get_emoji_list.php", r -> {
            List<String> items = new ArrayList<>();
            for (String[] e : catalogue.section("mood_emoji")) {
                items.add(e[0]);
            }
            List<String[]> prompt = catalogue.section("mood_prompt");
            return Reply.of(String.join("[#]", items), prompt.isEmpty() ? "" : prompt.get(0)[0]);
        });

        // The day's feeling: param2 = yyyy-MM-dd, param3 = base64 twice. Stores or replaces the day's entry.
        server.route("/send_feeling_data.php", r -> {
            String uid = r.p("param1");
            String text = Request.decode(r.p("param3")).trim();
            if (store.userById(uid) == null) {
                return Reply.fail("Please sign in first.");
            }
            if (text.isEmpty()) {
                return Reply.fail("Please write how your day was.");
            }
            LocalDate day;
            try {
                day = LocalDate.parse(r.p("param2"));
            } catch (DateTimeParseException e) {
                return Reply.fail("Please pick a day.");
            }
            if (day.isAfter(LocalDate.now())) {
                return Reply.fail("This day has not come yet.");
            }
            boolean replaced = false;
            synchronized (store) {
                for (Store.Record feeling : store.list("feelings", uid)) {
                    if (feeling.get("date").equals(day.toString())) {
                        replaced |= store.remove("feelings", uid, feeling.get("id"));
                    }
                }
                store.add("feelings", uid, "date", day.toString(), "text", text);
            }
            return Reply.ok(replaced ? "Your day has been updated." : "Your day has been saved.");
        });

        // Services: id[#]service_name[#]service_desc HTML[#]isHaveSub[#]service_title.
        server.route("/get_our_services_list.php", r -> {
            List<String> rows = new ArrayList<>();
            for (String[] s : catalogue.section("service_list")) {
                rows.add(String.join("[#]", s[0], s[1], html(s[4]), s[3], s[2]));
            }
            return Reply.of(String.join("[##]", rows));
        });

        // Sub-services of a service (param3 = service id): id[#]name[#]desc HTML.
        server.route("/get_our_sub_services_list.php", r -> {
            List<String> rows = new ArrayList<>();
            for (String[] s : catalogue.section("service_subs")) {
                if (s[1].equals(r.p("param3"))) {
                    rows.add(String.join("[#]", s[0], s[2], html(s[3])));
                }
            }
            return Reply.of(String.join("[##]", rows));
        });
    }

    /** HTML for WebView.loadDataWithBaseURL: sent as it is. */
    static String html(String text) {
        return text;
    }
}
