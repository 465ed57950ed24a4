/*
 * End-to-end tests of the GeoffreyMC plug-in. Before each test, an HTTP API starts in-process on a
 * free loopback port, a config.yml pointing at it is written, and a MinecraftServer is built over
 * the temporary folder with its console going into a byte buffer. Tests then feed lines of the
 * form "<sender> <command or tp x z [dimension]>" through run() and check substrings of what the
 * console printed, where replies carry the sender's name in brackets. Each test starts with no
 * players or locations, because start() makes a new API before it and stop() shuts both servers
 * down after it.
 */
package com.zenlera.geoffrey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.GeoffreyAPI;
import stubs.MinecraftServer;

// The plug-in loaded by the server stand-in, its config pointing at the Geoffrey API replacement
class GeoffreyMCTest {
    /**
     * JUnit makes a new empty folder for each test and removes it afterwards; it is the server's
     * folder, so plugins/GeoffreyMC/config.yml lands inside it.
     */
    @TempDir
    Path dir;
    /**
     * Kept so stop() can shut the API down, and so anUnreachableAPIIsTold can shut it down early.
     */
    private HttpServer api;
    private MinecraftServer server;
    /**
     * Receives everything the server prints; run() clears it first, so a result holds only that
     * batch's output.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the operating system pick any free port, and the chosen one is read back
        // from the bound address, so no test depends on a fixed port being free.
        api = GeoffreyAPI.start(0);
        // Written before the server is built, so the plug-in starts with this API's URL instead of
        // saving its default one, which the first test checks.
        writeConfig(apiURL(api.getAddress().getPort()));
        // The PrintStream flushes on every println and writes UTF-8, the charset run() decodes
        // with.
        server = new MinecraftServer(dir.toFile(), new PrintStream(console, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        server.stop();
        // A delay of 0 closes the API at once without waiting for open exchanges.
        api.stop(0);
    }

    private static String apiURL(int port) {
        return "http://localhost:" + port + "/GeoffreyApp/api";
    }

    private void writeConfig(String apiURL) throws IOException {
        // The temp folder starts empty, hence createDirectories; writeString replaces an earlier
        // file, which lets a test rewrite the config and then reload.
        Path config = dir.resolve("plugins/GeoffreyMC/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "geoffrey_api:\n  key: k\n  api_base_url: " + apiURL + "\n  base_url: http://geoffrey.test\n");
    }

    private static GeoffreyMC plugin() {
        // The manager is one static instance whose HashMap replaces by name, so this is the
        // GeoffreyMC registered most recently, such as the second server built in the first test.
        return (GeoffreyMC) Bukkit.getPluginManager().getPlugin("GeoffreyMC");
    }

    // What the console printed for these lines
    private String run(String... lines) {
        console.reset();
        for (String line : lines) {
            server.run(line);
        }
        return console.toString(StandardCharsets.UTF_8);
    }

    private static void assertSays(String output, String... expected) {
        for (String line : expected) {
            // A substring check, so an expected text may leave out the bracketed name or match
            // only part of a line.
            assertTrue(output.contains(line), "expected «" + line + "» in:\n" + output);
        }
    }

    private static void assertBefore(String output, String first, String second) {
        assertSays(output, first, second);
        // indexOf gives the first occurrence; the presence check above keeps a missing text from
        // giving -1 and passing by accident.
        assertTrue(output.indexOf(first) < output.indexOf(second), output);
    }

    // Alice and Bob registered, Alice's shop at 100 200 and Bob's in the nether at -50 10
    private void twoShops() {
        // Alice's shop is given no name and so is called Alice's Shop; her tp names no dimension,
        // which later output shows as Overworld.
        run("Alice /geoffrey_register", "Bob /geoffrey_register", "Alice tp 100 200", "Alice /geoffrey_add_shop",
                "Bob tp -50 10 NETHER", "Bob /geoffrey_add_shop Nether Mart");
    }

    @Test
    void startSavesTheDefaultConfigAndRegistersEveryCommand(@TempDir Path fresh) throws Exception {
        // A second server over a folder with no config.yml, so the plug-in has to write its
        // default one.
        new MinecraftServer(fresh.toFile(), new PrintStream(console, true, StandardCharsets.UTF_8));
        assertTrue(Files.exists(fresh.resolve("plugins/GeoffreyMC/config.yml")));
        assertEquals("http://localhost:8000/GeoffreyApp/api", plugin().getBaseAPIURL());
        // 29 is the number of commands plugin.yml declares; adding or removing one there means
        // changing this count.
        assertEquals(29, plugin().getDescription().getCommands().size());
        for (String command : plugin().getDescription().getCommands().keySet()) {
            assertNotNull(plugin().getCommand(command).getExecutor(), command);
        }
    }

    @Test
    void geoffreyShowsTheVersionReloadsAndRefusesOtherSubcommands() throws IOException {
        // With no subcommand, /geoffrey prints the version and the reload help.
        assertSays(run("Alice /geoffrey"), "[Alice] GeoffreyMC v1.0", "[Alice] /geoffrey reload - reloads the plugin config");
        // Port 1 is never contacted; it only gives a URL different from the starting one, so the
        // assertion below proves reload reread the file.
        writeConfig(apiURL(1));
        assertSays(run("Alice /geoffrey reload"), "[Alice] Plugin reloaded!");
        assertEquals(apiURL(1), plugin().getBaseAPIURL());
        assertSays(run("Alice /geoffrey nope"), "[Alice] Unknown subcommand!");
    }

    @Test
    void registerOnce() {
        assertSays(run("Alice /geoffrey_register"), "[Alice] You have been registered for Geoffrey!");
        assertSays(run("Alice /geoffrey_register"), "[Alice] You are already registered");
    }

    @Test
    void addLocationAtThePlayersPositionAndDimension() {
        // Alice stands at x 5, z -7 in the Nether; the base below has no name and so takes Alice's
        // Base.
        run("Alice /geoffrey_register", "Alice tp 5 -7 NETHER");
        assertSays(run("Alice /geoffrey_add_base"), "[Alice] Alice's Base has been added to Geoffrey.");
        assertSays(run("Alice /geoffrey_add_attraction Big Tree"), "[Alice] Big Tree has been added to Geoffrey.");
        // The quotes keep the two-word name as one argument.
        assertSays(run("Alice /geoffrey_info \"Big Tree\""), "[Alice] Big Tree (Attraction) @ (5, -7) Nether");
    }

    @Test
    void findByNameOrPlayer() {
        twoShops();
        // Lowercase "bob" still matches, through Bob owning Nether Mart rather than through a
        // location name.
        String output = run("Alice /geoffrey_find bob");
        assertSays(output, "The following locations match bob:", "Nether Mart @ (-50, 10) Nether");
        assertFalse(output.contains("Alice's Shop"), output);
    }

    @Test
    void findAroundFindsTheNearLocationOnly() {
        twoShops();
        // From (90, 190) with radius 50, Alice's Shop at (100, 200) is 10 blocks off on each axis
        // and is found, while Nether Mart at (-50, 10) is 140 and 180 off and is not.
        String output = run("Bob tp 90 190", "Bob /geoffrey_find_around 50");
        assertSays(output, "[Bob] Alice's Shop @ (100, 200) Overworld");
        assertFalse(output.contains("Nether Mart"), output);
    }

    @Test
    void findFarmByResource() {
        // Alice never moved, so Wheat Fields sits at (0, 0), and with one farm the resource needs
        // no farm name; Bob never registered, yet his search is answered.
        run("Alice /geoffrey_register", "Alice /geoffrey_add_farm Wheat Fields", "Alice /geoffrey_add_resource Wheat");
        assertSays(run("Bob /geoffrey_find_farm wheat"), "The following farms produce wheat:", "[Bob] Wheat Fields @ (0, 0)");
    }

    @Test
    void sellingShowsTheLatestRestockFirst() {
        twoShops();
        // Both listings are the same, so only when each was added decides: Bob's, added last,
        // comes first.
        run("Alice /geoffrey_add_item Dirt 64 1", "Bob /geoffrey_add_item Dirt 64 1");
        assertBefore(run("Carol /geoffrey_selling dirt"), "Nether Mart: 64 Dirt", "Alice's Shop: 64 Dirt");
        // Restocking makes Alice's listing the most recent, so it moves ahead.
        run("Alice /geoffrey_restock Dirt");
        assertBefore(run("Carol /geoffrey_selling dirt"), "Alice's Shop: 64 Dirt", "Nether Mart: 64 Dirt");
    }

    @Test
    void sellingPriceShowsTheCheaperPerItemFirst() {
        twoShops();
        // Per item Alice asks 10 / 1 = 10 diamonds and Bob 5 / 2 = 2.5, so Bob's listing is first.
        run("Alice /geoffrey_add_item \"Diamond Pickaxe\" 1 10", "Bob /geoffrey_add_item \"Diamond Pickaxe\" 2 5");
        assertBefore(run("Carol /geoffrey_selling_price pickaxe"),
                "[Carol] Nether Mart: 2 Diamond Pickaxe for 5 diamonds", "[Carol] Alice's Shop: 1 Diamond Pickaxe for 10 diamonds");
    }

    @Test
    void infoShowsEachTypesOwnTextWithItsLink() {
        // Emporium, Ville, Bazaar and Ranch are made in that order and get ids 1 to 4, the numbers
        // in their links below.
        run("Alice /geoffrey_register", "Alice /geoffrey_add_shop Emporium", "Alice /geoffrey_add_item Dirt 64 1",
                "Alice /geoffrey_add_town Ville", "Alice /geoffrey_add_market Bazaar", "Alice /geoffrey_add_farm Ranch");
        assertSays(run("Bob /geoffrey_info Emporium"), "Emporium (Shop) @ (0, 0) Overworld", "[Bob] Owners: Alice",
                "[Bob]   64 Dirt for 1 diamonds <http://geoffrey.test/shop/1/>");
        // Ville has no residents, so "Residents: " is followed directly by the space and <link> a
        // clickable message gets.
        assertSays(run("Bob /geoffrey_info Ville"), "Ville (Town)", "Residents:  <http://geoffrey.test/town/2/>");
        assertSays(run("Bob /geoffrey_info Bazaar"), "Bazaar (Market)", "Owners: Alice <http://geoffrey.test/market/3/>");
        assertSays(run("Bob /geoffrey_info Ranch"), "Ranch (Farm)", "Owners: Alice <http://geoffrey.test/farm/4/>");
    }

    @Test
    void locationsListsThePlayersOwnFiveAtMost() {
        twoShops();
        // With Alice's Shop and Base 1 to Base 5 Alice owns six locations; five are listed and the
        // sixth is counted as "and 1 more".
        for (int base = 1; base <= 5; base++) {
            run("Alice /geoffrey_add_base Base " + base);
        }
        String output = run("Alice /geoffrey_locations");
        assertSays(output, "You own the following locations:", "Alice's Shop @ (100, 200) Overworld", "[Alice] and 1 more");
        assertFalse(output.contains("Nether Mart"), output);
    }

    @Test
    void addItemToTheNamedShop() {
        twoShops();
        // Alice now has two shops, so the item must name Second as its last argument.
        run("Alice /geoffrey_add_shop Second");
        assertSays(run("Alice /geoffrey_add_item \"Diamond Pickaxe\" 2 10 Second"), "Diamond Pickaxe has been added to your shop.");
        assertSays(run("Alice /geoffrey_info Second"), "2 Diamond Pickaxe for 10 diamonds");
    }

    @Test
    void restockNamesTheItem() {
        twoShops();
        run("Alice /geoffrey_add_shop Second", "Alice /geoffrey_add_item Dirt 64 1 Second");
        // The lowercase item still matches, and the reply names it as it was added.
        assertSays(run("Alice /geoffrey_restock dirt Second"), "[Alice] Dirt has been restocked!");
    }

    @Test
    void deleteItemFromTheShop() {
        twoShops();
        run("Alice /geoffrey_add_shop Second", "Alice /geoffrey_add_item Dirt 64 1 Second");
        assertSays(run("Alice /geoffrey_delete_item Dirt Second"), "[Alice] Dirt has been deleted from Second.");
        // Alice's Shop never sold Dirt, so after this deletion no shop does.
        assertSays(run("Alice /geoffrey_selling Dirt"), "[Alice] No shop was found selling Dirt");
    }

    @Test
    void addResourceToTheFarm() {
        // The first farm takes the name Alice's Farm; with two farms the resource must name Ranch.
        run("Alice /geoffrey_register", "Alice /geoffrey_add_farm", "Alice /geoffrey_add_farm Ranch");
        assertSays(run("Alice /geoffrey_add_resource \"Sugar Cane\" Ranch"), "[Alice] Sugar Cane has been added to your farm.");
    }

    @Test
    void deleteResourceFromTheFarm() {
        run("Alice /geoffrey_register", "Alice /geoffrey_add_farm", "Alice /geoffrey_add_farm Ranch",
                "Alice /geoffrey_add_resource Wool Ranch");
        assertSays(run("Alice /geoffrey_delete_resource Wool Ranch"), "[Alice] Wool has been deleted from Ranch.");
        assertSays(run("Alice /geoffrey_find_farm Wool"), "No farms found that produce Wool.");
    }

    @Test
    void addOwnerSharesTheLocation() {
        twoShops();
        // The location name may follow the player unquoted, its words taken together; afterwards
        // Bob lists Alice's Shop among his own.
        assertSays(run("Alice /geoffrey_add_owner Bob Alice's Shop"), "[Alice] Bob has been added as an owner of Alice's Shop.");
        assertSays(run("Bob /geoffrey_locations"), "[Bob] Alice's Shop @ (100, 200)");
    }

    @Test
    void addResidentToTheTown() {
        twoShops();
        run("Alice /geoffrey_add_town Ville");
        assertSays(run("Alice /geoffrey_add_resident Bob Ville"), "[Alice] Bob has been added to your town.");
        assertSays(run("Alice /geoffrey_info Ville"), "Residents: Bob");
    }

    @Test
    void removeResidentFromTheTown() {
        twoShops();
        run("Alice /geoffrey_add_town Ville", "Alice /geoffrey_add_resident Bob Ville");
        assertSays(run("Alice /geoffrey_remove_resident Bob Ville"), "[Alice] Bob has been removed from your town.");
        assertFalse(run("Alice /geoffrey_info Ville").contains("Residents: Bob"));
    }

    @Test
    void addTunnelToTheLocation() {
        twoShops();
        // The direction is given in lowercase and shown capitalized.
        assertSays(run("Alice /geoffrey_add_tunnel north 12 Alice's Shop"), "[Alice] The tunnel has been updated for Alice's Shop");
        assertSays(run("Alice /geoffrey_info \"Alice's Shop\""), "Tunnel: North 12");
        // With one location the name may be left out
        assertSays(run("Alice /geoffrey_add_tunnel East 4"), "[Alice] The tunnel has been updated for Alice's Shop");
    }

    @Test
    void editTunnelOfTheLocation() {
        twoShops();
        run("Alice /geoffrey_add_tunnel north 12 Alice's Shop");
        assertSays(run("Alice /geoffrey_edit_tunnel West 3 Alice's Shop"), "[Alice] The tunnel has been updated for Alice's Shop");
        assertSays(run("Alice /geoffrey_info \"Alice's Shop\""), "Tunnel: West 3");
    }

    @Test
    void tunnelListsThePlayersTunnels() {
        twoShops();
        // Carol, never registered, asks for Alice's tunnels; only Alice's Base has one, and Bob's
        // must not appear.
        run("Alice /geoffrey_add_base", "Alice /geoffrey_add_tunnel East 4 Alice's Base", "Bob /geoffrey_add_tunnel South 9 Nether Mart");
        String output = run("Carol /geoffrey_tunnel Alice");
        assertSays(output, "Alice has the following tunnels:", "[Carol] Alice's Base: East 4");
        assertFalse(output.contains("Nether Mart"), output);
    }

    @Test
    void deleteTheLocation() {
        twoShops();
        assertSays(run("Bob /geoffrey_delete Nether Mart"), "[Bob] Nether Mart has been deleted, good riddance!");
        // After the deletion the search finds nothing, not even through Bob as owner.
        assertSays(run("Bob /geoffrey_find Nether"), "There are no locations that match Nether.");
    }

    @Test
    void editNameRenamesTheCurrentName() {
        twoShops();
        run("Alice /geoffrey_add_base Old Base");
        // The new name comes first and the current name last.
        assertSays(run("Alice /geoffrey_edit_name NewBase \"Old Base\""), "[Alice] NewBase has been updated.");
        assertSays(run("Alice /geoffrey_info NewBase"), "NewBase (Base)");
        // Names are unique across players: Bob's Nether Mart blocks Alice's rename.
        assertSays(run("Alice /geoffrey_edit_name \"Nether Mart\" NewBase"), "A location is already called Nether Mart");
    }

    @Test
    void editPosMovesTheLocationToThePlayer() {
        twoShops();
        // THE_END is shown as "The End".
        assertSays(run("Bob tp 30 40 THE_END", "Bob /geoffrey_edit_pos Nether Mart"), "[Bob] Nether Mart has been moved!");
        assertSays(run("Bob /geoffrey_info \"Nether Mart\""), "Nether Mart (Shop) @ (30, 40) The End");
    }

    @Test
    void theConsoleCannotUsePlayersCommands() {
        // The sender named console acts as the server console, which cannot add items.
        assertSays(run("console /geoffrey_add_item Dirt 1 1"), "[console] Console can not add items!");
    }

    @Test
    void tooFewArgumentsShowTheUsage() {
        // Only two of the three required values are given; the usage line follows because the
        // executor returns false, which makes PluginCommand send it.
        assertSays(run("Alice /geoffrey_add_item Dirt 1"), "[Alice] Too few parameters given.",
                "[Alice] /geoffrey_add_item <item> <quantity> <price> [shop]");
        assertSays(run("Alice /geoffrey_find"), "[Alice] /geoffrey_find <name or player>");
    }

    @Test
    void numbersMustBeIntegers() {
        // All four lines run in one batch, so each message is only shown to appear somewhere in
        // the combined output.
        assertSays(run("Alice /geoffrey_add_item Dirt x 1", "Alice /geoffrey_add_item Dirt 1 x",
                        "Alice /geoffrey_find_around far", "Alice /geoffrey_add_tunnel North x Base"),
                "Quantity must be an integer value!", "Price must be an integer value!",
                "Radius must be an integer value!", "Tunnel number must be an integer value!");
    }

    @Test
    void apiErrorsGetTheCommandsMessage() {
        twoShops();
        // API errors reach the player in each command's own wording rather than as the API's
        // message text.
        assertSays(run("Alice /geoffrey_info Nowhere"), "[Alice] There are no locations that match Nowhere.");
        // "up" is not one of the four tunnel directions.
        assertSays(run("Alice /geoffrey_add_tunnel up 1 Alice's Shop"), "[Alice] up is not a valid tunnel direction ya gub.");
    }

    @Test
    void anUnregisteredPlayerIsTold() {
        // Dave never registered, so a command needing his account is refused.
        assertSays(run("Dave /geoffrey_add_base"), "[Dave] You are not registered with Geoffrey");
    }

    @Test
    void anUnreachableAPIIsTold() {
        // With the API stopped, the request cannot connect; the later stop() stops it again.
        api.stop(0);
        assertSays(run("Alice /geoffrey_find x"), "[Alice] Unable to reach Geoffrey");
    }
}
