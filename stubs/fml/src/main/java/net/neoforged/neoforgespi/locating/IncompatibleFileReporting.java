/* Stand-in for FML's IncompatibleFileReporting: how discovery reports a file that is no mod. */
package net.neoforged.neoforgespi.locating;

public enum IncompatibleFileReporting {
    WARN_ALWAYS
}
