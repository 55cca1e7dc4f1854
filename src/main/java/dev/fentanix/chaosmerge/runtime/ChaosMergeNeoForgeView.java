/*
 * Builds a cached NeoForge-ready copy of a ChaosMerge universal JAR. The nested JAR stored at
 * VIEW_PATH supplies entries that replace or extend the outer JAR's entries, while directories,
 * everything under the format root and module-info.class are dropped. materialize names the cache
 * file after a truncated SHA-256 of the source bytes, so an unchanged source reuses its earlier
 * output. It fills a temporary sibling first and then moves it into place. readView and hash are
 * helpers used only by materialize.
 */
package dev.fentanix.chaosmerge.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

final class ChaosMergeNeoForgeView {
    static final String VIEW_PATH = "META-INF/chaosmerge/neoforge-view.jar";
    static final String METADATA_PATH = "META-INF/chaosmerge/metadata.json";
    private static final String FORMAT_ROOT = "META-INF/chaosmerge/";

    private ChaosMergeNeoForgeView() {
    }

    /**
     * Returns a JAR under gameDirectory/.cache/chaosmerge; every failure, including a missing or
     * empty nested view, surfaces as IllegalStateException.
     */
    static Path materialize(Path source, Path gameDirectory) {
        try {
            Path cache = gameDirectory.resolve(".cache/chaosmerge");
            Files.createDirectories(cache);
            String key = hash(source);
            Path output = cache.resolve(key + "-neoforge.jar");
            // A file already at the content-keyed name is returned without rereading its contents.
            if (Files.isRegularFile(output)) {
                return output;
            }
            // The output name is written only through the move below, so a half-written JAR never
            // sits where the cache check above would accept it.
            Path temporary = output.resolveSibling(output.getFileName() + ".tmp");

            try (JarFile input = new JarFile(source.toFile())) {
                // The view is read before the output stream opens, so a missing or empty view
                // throws before any temporary file exists.
                Map<String, byte[]> replacements = readView(input);
                try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(temporary))) {
                    // Sorting by name and zeroing each timestamp makes the written bytes depend
                    // only on entry names and contents.
                    for (JarEntry entry : input.stream().sorted(Comparator.comparing(ZipEntry::getName)).toList()) {
                        // The format root holds the nested view and the metadata file themselves,
                        // so it is not copied into the result.
                        if (entry.isDirectory()
                            || entry.getName().startsWith(FORMAT_ROOT)
                            || entry.getName().equals("module-info.class")) {
                            continue;
                        }
                        JarEntry copy = new JarEntry(entry.getName());
                        copy.setTime(0L);
                        jar.putNextEntry(copy);
                        // Removing consumed replacements leaves in the map only names the outer
                        // JAR lacks, which the next loop appends.
                        byte[] replacement = replacements.remove(entry.getName());
                        if (replacement != null) {
                            jar.write(replacement);
                        } else {
                            try (var inputStream = input.getInputStream(entry)) {
                                inputStream.transferTo(jar);
                            }
                        }
                        jar.closeEntry();
                    }
                    // The TreeMap gives appended entries a name order, since HashMap iteration
                    // order is unspecified.
                    for (var added : new TreeMap<>(replacements).entrySet()) {
                        JarEntry entry = new JarEntry(added.getKey());
                        entry.setTime(0L);
                        jar.putNextEntry(entry);
                        jar.write(added.getValue());
                        jar.closeEntry();
                    }
                }
            }
            // The atomic move is tried first; the fallback still replaces any existing file at the
            // output path.
            try {
                Files.move(
                    temporary,
                    output,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE
                );
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, output, StandardCopyOption.REPLACE_EXISTING);
            }
            return output;
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot build transparent NeoForge view", exception);
        }
    }

    /**
     * Maps each non-directory entry name in the nested JAR to its bytes; a repeated name keeps its
     * last content. A manifest at the head of the nested JAR is consumed by JarInputStream and is
     * not returned as an entry.
     */
    private static Map<String, byte[]> readView(JarFile jar) throws IOException {
        JarEntry view = jar.getJarEntry(VIEW_PATH);
        if (view == null) {
            throw new IOException("Missing transparent NeoForge view " + VIEW_PATH);
        }
        Map<String, byte[]> result = new HashMap<>();
        try (JarInputStream input = new JarInputStream(jar.getInputStream(view))) {
            JarEntry entry;
            while ((entry = input.getNextJarEntry()) != null) {
                if (!entry.isDirectory()) {
                    result.put(entry.getName(), input.readAllBytes());
                }
            }
        }
        if (result.isEmpty()) {
            throw new IOException("Empty transparent NeoForge view " + VIEW_PATH);
        }
        return result;
    }

    /**
     * Streams the file through SHA-256 in 64 KiB chunks and keeps the first 12 digest bytes, which
     * gives 24 lowercase hex characters.
     */
    private static String hash(Path source) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream input = Files.newInputStream(source)) {
            byte[] buffer = new byte[65_536];
            int read;
            while ((read = input.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
        }
        return HexFormat.of().formatHex(digest.digest(), 0, 12);
    }
}
