/*
 * Tests the transformation service's start on a temporary game directory. jar() builds a JAR in
 * memory whose manifest may carry a runtime API version, universal() adds the metadata and service
 * entries that make a JAR count as universal and writes it to mods/, and initialize() runs the
 * service with an environment that answers every property with that directory. The three tests
 * cover the built view and its reuse on a second start, a JAR at another API version, and a mods
 * folder with no universal JAR.
 */
package dev.fentanix.chaosmerge.runtime;

import cpw.mods.modlauncher.api.IEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChaosMergeTransformationServiceTest {
    private static final String SERVICE = "META-INF/services/cpw.mods.modlauncher.api.ITransformationService";

    @TempDir
    Path directory;

    @Test
    void viewIsTheRootLessItsFormatWithTheNestedEntriesAndIsReused() throws Exception {
        // The nested JAR has no API version; the universal JAR holds it at the view path beside
        // its own B.class, so both copies of B.class exist.
        byte[] nested = jar(null, Map.of("a/B.class", "new".getBytes(), "META-INF/neoforge.mods.toml", "mod".getBytes()));
        universal("universal.jar", "1", Map.of("a/A.class", "kept".getBytes(), "a/B.class", "old".getBytes(),
                "module-info.class", "module".getBytes(), ChaosMergeNeoForgeView.VIEW_PATH, nested));

        // Initializing twice checks reuse: the second call must give the same paths and leave the
        // file's modification time unchanged, so the view is not rebuilt.
        initialize();
        List<Path> views = ChaosMergeTransformationService.neoForgeViews();
        FileTime built = Files.getLastModifiedTime(views.get(0));
        initialize();

        assertEquals(views, ChaosMergeTransformationService.neoForgeViews());
        assertEquals(directory.resolve(".cache/chaosmerge"), views.get(0).getParent());
        assertEquals(built, Files.getLastModifiedTime(views.get(0)));
        try (JarFile view = new JarFile(views.get(0).toFile())) {
            // The manifest is compared with itself, so only its presence is checked. Per the
            // expected map, the view keeps A.class and the service file, takes B.class from the
            // nested JAR ("new" over "old"), and has no module-info.class, no nested JAR entry and
            // no metadata entry.
            Map<String, String> entries = view.stream().collect(Collectors.toMap(JarEntry::getName, entry -> read(view, entry)));
            assertEquals(Map.of("META-INF/MANIFEST.MF", entries.get("META-INF/MANIFEST.MF"), SERVICE, ChaosMergeTransformationService.class.getName(),
                    "a/A.class", "kept", "a/B.class", "new", "META-INF/neoforge.mods.toml", "mod"), entries);
        }
    }

    @Test
    void aJarOfAnotherRuntimeApiStopsTheStart() throws Exception {
        // Both JARs are universal, at API versions 1 and 2. The message must end by listing
        // other.jar alone with its version, so universal.jar at version 1 is not reported.
        universal("universal.jar", "1", Map.of());
        universal("other.jar", "2", Map.of());

        IllegalStateException error = assertThrows(IllegalStateException.class, this::initialize);
        assertTrue(error.getMessage().endsWith("incompatible JARs: " + directory.resolve("mods/other.jar") + " (API 2)"), error.getMessage());
    }

    @Test
    void noUniversalJarStopsTheStart() throws Exception {
        Files.createDirectories(directory.resolve("mods"));
        // plain.jar has an API version but no metadata or service entry, so it is not a universal
        // JAR.
        Files.write(directory.resolve("mods/plain.jar"), jar("1", Map.of("a/A.class", new byte[1])));

        IllegalStateException error = assertThrows(IllegalStateException.class, this::initialize);
        assertTrue(error.getMessage().startsWith("Cannot locate compatible ChaosMerge universal JARs"), error.getMessage());
    }

    private void initialize() {
        new ChaosMergeTransformationService().initialize(new IEnvironment() {
            // Every key gets the directory whatever its type. The cast is unchecked, so a key
            // whose type is not Path would fail where its value is used, not here.
            @Override
            @SuppressWarnings("unchecked")
            public <T> Optional<T> getProperty(Key<T> key) {
                return Optional.of((T) directory);
            }
        });
    }

    private void universal(String name, String apiVersion, Map<String, byte[]> entries) throws IOException {
        // Copying into a TreeMap leaves the caller's map untouched, since a Map.of map rejects
        // put, and writes the entries in sorted name order.
        Map<String, byte[]> all = new TreeMap<>(entries);
        all.put(ChaosMergeNeoForgeView.METADATA_PATH, "{}".getBytes());
        all.put(SERVICE, ChaosMergeTransformationService.class.getName().getBytes());
        Files.createDirectories(directory.resolve("mods"));
        Files.write(directory.resolve("mods").resolve(name), jar(apiVersion, all));
    }

    private static byte[] jar(String apiVersion, Map<String, byte[]> entries) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // A null version leaves the attribute out, as the nested JAR and plain.jar need.
        if (apiVersion != null) {
            manifest.getMainAttributes().putValue("ChaosMerge-Runtime-API-Version", apiVersion);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray, because closing writes the ZIP's central
        // directory; without it the bytes would not open as a JAR.
        try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                jar.putNextEntry(new JarEntry(entry.getKey()));
                jar.write(entry.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private static String read(JarFile jar, JarEntry entry) {
        try {
            return new String(jar.getInputStream(entry).readAllBytes());
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
