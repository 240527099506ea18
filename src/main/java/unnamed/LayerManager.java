package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The chain of layers of one load, its fill counter (filled count and the priority that filled
 * first) and its unit starts and upload requests.
 */
public class LayerManager {
    public AdLayerBase firstLayer;
    private AdLayerBase lastLayer;
    private int layerCount;
    private int filledPriority;
    private int filledCount;
    public final List<String> started = new ArrayList<>();
    public final List<String> uploads = new ArrayList<>();

    /** Appends the layer to the chain and returns its index, from 1. */
    int add(AdLayerBase layer) {
        if (firstLayer == null) {
            firstLayer = layer;
        } else {
            lastLayer.nextLayer = layer;
        }
        lastLayer = layer;
        return ++layerCount;
    }

    public AdLayerBase getFirstLayer() {
        return firstLayer;
    }

    public void markLayerStart(String adUnitId) {
        started.add(adUnitId);
    }

    public void requestUpload(String adUnitId) {
        Logger.debug(AdLayerBase.TAG, "上报Unit[" + adUnitId + "]");
        uploads.add(adUnitId);
    }

    public int getFilledPriority() {
        return filledPriority;
    }

    public void setFilledPriority(int priority) {
        filledPriority = priority;
    }

    public int getFilledCount() {
        return filledCount;
    }

    public void incrementFilledCount() {
        filledCount++;
    }
}
