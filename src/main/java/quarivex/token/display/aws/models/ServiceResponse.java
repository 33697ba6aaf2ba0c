package quarivex.token.display.aws.models;

/**
 * The success flag and message that the server's replies carry.
 */
public class ServiceResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
