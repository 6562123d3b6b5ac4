/*
 * Wraps a single name string, set at construction and returned by getName.
 */
package cy.limonist.lightlife.model;

public class WaterTarget {

    private String name;

    public WaterTarget(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
