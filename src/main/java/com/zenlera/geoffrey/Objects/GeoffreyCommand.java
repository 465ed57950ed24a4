/*
 * Base for the plug-in's commands. A subclass, acting as the Bukkit command executor, calls
 * RunCommand with an API command name, its parameters and a callback. It then uses locationList or
 * sellingList to turn a JSON array from the answer into capped chat lines. RunCommand blocks on
 * one shared HTTP/1.1 client until the answer arrives and calls the callback on the calling
 * thread.
 */
package com.zenlera.geoffrey.Objects;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyItemListing;
import com.zenlera.geoffrey.Models.GeoffreyLocation;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;

public abstract class GeoffreyCommand implements CommandExecutor {
    /**
     * One static client serves every command instance.
     */
    private static final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    protected GeoffreyMC plugin;

    public enum Method { GET, POST }

    public GeoffreyCommand(GeoffreyMC plugin) {
        this.plugin = plugin;
    }

    // Sends the command to the Geoffrey API and hands the answer's body to the callback
    public void RunCommand(String commandName, Map<String, String> params, Method method, GeoffreyAPICallback callback) {
        // The caller's map is copied before the API token goes in, and a caller entry named "api"
        // is overwritten by the token.
        Map<String, String> form = new HashMap<>(params);
        form.put("api", plugin.getAPIToken());
        // Each key and value is form-encoded, so {name: "My Shop"} becomes name=My+Shop and an &
        // inside a value cannot split the query; HashMap order makes the pair order unspecified.
        String query = form.entrySet().stream()
                .map(e -> encode(e.getKey()) + "=" + encode(e.getValue()))
                .collect(Collectors.joining("&"));
        // For example commandName "find" gives the base URL followed by /command/find/.
        String url = plugin.getBaseAPIURL() + "/command/" + commandName + "/";

        HttpRequest.Builder request;
        // GET appends the query to the URL; POST sends the same string as a form-encoded body.
        if (method == Method.GET) {
            request = HttpRequest.newBuilder(URI.create(url + "?" + query)).GET();
        } else {
            request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(query));
        }
        try {
            // send blocks until the whole body is read, and the body reaches the callback whatever
            // the HTTP status code, so error answers go through parseJSON too.
            callback.invoke(client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
        } catch (IOException | InterruptedException e) {
            // The callback is not invoked at all here; only its sender gets this line.
            callback.commandSender.sendMessage(ChatColor.RED + "Unable to reach Geoffrey, try again later.");
        }
    }

    public String locationList(JsonElement json, int limit) {
        // Each array element must be a full location object, since it goes through the
        // GeoffreyLocation constructor.
        return list(json, limit, location -> new GeoffreyLocation(location.getAsJsonObject()).getLocationString());
    }

    public String sellingList(JsonElement json, int limit) {
        // Each element must be an item-listing object that includes its shop.
        return list(json, limit, listing -> new GeoffreyItemListing(listing.getAsJsonObject()).getListingString());
    }

    // One line an entry, at most limit of them, then how many more there are
    private static String list(JsonElement json, int limit, Function<JsonElement, String> line) {
        List<String> lines = new ArrayList<>();
        // The whole array is parsed before trimming, so a bad entry past the limit still fails.
        for (JsonElement entry : json.getAsJsonArray()) {
            lines.add(line.apply(entry));
        }
        // With limit 3 and 5 entries the result is three lines then "and 2 more"; an empty array
        // gives "", and a negative limit with entries throws from subList.
        if (lines.size() <= limit) {
            return String.join("\n", lines);
        }
        return String.join("\n", lines.subList(0, limit)) + "\nand " + (lines.size() - limit) + " more";
    }

    private static String encode(String value) {
        // Uses the Charset overload, which cannot throw a checked encoding exception.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
