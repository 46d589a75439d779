// Stand-in for Forge 47's ModConfig: a mod's registered options.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;

    public ModConfig(Type type, ForgeConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }

    public enum Type { COMMON }
}
