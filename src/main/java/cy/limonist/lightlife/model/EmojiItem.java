/*
 * Wraps a single title string, set at construction and returned by getTitle.
 */
package cy.limonist.lightlife.model;

public class EmojiItem {
    private String title;

    public EmojiItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
