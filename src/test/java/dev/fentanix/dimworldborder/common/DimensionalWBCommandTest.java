/*
 * Tests the border command on a TestServer: one console run checks the reply or error of each
 * subcommand and that the final values are saved to the config; the others check the permission
 * level and the reply language.
 */
package dev.fentanix.dimworldborder.common;

import dev.fentanix.dimworldborder.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DimensionalWBCommandTest {
    @TempDir
    Path directory;

    @Test
    void everyReplyAndErrorIsASentenceAndEveryChangeIsSaved() throws Exception {
        TestServer test = new TestServer(directory);

        // The first line uses the full name with a slash, the rest use the dwb alias; each of the
        // 19 lines gives exactly one output line.
        String output = test.console(
                "/dimworldborder minecraft:the_end set 100",
                "dwb minecraft:the_end set 100",
                "dwb minecraft:the_end set 0.5",
                "dwb minecraft:the_end add 59999900",
                "dwb minecraft:the_end get",
                "dwb minecraft:the_end center 10 20",
                "dwb minecraft:the_end center 10 20",
                "dwb minecraft:the_end center 30000000 0",
                "dwb minecraft:the_end damage amount 0.5",
                "dwb minecraft:the_end damage amount 0.5",
                "dwb minecraft:the_end damage buffer 3",
                "dwb minecraft:the_end damage buffer 3",
                "dwb minecraft:the_end warning distance 7",
                "dwb minecraft:the_end warning distance 7",
                "dwb minecraft:the_end warning time 20",
                "dwb minecraft:the_end warning time 20",
                "dwb minecraft:the_end add 50 10",
                "dwb minecraft:the_end set 40 10",
                "dwb minecraft:nowhere get");

        assertEquals("""
                Set the world border of the End to 100.0 blocks wide
                Nothing changed: the world border of the End is already that size
                The world border of the End cannot be smaller than 1 block wide
                The world border of the End cannot be bigger than 5.9999968E7 blocks wide
                The world border of the End is currently 100 blocks wide
                Set the center of the world border of the End to 10.0, 20.0
                Nothing changed: the world border of the End is already centered there
                The world border of the End cannot be further out than 2.9999984E7 blocks
                Set the world border damage of the End to 0.5 per block each second
                Nothing changed: the world border damage of the End is already that amount
                Set the world border damage buffer of the End to 3.0 blocks
                Nothing changed: the world border damage buffer of the End is already that distance
                Set the world border warning distance of the End to 7 blocks
                Nothing changed: the world border warning of the End is already that distance
                Set the world border warning time of the End to 20 seconds
                Nothing changed: the world border warning of the End is already that amount of time
                Growing the world border of the End to 150.0 blocks wide over 10.0 seconds
                Shrinking the world border of the End to 40.0 blocks wide over 10.0 seconds
                Unknown dimension 'minecraft:nowhere'
                """, output);
        String config = Files.readString(directory.resolve("config/dimworldborder-server.toml"));
        // Each field holds the last value set; the final set 40 10 leaves 40.0 as
        // size_lerp_target, the file's last line.
        assertTrue(config.contains("\t\tcenter_x = 10.0\n\t\tcenter_z = 20.0\n\t\tdamage_per_block = 0.5\n\t\tsafe_zone = 3.0\n"
                + "\t\twarning_blocks = 7\n\t\twarning_time = 20\n") && config.endsWith("size_lerp_target = 40.0\n"), config);
    }

    @Test
    void onlyPermissionLevelTwoMayUseTheCommand() throws Exception {
        TestServer test = new TestServer(directory);
        test.console("join Alex");
        class_3222 alex = test.server.method_30002().method_18456().get(0);

        // At level 1 the command is reported as unknown, the same as a command that does not
        // exist, and only level 2 gets the reply.
        test.server.execute(new class_2168(test.server, alex, 1), "dwb minecraft:overworld get");
        test.server.execute(new class_2168(test.server, alex, 2), "dwb minecraft:overworld get");

        // The join output was taken by the earlier call, so this holds only the two replies.
        assertEquals("Alex <- Unknown or incomplete command: dwb minecraft:overworld get\n"
                + "Alex <- The world border of the Overworld is currently 59999968 blocks wide\n", test.console());
    }

    @Test
    void repliesComeInTheSendersLanguageWithEnglishAsFallback() throws Exception {
        TestServer test = new TestServer(directory);
        test.console("join Anna de_de", "join Pierre fr_fr");

        for (class_3222 player : test.server.method_30002().method_18456()) {
            test.server.execute(new class_2168(test.server, player, 2), "dwb minecraft:the_nether get");
        }

        String output = test.console();
        // Anna's de_de has a translation, which also names the dimension; Pierre's fr_fr has none
        // and gets the English text.
        assertTrue(output.contains("Anna <- Die Weltgrenze von Nether (de) ist 59999968 Blöcke breit\n"), output);
        assertTrue(output.contains("Pierre <- The world border of the Nether is currently 59999968 blocks wide\n"), output);
    }
}
