/*
 * Checks the sprint drain and its lock by trying a sprint on the server player one tick at a time.
 * The client's player and sprint key, taken from the client singleton, show what the lock does on
 * the client side. Swimming drains and locks the same way, and a zero rate turns the cost off.
 */
package net.quasaren.feathers_actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.GameHost;

class SprintTest extends ModTestBase {
    private final LocalPlayer client = Minecraft.m_91087_().f_91074_;
    private final KeyMapping sprintKey = Minecraft.m_91087_().f_91066_.f_92091_;

    /** One tick of trying to sprint; true when the sprint went on. */
    private boolean sprintTick() {
        sp.m_6858_(true);
        GameHost.tick();
        return sp.m_20142_();
    }

    private void sprintUntilCut() {
        // Gives up after 200 ticks, so a sprint that is never cut fails the test instead of
        // looping forever.
        for (int i = 0; sprintTick(); i++) assertTrue(i < 200, "the sprint was never cut");
    }

    private double speed() {
        return sp.m_21051_(Attributes.f_22279_).m_22135_();
    }

    @Test
    void sprintDrainsThenLocksUntilTheMinimumIsBack() {
        setFeathers(2);
        sprintUntilCut();
        assertEquals(0, feathers());
        assertEquals(0.1 * 0.69, speed(), 1e-9);

        restUntil(7);
        // At 7 points the lock still holds and at 8 it lifts, so sprinting again needs 8 points,
        // or 4 icons.
        assertFalse(sprintTick());
        assertEquals(7, feathers());
        restUntil(8);
        assertTrue(sprintTick());
        assertEquals(0.1, speed(), 1e-9);
    }

    @Test
    void sprintLockLetsGoOfTheClientsSprintForItsTicks() {
        setFeathers(1);
        sprintKey.m_7249_(true);
        client.m_6858_(true);
        assertFalse(sprintTick());
        assertFalse(client.m_20142_());
        assertFalse(sprintKey.isDown());

        // The first tick released the key and the next nine do too, so it is held up for ten ticks
        // in all and the eleventh lets it stay down.
        for (int tick = 1; tick < 10; tick++) {
            sprintKey.m_7249_(true);
            GameHost.tick();
            assertFalse(sprintKey.isDown());
        }
        sprintKey.m_7249_(true);
        GameHost.tick();
        assertTrue(sprintKey.isDown());
    }

    @Test
    void swimmingDrainsThenLocksLikeSprinting() throws IOException {
        options("sprintFeathersPerSecond = 0.0");
        sp.setInWater(true);
        setFeathers(2);
        sprintUntilCut();
        assertEquals(0, feathers());

        restUntil(2);
        assertFalse(sprintTick());
        assertEquals(2, feathers());
    }

    @Test
    void zeroRateTurnsTheSprintCostOffAndLiftsTheLock() throws IOException {
        setFeathers(1);
        assertFalse(sprintTick());
        options("sprintFeathersPerSecond = 0.0");
        assertTrue(sprintTick());
        assertEquals(0.1, speed(), 1e-9);
    }
}
