/*
 * Declares the mod's stamina tuning options as a Forge config spec and mirrors their current
 * values into plain static fields that the rest of the mod reads. Every option is added to one
 * shared builder during class initialisation, each with a default and an allowed range, and the
 * spec is built only after all of them have been added. When a config event arrives on the mod
 * bus, onLoad copies each spec value into its matching field and turns the three item-id lists
 * into item sets. Until that first event runs, the plain fields hold Java defaults: zero, false,
 * or null for the sets.
 */
package net.quasaren.feathers_actions;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the MOD bus, not the game bus, because config load and reload events are posted
 * there; on the wrong bus onLoad would never run and every cached field would stay at its default.
 */
@Mod.EventBusSubscriber(modid = "feathers_actions", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config
{
    /**
     * Static initialisers run top to bottom, so each define call below adds its key to this
     * builder in declaration order. SPEC is built from it after the last option; an option
     * declared after that build would not be part of the spec.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // Sprint feathers drain
    public static final ForgeConfigSpec.DoubleValue SPRINT_FEATHERS_PER_SECOND = BUILDER
            .comment("Feathers drained per second while sprinting (fractional allowed).")
            .defineInRange("sprintFeathersPerSecond", 0.2d, 0.0d, 100.0d);

    /**
     * Measured in whole icons, so with the stated 2 points per icon the default of 4 means 8
     * points. A value of 0 turns the lockout off rather than requiring an empty bar.
     */
    public static final ForgeConfigSpec.IntValue SPRINT_MIN_ICONS_TO_ALLOW = BUILDER
            .comment("Minimum FEATHERS (icons) required to sprint. 1 icon = 2 points. Set 0 to disable the lockout.")
            .defineInRange("sprintMinIconsToAllow", 4, 0, 20);

    // Jump cost
    public static final ForgeConfigSpec.DoubleValue JUMP_ICONS_COST = BUILDER
            .comment("Feathers (icons) spent per jump. Fractions allowed. 1 icon = 2 points.")
            .defineInRange("jumpIconsCost", 0.15d, 0.0d, 100.0d);

    // Swim drainage
    public static final ForgeConfigSpec.DoubleValue SWIM_ICONS_PER_SECOND = BUILDER
            .comment("Feathers (icons) drained per second while SWIMMING (the fast, sprint-style swim). Fractions allowed. 1 icon = 2 points.")
            .defineInRange("swimIconsPerSecond", 0.25D, 0.0D, 100.0D);

    /**
     * Same units and meaning as the sprint minimum but read separately, so sprint and fast-swim
     * lockouts can be tuned apart. The range 0 to 20 caps the requirement at 20 icons.
     */
    public static final ForgeConfigSpec.IntValue SWIM_MIN_ICONS_TO_ALLOW = BUILDER
            .comment("Minimum feathers (icons) required to swim (fast). 1 icon = 2 points. Set 0 to disable lockout. ")
            .defineInRange("swimMinIconsToAllow", 4, 0, 20);

    // Shield flat cost this is for the icons spent on a hit
    public static final ForgeConfigSpec.DoubleValue SHIELD_FLAT_ICONS = BUILDER
            .comment("Flat icons spent whenever a shield blocks a hit (1 icon = 2 points).")
            .defineInRange("shieldFlatIcons", 0.5d, 0.0d, 10.0d);

    // Shield cost per damage point blocked
    public static final ForgeConfigSpec.DoubleValue SHIELD_ICONS_PER_DAMAGE = BUILDER
            .comment("Extra icons per damage point blocked by the shield (1 icon = 2 points).")
            .defineInRange("shieldIconsPerDamage", 0.2d, 0.0d, 10.0d);

    // Forced cooldown if stamina can't be paid or hits 0
    public static final ForgeConfigSpec.IntValue SHIELD_GUARD_BREAK_COOLDOWN_TICKS = BUILDER
            .comment("Ticks the shield is disabled if stamina can't be spent or drops to 0 after a block.")
            .defineInRange("shieldGuardBreakCooldownTicks", 40, 0, 600);

    //  mining
    public static final ForgeConfigSpec.DoubleValue MINING_ICONS_PER_SECOND = BUILDER
            .comment("Feathers (icons) drained per second of continuous mining (applies whether you're chipping away slowly or insta-mining a tunnel). 1 icon = 2 points. "
                    + "Tune this against your max feathers: (maxIcons / desired seconds of continuous mining before empty) = icons/sec. "
                    + "Default targets ~2 minutes of straight mining to empty a 10-icon bar.")
            .defineInRange("miningIconsPerSecond", 0.0833d, 0.0d, 100.0d);

    /**
     * Ticks run at 20 per second in Minecraft, so the default of 40 adds two seconds of Mining
     * Fatigue.
     */
    public static final ForgeConfigSpec.IntValue MINING_DENY_FATIGUE_TICKS = BUILDER
            .comment("Extra Mining Fatigue ticks if stamina spend is denied mid-mining (armor weight). 0 to disable.")
            .defineInRange("miningDenyFatigueTicks", 40, 0, 200);
    // Start of mining cost
    public static final ForgeConfigSpec.DoubleValue MINING_START_ICONS_COST = BUILDER
            .comment("Extra feathers (icons) charged once when a mining session STARTS (swinging the pick up). Fractions OK. 1 icon = 2 points.")
            .defineInRange("miningStartIconsCost", 0.10d, 0.0d, 100.0d);
    // Surcharge on each broken block, by its hardness
    public static final ForgeConfigSpec.DoubleValue MINING_SURCHARGE_ICONS_PER_HARDNESS = BUILDER
            .comment("Extra feathers (icons) charged per 1.0 of a broken block's hardness. 1 icon = 2 points. Set 0 to disable.")
            .defineInRange("miningSurchargeIconsPerHardness", 0.05d, 0.0d, 10.0d);
    /**
     * Pairs with the per-hardness surcharge above. With the defaults, a block of hardness 3.0
     * passes the 1.0 floor and by the stated rate adds 3.0 × 0.05 = 0.15 icons.
     */
    public static final ForgeConfigSpec.DoubleValue MINING_SURCHARGE_MIN_HARDNESS = BUILDER
            .comment("Blocks softer than this hardness cost no surcharge.")
            .defineInRange("miningSurchargeMinHardness", 1.0d, 0.0d, 100.0d);
    /**
     * Uses the same icons-per-second unit as sprinting. At the default 0.2, a 10-icon bar would
     * last 50 seconds of rowing.
     */
    public static final ForgeConfigSpec.DoubleValue BOAT_ICONS_PER_SECOND = BUILDER
            .comment("Feathers (icons) drained per second while ROWING a boat. Fractions allowed. 1 icon = 2 points.")
            .defineInRange("boatIconsPerSecond", 0.2d, 0.0d, 100.0d);

    /**
     * The option's own description says this gates resuming after a stop, not the start of every
     * row, so it works as a threshold for recovering from a lockout.
     */
    public static final ForgeConfigSpec.IntValue BOAT_MIN_ICONS_TO_ALLOW = BUILDER
            .comment("Minimum feathers (icons) required to RESUME rowing after being stopped. 1 icon = 2 points.")
            .defineInRange("boatMinIconsToAllow", 4, 0, 20);

    /**
     * Unlike the other minimums, this defaults to 1 icon, so placing blocks is only refused when
     * the bar is nearly empty.
     */
    public static final ForgeConfigSpec.IntValue PLACE_LOCK_MIN_ICONS_TO_ALLOW = BUILDER
            .comment("Minimum feathers (icons) required to place blocks. Set 0 to disable the lock.")
            .defineInRange("placeLockMinIconsToAllow", 1, 0, 20);
    public static final ForgeConfigSpec.DoubleValue CLIMB_ICONS_PER_SECOND = BUILDER
            .comment("Feathers (icons) drained per second while climbing UP ladders/vines/scaffolding. 1 icon = 2 points.")
            .defineInRange("climbIconsPerSecond", 0.5d, 0.0d, 100.0d);

    public static final ForgeConfigSpec.IntValue CLIMB_MIN_ICONS_TO_ALLOW = BUILDER
            .comment("Minimum feathers (icons) required to climb at full speed again after being throttled. 1 icon = 2 points.")
            .defineInRange("climbMinIconsToAllow", 4, 0, 20);

    /**
     * A multiplier on climb speed bounded to 0.0 to 1.0. The default 0.35 leaves about a third of
     * normal speed while the player is below climbMinIconsToAllow.
     */
    public static final ForgeConfigSpec.DoubleValue CLIMB_LOCKED_SPEED_FACTOR = BUILDER
            .comment("Fraction of normal climb speed allowed while recovering from a stamina lockout (0.0 = frozen, 1.0 = full speed, no penalty).")
            .defineInRange("climbLockedSpeedFactor", 0.35d, 0.0d, 1.0d);
    // elytra flight will be 2 min to drain
    public static final ForgeConfigSpec.DoubleValue ELYTRA_ICONS_PER_SECOND = BUILDER
            .comment("Feathers (icons) drained per second of continuous elytra gliding. 1 icon = 2 points. "
                    + "Tune against your max feathers like mining: (maxIcons / desired seconds of flight before empty) = icons/sec. "
                    + "Default targets ~2 minutes of continuous gliding.")
            .defineInRange("elytraIconsPerSecond", 0.0833d, 0.0d, 100.0d);

    /**
     * Separate from the glide drain so the redeploy threshold can be set higher than what the
     * glide itself costs. The default of 4 icons matches the other lockouts.
     */
    public static final ForgeConfigSpec.IntValue ELYTRA_MIN_ICONS_TO_ALLOW = BUILDER
            .comment("Minimum feathers (icons) required to redeploy the elytra after running out mid-flight. 1 icon = 2 points.")
            .defineInRange("elytraMinIconsToAllow", 4, 0, 20);
    // rocket boosting
    public static final ForgeConfigSpec.DoubleValue ELYTRA_BOOST_ICONS_COST = BUILDER
            .comment("Extra feathers (icons) spent each time a firework rocket is used to boost while gliding, ON TOP of the normal continuous glide drain. "
                    + "Punishes rocket-spam flying specifically. Set 0 to disable.")
            .defineInRange("elytraBoostIconsCost", 0.5d, 0.0d, 10.0d);
    // melee hits cost
    public static final ForgeConfigSpec.DoubleValue SWING_ICONS_AT_REF = BUILDER
            .comment("Icons drained per landed hit at ~1.6 attack speed (sword baseline). Slower weapons cost more, faster weapons cost less.")
            .defineInRange("swingIconsAtRef", 0.4d, 0.0d, 5.0d);
    // =================== UNARMED (Punch) =================== 
    public static final ForgeConfigSpec.DoubleValue PUNCH_ICONS_COST = BUILDER
            .comment("Flat icons drained per landed hit when bare-fisted or holding a non-weapon item (no attack-speed scaling, unlike swingIconsAtRef). Intentionally very small.")
            .defineInRange("punchIconsCost", 0.05d, 0.0d, 5.0d);
    /**
     * The duration is in ticks, so the default of 100 lasts five seconds. The range reaches 600,
     * which is thirty seconds.
     */
    public static final ForgeConfigSpec.IntValue SWING_WEAKNESS_TICKS = BUILDER
            .comment("Duration (ticks) of the Weakness III + Mining Fatigue I pulse applied when a hit drains stamina to 0. Set 0 to disable.")
            .defineInRange("swingWeaknessTicks", 100, 0, 600);

    /**
     * The only boolean option here, defined with define instead of defineInRange because it has no
     * range to enforce.
     */
    public static final ForgeConfigSpec.BooleanValue SWING_CHARGE_ON_HIT = BUILDER
            .comment("If true, landing a hit on an entity drains stamina using the attack-speed-scaled formula. Set false to disable melee stamina cost entirely.")
            .define("swingChargeOnHit", true);
    // ================= Exhaustions ==============
    public static final ForgeConfigSpec.IntValue EXHAUST_SLOWNESS_TICKS = BUILDER
            .comment("Slowness I duration (ticks) when out of stamina or a spend is denied (armor). 0 disables.")
            .defineInRange("exhaustSlownessTicks", 100, 0, 1200);



    // =================== RANGED CHARGES ===================
    public static final ForgeConfigSpec.DoubleValue BOW_ICONS_PER_SECOND = BUILDER
            .comment("Feathers (icons) drained per second while drawing a Bow. 1 icon = 2 points.")
            .defineInRange("bowIconsPerSecond", 0.5d, 0.0d, 100.0d);

    public static final ForgeConfigSpec.DoubleValue CROSSBOW_ICONS_PER_SECOND = BUILDER
            .comment("Feathers (icons) drained per second while charging a Crossbow.")
            .defineInRange("crossbowIconsPerSecond", 0.6d, 0.0d, 100.0d);

    public static final ForgeConfigSpec.DoubleValue TRIDENT_ICONS_PER_SECOND = BUILDER
            .comment("Feathers (icons) drained per second while charging a Trident (hold to throw/Riptide).")
            .defineInRange("tridentIconsPerSecond", 0.5d, 0.0d, 100.0d);

    /**
     * defineListAllowEmpty accepts an empty list, which is also the default, and passes each entry
     * through validateItemKey. Entries that are not strings or fail that check do not pass
     * validation.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BOW_LIKE_ITEM_KEYS = BUILDER
            .comment("Extra items treated as Bows while charging (IDs like 'modid:item').")
            .defineListAllowEmpty("bowLikeItems", List.of(), Config::validateItemKey);

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CROSSBOW_LIKE_ITEM_KEYS = BUILDER
            .comment("Extra items treated as Crossbows while charging.")
            .defineListAllowEmpty("crossbowLikeItems", List.of(), Config::validateItemKey);

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TRIDENT_LIKE_ITEM_KEYS = BUILDER
            .comment("Extra items treated as Tridents while charging.")
            .defineListAllowEmpty("tridentLikeItems", List.of(), Config::validateItemKey);


    // =================== RESTING (Burst Reward) ===================
    public static final ForgeConfigSpec.IntValue REST_IDLE_TICKS = BUILDER
            .comment("Ticks with NO stamina spending before a rest burst triggers.")
            .defineInRange("restIdleTicks", 100, 20, 1200);

    /**
     * With 2 points per icon, the default 1.25 icons restores 2.5 points per burst.
     */
    public static final ForgeConfigSpec.DoubleValue REST_ICONS = BUILDER
            .comment("Icons instantly restored by a rest burst (1 icon = 2 points).")
            .defineInRange("restIcons", 1.25d, 0.0d, 40.0d);

    /**
     * Measured in shanks, where one shank is 2 food, so the default 0.25 costs half a food point
     * per burst.
     */
    public static final ForgeConfigSpec.DoubleValue REST_HUNGER_SHANKS = BUILDER
            .comment("Hunger drained when a rest burst triggers (shanks; 1.0 = one drumstick = 2 food).")
            .defineInRange("restHungerShanks", 0.25d, 0.0d, 10.0d);

    //  =================== Build the spec ===================
    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Element validator for the three item-id lists. It accepts a value only when it is a String
     * and ResourceLocation.m_135820_ returns non-null for it. It checks only the form of the id,
     * not whether an item with that id is registered; onLoad handles unknown items on its own.
     */
    private static boolean validateItemKey(final Object obj)
    {
        // Pattern matching binds s only when obj is a String, so numbers or nested lists in the
        // config file fall through and are rejected.
        if (obj instanceof String s)
        {
            return ResourceLocation.m_135820_(s) != null;
        }
        // Any non-string entry, null included, lands here and fails validation.
        return false;
    }

    /**
     * Cached copies of the spec values, filled only by onLoad. Reading these plain fields avoids a
     * spec lookup on each read. A change on disk shows up here only after the next config event.
     */
    public static double sprintFeathersPerSecond;
    public static int sprintMinIconsToAllow;
    public static double jumpIconsCost;
    public static double swimIconsPerSecond;
    public static int swimMinIconsToAllow;
    public static double shieldFlatIcons;
    public static double shieldIconsPerDamage;
    public static int shieldGuardBreakCooldownTicks;
    public static double miningIconsPerSecond;
    public static int    miningDenyFatigueTicks;
    public static double miningStartIconsCost;
    public static double miningSurchargeIconsPerHardness;
    public static double miningSurchargeMinHardness;
    public static double boatIconsPerSecond;
    public static int    boatMinIconsToAllow;
    public static int    placeLockMinIconsToAllow;
    public static double climbIconsPerSecond;
    public static int    climbMinIconsToAllow;
    public static double climbLockedSpeedFactor;
    public static double elytraIconsPerSecond;
    public static int    elytraMinIconsToAllow;
    public static double elytraBoostIconsCost;
    public static double swingIconsAtRef;
    public static double punchIconsCost;
    public static int    swingWeaknessTicks;
    public static boolean swingChargeOnHit;
    public static int exhaustSlownessTicks;
    
    public static double bowIconsPerSecond;
    public static double crossbowIconsPerSecond;
    public static double tridentIconsPerSecond;
    /**
     * Each set is replaced with a new HashSet on every load instead of being changed in place. Any
     * code holding the old reference keeps the old contents.
     */
    public static Set<Item> bowLikeItems;
    public static Set<Item> crossbowLikeItems;
    public static Set<Item> tridentLikeItems;
    public static int restIdleTicks;
    public static double restIcons;
    public static double restHungerShanks;

    /**
     * Listening for the base ModConfigEvent also delivers its loading and reloading subtypes, so
     * the same copy runs on the first load and on every reload. It refreshes every field each
     * time, without checking which config file fired the event.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event)
    {
        // Each get() returns the value Forge holds for that key, already limited to the range
        // given in its define call. The fields therefore never see values outside those ranges.
        sprintFeathersPerSecond        = SPRINT_FEATHERS_PER_SECOND.get();
        sprintMinIconsToAllow          = SPRINT_MIN_ICONS_TO_ALLOW.get();
        jumpIconsCost                  = JUMP_ICONS_COST.get();
        swimIconsPerSecond             = SWIM_ICONS_PER_SECOND.get();
        swimMinIconsToAllow            = SWIM_MIN_ICONS_TO_ALLOW.get();
        shieldFlatIcons                = SHIELD_FLAT_ICONS.get();
        shieldIconsPerDamage           = SHIELD_ICONS_PER_DAMAGE.get();
        shieldGuardBreakCooldownTicks  = SHIELD_GUARD_BREAK_COOLDOWN_TICKS.get();
        miningIconsPerSecond           = MINING_ICONS_PER_SECOND.get();
        miningDenyFatigueTicks         = MINING_DENY_FATIGUE_TICKS.get();
        miningStartIconsCost           = MINING_START_ICONS_COST.get();
        miningSurchargeIconsPerHardness = MINING_SURCHARGE_ICONS_PER_HARDNESS.get();
        miningSurchargeMinHardness     = MINING_SURCHARGE_MIN_HARDNESS.get();
        boatIconsPerSecond             = BOAT_ICONS_PER_SECOND.get();
        boatMinIconsToAllow            = BOAT_MIN_ICONS_TO_ALLOW.get();
        placeLockMinIconsToAllow       = PLACE_LOCK_MIN_ICONS_TO_ALLOW.get();
        climbIconsPerSecond            = CLIMB_ICONS_PER_SECOND.get();
        climbMinIconsToAllow           = CLIMB_MIN_ICONS_TO_ALLOW.get();
        climbLockedSpeedFactor         = CLIMB_LOCKED_SPEED_FACTOR.get();
        elytraIconsPerSecond            = ELYTRA_ICONS_PER_SECOND.get();
        elytraMinIconsToAllow           = ELYTRA_MIN_ICONS_TO_ALLOW.get();
        elytraBoostIconsCost            = ELYTRA_BOOST_ICONS_COST.get();
        swingIconsAtRef                = SWING_ICONS_AT_REF.get();
        punchIconsCost                 = PUNCH_ICONS_COST.get();
        swingWeaknessTicks             = SWING_WEAKNESS_TICKS.get();
        swingChargeOnHit               = SWING_CHARGE_ON_HIT.get();
        // Last of the scalar melee and exhaustion values; the ranged charge rates and item lists
        // follow and are handled the same way.
        exhaustSlownessTicks = EXHAUST_SLOWNESS_TICKS.get();

        bowIconsPerSecond       = BOW_ICONS_PER_SECOND.get();
        crossbowIconsPerSecond  = CROSSBOW_ICONS_PER_SECOND.get();
        tridentIconsPerSecond   = TRIDENT_ICONS_PER_SECOND.get();
        // Each configured id string becomes a ResourceLocation and is looked up in the item
        // registry. Any lookup that returns null is filtered out, so the set holds only items that
        // resolved. Duplicate ids collapse to one entry, and an empty list gives an empty set, not
        // null.
        bowLikeItems       = new HashSet<>(
                BOW_LIKE_ITEM_KEYS.get().stream()
                        .map(s -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(s)))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet()));
        // Same resolution as the bow list, kept separate so an item can be listed under one charge
        // rate without affecting the others. If the same item appears in more than one list, it
        // lands in each of those sets.
        crossbowLikeItems  = new HashSet<>(
                CROSSBOW_LIKE_ITEM_KEYS.get().stream()
                        .map(s -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(s)))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet()));
        // Same resolution again for trident-like items. All three sets are rebuilt on every config
        // event, so removing an id from the file drops that item after a reload.
        tridentLikeItems   = new HashSet<>(
                TRIDENT_LIKE_ITEM_KEYS.get().stream()
                        .map(s -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(s)))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet()));
        
        // restIdleTicks has a floor of 20, unlike most tick options here, so a rest burst needs at
        // least one second without stamina spending and cannot be set to fire instantly.
        restIdleTicks     = REST_IDLE_TICKS.get();
        restIcons         = REST_ICONS.get();
        restHungerShanks  = REST_HUNGER_SHANKS.get();
    }
}
