package unnamed;

/** An error with a numeric code and a message. */
public class BaseError extends Exception {
    public final int code;

    public BaseError(int code, String message) {
        super(message);
        this.code = code;
    }
}
