package dev.fentanix.dimworldborder;

import dev.fentanix.dimworldborder.fabric.DimensionalWorldBorder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.FabricStandInServer;
import net.minecraft.class_2784;
import net.minecraft.class_2960;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

/**
 * A stand-in server on a game directory, started through the Fabric entry as the Fabric host
 * joins it; its data packs are the main and the test resources.
 */
public final class TestServer {
    static {
        // Fabric's events are global: the entry registers its listeners once.
        new DimensionalWorldBorder().onInitialize();
    }

    public final MinecraftServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    public TestServer(Path directory) throws IOException {
        server = new MinecraftServer(directory, List.of(Path.of("target/classes"), Path.of("target/test-classes")));
        server.out = new PrintStream(output, true, StandardCharsets.UTF_8);
        FabricStandInServer.start(server);
    }

    /** Runs console lines and gives what the server printed since the last call. */
    public String console(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    public class_2784 border(String dimension) {
        return server.getLevel(new ResourceKey<>(class_2960.method_12829(dimension))).method_8621();
    }
}
