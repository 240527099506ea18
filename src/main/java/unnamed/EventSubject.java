package unnamed;

import java.util.Observable;

/**
 * Sends a layer's events to its observers; every event is sent.
 */
public class EventSubject extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
