/*
 * Holds one stored measurement as eight strings: the value itself plus identifying, dated and
 * descriptive fields. All are set at construction and read only through getters.
 */
package cy.limonist.lightlife.model;

public class MeasureResult {
    private String id;
    private String type;
    /**
     * The value is text, so any numeric use needs the caller to parse it.
     */
    private String value;
    private String date;
    private String typeName;
    private String gender;
    private String birim;
    private String description;

    /**
     * Takes eight positional String parameters; type and typeName sit apart in the list, and a
     * swap between any two compiles silently.
     */
    public MeasureResult(String id, String type, String value, String date, String typeName, String gender, String birim, String description) {
        this.id = id;
        this.type = type;
        this.value = value;
        this.date = date;
        this.typeName = typeName;
        this.gender = gender;
        this.birim = birim;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getDate() {
        return date;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirim() {
        return birim;
    }

    public String getDescription() {
        return description;
    }
}
