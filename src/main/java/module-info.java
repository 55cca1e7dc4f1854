/**
 * Declares the bootstrap module's dependencies on ModLauncher, SecureJarHandler and the loader,
 * and publishes the transformation service and mod locator as providers.
 */
module dev.fentanix.chaosmerge.bootstrap {
    requires cpw.mods.modlauncher;
    requires cpw.mods.securejarhandler;
    requires fml_loader;

    provides cpw.mods.modlauncher.api.ITransformationService
        with dev.fentanix.chaosmerge.runtime.ChaosMergeTransformationService;
    provides net.neoforged.neoforgespi.locating.IModFileCandidateLocator
        with dev.fentanix.chaosmerge.runtime.ChaosMergeModLocator;
}
