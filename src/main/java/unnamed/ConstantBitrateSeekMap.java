/*
 * Maps playback time to byte offsets in a constant-bitrate stream cut into fixed-size blocks, so
 * every block covers the same stretch of time. The constructor counts the whole blocks between the
 * start and end of the data, and both the duration and the seek points come from blockToTimeUs.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

/** A {@link SeekMap} for constant bitrate streams. */
public final class ConstantBitrateSeekMap implements SeekMap {

  public final StreamFormat format;
  public final int bitrate;
  public final long durationUs;

  public final long dataStart;
  public final long blockCount;

  /**
   * @param format Stream format.
   * @param dataStart Start position.
   * @param dataEnd End position.
   */
  public ConstantBitrateSeekMap(
          StreamFormat format,
          int bitrate,
          long dataStart,
          long dataEnd) {
    this.format = format;
    this.bitrate = bitrate;
    this.dataStart = dataStart;
    // Integer division drops a trailing partial block, so those bytes lie outside every seek
    // point.
    this.blockCount = (dataEnd - dataStart) / format.blockSize;
    this.durationUs = blockToTimeUs(blockCount);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekPoints getSeekPoints(long timePosition) {
    // The time is turned into a block index, rounded down, and clamped to the last block. With
    // sampleRate 8000 and bitrate 1000, a request for 2,600,000 us gives block 20, which starts at
    // 2,500,000 us; because that is earlier, block 21 at 2,625,000 us is returned as well.
    long targetBlock =
            Util.constrainValue(
                    (timePosition * format.sampleRate) / (bitrate * C.MICROS_PER_SECOND),
                    0,
                    blockCount - 1);
    long position = dataStart + (targetBlock * format.blockSize);
    long timeUs = blockToTimeUs(targetBlock);
    SeekPoint seekPoint = new SeekPoint(timeUs, position);
    if (timeUs < timePosition && targetBlock != blockCount - 1) {
      long nextTargetBlock = targetBlock + 1;
      long nextPosition = dataStart + (nextTargetBlock * format.blockSize);
      long nextTimeUs = blockToTimeUs(nextTargetBlock);
      SeekPoint nextSeekPoint = new SeekPoint(nextTimeUs, nextPosition);
      return new SeekPoints(seekPoint, nextSeekPoint);
    } else {
      return new SeekPoints(seekPoint);
    }
  }

  /**
   * Computes targetBlock times bitrate times one million, divided by sampleRate;
   * scaleLargeTimestamp keeps that product from overflowing a long.
   */
  public final long blockToTimeUs(long targetBlock) {
    return Util.scaleLargeTimestamp(targetBlock * bitrate, C.MICROS_PER_SECOND, format.sampleRate);
  }
}
