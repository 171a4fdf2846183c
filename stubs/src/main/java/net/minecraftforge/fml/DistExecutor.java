// Stand-in for Forge's DistExecutor: runs code meant for one kind of process; this one is a client hosting the server.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** This process is a client that hosts the server, as a LAN world does. */
    private static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {
    }

    /** Runs the supplied runnable only when this process is of that kind (the supplier is not called otherwise). */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }
}
