/*
 * Manages the keyboard sound packs kept in config/creamykeys_keyboards under the game folder.
 * bootstrap creates the folder, rewrites a help text and copies the bundled packs out of the
 * classpath. scanNow reads loose files in the folder as a pack named single and each visible
 * subfolder as its own pack, ordered by an optional index.txt. The result goes into two static
 * fields that pickSound, warmup, ensureConfigValid and the pack-cycling methods read; these stay
 * empty until scanNow has run. I/O failures are logged and leave the affected folder or pack out
 * rather than throwing.
 */
package me.jallevex.creamykeys.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.jallevex.creamykeys.CreamyKeys;
import me.jallevex.creamykeys.config.CKConfig;
import me.elroto.creamykeys.client.CKAudioDecoder;
import me.elroto.creamykeys.client.CKAudioEngine;

import net.minecraft.client.Minecraft;

public final class CKKeyboardScanner {

    private static final String DIR_NAME = "creamykeys_keyboards";
    private static final String INDEX_FILE = "index.txt";
    private static final String HOW_TO_FILE = "HOW_TO_ADD.txt";
    private static final String SINGLE_PACK = "single";
    private static final List<String> BUNDLED_PACKS = Collections.unmodifiableList(
            Arrays.asList(
                    "cherrymx_blue_abs",
                    "cherrymx_blue_abs_2",
                    "cherrymx_black_abs",
                    "cherrymx_black_pbt",
                    "cherrymx_brown_abs",
                    "cherrymx_brown_pbt",
                    "cherrymx_red_abs"
            ));

    /**
     * Replaced as a whole on each scan and never modified; readers copy the reference into a local
     * first, so one call works on a single snapshot.
     */
    private static Map<String, List<Path>> packs = Collections.emptyMap();
    /**
     * Same keys as packs, in the same order: single first when loose files exist, then folder
     * names sorted case-insensitively.
     */
    private static List<String> packNames = Collections.emptyList();
    /**
     * Set only after the folder was created, so a failed creation makes the next call retry.
     */
    private static boolean bootstrapped;

    private CKKeyboardScanner() {}

    public static Path getKeyboardsDir() {
        Minecraft mc = Minecraft.func_71410_x();
        // Made absolute and normalized so that the startsWith check in indexedSound compares the
        // same form as the normalized sound paths.
        return mc.field_71412_D.toPath()
                .resolve("config")
                .resolve(DIR_NAME)
                .toAbsolutePath()
                .normalize();
    }

    public static void bootstrap() {
        Path dir = getKeyboardsDir();
        // When the folder was deleted since the last bootstrap, the work repeats: the folder is
        // recreated and missing bundled files are copied again.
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

        // Loose files directly in the folder form the single pack; subfolders are not walked for
        // this one.
        List<Path> root = loadPack(dir, false);
        if (!root.isEmpty()) found.put(SINGLE_PACK, root);

        try (Stream<Path> stream = Files.list(dir)) {
            List<Path> children = stream.filter(Files::isDirectory)
                    .filter(path -> !path.getFileName().toString().startsWith("."))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
            for (Path child : children) {
                List<Path> sounds = loadPack(child, true);
                // A folder named like the loose-file pack doesn't replace it.
                if (!sounds.isEmpty()) found.putIfAbsent(child.getFileName().toString(), sounds);
            }
        } catch (IOException | UncheckedIOException e) {
            // Catches UncheckedIOException thrown from inside the stream too; an error part way
            // through still publishes the packs gathered before it.
            CreamyKeys.LOGGER.warn("Could not scan CreamyKeys keyboard folder {}", dir, e);
        }

        List<String> names = new ArrayList<>(found.keySet());
        packs = Collections.unmodifiableMap(found);
        packNames = Collections.unmodifiableList(names);
        // Warms up the newly scanned packs; does nothing while CONFIG is still null.
        warmup(CreamyKeys.CONFIG);
    }

    public static List<String> getPackNames() {
        return packNames;
    }

    public static void ensureConfigValid(CKConfig config) {
        List<String> names = packNames;
        // With no packs at all, the configured names are kept even if they are invalid.
        if (config == null || names.isEmpty()) return;
        boolean changed = false;
        if (config.keyboardPrimary == null || config.keyboardPrimary.trim().isEmpty()
                || !names.contains(config.keyboardPrimary)) {
            // Falls back to the first pack name; with [single, cherrymx_blue_abs] and a primary
            // naming a deleted folder, primary becomes single, and the config is saved once for
            // both fields.
            config.keyboardPrimary = names.get(0);
            changed = true;
        }
        if (config.keyboardSecondary == null || config.keyboardSecondary.trim().isEmpty()
                || !names.contains(config.keyboardSecondary)) {
            config.keyboardSecondary = names.get(0);
            changed = true;
        }
        if (changed) config.save();
    }

    public static Path pickSound(String pack) {
        Map<String, List<Path>> current = packs;
        if (current.isEmpty()) return null;
        // A null or blank name means single; an unknown or empty pack also falls back to single,
        // and if there is no single pack either the result is null.
        String name = pack == null || pack.trim().isEmpty() ? SINGLE_PACK : pack;
        List<Path> sounds = current.get(name);
        if (sounds == null || sounds.isEmpty()) sounds = current.get(SINGLE_PACK);
        if (sounds == null || sounds.isEmpty()) return null;
        // Each sound in the pack is equally likely, and the same one can come up on consecutive
        // calls.
        return sounds.get(ThreadLocalRandom.current().nextInt(sounds.size()));
    }

    public static void warmup(CKConfig config) {
        if (config == null) return;
        // Exact name lookups with no fallback to single, so an unknown name just skips that
        // warmup.
        List<Path> keyboard = packs.get(config.keyboardPrimary);
        if (keyboard != null) CKAudioEngine.warmup(keyboard, config.amplifyKeyboard);
        List<Path> mouse = packs.get(config.keyboardSecondary);
        if (mouse != null) CKAudioEngine.warmup(mouse, config.amplifyMouse);
    }

    private static List<Path> loadPack(Path root, boolean recursive) {
        List<Path> all = listSounds(root, recursive);
        // A folder without supported sound files gives no pack, even if it holds an index.txt.
        if (all.isEmpty()) return Collections.emptyList();
        List<Path> ordered = new ArrayList<>();
        Set<Path> seen = new HashSet<>();
        // Index entries come first in their listed order, every other sound follows in sorted
        // order, and seen drops duplicates; files a, b, c with an index listing only c give [c, a,
        // b].
        Path indexPath = root.resolve(INDEX_FILE);
        if (Files.isRegularFile(indexPath)) {
            try {
                for (String line : Files.readAllLines(indexPath)) {
                    Path file = indexedSound(root, line, recursive);
                    if (file != null && seen.add(file)) ordered.add(file);
                }
            } catch (IOException e) {
                // An unreadable index, including one that is not valid UTF-8, leaves the pack in
                // plain sorted order.
                CreamyKeys.LOGGER.warn("Could not read keyboard index {}", indexPath, e);
            }
        }
        for (Path file : all) {
            if (seen.add(file)) ordered.add(file);
        }
        return Collections.unmodifiableList(ordered);
    }

    private static Path indexedSound(Path root, String line, boolean recursive) {
        if (line == null) return null;
        // Removes every byte-order mark, not only a leading one, before trimming.
        line = line.replace("\ufeff", "").trim();
        if (line.isEmpty() || line.startsWith("#")) return null;
        // One pair of surrounding double quotes is removed, so a quoted path containing spaces
        // still resolves.
        if (line.length() >= 2 && line.startsWith("\"") && line.endsWith("\"")) {
            line = line.substring(1, line.length() - 1);
        }
        Path file;
        try {
            file = root.resolve(line.replace('\\', '/')).normalize();
        } catch (InvalidPathException e) {
            CreamyKeys.LOGGER.warn("Invalid sound path in " + root.resolve(INDEX_FILE) + ": " + line);
            return null;
        }
        // An inline comment is cut off only when the full line is not an existing file, so a name
        // that really contains " #" still works; "key 01.ogg # loud" falls back to "key 01.ogg".
        if (!Files.isRegularFile(file) && line.contains(" #")) {
            file = root.resolve(line.substring(0, line.indexOf(" #")).trim().replace('\\', '/')).normalize();
        }
        // Entries that climb out of the pack after normalizing, such as ../other/key.ogg, are
        // dropped, as are missing files and formats CKAudioDecoder rejects.
        if (!file.startsWith(root) || !Files.isRegularFile(file) || !CKAudioDecoder.isSupported(file))
            return null;
        // For the loose-file pack, only files directly in the folder count, matching what
        // listSounds found there.
        if (!recursive && !root.equals(file.getParent())) return null;
        return file;
    }

    private static List<Path> listSounds(Path root, boolean recursive) {
        // Files.walk also returns files in nested subfolders; sorting uses the whole lowercased
        // path string.
        try (Stream<Path> stream = recursive ? Files.walk(root) : Files.list(root)) {
            return stream
                    .filter(Files::isRegularFile)
                    .filter(CKAudioDecoder::isSupported)
                    .sorted(Comparator.comparing(path -> path.toString().toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
        } catch (IOException | UncheckedIOException e) {
            CreamyKeys.LOGGER.warn("Could not list keyboard sounds in {}", root, e);
            // A failed listing makes the folder count as having no sounds, so it yields no pack.
            return Collections.emptyList();
        }
    }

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
            // Overwrites the file each time bootstrap does its work; a failure is only logged.
            Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            CreamyKeys.LOGGER.warn("Could not write {}", file, e);
        }
    }

    private static void installKeyboardPacks(Path dir) {
        for (String pack : BUNDLED_PACKS) {
            Path outputDir = dir.resolve(pack);
            try {
                Files.createDirectories(outputDir);
                // Each bundled pack is copied as key_01.ogg through key_40.ogg; i = 7 gives
                // key_07.ogg.
                for (int i = 1; i <= 40; i++) {
                    String number = i < 10 ? "0" + i : Integer.toString(i);
                    String name = "key_" + number + ".ogg";
                    Path output = outputDir.resolve(name);
                    // Existing files are kept, so a user's replacement of a bundled sound survives
                    // later bootstraps.
                    if (Files.exists(output)) continue;
                    try (InputStream input = CreamyKeys.class.getResourceAsStream(
                            "/assets/creamykeys/sounds/keyboards/" + pack + "/" + name)) {
                        // A resource missing from the classpath is skipped; an I/O error stops the
                        // rest of that pack but not the other packs.
                        if (input != null) Files.copy(input, output);
                    }
                }
            } catch (IOException e) {
                CreamyKeys.LOGGER.warn("Could not install keyboard pack " + pack, e);
            }
        }
    }

    public static String nextPack(String current) {
        if (packNames.isEmpty()) return current;
        // An unknown current name gives index -1, so the result is the first pack.
        int index = packNames.indexOf(current);
        return packNames.get((index + 1) % packNames.size());
    }

    public static String previousPack(String current) {
        if (packNames.isEmpty()) return current;
        int index = packNames.indexOf(current);
        // Adding size minus 1 keeps the value non-negative before the modulo; with three packs,
        // index 0 wraps to 2, and an unknown name (-1) gives index 1.
        return packNames.get((index + packNames.size() - 1) % packNames.size());
    }
}
