package cy.limonist.lightlife.model;

/**
 * One help entry: title and its HTML detail.
 */
public class PracticalSolutionsData {
    private String title;
    private String detail;

    public PracticalSolutionsData(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
