package unnamed;

/**
 * An ad that a platform renders: the platform attaches its renderer and binder.
 */
public interface ExpressAdCallback {
    void attach(AdRenderer renderer, AdBinder binder);
}
