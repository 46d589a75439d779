package net.quasaren.feathers_actions.events;

import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ToolActions;

/**
 * SERVER-SIDE: charge swings adaptively based on attack speed.
 */
public final class SwingAirServer {
    private SwingAirServer() {}

    private static final int POINTS_PER_ICON = 2;
    private static final double REF_SPEED = 1.6;        // reference swing speed
    private static final double MAX_ICONS_PER_SWING = 1.0;

    // Track fractional debt per player so faster weapons charge partial points
    private static final Map<UUID, Double> swingDebtPts = new HashMap<>();

    /** Public: call this from server code to apply one scaled swing immediately. */
    public static void applyScaledSwingCost(ServerPlayer sp) {
        if (sp == null || sp.m_7500_() || sp.m_5833_()) return;

        ItemStack stack = sp.m_21205_();
        double icons;
        if (!stack.m_41619_() && isWeaponish(stack)) {
            double speed = REF_SPEED;
            AttributeInstance inst = sp.m_21051_(Attributes.f_22283_);
            if (inst != null) {
                // The 0.1 floor keeps the divisor positive whatever modifiers the player has.
                speed = Math.max(0.1, inst.m_22135_());
            }
            // Slower weapons cost more. Example: 0.5 icons at the reference speed with speed 0.8
            // gives 1.0 icon, capped at MAX_ICONS_PER_SWING.
            icons = Math.max(0.0, Config.swingIconsAtRef) * (REF_SPEED / speed);
            if (icons > MAX_ICONS_PER_SWING) icons = MAX_ICONS_PER_SWING;
        } else {
            icons = Math.max(0.0, Config.punchIconsCost);
        }

        if (icons <= 0.0) return;
        UUID id = sp.m_20148_();
        // Fractional points carry over between swings, so 0.3 points per swing is paid as one
        // point every few swings. An unpaid debt grows only up to a full bar, which can pay it.
        double debt = Math.min(swingDebtPts.getOrDefault(id, 0.0) + (icons * POINTS_PER_ICON), FeathersAccess.max(sp));
        int pay = (int) Math.floor(debt);

        boolean gassedOut = false;
        if (pay >= 1) {
            if (FeathersAccess.consume(sp, pay)) {
                debt -= pay;
                if (FeathersAccess.current(sp) <= 0) {
                    gassedOut = true;
                }
            } else {
                gassedOut = true;
            }
        }
        swingDebtPts.put(id, debt);

        int dur = Math.max(0, Config.swingWeaknessTicks);
        // The penalty needs both a gas-out and a positive duration from config.
        if (gassedOut && dur > 0) {
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, 2, true, true, true));
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, dur, 0, true, true, true));
        }
    }

    private static boolean isWeaponish(ItemStack stack) {
        // Shields are never treated as weapons, even when they carry damage or speed modifiers.
        if (stack.canPerformAction(ToolActions.SHIELD_BLOCK)) return false;
        Multimap<Attribute, AttributeModifier> mods = stack.m_41638_(EquipmentSlot.MAINHAND);
        boolean hasSpeed = mods.containsKey(Attributes.f_22283_);
        boolean hasDmg   = mods.containsKey(Attributes.f_22281_);
        return hasSpeed || hasDmg;
    }

    public static void clearPlayer(UUID id) {
        swingDebtPts.remove(id);
    }
}
