/*
 * Wraps a single title string, set at construction and returned unchanged by getTitle.
 */
package cy.limonist.lightlife.model;

public class MyWaterTargetDay {
    private String title;

    public MyWaterTargetDay(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
