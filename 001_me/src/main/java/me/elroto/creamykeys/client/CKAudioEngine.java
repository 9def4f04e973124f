/*
 * Plays short sound files through a separate OpenAL device and context, loaded with JNA. Decoding
 * and amplification run on a two-thread pool, and the results are cached per normalized path and
 * clamped amplify level. Every OpenAL call runs on one single-thread executor, which alone touches
 * the device, context, source ring and buffer map, so those fields need no locks. A generation
 * counter, raised by clearCache, makes work queued before a clear drop its result. The context
 * opens lazily on first use, and a shutdown hook closes it.
 */
package me.elroto.creamykeys.client;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CKAudioEngine {
    private static final Logger LOGGER = LogManager.getLogger("CreamyKeys");
    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2, task -> {
        Thread thread = new Thread(task, "CreamyKeys-AudioDecode");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The context is bound to this one thread with alcSetThreadContext, so any al call made from
     * another thread would not see it.
     */
    private static final ExecutorService AUDIO = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "CreamyKeys-Audio");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Outer key is the absolute normalized path and inner key the clamped amplify level, so
     * concurrent requests for one variant share a single decode future; a failed future stays
     * cached until clearCache.
     */
    private static final Map<Path, Map<Integer, CompletableFuture<CKAudioDecoder.DecodedSound>>> cache = new ConcurrentHashMap<>();
    /**
     * Keyed by object identity of the decoded sound and read or written only on the audio thread;
     * values are OpenAL buffer ids.
     */
    private static final Map<CKAudioDecoder.DecodedSound, Integer> buffers = new IdentityHashMap<>();
    private static final AtomicLong played = new AtomicLong();
    /**
     * Ring of source ids; all zeros means alGenSources has not run for the current context.
     */
    private static final int[] sources = new int[32];

    private static volatile long generation;
    private static volatile float volume = 1.0f;
    private static OpenAL al;
    private static Pointer device;
    private static Pointer context;
    private static Function threadContext;
    /**
     * Set after a failed open so later plays skip retrying; only clearCache resets it.
     */
    private static boolean unavailable;
    private static int nextSource;

    static {
        // Runs closeAudio on the audio thread because the context is current only there, waiting
        // at most 2 seconds before both pools are stopped.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                AUDIO.submit(CKAudioEngine::closeAudio).get(2, TimeUnit.SECONDS);
            } catch (Exception e) {
                LOGGER.debug("Audio shutdown did not finish", e);
            } finally {
                AUDIO.shutdownNow();
                DECODER.shutdownNow();
            }
        }, "CreamyKeys-AudioShutdown"));
    }

    private CKAudioEngine() {}

    /**
     * Gain above 1 is clamped to 1 and gain of zero or less plays nothing. Sources are reused
     * round-robin, so with 32 sources the 33rd play stops and replaces the first one even if it is
     * still sounding.
     */
    public static void play(Path file, float gain, int amplify) {
        if (gain <= 0.0f) return;
        // Captured before the async load so a clearCache in between makes this play a no-op.
        long requested = generation;
        load(file, amplify).thenAccept(sound -> AUDIO.execute(() -> {
            if (requested != generation || !openAudio()) return;
            int buffer = upload(sound);
            if (buffer == 0) return;
            int source = sources[nextSource];
            nextSource = (nextSource + 1) % sources.length;
            al.alSourceStop(source);
            // 4105 = AL_BUFFER, 4106 = AL_GAIN
            al.alSourcei(source, 4105, buffer);
            al.alSourcef(source, 4106, Math.min(1.0f, gain));
            al.alSourcePlay(source);
            int error = al.alGetError();
            // Counts only plays with no OpenAL error.
            if (error == 0) played.incrementAndGet();
            else LOGGER.warn("Could not play CreamyKeys sound {} (OpenAL {})", file, error);
        }));
    }

    public static long getPlaybackCount() {
        return played.get();
    }

    public static void setVolume(float value) {
        // Clamped to 0..1, so 1.5 becomes 1.0; stored even with no context so openAudio can apply
        // it later.
        volume = Math.max(0.0f, Math.min(1.0f, value));
        AUDIO.execute(() -> {
            // 4106 = AL_GAIN
            if (context != null) al.alListenerf(4106, volume);
        });
    }

    /**
     * Decodes and uploads each file ahead of time so a later play finds both the cached future and
     * the buffer.
     */
    public static void warmup(List<Path> sounds, int amplify) {
        long requested = generation;
        for (Path file : sounds) {
            load(file, amplify).thenAccept(sound -> AUDIO.execute(() -> {
                if (requested == generation && openAudio()) upload(sound);
            }));
        }
    }

    public static void clearCache() {
        // Raised first so loads already in flight skip their upload once they finish.
        generation++;
        cache.clear();
        AUDIO.execute(() -> {
            if (context == null) {
                unavailable = false;
                return;
            }
            // Sources must let go of their buffers first, since a buffer still attached to a
            // source cannot be deleted.
            for (int source : sources) {
                al.alSourceStop(source);
                // 4105 = AL_BUFFER; detach before the buffers are deleted
                al.alSourcei(source, 4105, 0);
            }
            for (int buffer : buffers.values()) al.alDeleteBuffers(1, new int[]{buffer});
            buffers.clear();
            // Lets the next play try to open OpenAL again after an earlier failure.
            unavailable = false;
        });
    }

    private static CompletableFuture<CKAudioDecoder.DecodedSound> load(Path file, int amplify) {
        Path path = file.toAbsolutePath().normalize();
        // Amplify is clamped to 1..16, so 0 loads level 1 and 20 loads level 16; each level is a
        // separate decode.
        int gain = Math.max(1, Math.min(16, amplify));
        Map<Integer, CompletableFuture<CKAudioDecoder.DecodedSound>> variants =
                cache.computeIfAbsent(path, key -> new ConcurrentHashMap<>());
        return variants.computeIfAbsent(gain, key -> CompletableFuture.supplyAsync(() -> {
            try {
                CKAudioDecoder.DecodedSound sound = CKAudioDecoder.decode(path);
                CKAudioDecoder.amplify(sound.samples, gain, sound.format.isBigEndian());
                return sound;
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not load CreamyKeys sound {}", path, e);
                // Rethrowing fails the future, so the thenAccept callbacks in play and warmup
                // never run for this file.
                throw new CompletionException(e);
            }
        }, DECODER));
    }

    /**
     * Returns 0 for empty data or anything other than one or two channels; an existing buffer for
     * the same object is reused.
     */
    private static int upload(CKAudioDecoder.DecodedSound sound) {
        Integer existing = buffers.get(sound);
        if (existing != null) return existing;
        int channels = sound.format.getChannels();
        if (sound.samples.remaining() == 0 || channels != 1 && channels != 2) return 0;
        int[] id = new int[1];
        al.alGenBuffers(1, id);
        // 4353 = AL_FORMAT_MONO16, 4355 = AL_FORMAT_STEREO16
        al.alBufferData(id[0], channels == 1 ? 4353 : 4355,
                sound.samples, sound.samples.remaining(), Math.round(sound.format.getSampleRate()));
        int error = al.alGetError();
        if (error != 0) {
            // A failed upload frees the generated id, so nothing is cached and a later play
            // retries.
            al.alDeleteBuffers(1, id);
            LOGGER.warn("Could not upload CreamyKeys audio (OpenAL {})", error);
            return 0;
        }
        buffers.put(sound, id[0]);
        return id[0];
    }

    private static boolean openAudio() {
        if (context != null) return true;
        if (unavailable) return false;
        try {
            al = (OpenAL) Native.loadLibrary(audioLibrary(), OpenAL.class);
            device = al.alcOpenDevice(null);
            if (device == null) throw new IOException("OpenAL could not open the output device");
            // The context is made current only on the audio thread, not process-wide, which needs
            // this extension.
            if (al.alcIsExtensionPresent(device, "ALC_EXT_thread_local_context") == 0) {
                throw new IOException("OpenAL does not support thread-local contexts");
            }
            Pointer function = al.alcGetProcAddress(device, "alcSetThreadContext");
            if (function == null) throw new IOException("OpenAL has no alcSetThreadContext function");
            threadContext = Function.getFunction(function);
            context = al.alcCreateContext(device, null);
            // The call returns a one-byte ALC boolean, where 0 means the context could not be made
            // current.
            if (context == null || ((Byte) threadContext.invoke(byte.class, new Object[]{context})) == 0) {
                throw new IOException("OpenAL could not create the CreamyKeys context");
            }
            // 4106 = AL_GAIN
            al.alListenerf(4106, volume);
            al.alGenSources(sources.length, sources);
            // 514 = AL_SOURCE_RELATIVE, set to AL_TRUE
            for (int source : sources) al.alSourcei(source, 514, 1);
            int error = al.alGetError();
            if (error != 0) throw new IOException("OpenAL source setup failed: " + error);
            return true;
        } catch (IOException | ReflectiveOperationException | RuntimeException | LinkageError e) {
            // closeAudio frees whatever was created before the failure, and unavailable then
            // blocks repeated attempts.
            LOGGER.error("Could not start independent CreamyKeys audio", e);
            closeAudio();
            unavailable = true;
            return false;
        }
    }

    /**
     * Prefers the OpenAL library path LWJGL already loaded, so both use the same native library.
     */
    private static String audioLibrary() throws ReflectiveOperationException {
        try {
            Class<?> alc = Class.forName("org.lwjgl.openal.ALC");
            Object provider = alc.getMethod("getFunctionProvider").invoke(null);
            Class<?> shared = Class.forName("org.lwjgl.system.SharedLibrary");
            if (shared.isInstance(provider)) {
                String path = (String) shared.getMethod("getPath").invoke(provider);
                if (path != null) return path;
            }
        } catch (ClassNotFoundException e) {
            String natives = System.getProperty("org.lwjgl.librarypath");
            if (natives != null) {
                for (String name : new String[]{"OpenAL64.dll", "OpenAL32.dll", "libopenal.so", "openal.dylib"}) {
                    Path path = Paths.get(natives, name);
                    if (Files.isRegularFile(path)) return path.toString();
                }
            }
        }
        // Final fallback is a configurable library name, by default openal.
        return System.getProperty("org.lwjgl.openal.libname", "openal");
    }

    private static void closeAudio() {
        if (context != null) {
            // A nonzero first id shows that alGenSources ran; deletes run while the context is
            // still current.
            if (sources[0] != 0) al.alDeleteSources(sources.length, sources);
            for (int buffer : buffers.values()) al.alDeleteBuffers(1, new int[]{buffer});
            buffers.clear();
            // Unbinding before destroying avoids destroying a context that is still current on
            // this thread.
            threadContext.invoke(byte.class, new Object[]{Pointer.NULL});
            al.alcDestroyContext(context);
            context = null;
            // Zeroed so a later openAudio regenerates sources and the check above stays accurate.
            Arrays.fill(sources, 0);
        }
        if (device != null) {
            al.alcCloseDevice(device);
            device = null;
        }
    }

    /**
     * JNA maps each method by name to the native function; ALC boolean results come back as bytes.
     */
    public interface OpenAL extends Library {
        Pointer alcOpenDevice(String deviceName);

        byte alcCloseDevice(Pointer device);

        Pointer alcCreateContext(Pointer device, int[] attributes);

        void alcDestroyContext(Pointer context);

        byte alcIsExtensionPresent(Pointer device, String extension);

        Pointer alcGetProcAddress(Pointer device, String name);

        void alGenSources(int count, int[] sources);

        void alDeleteSources(int count, int[] sources);

        void alSourcei(int source, int param, int value);

        void alSourcef(int source, int param, float value);

        void alSourcePlay(int source);

        void alSourceStop(int source);

        void alGenBuffers(int count, int[] buffers);

        void alDeleteBuffers(int count, int[] buffers);

        void alBufferData(int buffer, int format, ByteBuffer data, int size, int frequency);

        void alListenerf(int param, float value);

        int alGetError();
    }

}
