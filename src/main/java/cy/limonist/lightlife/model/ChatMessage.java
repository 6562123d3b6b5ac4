/*
 * Holds one chat message as four strings. The constructor sets them once and getters only read
 * them back, since there are no setters.
 */
package cy.limonist.lightlife.model;

public class ChatMessage {
    private String type;
    private String date,text;
    private String id;

    /**
     * Arguments are stored without checks, so null or empty values reach the getters unchanged.
     */
    public ChatMessage(String type, String date, String text, String id) {
        this.type = type;
        this.date = date;
        this.text = text;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }
}
