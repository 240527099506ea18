package unnamed;

/**
 * The ad position a caller asks for: the id of its config.
 */
public class AdPosition {
    private final String positionId;

    public AdPosition(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }
}
