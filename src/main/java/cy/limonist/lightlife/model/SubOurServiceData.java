/*
 * Holds one entry of id, name and service description strings, set by the constructor and read via
 * getters.
 */
package cy.limonist.lightlife.model;

public class SubOurServiceData {
    private String id;
    private String name;
    private String service_desc;

    /**
     * Makes no checks, so null or empty arguments reach the getters unchanged.
     */
    public SubOurServiceData(String id, String name, String service_desc) {
        this.id = id;
        this.name = name;
        this.service_desc = service_desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getService_desc() {
        return service_desc;
    }
}
