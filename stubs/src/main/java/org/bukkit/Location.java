/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit;

/**
 * Where a player stands; the stand-in server has no world, so it holds nothing.
 */
public class Location {
}
