/*
 * Plays decoded sounds through its own OpenAL device and context, loaded with JNA. Decoding runs
 * on a two-thread pool, and results are cached as futures keyed by absolute path and amplify
 * factor; every OpenAL call then runs on the single audio thread, which owns a thread-local
 * context, the uploaded-buffer map and a ring of 32 sources. A generation counter ties each
 * request to the cache it came from, and clearCache bumps it so earlier pending work is dropped.
 * The device opens lazily on first use, and a failed open is not retried until clearCache.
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

public final class CKAudioEngine
{
    private static final Logger LOGGER = LogManager.getLogger("CreamyKeys");
    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2, task ->
    {
        final Thread thread = new Thread(task, "CreamyKeys-AudioDecode");
        thread.setDaemon(true);
        return thread;
    });
    private static final ExecutorService AUDIO = Executors.newSingleThreadExecutor(task ->
    {
        final Thread thread = new Thread(task, "CreamyKeys-Audio");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Outer key is the normalized absolute path, inner key the amplify factor clamped to 1..16; a
     * failed future stays here until clearCache.
     */
    private static final Map<Path, Map<Integer, CompletableFuture<CKAudioDecoder.DecodedSound>>> cache =
        new ConcurrentHashMap<>();
    /**
     * Keyed by object identity and touched only on the AUDIO thread, so a plain IdentityHashMap is
     * used.
     */
    private static final Map<CKAudioDecoder.DecodedSound, Integer> buffers = new IdentityHashMap<>();
    private static final AtomicLong played = new AtomicLong();
    /**
     * A zero entry means the sources have not been generated.
     */
    private static final int[] sources = new int[32];

    /**
     * Written by clearCache's caller and read on the audio thread, hence volatile.
     */
    private static volatile long generation;
    private static volatile float volume = 1f;
    private static OpenAL al;
    private static Pointer device, context;
    private static Function threadContext;
    private static boolean unavailable;
    private static int nextSource;

    static
    {
        // closeAudio is submitted to AUDIO because the context is current only on that thread; the
        // hook waits at most two seconds before stopping both pools.
        Runtime.getRuntime().addShutdownHook(new Thread(() ->
        {
            try
            {
                AUDIO.submit(CKAudioEngine::closeAudio).get(2, TimeUnit.SECONDS);
            }
            catch (Exception exception)
            {
                LOGGER.debug("Audio shutdown did not finish", exception);
            }
            finally
            {
                AUDIO.shutdownNow();
                DECODER.shutdownNow();
            }
        }, "CreamyKeys-AudioShutdown"));
    }

    private CKAudioEngine()
    {
    }

    public static void play(Path path, float gain, int amplify)
    {
        // Gains above 1 are later capped at 1 per source; overall loudness comes from the listener
        // volume.
        if (gain <= 0f) return;

        final long requestId = generation;
        load(path, amplify).thenAccept(sound -> AUDIO.execute(() ->
        {
            // A request made before the last clearCache is dropped here.
            if (requestId != generation || !openAudio()) return;

            final int buffer = upload(sound);
            if (buffer == 0) return;

            // Round-robin over 32 sources: a 33rd overlapping sound stops and reuses the oldest
            // source.
            final int source = sources[nextSource];
            nextSource = (nextSource + 1) % sources.length;
            al.alSourceStop(source);
            // Binds the buffer to the source, then sets the source gain with the same key that
            // setVolume uses on the listener.
            al.alSourcei(source, 0x1009, buffer);
            al.alSourcef(source, 0x100A, Math.min(1f, gain));
            al.alSourcePlay(source);

            // One error check covers all the calls above it.
            final int error = al.alGetError();
            if (error == 0) played.incrementAndGet();
            else LOGGER.warn("Could not play CreamyKeys sound {} (OpenAL {})", path, error);
        }));
    }

    public static long getPlaybackCount()
    {
        return played.get();
    }

    public static void setVolume(float value)
    {
        // If audio is not open yet, openAudio applies this stored volume when it opens.
        volume = Math.max(0f, Math.min(1f, value));
        AUDIO.execute(() ->
        {
            if (context != null) al.alListenerf(0x100A, volume);
        });
    }

    /**
     * Decodes and uploads each path ahead of time without playing anything.
     */
    public static void warmup(List<Path> paths, int amplify)
    {
        final long requestId = generation;
        for (Path path : paths)
        {
            load(path, amplify).thenAccept(sound -> AUDIO.execute(() ->
            {
                if (requestId == generation && openAudio()) upload(sound);
            }));
        }
    }

    public static void clearCache()
    {
        // Bumping first makes tasks holding the old id skip, even if they are already queued.
        generation++;
        cache.clear();
        AUDIO.execute(() ->
        {
            if (context != null)
            {
                for (int source : sources)
                {
                    al.alSourceStop(source);
                    // Each source is detached from its buffer so the buffers can be deleted next.
                    al.alSourcei(source, 0x1009, 0);
                }
                for (int buffer : buffers.values()) al.alDeleteBuffers(1, new int[]{ buffer });
                buffers.clear();
            }
            // Lets the next play try to open the device again after an earlier failure.
            unavailable = false;
        });
    }

    private static CompletableFuture<CKAudioDecoder.DecodedSound> load(Path input, int factor)
    {
        final Path path = input.toAbsolutePath().normalize();
        // Out-of-range factors are clamped: 0 becomes 1 and 20 becomes 16.
        final int amplify = Math.max(1, Math.min(16, factor));
        return cache.computeIfAbsent(path, key -> new ConcurrentHashMap<>()).computeIfAbsent(amplify,
            key -> CompletableFuture.supplyAsync(() ->
            {
                try
                {
                    final CKAudioDecoder.DecodedSound sound = CKAudioDecoder.decode(path);
                    // Amplifies in place before caching, so each factor keeps its own decoded
                    // copy.
                    CKAudioDecoder.amplify(sound.samples, amplify, sound.format.isBigEndian());
                    return sound;
                }
                catch (IOException | RuntimeException exception)
                {
                    LOGGER.warn("Could not load CreamyKeys sound {}", path, exception);
                    // Fails the future so thenAccept callbacks never run for this sound.
                    throw new CompletionException(exception);
                }
            }, DECODER));
    }

    /**
     * Returns the OpenAL buffer for a sound, uploading it once; 0 means there is nothing to play.
     */
    private static int upload(CKAudioDecoder.DecodedSound sound)
    {
        final Integer cached = buffers.get(sound);
        if (cached != null) return cached;

        final int channels = sound.format.getChannels();
        if (sound.samples.remaining() == 0 || (channels != 1 && channels != 2)) return 0;

        final int[] id = new int[1];
        al.alGenBuffers(1, id);
        // The direct sample buffer goes straight to native code; the format code depends only on
        // the channel count, and the float rate is rounded.
        al.alBufferData(id[0], channels == 1 ? 0x1101 : 0x1103, sound.samples,
            sound.samples.remaining(), Math.round(sound.format.getSampleRate()));
        final int error = al.alGetError();
        if (error != 0)
        {
            // Deletes the failed buffer id so it is not kept.
            al.alDeleteBuffers(1, id);
            LOGGER.warn("Could not upload CreamyKeys audio (OpenAL {})", error);
            return 0;
        }
        buffers.put(sound, id[0]);
        return id[0];
    }

    private static boolean openAudio()
    {
        // Returns at once when already open or marked unavailable, so setup runs at most once
        // between clearCache calls.
        if (context != null) return true;
        if (unavailable) return false;

        try
        {
            al = Native.loadLibrary(audioLibrary(), OpenAL.class);
            device = al.alcOpenDevice(null);
            if (device == null) throw new IOException("OpenAL could not open the output device");
            // The context is made current only for the calling thread through alcSetThreadContext,
            // which leaves other threads' current contexts unchanged.
            if (al.alcIsExtensionPresent(device, "ALC_EXT_thread_local_context") == 0)
            {
                throw new IOException("OpenAL does not support thread-local contexts");
            }

            final Pointer setter = al.alcGetProcAddress(device, "alcSetThreadContext");
            if (setter == null) throw new IOException("OpenAL has no alcSetThreadContext function");
            threadContext = Function.getFunction(setter);
            context = al.alcCreateContext(device, null);
            // The setter's byte result is zero on failure.
            if (context == null || (Byte) threadContext.invoke(Byte.TYPE, new Object[]{ context }) == 0)
            {
                throw new IOException("OpenAL could not create the CreamyKeys context");
            }

            al.alListenerf(0x100A, volume);
            al.alGenSources(sources.length, sources);
            for (int source : sources) al.alSourcei(source, 0x0202, 1);
            final int error = al.alGetError();
            if (error != 0) throw new IOException("OpenAL source setup failed: " + error);
            return true;
        }
        catch (IOException | ReflectiveOperationException | RuntimeException | LinkageError exception)
        {
            LOGGER.error("Could not start independent CreamyKeys audio", exception);
            // Releases whatever was set up before the failure.
            closeAudio();
            unavailable = true;
            return false;
        }
    }

    /**
     * Prefers the exact library file LWJGL's ALC loaded, then candidate names in LWJGL's library
     * path, then the configured or default name "openal".
     */
    private static String audioLibrary() throws ReflectiveOperationException
    {
        try
        {
            final Class<?> alc = Class.forName("org.lwjgl.openal.ALC");
            final Object provider = alc.getMethod("getFunctionProvider").invoke(null);
            final Class<?> shared = Class.forName("org.lwjgl.system.SharedLibrary");
            if (shared.isInstance(provider))
            {
                final String path = (String) shared.getMethod("getPath").invoke(provider);
                if (path != null) return path;
            }
        }
        catch (ClassNotFoundException ignored)
        {
            // Without LWJGL's ALC classes, look for the library in the LWJGL native path.
            final String nativePath = System.getProperty("org.lwjgl.librarypath");
            if (nativePath != null)
            {
                // Returns the first candidate that exists as a regular file.
                for (String candidate : new String[]{ "OpenAL64.dll", "OpenAL32.dll", "libopenal.so", "openal.dylib" })
                {
                    final Path library = Paths.get(nativePath, candidate);
                    if (Files.isRegularFile(library)) return library.toString();
                }
            }
        }
        return System.getProperty("org.lwjgl.openal.libname", "openal");
    }

    /**
     * Frees sources and buffers, detaches the context from this thread before destroying it, then
     * closes the device.
     */
    private static void closeAudio()
    {
        if (context != null)
        {
            if (sources[0] != 0) al.alDeleteSources(sources.length, sources);
            for (int buffer : buffers.values()) al.alDeleteBuffers(1, new int[]{ buffer });
            buffers.clear();
            threadContext.invoke(Byte.TYPE, new Object[]{ Pointer.NULL });
            al.alcDestroyContext(context);
            context = null;
            // Zeroed sources tell openAudio to generate new ones and this method to skip deleting
            // them.
            Arrays.fill(sources, 0);
        }
        if (device != null)
        {
            al.alcCloseDevice(device);
            device = null;
        }
    }

    /**
     * JNA maps each method to the native symbol of the same name; the ALC calls that return byte
     * report success as nonzero.
     */
    public interface OpenAL extends Library
    {
        Pointer alcOpenDevice(String name);
        byte alcCloseDevice(Pointer device);
        Pointer alcCreateContext(Pointer device, int[] attributes);
        void alcDestroyContext(Pointer context);
        byte alcIsExtensionPresent(Pointer device, String name);
        Pointer alcGetProcAddress(Pointer device, String name);
        void alGenSources(int count, int[] sources);
        void alDeleteSources(int count, int[] sources);
        void alSourcei(int source, int key, int value);
        void alSourcef(int source, int key, float value);
        void alSourcePlay(int source);
        void alSourceStop(int source);
        void alGenBuffers(int count, int[] buffers);
        void alDeleteBuffers(int count, int[] buffers);
        void alBufferData(int buffer, int format, ByteBuffer data, int size, int sampleRate);
        void alListenerf(int key, float value);
        int alGetError();
    }

}
