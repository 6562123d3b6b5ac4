package cy.limonist.lightlife.model;

/**
 * Fixed after construction; all three strings are stored as given, nulls included.
 */
public class BKIData {
    private String id;
    private String values1;
    private String values2;

    public BKIData(String id, String values1, String values2) {
        this.id = id;
        this.values1 = values1;
        this.values2 = values2;
    }

    public String getId() {
        return id;
    }

    public String getValues1() {
        return values1;
    }

    public String getValues2() {
        return values2;
    }
}
