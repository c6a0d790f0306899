package cloud;

import static cloud.AccountApi.map;
import static cloud.AccountApi.user;
import static cloud.CloudServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloud.CloudServer.ApiError;
import cloud.CloudServer.Call;
import cloud.CloudServer.Handler;
import cloud.CloudState.Message;
import cloud.CloudState.Robot;
import cloud.CloudState.Run;
import cloud.CloudState.User;

/**
 * Stand-in for the cloud server's robot API (test code): owner info and robot selection, body status and operations
 * (start, stop, return), manner mode, map history and the total map, area search and area updates, schedules,
 * messages, error info, the live map and the map lock. A robot is named by rulo_id, else by the ApplianceId header,
 * else it is the user's selected one; a robot that is not the user's answers the device-deleted error (CS102).
 * Field names are the app's (@SerializedName of app/map/data).
 */
final class RobotApi {

    private static final String NEVER = "1900-01-01T00:00:00";

    private RobotApi() {
    }

    static void register(Map<String, Handler> routes) {
        routes.put("GET rulo/owner_info", RobotApi::ownerInfo);
        routes.put("POST rulo/select_rulo", RobotApi::select);
        routes.put("GET rulo/body_status", RobotApi::bodyStatus);
        routes.put("POST rulo/operation", RobotApi::operation);
        routes.put("POST rulo/manner_status", (call, state) -> {
            online(robot(call, state, null)).mannerModeStatus = str(call.json(), "manner_mode_status");
            call.reply(200, map());
        });
        routes.put("GET rulo/map_info/*", RobotApi::mapInfo);
        routes.put("POST rulo/map_update", RobotApi::mapUpdate);
        routes.put("POST rulo/search_area/", RobotApi::searchAreas);
        routes.put("GET rulo/search_area/*", RobotApi::area);
        routes.put("POST rulo/update_areadata", RobotApi::updateArea);
        routes.put("GET rulo/schedule", (call, state) ->
                call.reply(200, map("cleaning_schedules", robot(call, state, call.query.get("rulo_id")).schedules)));
        routes.put("POST rulo/schedule", RobotApi::postSchedule);
        routes.put("GET rulo/messages", RobotApi::messages);
        routes.put("POST rulo/messages", RobotApi::readMessage);
        routes.put("GET rulo/error_info", RobotApi::errorInfo);
        routes.put("GET rulo/realtime_map", RobotApi::realtimeMap);
        routes.put("POST rulo/restart_maplock", RobotApi::mapLock);
    }

    private static Robot robot(Call call, CloudState state, String ruloId) {
        User user = user(call, state);
        String id = ruloId != null ? ruloId : call.headers.getOrDefault("ApplianceId", user.selectedRobotId);
        Robot robot = id == null ? null : state.robots.get(id);
        if (robot == null || robot.owner != user) {
            throw new ApiError(400, "CS102", "The robot has been removed from your devices.");
        }
        return robot;
    }

    private static Robot online(Robot robot) {
        if (!robot.online) {
            throw new ApiError(400, "CS115", "The robot can't be reached.");
        }
        return robot;
    }

    private static void ownerInfo(Call call, CloudState state) {
        User user = user(call, state);
        List<Object> infos = new ArrayList<>();
        for (Robot robot : state.robotsOf(user)) {
            infos.add(map("rulo_id", robot.applianceId, "rulo_name", robot.nickname,
                    "rulo_select_status", robot.applianceId.equals(user.selectedRobotId) ? "1" : "0",
                    "rulo_regist_datetime", robot.registDatetime));
        }
        call.reply(200, map("treat_rulo_infos", infos));
    }

    private static void select(Call call, CloudState state) {
        Robot robot = robot(call, state, String.valueOf(str(call.json(), "select_rulo_id")));
        robot.owner.selectedRobotId = robot.applianceId;
        call.reply(200, map());
    }

    private static void bodyStatus(Call call, CloudState state) {
        Robot robot = online(robot(call, state, call.query.get("rulo_id")));
        long minutes = robot.operationStart == null ? 0 : (state.millis(state.now()) - state.millis(robot.operationStart)) / 60000;
        call.reply(200, map("operation_condition", String.valueOf(robot.operationCondition), "elapsed_time", String.valueOf(minutes),
                "command_request_status", String.valueOf(robot.commandRequestStatus),
                "charge_stop_status", String.valueOf(robot.chargeStopStatus), "error_status", String.valueOf(robot.errorStatus),
                "cleaning_mode", robot.cleaningMode, "nick_name", robot.nickname, "max_dust_volume", maxDustVolume(robot),
                "manner_mode_status", robot.mannerModeStatus));
        if (robot.pendingCommand != null) {
            act(robot, state);
        } else if (robot.operationCondition == 5) {
            robot.operationCondition = 2; // a returning robot has reached its charging stand by the next look
        }
    }

    /**
     * An instruction waits for the robot: command_request_status reads 1 until the robot takes it, which it does
     * right after the next body status answer (instruction_status 1 starts a run in the given mode, 2 stops it, 3
     * sends the robot back to its stand).
     */
    private static void operation(Call call, CloudState state) {
        JsonObject request = call.json();
        Robot robot = online(robot(call, state, str(request, "rulo_id")));
        if (!String.valueOf(str(request, "instruction_status")).matches("[123]")) {
            throw new ApiError(400, "CS400", "Unknown instruction " + str(request, "instruction_status"));
        }
        robot.pendingCommand = request;
        robot.commandRequestStatus = 1;
        call.reply(200, map());
    }

    /** The robot carries out the instruction that waited for it. */
    private static void act(Robot robot, CloudState state) {
        JsonObject request = robot.pendingCommand;
        robot.pendingCommand = null;
        robot.commandRequestStatus = 0;
        boolean running = robot.operationCondition >= 4;
        switch (str(request, "instruction_status")) {
            case "1":
                robot.operationCondition = 4;
                if (str(request, "cleaning_mode") != null) {
                    robot.cleaningMode = str(request, "cleaning_mode");
                }
                robot.areaEditStatus = str(request, "area_edit_status");
                robot.operationStart = state.now();
                robot.mapInitialized = robot.operationStart;
                robot.realtimeFrame = 0;
                break;
            case "2":
                if (running) {
                    robot.finishRun(state);
                }
                robot.operationCondition = 1;
                break;
            default:
                if (running && robot.operationCondition != 5) {
                    robot.finishRun(state);
                }
                robot.operationCondition = 5;
                break;
        }
    }

    private static void mapInfo(Call call, CloudState state) {
        String seq = call.path.substring("rulo/map_info/".length());
        Robot robot = robot(call, state, call.query.get("rulo_id"));
        if (seq.isEmpty()) {
            String since = call.query.getOrDefault("map_update_datetime", "null");
            since = since.equals("null") ? NEVER : since; // an app with no map yet sends null
            List<Integer> seqs = new ArrayList<>();
            if (robot.summaryUpdated.compareTo(since) > 0) {
                seqs.add(-1);
            }
            for (Run run : robot.runs) {
                if (run.end.compareTo(since) > 0) {
                    seqs.add(run.seq);
                }
            }
            call.reply(200, map("map_history_seq", seqs));
            return;
        }
        int number = Integer.parseInt(seq);
        Run run = number >= 0 ? (number < robot.runs.size() ? robot.runs.get(number) : null)
                : number == -3 && !robot.runs.isEmpty() ? robot.runs.get(robot.runs.size() - 1) : null;
        if (number >= 0 && run == null) {
            throw new ApiError(400, "CS404", "No map " + seq);
        }
        byte[] dust = run != null ? run.dust : new byte[robot.width * robot.height];
        List<Run> totalRuns = new ArrayList<>();
        for (Run known : robot.runs) {
            if (known.inTotalMap) {
                totalRuns.add(known);
            }
        }
        int seconds = run != null ? run.seconds : 0;
        for (int r = 0; run == null && r < totalRuns.size(); r++) {
            seconds += totalRuns.get(r).seconds;
            for (int i = 0; i < dust.length; i++) {
                dust[i] = (byte) Math.min(15, dust[i] + totalRuns.get(r).dust[i]); // the total map sums its runs
            }
        }
        int total = 0;
        for (byte level : dust) {
            total += level;
        }
        List<Object> events = new ArrayList<>();
        if (run != null && run.errorCode != null) {
            events.add(map("frame_no", "1", "event_code", run.errorCode,
                    "coordinate", (robot.width / 2) + "," + (robot.height / 2), "error_support_url", robot.errorSupportUrl));
        }
        Run first = run != null ? run : totalRuns.isEmpty() ? null : totalRuns.get(0);
        Run last = run != null ? run : totalRuns.isEmpty() ? null : totalRuns.get(totalRuns.size() - 1);
        byte[] cells = robot.cells;
        if (number == -4 && cells != null) { // the easy-mode map: the room with the cells marked for easy cleaning
            cells = cells.clone();
            for (int mark : robot.easyMarks) {
                cells[mark] = MapCodec.MARK;
            }
        }
        call.reply(200, map("cleaning_mode", run != null ? run.cleaningMode : robot.cleaningMode,
                "operation_start_datetime", first != null ? first.start : null, "operation_end_datetime", last != null ? last.end : null,
                "cleaning_time", seconds, "complete_status", run != null && run.errorCode != null ? 0 : 1,
                "total_target_status", run != null ? run.totalTargetStatus : robot.totalMapEditStatus,
                "trajectory", run != null ? MapCodec.trajectory(robot.width, robot.height, robot.chargerX, robot.chargerY) : null,
                "garbage_map", cells == null ? null : MapCodec.garbageMap(cells, dust), "map_count", totalRuns.size(),
                "map_vertical_size", robot.height, "map_horizontal_size", robot.width,
                "charge_stand_coordinate", robot.chargerX + "," + robot.chargerY, "total_dust_volume", String.valueOf(total),
                "map_history_seq", String.valueOf(run != null ? run.seq : number),
                "map_update_datetime", run != null ? run.end : robot.summaryUpdated, "event_points", events,
                "total_map_seq", robot.totalMapSeq, "top_left_coordinate", "0,0"));
    }

    /** The history graph's full scale: the most dust a run has found (total_dust_volume), at least maxDustVolume. */
    private static int maxDustVolume(Robot robot) {
        int max = robot.maxDustVolume;
        for (Run run : robot.runs) {
            int total = 0;
            for (byte level : run.dust) {
                total += level;
            }
            max = Math.max(max, total);
        }
        return max;
    }

    /**
     * Sets the total map; a robot that is out cleaning, or a total_map_seq that is not the current total map's,
     * answers process_result "0". Mode 1 starts a new total map (the next total_map_seq) from the latest run; 2 and
     * 3 turn taking in each finished run on ("1") and off ("0"), the latest run's status with them; 5 and 4 answer
     * the latest run's changed map: taken into the total map or not (its status "5" or "4").
     */
    private static void mapUpdate(Call call, CloudState state) {
        JsonObject request = call.json();
        Robot robot = robot(call, state, str(request, "rulo_id"));
        String result = "0";
        if (robot.operationCondition < 4
                && (str(request, "total_map_seq") == null || request.get("total_map_seq").getAsInt() == robot.totalMapSeq)) {
            String mode = String.valueOf(str(request, "total_map_edit_status"));
            if (mode.equals("1")) {
                for (Run run : robot.runs) {
                    run.inTotalMap = run.seq == robot.runs.size() - 1;
                }
                robot.totalMapSeq++;
            } else if (!robot.runs.isEmpty()) {
                Run latest = robot.runs.get(robot.runs.size() - 1);
                if (mode.equals("2") || mode.equals("3")) {
                    robot.totalMapEditStatus = latest.totalTargetStatus = mode.equals("2") ? "1" : "0";
                } else {
                    latest.totalTargetStatus = mode;
                    latest.inTotalMap = mode.equals("5");
                }
            }
            robot.summaryUpdated = state.now();
            result = "1";
        }
        call.reply(200, map("process_result", result, "total_map_edit_status", robot.totalMapEditStatus,
                "current_seq", robot.runs.size() - 1, "total_map_seq", robot.totalMapSeq, "rulo_id", robot.applianceId));
    }

    /** The area slots whose last update differs from the app's copy. */
    private static void searchAreas(Call call, CloudState state) {
        JsonObject request = call.json();
        Robot robot = robot(call, state, str(request, "rulo_id"));
        List<String> changed = new ArrayList<>();
        if (request.has("area_edit_info") && request.get("area_edit_info").isJsonArray()) {
            for (JsonElement entry : request.getAsJsonArray("area_edit_info")) {
                String status = str(entry.getAsJsonObject(), "area_edit_status");
                if (!robot.areaUpdated.getOrDefault(status, NEVER).equals(str(entry.getAsJsonObject(), "last_update_datetime"))) {
                    changed.add(status);
                }
            }
        }
        call.reply(200, map("area_edit_status", changed, "exclusion_extended_cell", robot.exclusionExtendedCell));
    }

    private static void area(Call call, CloudState state) {
        Robot robot = robot(call, state, call.query.get("rulo_id"));
        String status = call.path.substring("rulo/search_area/".length());
        if (!status.matches("1[1-8]")) {
            throw new ApiError(400, "CS106", "No area " + status);
        }
        JsonObject slot = robot.areas.containsKey(status) ? robot.areas.get(status).deepCopy() : new JsonObject();
        slot.addProperty("clear_flag", !robot.areas.containsKey(status));
        slot.addProperty("last_update_datetime", robot.areaUpdated.getOrDefault(status, NEVER));
        call.reply(200, slot);
    }

    /** Stores an edited area when its check sum (MD5 of area_edit_map) and total map hold, else process_result "0". */
    private static void updateArea(Call call, CloudState state) {
        JsonObject request = call.json();
        Robot robot = robot(call, state, str(request, "rulo_id"));
        String status = str(request, "area_edit_status");
        String map = String.valueOf(str(request, "area_edit_map"));
        boolean valid = String.valueOf(status).matches("1[1-8]") && md5(map).equals(str(request, "check_sum"))
                && (str(request, "total_map_seq") == null || request.get("total_map_seq").getAsInt() == robot.totalMapSeq)
                && robot.operationCondition < 4;
        if (valid) {
            JsonObject area = request.deepCopy();
            area.remove("rulo_id");
            area.remove("area_edit_status");
            area.remove("process_status");
            robot.areas.put(status, area);
            robot.areaUpdated.put(status, state.now());
        }
        call.reply(200, map("process_result", valid ? "1" : "0"));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The posted week replaces the stored one as it is, so the next GET returns what was posted: in UTC two entries
     * may share a day (the app's days before 09:00 in Japan fall on the day before).
     */
    private static void postSchedule(Call call, CloudState state) {
        JsonObject request = call.json();
        Robot robot = robot(call, state, str(request, "rulo_id"));
        String now = state.now();
        robot.schedules.clear();
        for (JsonElement element : request.getAsJsonArray("cleaning_schedules")) {
            JsonObject day = element.getAsJsonObject().deepCopy();
            day.addProperty("last_update_datetime", now);
            robot.schedules.add(day);
        }
        call.reply(200, map());
    }

    private static void messages(Call call, CloudState state) {
        List<Object> infos = new ArrayList<>();
        for (Message message : user(call, state).messages) {
            infos.add(map("notice_id", message.noticeId, "title", message.title, "importance", message.importance,
                    "notice_text", message.text, "notice_datetime", message.datetime, "read_status", message.read,
                    "message_id_branch", message.branch));
        }
        call.reply(200, map("message_infos", infos));
    }

    private static void readMessage(Call call, CloudState state) {
        JsonObject request = call.json();
        for (Message message : user(call, state).messages) {
            if (message.noticeId.equals(str(request, "notice_id")) && String.valueOf(message.branch).equals(str(request, "message_id_branch"))) {
                message.read = true;
            }
        }
        call.reply(200, map());
    }

    private static void errorInfo(Call call, CloudState state) {
        Robot robot = robot(call, state, call.query.get("rulo_id"));
        List<Object> infos = new ArrayList<>();
        if (robot.errorStatus != 0 && robot.errorCode != null) {
            infos.add(map("error_code", robot.errorCode, "error_support_url", robot.errorSupportUrl));
        }
        call.reply(200, map("error_infos", infos));
    }

    /**
     * While the robot cleans, each call moves it on one frame (four more rows of the room seen): the frames after
     * frame_no come back, or the whole room as one frame when the app has none yet.
     */
    private static void realtimeMap(Call call, CloudState state) {
        Robot robot = online(robot(call, state, null));
        int from = Integer.parseInt(call.query.getOrDefault("frame_no", "0"));
        List<Object> frames = new ArrayList<>();
        List<Object> trajectories = new ArrayList<>();
        String areaMap = null;
        if (robot.operationCondition == 4) {
            int frame = robot.realtimeFrame = robot.realtimeFrame % 127 + 1;
            if (from <= 0 || from >= frame) {
                frames.add(map("frame_no", frame, "rmap_frame_type", 0,
                        "realtime_map", MapCodec.frame(frame, robot.cells, robot.width, 0, robot.height)));
            } else {
                for (int k = from + 1; k <= frame; k++) {
                    int top = (k - 1) * 4 % robot.height;
                    frames.add(map("frame_no", k, "rmap_frame_type", 0, "realtime_map",
                            MapCodec.frame(k, robot.cells, robot.width, top, Math.min(4, robot.height - top))));
                }
            }
            trajectories.add(map("traj_frame_no", frame,
                    "trajectory", MapCodec.trajectory(robot.width, robot.height, robot.chargerX, robot.chargerY)));
            if (("2".equals(robot.cleaningMode) || "3".equals(robot.cleaningMode)) && robot.areaEditStatus != null) {
                areaMap = String.valueOf(Integer.parseInt(robot.areaEditStatus) - 10);
            }
        }
        call.gzip = String.valueOf(call.headers.get("Accept-Encoding")).contains("gzip");
        call.reply(200, map("realtime_maps", frames, "trajectories", trajectories, "area_map", areaMap,
                "last_initialize_datetime", robot.mapInitialized));
    }

    /** "2" without a token, "0" while another token holds the lock, else the lock is (re)taken: "1". */
    private static void mapLock(Call call, CloudState state) {
        JsonObject request = call.json();
        Robot robot = robot(call, state, str(request, "rulo_id"));
        String token = str(request, "lock_token");
        String result;
        if (token == null || token.isEmpty()) {
            result = "2";
        } else if (robot.lockToken != null && !robot.lockToken.equals(token)) {
            result = "0";
        } else {
            robot.lockToken = token;
            result = "1";
        }
        call.reply(200, map("rulo_id", robot.applianceId, "process_result", result, "lock_token", robot.lockToken));
    }
}
