// Stand-in for Forge 47's DistExecutor.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        // Compares with the host's fixed side, where Forge reads the loaded distribution.
        if (dist == GameHost.SIDE) toRun.get().run();
    }
}
