/*
 * Pairs a name and its values text with a title color and a cell background color, all stored as
 * given and read through getters.
 */
package cy.limonist.lightlife.model;

public class FoodDetailData {
    private String name;
    private String values;
    /**
     * Colors are held as raw strings; nothing here parses or checks their format.
     */
    private String titleColor;
    private String cellBackColor;

    public FoodDetailData(String name, String values, String titleColor, String cellBackColor) {
        this.name = name;
        this.values = values;
        this.titleColor = titleColor;
        this.cellBackColor = cellBackColor;
    }

    public String getName() {
        return name;
    }

    public String getValues() {
        return values;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getCellBackColor() {
        return cellBackColor;
    }
}
