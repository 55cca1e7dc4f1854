/* Stand-in for ModLauncher's ITransformer; the stand-in launcher transforms no class. */
package cpw.mods.modlauncher.api;

public interface ITransformer<T> {
}
