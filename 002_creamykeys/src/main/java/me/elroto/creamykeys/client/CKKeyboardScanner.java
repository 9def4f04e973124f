/*
 * Finds keyboard sound packs in a folder under the Fabric config directory and picks sounds from
 * them at random. bootstrap creates the folder, rewrites a help text and copies bundled pack
 * sounds out of the mod jar. scanNow then rebuilds the pack map from the loose files (pack
 * "single") and from each visible subfolder, ordering each pack by an optional index.txt and then
 * by the remaining files. The map and the name list are replaced as whole unmodifiable objects.
 * pickSound, ensureConfigValid and the cycling methods read the field once into a local, so a
 * single call never mixes two scans.
 */
package me.elroto.creamykeys.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.elroto.creamykeys.CreamyKeys;
import me.elroto.creamykeys.config.CKConfig;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class CKKeyboardScanner {
    private static final String DIR_NAME = "creamykeys_keyboards";
    private static final String INDEX_FILE = "index.txt";
    private static final String HOW_TO_FILE = "HOW_TO_ADD.txt";
    private static final String SINGLE_PACK = "single";

    /**
     * Pack folder names copied out of the mod's assets; each may hold files key_01.ogg through
     * key_40.ogg.
     */
    private static final List<String> BUNDLED_PACKS = List.of(
            "cherrymx_blue_abs",
            "cherrymx_blue_abs_2",
            "cherrymx_black_abs",
            "cherrymx_black_pbt",
            "cherrymx_brown_abs",
            "cherrymx_brown_pbt",
            "cherrymx_red_abs"
    );

    /**
     * Maps a pack name to its ordered sounds. Insertion order puts "single" first when it has
     * sounds, then folders in case-insensitive name order. The map is empty until scanNow runs.
     */
    private static Map<String, List<Path>> packs = Collections.emptyMap();
    private static List<String> packNames = Collections.emptyList();
    /**
     * Set only after the folder exists, so a failed creation is retried on the next call.
     */
    private static boolean bootstrapped;

    private CKKeyboardScanner() {}

    public static Path getKeyboardsDir() {
        return FabricLoader.getInstance().getConfigDir().resolve(DIR_NAME).toAbsolutePath().normalize();
    }

    public static void bootstrap() {
        Path dir = getKeyboardsDir();
        // Repeated calls do nothing while the folder still exists. If the folder was deleted, it,
        // the help text and the bundled packs are created again.
        if (bootstrapped && Files.isDirectory(dir)) return;
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            CreamyKeys.LOGGER.error("Could not create CreamyKeys keyboard folder {}", dir, e);
            return;
        }
        bootstrapped = true;
        writeHowTo(dir);
        installKeyboardPacks(dir);
    }

    public static void scanNow() {
        bootstrap();
        Path dir = getKeyboardsDir();
        Map<String, List<Path>> found = new LinkedHashMap<>();

        // Only files directly in the folder count here; subfolders become their own packs below.
        List<Path> single = loadPack(dir, false);
        if (!single.isEmpty()) found.put(SINGLE_PACK, single);

        try (Stream<Path> stream = Files.list(dir)) {
            // Folders starting with a dot are skipped. Sorting on lowercase names puts "Alpha",
            // "beta", "Gamma" in that order whatever their case.
            List<Path> directories = stream.filter(Files::isDirectory)
                    .filter(path -> !path.getFileName().toString().startsWith("."))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
            for (Path packDir : directories) {
                List<Path> sounds = loadPack(packDir, true);
                // Folders with no supported sounds produce no pack.
                // A folder named like the loose-file pack doesn't replace it.
                if (!sounds.isEmpty()) found.putIfAbsent(packDir.getFileName().toString(), sounds);
            }
        } catch (IOException | UncheckedIOException e) {
            CreamyKeys.LOGGER.warn("Could not scan CreamyKeys keyboard folder {}", dir, e);
        }

        List<String> names = new ArrayList<>(found.keySet());
        // The fields get new objects rather than being mutated, so a caller holding an earlier
        // list keeps a consistent view.
        packs = Collections.unmodifiableMap(found);
        packNames = Collections.unmodifiableList(names);

        warmup(CreamyKeysClient.CONFIG);
    }

    public static List<String> getPackNames() {
        return packNames;
    }

    /**
     * Replaces a null, blank or unknown primary or secondary pack name with the first pack found,
     * and saves only when something changed. With no packs found the names are left untouched.
     */
    public static void ensureConfigValid(CKConfig config) {
        List<String> names = packNames;
        if (config == null || names.isEmpty()) return;
        boolean changed = false;
        if (config.keyboardPrimary == null || config.keyboardPrimary.isBlank() || !names.contains(config.keyboardPrimary)) {
            config.keyboardPrimary = names.get(0);
            changed = true;
        }
        if (config.keyboardSecondary == null || config.keyboardSecondary.isBlank() || !names.contains(config.keyboardSecondary)) {
            config.keyboardSecondary = names.get(0);
            changed = true;
        }
        if (changed) config.save();
    }

    /**
     * A blank or unknown name falls back to "single", and null comes back when neither has sounds.
     * Each call picks uniformly, so repeats happen: with 3 sounds each has a one in three chance.
     */
    public static Path pickSound(String pack) {
        Map<String, List<Path>> current = packs;
        if (current.isEmpty()) return null;
        String name = pack == null || pack.isBlank() ? SINGLE_PACK : pack;
        List<Path> sounds = current.get(name);
        if (sounds == null || sounds.isEmpty()) sounds = current.get(SINGLE_PACK);
        if (sounds == null || sounds.isEmpty()) return null;
        return sounds.get(ThreadLocalRandom.current().nextInt(sounds.size()));
    }

    /**
     * The primary pack is warmed with the keyboard amplify setting and the secondary pack with the
     * mouse one; names with no pack are skipped.
     */
    public static void warmup(CKConfig config) {
        if (config == null) return;
        List<Path> keyboard = packs.get(config.keyboardPrimary);
        if (keyboard != null) CKAudioEngine.warmup(keyboard, config.amplifyKeyboard);
        List<Path> mouse = packs.get(config.keyboardSecondary);
        if (mouse != null) CKAudioEngine.warmup(mouse, config.amplifyMouse);
    }

    /**
     * Entries from index.txt come first, in file order, followed by every other supported file in
     * sorted order. The seen set keeps each path once, so a file listed twice, or both listed and
     * found, appears once. If the index can't be read, the pack falls back to sorted order alone.
     * A folder with no supported files yields an empty pack, whatever its index says.
     */
    private static List<Path> loadPack(Path root, boolean recursive) {
        List<Path> all = listSounds(root, recursive);
        if (all.isEmpty()) return Collections.emptyList();
        List<Path> ordered = new ArrayList<>();
        Set<Path> seen = new HashSet<>();
        Path index = root.resolve(INDEX_FILE);
        if (Files.isRegularFile(index)) {
            try {
                for (String raw : Files.readAllLines(index)) {
                    Path path = indexedSound(root, raw, recursive);
                    if (path != null && seen.add(path)) ordered.add(path);
                }
            } catch (IOException e) {
                CreamyKeys.LOGGER.warn("Could not read keyboard index {}", index, e);
            }
        }
        for (Path path : all) if (seen.add(path)) ordered.add(path);
        return Collections.unmodifiableList(ordered);
    }

    /**
     * Turns one index line into a sound path, or null. It strips byte order marks, skips blank
     * lines and lines starting with #, removes one pair of surrounding quotes and treats
     * backslashes as separators. For example, "sub\key 1.ogg # loud" is tried whole first; since
     * no such file exists, the text before " #" gives root/sub/key 1.ogg.
     */
    private static Path indexedSound(Path root, String raw, boolean recursive) {
        if (raw == null) return null;
        String line = raw.replace("\uFEFF", "").trim();
        if (line.isEmpty() || line.startsWith("#")) return null;
        if (line.length() >= 2 && line.startsWith("\"") && line.endsWith("\"")) {
            line = line.substring(1, line.length() - 1);
        }
        Path candidate;
        try {
            candidate = root.resolve(line.replace('\\', '/')).normalize();
        } catch (InvalidPathException e) {
            CreamyKeys.LOGGER.warn("Invalid sound path in {}: {}", root.resolve(INDEX_FILE), line);
            return null;
        }
        // Retry without a trailing " #" comment if the full line is not a file
        if (!Files.isRegularFile(candidate) && line.contains(" #")) {
            int comment = line.indexOf(" #");
            candidate = root.resolve(line.substring(0, comment).trim().replace('\\', '/')).normalize();
        }
        // After normalizing, the path must stay inside root, so "../other.ogg" is rejected. It
        // must also be an existing file that CKAudioDecoder.isSupported accepts.
        if (!candidate.startsWith(root) || !Files.isRegularFile(candidate) || !CKAudioDecoder.isSupported(candidate)) {
            return null;
        }
        // For the loose-file pack, an entry such as "sub/a.ogg" is ignored, so the index can't
        // pull in files from a subfolder.
        if (!recursive && !root.equals(candidate.getParent())) return null;
        return candidate;
    }

    /**
     * Descends into subfolders only when recursive is true. Sorting on the full lowercase path
     * interleaves root and subfolder files by path. Any listing error yields an empty list, which
     * drops the pack.
     */
    private static List<Path> listSounds(Path root, boolean recursive) {
        try (Stream<Path> stream = recursive ? Files.walk(root) : Files.list(root)) {
            return stream.filter(Files::isRegularFile)
                    .filter(CKAudioDecoder::isSupported)
                    .sorted(Comparator.comparing(path -> path.toString().toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
        } catch (IOException | UncheckedIOException e) {
            CreamyKeys.LOGGER.warn("Could not list keyboard sounds in {}", root, e);
            return Collections.emptyList();
        }
    }

    /**
     * Runs on each full bootstrap and overwrites any edits to the file.
     */
    private static void writeHowTo(Path dir) {
        Path file = dir.resolve(HOW_TO_FILE);
        String text = "CreamyKeys Keyboards Folder\n\n"
                + "Drop .ogg, .wav, or .mp3 files here to create a keyboard named 'single'.\n"
                + "Or create a folder and put sounds inside it. Subfolders are supported.\n"
                + "OGG must contain Vorbis audio. WAV supports mono/stereo PCM or 32-bit float.\n"
                + "Renaming a file does not convert its audio format.\n\n"
                + "Optional: add index.txt inside a keyboard folder to control ordering.\n"
                + "Each line is a relative path to a sound file. Lines starting with # are comments.\n"
                + "Spaces, Unicode names, uppercase extensions, and quoted paths are supported.\n"
                + "Extra sounds not listed in index.txt are still included.\n\n"
                + "Use Rescan Sounds Folder in CreamyKeys after changing files.\n";
        try {
            Files.writeString(file, text);
        } catch (IOException e) {
            CreamyKeys.LOGGER.warn("Could not write {}", file, e);
        }
    }

    /**
     * For each bundled pack this looks up key_01.ogg to key_40.ogg in the mod jar and skips
     * numbers that aren't there. Files already on disk are never overwritten, so replaced sounds
     * survive. An index listing the found files in numeric order is written only when the pack has
     * none. Nothing happens if the mod container can't be found.
     */
    private static void installKeyboardPacks(Path dir) {
        Optional<ModContainer> container = FabricLoader.getInstance().getModContainer(CreamyKeys.loadedModId());
        if (container.isEmpty()) return;
        for (String pack : BUNDLED_PACKS) {
            Path outputDir = dir.resolve(pack);
            List<String> index = new ArrayList<>();
            try {
                Files.createDirectories(outputDir);
            } catch (IOException e) {
                CreamyKeys.LOGGER.warn("Could not create bundled keyboard folder {}", outputDir, e);
                continue;
            }
            for (int i = 1; i <= 40; i++) {
                // Zero-pads to two digits: 7 gives "07" and 12 gives "12".
                String number = i < 10 ? "0" + i : Integer.toString(i);
                String fileName = "key_" + number + ".ogg";
                Optional<Path> source = container.get().findPath("assets/creamykeys/sounds/keyboards/" + pack + "/" + fileName);
                if (source.isEmpty()) continue;
                // The name is indexed even when the file already existed or its copy fails, so the
                // index lists every bundled file that was found.
                index.add(fileName);
                Path output = outputDir.resolve(fileName);
                if (!Files.exists(output)) {
                    try {
                        Files.copy(source.get(), output);
                    } catch (IOException e) {
                        CreamyKeys.LOGGER.warn("Could not copy bundled keyboard sound {}", output, e);
                    }
                }
            }
            Path indexFile = outputDir.resolve(INDEX_FILE);
            if (!index.isEmpty() && !Files.exists(indexFile)) {
                try {
                    Files.write(indexFile, index);
                } catch (IOException e) {
                    CreamyKeys.LOGGER.warn("Could not write keyboard index {}", indexFile, e);
                }
            }
        }
    }

    /**
     * Wraps around at the end. An unknown name has index -1 and so yields the first pack; with [a,
     * b, c], "c" gives (2+1)%3=0, which is "a".
     */
    public static String nextPack(String current) {
        List<String> names = packNames;
        if (names.isEmpty()) return current;
        return names.get((names.indexOf(current) + 1) % names.size());
    }

    /**
     * Adding the size before subtracting keeps the index non-negative. With [a, b, c], "a" gives
     * (0+3-1)%3=2, which is "c", and an unknown name gives (-1+2)%3=1, which is "b".
     */
    public static String previousPack(String current) {
        List<String> names = packNames;
        if (names.isEmpty()) return current;
        return names.get((names.indexOf(current) + names.size() - 1) % names.size());
    }
}
