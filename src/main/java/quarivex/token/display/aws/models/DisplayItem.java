package quarivex.token.display.aws.models;

/**
 * One counter of counter_list_with_token and its current token.
 */
public class DisplayItem {

    private String counter_no;
    private String token_no;

    public String getCounterNo() {
        return counter_no;
    }

    public String getTokenNo() {
        return token_no;
    }
}
