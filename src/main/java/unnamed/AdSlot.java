package unnamed;

import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Where a loaded ad is shown: the container its view goes into, under a slot id of its own.
 */
public class AdSlot {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final String slotId = "slot-" + COUNT.incrementAndGet();
    private ViewGroup container;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public String getSlotId() {
        return slotId;
    }
}
