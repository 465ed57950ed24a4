/*
 * Helpers for command code. parseArgs regroups Bukkit's space-split arguments so quoted phrases
 * stay whole. getGeoffreyDimensionString maps a world environment to the one-letter dimension code
 * that GeoffreyLocation turns back into a name.
 */
package com.zenlera.geoffrey.Objects;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.World;

public class GeoffreyUtil {
    /**
     * Either a quoted run, captured without its quotes, or a run of non-space characters.
     */
    private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    // Arguments in double quotes become one: "Diamond Pickaxe" 2 gives [Diamond Pickaxe, 2]
    public static List<String> parseArgs(String[] args) throws ParseException {
        // Rejoining with single spaces restores the typed line well enough for the regex; spaces
        // inside quotes survive because Bukkit leaves empty strings between repeated spaces.
        String line = StringUtils.join(args, " ");
        // An odd quote count is rejected up front, with the last quote's index as the error
        // offset, so the regex never sees an unmatched quote.
        if (StringUtils.countMatches(line, '"') % 2 != 0) {
            throw new ParseException("Missing a closing quote!", line.lastIndexOf('"'));
        }
        List<String> parsedArgs = new ArrayList<>();
        Matcher matcher = ARGUMENT.matcher(line);
        // A quote in the middle of a word is kept, since \S+ matches from the word's start: ab"c"
        // stays one argument with its quotes. A bare "" yields an empty-string argument.
        while (matcher.find()) {
            parsedArgs.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        return parsedArgs;
    }

    public static String getGeoffreyDimensionString(World.Environment environment) {
        // NORMAL and any environment other than NETHER and THE_END give "O".
        switch (environment) {
            case NETHER:
                return "N";
            case THE_END:
                return "E";
            default:
                return "O";
        }
    }
}
