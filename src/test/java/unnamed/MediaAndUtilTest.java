/*
 * Exercises several independent components: an MP4 WebVTT decoder fed hand-built boxes,
 * constant-bitrate seek arithmetic, PNG decoding to a requested size, a Uri descriptor loader, and
 * a binder proxy-to-stub round trip of a download message. It also covers banner view inflation
 * and small utilities: subscriber-method equality, pooled messages, a memoizer, a progress
 * delegate and a coded exception. The box helper builds each decoder input; the other tests use
 * the classes directly.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.Layout;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.message.MessageSnapshotTaker;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaAndUtilTest {

    /**
     * Builds a box as a 4-byte big-endian size, a 4-byte type and the children; the size counts
     * the 8 header bytes, so box("vtte") is 8 bytes. writeBytes keeps only each char's low byte,
     * so types must be ASCII.
     */
    private static byte[] box(String type, byte[]... children) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(all);
        int size = 8;
        for (byte[] child : children) size += child.length;
        out.writeInt(size);
        out.writeBytes(type);
        for (byte[] child : children) out.write(child);
        return all.toByteArray();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void webvttSamplesDecodeToCues() throws Exception {
        // Kept apart so it can be fed with length 4, less than one box header, which the decoder
        // must reject.
        byte[] header = box("vtte");
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        in.write(box("vtte"));
        in.write(box("vttc", box("sttg", utf8("line:10% align:start size:50% vertical:rl")),
                box("payl", utf8(" <b>Hi</b> &amp; &lt;bye&gt;\n"))));
        // Second cue: "up" is not a vertical value the decoder maps, so verticalType stays unset.
        in.write(box("vttc", box("sttg", utf8("vertical:up")), box("payl", utf8("plain"))));
        byte[] bytes = in.toByteArray();
        Mp4WebvttDecoder decoder = new Mp4WebvttDecoder();
        try {
            List<Cue> cues = decoder.decode(bytes, bytes.length, false).getCues(0);
            assertEquals(2, cues.size());
            Cue cue = cues.get(0);
            // The surrounding whitespace is dropped and the entities are unescaped.
            assertEquals("Hi & <bye>", cue.text.toString());
            StyleSpan bold = ((SpannedString) cue.text).getSpans(0, 10, StyleSpan.class)[0];
            assertEquals(Typeface.BOLD, bold.getStyle());
            // The bold span ends at 2, so it covers just "Hi".
            assertEquals(2, ((SpannedString) cue.text).getSpanEnd(bold));
            // 10% becomes the fraction 0.1, align:start becomes ALIGN_NORMAL and 50% becomes size
            // 0.5.
            assertEquals(0.1f, cue.line, 1e-6);
            assertEquals(Cue.LINE_TYPE_FRACTION, cue.lineType);
            assertEquals(Layout.Alignment.ALIGN_NORMAL, cue.textAlignment);
            assertEquals(0.5f, cue.size, 1e-6);
            assertEquals(Cue.VERTICAL_TYPE_RL, cue.verticalType);
            assertEquals("plain", cues.get(1).text.toString());
            assertEquals(Cue.TYPE_UNSET, cues.get(1).verticalType);
            assertThrows(SubtitleDecoderException.class, () -> decoder.decode(header, 4, false));
            // A cue box whose 4-byte body cannot hold an 8-byte child header, so decoding throws.
            byte[] shortCue = box("vttc", new byte[4]);
            assertThrows(SubtitleDecoderException.class,
                    () -> decoder.decode(shortCue, shortCue.length, false));
        } finally {
            // In finally so the decoder is released even when an assertion fails.
            decoder.release();
        }
    }

    @Test
    public void seekMapGivesDurationAndSeekPoints() {
        // 5000 whole blocks of 4 bytes (2 bytes of a partial block dropped), sampleRate 8000, bitrate 2.
        ConstantBitrateSeekMap map = new ConstantBitrateSeekMap(new StreamFormat(4, 8000), 2, 100, 100 + 20002);
        assertEquals(5000, map.blockCount);
        // The duration puts each block at 250 us, so block k starts at k*250 us and at byte 100 +
        // 4k.
        assertEquals(1_250_000, map.getDurationUs());
        // 1,000,000 us is block 4000 exactly, at 4000*4 + 100 = 16100, so a single point comes
        // back.
        assertEquals(new SeekMap.SeekPoints(new SeekPoint(1_000_000, 16_100)), map.getSeekPoints(1_000_000));
        // 1,000,100 us falls between blocks 4000 and 4001, so both neighbours are returned.
        assertEquals(new SeekMap.SeekPoints(new SeekPoint(1_000_000, 16_100), new SeekPoint(1_000_250, 16_104)),
                map.getSeekPoints(1_000_100));
        // A time past the end clamps to the last block, 4999: 1,249,750 us at byte 20096.
        assertEquals(new SeekMap.SeekPoints(new SeekPoint(1_249_750, 20_096)), map.getSeekPoints(9_000_000));
    }

    @Test
    public void pngBytesDecodeAtRequestedSize() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x4 ARGB image encoded as PNG; the 8x6 result shows the requested size, not the
        // source size, sets the bitmap.
        javax.imageio.ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        Bitmap bitmap = new ByteBufferBitmapDecoder()
                .decode(ByteBuffer.wrap(png.toByteArray()), 8, 6, new DecodeOptions()).resource;
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
    }

    @Test
    public void uriOpensAndClosesDescriptor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("pfd", ".bin");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(utf8("abc"));
        }
        UriFileDescriptorLoader loader = new UriFileDescriptorLoader(context.getContentResolver(), Uri.fromFile(file));
        ParcelFileDescriptor fd = loader.loadData();
        // The descriptor reads the file's first byte.
        assertEquals('a', new FileInputStream(fd.getFileDescriptor()).read());
        loader.cleanup();
        // cleanup closes the descriptor, so a later read through it throws.
        assertThrows(IOException.class, () -> new FileInputStream(fd.getFileDescriptor()).read());
        assertThrows(FileNotFoundException.class, () -> new UriFileDescriptorLoader(context.getContentResolver(),
                Uri.fromFile(new File(file.getPath() + ".missing"))).loadData());
    }

    @Test
    public void snapshotCrossesFromProxyToStub() throws Exception {
        List<MessageSnapshot> received = new ArrayList<>();
        // Records every snapshot that arrives, null included.
        IFileDownloadCallback.Stub stub = new IFileDownloadCallback.Stub() {
            @Override
            public void onMessage(MessageSnapshot snapshot) {
                received.add(snapshot);
            }
        };
        // asInterface on a local stub hands back the stub itself rather than a proxy.
        assertSame(stub, IFileDownloadCallback.Stub.asInterface(stub));
        // The proxy calls through the stub as its binder, so each snapshot is written out and read
        // back.
        IFileDownloadCallback proxy = new IFileDownloadCallback.Stub.Proxy(stub);
        // A warn snapshot with id 7, 30 bytes done of 100.
        MessageSnapshot sent = MessageSnapshotTaker.catchWarn(7, 30, 100, false);
        proxy.onMessage(sent);
        // A null snapshot also crosses and arrives as null.
        proxy.onMessage(null);
        assertEquals(2, received.size());
        MessageSnapshot got = received.get(0);
        // The receiver gets a rebuilt object carrying the same id, status and byte counts.
        assertNotSame(sent, got);
        assertEquals(7, got.getId());
        assertEquals(sent.getStatus(), got.getStatus());
        assertEquals(30, got.getSmallSofarBytes());
        assertEquals(100, got.getSmallTotalBytes());
        assertNull(received.get(1));
    }

    @Test
    public void holderInflatesLayoutAndBindsClicks() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        NativeBannerViewHolder holder = new NativeBannerViewHolder(RuntimeEnvironment.getApplication(), root);
        // The holder inflates its layout into root, so root's first child is the holder's root
        // view.
        assertSame(holder.getRootView(), root.getChildAt(0));
        assertNotNull(holder.getTitleView());
        assertNotNull(holder.getDescView());
        assertNotNull(holder.getLogoView());
        assertNotNull(holder.getAdContainer());
        holder.bindClickViews();
        // bindClickViews puts the banner container first in the click binder's views.
        assertSame(holder.getBannerContainer(), holder.clickBinder.views[0]);
        assertNotNull(holder.clickBinder.views[0]);
    }

    /**
     * Public and empty so getMethod can find it and SubscriberMethod can be built from a real
     * method.
     */
    public void onEvent(String event) {
    }

    @Test
    public void utilitiesBehaveAsDocumented() throws Exception {
        java.lang.reflect.Method method = getClass().getMethod("onEvent", String.class);
        SubscriberMethod a = new SubscriberMethod(method, String.class, ThreadMode.POSTING, 0, false);
        SubscriberMethod b = new SubscriberMethod(method, String.class, ThreadMode.MAIN, 5, true);
        // a and b differ in thread mode, priority and sticky flag yet are equal with equal hashes;
        // only a different event type breaks equality.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals("unnamed.MediaAndUtilTest#onEvent(java.lang.String", a.signature);
        assertNotEquals(a, new SubscriberMethod(method, Integer.class, ThreadMode.POSTING, 0, false));

        Target target = new Target() { };
        PooledMessage message = PooledMessage.obtain(target, "one");
        // Recycling clears the payload, and the next obtain reuses the same instance with the new
        // payload and target.
        PooledMessage.recycle(message);
        assertNull(message.payload);
        assertSame(message, PooledMessage.obtain(target, "two"));
        assertEquals("two", message.payload);
        assertSame(target, message.target);

        int[] calls = {0};
        // The supplier returns null on its first call and "v" plus the call count afterwards.
        Memoizer.Supplier<String> memo = Memoizer.memoize(() -> ++calls[0] == 1 ? null : "v" + calls[0]);
        assertThrows(NullPointerException.class, memo::get);
        assertEquals("v2", memo.get());
        assertEquals("v2", memo.get());
        // The null result threw and was not cached; "v2" was computed once and then served from
        // the cache, so the supplier ran twice.
        assertEquals(2, calls[0]);

        List<Integer> progress = new ArrayList<>();
        new DelegatingProgressListener(progress::add).onProgress(42);
        assertEquals(List.of(42), progress);
        // A null delegate is accepted at construction and only fails on the first progress call.
        assertThrows(NullPointerException.class, () -> new DelegatingProgressListener(null).onProgress(1));

        CodedException error = new CodedException(404, "missing");
        assertEquals(404, error.code);
        assertEquals("missing", error.getMessage());
    }
}
