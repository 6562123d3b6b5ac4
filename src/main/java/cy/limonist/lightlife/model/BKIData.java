package cy.limonist.lightlife.model;

/**
 * One row of the BMI table: id, BMI range and weight category. Fixed after construction; all
 * three strings are stored as given, nulls included.
 */
public class BKIData {
    private String id;
    private String range;
    private String category;

    public BKIData(String id, String range, String category) {
        this.id = id;
        this.range = range;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getRange() {
        return range;
    }

    public String getCategory() {
        return category;
    }
}
