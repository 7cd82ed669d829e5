/*
 * Reads a whole audio file, asset or stream into a queue of chunks in one pass on the source
 * thread, then lets the attached sink drain that queue. The base class's startRecording runs
 * startSource, which opens the input and picks a chunk size from the codec. It then splits the
 * data into chunks, decoding 16-bit PCM into samples, closes the input and reports success.
 * hasMoreChunks stays true until the input is released and the queue is empty, and getChunkCount
 * and pollChunk read that same queue.
 */
package com.ixnotec.dragon.toolkit.audio.source;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunkImpl;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType.Codec;
import com.ixnotec.dragon.toolkit.audio.util.Mp3Decoder;
import com.ixnotec.dragon.toolkit.oem.api.AssetSource;
import com.ixnotec.dragon.toolkit.oem.android.Logger;
import com.ixnotec.dragon.toolkit.oem.api.OemContext;
import com.ixnotec.dragon.toolkit.oem.api.OemFileDescriptor;
import com.ixnotec.dragon.toolkit.oem.api.OemHandler;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class FileSource extends QueuedSource {
    private InputStream inputStream;
    private OemFileDescriptor resource;
    private boolean littleEndian;
    private String filePath;
    private AudioType audioType;
    private Mp3Decoder mp3Decoder;
    private LinkedBlockingQueue<AudioChunkImpl> chunkQueue;
    private boolean finished;
    private final int resourceId;
    private final OemContext resourceTable;
    private final AssetSource fileLocator;

    public FileSource(AudioType audioType, InputStream inputStream, boolean littleEndian) {
        // The stream is set after chaining because the full constructor clears it to null.
        this(audioType, (String) null, littleEndian);
        this.inputStream = inputStream;
    }

    public FileSource(AudioType audioType, String filePath, AssetSource fileLocator, boolean littleEndian) {
        this(audioType, filePath, fileLocator, littleEndian, null);
    }

    public FileSource(AudioType audioType, String filePath, boolean littleEndian) {
        this(audioType, filePath, null, littleEndian);
    }

    public FileSource(AudioType audioType, InputStream inputStream) {
        this(audioType, inputStream, true);
    }

    public FileSource(AudioType audioType, String filePath, AssetSource fileLocator, boolean littleEndian, OemHandler sourceThread) {
        // The handler given as sourceThread becomes the callback handler and the source thread is
        // null, so the base class creates a new worker thread for each recording.
        super(audioType, null, sourceThread);
        Preconditions.checkNotNull("audioType", audioType);
        this.inputStream = null;
        this.audioType = audioType;
        this.filePath = filePath;
        this.littleEndian = littleEndian;
        this.resourceId = -1;
        this.resourceTable = null;
        this.fileLocator = fileLocator;
        this.chunkQueue = new LinkedBlockingQueue();
        this.finished = false;
    }

    /**
     * Closes the stream, ignoring close errors, and any opened descriptor, then marks the source
     * finished so hasMoreChunks can turn false once the queue drains.
     */
    private void releaseResources() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
            }
        }
        if (this.resource != null) {
            this.resource.close();
        }
        this.finished = true;
    }

    /**
     * Reads up to frameLen bytes in blocks of at most 4096, stopping early at end of stream or on
     * a zero read, so the result can be shorter than frameLen or empty. For frameLen 10000 it
     * reads 4096, 4096, then 1808.
     */
    private byte[] readFrame(int frameLen) throws IOException {
        int blockLen = Math.min(frameLen, 4096);
        ByteArrayOutputStream frame = new ByteArrayOutputStream(blockLen);
        byte[] block = new byte[blockLen];
        int remaining = frameLen;
        while (remaining > 0) {
            int n = this.inputStream.read(block, 0, Math.min(remaining, block.length));
            if (n <= 0) {
                break;
            }
            frame.write(block, 0, n);
            remaining -= n;
        }
        return frame.toByteArray();
    }

    protected AudioChunkImpl nextQueuedChunk() {
        // Returns null instead of blocking when the queue is empty.
        if (this.chunkQueue.size() > 0) {
            return this.chunkQueue.remove();
        }
        return null;
    }

    protected boolean supportsType(AudioType audioType) {
        return true;
    }

    protected boolean startSource(AudioType contentType) {
        // Listener onStarted is posted before any input is opened, so it is sent even when opening
        // fails.
        notifyListenerStarted();
        prepare:
        {
            int chunkLen;
            if (this.inputStream == null) {
                try {
                    if (this.filePath != null) {
                        boolean absolute = new File(this.filePath).isAbsolute();
                        // An absolute path opens from the file system; a relative one goes through
                        // the locator when there is one.
                        if (this.fileLocator == null || absolute) {
                            this.inputStream = new FileInputStream(new File(this.filePath));
                        } else {
                            this.inputStream = this.fileLocator.openAsset(this.filePath);
                        }
                    } else if (this.resourceId == -1 || this.resourceTable == null) {
                        Logger.error((Object) this, "prepareAudioChunks() FileInputStream has not been created!!!");
                        // Nothing is read in this case, but the code after the block still runs
                        // and reports a successful finish with no chunks.
                        break prepare;
                    } else {
                        this.resource = this.resourceTable.openRawResource(this.resourceId);
                        if (this.resource == null) {
                            throw new IllegalArgumentException("resourceId must refer to an uncompressed resource");
                        }
                        this.inputStream = this.resource.openStream();
                    }
                } catch (FileNotFoundException e) {
                    Logger.error((Object) this, "prepareAudioChunks() FileNotFoundException!!!");
                    // A missing file releases what was opened and also ends in a successful finish
                    // with an empty queue.
                    releaseResources();
                    break prepare;
                }
            }
            if (this.inputStream != null) {
                // Chunks are 400 ms long, and this period also spaces PCM chunk timestamps.
                int chunkPeriodInMs = 400;
                if (this.audioType.codec == Codec.PCM_16) {
                    if (this.audioType.sampleRate == 8000) {
                        // The table matches the fallback formula below: 8000 Hz gives 8000 * 400 /
                        // 1000 * 2 = 6400 bytes, and 44100 Hz gives 35280.
                        chunkLen = 6400;
                    } else if (this.audioType.sampleRate == 11025) {
                        chunkLen = 8820;
                    } else if (this.audioType.sampleRate == 16000) {
                        chunkLen = 12800;
                    } else if (this.audioType.sampleRate == 22050) {
                        chunkLen = 17640;
                    } else if (this.audioType.sampleRate == 44100) {
                        chunkLen = 35280;
                    } else if (this.audioType.sampleRate == 48000) {
                        chunkLen = 38400;
                    } else {
                        // Other rates get 400 ms of 2-byte samples; for example, 32000 Hz gives
                        // 32000 * 400 / 1000 * 2 = 25600 bytes.
                        chunkLen = this.audioType.sampleRate * chunkPeriodInMs / 1000 * 2;
                    }
                } else if (this.audioType.codec == Codec.ULAW) {
                    chunkLen = 3200;
                } else if (this.audioType.codec == Codec.GSM_FR) {
                    chunkLen = 650;
                } else if (this.audioType.codec == Codec.AMR0) {
                    chunkLen = 260;
                } else if (this.audioType.codec == Codec.AMR1) {
                    chunkLen = 280;
                } else if (this.audioType.codec == Codec.AMR2) {
                    chunkLen = 320;
                } else if (this.audioType.codec == Codec.AMR3) {
                    chunkLen = 360;
                } else if (this.audioType.codec == Codec.AMR4) {
                    chunkLen = 400;
                } else if (this.audioType.codec == Codec.AMR5) {
                    chunkLen = 420;
                } else if (this.audioType.codec == Codec.AMR6) {
                    chunkLen = 540;
                } else if (this.audioType.codec == Codec.AMR7) {
                    chunkLen = 640;
                } else if (this.audioType.codec == Codec.MP3_128KBPS) {
                    // The decoder wraps the open stream once and is reused, and its first frame
                    // size sizes the initial buffer.
                    if (this.mp3Decoder == null) {
                        this.mp3Decoder = new Mp3Decoder(this.inputStream);
                        this.mp3Decoder.open();
                    }
                    chunkLen = this.mp3Decoder.nextFrameSize();
                    // The period is zero here, though only PCM chunks use it for timestamps.
                    chunkPeriodInMs = 0;
                } else {
                    // Speex and Opus reach this branch; their buffer comes from each frame's
                    // length prefix inside the loop.
                    chunkLen = -1;
                }
                byte[] audioBuffer = chunkLen > 0 ? new byte[chunkLen] : null;
                boolean isEndOfFile = false;
                // Counts PCM chunks to compute their timestamps.
                int chunkIndex = 0;
                readLoop:
                while (!isEndOfFile) {
                    if (this.audioType.codec == Codec.SPEEX || this.audioType.codec == Codec.OPUS) {
                        // Each frame is prefixed with its length, 7 bits per byte, high bit set on continuation bytes
                        byte[] speexHeaderByte = new byte[1];
                        int speexBufferLen = 0;
                        do {
                            int headerRead;
                            try {
                                headerRead = this.inputStream.read(speexHeaderByte);
                            } catch (IOException e) {
                                Logger.error((Object) this, "prepareAudioChunks() reading header _fis.read() threw " + e + "!!!");
                                headerRead = 0;
                            }
                            if (headerRead != 1) {
                                Logger.debug((Object) this, "allDone 1");
                                releaseResources();
                                break readLoop;
                            }
                            // This is checked before shifting, because one more 7-bit shift of a
                            // value above Integer.MAX_VALUE >> 7 would overflow int.
                            if (speexBufferLen > (Integer.MAX_VALUE >> 7)) {
                                Logger.error((Object) this, "prepareAudioChunks() Read file length error: speexBufferLen too large");
                                releaseResources();
                                break readLoop;
                            }
                            // For example, bytes 0x81 then 0x05 give 1, then (1 << 7) | 5 = 133;
                            // the second byte has no high bit, so the frame is 133 bytes.
                            speexBufferLen = (speexBufferLen << 7) | (speexHeaderByte[0] & 0x7f);
                        } while ((speexHeaderByte[0] & 128) != 0);
                        // A zero length prefix ends reading as an error; this break leaves the
                        // read loop just as the labelled breaks do.
                        if (speexBufferLen <= 0) {
                            Logger.error((Object) this, "prepareAudioChunks() Read file length error: speexBufferLen =" + String.valueOf(speexBufferLen));
                            releaseResources();
                            break;
                        }
                        try {
                            // The frame may come back short or empty if the stream ends mid-frame,
                            // and an empty one is treated as end of file below.
                            audioBuffer = readFrame(speexBufferLen);
                        } catch (IOException e) {
                            Logger.error((Object) this, "prepareAudioChunks() _fis.read() threw " + e + "!!!");
                            audioBuffer = null;
                        }
                    }
                    int bytesRead;
                    if (this.audioType.codec == Codec.MP3_128KBPS) {
                        // Each MP3 frame has its own size, so the buffer is reallocated only when
                        // the size changes; a non-positive size ends reading.
                        chunkLen = this.mp3Decoder.nextFrameSize();
                        if (chunkLen > 0) {
                            if (audioBuffer.length != chunkLen) {
                                audioBuffer = new byte[chunkLen];
                            }
                            bytesRead = this.mp3Decoder.readFrame(audioBuffer);
                        } else {
                            bytesRead = -1;
                        }
                    } else if (this.audioType.codec == Codec.SPEEX || this.audioType.codec == Codec.OPUS) {
                        if (audioBuffer == null) {
                            // A frame whose read threw counts as zero bytes, so nothing is queued
                            // and the loop moves on to the next length prefix.
                            bytesRead = 0;
                        } else {
                            bytesRead = audioBuffer.length > 0 ? audioBuffer.length : -1;
                        }
                    } else {
                        try {
                            bytesRead = this.inputStream.read(audioBuffer, 0, audioBuffer.length);
                            // An odd PCM read is completed with the next byte so sample pairs stay aligned.
                            if (this.audioType.codec == Codec.PCM_16 && bytesRead > 0 && bytesRead % 2 != 0
                                    && bytesRead < audioBuffer.length
                                    && this.inputStream.read(audioBuffer, bytesRead, 1) == 1) {
                                bytesRead++;
                            }
                        } catch (IOException e) {
                            Logger.error((Object) this, "prepareAudioChunks() _fis.read() threw " + e + "!!!");
                            // A read error is handled like end of file.
                            bytesRead = -1;
                        }
                    }
                    // Only -1 ends the loop; a zero read queues nothing and reading continues.
                    if (bytesRead == -1) {
                        isEndOfFile = true;
                    }
                    if (bytesRead > 0) {
                        AudioChunkImpl audioChunk;
                        if (this.audioType.codec == Codec.PCM_16) {
                            // bytesRead / 2 drops a trailing odd byte, and the loop bound keeps i
                            // + 1 inside the bytes read.
                            short[] nativeAudioData = new short[(bytesRead / 2)];
                            for (int i = 0; i < bytesRead - 1; i += 2) {
                                if (this.littleEndian) {
                                    // Little-endian puts the low byte first, so bytes 0x34, 0x12
                                    // give 0x1234. Masking with 0xff stops the signed low byte
                                    // from setting the high bits.
                                    nativeAudioData[i / 2] = (short) ((audioBuffer[i + 1] << 8) & 0xff00 | audioBuffer[i] & 0xff);
                                } else {
                                    nativeAudioData[i / 2] = (short) ((audioBuffer[i] << 8) & 0xff00 | audioBuffer[i + 1] & 0xff);
                                }
                            }
                            // Timestamps advance 400 ms per chunk, so the third chunk (index 2)
                            // starts at 800.
                            audioChunk = new AudioChunkImpl(this.audioType, nativeAudioData, chunkIndex * chunkPeriodInMs);
                            chunkIndex++;
                        } else {
                            // Non-PCM data is copied to an exact-length array because audioBuffer
                            // is reused by the next read.
                            byte[] tempdata = new byte[bytesRead];
                            System.arraycopy(audioBuffer, 0, tempdata, 0, bytesRead);
                            audioChunk = new AudioChunkImpl(this.audioType, tempdata, 100);
                        }
                        this.chunkQueue.add(audioChunk);
                    }
                    if (isEndOfFile) {
                        // The final partial chunk has already been queued above before the input
                        // is closed.
                        releaseResources();
                    }
                }
            } else {
                // An asset the locator cannot open gives no stream; the source ends empty.
                releaseResources();
            }
        }
        // Posting null adds an entry only to the base class's pending list, which this class's
        // pollChunk never reads. Its effect here is a chunk-available notice posted after all
        // chunks are queued.
        handleNewAudio((AudioChunkImpl) null);
        // Marks the base source done, tells the sink the stream ended, stops the worker thread
        // made for this recording and reports onStopped to the listener.
        finishSuccessfully();
        return true;
    }

    protected AudioChunk pollChunk() {
        return nextQueuedChunk();
    }

    /**
     * Notifies synchronously on attach, in addition to the notice that attach posts, unless
     * isFinished reports true.
     */
    protected void onSinkAttached(AudioSink sink) {
        super.onSinkAttached(sink);
        if (!isFinished()) {
            sink.onChunkAvailable(this);
        }
    }

    /**
     * There is nothing to stop, since startSource reads everything in one call.
     */
    protected void stopRecording() {
    }

    public AudioType getAudioType() {
        return this.audioType;
    }

    public boolean hasMoreChunks() {
        if (this.finished && this.chunkQueue.size() <= 0) {
            return false;
        }
        return true;
    }

    public int getChunkCount() {
        return this.chunkQueue.size();
    }
}
