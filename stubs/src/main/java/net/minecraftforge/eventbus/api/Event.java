// Stand-in for Forge's event base class: cancellation and the cancelable flag.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Overridden by the events that Forge marks cancelable. */
    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Event " + getClass().getSimpleName() + " is not cancelable");
        }
        canceled = cancel;
    }
}
