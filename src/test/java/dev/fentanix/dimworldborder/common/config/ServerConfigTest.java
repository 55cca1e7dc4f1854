/*
 * Tests that presets in the config are applied when a TestServer starts and that invalid ones are
 * skipped without stopping the start.
 */
package dev.fentanix.dimworldborder.common.config;

import dev.fentanix.dimworldborder.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2784;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerConfigTest {
    @TempDir
    Path directory;

    @Test
    void presetsApplyAtStartAndMalformedOnesAreSkipped() throws Exception {
        Path config = directory.resolve("config/dimworldborder-server.toml");
        Files.createDirectories(config.getParent());
        // broken is not a table, the capitalized key is not a usable dimension id, the Nether's
        // 0.5 is below 1 block and the End's warning time is negative, so those sections change
        // nothing.
        Files.writeString(config, """
                [dimensions]
                broken = 5
                [dimensions."Minecraft:Overworld"]
                size = 10.0
                [dimensions."minecraft:overworld"]
                size = 100.0
                size_lerp_target = 50.0
                size_lerp_time = 20000
                warning_blocks = 8
                [dimensions."minecraft:the_nether"]
                size = 0.5
                [dimensions."minecraft:the_end"]
                size = 10.0
                warning_time = -1
                """);

        TestServer test = new TestServer(directory);

        class_2784 overworld = test.border("minecraft:overworld");
        // The 20000 ms lerp from 100 to 50 starts at start, so just after it more than 19000 ms
        // remain and the size is still just under 100.
        assertTrue(overworld.method_11962() > 19000L && overworld.method_11965() <= 100.0D && overworld.method_11965() > 99.0D);
        assertEquals(50.0D, overworld.method_27355().method_27366());
        assertEquals(8, overworld.method_11972());
        assertEquals(5.9999968E7D, test.border("minecraft:the_nether").method_11965());
        // The End keeps its default size though its preset gives 10, so one bad value drops that
        // whole section.
        assertEquals(5.9999968E7D, test.border("minecraft:the_end").method_11965());
    }
}
