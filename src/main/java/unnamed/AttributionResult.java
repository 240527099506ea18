package unnamed;

/**
 * The attribution server's answer: its code (200 when answered) and, then, where the install came from.
 */
public class AttributionResult {
    private int code;
    private boolean isNatureChannel;
    private String activityChannel;
    private boolean isAttributionSuccess;

    public int getCode() {
        return code;
    }

    public boolean isNatureChannel() {
        return isNatureChannel;
    }

    public String getActivityChannel() {
        return activityChannel;
    }

    public boolean isAttributionSuccess() {
        return isAttributionSuccess;
    }
}
