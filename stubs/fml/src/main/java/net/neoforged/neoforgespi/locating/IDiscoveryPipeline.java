/* Stand-in for FML's IDiscoveryPipeline: mod discovery takes the files that locators add. */
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IDiscoveryPipeline {
    void addPath(Path path, ModFileDiscoveryAttributes attributes, IncompatibleFileReporting reporting);
}
