/*
 * Checks GeoffreyUtil's helpers: parseArgs rejoins quoted words split on spaces, and each World
 * environment maps to one letter.
 */
package com.zenlera.geoffrey.Objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.List;

import org.bukkit.World;
import org.junit.jupiter.api.Test;

class GeoffreyUtilTest {
    @Test
    void quotedArgumentsBecomeOneAndAnUnclosedQuoteIsAnError() throws ParseException {
        assertEquals(List.of("Diamond Pickaxe", "2", "10", "My Shop"),
                GeoffreyUtil.parseArgs("\"Diamond Pickaxe\" 2 10 \"My Shop\"".split(" ")));
        // The quote opens on the first word and never closes, so ParseException is thrown.
        assertThrows(ParseException.class, () -> GeoffreyUtil.parseArgs("\"Diamond Pickaxe 2 10".split(" ")));
    }

    @Test
    void dimensionsAreOverworldNetherAndEnd() {
        assertEquals("O", GeoffreyUtil.getGeoffreyDimensionString(World.Environment.NORMAL));
        assertEquals("N", GeoffreyUtil.getGeoffreyDimensionString(World.Environment.NETHER));
        assertEquals("E", GeoffreyUtil.getGeoffreyDimensionString(World.Environment.THE_END));
    }
}
