/*
 * Checks that a value in the options file takes effect and that a value outside its allowed range
 * is clamped into that range.
 */
package net.quasaren.feathers_actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class OptionsTest extends ModTestBase {
    @Test
    void optionsFileSetsWhatAJumpCosts() throws IOException {
        options("jumpIconsCost = 1.0");
        post(new LivingEvent.LivingJumpEvent(sp));
        // 1 icon is 2 points, so one jump takes the bar from 20 to 18.
        assertEquals(18, feathers());
    }

    @Test
    void outOfRangeOptionIsClampedIntoItsRange() throws IOException {
        // Clamped to 0, the lock is off; the default of 1 icon would refuse a use at 0 feathers.
        options("placeLockMinIconsToAllow = -5");
        setFeathers(0);
        assertFalse(post(new PlayerInteractEvent.RightClickBlock(sp)));
    }
}
