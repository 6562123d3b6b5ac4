/*
 * Holds one entry of id, weight, date and image, all as strings set by the constructor and exposed
 * only through getters.
 */
package cy.limonist.lightlife.model;

public class GetBeforeAfterData {
    private String id;
    /**
     * Weight is text, not a number, so callers must parse it before comparing or computing.
     */
    private String weight;
    private String date;
    private String image;

    public GetBeforeAfterData(String id, String weight, String date, String image) {
        this.id = id;
        this.weight = weight;
        this.date = date;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getWeight() {
        return weight;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
