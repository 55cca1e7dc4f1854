/*
 * Stand-in for Minecraft's dedicated server. It has the levels minecraft:overworld,
 * minecraft:the_nether and minecraft:the_end, each with its own border; like vanilla, the
 * overworld's border drives the others' through DelegateBorderChangeListeners. Its resource
 * manager reads the data of the loaded mods, and its console reads lines until EOF: a line is a
 * command run as the console (permission 4), with or without a leading '/', or one of the
 * stand-in's own words "join NAME [LANGUAGE]" (a player joins the overworld; en_us by default)
 * and "move NAME DIMENSION" (a player changes level). Like vanilla, on both the server first sends
 * the player the overworld's border, then the loader's start fires its event through onJoin or
 * onChangeLevel. Feedback, errors and packets are printed to out.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2780;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3300;
import net.minecraft.class_5889;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public PrintStream out = System.out;
    public Consumer<class_3222> onJoin = player -> { };
    public BiConsumer<class_3222, class_3218> onChangeLevel = (player, origin) -> { };
    private final Path directory;
    private final class_3300 resourceManager;
    private final Map<class_2960, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<String, ServerPlayer> players = new HashMap<>();

    /** The server of a game directory, whose data packs are the given mod JARs or folders. */
    public MinecraftServer(Path directory, List<Path> packs) throws IOException {
        this.directory = directory;
        this.resourceManager = new class_3300(packs);
        for (String name : List.of("overworld", "the_nether", "the_end")) {
            class_2960 id = class_2960.method_60655("minecraft", name);
            levels.put(id, new ServerLevel(new ResourceKey<>(id), directory.resolve("world/dimensions/minecraft/" + name)));
        }
        levels.values().stream().skip(1)
            .forEach(level -> method_30002().method_8621().method_11983(new class_2780.class_3976(level.method_8621())));
    }

    public Path method_3831() {
        return directory;
    }

    public class_3218 method_30002() {
        return levels.values().iterator().next();
    }

    public Iterable<class_3218> method_3738() {
        return List.copyOf(levels.values());
    }

    public class_3300 method_34864() {
        return resourceManager;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key.method_29177());
    }

    public class_2168 method_3739() {
        return new class_2168(this, null, 4);
    }

    public void runConsole(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            console(line);
        }
    }

    public void console(String line) {
        String[] words = line.strip().split(" +");
        if (words[0].equals("join") && words.length > 1) {
            ServerPlayer player = new ServerPlayer(this, words[1], words.length > 2 ? words[2] : "en_us", method_30002());
            players.put(words[1], player);
            player.field_13987.method_52391(new class_5889(method_30002().method_8621()), null);
            onJoin.accept(player);
        } else if (words[0].equals("move") && words.length == 3) {
            ServerPlayer player = players.get(words[1]);
            class_2960 id = class_2960.method_12829(words[2]);
            ServerLevel destination = id == null ? null : levels.get(id);
            if (player == null || destination == null) {
                out.println("Unknown player or dimension: " + line);
                return;
            }
            class_3218 origin = player.method_51469();
            player.changeLevel(destination);
            player.field_13987.method_52391(new class_5889(method_30002().method_8621()), null);
            onChangeLevel.accept(player, origin);
        } else if (!line.isBlank()) {
            execute(method_3739(), line.strip().replaceFirst("^/", ""));
        }
    }

    /** Runs a command as the source, which is told of an error. */
    public void execute(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.method_9226(() -> class_2561.method_43470(exception.getMessage()), false);
        }
    }
}
