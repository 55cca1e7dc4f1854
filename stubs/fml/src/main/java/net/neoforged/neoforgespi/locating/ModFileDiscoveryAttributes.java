/* Stand-in for FML's ModFileDiscoveryAttributes: which locator found a mod file. */
package net.neoforged.neoforgespi.locating;

public record ModFileDiscoveryAttributes(IModFileCandidateLocator locator) {
    public static final ModFileDiscoveryAttributes DEFAULT = new ModFileDiscoveryAttributes(null);

    public ModFileDiscoveryAttributes withLocator(IModFileCandidateLocator locator) {
        return new ModFileDiscoveryAttributes(locator);
    }
}
