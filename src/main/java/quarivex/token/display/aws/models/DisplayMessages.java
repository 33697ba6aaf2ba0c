package quarivex.token.display.aws.models;

/**
 * One footer message of display_messages.
 */
public class DisplayMessages {

    private String message;

    public String getMessage() {
        return message;
    }
}
