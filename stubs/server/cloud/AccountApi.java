/*
 * Routes the account and device requests of the cloud API to handlers that read and change a
 * shared CloudState. register fills the route table, keyed by method and path pattern. Each
 * handler answers through the Call, either with a JSON map built by map or with raw bytes. Most
 * handlers first call user, which turns the request's session token into a user and throws
 * ApiError: 401 when there is no session, 403 when the user is withdrawn. So they depend on login
 * having stored a session in state.sessions. The registration, removal, push-term and settings
 * handlers change robots, terms and the selected robot in place, so later calls see those changes.
 */
package cloud;

import static cloud.CloudServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import cloud.CloudServer.ApiError;
import cloud.CloudServer.Call;
import cloud.CloudServer.Handler;
import cloud.CloudState.Product;
import cloud.CloudState.Robot;
import cloud.CloudState.Term;
import cloud.CloudState.User;

/**
 * Stand-in for the cloud server's account and device API (test code): version check, login/logout with the atkn
 * cookie, terms agreement, push terms and their notification settings, the user's devices, the product catalogue,
 * device registration and removal, the smart speaker link, and the pages and manuals that the version answer links.
 * Field names are the app's (@SerializedName of app/model).
 */
final class AccountApi {

    private static final String[] SCREENS = {"60", "30", "31", "630", "640", "650", "660", "670", "680", "690", "940"};
    /** Notification categories and items: {id, category or name, name, details}. */
    private static final String[][] CATEGORIES = {{"1", "Cleaning"}, {"2", "Robot errors"}, {"3", "Information"}};
    private static final String[][] ITEMS = {{"101", "1", "Cleaning started", "When a run starts"},
            {"102", "1", "Cleaning finished", "When a run ends"}, {"201", "2", "Robot error", "When the robot stops on an error"},
            {"301", "3", "News", "Service information"}};

    private AccountApi() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("GET versions/android/*", AccountApi::versions);
        routes.put("POST users/login", AccountApi::login);
        routes.put("POST users/logout", AccountApi::logout);
        routes.put("POST users", AccountApi::postUser);
        routes.put("POST notifications", AccountApi::postTerm);
        routes.put("GET notifications/setting", AccountApi::getSettings);
        routes.put("POST notifications/setting", AccountApi::postSettings);
        routes.put("GET users/devices", AccountApi::devices);
        routes.put("POST users/devices/status", AccountApi::deviceStatus);
        routes.put("GET users/spklink", (call, state) -> call.reply(200, map("linked_services", user(call, state).linkedSpeakerServices)));
        routes.put("GET devices/info", AccountApi::deviceInfo);
        routes.put("GET devices/menu_item/*", AccountApi::menu);
        routes.put("POST devices/regist", AccountApi::regist);
        routes.put("POST devices/remove", AccountApi::remove);
        routes.put("GET pages/*", (call, state) -> call.replyText("text/html;charset=UTF-8",
                ("<html><body><h1>" + call.path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
        routes.put("GET files/*", (call, state) -> call.replyText("application/pdf", ("%PDF-1.4\n1 0 obj<</Type/Catalog"
                + "/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\ntrailer<</Root 1 0 R>>\n% "
                + call.path + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII)));
    }

    /** The session's user; no valid atkn cookie answers 401, a withdrawn user 403. */
    static User user(Call call, CloudState state) {
        User user = state.sessions.get(call.token());
        if (user == null) {
            throw new ApiError(401, "AC401", "Please log in again.");
        }
        if (user.withdrawn) {
            throw new ApiError(403, "AC403", "This account has been withdrawn.");
        }
        return user;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void versions(Call call, CloudState state) {
        int version = Integer.parseInt(call.path.substring("versions/android/".length()));
        List<Object> contents = new ArrayList<>();
        for (String screen : SCREENS) {
            contents.add(map("screen_id", screen, "url", CloudServer.BASE_URL + "pages/screen_" + screen + ".html"));
        }
        List<Object> sites = new ArrayList<>();
        for (Map.Entry<Integer, String> site : state.siteVersions.entrySet()) {
            // ids below 10000 are web sites (the store, the members' site); the others are manual and guide PDFs
            sites.add(map("id", site.getKey(), "version", site.getValue(), "url", CloudServer.BASE_URL + (site.getKey() < 10000
                    ? "pages/site_" + site.getKey() + ".html" : "files/" + site.getKey() + "_v" + site.getValue() + ".pdf")));
        }
        call.reply(200, map("absolute", version < state.minAppVersion, "contents", contents, "external_sites", sites));
    }

    private static void login(Call call, CloudState state) {
        JsonObject request = call.json();
        int type = request.get("type").getAsInt();
        User user;
        if (type == 0) {
            user = user(call, state);
            state.sessions.remove(call.token());
        } else if (type == 1) {
            user = state.users.get(str(request, "id"));
            if (user == null || !user.password.equals(str(request, "pass"))) {
                throw new ApiError(401, "AC401", "The ID or the password is wrong.");
            }
            if (user.withdrawn) {
                throw new ApiError(403, "AC403", "This account has been withdrawn.");
            }
        } else {
            throw new ApiError(400, "AC400", "Unsupported login type " + type);
        }
        SimpleDateFormat expires = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
        expires.setTimeZone(TimeZone.getTimeZone("GMT"));
        call.replyHeaders.add(new String[]{"Set-Cookie", "atkn=" + state.login(user) + "; expires="
                + expires.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)) + "; path=/"});
        call.reply(200, map("levelup", user.levelUp, "tos_agreed_version", user.tosAgreedVersion));
    }

    private static void logout(Call call, CloudState state) {
        user(call, state);
        if (call.json().get("logout").getAsBoolean()) {
            state.sessions.remove(call.token());
        }
        call.reply(200, map());
    }

    private static void postUser(Call call, CloudState state) {
        User user = user(call, state);
        JsonObject request = call.json();
        if (request.has("tos_agreed_version")) {
            String version = str(request, "tos_agreed_version");
            // The app posts an empty version: it agrees to the terms in force.
            user.tosAgreedVersion = version == null || version.isEmpty() ? state.tosVersion : version;
        }
        call.reply(200, map());
    }

    /** Registers (or updates) the push term of one install, found by term_id or by the install's unique_term_id. */
    private static void postTerm(Call call, CloudState state) {
        User user = user(call, state);
        JsonObject request = call.json();
        Term term = state.terms.get(String.valueOf(str(request, "term_id")));
        for (Term known : state.terms.values()) {
            if (term == null && known.uniqueTermId != null && known.uniqueTermId.equals(str(request, "unique_term_id"))) {
                term = known;
            }
        }
        if (term == null) {
            term = new Term();
            term.termId = state.newId("T");
            state.terms.put(term.termId, term);
        }
        term.pushToken = str(request, "push_token");
        term.notificationType = str(request, "notification_type");
        term.uniqueTermId = str(request, "unique_term_id");
        term.user = user;
        call.reply(200, map("term_id", term.termId, "push_token", term.pushToken,
                "notification_type", term.notificationType, "unique_term_id", term.uniqueTermId));
    }

    private static Map<String, Boolean> settings(Call call, CloudState state, String termId, String applianceId) {
        User user = user(call, state);
        Term term = state.terms.get(termId);
        if (term == null || term.user != user) {
            throw new ApiError(400, "AC404", "Unknown push term " + termId);
        }
        return term.settings.computeIfAbsent(String.valueOf(applianceId), id -> {
            Map<String, Boolean> all = new LinkedHashMap<>();
            all.put("all", true);
            for (String[] item : ITEMS) {
                all.put(item[0], true);
            }
            return all;
        });
    }

    private static void getSettings(Call call, CloudState state) {
        String termId = call.query.get("term_id");
        String applianceId = call.query.get("appliance_id");
        Map<String, Boolean> settings = settings(call, state, termId, applianceId);
        List<Object> categories = new ArrayList<>();
        for (String[] category : CATEGORIES) {
            categories.add(map("id", category[0], "name", category[1]));
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < ITEMS.length; i++) {
            items.add(map("id", ITEMS[i][0], "enabled", settings.get(ITEMS[i][0]), "category_id", ITEMS[i][1],
                    "name", ITEMS[i][2], "details", ITEMS[i][3], "display_order", i + 1));
        }
        call.reply(200, map("term_id", termId, "appliance_id", applianceId, "all_enabled", settings.get("all"),
                "categories", categories, "items", items));
    }

    private static void postSettings(Call call, CloudState state) {
        JsonObject request = call.json();
        Map<String, Boolean> settings = settings(call, state, str(request, "term_id"), str(request, "appliance_id"));
        settings.put("all", request.get("all_enabled").getAsBoolean());
        if (request.has("items") && request.get("items").isJsonArray()) {
            for (JsonElement item : request.getAsJsonArray("items")) {
                String id = str(item.getAsJsonObject(), "id");
                if (settings.containsKey(id)) {
                    settings.put(id, item.getAsJsonObject().get("enabled").getAsBoolean());
                }
            }
        }
        call.reply(200, map());
    }

    private static void devices(Call call, CloudState state) {
        User user = user(call, state);
        String guid = call.query.get("hashed_guid");
        List<Object> devices = new ArrayList<>();
        for (Robot robot : state.robotsOf(user)) {
            if (guid == null || guid.equals(robot.hashedGuid)) {
                Product p = robot.product;
                devices.add(map("appliance_id", robot.applianceId, "nickname", robot.nickname, "product_code", p.number,
                        "serial_number", robot.serialNumber, "com_id", p.comId, "model_name", p.number,
                        "firmware_version", robot.firmwareVersion, "appliance_registered", true,
                        "evvimex_enabled", p.evviMex, "map_check_skipped", !p.mapModel, "map_model", p.mapModel,
                        "cleaning_mode_selectable", true, "careful_model", !p.mapModel,
                        "area_edit_enabled", p.mapModel, "smart_speaker_enabled", p.smartSpeaker,
                        "clean_up_enabled", p.mapModel));
            }
        }
        call.reply(200, map("devices", devices));
    }

    /** The robots that answer to a hashed GUID: registered when they are this user's; another user's is a conflict. */
    private static void deviceStatus(Call call, CloudState state) {
        User user = user(call, state);
        String guid = str(call.json(), "hashed_guid");
        List<Object> devices = new ArrayList<>();
        for (Robot robot : state.robots.values()) {
            if (robot.hashedGuid.equals(guid)) {
                if (robot.owner != null && robot.owner != user) {
                    throw new ApiError(400, "CS108", "The robot is registered to another user.");
                }
                devices.add(map("appliance_id", robot.applianceId, "appliance_registered", robot.owner == user));
            }
        }
        call.reply(200, map("devices", devices));
    }

    private static void deviceInfo(Call call, CloudState state) {
        user(call, state);
        String number = call.query.getOrDefault("product_number", "");
        String comId = call.query.getOrDefault("com_id", "");
        List<Object> devices = new ArrayList<>();
        for (Product product : CloudState.PRODUCTS) {
            if ((number.isEmpty() || product.number.equals(number)) && (comId.isEmpty() || product.comId.equals(comId))) {
                devices.add(map("product_number", product.number, "default_name", "Robot " + product.number, "com_id", product.comId));
            }
        }
        call.reply(200, map("devices", devices));
    }

    private static void menu(Call call, CloudState state) {
        user(call, state);
        List<Object> categories = new ArrayList<>();
        for (String[] category : Arrays.asList(new String[]{"1", "Electronics store"}, new String[]{"2", "Department store"},
                new String[]{"3", "Online shop"})) {
            categories.add(map("shop_category_id", category[0], "shop_category_name", category[1]));
        }
        List<Object> areas = new ArrayList<>();
        for (String[] area : Arrays.asList(new String[]{"1", "North"}, new String[]{"2", "East"}, new String[]{"3", "South"},
                new String[]{"4", "West"})) {
            areas.add(map("shop_area_id", area[0], "shop_area_name", area[1]));
        }
        call.reply(200, map("shop_category", categories, "shop_area", areas));
    }

    /** Registers an online robot (found by appliance id or hashed GUID) to the user with its name and purchase. */
    private static void regist(Call call, CloudState state) {
        User user = user(call, state);
        JsonObject request = call.json();
        Robot robot = state.robots.get(String.valueOf(str(request, "appliance_id")));
        for (Robot known : state.robots.values()) {
            if (robot == null && known.hashedGuid.equals(str(request, "hashed_guid"))) {
                robot = known;
            }
        }
        if (robot == null) {
            throw new ApiError(400, "CS112", "The robot has not come online yet.");
        }
        if (robot.owner != null && robot.owner != user) {
            throw new ApiError(400, "CS107", "The robot is registered to another user.");
        }
        if (str(request, "nickname") != null) {
            robot.nickname = str(request, "nickname");
        }
        if (str(request, "serial_number") != null) {
            robot.serialNumber = str(request, "serial_number");
        }
        if (request.has("purchase_info") && request.get("purchase_info").isJsonObject()) {
            robot.purchaseInfo = request.getAsJsonObject("purchase_info");
        }
        if (robot.owner == null) {
            state.register(user, robot);
        }
        call.reply(200, map("message", "Registered " + robot.applianceId));
    }

    private static void remove(Call call, CloudState state) {
        User user = user(call, state);
        for (JsonElement id : call.json().getAsJsonArray("appliance_ids")) {
            Robot robot = state.robots.get(id.getAsString());
            if (robot == null || robot.owner != user) {
                throw new ApiError(400, "CS100", "The robot " + id.getAsString() + " is not registered to you.");
            }
            robot.owner = null;
            if (robot.applianceId.equals(user.selectedRobotId)) {
                List<Robot> rest = state.robotsOf(user);
                user.selectedRobotId = rest.isEmpty() ? null : rest.get(0).applianceId;
            }
        }
        call.reply(200, map("message", "Removed"));
    }
}
