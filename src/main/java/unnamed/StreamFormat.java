package unnamed;

/** Block layout of a constant-bitrate stream: bytes per block and samples per second. */
public final class StreamFormat {
    public final int blockSize;
    public final int sampleRate;

    public StreamFormat(int blockSize, int sampleRate) {
        this.blockSize = blockSize;
        this.sampleRate = sampleRate;
    }
}
