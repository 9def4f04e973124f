package me.elroto.creamykeys;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Starts the mod the way a player does: the loader stand-in weaves its Mixins into a stand-in
 * game, which reads the commands. OpenAL Soft writes what the mod plays to a WAV file, so plays()
 * counts the test sounds that really played.
 */
final class FabricGame {
    /** Test sounds are 50 ms pulses at this level, so each play adds a known area to the output. */
    static final short LEVEL = 6000;
    static final int PULSE = 2205;

    final Path dir;
    private final String version;
    private final List<String> leftOut = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private Path universal;

    FabricGame(Path dir, String version) throws IOException {
        this.dir = dir;
        this.version = version;
        leftOut.add(version.startsWith("26.") ? "minecraft-1.21" : "minecraft-26");
    }

    /** Leaves the class-path entries naming one of these out: mods that are not installed. */
    FabricGame without(String... mods) {
        leftOut.addAll(Arrays.asList(mods));
        return this;
    }

    /** The mod's universal jar in place of its classes: the same files, loaded under the id creamykeys_universal. */
    FabricGame universal() throws IOException {
        Path classes = Path.of("target/classes").toAbsolutePath();
        universal = dir.resolve("universal");
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, universal.resolve(classes.relativize(file).toString()));
        }
        Path json = universal.resolve("fabric.mod.json");
        Files.writeString(json, Files.readString(json).replace("\"id\": \"creamykeys\"", "\"id\": \"creamykeys_universal\""));
        leftOut.add(classes.toString());
        return this;
    }

    FabricGame window(int width, int height) {
        args.addAll(List.of("--width", String.valueOf(width), "--height", String.valueOf(height)));
        return this;
    }

    /** A pack holding one test sound, chosen for the keyboard and the mouse, plus other settings. */
    FabricGame withTestPack(String settings) throws IOException {
        Path pack = Files.createDirectories(dir.resolve("config/creamykeys_keyboards/pulse"));
        Files.write(pack.resolve("pulse.wav"), pulseWav());
        Files.writeString(dir.resolve("config/creamykeys.json"), "{\"keyboardPrimary\": \"pulse\", \"keyboardSecondary\": \"pulse\"" + settings + "}");
        return this;
    }

    String config() throws IOException {
        return Files.readString(dir.resolve("config/creamykeys.json"));
    }

    String run(String... commands) throws IOException, InterruptedException {
        Path conf = dir.resolve("alsoft.conf");
        Files.writeString(conf, "[general]\ndrivers = wave\nchannels = mono\nsample-type = int16\n[wave]\nfile = " + dir.resolve("out.wav") + "\n");
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfabric.gameVersion=" + version, "-cp", classPath(),
                "net.fabricmc.loader.impl.launch.knot.KnotClient", "--gameDir", dir.toString()));
        command.addAll(args);
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("ALSOFT_CONF", conf.toString());
        Process process = builder.start();
        try (OutputStream input = process.getOutputStream()) {
            input.write((String.join("\n", commands) + "\nwait 400\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return output;
    }

    /** How many test sounds played: the output's area over one pulse's area. */
    long plays() throws IOException {
        Path out = dir.resolve("out.wav");
        if (!Files.exists(out)) return 0;
        byte[] wav = Files.readAllBytes(out);
        ByteBuffer data = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int start = 12;
        while (start + 8 <= wav.length && data.getInt(start) != 0x61746164) start += 8 + data.getInt(start + 4);
        long area = 0;
        for (int i = start + 8; i + 1 < wav.length; i += 2) area += Math.abs(data.getShort(i));
        return Math.round((double) area / LEVEL / PULSE);
    }

    static byte[] pulseWav() {
        ByteBuffer wav = ByteBuffer.allocate(44 + PULSE * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.putInt(0x46464952).putInt(36 + PULSE * 2).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16)
                .putInt(0x61746164).putInt(PULSE * 2);
        for (int i = 0; i < PULSE; i++) wav.putShort(LEVEL);
        return wav.array();
    }

    private String classPath() {
        List<String> kept = new ArrayList<>();
        if (universal != null) kept.add(universal.toString());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (leftOut.stream().noneMatch(entry::contains)) kept.add(entry);
        }
        return String.join(File.pathSeparator, kept);
    }
}
