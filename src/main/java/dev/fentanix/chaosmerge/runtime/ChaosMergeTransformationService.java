/*
 * ModLauncher transformation service whose only work happens in initialize. It collects candidate
 * JARs, namely its own code source and the JARs in the game's mods directory. It keeps those whose
 * metadata entry and service registration mark them as ChaosMerge, checks their runtime API
 * version, and builds a NeoForge view for each through ChaosMergeNeoForgeView.materialize. The
 * resulting paths go into a static field that the mod locator reads through neoForgeViews(), so
 * initialize must complete before candidate discovery runs. It supplies no transformers or scanned
 * resources.
 */
package dev.fentanix.chaosmerge.runtime;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Materializes the NeoForge views of the compatible ChaosMerge universal JARs
 * while ModLauncher initializes its transformation services.
 */
public final class ChaosMergeTransformationService implements ITransformationService {
    private static final System.Logger LOGGER = System.getLogger("ChaosMerge");
    private static final String RUNTIME_API_VERSION = "1";
    private static final String RUNTIME_API_ATTRIBUTE = "ChaosMerge-Runtime-API-Version";
    /**
     * Static so the locator can read it without an instance, and volatile so the list assigned
     * under the lock is visible to readers; an empty list means not yet prepared.
     */
    private static volatile List<Path> neoForgeViews = List.of();
    /**
     * The normalized directory the current views were built for, which lets a repeated initialize
     * for the same directory skip rebuilding.
     */
    private static volatile Path initializedGameDirectory;

    /**
     * Set in initialize; locateSources and materialize both read it.
     */
    private Path gameDirectory;

    @Override
    public String name() {
        return "chaosmerge";
    }

    @Override
    public void initialize(IEnvironment environment) {
        gameDirectory = environment.getProperty(IEnvironment.Keys.GAMEDIR.get())
            .orElseThrow(() -> new IllegalStateException("NeoForge game directory is unavailable"));
        // The class lock serializes initialization across instances because all of them share the
        // static fields.
        synchronized (ChaosMergeTransformationService.class) {
            Path normalizedGameDirectory = gameDirectory.toAbsolutePath().normalize();
            // Views are rebuilt when the normalized game directory differs or no views exist yet.
            if (Objects.equals(initializedGameDirectory, normalizedGameDirectory) && !neoForgeViews.isEmpty()) {
                return;
            }
            try {
                List<Path> sources = locateSources();
                // toList runs every materialize eagerly; if one throws, the assignment never
                // happens and the earlier views and directory stay in place.
                neoForgeViews = sources.stream()
                    .map(source -> ChaosMergeNeoForgeView.materialize(source, gameDirectory))
                    .toList();
                initializedGameDirectory = normalizedGameDirectory;
                LOGGER.log(
                    System.Logger.Level.INFO,
                    "Prepared {0} compatible NeoForge view(s) for {1}",
                    neoForgeViews.size(),
                    getClass().getPackageName()
                );
            } catch (Throwable throwable) {
                LOGGER.log(System.Logger.Level.ERROR, "Cannot prepare NeoForge views of the universal JARs", throwable);
                // Runtime exceptions propagate unchanged; checked exceptions from locateSources
                // are wrapped.
                throw throwable instanceof RuntimeException runtime
                    ? runtime
                    : new IllegalStateException("Cannot prepare NeoForge universal JARs", throwable);
            }
        }
    }

    /**
     * Throws instead of returning an empty list, so discovery cannot quietly register no views
     * when initialize has not succeeded.
     */
    static List<Path> neoForgeViews() {
        List<Path> views = neoForgeViews;
        if (views.isEmpty()) {
            throw new IllegalStateException("NeoForge views are not initialized");
        }
        return views;
    }

    @Override
    public void onLoad(IEnvironment environment, Set<String> otherServices) {
    }

    /**
     * Neither onLoad nor this method contributes anything; no resources are offered for scanning.
     */
    @Override
    public List<Resource> beginScanning(IEnvironment environment) {
        return List.of();
    }

    /**
     * Candidates keep insertion order: the service's own JAR first, then mods JARs sorted by path
     * string. A path met twice after normalization, such as the code source also being mods/x.jar,
     * is inspected once.
     */
    private List<Path> locateSources() throws Exception {
        LinkedHashSet<Path> candidates = new LinkedHashSet<>();
        URI location = getClass().getProtectionDomain().getCodeSource().getLocation().toURI();
        // Only file URIs become paths; a code source in any other scheme is left out.
        if ("file".equalsIgnoreCase(location.getScheme())) {
            Path candidate = Path.of(location);
            if (Files.isRegularFile(candidate)) {
                candidates.add(candidate);
            }
        }
        Path mods = gameDirectory.resolve("mods");
        if (Files.isDirectory(mods)) {
            try (Stream<Path> jars = Files.list(mods)) {
                jars.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".jar"))
                    .sorted(Comparator.comparing(Path::toString))
                    .forEach(candidates::add);
            }
        }

        Map<Path, String> discovered = new LinkedHashMap<>();
        for (Path candidate : candidates) {
            Path normalized = candidate.toAbsolutePath().normalize();
            if (discovered.containsKey(normalized)) {
                continue;
            }
            String apiVersion = inspectCandidate(normalized);
            if (apiVersion != null) {
                discovered.put(normalized, apiVersion);
            }
        }
        // Any discovered JAR whose version is not "1", including "unspecified", fails the whole
        // load; a JAR declaring 2 is reported as "path (API 2)".
        List<Map.Entry<Path, String>> incompatible = discovered.entrySet().stream()
            .filter(entry -> !RUNTIME_API_VERSION.equals(entry.getValue()))
            .toList();
        if (!incompatible.isEmpty()) {
            String details = incompatible.stream()
                .map(entry -> entry.getKey() + " (API " + entry.getValue() + ")")
                .collect(Collectors.joining(", "));
            throw new IllegalStateException(
                "Incompatible ChaosMerge runtime API: bootstrap API "
                    + RUNTIME_API_VERSION
                    + "; incompatible JARs: "
                    + details
            );
        }
        List<Path> compatible = discovered.entrySet().stream()
            .filter(entry -> RUNTIME_API_VERSION.equals(entry.getValue()))
            .map(Map.Entry::getKey)
            .toList();
        if (!compatible.isEmpty()) {
            return compatible;
        }
        // Reached when no inspected file carried the metadata entry and this class's service
        // registration.
        throw new IllegalStateException("Cannot locate compatible ChaosMerge universal JARs; code source="
            + location);
    }

    /**
     * Returns the trimmed runtime API version, or null when the file is not a ChaosMerge JAR. A
     * JAR with a blank or missing version attribute, or with no manifest, gets "unspecified".
     */
    private String inspectCandidate(Path candidate) {
        try (JarFile jar = new JarFile(candidate.toFile())) {
            if (jar.getJarEntry(ChaosMergeNeoForgeView.METADATA_PATH) == null) {
                return null;
            }
            JarEntry service = jar.getJarEntry(
                "META-INF/services/cpw.mods.modlauncher.api.ITransformationService"
            );
            if (service == null) {
                return null;
            }
            String providers;
            try (var input = jar.getInputStream(service)) {
                providers = new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Each line must equal the class name exactly; surrounding whitespace or a trailing
            // comment on the line means no match.
            if (providers.lines().noneMatch(getClass().getName()::equals)) {
                return null;
            }
            Manifest manifest = jar.getManifest();
            String apiVersion = manifest == null
                ? null
                : manifest.getMainAttributes().getValue(RUNTIME_API_ATTRIBUTE);
            if (apiVersion == null || apiVersion.isBlank()) {
                apiVersion = "unspecified";
            }
            return apiVersion.trim();
        } catch (Exception ignored) {
            // Files that cannot be read as JARs are not ChaosMerge candidates.
            return null;
        }
    }

    /**
     * No bytecode transformers are registered.
     */
    @Override
    public List<? extends ITransformer<?>> transformers() {
        return List.of();
    }
}
