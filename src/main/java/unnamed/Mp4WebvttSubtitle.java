/*
 * Serves a fixed list of cues as a subtitle with one event at time 0: a query at or after 0 gets
 * the whole list, and an earlier query gets an empty one.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

/** One list of cues that holds from time 0 on. */
final class Mp4WebvttSubtitle implements Subtitle {
    private final List<Cue> cues;

    Mp4WebvttSubtitle(List<Cue> cues) {
        this.cues = Collections.unmodifiableList(cues);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Before 0, the event at index 0 is still ahead; from 0 on no event follows, so the
        // library's unset index is returned.
        return timeUs < 0 ? 0 : C.INDEX_UNSET;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.emptyList();
    }
}
