/*
 * Holds one entry of id, name, image, seque and a color code, all strings set by the constructor
 * and read via getters.
 */
package cy.limonist.lightlife.model;

public class MySpecialData {
    private String id;
    private String name;
    private String image;
    private String seque;
    /**
     * colorCode is stored as given; its format is not checked here.
     */
    private String colorCode;

    /**
     * Takes five String parameters, so swapping image and colorCode, for example, compiles
     * silently.
     */
    public MySpecialData(String id, String name, String image, String seque, String colorCode) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.seque = seque;
        this.colorCode = colorCode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSeque() {
        return seque;
    }

    public String getColorCode() {
        return colorCode;
    }
}
