/*
 * Starts each server entry in its own JVM with the built JAR in mods/, writes a console script to
 * its input and checks what it printed and its exit code. start() prints the output followed by
 * "exit N", and each test runs several starts on one temporary game directory, so config and cache
 * written by one start are seen by the next. The Fabric test checks that the border setting
 * outlives the process. The NeoForge test checks that the view is built once, reused, and that a
 * copied JAR at API 2 stops the start with exit 1.
 */
package dev.fentanix.dimworldborder;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the stand-in servers as the README does, with the built JAR in mods/, and types on their console. */
class StartIT {
    /**
     * JVM arguments placed ahead of the game directory; the NeoForge list also puts an API
     * directory on the module path and adds all of its modules.
     */
    private static final List<String> FABRIC = List.of("-cp", "stubs/fabric/target/lib/*", "net.fabricmc.loader.FabricStandInServer");
    private static final List<String> NEOFORGE = List.of("-p", "stubs/neoforge/target/api", "--add-modules", "ALL-MODULE-PATH",
            "-cp", "stubs/neoforge/target/lib/*", "net.neoforged.fml.loading.NeoForgeStandInServer");
    /**
     * Steve enters the Nether before the border is set to 100, so he must get a size packet; Alex
     * enters after, so he gets a full initialize packet already at 100 instead.
     */
    private static final String SESSION = "join Alex\njoin Steve\nmove Steve minecraft:the_nether\n"
            + "dwb minecraft:the_nether set 100\nmove Alex minecraft:the_nether\ndwb minecraft:the_nether get\n";

    @TempDir
    Path game;

    @Test
    void fabricStartLoadsTheModAndKeepsTheBordersApart() throws Exception {
        install();

        assertSession(start(FABRIC, SESSION));
        assertTrue(Files.readString(game.resolve("config/dimworldborder-server.toml")).contains("[dimensions.\"minecraft:overworld\"]"));
        // A second process that only asks for the size must read back 100, which proves the first
        // start saved it to the config.
        assertTrue(start(FABRIC, "dwb minecraft:the_nether get\n").contains("The world border of the Nether is currently 100 blocks wide"));
    }

    @Test
    void neoForgeStartGoesThroughTheChaosMergeView() throws Exception {
        Path jar = install();

        String output = start(NEOFORGE, SESSION);
        assertTrue(output.contains("Prepared 1 compatible NeoForge view(s)"), output);
        assertSession(output);
        List<Path> views = new ArrayList<>();
        Files.newDirectoryStream(game.resolve(".cache/chaosmerge")).forEach(views::add);
        FileTime built = Files.getLastModifiedTime(views.get(0));

        // Empty input closes the console at once, so this start only prepares the view and exits
        // 0; its cache file must keep the time from the first build.
        assertTrue(start(NEOFORGE, "").endsWith("exit 0"));
        assertEquals(built, Files.getLastModifiedTime(views.get(0)));
        assertEquals(1, views.size());

        try (JarFile universal = new JarFile(jar.toFile());
             JarOutputStream copy = new JarOutputStream(Files.newOutputStream(game.resolve("mods/copy.jar")), apiTwo(universal.getManifest()))) {
            // The manifest is left out because the stream was opened with the API 2 manifest and
            // already wrote it; a second manifest entry would be a duplicate.
            for (var entry : universal.stream().filter(entry -> !entry.getName().equals(JarFile.MANIFEST_NAME)).toList()) {
                copy.putNextEntry(entry);
                universal.getInputStream(entry).transferTo(copy);
            }
        }
        output = start(NEOFORGE, "");
        // Only the copy is named as incompatible, against the bootstrap's API 1.
        assertTrue(output.contains("Start stopped: Incompatible ChaosMerge runtime API: bootstrap API 1; incompatible JARs: "
                + game.resolve("mods/copy.jar") + " (API 2)"), output);
        assertTrue(output.endsWith("exit 1"), output);
    }

    private static Manifest apiTwo(Manifest manifest) {
        manifest.getMainAttributes().putValue("ChaosMerge-Runtime-API-Version", "2");
        return manifest;
    }

    private static void assertSession(String output) {
        // The size packet for Steve must come right before the command's reply, and Alex, who was
        // still in the Overworld then, must get no size packet at all.
        assertTrue(output.contains("Steve <- ClientboundSetBorderSizePacket[size=100.0]\nSet the world border of the Nether to 100.0 blocks wide\n"), output);
        assertFalse(output.contains("Alex <- ClientboundSetBorderSizePacket"), output);
        assertTrue(output.contains("Alex <- ClientboundInitializeBorderPacket[centerX=0.0, centerZ=0.0, size=100.0,"), output);
        assertTrue(output.contains("The world border of the Nether is currently 100 blocks wide"), output);
    }

    /** Copies the built JAR into mods/. */
    private Path install() throws Exception {
        Files.createDirectories(game.resolve("mods"));
        // Needs the packaged JAR in target/; without one, next() throws and the test fails before
        // any start.
        try (DirectoryStream<Path> built = Files.newDirectoryStream(Path.of("target"), "dimworldborder-*.jar")) {
            return Files.copy(built.iterator().next(), game.resolve("mods/dimworldborder.jar"));
        }
    }

    /** Runs a start on the game directory with the console input; gives what it printed and its exit code. */
    private String start(List<String> java, String input) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(java);
        command.add(game.toString());
        // Error output is merged into standard output so a single string holds all messages in
        // order.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing the stream sends EOF, which ends the console; without it the process would keep
        // waiting for input.
        try (var console = process.getOutputStream()) {
            console.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor so a full pipe cannot block the child while the test
        // waits for it.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return output + "exit " + process.waitFor();
    }
}
