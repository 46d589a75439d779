// Stand-in for Forge 47's ToolActions.
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction SHIELD_BLOCK = new ToolAction("shield_block");
}
