// Stand-in for Minecraft 1.20.1's BlockState: a block with its hardness.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class BlockState {
    private final float destroySpeed;

    public BlockState(float destroySpeed) {
        this.destroySpeed = destroySpeed;
    }

    /** Hardness; below 0 is unbreakable. */
    public float m_60800_(BlockGetter level, BlockPos pos) { return destroySpeed; }
}
