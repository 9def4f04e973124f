/*
 * Decodes an audio file into a direct buffer of signed 16-bit little-endian PCM, returned with an
 * AudioFormat that describes it. decode chooses a reader by file extension: OGG goes to the
 * JOgg/JOrbis readers, MP3 to the JLayer decoder, and any other name to a hand-written RIFF/WAVE
 * parser. Each reader gathers all samples in memory before returning, so memory use grows with the
 * length of the audio. amplify is separate: it scales samples in a buffer that has already been
 * decoded.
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

/** Decodes OGG Vorbis, MP3 and WAV files into 16-bit little-endian PCM. */
public final class CKAudioDecoder {
	/**
	 * The readers return samples flipped, with position 0 and limit equal to the byte count, and
	 * always with a 16-bit signed little-endian format.
	 */
	public static final class DecodedSound {
		public final ByteBuffer samples;
		public final AudioFormat format;

		public DecodedSound(ByteBuffer samples, AudioFormat format) {
			this.samples = samples;
			this.format = format;
		}
	}
	private CKAudioDecoder() { }

	public static boolean isSupported(Path path) {
		String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
		return name.endsWith(".ogg") || name.endsWith(".wav") || name.endsWith(".mp3");
	}

	public static DecodedSound decode(Path path) throws IOException {
		String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
		if(name.endsWith(".ogg")) return readOgg(path);
		if(name.endsWith(".mp3")) return readMp3(path);
		// Any name not ending in .ogg or .mp3 is parsed as WAV, so an unknown file fails only when
		// its header does not match RIFF/WAVE.
		return readWav(path);
	}

	private static DecodedSound readOgg(Path path) throws IOException {
		SyncState sync = new SyncState();
		StreamState stream = new StreamState();
		Info info = new Info();
		Comment comment = new Comment();
		DspState dsp = new DspState();
		Block block = new Block(dsp);
		Page page = new Page();
		Packet packet = new Packet();
		sync.init();
		info.init();
		comment.init();
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		int packetsRead = 0;
		boolean endOfStream = false;
		try (InputStream input = Files.newInputStream(path)) {
			while(!endOfStream) {
				// pageout returns 0 when it needs more bytes; the branch below then feeds it up to
				// 4096 more bytes and retries.
				int pages = sync.pageout(page);
				if(pages == 0) {
					int index = sync.buffer(4096);
					int read = input.read(sync.data, index, 4096);
					// If the input ends before a page marked end-of-stream arrives, endOfStream
					// stays false and the check after the loop rejects the audio as incomplete.
					if(read < 0) break;
					sync.wrote(read);
					continue;
				}
				if(pages < 0) throw new IOException("Corrupt OGG page");
				// The stream takes the serial number of the first page, while no header packet has
				// been read yet.
				if(packetsRead == 0) stream.init(page.serialno());
				if(stream.pagein(page) < 0) throw new IOException("Invalid OGG stream");
				while((pages = stream.packetout(packet)) != 0) {
					if(pages < 0) throw new IOException("Corrupt OGG packet");
					// The first three packets are headers. The decoder can be set up only once the
					// third header has filled info.
					if(packetsRead < 3) {
						if(info.synthesis_headerin(comment, packet) < 0)
							throw new IOException("Not OGG Vorbis audio");
						if(++packetsRead == 3) {
							if((info.channels != 1 && info.channels != 2) || info.rate <= 0)
								throw new IOException("OGG must be mono or stereo");
							if(dsp.synthesis_init(info) != 0)
								throw new IOException("Could not initialize Vorbis decoder");
							block.init(dsp);
						}
						continue;
					}
					if(block.synthesis(packet) != 0)
						throw new IOException("Invalid Vorbis audio packet");
					dsp.synthesis_blockin(block);
					float[][][] samples = new float[1][][];
					int[] offsets = new int[info.channels];
					int count;
					// synthesis_pcmout returns the frames ready and a start offset for each
					// channel. Samples are interleaved frame by frame; for example, 0.5 becomes
					// round(16383.5) = 16384, and 1.2 becomes 39320, clamped to 32767.
					while((count = dsp.synthesis_pcmout(samples, offsets)) > 0) {
						for(int i = 0; i < count; i ++) {
							for(int channel = 0; channel < info.channels; channel ++) {
								float sample = samples[0][channel][offsets[channel] + i];
								int value = Math.max(Short.MIN_VALUE,
										Math.min(Short.MAX_VALUE, Math.round(sample * 32767F)));
								pcm.write(value & 0xFF);
								pcm.write((value >>> 8) & 0xFF);
							}
						}
						// Marks the frames as consumed, so the next pcmout call returns only new
						// samples and the loop ends.
						dsp.synthesis_read(count);
					}
				}
				if(page.eos() != 0) endOfStream = true;
			}
			if(!endOfStream || packetsRead != 3 || pcm.size() == 0)
				throw new IOException("Incomplete OGG audio");
			byte[] data = pcm.toByteArray();
			ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data).flip();
			return new DecodedSound(buffer, new AudioFormat(info.rate, 16, info.channels, true, false));
		} finally {
			// Releases decoder state on success and on every thrown error.
			block.clear();
			dsp.clear();
			stream.clear();
			info.clear();
			sync.clear();
		}
	}

	private static DecodedSound readMp3(Path path) throws IOException {
		try (InputStream input = new BufferedInputStream(Files.newInputStream(path))) {
			Bitstream stream = new Bitstream(input);
			Decoder decoder = new Decoder();
			ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			int rate = 0;
			int channels = 0;
			try {
				Header header;
				while((header = stream.readFrame()) != null) {
					try {
						SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, stream);
						// rate 0 means no frame has been decoded yet. Later frames must match the
						// first, because a single AudioFormat describes all the output.
						if(rate != 0 && (rate != output.getSampleFrequency()
								|| channels != output.getChannelCount()))
							throw new IOException("MP3 changes sample rate or channel count");
						rate = output.getSampleFrequency();
						channels = output.getChannelCount();
						short[] samples = output.getBuffer();
						// getBufferLength counts the interleaved shorts of this frame, which may
						// be fewer than the array length.
						for(int i = 0; i < output.getBufferLength(); i ++) {
							pcm.write(samples[i] & 0xFF);
							pcm.write((samples[i] >>> 8) & 0xFF);
						}
					} finally {
						// closeFrame must follow each readFrame so the bitstream moves to the next
						// frame, even when decodeFrame throws.
						stream.closeFrame();
					}
				}
			} catch(JavaLayerException exception) {
				throw new IOException("Could not decode MP3", exception);
			} finally {
				try {
					stream.close();
				} catch(JavaLayerException exception) {
					throw new IOException("Could not close MP3 stream", exception);
				}
			}
			if(pcm.size() == 0) throw new IOException("MP3 contains no audio frames");
			byte[] data = pcm.toByteArray();
			ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data).flip();
			return new DecodedSound(buffer, new AudioFormat(rate, 16, channels, true, false));
		}
	}

	private static DecodedSound readWav(Path path) throws IOException {
		try(RandomAccessFile input = new RandomAccessFile(path.toFile(), "r")) {
			// readInt is big-endian, so each tag compares as its bytes in file order, while sizes
			// and fields are little-endian and are byte-reversed.
			if(input.readInt() != 0x52494646) throw new IOException("Not a RIFF WAV file");
			// Skips the RIFF size field. The chunk walk below is bounded by the real file length
			// instead.
			input.skipBytes(4);
			if(input.readInt() != 0x57415645) throw new IOException("Not a WAVE file");
			int format = 0;
			int channels = 0;
			int rate = 0;
			int bits = 0;
			int block = 0;
			long dataOffset = 0;
			long dataLength = 0;
			// Walks the chunks while a full 8-byte header (id and size) remains.
			while(input.getFilePointer() + 8 <= input.length()) {
				int id = input.readInt();
				long size = Integer.toUnsignedLong(Integer.reverseBytes(input.readInt()));
				long start = input.getFilePointer();
				// A chunk that claims more bytes than the file holds is rejected before any of its
				// fields are read.
				if(size > input.length() - start) throw new IOException("Truncated WAV chunk");
				if(id == 0x666D7420) {
					if(size < 16) throw new IOException("Incomplete WAV format");
					format = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
					channels = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
					rate = Integer.reverseBytes(input.readInt());
					// Skips the byte-rate field; block align is checked against channels and bits
					// instead.
					input.skipBytes(4);
					block = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
					bits = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
					if(format == 0xFFFE && size >= 40) {
						// WAVE_FORMAT_EXTENSIBLE: the first two GUID bytes carry the actual sample format.
						input.skipBytes(8);
						format = Short.toUnsignedInt(Short.reverseBytes(input.readShort()));
					}
				} else if(id == 0x64617461) {
					// Only the position of the audio chunk is kept, and it is read after
					// validation; a later audio chunk replaces an earlier one.
					dataOffset = start;
					dataLength = size;
				}
				// Chunks are padded to even length: size 3 moves to start+4. This also skips any
				// unread tail of the format chunk.
				input.seek(start + size + (size & 1));
			}
			// Format 1 is integer PCM and 3 is IEEE float, which must be 32-bit. The block must
			// equal one frame, e.g. stereo 24-bit gives 2 × 3 = 6.
			if(!((format == 1 || format == 3) && (channels == 1 || channels == 2) && rate > 0
					&& (bits == 8 || bits == 16 || bits == 24 || bits == 32)
					&& (format != 3 || bits == 32) && block == channels * (bits / 8)))
				throw new IOException("WAV must use mono/stereo PCM (8/16/24/32-bit) or 32-bit float");
			// The length must hold whole frames, so every channel receives the same number of
			// samples.
			if(dataLength == 0 || dataLength > Integer.MAX_VALUE || dataLength % block != 0)
				throw new IOException("Invalid WAV audio length");
			input.seek(dataOffset);
			byte[] raw = new byte[(int) dataLength];
			input.readFully(raw);
			ByteBuffer source = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
			// Counts single-channel samples. For example, 6000 bytes of 24-bit audio give 2000
			// samples and a 4000-byte output.
			int samples = (int) (dataLength / (bits / 8));
			if(samples > Integer.MAX_VALUE / 2) throw new IOException("WAV audio is too large");
			ByteBuffer output = ByteBuffer.allocateDirect(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
			for(int i = 0; i < samples; i ++) {
				int value;
				// 8-bit WAV is unsigned around 128: byte 255 gives 127 << 8 = 32512, and byte 0
				// gives -32768.
				if(bits == 8) value = ((source.get() & 0xFF) - 128) << 8;
				else if(bits == 16) value = source.getShort();
				else if(bits == 24) {
					// The third byte stays signed, which sign-extends the value. Shifting right by
					// 8 keeps the top 16 bits, so bytes 00 00 80 give -8388608 >> 8 = -32768.
					value = source.get() & 0xFF | ((source.get() & 0xFF) << 8) | (source.get() << 16);
					value >>= 8;
				} else {
					value = source.getInt();
					// Float samples are clamped to [-1, 1] before scaling, so 1.5 gives 32767.
					if(format == 3) {
						float sample = Float.intBitsToFloat(value);
						value = Math.round(Math.max(-1F, Math.min(1F, sample)) * 32767F);
					} else value >>= 16;
				}
				output.putShort((short) value);
			}
			output.flip();
			return new DecodedSound(output, new AudioFormat(rate, 16, channels, true, false));
		}
	}

	/** Multiplies 16-bit samples in place by gain, clipping to the short range. */
	public static void amplify(ByteBuffer samples, int gain, boolean bigEndian) {
		// With gain 1 the buffer is left as it is. Gain 0 silences it, and a negative gain inverts
		// it, with clipping so -32768 × -1 becomes 32767.
		if(gain == 1) return;
		// The duplicate shares the caller's bytes but uses its own byte order, and absolute
		// get/put leave the caller's position unchanged.
		ByteBuffer view = samples.duplicate().order(bigEndian
				? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// Starts at the buffer's position; a trailing odd byte is left unchanged. For example,
		// 20000 × 2 = 40000 clips to 32767.
		for(int i = view.position(); i + 1 < view.limit(); i += 2)
			view.putShort(i, (short) Math.max(Short.MIN_VALUE,
					Math.min(Short.MAX_VALUE, view.getShort(i) * gain)));
	}
}
