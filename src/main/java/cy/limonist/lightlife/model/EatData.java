/*
 * Wraps a single name string, set at construction and read back through getName.
 */
package cy.limonist.lightlife.model;

public class EatData {
    private String name;

    public EatData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
