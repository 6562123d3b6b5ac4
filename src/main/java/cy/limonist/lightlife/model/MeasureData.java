/*
 * Holds one entry of id, title, seque, type and image strings, set by the constructor and read
 * through getters.
 */
package cy.limonist.lightlife.model;

public class MeasureData {
    private String id;
    private String title;
    private String seque;
    private String type;
    private String image;

    /**
     * Has the same five fields and constructor order as MeasureTitle, but the two types are
     * distinct and not interchangeable.
     */
    public MeasureData(String id, String title, String seque, String type, String image) {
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
