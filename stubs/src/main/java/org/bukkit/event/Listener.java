// Stand-in for the host's mark of a class that listens to events.
package org.bukkit.event;

public interface Listener {
}
