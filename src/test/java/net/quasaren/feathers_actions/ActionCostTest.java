/*
 * Posts the Forge event each action fires for the test's own player, then checks the points left
 * from a bar of 20 points at 2 points an icon. The tests expect fractions of a point to carry to
 * the next action, and unpaid costs to stay as a debt no larger than a full bar. Some tests load
 * options first, and the base class restores the defaults after each test. Where the bar falls
 * short, the tests also check the penalty that follows.
 */
package net.quasaren.feathers_actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.GameHost;
import net.minecraftforge.registries.ForgeRegistries;

class ActionCostTest extends ModTestBase {
    private static final Item LONGBOW = new Item();

    static {
        // Registered as feathers_test:longbow so the bowLikeItems option in the bow test can name
        // it by id.
        ForgeRegistries.ITEMS.register(new ResourceLocation("feathers_test", "longbow"), LONGBOW);
    }

    /** A weapon whose attack speed modifier sets the player's attack speed to 4.0 plus the bonus. */
    private static ItemStack weapon(double attackSpeedBonus) {
        // Each call makes new random modifier ids, and setMainHand removes the old modifiers by
        // id, so swapping weapons removes exactly the previous stack's bonus.
        Multimap<Attribute, AttributeModifier> modifiers = ImmutableMultimap.of(
                Attributes.f_22283_, new AttributeModifier(UUID.randomUUID(), "speed", attackSpeedBonus, AttributeModifier.Operation.ADDITION),
                Attributes.f_22281_, new AttributeModifier(UUID.randomUUID(), "damage", 8.0, AttributeModifier.Operation.ADDITION));
        return new ItemStack(new Item() {
            @Override
            public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
                return slot == EquipmentSlot.MAINHAND ? modifiers : ImmutableMultimap.of();
            }
        });
    }

    private void jump() {
        post(new LivingEvent.LivingJumpEvent(sp));
    }

    private void mine(int ticks) {
        for (int i = 0; i < ticks; i++) {
            post(new PlayerEvent.BreakSpeed(sp));
            GameHost.tick();
        }
    }

    private void breakBlock(float hardness) {
        post(new BlockEvent.BreakEvent(sp.m_9236_(), new BlockPos(0, 64, 0), new BlockState(hardness), sp));
    }

    @Test
    void jumpCostsItsFractionCarriedToTheNextJump() {
        // Three jumps leave 20 points and the fourth takes one, so a jump costs a quarter point by
        // default and a point is spent only once the fractions reach one.
        for (int i = 0; i < 3; i++) jump();
        assertEquals(20, feathers());
        jump();
        assertEquals(19, feathers());
    }

    @Test
    void unpaidJumpCostIsCarriedInFull() {
        setFeathers(0);
        // Four unpaid jumps owe one point; with 10 set, the fifth jump adds its quarter, so one
        // whole point is taken and a quarter is carried.
        for (int i = 0; i < 4; i++) jump();
        setFeathers(10);
        jump();
        assertEquals(9, feathers());

        // However many jumps go unpaid, the debt stops at a full bar, which pays it.
        setFeathers(0);
        for (int i = 0; i < 100; i++) jump();
        setFeathers(20);
        jump();
        assertEquals(0, feathers());
    }

    @Test
    void shieldBlockCostsFlatAndPerDamageAndAnEmptyBarBreaksTheGuard() {
        Item shield = new Item() {
            @Override
            public boolean canPerformAction(ItemStack stack, ToolAction action) {
                return action.equals(ToolActions.SHIELD_BLOCK);
            }
        };
        sp.startUsingItem(new ItemStack(shield));
        post(new ShieldBlockEvent(sp, 5f));
        // With the default options, blocking 5 damage takes 3 points.
        assertEquals(17, feathers());

        GameHost.tick();
        setFeathers(2);
        post(new ShieldBlockEvent(sp, 5f));
        // At 2 points the 3-point block can't be paid, so nothing is taken; instead the shield's
        // use ends and it gets a 40-tick cooldown.
        assertEquals(2, feathers());
        assertFalse(sp.m_21254_());
        assertEquals(40, sp.m_36335_().cooldownTicks(shield));
    }

    @Test
    void miningCostsStartAndSteadyDrainWithFatigueWhenUnpaid() throws IOException {
        // 2.5 icons a second is 5 points a second, a quarter point a tick at 20 ticks a second,
        // and a start costs 2 points.
        options("miningIconsPerSecond = 2.5\nminingStartIconsCost = 1.0");
        mine(10);
        // Ten ticks cost 2 for the start plus 2.5 for the drain, so 4 whole points go and half a
        // point is carried.
        assertEquals(16, feathers());

        setFeathers(0);
        mine(5);
        MobEffectInstance fatigue = sp.getEffect(MobEffects.f_19599_);
        assertEquals(2, fatigue.amplifier());
        assertEquals(200, fatigue.duration());

        // Unpaid starts add up only to a full bar, which pays them.
        for (int i = 0; i < 15; i++) {
            // Three idle ticks after each one-tick bout make every bout a new start, so 15 starts
            // owe 30 points, past the 20-point cap.
            mine(1);
            ticks(3);
        }
        restUntil(20);
        mine(1);
        assertEquals(0, feathers());
    }

    @Test
    void feathersRegainedWhileMiningAreTakenBack() {
        // The default drain pays nothing for 115 ticks, long enough for rest to start.
        setFeathers(10);
        mine(115);
        assertEquals(10, feathers());
    }

    @Test
    void breakingABlockCostsASurchargeForItsHardness() {
        breakBlock(1.5f);
        // Hardness 1.5 takes one point; the 0.5 block after it takes no further whole point.
        assertEquals(19, feathers());
        breakBlock(0.5f);
        assertEquals(19, feathers());
    }

    @Test
    void usingABlockIsRefusedBelowTheMinimum() {
        setFeathers(2);
        // The bus returns true when the event was cancelled. 2 points meet the default minimum of
        // 1 icon, but 1 point falls short and the use is cancelled.
        assertFalse(post(new PlayerInteractEvent.RightClickBlock(sp)));
        setFeathers(1);
        assertTrue(post(new PlayerInteractEvent.RightClickBlock(sp)));
    }

    @Test
    void rocketBoostWhileGlidingCostsItsIcons() {
        sp.setMainHand(new ItemStack(new FireworkRocketItem()));
        post(new PlayerInteractEvent.RightClickItem(sp));
        assertEquals(20, feathers());
        sp.setFallFlying(true);
        post(new PlayerInteractEvent.RightClickItem(sp));
        assertEquals(19, feathers());
    }

    @Test
    void meleeHitCostsByAttackSpeedOrAFlatPunchAndGassingOutWeakens() throws IOException {
        options("punchIconsCost = 1.0");
        // Attack speed 0.8 costs twice the 0.4 icons of a sword's 1.6: 1.6 points, 0.6 carried.
        sp.setMainHand(weapon(-3.2));
        post(new AttackEntityEvent(sp));
        assertEquals(19, feathers());

        sp.setMainHand(ItemStack.EMPTY);
        post(new AttackEntityEvent(sp));
        // The empty hand is a flat punch of 1 icon, or 2 points. With the 0.6 carried that makes
        // 2.6, so 2 go and 0.6 stays carried.
        assertEquals(17, feathers());

        setFeathers(2);
        post(new AttackEntityEvent(sp));
        // At 2 points the punch's 2.6 empties the bar, which brings weakness at amplifier 2 and
        // mining fatigue at amplifier 0.
        assertEquals(0, feathers());
        assertEquals(2, sp.getEffect(MobEffects.f_19613_).amplifier());
        assertEquals(0, sp.getEffect(MobEffects.f_19599_).amplifier());

        // Hits while empty run up a debt only to a full bar, which pays it.
        for (int i = 0; i < 20; i++) post(new AttackEntityEvent(sp));
        setFeathers(20);
        post(new AttackEntityEvent(sp));
        assertEquals(0, feathers());
    }

    @Test
    void emptyAirSwingOnTheClientIsChargedOnTheServer() {
        sp.setMainHand(weapon(-3.2));
        post(new PlayerInteractEvent.LeftClickEmpty(Minecraft.m_91087_().f_91074_));
        assertEquals(19, feathers());
    }

    @Test
    void drawingABowOrAListedItemDrainsAndIsReleasedAtZero() throws IOException {
        // Of these ids, the first doesn't parse and the third names no registered item; the test
        // expects the longbow between them still to count.
        options("bowLikeItems = [\"Not A Key!\", \"feathers_test:longbow\", \"feathers_test:missing\"]");
        ItemStack longbow = new ItemStack(LONGBOW);
        post(new LivingEntityUseItemEvent.Tick(sp, longbow));
        assertEquals(19, feathers());
        post(new LivingEntityUseItemEvent.Stop(sp, longbow));

        ItemStack bow = new ItemStack(new BowItem());
        sp.startUsingItem(bow);
        setFeathers(1);
        post(new LivingEntityUseItemEvent.Tick(sp, bow));
        // With one point left, one draw tick empties the bar and the bow's use ends.
        assertEquals(0, feathers());
        assertTrue(sp.m_21211_().m_41619_());
    }
}
