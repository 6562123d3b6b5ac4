package cy.limonist.lightlife.model;

public class TargetHistoryData {
    private String id;
    private String kilo1;
    private String kilo2;
    private String date;

    /**
     * kilo1 and kilo2 are both Strings, so swapping them compiles; keep this order.
     */
    public TargetHistoryData(String id, String kilo1, String kilo2, String date) {
        this.id = id;
        this.kilo1 = kilo1;
        this.kilo2 = kilo2;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getKilo1() {
        return kilo1;
    }

    public String getKilo2() {
        return kilo2;
    }

    public String getDate() {
        return date;
    }
}
