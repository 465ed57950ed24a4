/*
 * Stand-in for the Geoffrey web API, the maker's own server, which cannot be had here: a small working
 * replacement that keeps its players and locations in memory. It answers <any prefix>/command/<name>/ with the
 * params in the query (GET) or as a form body (POST), as GeoffreyCommand.RunCommand sends them, and an error
 * as {"error": "<Name>", "error_message": "<text>"}. Players are known by the offline-mode UUID of their name.
 * It listens on this machine, on the port given on its command line or else the one config.yml's api_base_url names.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.configuration.file.FileConfiguration;

public class GeoffreyAPI implements HttpHandler {
    private static final List<String> TYPES = List.of("Base", "Shop", "Town", "Farm", "Attraction", "Market");
    private static final List<String> DIRECTIONS = List.of("North", "East", "South", "West");
    private static final Gson gson = new Gson();

    private final Map<String, String> players = new HashMap<>(); // mc_uuid to name
    private final List<Place> locations = new ArrayList<>();
    private int lastId;
    private int restocks;

    private static class Place {
        int id;
        String name;
        String type;
        int x;
        int z;
        String dimension;
        String tunnelDirection;
        int tunnelNumber;
        final List<String> owners = new ArrayList<>();
        final List<Listing> items = new ArrayList<>();
        final List<String> residents = new ArrayList<>();
        final List<String> resources = new ArrayList<>();
    }

    private static class Listing {
        String item;
        int amount;
        int price;
        Place shop;
        int restock; // the later the restock, the higher
        String restockedOn;
    }

    private static class ApiError extends RuntimeException {
        final String name;

        ApiError(String name, String message) {
            super(message);
            this.name = name;
        }
    }

    public static void main(String[] args) throws IOException {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            try (InputStream in = GeoffreyAPI.class.getClassLoader().getResourceAsStream("config.yml")) {
                port = URI.create(new FileConfiguration(in).getString("geoffrey_api.api_base_url")).getPort();
            }
        }
        start(port);
        System.out.println("Geoffrey API replacement listening on port " + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new GeoffreyAPI());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : StringUtils.defaultString(query).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(decode(keyValue[0]), decode(keyValue[1]));
            }
        }
        JsonElement answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = path.length > 1 && path[path.length - 2].equals("command")
                        ? run(path[path.length - 1], params) : fail("CommandNotFound", "No such command");
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.name);
            error.addProperty("error_message", e.getMessage());
            answer = error;
            status = 400;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement run(String command, Map<String, String> p) {
        switch (command) {
            case "register" -> {
                String name = need(p, "player_name");
                String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", "");
                if (players.containsKey(uuid)) {
                    return fail("PlayerInDBError", name + " is already registered");
                }
                players.put(uuid, name);
                JsonObject player = new JsonObject();
                player.addProperty("name", name);
                player.addProperty("mc_uuid", uuid);
                return player;
            }
            case "find_location" -> {
                String search = need(p, "search").toLowerCase();
                return places(l -> l.name.toLowerCase().contains(search)
                                || l.owners.stream().anyMatch(o -> o.toLowerCase().contains(search)),
                        "LocationLookUpError", "No location matches " + search);
            }
            case "find_around" -> {
                int x = number(p, "x_pos");
                int z = number(p, "z_pos");
                int radius = number(p, "radius");
                return places(l -> Math.abs(l.x - x) <= radius && Math.abs(l.z - z) <= radius,
                        "LocationLookUpError", "No location within " + radius + " blocks");
            }
            case "find_farm" -> {
                String resource = need(p, "resource_name").toLowerCase();
                return places(l -> l.resources.stream().anyMatch(r -> r.toLowerCase().contains(resource)),
                        "ResourceNotFoundError", "No farm produces " + resource);
            }
            case "selling", "selling_price" -> {
                String item = need(p, "item_name").toLowerCase();
                Comparator<Listing> order = command.equals("selling")
                        ? Comparator.comparingInt((Listing l) -> -l.restock)
                        : Comparator.comparingDouble((Listing l) -> (double) l.price / l.amount);
                JsonArray listings = new JsonArray();
                locations.stream().flatMap(l -> l.items.stream())
                        .filter(l -> l.item.toLowerCase().contains(item))
                        .sorted(order).forEach(l -> listings.add(json(l)));
                return listings.isEmpty() ? fail("ItemNotFound", "No shop sells " + item) : listings;
            }
            case "info" -> {
                Place place = find(need(p, "location_name"));
                return place == null ? fail("LocationLookUpError", "No location by that name") : json(place);
            }
            case "me" -> {
                String owner = player(p);
                JsonArray mine = new JsonArray();
                locations.stream().filter(l -> l.owners.contains(owner)).forEach(l -> mine.add(json(l)));
                return mine;
            }
            case "tunnel" -> {
                String name = need(p, "player_name");
                JsonArray tunnels = new JsonArray();
                locations.stream().filter(l -> l.tunnelDirection != null && l.owners.stream().anyMatch(name::equalsIgnoreCase))
                        .forEach(l -> tunnels.add(tunnel(l)));
                return tunnels.isEmpty() ? fail("LocationLookUpError", name + " has no tunnels") : tunnels;
            }
            case "add_item" -> {
                Listing listing = new Listing();
                listing.shop = owned(p, "Shop", p.get("shop_name"));
                listing.item = need(p, "item_name");
                listing.amount = number(p, "quantity");
                listing.price = number(p, "diamond_price");
                restock(listing);
                listing.shop.items.add(listing);
                return json(listing);
            }
            case "restock" -> {
                JsonArray restocked = new JsonArray();
                for (Listing listing : items(owned(p, "Shop", p.get("shop_name")), need(p, "item_name"))) {
                    restock(listing);
                    restocked.add(json(listing));
                }
                return restocked;
            }
            case "delete_item" -> {
                Place shop = owned(p, "Shop", p.get("shop_name"));
                shop.items.removeAll(items(shop, need(p, "item")));
                return json(shop);
            }
            case "add_resource" -> {
                Place farm = owned(p, "Farm", p.get("farm_name"));
                String resource = need(p, "resource_name");
                farm.resources.add(resource);
                return resource(resource, farm);
            }
            case "delete_resource" -> {
                Place farm = owned(p, "Farm", p.get("farm_name"));
                String resource = need(p, "resource");
                return farm.resources.removeIf(resource::equalsIgnoreCase)
                        ? json(farm) : fail("ResourceNotFoundError", farm.name + " does not produce " + resource);
            }
            case "add_owner" -> {
                Place place = owned(p, null, need(p, "location_name"));
                String owner = registered(need(p, "new_owner_name"), "OwnerNotFoundError");
                add(place.owners, owner, "IsOwnerError");
                return json(place);
            }
            case "add_resident" -> {
                Place town = owned(p, "Town", need(p, "town_name"));
                String resident = registered(need(p, "new_resident_name"), "ResidentNotFoundError");
                add(town.residents, resident, "IsResidentError");
                return json(town);
            }
            case "remove_resident" -> {
                Place town = owned(p, "Town", need(p, "town_name"));
                String resident = need(p, "resident_name");
                return town.residents.removeIf(resident::equalsIgnoreCase)
                        ? json(town) : fail("ResidentNotFoundError", resident + " is not a resident of " + town.name);
            }
            case "add_tunnel", "edit_tunnel" -> {
                boolean add = command.equals("add_tunnel");
                Place place = owned(p, null, p.get(add ? "location_name" : "loc_name"));
                String direction = need(p, "tunnel_direction");
                place.tunnelDirection = DIRECTIONS.stream().filter(direction::equalsIgnoreCase).findFirst()
                        .orElseThrow(() -> new ApiError("InvalidTunnelError", direction + " is not a tunnel direction"));
                place.tunnelNumber = number(p, "tunnel_number");
                return add ? tunnel(place) : json(place);
            }
            case "delete" -> {
                Place place = owned(p, null, need(p, "name"));
                locations.remove(place);
                return new JsonPrimitive(place.name);
            }
            case "edit_name" -> {
                Place place = owned(p, null, need(p, "loc_name"));
                String name = need(p, "new_name");
                Place named = find(name);
                if (named != null && named != place) {
                    return fail("EntryNameNotUniqueError", "A location is already called " + name);
                }
                place.name = name;
                return json(place);
            }
            case "edit_pos" -> {
                Place place = owned(p, null, need(p, "loc_name"));
                place.x = number(p, "x");
                place.z = number(p, "z");
                place.dimension = need(p, "dimension");
                return json(place);
            }
            default -> {
                String type = command.startsWith("add_") ? StringUtils.capitalize(command.substring(4)) : "";
                return TYPES.contains(type) ? addLocation(p, type) : fail("CommandNotFound", "No command " + command);
            }
        }
    }

    private JsonElement addLocation(Map<String, String> p, String type) {
        String owner = player(p);
        String name = p.get("name");
        if (name == null) {
            if (locations.stream().anyMatch(l -> l.owners.contains(owner) && l.type.equals(type))) {
                return fail("LocationLookUpError", "You already have a " + type.toLowerCase() + ", name this one");
            }
            name = owner + "'s " + type;
        }
        if (find(name) != null) {
            return fail("EntryNameNotUniqueError", "A location is already called " + name);
        }
        Place place = new Place();
        place.id = ++lastId;
        place.name = name;
        place.type = type;
        place.x = number(p, "x_pos");
        place.z = number(p, "z_pos");
        place.dimension = need(p, "dimension");
        place.owners.add(owner);
        locations.add(place);
        return json(place);
    }

    // The player's location of that type: the one of that name, ignoring case, or with no name their only one
    private Place owned(Map<String, String> p, String type, String name) {
        String owner = player(p);
        List<Place> mine = locations.stream()
                .filter(l -> l.owners.contains(owner) && (type == null || l.type.equals(type))
                        && (name == null || l.name.equalsIgnoreCase(name)))
                .collect(Collectors.toList());
        String what = type == null ? "location" : type.toLowerCase();
        if (mine.isEmpty()) {
            fail("LocationLookUpError", "You have no " + what + (name == null ? "" : " called " + name));
        }
        if (mine.size() > 1) {
            fail("EntryNameNotUniqueError", "You have more than one " + what + ", name one");
        }
        return mine.get(0);
    }

    private List<Listing> items(Place shop, String item) {
        List<Listing> items = shop.items.stream().filter(l -> l.item.equalsIgnoreCase(item)).collect(Collectors.toList());
        if (items.isEmpty()) {
            fail("ItemNotFound", shop.name + " does not sell " + item);
        }
        return items;
    }

    private void restock(Listing listing) {
        listing.restock = ++restocks;
        listing.restockedOn = LocalDate.now().toString();
    }

    private void add(List<String> names, String name, String error) {
        if (names.contains(name)) {
            fail(error, name + " is already there");
        }
        names.add(name);
    }

    private String player(Map<String, String> p) {
        String name = players.get(need(p, "mc_uuid"));
        if (name == null) {
            fail("PlayerNotFound", "You are not registered with Geoffrey, use /geoffrey_register first.");
        }
        return name;
    }

    private String registered(String name, String error) {
        return players.values().stream().filter(name::equalsIgnoreCase).findFirst()
                .orElseThrow(() -> new ApiError(error, name + " is not registered"));
    }

    private Place find(String name) {
        return locations.stream().filter(l -> l.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private JsonArray places(Predicate<Place> filter, String error, String message) {
        JsonArray places = new JsonArray();
        locations.stream().filter(filter).forEach(l -> places.add(json(l)));
        if (places.isEmpty()) {
            fail(error, message);
        }
        return places;
    }

    // Every location's shape
    private JsonObject location(Place place) {
        JsonObject json = new JsonObject();
        json.addProperty("id", place.id);
        json.addProperty("name", place.name);
        json.addProperty("type", place.type);
        json.addProperty("x_coord", place.x);
        json.addProperty("z_coord", place.z);
        json.addProperty("dimension", place.dimension);
        json.add("owner", gson.toJsonTree(place.owners));
        json.add("tunnel", place.tunnelDirection == null ? JsonNull.INSTANCE : tunnel(place));
        json.addProperty("link", "/" + place.type.toLowerCase() + "/" + place.id + "/");
        return json;
    }

    // With a shop's items, a town's residents and a farm's resources
    private JsonObject json(Place place) {
        JsonObject json = location(place);
        switch (place.type) {
            case "Shop" -> {
                JsonArray items = new JsonArray();
                place.items.forEach(l -> items.add(json(l)));
                json.add("items", items);
            }
            case "Town" -> json.add("residents", gson.toJsonTree(place.residents));
            case "Farm" -> {
                JsonArray resources = new JsonArray();
                place.resources.forEach(name -> resources.add(resource(name, place)));
                json.add("resources", resources);
            }
            default -> { }
        }
        return json;
    }

    private JsonObject json(Listing listing) {
        JsonObject json = new JsonObject();
        json.addProperty("item_name", listing.item);
        json.addProperty("amount", listing.amount);
        json.addProperty("price", listing.price);
        json.addProperty("restocked_on", listing.restockedOn);
        json.add("shop", location(listing.shop));
        return json;
    }

    private JsonObject resource(String name, Place farm) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("farm_name", farm.name);
        return json;
    }

    private JsonObject tunnel(Place place) {
        JsonObject json = new JsonObject();
        json.addProperty("tunnel_direction", place.tunnelDirection);
        json.addProperty("tunnel_number", place.tunnelNumber);
        json.addProperty("location_name", place.name);
        return json;
    }

    private static String need(Map<String, String> p, String name) {
        String value = p.get(name);
        return value != null ? value : fail("MissingParameter", "The request has no " + name);
    }

    private static int number(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(need(p, name));
        } catch (NumberFormatException e) {
            return fail("InvalidParameter", name + " must be a whole number");
        }
    }

    private static <T> T fail(String error, String message) {
        throw new ApiError(error, message);
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
