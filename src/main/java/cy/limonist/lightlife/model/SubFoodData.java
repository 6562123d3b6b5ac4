/*
 * Holds one entry with id, name, image and five numbered values strings, stored as given and read
 * through getters.
 */
package cy.limonist.lightlife.model;

public class SubFoodData {
    private String id;
    private String name;
    /**
     * The five values fields are positional: values1 through values5 take constructor arguments
     * three to seven in that order, and this class gives them no other meaning.
     */
    private String values1;
    private String values2;
    private String values3;
    private String values4;
    private String values5;
    private String image;

    /**
     * Takes eight String parameters; moving a value between slots compiles without error and
     * silently changes which getter returns it.
     */
    public SubFoodData(String id, String name, String values1, String values2, String values3, String values4, String values5, String image) {
        this.id = id;
        this.name = name;
        this.values1 = values1;
        this.values2 = values2;
        this.values3 = values3;
        this.values4 = values4;
        this.values5 = values5;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValues1() {
        return values1;
    }

    public String getValues2() {
        return values2;
    }

    public String getValues3() {
        return values3;
    }

    public String getValues4() {
        return values4;
    }

    public String getValues5() {
        return values5;
    }

    public String getImage() {
        return image;
    }
}
