// Stand-in for Minecraft 1.20.1's Level.
package net.minecraft.world.level;

public class Level implements LevelAccessor {
    /** isClientSide */
    public final boolean f_46443_;

    public Level(boolean clientSide) {
        f_46443_ = clientSide;
    }
}
