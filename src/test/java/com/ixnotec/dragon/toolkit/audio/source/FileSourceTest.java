/*
 * Feeds FileSource byte streams of known layout and checks how it cuts them into AudioChunks: PCM
 * by duration, MP3 by frame, and a failing read by ending with no chunks. One test instead looks
 * up a relative asset path inside a zip expansion file. The record helper attaches a sink, starts
 * the source and pumps the main looper until onEnded runs, then returns every chunk the sink
 * drained.
 */
package com.ixnotec.dragon.toolkit.audio.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.oem.android.ContextOem;
import com.ixnotec.dragon.toolkit.oem.android.ExpansionAssetSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A file source reads its input on its own worker thread and hands the chunks to its sink on the
 * main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSourceTest {

    /**
     * Returns the chunks in arrival order, and fails if onEnded has not run within about two
     * seconds: 200 rounds of 10 ms.
     */
    private static List<AudioChunk> record(FileSource source) throws InterruptedException {
        final List<AudioChunk> chunks = new ArrayList<>();
        // A one-element array, so that the anonymous sink can set a flag the enclosing method
        // reads.
        final boolean[] ended = new boolean[1];
        source.attach(new AudioSink() {
            public void onStarted(AudioSource s) {
            }

            public void onChunkAvailable(AudioSource s) {
                AudioChunk chunk;
                // Drains the source until getChunk returns null, so one callback may collect
                // several chunks.
                while ((chunk = s.getChunk(this)) != null) {
                    chunks.add(chunk);
                }
            }

            public void onEnded(AudioSource s) {
                ended[0] = true;
            }
        });
        source.startRecording(null);
        // Robolectric's main looper runs queued callbacks only when idled. Each round sleeps to
        // let the worker thread produce, then idles so its callbacks reach the sink.
        for (int i = 0; i < 200 && !ended[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("source ended", ended[0]);
        return chunks;
    }

    @Test
    public void pcmIsCutIn400msChunksOfLittleEndianSamples() throws Exception {
        // At 16000 Hz, 400 ms is 6400 samples of 2 bytes each, or 12800 bytes. The 4 extra bytes
        // make a second chunk of 2 samples.
        byte[] pcm = new byte[12800 + 4];
        // Read little-endian, 0x34 then 0x12 gives the first sample 0x1234.
        pcm[0] = 0x34;
        pcm[1] = 0x12;
        // 0xff 0xff is -1 as a signed 16-bit sample, and the last two bytes stay 0, giving the
        // expected {-1, 0}.
        pcm[12800] = (byte) 0xff;
        pcm[12801] = (byte) 0xff;
        List<AudioChunk> chunks = record(new FileSource(new AudioType(AudioType.Codec.PCM_16, 16000), new ByteArrayInputStream(pcm)));
        assertEquals(2, chunks.size());
        assertEquals(6400, chunks.get(0).audio.length);
        assertEquals(0x1234, chunks.get(0).audio[0]);
        assertArrayEquals(new short[]{-1, 0}, chunks.get(1).audio);
        // The second chunk's timestamp is the 400 ms of audio before it.
        assertEquals(400, chunks.get(1).timestamp);
    }

    @Test
    public void pcmAtARateOutsideTheTableIsCutIn400msChunks() throws Exception {
        // At 32000 Hz, 400 ms is 12800 samples, or 25600 bytes. The 2 extra bytes leave one sample
        // for the second chunk.
        byte[] pcm = new byte[25600 + 2];
        pcm[0] = 0x34;
        pcm[1] = 0x12;
        List<AudioChunk> chunks = record(new FileSource(new AudioType(AudioType.Codec.PCM_16, 32000), new ByteArrayInputStream(pcm)));
        assertEquals(2, chunks.size());
        assertEquals(12800, chunks.get(0).audio.length);
        assertEquals(0x1234, chunks.get(0).audio[0]);
        assertEquals(1, chunks.get(1).audio.length);
    }

    @Test
    public void aRelativePathIsFoundInTheExpansionFile() throws Exception {
        byte[] pcm = {0x34, 0x12};
        File expansion = File.createTempFile("main", ".obb");
        expansion.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(expansion))) {
            ZipEntry entry = new ZipEntry("prompt.pcm");
            CRC32 crc = new CRC32();
            crc.update(pcm);
            // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry, and
            // throws without them.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(pcm.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(pcm);
        }
        ExpansionAssetSource assets = new ExpansionAssetSource(new ContextOem(RuntimeEnvironment.getApplication()), expansion.getPath());
        assertTrue(assets.exists("prompt.pcm"));
        // The asset's length is the entry's 2 uncompressed bytes.
        assertEquals(pcm.length, assets.openAsset("prompt.pcm", null).getLength());
    }

    @Test
    public void aStreamThatFailsToReadEndsTheSource() throws Exception {
        InputStream failing = new InputStream() {
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        };
        // The first read throws, so the source must end without producing any chunk and must
        // report itself finished.
        FileSource source = new FileSource(new AudioType(AudioType.Codec.ULAW, 8000), failing);
        assertEquals(0, record(source).size());
        assertTrue(source.isFinished());
    }

    @Test
    public void mp3IsCutAtItsFrameHeadersAfterTheTag() throws Exception {
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        // A ten-byte ID3v2 header whose four size bytes declare a body of 2, so the two bytes 7, 7
        // belong to the tag and are skipped with it.
        mp3.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 2, 7, 7});
        mp3.write(0x00); // not a header: skipped
        // 144 x 128000 / 44100 rounds down to 417 bytes per frame at this bit rate and sample
        // rate.
        byte[] frame128k = new byte[417]; // MPEG-1 Layer III, 128 kbps, 44.1 kHz
        frame128k[0] = (byte) 0xff;
        frame128k[1] = (byte) 0xfb;
        frame128k[2] = (byte) 0x90;
        byte[] padded = Arrays.copyOf(frame128k, 418);
        // A copy one byte longer, 418, whose header differs only in its third byte. The test
        // expects all 418 bytes as the second chunk.
        padded[2] = (byte) 0x92;
        mp3.write(frame128k);
        mp3.write(padded);
        List<AudioChunk> chunks = record(new FileSource(new AudioType(AudioType.Codec.MP3_128KBPS, 44100), new ByteArrayInputStream(mp3.toByteArray())));
        // The stray 0x00 after the tag yields no chunk, so exactly two frames come out.
        assertEquals(2, chunks.size());
        assertArrayEquals(frame128k, chunks.get(0).audioBytes);
        assertEquals(418, chunks.get(1).audioBytes.length);
    }
}
