package unnamed;

/** The camera session a {@link CaptureRequestConfigurator} configures requests for. */
public class SessionConfig {
}
