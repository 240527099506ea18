package unnamed;

/** Options handed to a decode; the decoders here read none. */
public final class DecodeOptions {
}
