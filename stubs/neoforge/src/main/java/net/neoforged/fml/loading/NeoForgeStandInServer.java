/*
 * Stand-in for NeoForge's dedicated server start, doing ModLauncher's and FML's part only. Usage:
 * java -p API_JARS --add-modules ALL-MODULE-PATH -cp LIB NeoForgeStandInServer GAME_DIRECTORY.
 * It loads the JARs of GAME_DIRECTORY/mods as a module layer over the API modules, initializes
 * the ITransformationServices of that layer with GAMEDIR (a failure stops the start with its
 * message), asks its IModFileCandidateLocators for candidates, constructs the @Mod classes of the
 * candidates that hold META-INF/neoforge.mods.toml, posts RegisterCommandsEvent and
 * ServerStartingEvent on NeoForge.EVENT_BUS, and runs the console until EOF; the console's join
 * posts PlayerLoggedInEvent and its move PlayerChangedDimensionEvent.
 */
package net.neoforged.fml.loading;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;

import java.lang.module.Configuration;
import java.lang.module.ModuleFinder;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforgespi.ILaunchContext;
import net.neoforged.neoforgespi.locating.IModFileCandidateLocator;

public final class NeoForgeStandInServer {
    private NeoForgeStandInServer() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDirectory = Path.of(args[0]).toAbsolutePath();
        ModuleFinder finder;
        try (Stream<Path> files = Files.list(gameDirectory.resolve("mods"))) {
            finder = ModuleFinder.of(files.filter(file -> file.toString().endsWith(".jar")).sorted().toArray(Path[]::new));
        }
        List<String> roots = finder.findAll().stream().map(module -> module.descriptor().name()).toList();
        Configuration configuration = ModuleLayer.boot().configuration().resolveAndBind(finder, ModuleFinder.of(), roots);
        ModuleLayer layer = ModuleLayer.boot().defineModulesWithOneLoader(configuration, ClassLoader.getSystemClassLoader());

        IEnvironment environment = new IEnvironment() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Optional<T> getProperty(Key<T> key) {
                return key == Keys.GAMEDIR.get() ? Optional.of((T) gameDirectory) : Optional.empty();
            }
        };
        try {
            for (ITransformationService service : ServiceLoader.load(layer, ITransformationService.class)) {
                // Only initialize is called here, while ModLauncher also calls each service's
                // onLoad, beginScanning and transformers.
                service.initialize(environment);
            }
        } catch (RuntimeException exception) {
            System.err.println("Start stopped: " + exception.getMessage());
            System.exit(1);
        }

        List<Path> candidates = new ArrayList<>();
        for (IModFileCandidateLocator locator : ServiceLoader.load(layer, IModFileCandidateLocator.class)) {
            // The launch context is empty and the pipeline only collects each path, ignoring its
            // attributes and reporting, where NeoForge's pipeline builds mod files and records
            // issues.
            locator.findCandidates(new ILaunchContext() { }, (path, attributes, reporting) -> candidates.add(path));
        }
        List<Path> mods = new ArrayList<>();
        List<URL> urls = new ArrayList<>();
        List<String> classes = new ArrayList<>();
        for (Path candidate : candidates) {
            try (FileSystem content = FileSystems.newFileSystem(candidate); Stream<Path> files = Files.walk(content.getPath("/"))) {
                if (Files.exists(content.getPath("META-INF/neoforge.mods.toml"))) {
                    mods.add(candidate);
                    urls.add(candidate.toUri().toURL());
                    files.map(file -> file.toString().substring(1)).filter(name -> name.endsWith(".class"))
                        .forEach(name -> classes.add(name.substring(0, name.length() - 6).replace('/', '.')));
                }
            }
        }
        MinecraftServer server = new MinecraftServer(gameDirectory, mods);
        ClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getSystemClassLoader());
        for (String name : classes) {
            Class<?> type;
            try {
                type = Class.forName(name, false, loader);
            } catch (LinkageError notForThisLoader) {
                continue;
            }
            if (type.isAnnotationPresent(Mod.class)) {
                // Only a public no-argument constructor is used, and the @Mod value is not matched
                // against a mods.toml id; FML can also pass the mod's event bus, container and
                // dist.
                type.getConstructor().newInstance();
            }
        }
        server.onJoin = player -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        server.onChangeLevel = (player, origin) ->
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, player.method_51469().method_27983()));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        server.runConsole(System.in);
    }
}
