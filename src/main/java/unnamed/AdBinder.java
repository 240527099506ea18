package unnamed;

/**
 * A platform's binder of an express ad's view: its slot and who hears the close.
 */
public interface AdBinder {
    void setSlotId(String slotId);

    void setShowListener(AdShowListener listener);
}
