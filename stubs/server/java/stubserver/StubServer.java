/*
 * Stand-in for the company's backend (the time clock, production, material and tool APIs that
 * the app posts to at sr_timetracker.php, sr_timeclock.php, service.php, sr_toolTracker.php,
 * tool_api.php, sr_tools.php, api/mobile-api and sr_importcsv.php). The real backend can't be
 * had, so this small HTTP server keeps its state in memory, seeded at each start from
 * stubs/server/data.json, and answers every "action" the app sends.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One handler for every path: it reads the form (url-encoded, multipart or JSON), dispatches on
 * the "action" field and writes a JSON reply. A request the server refuses gets
 * {"status":0,"message":...}.
 */
public class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;

    private StubServer(HttpServer http, ExecutorService executor, State state) {
        this.http = http;
        this.executor = executor;
        this.state = state;
    }

    /**
     * Starts a server on 127.0.0.1 with a fresh state read from the data file. Port 0 takes any
     * free port (see getPort()).
     */
    public static StubServer start(int port) {
        Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"));
        State state = State.load(data);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool();
            StubServer server = new StubServer(http, executor, state);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            String action = req.get("action");
            JsonObject reply = dispatch(action, req);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + action
                    + " -> " + (reply.has("status") ? reply.get("status").getAsString() : "?"));
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = Json.fail("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(String action, Req r) {
        State s = state;
        try {
            synchronized (s) {
                switch (action) {
                    // session and time clock
                    case "login": return TimeActions.login(s, r);
                    case "forgotpassword": return TimeActions.forgotPassword(s, r);
                    case "jobList": return TimeActions.jobList(s, r);
                    case "userConnect": return TimeActions.userConnect(s, r);
                    case "userDisConnect": return TimeActions.userDisConnect(s, r);
                    case "updateprojectselector": return TimeActions.updateProjectSelector(s, r);
                    case "check_version": return TimeActions.checkVersion(s, r);
                    case "check_gate_Keeper": return TimeActions.checkGateKeeper(s, r);
                    case "sendcsv": return TimeActions.sendCsv(s, r);
                    case "getTimeSheetData": return TimeActions.getTimeSheetData(s, r);
                    case "getAvailableBT": return TimeActions.getAvailableBT(s, r);
                    case "user_time_clock_log": return TimeActions.userTimeClockLog(s, r);
                    // production tracker
                    case "getFloorBudget": return ProductionActions.getFloorBudget(s, r);
                    case "getFloorArea": return ProductionActions.getFloorArea(s, r);
                    case "getSubSystem": return ProductionActions.getSubSystem(s, r);
                    case "getEPCETC": return ProductionActions.getEpcEtc(s, r);
                    case "sendEPCETC": return ProductionActions.sendEpcEtc(s, r);
                    case "addArea": return ProductionActions.addArea(s, r);
                    case "addSubSystem": return ProductionActions.addSubSystem(s, r);
                    case "budgetlist": return ProductionActions.budgetList(s, r);
                    case "send_quantity_list": return ProductionActions.sendQuantityList(s, r);
                    // material tracker
                    case "buyoutOrderList": return MaterialActions.buyoutOrderList(s, r);
                    case "OrderItemList": return MaterialActions.orderItemList(s, r);
                    case "buyoutReleaseSubmit": return MaterialActions.buyoutReleaseSubmit(s, r);
                    case "orderData": return MaterialActions.orderData(s, r);
                    case "newOrderItem": return MaterialActions.newOrderItem(s, r);
                    case "getUOMList": return MaterialActions.uomList(s, r);
                    case "getEmailDistributionList": return MaterialActions.emailDistributionList(s, r);
                    case "OrderSubmit": return MaterialActions.orderSubmit(s, r);
                    case "getQTYBreakdownList": return MaterialActions.qtyBreakdownList(s, r);
                    case "updateQTYbreakdown": return MaterialActions.updateQtyBreakdown(s, r);
                    // tool tracker
                    case "toolData": return ToolActions.toolData(s, r);
                    case "jobToolData": return ToolActions.jobToolData(s, r);
                    case "scanTool": return ToolActions.scanTool(s, r);
                    case "scanUnSyncTool": return ToolActions.scanUnSyncTool(s, r);
                    case "removeTool": return ToolActions.removeTool(s, r);
                    case "removeRescan": return ToolActions.removeRescan(s, r);
                    case "addTool": return ToolActions.addTool(s, r);
                    case "checkToolAssignment": return ToolActions.checkToolAssignment(s, r);
                    case "getToolCategory": return ToolActions.toolCategories(s, r);
                    case "assignToolCategory": return ToolActions.assignToolCategory(s, r);
                    case "getJobListUsingUserORDiv": return ToolActions.jobsOfUser(s, r);
                    case "getUserListUsingJobORDiv": return ToolActions.usersOfJob(s, r);
                    case "submitAssignToolJobUser": return ToolActions.assignToolsToJobUser(s, r);
                    case "getToolListing": return ToolActions.toolListing(s, r);
                    case "submitToolData": return ToolActions.submitToolData(s, r);
                    case "addNote": return ToolActions.addNote(s, r);
                    case "deleteAssignToolImage": return ToolActions.deleteToolImage(s, r);
                    case "editEmployeePic": return ToolActions.editEmployeePic(s, r);
                    case "":
                        return Json.fail("No action given.");
                    default:
                        return Json.fail("Unknown action: " + action);
                }
            }
        } catch (Req.Fail f) {
            return Json.fail(f.getMessage());
        }
    }

    // ---------------------------------------------------------------- request parsing

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

    private static Req parse(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req("http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r);
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length == 0) {
            return r;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else if (type.contains("json")) {
            // Volley's JsonObjectRequest posts a JSON object; each key is taken as a field.
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void parseForm(String text, Req r) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)[;\\s]filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Text parts become fields; file parts are kept as name, file name, size and type. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        // ISO-8859-1 maps each byte to one char, so offsets stay byte offsets.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) {
                break;
            }
            if (s.startsWith("\r\n", start)) {
                start += 2;
            }
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = s.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                Matcher name = NAME.matcher(headers);
                Matcher file = FILENAME.matcher(headers);
                String field = name.find() ? name.group(1) : "";
                if (file.find()) {
                    Matcher t = PART_TYPE.matcher(headers);
                    r.files.add(new Req.Upload(field, file.group(1), content.length(), t.find() ? t.group(1) : ""));
                } else {
                    r.fields.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }
}
