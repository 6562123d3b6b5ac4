/*
 * Records one history entry as ten string values, including calories, a date and three separate
 * image slots. The constructor stores each one once and getters return it unchanged.
 */
package cy.limonist.lightlife.model;

public class EatHistory {
    private String id;
    private String name;
    private String porsion;
    private String ogun;
    private String calories;
    private String date;
    private String image1;
    private String image2;
    private String image3;
    private String detail;

    /**
     * Ten positional String parameters mean a swap, such as calories with date, compiles without
     * error, so callers must keep this exact order.
     */
    public EatHistory(String id, String name, String porsion, String ogun, String calories, String date, String image1, String image2, String image3, String detail) {
        this.id = id;
        this.name = name;
        this.porsion = porsion;
        this.ogun = ogun;
        // Calories is kept as text, so any arithmetic needs the caller to parse it first.
        this.calories = calories;
        this.date = date;
        // The three image slots are independent and unchecked, so any of them may hold null or an
        // empty string.
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.detail = detail;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPorsion() {
        return porsion;
    }

    public String getOgun() {
        return ogun;
    }

    public String getCalories() {
        return calories;
    }

    public String getDate() {
        return date;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getDetail() {
        return detail;
    }
}
