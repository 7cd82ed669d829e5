package com.ixnotec.dragon.toolkit.audio.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Splits an MPEG Layer III stream into its frames, as they are sent to the server (nothing is
 * decoded to samples). open skips a leading ID3v2 tag; after it, nextFrameSize tells the size of
 * the frame that readFrame reads next, header included, or 0 at the end of the stream. Bytes that
 * are not a frame header are skipped. A read error ends the stream.
 */
public final class Mp3Decoder {
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    private final InputStream in;
    private final byte[] header = new byte[4];
    private int frameSize;

    public Mp3Decoder(InputStream in) {
        this.in = new BufferedInputStream(in);
    }

    public void open() {
        try {
            in.mark(10);
            byte[] tag = new byte[10];
            if (readFully(tag, 0, 10) && tag[0] == 'I' && tag[1] == 'D' && tag[2] == '3') {
                // The tag's size is in four 7-bit groups and leaves out the 10-byte header, and the
                // footer that flag 0x10 announces.
                long size = ((tag[6] & 0x7f) << 21) | ((tag[7] & 0x7f) << 14) | ((tag[8] & 0x7f) << 7) | (tag[9] & 0x7f);
                if ((tag[5] & 0x10) != 0) {
                    size += 10;
                }
                while (size > 0) {
                    long skipped = in.skip(size);
                    if (skipped <= 0) {
                        break;
                    }
                    size -= skipped;
                }
            } else {
                in.reset();
            }
        } catch (IOException e) {
            frameSize = 0;
            return;
        }
        findNextFrame();
    }

    public int nextFrameSize() {
        return frameSize;
    }

    /**
     * Reads the next frame into buffer, which holds nextFrameSize bytes at least. Returns the bytes
     * read, fewer for a frame cut short by the end of the stream, or -1 when no frame is left.
     */
    public int readFrame(byte[] buffer) {
        if (frameSize <= 0) {
            return -1;
        }
        System.arraycopy(header, 0, buffer, 0, 4);
        int read = 4;
        try {
            while (read < frameSize) {
                int n = in.read(buffer, read, frameSize - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            frameSize = 0;
            return read;
        }
        findNextFrame();
        return read;
    }

    private void findNextFrame() {
        frameSize = 0;
        try {
            if (!readFully(header, 0, 4)) {
                return;
            }
            int size;
            while ((size = frameSize(header)) == 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                System.arraycopy(header, 1, header, 0, 3);
                header[3] = (byte) b;
            }
            frameSize = size;
        } catch (IOException e) {
            frameSize = 0;
        }
    }

    /**
     * The frame's size from its 4-byte header, or 0 when these bytes are no Layer III header. A
     * 128 kbps frame at 44.1 kHz is 144 * 128000 / 44100 = 417 bytes, 418 with padding.
     */
    static int frameSize(byte[] h) {
        if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
            return 0;
        }
        int version = (h[1] >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5, 1 reserved
        int layer = (h[1] >> 1) & 3; // 1 is Layer III
        int bitrateIndex = (h[2] >> 4) & 15;
        int rateIndex = (h[2] >> 2) & 3;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int bitrate = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex] * 1000;
        int sampleRate = MPEG1_RATES[rateIndex] / (version == 3 ? 1 : version == 2 ? 2 : 4);
        int padding = (h[2] >> 1) & 1;
        return (version == 3 ? 144 : 72) * bitrate / sampleRate + padding;
    }

    private boolean readFully(byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int n = in.read(buffer, offset, length);
            if (n < 0) {
                return false;
            }
            offset += n;
            length -= n;
        }
        return true;
    }
}
