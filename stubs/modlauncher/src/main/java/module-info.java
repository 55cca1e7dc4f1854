/* Stand-in for ModLauncher's API module: only the members that ChaosMerge calls. */
module cpw.mods.modlauncher {
    exports cpw.mods.modlauncher.api;
}
