/*
 * Holds one entry of an id and three time strings, set at construction and read through getters.
 */
package cy.limonist.lightlife.model;

public class TimeData {
    private String id;
    private String time;
    private String added_time;
    private String request_time;

    /**
     * The three time parameters in a row are all Strings, so mixing up their order compiles; no
     * format check is made.
     */
    public TimeData(String id, String time, String added_time, String request_time) {
        this.id = id;
        this.time = time;
        this.added_time = added_time;
        this.request_time = request_time;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getAdded_time() {
        return added_time;
    }

    public String getRequest_time() {
        return request_time;
    }
}
