/*
 * Turns one MP4 WebVTT sample into a Subtitle. decode walks the top-level boxes, hands each vttc
 * box to parseCueBox and skips all others. parseCueBox reads the nested boxes, building cue
 * settings from sttg and cue text from payl through CueFactory. The single ParsableByteArray is
 * reset for each new sample, so no parsing state carries between calls.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Mp4WebvttDecoder extends SimpleSubtitleDecoder {

    public final ParsableByteArray byteBuffer;

    public Mp4WebvttDecoder() {
        super("Mp4WebvttDecoder");
        byteBuffer = new ParsableByteArray();
    }

    /**
     * remainingCueBoxBytes counts the cue box's bytes after its own 8-byte header. Each child box
     * consumes its 8-byte header plus boxSize - 8 payload bytes. Example: a 40-byte vttc holding a
     * 20-byte sttg and a 12-byte payl enters with 32, drops to 12 after the sttg, then to 0.
     */
    public static Cue parseCueBox(ParsableByteArray sampleData, int remainingCueBoxBytes)
            throws SubtitleDecoderException {
        Cue.Builder cueBuilder = null;
        CharSequence cueText = null;
        while (remainingCueBoxBytes > 0) {
            if (remainingCueBoxBytes < 8) {
                throw new SubtitleDecoderException("Incomplete vtt cue box header found.");
            }
            int boxSize = sampleData.readInt();
            int boxType = sampleData.readInt();
            remainingCueBoxBytes -= 8;
            String boxPayload = Util.fromUtf8Bytes(sampleData.getData(), sampleData.getPosition(), boxSize - 8);
            sampleData.skipBytes(boxSize - 8);
            remainingCueBoxBytes -= (boxSize - 8);
            // 'sttg'
            if (boxType == 1937011815) {
                cueBuilder = CueFactory.parseCueSettings(boxPayload);
            // 'payl'
            } else if (boxType == 1885436268) {
                cueText = CueFactory.parseCueText(null, boxPayload.trim(), Collections.emptyList());
            }
        }
        // A cue box without payl text still yields a cue, with empty text.
        if (cueText == null) {
            cueText = "";
        }
        return cueBuilder != null
                ? cueBuilder.setText(cueText).build()
                : CueFactory.newCueForText(cueText);
    }

    @Override
    public Subtitle decode(byte[] bytes, int length, boolean reset)
            throws SubtitleDecoderException {
        byteBuffer.reset(bytes, length);

        List<Cue> resultingCueList = new ArrayList<>();
        while (byteBuffer.bytesLeft() > 0) {
            if (byteBuffer.bytesLeft() < 8) {
                throw new SubtitleDecoderException("Incomplete Mp4Webvtt Top Level box header found.");

            }
            int boxSize = byteBuffer.readInt();
            int boxType = byteBuffer.readInt();
            // 'vttc'
            if (boxType == 1987343459) {
                resultingCueList.add(parseCueBox(byteBuffer, boxSize - 8));
            } else {
                // Unknown top-level boxes are skipped by their declared size, minus the 8 header
                // bytes already read.
                byteBuffer.skipBytes(boxSize - 8);
            }
        }
        return new Mp4WebvttSubtitle(resultingCueList);
    }

}
