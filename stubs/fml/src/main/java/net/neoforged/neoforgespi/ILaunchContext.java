/* Stand-in for FML's ILaunchContext; ChaosMerge calls none of its members. */
package net.neoforged.neoforgespi;

public interface ILaunchContext {
}
