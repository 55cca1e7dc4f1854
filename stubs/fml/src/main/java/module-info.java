/* Stand-in for FML's loader module (NeoForge's SPI): only the members that ChaosMerge calls. */
module fml_loader {
    exports net.neoforged.neoforgespi;
    exports net.neoforged.neoforgespi.locating;
}
