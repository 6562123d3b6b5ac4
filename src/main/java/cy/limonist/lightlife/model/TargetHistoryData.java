/*
 * Records one entry of current weight, target weight and date under an id, as strings set once and
 * read through getters.
 */
package cy.limonist.lightlife.model;

public class TargetHistoryData {
    private String id;
    /**
     * Both weights are text, so comparing progress means parsing them first; nothing here ensures
     * either one is numeric.
     */
    private String currentWeight;
    private String targetWeight;
    private String date;

    /**
     * currentWeight and targetWeight are both Strings, so swapping them compiles; keep this order.
     */
    public TargetHistoryData(String id, String currentWeight, String targetWeight, String date) {
        this.id = id;
        this.currentWeight = currentWeight;
        this.targetWeight = targetWeight;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getCurrentWeight() {
        return currentWeight;
    }

    public String getTargetWeight() {
        return targetWeight;
    }

    public String getDate() {
        return date;
    }
}
