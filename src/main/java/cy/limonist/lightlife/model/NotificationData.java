/*
 * Holds one notification as eight strings, six with an m prefix plus requestId and info, set by
 * the constructor and read through getters.
 */
package cy.limonist.lightlife.model;

public class NotificationData {
    private String mId;
    private String mTitle;
    private String mText;
    private String mDate;
    /**
     * Status and type are free text; this class defines no allowed values for them.
     */
    private String mStatus;
    private String mType;
    private String requestId;
    private String info;

    /**
     * Takes eight String parameters in a set order with no checks, so a misplaced or null argument
     * is stored as given.
     */
    public NotificationData(String mId, String mTitle, String mText, String mDate, String mStatus, String mType, String requestId, String info) {
        this.mId = mId;
        this.mTitle = mTitle;
        this.mText = mText;
        this.mDate = mDate;
        this.mStatus = mStatus;
        this.mType = mType;
        this.requestId = requestId;
        this.info = info;
    }

    /**
     * Getter names keep the m prefix in lowercase, such as getmId rather than getMId, so callers
     * must use these exact names.
     */
    public String getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmText() {
        return mText;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmStatus() {
        return mStatus;
    }

    public String getmType() {
        return mType;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getInfo() {
        return info;
    }
}
