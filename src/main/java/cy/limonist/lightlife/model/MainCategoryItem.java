/*
 * Holds one category entry as thirteen strings: display fields, a group of close_-prefixed values
 * and two colors. The constructor assigns each argument to its field in parameter order, and
 * getters return them unchanged. There are no setters, so the values stay as set at construction.
 */
package cy.limonist.lightlife.model;

public class MainCategoryItem {
    private String id;
    private String title;
    private String image;
    private String seque;
    private String badge;
    /**
     * The six close_ fields form a group, but nothing here requires any of them to be set, so
     * unused ones can be null.
     */
    private String close_type;
    private String close_title;
    private String close_message;
    private String close_title2;
    private String close_image;
    private String close_button;
    /**
     * Both colors are plain strings with no format check.
     */
    private String color1;
    private String color2;

    /**
     * All thirteen parameters are Strings, so any two can be swapped without a compile error;
     * calls must follow this exact order.
     */
    public MainCategoryItem(String id, String title, String image, String seque, String badge, String close_type, String close_title, String close_message, String close_title2, String close_image, String close_button, String color1, String color2) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.seque = seque;
        this.badge = badge;
        this.close_type = close_type;
        this.close_title = close_title;
        this.close_message = close_message;
        this.close_title2 = close_title2;
        this.close_image = close_image;
        this.close_button = close_button;
        this.color1 = color1;
        this.color2 = color2;
    }


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSeque() {
        return seque;
    }

    public String getBadge() {
        return badge;
    }

    public String getClose_type() {
        return close_type;
    }

    public String getClose_title() {
        return close_title;
    }

    public String getClose_message() {
        return close_message;
    }

    public String getClose_title2() {
        return close_title2;
    }

    public String getClose_image() {
        return close_image;
    }

    public String getClose_button() {
        return close_button;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }
}
