package unnamed;

/**
 * Why a purchase was not paid: a code and a message.
 */
public class PurchaseError {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
