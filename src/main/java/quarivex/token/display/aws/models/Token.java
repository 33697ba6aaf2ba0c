package quarivex.token.display.aws.models;

/**
 * The data of current_token_list: the token just called at a counter.
 */
public class Token {

    private String counter;
    private String token;

    public String getCounter() {
        return counter;
    }

    public String getToken() {
        return token;
    }
}
