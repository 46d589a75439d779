// Stand-in for Forge 47's @OnlyIn.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
