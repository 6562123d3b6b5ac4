/*
 * Holds one entry of id, title, seque, type and image strings, set once and returned by getters.
 */
package cy.limonist.lightlife.model;

public class MeasureTitle {
    private String id;
    private String title;
    private String seque;
    private String type;
    private String image;

    /**
     * Mirrors MeasureData field for field, yet the two classes share no supertype, so one cannot
     * stand in for the other.
     */
    public MeasureTitle(String id, String title, String seque, String type, String image) {
        this.id = id;
        this.title = title;
        this.seque = seque;
        this.type = type;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSeque() {
        return seque;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }
}
