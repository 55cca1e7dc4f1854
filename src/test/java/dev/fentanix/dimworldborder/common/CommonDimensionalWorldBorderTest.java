/*
 * Tests per-dimension borders on a TestServer: a change reaches only its own level and the config,
 * a player gets the border of the level they enter, and old saved data is moved into the config at
 * start unless it is at the defaults or the config already has that dimension.
 */
package dev.fentanix.dimworldborder.common;

import dev.fentanix.dimworldborder.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommonDimensionalWorldBorderTest {
    /**
     * The Overworld's default border as sent to Alex, size 5.9999968E7 with no lerp.
     */
    private static final String OVERWORLD_INIT = "Alex <- ClientboundInitializeBorderPacket[centerX=0.0, centerZ=0.0, size=5.9999968E7,"
            + " lerpTarget=5.9999968E7, lerpTime=0, warningBlocks=5, warningTime=15]\n";

    @TempDir
    Path directory;

    @Test
    void overworldChangeStaysInTheOverworld() throws Exception {
        TestServer test = new TestServer(directory);
        test.console("join Steve", "move Steve minecraft:the_nether");

        String output = test.console("dwb minecraft:overworld set 500");

        // Steve is in the Nether, so the Overworld change sends him nothing, and the Nether keeps
        // its default size.
        assertFalse(output.contains("Steve <-"), output);
        assertEquals(500.0D, test.border("minecraft:overworld").method_11965());
        assertEquals(5.9999968E7D, test.border("minecraft:the_nether").method_11965());
        String config = Files.readString(directory.resolve("config/dimworldborder-server.toml"));
        assertTrue(config.contains("size = 500.0"), config);
        assertFalse(config.contains("the_nether"), config);
    }

    @Test
    void playerGetsTheBorderOfTheLevelEntered() throws Exception {
        TestServer test = new TestServer(directory);
        test.console("dwb minecraft:the_nether set 100");

        String joined = test.console("join Alex");
        String moved = test.console("move Alex minecraft:the_nether");

        // Joining prints the Overworld packet twice, and the test pins exactly two.
        assertEquals(OVERWORLD_INIT + OVERWORLD_INIT, joined);
        assertTrue(moved.endsWith("Alex <- ClientboundInitializeBorderPacket[centerX=0.0, centerZ=0.0, size=100.0, lerpTarget=100.0,"
                + " lerpTime=0, warningBlocks=5, warningTime=15]\n"), moved);
    }

    @Test
    void oldSavedDataMigratesUnlessAPresetExistsOrItIsAtDefaults() throws Exception {
        // The Nether's data differs from the defaults and is migrated with its size and center.
        // The End's 700 loses to the config's 300. The Overworld's data is all defaults and is not
        // written at all.
        writeOldData("the_nether", "BorderSize=500.0\nBorderCenterX=10.0\nBorderCenterZ=20.0");
        writeOldData("the_end", "BorderSize=700.0");
        writeOldData("overworld", "BorderSize=5.9999968E7");
        Path config = directory.resolve("config/dimworldborder-server.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "[dimensions.\"minecraft:the_end\"]\nsize = 300.0\n");

        TestServer test = new TestServer(directory);

        String written = Files.readString(config);
        assertTrue(written.contains("[dimensions.\"minecraft:the_nether\"]\n\t\tsize = 500.0\n\t\tcenter_x = 10.0\n\t\tcenter_z = 20.0"), written);
        assertFalse(written.contains("overworld"), written);
        assertEquals(300.0D, test.border("minecraft:the_end").method_11965());
        assertEquals("The world border of the Nether is currently 500 blocks wide\n", test.console("dwb minecraft:the_nether get"));
    }

    /** Old data in the stand-in's format; the values not given are a fresh border's. */
    private void writeOldData(String level, String values) throws Exception {
        // The file sits in the level's data folder under the name dimworldborder, the saved data's
        // key.
        Path file = directory.resolve("world/dimensions/minecraft/" + level + "/data/dimworldborder.txt");
        Files.createDirectories(file.getParent());
        Files.writeString(file, values + "\nBorderSizeLerpTarget=5.9999968E7\nBorderDamagePerBlock=0.2\nBorderSafeZone=5.0\n"
                + "BorderWarningBlocks=5\nBorderWarningTime=15\n");
    }
}
