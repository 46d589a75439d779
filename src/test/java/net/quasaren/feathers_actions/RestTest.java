/*
 * Checks rest, the refill that starts once the player has spent nothing for a while. It also
 * covers the state kept for each player around it: gains taken back before the idle time, the
 * refill after a death, the penalties of an empty bar and the reset on logging out.
 */
package net.quasaren.feathers_actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elenai.feathers.api.FeathersHelper;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.GameHost;

class RestTest extends ModTestBase {
    @Test
    void gainsBeforeTheIdleTimeAreTakenBackThenRestRefillsForHunger() {
        setFeathers(10);
        GameHost.tick();
        FeathersHelper.addFeathers(sp, 2);
        GameHost.tick();
        // The 2 points added before the idle time has passed are taken back, which leaves 10.
        assertEquals(10, feathers());

        restUntil(20);
        FoodData food = sp.m_36324_();
        // After the refill, the food level reads 20 and saturation reads 4.0.
        assertEquals(20, food.m_38702_());
        assertEquals(4.0f, food.m_38722_(), 1e-6);

        // Spending ends the rest: nothing comes back until the idle time has passed again.
        for (int i = 0; i < 4; i++) post(new LivingEvent.LivingJumpEvent(sp));
        ticks(20);
        assertEquals(19, feathers());
    }

    @Test
    void afterADeathRestStartsAtOnce() {
        setFeathers(10);
        GameHost.tick();
        post(new PlayerEvent.Clone(sp, false));
        // A clone not caused by death gives no head start, so eight ticks give nothing; after a
        // death's clone, the same eight ticks give one point.
        ticks(8);
        assertEquals(10, feathers());
        post(new PlayerEvent.Clone(sp, true));
        ticks(8);
        assertEquals(11, feathers());
    }

    @Test
    void runningDryBringsSlownessAndFatigueWhileMining() {
        setFeathers(0);
        post(new PlayerEvent.BreakSpeed(sp));
        post(new BlockEvent.BreakEvent(sp.m_9236_(), new BlockPos(0, 64, 0), new BlockState(1.5f), sp));
        GameHost.tick();
        assertEquals(0, sp.getEffect(MobEffects.f_19597_).amplifier());
        MobEffectInstance fatigue = sp.getEffect(MobEffects.f_19599_);
        assertEquals(2, fatigue.amplifier());
        assertEquals(40, fatigue.duration());
    }

    @Test
    void loggingOutDropsThePlayersState() {
        for (int i = 0; i < 3; i++) post(new LivingEvent.LivingJumpEvent(sp));
        post(new PlayerEvent.PlayerLoggedOutEvent(sp));
        post(new LivingEvent.LivingJumpEvent(sp));
        // Three jumps carried three quarters of a point. Logging out drops them, so the fourth
        // jump's quarter alone takes nothing.
        assertEquals(20, feathers());
    }
}
