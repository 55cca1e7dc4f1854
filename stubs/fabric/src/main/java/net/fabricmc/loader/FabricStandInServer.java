/*
 * Stand-in for Fabric's dedicated server start, doing the host's part only. Usage:
 * FabricStandInServer GAME_DIRECTORY. It loads the JARs of GAME_DIRECTORY/mods that hold a
 * fabric.mod.json into one class loader, with the nested JARs that each lists under "jars",
 * constructs each "main" entrypoint and calls onInitialize, creates the stand-in server, fires
 * command registration and SERVER_STARTED, and runs the console until EOF; the console's join
 * fires JOIN and its move fires AFTER_PLAYER_CHANGE_WORLD.
 */
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public final class FabricStandInServer {
    private FabricStandInServer() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDirectory = Path.of(args[0]).toAbsolutePath();
        Path nestedDirectory = Files.createTempDirectory("fabric-nested");
        List<Path> mods = new ArrayList<>();
        List<URL> classPath = new ArrayList<>();
        List<String> entrypoints = new ArrayList<>();
        try (Stream<Path> files = Files.list(gameDirectory.resolve("mods"))) {
            for (Path jar : files.filter(file -> file.toString().endsWith(".jar")).sorted().toList()) {
                try (FileSystem content = FileSystems.newFileSystem(jar)) {
                    Path metadata = content.getPath("fabric.mod.json");
                    if (!Files.exists(metadata)) {
                        continue;
                    }
                    JsonObject json = JsonParser.parseString(Files.readString(metadata)).getAsJsonObject();
                    mods.add(jar);
                    classPath.add(jar.toUri().toURL());
                    for (JsonElement nested : json.has("jars") ? json.getAsJsonArray("jars") : List.<JsonElement>of()) {
                        String file = nested.getAsJsonObject().get("file").getAsString();
                        Path copy = nestedDirectory.resolve(mods.size() + "-" + Path.of(file).getFileName());
                        Files.copy(content.getPath(file), copy, StandardCopyOption.REPLACE_EXISTING);
                        classPath.add(copy.toUri().toURL());
                    }
                    json.getAsJsonObject("entrypoints").getAsJsonArray("main").forEach(entry -> entrypoints.add(entry.getAsString()));
                }
            }
        }
        ClassLoader loader = new URLClassLoader(classPath.toArray(URL[]::new), FabricStandInServer.class.getClassLoader());
        for (String entrypoint : entrypoints) {
            ((ModInitializer) loader.loadClass(entrypoint).getConstructor().newInstance()).onInitialize();
        }
        MinecraftServer server = new MinecraftServer(gameDirectory, mods);
        start(server);
        server.runConsole(System.in);
    }

    /** Joins the server to Fabric's events as the host does, then fires command registration and SERVER_STARTED. */
    public static void start(MinecraftServer server) {
        server.onJoin = player -> ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
        server.onChangeLevel = (player, origin) ->
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(player, origin, player.method_51469());
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }
}
