/* Stand-in for FML's IModFileCandidateLocator: a service that hands mod files to discovery. */
package net.neoforged.neoforgespi.locating;

import net.neoforged.neoforgespi.ILaunchContext;

public interface IModFileCandidateLocator {
    void findCandidates(ILaunchContext context, IDiscoveryPipeline pipeline);
}
