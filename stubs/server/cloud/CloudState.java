package cloud;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the cloud service's data (test code, not part of the app): the users with their sessions and push
 * terms, the robots (appliances) with their body status, map, cleaning runs, areas, schedules and map lock, the
 * product catalogue and the shop menu. CloudServer's handlers read and change it under its lock; tests set it up
 * through the public members (CloudServer.state()).
 */
public final class CloudState {

    /** The app asks for versions/android/{n}: an n below this is too old (the forced update). */
    public int minAppVersion = 1;
    /** The version of the terms of use in force: a user who agrees to the terms agrees to this one. */
    public String tosVersion = "1";
    /** When set, every call answers 503 with this page as maintenance_info. */
    public String maintenanceUrl;
    /** The version of each external site (manual and guide PDFs) by product code. */
    public final Map<Integer, String> siteVersions = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Robot> robots = new LinkedHashMap<>();
    final Map<String, User> sessions = new LinkedHashMap<>();
    final Map<String, Term> terms = new LinkedHashMap<>();
    private long clock;
    private int nextId = 1;

    /** The models this service knows: product number (= model name), com id, and what each model can do. */
    static final List<Product> PRODUCTS = Arrays.asList(
            new Product("MC-RS520", "MCRS520", false, false, false),
            new Product("MC-RS800", "MCRS800", true, false, false),
            new Product("MC-RS810", "MCRS810", true, false, false),
            new Product("MC-RSF600", "MCRSF600", true, true, false),
            new Product("MC-RSF700", "MCRSF700", true, true, false),
            new Product("MC-RSF1000", "MCRSF1000", true, true, true));

    CloudState() {
        for (int id : new int[]{1, 1001, 1002, 10200800, 10200810, 10201000, 10200600, 10200700, 10001, 10020, 10200,
                10100520, 10100800, 10100810, 10101000, 10100600, 10100700, 10301000}) {
            siteVersions.put(id, "1");
        }
    }

    public User addUser(String id, String password) {
        User user = new User(id, password);
        users.put(id, user);
        return user;
    }

    /** A robot that has come online but belongs to nobody yet (as after its Wi-Fi setup). */
    public Robot addRobot(String applianceId, String hashedGuid, String modelName) {
        Robot robot = new Robot(applianceId, hashedGuid, product(modelName));
        robots.put(applianceId, robot);
        return robot;
    }

    /** A robot registered to a user; the first one becomes the user's selected robot. */
    public Robot addRobot(User owner, String applianceId, String nickname, String modelName) {
        Robot robot = addRobot(applianceId, "guid-" + applianceId, modelName);
        robot.nickname = nickname;
        register(owner, robot);
        return robot;
    }

    /** Opens a session for the user, as a login does, and returns its atkn token. */
    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    public boolean hasSession(String token) {
        return token != null && sessions.containsKey(token);
    }

    /** The push token registered under a term id (null for an unknown term). */
    public String pushToken(String termId) {
        Term term = terms.get(termId);
        return term == null ? null : term.pushToken;
    }

    /** The notification switches ("all" and each item id) that a push term has for an appliance, or null. */
    public Map<String, Boolean> notificationSettings(String termId, String applianceId) {
        Term term = terms.get(termId);
        return term == null ? null : term.settings.get(applianceId);
    }

    void register(User owner, Robot robot) {
        robot.owner = owner;
        robot.registDatetime = now();
        if (owner.selectedRobotId == null) {
            owner.selectedRobotId = robot.applianceId;
        }
    }

    List<Robot> robotsOf(User user) {
        List<Robot> list = new ArrayList<>();
        for (Robot robot : robots.values()) {
            if (robot.owner == user) {
                list.add(robot);
            }
        }
        return list;
    }

    static Product product(String modelName) {
        for (Product product : PRODUCTS) {
            if (product.number.equals(modelName) || product.comId.equals(modelName)) {
                return product;
            }
        }
        throw new IllegalArgumentException("unknown model " + modelName);
    }

    String newId(String prefix) {
        return String.format(Locale.US, "%s%04d", prefix, nextId++);
    }

    /** The service's clock in the API's date format; each reading is at least a second after the last. */
    String now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1000);
        return format().format(new Date(clock));
    }

    long millis(String date) {
        try {
            return format().parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static final class Product {
        final String number;
        final String comId;
        final boolean mapModel;
        final boolean evviMex;
        final boolean smartSpeaker;

        Product(String number, String comId, boolean mapModel, boolean evviMex, boolean smartSpeaker) {
            this.number = number;
            this.comId = comId;
            this.mapModel = mapModel;
            this.evviMex = evviMex;
            this.smartSpeaker = smartSpeaker;
        }
    }

    public static final class User {
        public final String id;
        public String password;
        /** A withdrawn user's logins answer 403. */
        public boolean withdrawn;
        public boolean levelUp;
        public String tosAgreedVersion = "1";
        public String selectedRobotId;
        public final List<String> linkedSpeakerServices = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();

        User(String id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    /** A push term: one app install's push token. */
    static final class Term {
        String termId;
        String pushToken;
        String notificationType;
        String uniqueTermId;
        User user;
        /** Per appliance id: all_enabled and each item's switch. */
        final Map<String, Map<String, Boolean>> settings = new LinkedHashMap<>();
    }

    public static final class Message {
        public String noticeId;
        public String title;
        public String text;
        public String importance = "0";
        public String datetime;
        public int branch;
        public boolean read;
    }

    /** One cleaning run as recorded when it ends: its history map. */
    public static final class Run {
        public int seq;
        public String cleaningMode;
        public String start;
        public String end;
        public byte[] dust;
        public String errorCode;
        /** How long the run cleaned, in seconds. */
        public int seconds;
        /** Whether the run is part of the total map (the summary). */
        public boolean inTotalMap;
        /** The run's total_target_status: the total map's setting when it ended, or the answer to its changed map. */
        public String totalTargetStatus;
    }

    public static final class Robot {
        public final String applianceId;
        public final String hashedGuid;
        public final Product product;
        public User owner;
        public String nickname = "Robot";
        public String serialNumber = "SN0001";
        public String firmwareVersion = "1.0.0";
        public String registDatetime;
        public JsonObject purchaseInfo;
        /** An offline robot answers its status, operation, manner and live map calls with the no-communication error. */
        public boolean online = true;
        // body status (operation_condition 0 off, 1 stopped, 2 charging, 3 charged, 4 cleaning, 5 returning, 6-7 paused)
        public int operationCondition = 3;
        public int commandRequestStatus;
        public int chargeStopStatus;
        public int errorStatus;
        public String errorCode;
        public String errorSupportUrl;
        public String cleaningMode = "1";
        public String mannerModeStatus = "0";
        public int maxDustVolume = 3;
        String operationStart;
        public String areaEditStatus;
        /** When the robot last began a new live map (the start of its last run). */
        String mapInitialized = "1900-01-01T00:00:00";
        /** The posted operation the robot has not taken yet (command_request_status 1). */
        JsonObject pendingCommand;
        // map: one cell code a byte (1 floor, 4 charging stand, 7 wall), row by row; null while the robot has made no map
        // (its map infos then carry no garbage_map)
        public int width = 48;
        public int height = 40;
        public byte[] cells;
        public int chargerX = 2;
        public int chargerY = 20;
        public final List<Run> runs = new ArrayList<>();
        public int totalMapSeq = 1;
        /** The total map's setting: "1" takes each finished run into the total map, "0" keeps it as it is. */
        public String totalMapEditStatus = "0";
        String summaryUpdated = "1900-01-01T00:00:00";
        public int exclusionExtendedCell = 2;
        /** The cells (row-major indexes) marked for easy cleaning; the easy-mode map shows them as code 0x0B. */
        public final java.util.Set<Integer> easyMarks = new java.util.LinkedHashSet<>();
        /** Area slots "11".."18": the posted area (AreaInfo fields), absent while the slot is clear. */
        public final Map<String, JsonObject> areas = new LinkedHashMap<>();
        /** When each area slot was last posted: the app fetches the slots whose time differs from its copy. */
        public final Map<String, String> areaUpdated = new LinkedHashMap<>();
        public final List<JsonObject> schedules = new ArrayList<>();
        /** The map lock: the token that holds it, or null when free. */
        public String lockToken;
        int realtimeFrame;

        Robot(String applianceId, String hashedGuid, Product product) {
            this.applianceId = applianceId;
            this.hashedGuid = hashedGuid;
            this.product = product;
            cells = MapCodec.room(width, height, chargerX, chargerY);
        }

        /** Ends a cleaning run: records its history map (dust where it cleaned) and goes to stopped. */
        public Run finishRun(CloudState state) {
            Run run = new Run();
            run.seq = runs.size();
            run.cleaningMode = cleaningMode;
            run.start = operationStart != null ? operationStart : state.now();
            run.end = state.now();
            run.dust = MapCodec.dust(cells, width, run.seq);
            run.seconds = (int) ((state.millis(run.end) - state.millis(run.start)) / 1000);
            run.totalTargetStatus = totalMapEditStatus;
            run.inTotalMap = "1".equals(totalMapEditStatus);
            run.errorCode = errorStatus != 0 ? errorCode : null;
            runs.add(run);
            summaryUpdated = run.end;
            operationStart = null;
            if (owner != null) {
                Message message = new Message();
                message.noticeId = state.newId("N");
                message.title = nickname;
                message.text = "Cleaning finished";
                message.datetime = run.end;
                owner.messages.add(message);
            }
            return run;
        }
    }
}
