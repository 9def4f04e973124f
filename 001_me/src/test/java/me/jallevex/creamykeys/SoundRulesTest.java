/*
 * Checks the rules the game tests rely on: how packs and index.txt order sounds, how the decoder
 * turns each sample format into 16-bit samples, how amplify clips, and how the config file loads,
 * clamps and saves. wav and tone build sound files and are also used by ForgeJobsTest to seed its
 * packs. Each test gets its own temporary folder; packsAndIndexOrder also starts a game rooted in
 * it so the scanner finds the sounds folder there.
 */
package me.jallevex.creamykeys;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import me.elroto.creamykeys.client.CKAudioDecoder;
import me.jallevex.creamykeys.client.CKKeyboardScanner;
import me.jallevex.creamykeys.config.CKConfig;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: packs and index.txt, decoding, amplify, the config file. */
class SoundRulesTest {
    /**
     * A new temporary folder for each test.
     */
    @TempDir Path dir;

    /** Writes a WAV file (format 1 PCM, 3 float) holding data. */
    static void wav(Path file, int format, int channels, int bits, byte[] data) throws IOException {
        // A 44-byte canonical header followed by the data.
        ByteBuffer b = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts the 36 header bytes after it plus the data; the byte rate and block
        // size follow from the format, e.g. mono 16-bit gives 88200 bytes a second and 2 bytes a
        // block.
        b.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) format)
                .putShort((short) channels).putInt(44100).putInt(44100 * channels * bits / 8)
                .putShort((short) (channels * bits / 8)).putShort((short) bits).put("data".getBytes()).putInt(data.length).put(data);
        // Pack sub-folders such as kb/ or idx/sub/ are created as needed.
        Files.createDirectories(file.getParent());
        Files.write(file, b.array());
    }

    /** 0.2 s of a 16-bit mono 440 Hz tone at half scale. */
    static byte[] tone() {
        // 17640 bytes are 8820 two-byte samples, 0.2 s at 44100 Hz; position()/2 is the sample
        // index and 16384 half of full scale.
        ByteBuffer b = ByteBuffer.allocate(17640).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) b.putShort((short) (16384 * Math.sin(b.position() / 2 * 2 * Math.PI * 440 / 44100)));
        return b.array();
    }

    /**
     * The first two bytes of the decoded samples, read as a short in the buffer's byte order.
     */
    static short first(Path file) throws IOException {
        return CKAudioDecoder.decode(file).samples.getShort(0);
    }

    @Test
    void packsAndIndexOrder() throws Exception {
        // A game rooted at dir, so the scanner below looks in dir/config/creamykeys_keyboards.
        new Minecraft(dir.toFile(), 854, 480);
        Path root = dir.resolve("config/creamykeys_keyboards");
        // A loose file for 'single', a pack "idx" with a sub-folder, and a hidden folder that must
        // not become a pack.
        for (String name : new String[]{"a.wav", "idx/a.wav", "idx/b #1.wav", "idx/c.wav", "idx/#z.wav", "idx/sub/d.wav", ".hidden/h.wav"}) {
            wav(root.resolve(name), 1, 1, 16, tone());
        }
        // A folder whose index names a file that is not there holds no sounds and is no pack.
        Files.createDirectories(root.resolve("empty"));
        Files.writeString(root.resolve("empty/index.txt"), "x.wav\n");
        // A byte order mark, a quoted path, a line starting with '#', a trailing "# loudest", a
        // path leading out of the pack, a name containing " #" and a repeated c.wav.
        Files.writeString(root.resolve("idx/index.txt"), "\ufeff\"sub/d.wav\"\n#z.wav\nc.wav # loudest\n../a.wav\nb #1.wav\nc.wav\n");
        CKKeyboardScanner.scanNow();
        // Loose files form 'single', first; hidden folders and folders without sounds are no packs.
        assertEquals(List.of("single", "cherrymx_black_abs", "cherrymx_black_pbt", "cherrymx_blue_abs", "cherrymx_blue_abs_2",
                "cherrymx_brown_abs", "cherrymx_brown_pbt", "cherrymx_red_abs", "idx"), CKKeyboardScanner.getPackNames());
        // Reads the scanner's private pack map, pack name to its ordered list of sound paths.
        Field field = CKKeyboardScanner.class.getDeclaredField("packs");
        field.setAccessible(true);
        Path idx = root.resolve("idx");
        // Listed files come first in index order and once each; the entry outside the pack is
        // dropped; unlisted files follow by name, '#' before 'a'.
        assertEquals(List.of(idx.resolve("sub/d.wav"), idx.resolve("c.wav"), idx.resolve("b #1.wav"), idx.resolve("#z.wav"), idx.resolve("a.wav")),
                ((Map<?, ?>) field.get(null)).get("idx"));
        // An unknown pack falls back to 'single'.
        assertEquals(root.resolve("a.wav"), CKKeyboardScanner.pickSound("nope"));
    }

    @Test
    void decodesEachFormat() throws Exception {
        Path file = dir.resolve("s.wav");
        // 8-bit samples are unsigned: 255 becomes (255 - 128) x 256 = 32512.
        wav(file, 1, 1, 8, new byte[]{(byte) 255, 0});
        assertEquals(32512, first(file));
        // Little-endian 16-bit stays 0x1234; the stereo format is kept.
        wav(file, 1, 2, 16, new byte[]{0x34, 0x12, 0, 0});
        assertEquals(0x1234, first(file));
        assertEquals(2, CKAudioDecoder.decode(file).format.getChannels());
        // 24-bit 0x123456 keeps its top 16 bits, 0x1234.
        wav(file, 1, 1, 24, new byte[]{0x56, 0x34, 0x12});
        assertEquals(0x1234, first(file));
        // 32-bit 0x12345678 also keeps its top 16 bits.
        wav(file, 1, 1, 32, new byte[]{0x78, 0x56, 0x34, 0x12});
        assertEquals(0x1234, first(file));
        // Float 0.5 becomes 0.5 x 32768 = 16384.
        wav(file, 3, 1, 32, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(0.5F).array());
        assertEquals(16384, first(file));
        // A block size that does not match the samples is refused.
        wav(file, 1, 2, 24, new byte[]{1, 2, 3});
        assertThrows(IOException.class, () -> CKAudioDecoder.decode(file));
        // Vorbis and MP3, encoded from a tone, come back as loud 44.1 kHz mono.
        wav(file, 1, 1, 16, tone());
        // Needs oggenc and lame on the PATH; index 3 of each command is the file it writes.
        for (String[] encoder : new String[][]{{"oggenc", "-Q", "-o", "s.ogg", "s.wav"}, {"lame", "--quiet", "s.wav", "s.mp3"}}) {
            // Exit code 0: the encoder wrote its file.
            assertEquals(0, new ProcessBuilder(encoder).directory(dir.toFile()).inheritIO().start().waitFor());
            CKAudioDecoder.DecodedSound sound = CKAudioDecoder.decode(dir.resolve(encoder[3]));
            assertEquals(44100, sound.format.getSampleRate());
            assertEquals(1, sound.format.getChannels());
            int peak = 0;
            while (sound.samples.remaining() > 1) peak = Math.max(peak, Math.abs(sound.samples.getShort()));
            // The tone peaks at 16384; above 12000 allows for lossy coding.
            assertTrue(peak > 12000, "peak " + peak);
        }
        // 100 zero bytes hold no Ogg stream.
        Files.write(dir.resolve("broken.ogg"), new byte[100]);
        assertThrows(IOException.class, () -> CKAudioDecoder.decode(dir.resolve("broken.ogg")));
    }

    @Test
    void amplifyClips() {
        // One small sample and two that doubling will push past the 16-bit range.
        ByteBuffer samples = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 100).putShort((short) 20000).putShort((short) -20000);
        // Flips to make the three written samples readable.
        samples.flip();
        CKAudioDecoder.amplify(samples, 2, false);
        // 100 x 2 = 200 fits; 40000 clips to 32767 and -40000 to -32768.
        assertEquals(200, samples.getShort(0));
        assertEquals(32767, samples.getShort(2));
        assertEquals(-32768, samples.getShort(4));
    }

    @Test
    void configLoadSaveSanitize() throws Exception {
        File file = dir.resolve("creamykeys.json").toFile();
        // A missing file loads the defaults.
        assertEquals(new CKConfig().keyboardPrimary, CKConfig.load(file).keyboardPrimary);
        // Every number outside its range, plus a pack name no folder has.
        Files.writeString(file.toPath(), "{\"volumeMouse\": 2.5, \"volumeKeyboard\": -1, \"amplifyKeyboard\": 0, \"amplifyMouse\": 17, \"keyboardPrimary\": \"x\"}");
        CKConfig config = CKConfig.load(file);
        // Each value is clamped to the nearest end of its range.
        assertEquals(1.0F, config.volumeMouse);
        assertEquals(0.0F, config.volumeKeyboard);
        assertEquals(1, config.amplifyKeyboard);
        assertEquals(16, config.amplifyMouse);
        config.enabled = false;
        config.save();
        assertFalse(CKConfig.load(file).enabled);
        // Loading does not check pack names, so "x" survives the round trip.
        assertEquals("x", CKConfig.load(file).keyboardPrimary);
        Files.writeString(file.toPath(), "{not json");
        // Text that is not JSON loads the defaults, with enabled back on.
        assertTrue(CKConfig.load(file).enabled);
    }
}
