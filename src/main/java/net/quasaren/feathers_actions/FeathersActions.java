/*
 * Forge loads this class as the mod feathers_actions; building it registers the common options,
 * then calls Net.init.
 */
package net.quasaren.feathers_actions;

import net.quasaren.feathers_actions.net.Net;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("feathers_actions")
public class FeathersActions
{
    public FeathersActions()
    {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        Net.init();
    }
}
