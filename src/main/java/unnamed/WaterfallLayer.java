package unnamed;

/**
 * The layer a load builds: AdLayer's rules as they are.
 */
public class WaterfallLayer extends AdLayer {
    public WaterfallLayer(LayerParams params) {
        super(params);
    }
}
