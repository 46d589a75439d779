// Stand-in for Minecraft 1.20.1's client Options.
package net.minecraft.client;

public class Options {
    /** keySprint */
    public final KeyMapping f_92091_ = new KeyMapping();
}
