/*
 * Checks three movement drains (rowing, climbing up and gliding) and what each does once the bar
 * is empty, by driving the test player and ticking the host.
 */
package net.quasaren.feathers_actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.GameHost;

class MovementLockTest extends ModTestBase {
    private void climb(int ticks) {
        for (int i = 0; i < ticks; i++) {
            sp.setY(sp.m_20186_() + 0.1);
            GameHost.tick();
        }
    }

    @Test
    void rowingDrainsAndALockedBoatCannotGainSpeed() {
        Boat boat = new Boat(sp.m_9236_());
        sp.startRiding(boat);
        boat.setPaddleState(true, false);
        boat.m_20334_(0.1, 0, 0);
        ticks(110);
        // 110 ticks of rowing take 2 points by default.
        assertEquals(18, feathers());

        setFeathers(0);
        GameHost.tick();
        boat.m_20334_(0.4, 0.05, 0.3);
        GameHost.tick();
        Vec3 motion = boat.m_20184_();
        // The pushed (0.4, 0.3) has horizontal speed 0.5. It comes out at 0.1, the speed set
        // before the lock, with its direction kept, and the vertical 0.05 is left alone.
        assertEquals(0.08, motion.f_82479_, 1e-9);
        assertEquals(0.05, motion.f_82480_, 1e-9);
        assertEquals(0.06, motion.f_82481_, 1e-9);
    }

    @Test
    void climbingUpDrainsAndALockedClimberRisesAtTheSlowedRate() {
        sp.setOnClimbable(true);
        climb(51);
        // 51 ticks, each rising 0.1, take 2 points.
        assertEquals(18, feathers());

        setFeathers(0);
        climb(5);
        sp.m_20334_(0, 0.2, 0);
        climb(1);
        assertEquals(0.2 * 0.35, sp.m_20184_().f_82480_, 1e-9);
    }

    @Test
    void glidingDrainsAndAnEmptyBarEndsTheGlide() {
        sp.setFallFlying(true);
        GameHost.tick();
        assertEquals(19, feathers());

        setFeathers(0);
        GameHost.tick();
        assertFalse(sp.m_21255_());
    }
}
