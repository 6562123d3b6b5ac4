/*
 * Describes one entry with seven strings, stored by the constructor and returned unchanged by
 * getters.
 */
package cy.limonist.lightlife.model;

public class LeftMenuData {
    /**
     * These fields have package access rather than private, so other classes in this package can
     * read or reassign them directly and bypass the getters.
     */
    String name;
    String image;
    String type;
    String badge;
    String profilSegment;
    String toogle;
    String seque;

    /**
     * Takes seven String parameters in a set order; swapping any two compiles without warning and
     * silently mislabels the entry.
     */
    public LeftMenuData(String name, String image, String type, String badge, String profilSegment, String toogle, String seque) {
        this.name = name;
        this.image = image;
        this.type = type;
        this.badge = badge;
        this.profilSegment = profilSegment;
        this.toogle = toogle;
        this.seque = seque;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getBadge() {
        return badge;
    }

    public String getProfilSegment() {
        return profilSegment;
    }

    public String getToogle() {
        return toogle;
    }

    public String getSeque() {
        return seque;
    }
}
