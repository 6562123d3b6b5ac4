package cy.limonist.lightlife.model;

/**
 * One exercise or activity option: name[#]value[#]third field (kept, not read).
 */
public class ExerciseData {
    private String name;
    private String values;
    private String extra;

    public ExerciseData(String name, String values, String extra) {
        this.name = name;
        this.values = values;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public String getValues() {
        return values;
    }
}
