package org.bukkit.event;

/** Stand-in helper: an event that can be cancelled (Bukkit's events implement Cancellable one by one). */
public abstract class CancellableEvent extends Event implements Cancellable {

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
