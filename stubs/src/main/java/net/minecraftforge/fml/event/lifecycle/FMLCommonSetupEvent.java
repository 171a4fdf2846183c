// Stand-in for Forge's FMLCommonSetupEvent: work enqueued here runs after the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable r) {
        work.add(r);
        return CompletableFuture.completedFuture(null);
    }

    /** Runs the enqueued work, as Forge does on the main thread after the event. */
    public void runEnqueued() {
        work.forEach(Runnable::run);
    }
}
