package dev.fentanix.chaosmerge.runtime;

import java.nio.file.Path;

import net.neoforged.neoforgespi.ILaunchContext;
import net.neoforged.neoforgespi.locating.IDiscoveryPipeline;
import net.neoforged.neoforgespi.locating.IModFileCandidateLocator;
import net.neoforged.neoforgespi.locating.IncompatibleFileReporting;
import net.neoforged.neoforgespi.locating.ModFileDiscoveryAttributes;

/**
 * Registers the materialized NeoForge view only after
 * {@link ChaosMergeTransformationService} has prepared it. The locator itself
 * never inspects or rewrites the original universal JARs.
 */
public final class ChaosMergeModLocator implements IModFileCandidateLocator {
    @Override
    public void findCandidates(ILaunchContext context, IDiscoveryPipeline pipeline) {
        for (Path view : ChaosMergeTransformationService.neoForgeViews()) {
            pipeline.addPath(
                view,
                ModFileDiscoveryAttributes.DEFAULT.withLocator(this),
                IncompatibleFileReporting.WARN_ALWAYS
            );
        }
    }

    @Override
    public String toString() {
        return "ChaosMerge reconstructed mod locator";
    }
}
