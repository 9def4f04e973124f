/*
 * Decodes OGG Vorbis, WAV and MP3 files fully into memory as signed 16-bit little-endian PCM in a
 * direct ByteBuffer, paired with an AudioFormat that describes it. decode picks a reader by the
 * lowercased file extension, and anything that is not .ogg or .mp3 is read as WAV, so callers
 * filter with isSupported first. Each reader throws IOException on malformed or unsupported input
 * instead of returning partial audio. amplify then scales such a buffer in place, clamping each
 * sample to the 16-bit range.
 */
package me.elroto.creamykeys.client;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public final class CKAudioDecoder
{
    private CKAudioDecoder()
    {
    }

    /**
     * samples holds interleaved frames from position to limit, ready to read; every reader builds
     * format as 16-bit signed little-endian with the decoded rate and channel count.
     */
    public static final class DecodedSound
    {
        public final ByteBuffer samples;
        public final AudioFormat format;

        public DecodedSound(ByteBuffer samples, AudioFormat format)
        {
            this.samples = samples;
            this.format = format;
        }
    }

    public static boolean isSupported(Path path)
    {
        // Lowercasing with Locale.ROOT makes the match case-insensitive, so "Click.OGG" is
        // accepted.
        final String file = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return file.endsWith(".ogg") || file.endsWith(".wav") || file.endsWith(".mp3");
    }

    public static DecodedSound decode(Path path) throws IOException
    {
        final String file = path.getFileName().toString().toLowerCase(Locale.ROOT);

        if (file.endsWith(".ogg")) return readOgg(path);
        // Any other extension, including none, falls through to readWav, which rejects data that
        // is not RIFF.
        return file.endsWith(".mp3") ? readMp3(path) : readWav(path);
    }

    /**
     * Feeds the file to the Ogg sync layer in 4096-byte chunks, pulls pages into one logical
     * stream and passes packets to Vorbis: the first three packets are headers, every later one is
     * audio. Decoding stops at the page marked end-of-stream; if the file ends first, eos stays
     * false and the final check fails.
     */
    private static DecodedSound readOgg(Path path) throws IOException
    {
        final SyncState sync = new SyncState();
        final StreamState stream = new StreamState();
        final Info info = new Info();
        final Comment comment = new Comment();
        final DspState dsp = new DspState();
        final Block block = new Block(dsp);
        final Page page = new Page();
        final Packet packet = new Packet();
        sync.init(); info.init(); comment.init();

        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int headers = 0;
        boolean eos = false;

        try (InputStream input = Files.newInputStream(path))
        {
            while (!eos)
            {
                // pageout returns 0 when it needs more bytes, a negative value for corrupt data,
                // and a positive value once a full page is ready.
                int result = sync.pageout(page);
                if (result == 0)
                {
                    // buffer reserves space in sync.data and returns the offset to write at; wrote
                    // then commits how many bytes actually arrived.
                    final int offset = sync.buffer(4096);
                    final int read = input.read(sync.data, offset, 4096);
                    if (read < 0) break;
                    sync.wrote(read);
                    continue;
                }
                if (result < 0) throw new IOException("Corrupt OGG page");

                // Only the first page's serial number sets up the stream, before any header has
                // been read.
                if (headers == 0) stream.init(page.serialno());
                if (stream.pagein(page) < 0) throw new IOException("Invalid OGG stream");

                while ((result = stream.packetout(packet)) != 0)
                {
                    if (result < 0) throw new IOException("Corrupt OGG packet");

                    if (headers < 3)
                    {
                        if (info.synthesis_headerin(comment, packet) < 0)
                        {
                            throw new IOException("Not OGG Vorbis audio");
                        }
                        if (++headers == 3)
                        {
                            // Channel count and rate are only known once all three headers are
                            // parsed, so the format check and decoder setup wait until then.
                            if ((info.channels != 1 && info.channels != 2) || info.rate <= 0)
                            {
                                throw new IOException("OGG must be mono or stereo");
                            }
                            if (dsp.synthesis_init(info) != 0)
                            {
                                throw new IOException("Could not initialize Vorbis decoder");
                            }
                            block.init(dsp);
                        }
                        continue;
                    }

                    if (block.synthesis(packet) != 0) throw new IOException("Invalid Vorbis audio packet");
                    dsp.synthesis_blockin(block);

                    // synthesis_pcmout fills source[0] with one float array per channel and
                    // channelOffsets with where each channel's new samples start.
                    final float[][][] source = new float[1][][];
                    final int[] channelOffsets = new int[info.channels];
                    int samples;
                    while ((samples = dsp.synthesis_pcmout(source, channelOffsets)) > 0)
                    {
                        for (int i = 0; i < samples; i++)
                        {
                            for (int c = 0; c < info.channels; c++)
                            {
                                final float normalized = source[0][c][channelOffsets[c] + i];
                                // Scales and clamps to 16 bits: 0.5f gives round(16383.5) = 16384,
                                // and an overshoot of 1.2f gives 39320, clamped to 32767.
                                final int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(normalized * 32767f)));
                                // Low byte first makes the output little-endian; -1 becomes 0xFF,
                                // 0xFF.
                                pcm.write(sample & 0xFF);
                                pcm.write((sample >>> 8) & 0xFF);
                            }
                        }
                        // Marks these samples as consumed so the next pcmout call returns only new
                        // ones.
                        dsp.synthesis_read(samples);
                    }
                }
                // End-of-stream is checked only after every packet of the current page has been
                // decoded.
                eos = page.eos() != 0;
            }

            // Requires the end-of-stream page, all three headers and at least one sample.
            if (!eos || headers != 3 || pcm.size() == 0) throw new IOException("Incomplete OGG audio");

            final byte[] data = pcm.toByteArray();
            // Copies into a direct buffer; flip leaves position 0 and limit at the data length.
            final ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(data).flip();
            return new DecodedSound(buffer, new AudioFormat(info.rate, 16, info.channels, true, false));
        }
        finally
        {
            // Runs on success and on every exception, releasing the decoder state either way.
            block.clear();
            dsp.clear();
            stream.clear();
            info.clear();
            sync.clear();
        }
    }

    /**
     * Decodes frame by frame with JLayer, writing each frame's interleaved shorts little-endian.
     * The first frame's rate and channel count become the format, and any later frame that differs
     * aborts the decode.
     */
    private static DecodedSound readMp3(Path path) throws IOException
    {
        try (InputStream input = new BufferedInputStream(Files.newInputStream(path)))
        {
            final Bitstream bitstream = new Bitstream(input);
            final Decoder decoder = new Decoder();
            final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            int sampleRate = 0, channels = 0;
            try
            {
                Header header;
                while ((header = bitstream.readFrame()) != null)
                {
                    try
                    {
                        final SampleBuffer decoded = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                        // sampleRate is still 0 until the first frame has been decoded, so the
                        // first frame is never compared.
                        if (sampleRate != 0 && (sampleRate != decoded.getSampleFrequency() ||
                            channels != decoded.getChannelCount()))
                        {
                            throw new IOException("MP3 changes sample rate or channel count");
                        }
                        sampleRate = decoded.getSampleFrequency();
                        channels = decoded.getChannelCount();
                        final short[] samples = decoded.getBuffer();
                        // Only getBufferLength samples are valid for this frame, not the whole
                        // array.
                        for (int i = 0; i < decoded.getBufferLength(); i++)
                        {
                            final int sample = samples[i];
                            pcm.write(sample & 0xFF);
                            pcm.write((sample >>> 8) & 0xFF);
                        }
                    }
                    finally
                    {
                        // closeFrame runs even when decodeFrame throws, so the bitstream can move
                        // on to the next frame.
                        bitstream.closeFrame();
                    }
                }
            }
            catch (JavaLayerException exception)
            {
                throw new IOException("Could not decode MP3", exception);
            }
            finally
            {
                try
                {
                    bitstream.close();
                }
                catch (JavaLayerException exception)
                {
                    throw new IOException("Could not close MP3 stream", exception);
                }
            }

            if (pcm.size() == 0) throw new IOException("MP3 contains no audio frames");
            final byte[] data = pcm.toByteArray();
            final ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(data).flip();
            return new DecodedSound(buffer, new AudioFormat(sampleRate, 16, channels, true, false));
        }
    }

    /**
     * Walks the RIFF chunk list by hand, records the format fields and where the data chunk lies,
     * then converts that chunk to 16-bit samples.
     */
    private static DecodedSound readWav(Path path) throws IOException
    {
        try (RandomAccessFile input = new RandomAccessFile(path.toFile(), "r"))
        {
            // readInt is big-endian, so the tag is compared in the byte order it has in the file.
            if (input.readInt() != 0x52494646)
            {
                throw new IOException("Not a RIFF WAV file");
            }
            // Skips the four-byte RIFF size field.
            input.skipBytes(4);
            if (input.readInt() != 0x57415645)
            {
                throw new IOException("Not a WAVE file");
            }

            int format = 0, channels = 0, sampleRate = 0, bits = 0, blockAlign = 0;
            long dataOffset = 0L, dataSize = 0L;

            // A chunk header needs 8 bytes; a shorter tail at the end of the file is ignored.
            while (input.getFilePointer() + 8L <= input.length())
            {
                final int id = input.readInt();
                // RandomAccessFile reads big-endian while chunk sizes are little-endian; the
                // unsigned widening keeps sizes of 2^31 and above positive for the truncation
                // check.
                final long size = Integer.toUnsignedLong(Integer.reverseBytes(input.readInt()));
                final long start = input.getFilePointer();
                if (size > input.length() - start) throw new IOException("Truncated WAV chunk");

                if (id == 0x666D7420)
                {
                    if (size < 16)
                    {
                        throw new IOException("Incomplete WAV format");
                    }
                    format = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
                    channels = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
                    // A rate of 2^31 or more comes out negative here and is rejected later by the
                    // sampleRate <= 0 check.
                    sampleRate = Integer.reverseBytes(input.readInt());
                    // Skips the four bytes between the rate and the block alignment.
                    input.skipBytes(4);
                    blockAlign = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
                    bits = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
                    // With format tag 0xFFFE and a chunk of at least 40 bytes, the real format
                    // code is read 8 bytes past the bits field.
                    if (format == 0xFFFE && size >= 40)
                    {
                        input.skipBytes(8);
                        format = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
                    }
                }
                else if (id == 0x64617461)
                {
                    // If the file has several data chunks, the last one wins.
                    dataOffset = start;
                    dataSize = size;
                }
                // Chunks are padded to even length: a 7-byte chunk moves the next read to start +
                // 8.
                input.seek(start + size + (size & 1L));
            }

            final boolean pcm = format == 1;
            final boolean floatingPoint = format == 3;
            // blockAlign must be exactly one frame, e.g. stereo 24-bit needs 2 * 3 = 6.
            if ((!pcm && !floatingPoint) || (channels != 1 && channels != 2) || sampleRate <= 0 ||
                (bits != 8 && bits != 16 && bits != 24 && bits != 32) ||
                (floatingPoint && bits != 32) || blockAlign != channels * (bits / 8))
            {
                throw new IOException("WAV must use mono/stereo PCM (8/16/24/32-bit) or 32-bit float");
            }
            // The data must be whole frames and fit in one array.
            if (dataSize == 0 || dataSize > Integer.MAX_VALUE || dataSize % blockAlign != 0)
            {
                throw new IOException("Invalid WAV audio length");
            }

            input.seek(dataOffset);
            final byte[] data = new byte[(int) dataSize];
            input.readFully(data);
            final ByteBuffer source = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // Counts single-channel samples: 6000 bytes of 24-bit audio give 2000.
            final int sampleCount = (int) (dataSize / (bits / 8));
            // Keeps sampleCount * 2, the output size, within int range.
            if (sampleCount > Integer.MAX_VALUE / 2) throw new IOException("WAV audio is too large");

            final ByteBuffer buffer = ByteBuffer.allocateDirect(sampleCount * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < sampleCount; i++)
            {
                final int sample = switch (bits)
                {
                    // Unsigned 8-bit audio is centred on 0x80: 0x80 becomes 0, 0xFF becomes 127 <<
                    // 8 = 32512, and 0x00 becomes -32768.
                    case 8 -> ((source.get() & 0xFF) - 0x80) << 8;
                    case 16 -> source.getShort();
                    case 24 ->
                    {
                        // Only the top byte keeps its sign, so the value is sign-extended; bytes
                        // 00 00 80 give -8388608, and >> 8 gives -32768.
                        final int value = (source.get() & 0xFF) | ((source.get() & 0xFF) << 8) | (source.get() << 16);
                        yield value >> 8;
                    }
                    default ->
                    {
                        final int value = source.getInt();
                        // Float samples are clamped to [-1, 1] before scaling; 32-bit integers
                        // keep only their high 16 bits.
                        yield floatingPoint
                            ? Math.round(Math.max(-1f, Math.min(1f, Float.intBitsToFloat(value))) * 32767f)
                            : value >> 16;
                    }
                };
                buffer.putShort((short) sample);
            }

            buffer.flip();
            return new DecodedSound(buffer, new AudioFormat(sampleRate, 16, channels, true, false));
        }
    }

    /**
     * Multiplies every 16-bit sample from position to limit by gain in the given byte order,
     * clamping each result: 20000 at gain 2 gives 40000, stored as 32767. It uses absolute indexes
     * on a duplicate, so the caller's position and limit stay put; an odd trailing byte is left
     * unchanged.
     */
    public static void amplify(ByteBuffer samples, int gain, boolean bigEndian)
    {
        if (gain == 1) return;
        final ByteBuffer view = samples.duplicate().order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        for (int i = view.position(); i + 1 < view.limit(); i += 2)
        {
            final int amplified = view.getShort(i) * gain;
            view.putShort(i, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, amplified)));
        }
    }

}
