package unnamed;

import com.android.volley.VolleyError;

/** An error with a numeric code and a message. */
public class BaseError extends VolleyError {
    public final int code;

    public BaseError(int code, String message) {
        super(message);
        this.code = code;
    }
}
