package cy.limonist.lightlife.model;

/**
 * One food of get_food_list: id, name, image URL (name1).
 */
public class MainFoodValueData {
    private String id;
    private String name;
    private String name1;

    public MainFoodValueData(String id, String name, String name1) {
        this.id = id;
        this.name = name;
        this.name1 = name1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName1() {
        return name1;
    }
}
