/*
 * Carries one entry of four strings, set by the constructor and exposed through read-only getters.
 */
package cy.limonist.lightlife.model;

public class DailyFoodData {
    private String type;
    private String title;
    private String image;
    private String control;

    /**
     * All four parameters are Strings, so passing them out of order compiles silently; nulls are
     * stored as given.
     */
    public DailyFoodData(String type, String title, String image, String control) {
        this.type = type;
        this.title = title;
        this.image = image;
        this.control = control;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getControl() {
        return control;
    }
}
