/* Stand-in for SecureJarHandler's module: ChaosMerge requires it but calls none of its members. */
module cpw.mods.securejarhandler {
}
