package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What a layer is built from. Layers built with one manager form one chain, in build order.
 */
public class LayerParams {
    public LayerManager manager = new LayerManager();
    public AdLoadParams loadParams;
    public AdLayerBase.Callback callback;
    /** Pool key (the position id). */
    public String adSlot;
    public String adUnitId;
    public int priority = 1;
    public int fillCount = 1;
    public boolean fillingEnabled;
    public long timeoutMs = 5000;
    public boolean logFlag;
    public Map<String, BidRanges.BidSource> bidSourceMap = new HashMap<>();
}
