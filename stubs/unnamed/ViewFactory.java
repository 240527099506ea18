package unnamed;

/**
 * Stands in for Flutter's platform view registry, which the plugin binding carries; no plugin here
 * registers a view.
 */
public class ViewFactory {
}
