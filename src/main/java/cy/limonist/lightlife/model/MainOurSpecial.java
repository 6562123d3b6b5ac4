/*
 * Holds one entry of id, name, description, a sub-item flag and a title, all strings set once and
 * read via getters.
 */
package cy.limonist.lightlife.model;

public class MainOurSpecial {
    private String id;
    private String service_name;
    private String service_desc;
    /**
     * isHaveSub is a String, not a boolean; this class never interprets it, so callers decide how
     * to read the value.
     */
    private String isHaveSub;
    private String service_title;

    public MainOurSpecial(String id, String service_name, String service_desc, String isHaveSub, String service_title) {
        this.id = id;
        this.service_name = service_name;
        this.service_desc = service_desc;
        this.isHaveSub = isHaveSub;
        this.service_title = service_title;
    }

    public String getId() {
        return id;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_desc() {
        return service_desc;
    }

    /**
     * Returns the raw flag text; no conversion to boolean happens here.
     */
    public String getIsHaveSub() {
        return isHaveSub;
    }

    public String getService_title() {
        return service_title;
    }
}
