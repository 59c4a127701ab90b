/*
 * In-memory state of the backend replacement (see BackendServer): a stand-in for the app's server
 * in tests and the start, NOT the real service. Seeded from the JSON files in the data directory
 * (directory.json, accounts.json, files.json, outside.json, org-<id>.json); every change lives in
 * memory only. Each public method below the accessors answers one call of the app.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each call from Gson trees read once in the constructor and keeps every later change in
 * this object's maps and lists, so only a new instance goes back to the seed. Content goes through
 * publish, which stores each type's tree under "orgId/type" with a SHA-1 of the tree's JSON as its
 * revisionHash; content then refuses a caller that sends that same hash with a Fail of 304 and
 * counts it. Device choices, badges and student id links are also keyed by "orgId/deviceId"
 * strings; hall passes are one list across organizations, filtered by orgId. Bearer tokens come
 * from token, and user turns one back into the account object, which the profile and password
 * calls then change in place.
 */
public final class BackendState {

    /** A refused call: the server answers it with this HTTP status and {"message": ...}. */
    static final class Fail extends RuntimeException {
        final int status;
        /** An OAuth error code, sent with the message as error/error_description. */
        final String error;

        Fail(int status, String message) {
            this(status, message, null);
        }

        Fail(int status, String message, String error) {
            super(message);
            this.status = status;
            this.error = error;
        }
    }

    /** A tip as the tip line received it; image is null when none was attached. */
    public static final class Tip {
        public final int orgId;
        public final String body, name, email, phone;
        public final byte[] image;

        Tip(int orgId, String body, String name, String email, String phone, byte[] image) {
            this.orgId = orgId;
            this.body = body;
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.image = image;
        }
    }

    /** ContentCacheType names; an organization without items of a type gets an empty tree. */
    private static final List<String> CONTENT_TYPES = Arrays.asList("AppSettings", "Contacts", "QuickLinks",
            "Documents", "AppStoreLinks", "Pictures", "Forms", "Newsfeed", "NewsfeedHeaderSlides", "Sponsors",
            "Events", "Locations", "InfoPages", "AbDays", "News");
    /** Node fields that name an image or file the app preloads (a tree's "resources"). */
    private static final Set<String> RESOURCE_FIELDS = new HashSet<>(Arrays.asList(
            "image", "imageId", "imageUrl", "fileId", "fileUrl"));
    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");
    private static final Pattern ORG_FILE = Pattern.compile("org-(\\d+)\\.json");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    final JsonObject directory, accounts, files, outside;
    private final Map<Integer, JsonObject> orgs = new HashMap<>();
    private final Map<String, JsonObject> trees = new HashMap<>();
    private final Map<Integer, JsonArray> allNews = new HashMap<>();
    private final Map<String, Boolean> subscriptions = new HashMap<>();
    private final Map<String, Set<Integer>> deviceOrgs = new HashMap<>();
    private final Map<Integer, String> lastDevice = new HashMap<>();
    private final Map<String, Integer> badges = new HashMap<>();
    private final Map<String, Integer> sponsorHits = new HashMap<>();
    private final Map<String, Integer> supplyListBuys = new HashMap<>();
    private final Map<String, Integer> notModified = new HashMap<>();
    private final Map<String, Integer> studentIdLinks = new HashMap<>();
    private final List<JsonObject> hallPasses = new ArrayList<>();
    private final List<Tip> tips = new ArrayList<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> refreshOfAccess = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    BackendState(File dir) throws IOException {
        directory = read(new File(dir, "directory.json"));
        accounts = read(new File(dir, "accounts.json"));
        files = read(new File(dir, "files.json"));
        outside = read(new File(dir, "outside.json"));
        File[] list = dir.listFiles();
        for (File f : list == null ? new File[0] : list) {
            Matcher m = ORG_FILE.matcher(f.getName());
            if (m.matches()) {
                int orgId = Integer.parseInt(m.group(1));
                JsonObject org = read(f);
                orgs.put(orgId, org);
                JsonObject content = org.getAsJsonObject("content");
                for (String type : CONTENT_TYPES) {
                    JsonElement items = content.get(type);
                    if (items != null || !"AppSettings".equals(type)) {
                        publish(orgId, type, items != null ? items : new JsonArray());
                    }
                }
            }
        }
    }

    /** Reads a seed file; "{today}", "{today+3}" ... in it become ISO dates relative to today. */
    private static JsonObject read(File f) throws IOException {
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        Matcher m = TODAY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            m.appendReplacement(out, LocalDate.now().plusDays(days).toString());
        }
        m.appendTail(out);
        return JsonParser.parseString(out.toString()).getAsJsonObject();
    }

    // ---- accessors for tests ----

    public List<Tip> tips() {
        return tips;
    }

    public int sponsorHits(int orgId, int sponsorId) {
        return count(sponsorHits, orgId + "/" + sponsorId);
    }

    /** The banner sponsors getRandomSponsor picks from (live: a test may remove some). */
    public JsonArray sponsors(int orgId) {
        return list(org(orgId), "sponsors");
    }

    public int supplyListBuys(int orgId, int supplyListId) {
        return count(supplyListBuys, orgId + "/" + supplyListId);
    }

    /** How often a content check of the type was answered 304 (the caller held the revision). */
    public int notModified(int orgId, String type) {
        return count(notModified, orgId + "/" + type);
    }

    public boolean alertsEnabled(int orgId, String deviceId) {
        return subscribed(orgId + "/" + deviceId, true);
    }

    public boolean categorySubscribed(int orgId, String deviceId, int categoryId) {
        return subscribed(orgId + "/" + deviceId + "/" + categoryId, true);
    }

    /** The hall passes of an organization as issued, with "state" active, pending or checkedIn. */
    public List<JsonObject> hallPasses(int orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : hallPasses) {
            if (p.get("orgId").getAsInt() == orgId) {
                out.add(p);
            }
        }
        return out;
    }

    /** Id of the student id card linked to the device, or null. */
    public Integer linkedStudentIdCard(int orgId, String deviceId) {
        return studentIdLinks.get(orgId + "/" + deviceId);
    }

    /** The stored account (userName, password, firstName, lastName, connections ...), or null. */
    public JsonObject account(String userName) {
        for (JsonElement e : accounts.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userName").getAsString().equalsIgnoreCase(userName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public boolean tokenValid(String accessToken) {
        return accessTokens.containsKey(accessToken);
    }

    /** Lets an access token run out, as its expires_in says it will; its refresh token stays good. */
    public synchronized void expire(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** Replaces the items of a content type, which gives it a new revision. */
    /** Host and path of every call received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    synchronized void served(String hostAndPath) {
        requests.add(hostAndPath);
    }

    public synchronized void setContent(int orgId, String type, JsonElement items) {
        publish(orgId, type, items);
    }

    // ---- content ----

    private void publish(int orgId, String type, JsonElement items) {
        JsonObject tree;
        if ("AppSettings".equals(type)) {
            tree = items.getAsJsonObject().deepCopy();
            tree.remove("revision");
        } else {
            JsonArray list = items.getAsJsonArray();
            if ("News".equals(type)) {
                allNews.put(orgId, list);
                list = page(list, 1, newsPageSize(orgId));
            }
            tree = new JsonObject();
            tree.add("items", list);
            Set<String> resources = new LinkedHashSet<>();
            collectResources(list, resources);
            tree.add("resources", gson.toJsonTree(resources));
        }
        JsonObject revision = new JsonObject();
        revision.addProperty("contentSet", type);
        revision.addProperty("revisionHash", sha1(gson.toJson(tree)));
        revision.addProperty("lastChange", now());
        tree.add("revision", revision);
        trees.put(orgId + "/" + type, tree);
    }

    private static void collectResources(JsonElement e, Set<String> out) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                collectResources(c, out);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                if (RESOURCE_FIELDS.contains(f.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty()) {
                    out.add(v.getAsString());
                } else {
                    collectResources(v, out);
                }
            }
        }
    }

    /** The content tree of a type; 304 (Fail) when the caller already holds this revision. */
    public JsonObject content(int orgId, String type, String revision) {
        JsonObject tree = trees.get(orgId + "/" + type);
        if (tree == null) {
            throw new Fail(404, orgs.containsKey(orgId) ? "Unknown content type " + type : "Unknown organization");
        }
        if (tree.getAsJsonObject("revision").get("revisionHash").getAsString().equals(revision)) {
            notModified.put(orgId + "/" + type, notModified(orgId, type) + 1);
            throw new Fail(304, null);
        }
        return tree;
    }

    /** Page 1 of the news is the News tree; later pages come from here, empty past the end. */
    public JsonObject newsPage(int orgId, int page) {
        org(orgId);
        JsonObject out = new JsonObject();
        out.add("items", page(allNews.get(orgId), page, newsPageSize(orgId)));
        return out;
    }

    private int newsPageSize(int orgId) {
        return orgs.get(orgId).get("newsPageSize").getAsInt();
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** News of one of a contact's categories, as a news tree. */
    public JsonObject contactNews(int orgId, int contactId, int categoryId) {
        boolean ofContact = false;
        for (JsonElement c : list(alerts(orgId), "contacts")) {
            if (c.getAsJsonObject().get("contactId").getAsInt() == contactId) {
                ofContact = find(c.getAsJsonObject().getAsJsonArray("categories"), "id", categoryId) != null;
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement n : allNews.get(orgId)) {
            JsonArray ids = n.getAsJsonObject().getAsJsonArray("categoryIds");
            if (ofContact && ids != null && ids.contains(new JsonPrimitive(categoryId))) {
                items.add(n);
            }
        }
        JsonObject tree = new JsonObject();
        tree.add("items", items);
        tree.add("resources", new JsonArray());
        return tree;
    }

    /** A file key's seed entry: {name, color[, width, height]} for an image or {name, text}. */
    JsonObject file(String key) {
        JsonElement f = files.get(key);
        if (f == null) {
            throw new Fail(404, "File not found");
        }
        return f.getAsJsonObject();
    }

    /** The events of a calendar node (searched through the Events tree and its children). */
    JsonObject calendar(int orgId, int calendarId) {
        JsonObject c = findNode(content(orgId, "Events", null).getAsJsonArray("items"), calendarId);
        if (c == null) {
            throw new Fail(404, "Unknown calendar");
        }
        return c;
    }

    private static JsonObject findNode(JsonArray nodes, int nodeId) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            JsonObject found = n.get("nodeId").getAsInt() == nodeId ? n : findNode(list(n, "children"), nodeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- push alerts ----

    private JsonObject alerts(int orgId) {
        return org(orgId).has("alerts") ? org(orgId).getAsJsonObject("alerts") : new JsonObject();
    }

    private boolean subscribed(String key, boolean byDefault) {
        Boolean b = subscriptions.get(key);
        return b == null ? byDefault : b;
    }

    private void seen(int orgId, String deviceId) {
        org(orgId);
        if (deviceId != null) {
            Set<Integer> set = deviceOrgs.get(deviceId);
            if (set == null) {
                deviceOrgs.put(deviceId, set = new LinkedHashSet<>());
            }
            set.add(orgId);
            lastDevice.put(orgId, deviceId);
        }
    }

    /**
     * The organization's categories and its contacts' categories, with the choices of the device
     * (the call names none: without a DeviceId header it is the device last seen in the organization).
     */
    public JsonObject myAlerts(int orgId, String deviceId) {
        seen(orgId, deviceId);
        deviceId = lastDevice.get(orgId);
        JsonObject out = new JsonObject();
        out.add("organizationCategories", categories(orgId, deviceId, list(alerts(orgId), "categories")));
        JsonArray contacts = new JsonArray();
        for (JsonElement e : list(alerts(orgId), "contacts")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.add("categories", categories(orgId, deviceId, c.getAsJsonArray("categories")));
            contacts.add(c);
        }
        out.add("contactCategories", contacts);
        return out;
    }

    private JsonArray categories(int orgId, String deviceId, JsonArray seed) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("subscribed", categorySubscribed(orgId, deviceId, c.get("id").getAsInt()));
            out.add(c);
        }
        return out;
    }

    public JsonObject isSubscribed(int orgId, String deviceId) {
        seen(orgId, deviceId);
        JsonObject out = result(true, null);
        out.addProperty("result", alertsEnabled(orgId, deviceId));
        return out;
    }

    /** Body {deviceId, subscribe, categoryId}: without a category it is the whole-organization switch. */
    public JsonObject subscribe(int orgId, JsonObject s) {
        String deviceId = str(s, "deviceId");
        seen(orgId, deviceId);
        boolean on = s.has("subscribe") && s.get("subscribe").getAsBoolean();
        if (!s.has("categoryId") || s.get("categoryId").isJsonNull()) {
            subscriptions.put(orgId + "/" + deviceId, on);
            return result(true, null);
        }
        int categoryId = s.get("categoryId").getAsInt();
        boolean known = find(list(alerts(orgId), "categories"), "id", categoryId) != null;
        for (JsonElement c : list(alerts(orgId), "contacts")) {
            known |= find(c.getAsJsonObject().getAsJsonArray("categories"), "id", categoryId) != null;
        }
        if (!known) {
            return result(false, "Unknown category");
        }
        subscriptions.put(orgId + "/" + deviceId + "/" + categoryId, on);
        return result(true, null);
    }

    public JsonObject resetBadgeCounter(int orgId, JsonObject s) {
        String deviceId = str(s, "deviceId");
        seen(orgId, deviceId);
        badges.put(orgId + "/" + deviceId, 0);
        return result(true, null);
    }

    /** Every organization this device has used, with its badge count and push switch. */
    public JsonArray organizationSubscriptions(String deviceId) {
        JsonArray out = new JsonArray();
        Set<Integer> set = deviceOrgs.get(deviceId);
        for (int orgId : set == null ? new HashSet<Integer>() : set) {
            Integer badge = badges.get(orgId + "/" + deviceId);
            JsonObject o = new JsonObject();
            o.addProperty("organizationId", orgId);
            o.addProperty("badgeCount", badge != null ? badge : org(orgId).get("badgeCount").getAsInt());
            o.addProperty("enablePushNotifications", alertsEnabled(orgId, deviceId));
            out.add(o);
        }
        return out;
    }

    // ---- hall pass ----

    private JsonObject hallPass(int orgId) {
        return org(orgId).getAsJsonObject("hallPass");
    }

    private boolean hallPassSetting(int orgId, String name) {
        return content(orgId, "AppSettings", null).getAsJsonObject("hallPassSettings").get(name).getAsBoolean();
    }

    public JsonArray hallPassTeachers(int orgId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : hallPass(orgId).getAsJsonArray("teachers")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("contactId", t.get("contactId"));
            o.add("fullName", t.get("fullName"));
            o.addProperty("hasPin", t.has("pin"));
            out.add(o);
        }
        return out;
    }

    public JsonArray hallPassReasons(int orgId) {
        return hallPass(orgId).getAsJsonArray("reasons");
    }

    private JsonObject teacher(int orgId, int contactId) {
        return find(hallPass(orgId).getAsJsonArray("teachers"), "contactId", contactId);
    }

    private static boolean pinMatches(JsonObject teacher, JsonElement pin) {
        return teacher.has("pin") && pin != null && !pin.isJsonNull() && teacher.get("pin").getAsInt() == pin.getAsInt();
    }

    /** Body {contactId, pin}: the teacher's students, once the PIN is right where one is required. */
    public JsonObject hallPassStudents(int orgId, JsonObject q) {
        JsonObject teacher = teacher(orgId, q.get("contactId").getAsInt());
        if (teacher == null) {
            return result(false, "Unknown teacher");
        }
        if (hallPassSetting(orgId, "issueRequiresPin") && !pinMatches(teacher, q.get("pin"))) {
            return result(false, "Wrong PIN");
        }
        JsonArray students = new JsonArray();
        for (JsonElement id : teacher.getAsJsonArray("studentIds")) {
            students.add(find(hallPass(orgId).getAsJsonArray("students"), "studentId", id.getAsInt()));
        }
        JsonObject out = result(true, null);
        out.add("result", students);
        return out;
    }

    public JsonObject remainingHallPasses(int orgId, String studentId) {
        JsonObject student = student(orgId, studentId);
        JsonObject out = new JsonObject();
        out.addProperty("remainingHallPasses", remaining(orgId, student.get("studentId").getAsInt()));
        return out;
    }

    private JsonObject student(int orgId, String studentId) {
        JsonObject s = null;
        try {
            s = find(hallPass(orgId).getAsJsonArray("students"), "studentId", Integer.parseInt(studentId.trim()));
        } catch (NumberFormatException e) {
            // not a student id
        }
        if (s == null) {
            throw new Fail(404, "Unknown student");
        }
        return s;
    }

    private int remaining(int orgId, int studentId) {
        int used = 0;
        for (JsonObject p : hallPasses(orgId)) {
            used += p.get("issuedToId").getAsInt() == studentId ? 1 : 0;
        }
        return hallPass(orgId).get("passesPerStudent").getAsInt() - used;
    }

    private JsonObject passOf(int orgId, String key, JsonElement value, String state) {
        for (JsonObject p : hallPasses(orgId)) {
            if (p.get(key).equals(value) && p.get("state").getAsString().equals(state)) {
                return p;
            }
        }
        return null;
    }

    /** Body {pin, reasonId, studentId, contactId, expires, otherReason, deviceId}. */
    public JsonObject issueHallPass(int orgId, JsonObject q) {
        JsonObject teacher = teacher(orgId, q.get("contactId").getAsInt());
        JsonObject student = find(hallPass(orgId).getAsJsonArray("students"), "studentId", q.get("studentId").getAsInt());
        JsonObject reason = q.has("reasonId") && !q.get("reasonId").isJsonNull()
                ? find(hallPassReasons(orgId), "reasonId", q.get("reasonId").getAsInt()) : null;
        String reasonText = reason != null ? reason.get("reason").getAsString() : str(q, "otherReason");
        if (teacher == null) {
            return result(false, "Unknown teacher");
        } else if (hallPassSetting(orgId, "issueRequiresPin") && !pinMatches(teacher, q.get("pin"))) {
            return result(false, "Wrong PIN");
        } else if (student == null) {
            return result(false, "Unknown student");
        } else if (reasonText == null || reasonText.trim().isEmpty()) {
            return result(false, "Select Reason");
        } else if (q.get("expires").getAsInt() <= 0) {
            return result(false, "Add Duration");
        }
        int studentId = student.get("studentId").getAsInt();
        if (remaining(orgId, studentId) <= 0) {
            return result(false, student.get("fullName").getAsString() + " has no hall passes left");
        }
        JsonObject p = new JsonObject();
        p.addProperty("orgId", orgId);
        p.addProperty("hallPassId", hallPasses.size() + 1);
        p.add("expiration", q.get("expires"));
        p.add("allowance", hallPass(orgId).get("passesPerStudent"));
        p.add("reasonId", reason != null ? reason.get("reasonId") : JsonNull.INSTANCE);
        p.addProperty("reasonString", reasonText);
        p.add("issuedById", teacher.get("contactId"));
        p.add("issuedByName", teacher.get("fullName"));
        p.add("issuedByImageUrl", teacher.get("imageUrl"));
        p.addProperty("issuedToId", studentId);
        p.add("issuedToName", student.get("fullName"));
        p.add("issuedToImageUrl", student.get("imageUrl"));
        p.add("deviceId", q.get("deviceId"));
        // a student with a running pass gets the new one queued until that one is checked in
        boolean busy = passOf(orgId, "issuedToId", new JsonPrimitive(studentId), "active") != null;
        p.addProperty("state", busy ? "pending" : "active");
        start(p);
        hallPasses.add(p);
        JsonObject out = result(true, null);
        out.add("result", withSystemTime(p));
        return out;
    }

    private static void start(JsonObject pass) {
        pass.addProperty("issuedAt", now());
        pass.addProperty("timestamp", now());
        pass.addProperty("issuedAtStr", new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US).format(new Date()));
    }

    private static JsonObject withSystemTime(JsonObject pass) {
        JsonObject out = pass.deepCopy();
        out.addProperty("systemTime", now());
        return out;
    }

    /** The active and pending passes of the student on a student id card. */
    public JsonObject hallPassStatus(int orgId, int studentIdCardId) {
        JsonObject card = find(org(orgId).getAsJsonArray("studentIdCards"), "id", studentIdCardId);
        if (card == null) {
            throw new Fail(404, "Unknown student id card");
        }
        JsonPrimitive studentId = new JsonPrimitive(student(orgId, card.get("studentId").getAsString()).get("studentId").getAsInt());
        JsonObject active = passOf(orgId, "issuedToId", studentId, "active");
        JsonArray pending = new JsonArray();
        for (JsonObject p : hallPasses(orgId)) {
            if (p.get("issuedToId").equals(studentId) && p.get("state").getAsString().equals("pending")) {
                pending.add(withSystemTime(p));
            }
        }
        JsonObject out = new JsonObject();
        out.add("activeHallPass", active != null ? withSystemTime(active) : JsonNull.INSTANCE);
        out.add("pendingHallPasses", pending);
        return out;
    }

    /** The running pass issued on this device, or null. */
    public JsonObject activeHallPass(int orgId, String deviceId) {
        JsonObject p = passOf(orgId, "deviceId", deviceId == null ? JsonNull.INSTANCE : new JsonPrimitive(deviceId), "active");
        return p != null ? withSystemTime(p) : null;
    }

    /** Body {hallPassId, deviceId, teacherContactId, teacherPin}; the student's next pending pass starts. */
    public JsonObject checkInHallPass(int orgId, JsonObject q) {
        JsonObject pass = passOf(orgId, "hallPassId", q.get("hallPassId"), "active");
        if (pass == null) {
            return result(false, "This hall pass is not active");
        }
        if (hallPassSetting(orgId, "checkinRequiresPin")) {
            JsonElement teacherId = q.get("teacherContactId");
            JsonObject teacher = teacherId == null || teacherId.isJsonNull() ? null : teacher(orgId, teacherId.getAsInt());
            if (teacher == null || !pinMatches(teacher, q.get("teacherPin"))) {
                return result(false, "Wrong PIN");
            }
        }
        pass.addProperty("state", "checkedIn");
        JsonObject next = passOf(orgId, "issuedToId", pass.get("issuedToId"), "pending");
        if (next != null) {
            next.addProperty("state", "active");
            start(next);
        }
        return result(true, null);
    }

    // ---- student id ----

    public JsonObject studentIdCard(int orgId, String deviceId) {
        Integer id = linkedStudentIdCard(orgId, deviceId);
        return id == null ? null : find(org(orgId).getAsJsonArray("studentIdCards"), "id", id);
    }

    /** Body {deviceId, lastName, studentId}: links the card whose id and last name match. */
    public JsonObject associateStudentId(int orgId, JsonObject a) {
        String studentId = str(a, "studentId"), lastName = str(a, "lastName");
        for (JsonElement e : org(orgId).getAsJsonArray("studentIdCards")) {
            JsonObject card = e.getAsJsonObject();
            if (studentId != null && lastName != null && card.get("studentId").getAsString().equals(studentId.trim())
                    && card.get("lastName").getAsString().equalsIgnoreCase(lastName.trim())) {
                studentIdLinks.put(orgId + "/" + str(a, "deviceId"), card.get("id").getAsInt());
                return result(true, null);
            }
        }
        return result(false, "No student matches this student ID and last name");
    }

    public JsonObject disassociateStudentId(int orgId, String deviceId) {
        return studentIdLinks.remove(orgId + "/" + deviceId) != null
                ? result(true, null) : result(false, "No student ID is linked to this device");
    }

    // ---- tip line, sponsors, supply lists ----

    public JsonObject tipLineInfo(int orgId) {
        return org(orgId).getAsJsonObject("tipLine");
    }

    public JsonObject sendTip(int orgId, String body, String name, String email, String phone, byte[] image) {
        org(orgId);
        if (body == null || body.trim().isEmpty()) {
            return result(false, "Please enter your tip");
        }
        tips.add(new Tip(orgId, body, name, email, phone, image));
        return result(true, null);
    }

    public JsonObject sponsorHit(int orgId, int sponsorId) {
        boolean known = find(list(org(orgId), "sponsors"), "id", sponsorId) != null
                || find(content(orgId, "Sponsors", null).getAsJsonArray("items"), "nodeId", sponsorId) != null;
        if (!known) {
            throw new Fail(404, "Unknown sponsor");
        }
        sponsorHits.put(orgId + "/" + sponsorId, sponsorHits(orgId, sponsorId) + 1);
        return result(true, null);
    }

    /** One of the organization's banner sponsors, or null when it has none. */
    public JsonObject randomSponsor(int orgId) {
        JsonArray sponsors = list(org(orgId), "sponsors");
        return sponsors.size() == 0 ? null : sponsors.get(random.nextInt(sponsors.size())).getAsJsonObject();
    }

    /** The supply lists without their items and affiliates. */
    public JsonArray supplyLists(int orgId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : org(orgId).getAsJsonArray("supplyLists")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.remove("items");
            l.remove("affiliates");
            out.add(l);
        }
        return out;
    }

    public JsonArray supplyListPart(int orgId, int supplyListId, String part) {
        JsonObject list = find(org(orgId).getAsJsonArray("supplyLists"), "id", supplyListId);
        if (list == null) {
            throw new Fail(404, "Unknown supply list");
        }
        return list.getAsJsonArray(part);
    }

    public JsonObject trackBuySupplyList(int orgId, int supplyListId) {
        supplyListPart(orgId, supplyListId, "items");
        supplyListBuys.put(orgId + "/" + supplyListId, supplyListBuys(orgId, supplyListId) + 1);
        return result(true, null);
    }

    // ---- organization directory ----

    public JsonArray countries() {
        return directory.getAsJsonArray("countries");
    }

    public JsonArray states(int countryId) {
        return filter(directory.getAsJsonArray("states"), "countryId", countryId);
    }

    /** Organizations of a country (and state, when not null), in the Organization list shape. */
    public JsonArray organizations(Integer countryId, Integer stateId, String search) {
        JsonArray out = new JsonArray();
        for (JsonElement e : directory.getAsJsonArray("organizations")) {
            JsonObject o = e.getAsJsonObject();
            if ((countryId == null || o.get("countryId").getAsInt() == countryId)
                    && (stateId == null || o.get("stateId").getAsInt() == stateId)
                    && (search == null || o.get("name").getAsString().toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US)))) {
                out.add(o);
            }
        }
        return out;
    }

    /** A site's organizations outside any class, then its classes; or the organizations of one class. */
    public JsonArray districtOrganizations(int siteId, int classId) {
        JsonObject site = find(directory.getAsJsonArray("sites"), "id", siteId);
        if (site == null) {
            throw new Fail(404, "Unknown site");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(directory.getAsJsonArray("organizations"), "siteId", siteId)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("classId").getAsInt() == classId) {
                out.add(listItem(o, true));
            }
        }
        for (JsonElement e : classId == 0 ? site.getAsJsonArray("classes") : new JsonArray()) {
            out.add(listItem(e.getAsJsonObject(), false));
        }
        return out;
    }

    private static JsonObject listItem(JsonObject o, boolean organization) {
        JsonObject item = new JsonObject();
        item.add("id", o.get("id"));
        item.add("name", o.get("name"));
        item.add("iconUrl", o.get("iconUrl"));
        item.addProperty("isOrganization", organization);
        return item;
    }

    /** Portal picker rows: countries, states or organizations, typed for the picker. */
    public JsonArray portal(String type, JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if ("Country".equals(type)) {
                o.add("countryId", o.get("id"));
            }
            o.addProperty("imageUrl", o.has("iconUrl") ? o.get("iconUrl").getAsString() : null);
            o.addProperty("type", type);
            out.add(o);
        }
        return out;
    }

    // ---- accounts and tokens ----

    /** The token endpoint: password and refresh_token grants; a refused grant is a 400. */
    public JsonObject token(Map<String, String> form) {
        String grant = form.get("grant_type");
        String userName;
        if ("password".equals(grant)) {
            JsonObject user = account(String.valueOf(form.get("username")));
            if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                throw new Fail(400, "The user name or password is incorrect.", "invalid_grant");
            }
            userName = user.get("userName").getAsString();
        } else if ("refresh_token".equals(grant)) {
            userName = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (userName == null) {
                throw new Fail(400, "The refresh token is invalid.", "invalid_grant");
            }
            for (Map.Entry<String, String> e : new HashMap<>(refreshOfAccess).entrySet()) {
                if (e.getValue().equals(form.get("refresh_token"))) {
                    accessTokens.remove(e.getKey());
                    refreshOfAccess.remove(e.getKey());
                }
            }
        } else {
            throw new Fail(400, "Unsupported grant type", "unsupported_grant_type");
        }
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userName);
        refreshTokens.put(refresh, userName);
        refreshOfAccess.put(access, refresh);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "bearer");
        // No timer runs in this class, so an access token stays valid until expire, logout or a
        // refresh_token grant removes it, whereas OAuth 2.0 defines expires_in as the token's
        // lifetime in seconds (3600 here).
        out.addProperty("expires_in", 3600);
        out.addProperty("refresh_token", refresh);
        out.addProperty("userName", userName);
        return out;
    }

    /** The account of a bearer token; an unknown or missing token is a 401. */
    JsonObject user(String accessToken) {
        String userName = accessToken == null ? null : accessTokens.get(accessToken);
        if (userName == null) {
            throw new Fail(401, "Authorization has been denied for this request.");
        }
        return account(userName);
    }

    public JsonObject profile(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("userName", user.get("userName"));
        JsonObject app = new JsonObject();
        app.add("firstName", user.get("firstName"));
        app.add("lastName", user.get("lastName"));
        app.add("forbidChanges", user.get("forbidChanges"));
        out.add("appProfile", app);
        JsonArray connections = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("connections")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.add("roleName", find(accounts.getAsJsonArray("roles"), "id", c.get("roleId").getAsInt()).get("name"));
            connections.add(c);
        }
        out.add("connectedOrganizations", connections);
        out.add("disablePasswordChange", user.get("disablePasswordChange"));
        return out;
    }

    public JsonObject roles() {
        JsonObject out = new JsonObject();
        out.add("roles", accounts.getAsJsonArray("roles"));
        return out;
    }

    /** Body {firstName, lastName, userName}. */
    public JsonObject updateProfile(JsonObject user, JsonObject p) {
        if (user.get("forbidChanges").getAsBoolean()) {
            return result(false, "This profile can't be changed");
        }
        user.add("firstName", p.get("firstName"));
        user.add("lastName", p.get("lastName"));
        return result(true, null);
    }

    /** Body {password, oldPassword}. */
    public JsonObject changePassword(JsonObject user, JsonObject c) {
        String password = str(c, "password");
        if (user.get("disablePasswordChange").getAsBoolean()) {
            return result(false, "Password changes are disabled for this account");
        } else if (!user.get("password").getAsString().equals(str(c, "oldPassword"))) {
            return result(false, "The current password is incorrect");
        } else if (password == null || password.length() < 6) {
            return result(false, "The new password must have at least 6 characters");
        }
        user.addProperty("password", password);
        return result(true, null);
    }

    /** Body {organizationId, role, userName}: sets the user's role in an organization. */
    public JsonObject connectOrganization(JsonObject user, JsonObject c) {
        int orgId = c.get("organizationId").getAsInt(), roleId = c.get("role").getAsInt();
        if (find(accounts.getAsJsonArray("roles"), "id", roleId) == null) {
            return result(false, "Unknown role");
        }
        JsonObject connection = find(user.getAsJsonArray("connections"), "orgId", orgId);
        if (connection == null) {
            connection = new JsonObject();
            connection.addProperty("orgId", orgId);
            connection.addProperty("forbidChangeRole", false);
            user.getAsJsonArray("connections").add(connection);
        } else if (connection.get("forbidChangeRole").getAsBoolean()) {
            return result(false, "The role in this organization can't be changed");
        }
        connection.addProperty("roleId", roleId);
        return result(true, null);
    }

    /** Drops the bearer token of the call and the refresh token issued with it. */
    public JsonObject logout(String accessToken) {
        if (accessToken != null && accessTokens.remove(accessToken) != null) {
            refreshTokens.remove(refreshOfAccess.remove(accessToken));
        }
        return result(true, null);
    }

    // ---- helpers ----

    private JsonObject org(int orgId) {
        JsonObject org = orgs.get(orgId);
        if (org == null) {
            throw new Fail(404, "Unknown organization");
        }
        return org;
    }

    static JsonObject result(boolean success, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("success", success);
        out.addProperty("message", message);
        return out;
    }

    static JsonObject find(JsonArray array, String key, int value) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray filter(JsonArray array, String key, int value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsInt() == value) {
                out.add(e);
            }
        }
        return out;
    }

    /** A list of the seed, empty where it is null or missing. */
    static JsonArray list(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int count(Map<String, Integer> map, String key) {
        Integer n = map.get(key);
        return n == null ? 0 : n;
    }

    /** Now as ISO-8601 UTC, e.g. "2024-05-01T08:00:00Z" (read by Gson's Date and joda's DateTime). */
    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
