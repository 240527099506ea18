/*
 * Decoder input buffer in normal replacement mode that carries an extra timeUs field.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public final class SampleBuffer extends DecoderInputBuffer {

    public long timeUs;

    public SampleBuffer() {
        super(BUFFER_REPLACEMENT_MODE_NORMAL);
    }
}
