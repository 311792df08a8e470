/*
 * Part of the stand-in for the app's backend API (see ApiStubServer): the in-memory state (members,
 * tokens, card sets, progress, logs, friends, feed, classrooms, notifications, badges, purchases) and
 * the rules computed from it. Server-only content comes from stubdata.json.
 */
package net.calrovex.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Correct answers in a row that master a card. */
    static final int MASTER_CORRECT = 2;

    static final class Member {
        long id;
        String nickName, email, password, firstName, lastName, introduction, iconPath, genderCd, marriageCd,
                occupationCd, professionalAffiliation, learningGoal, facebookId, twitterId, googlePlusId,
                studyplusId, friendToken, deviceToken, langCd = "en", dailyTargetType = "MST";
        long signUp, birthDate, userPropertyId, pushQuizCardSetId;
        boolean official, emailFlg = true, pushFlg = true, pushQuizFlg, iconSet, profileEdited;
        int dailyTargetNum = 10;
        final List<int[]> pushQuizTimes = new ArrayList<int[]>();
        final List<Long> categoryIds = new ArrayList<Long>();
        final Map<Long, Long> badges = new LinkedHashMap<Long, Long>();
        final Set<String> launchDays = new HashSet<String>();
        final Map<String, Integer> counts = new HashMap<String, Integer>();
    }

    static final class CardSet {
        long id, memberId, categoryId, versionNo = 1, ins, upd;
        String name, description, visibility = "PBL", frontLang = "en", backLang = "ja", thumbnailPath,
                contentType = "CARD", gpProductId, bannerImagePath, bannerCustomUrl;
        boolean deleted, endorsed, product, officialPartner, promotionLimited;
        final List<Card> cards = new ArrayList<Card>();
        final List<Long> bundleIds = new ArrayList<Long>();
    }

    static final class Card {
        long id, cardSetId, ins, upd;
        String front, back, third, explainFront, explainBack, imageFront, imageBack, imageThird, typeCd = "NML",
                customUrl;
        int order;
    }

    static final class Progress {
        boolean knowing, lastWrong;
        int correct;
    }

    static final class Log {
        long memberId, cardSetId, classTestId, start, end, millis;
        String type;
        int flipped, correct, mastered, knowing;
    }

    static final class Feed {
        long id, memberId, cardSetId, time;
        String type, text;
        final Set<Long> likes = new HashSet<Long>();
    }

    static final class Notice {
        long id, memberId, fromMemberId, cardSetId, classRoomId, time;
        String type, message, customUrl;
        boolean confirmed;
    }

    static final class ClassRoom {
        long id, ownerId, ins;
        String title, description, iconPath, token;
        boolean official;
        final Map<Long, ClassMember> members = new LinkedHashMap<Long, ClassMember>();
        final Map<Long, Long> contents = new LinkedHashMap<Long, Long>();
        final List<ClassNote> notes = new ArrayList<ClassNote>();
    }

    static final class ClassMember {
        long id, memberId, joined;
        String nickName;
    }

    static final class ClassNote {
        long id, classRoomId, time;
        String title, body;
        final List<Long> cardSetIds = new ArrayList<Long>();
    }

    static final class ClassTest {
        long id, classRoomId, ownerId, start, end;
        String name;
        int quizNum;
        final List<Long> cardSetIds = new ArrayList<Long>();
        final Map<Long, Long> entries = new LinkedHashMap<Long, Long>();
        final Map<Long, TestResult> results = new LinkedHashMap<Long, TestResult>();
    }

    static final class TestResult {
        long id, memberId, time;
        int quizNum, correct, seconds, points;
        final List<JSONObject> quizzes = new ArrayList<JSONObject>();
    }

    static final class MySet {
        long id, memberId, cardSetId, ins;
    }

    static final class Purchase {
        long id, memberId, cardSetId, time;
        String orderId, productId, token;
        boolean paid;
    }

    final ApiStubServer server;
    final JSONObject data;
    private long seq = 1000;
    private final SecureRandom random = new SecureRandom();

    final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
    final Map<String, Long> tokens = new HashMap<String, Long>();
    final Map<Long, String[]> memberTokens = new HashMap<Long, String[]>();
    final Map<Long, CardSet> cardSets = new LinkedHashMap<Long, CardSet>();
    final Map<Long, Card> cards = new HashMap<Long, Card>();
    final Map<String, Progress> progress = new HashMap<String, Progress>();
    final List<Log> logs = new ArrayList<Log>();
    final List<MySet> mySets = new ArrayList<MySet>();
    final Set<String> likes = new HashSet<String>();
    final Set<String> friends = new HashSet<String>();
    /** Friend requests: to -> (from -> read). */
    final Map<Long, Map<Long, Boolean>> requests = new HashMap<Long, Map<Long, Boolean>>();
    final List<Feed> feeds = new ArrayList<Feed>();
    final List<Notice> notices = new ArrayList<Notice>();
    final Map<Long, ClassRoom> classRooms = new LinkedHashMap<Long, ClassRoom>();
    /** "memberId:classRoomId" of members invited to, or who opened the invitation of, a group. */
    final Set<String> invited = new HashSet<String>();
    final Map<Long, ClassTest> classTests = new LinkedHashMap<Long, ClassTest>();
    final List<Purchase> purchases = new ArrayList<Purchase>();
    final List<JSONObject> inquiries = new ArrayList<JSONObject>();
    final Map<Long, JSONObject> categories = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> badgeDefs = new LinkedHashMap<Long, JSONObject>();

    Store(ApiStubServer server) {
        this.server = server;
        this.data = load();
        loadData();
    }

    long next() {
        return ++seq;
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String dt(long millis) {
        return millis == 0 ? null : new SimpleDateFormat(DATE_FORMAT).format(millis);
    }

    static long parseDate(String s) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(s).getTime();
        } catch (ParseException e) {
            throw ApiStubServer.fail("Invalid date: " + s);
        }
    }

    static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---- data file ----

    private static JSONObject load() {
        try {
            InputStream in = Store.class.getResourceAsStream("stubdata.json");
            if (in == null) {
                String path = System.getProperty("calrovex.stubserver.data",
                        "stubs/net/calrovex/stubserver/stubdata.json");
                in = new FileInputStream(new File(path));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("stubdata.json cannot be read", e);
        }
    }

    private void loadData() {
        addCategories(data.optJSONArray("categories"), 0, "");
        JSONArray badges = data.optJSONArray("badges");
        for (int i = 0; i < badges.length(); i++) {
            badgeDefs.put(badges.optJSONObject(i).optLong("mstBadgeId"), badges.optJSONObject(i));
        }
        JSONObject om = data.optJSONObject("officialMember");
        Member official = new Member();
        official.id = om.optLong("memberId");
        official.nickName = om.optString("nickName");
        official.introduction = om.optString("introduction");
        official.iconPath = om.optString("iconPath", null);
        official.official = true;
        official.signUp = now();
        members.put(official.id, official);
        JSONArray sets = data.optJSONArray("cardSets");
        for (int i = 0; i < sets.length(); i++) {
            JSONObject s = sets.optJSONObject(i);
            CardSet cs = new CardSet();
            cs.id = s.optLong("cardSetId");
            cs.memberId = official.id;
            cs.name = s.optString("cardSetName");
            cs.description = s.optString("description");
            cs.categoryId = s.optLong("itemCategoryId");
            cs.frontLang = s.optString("frontLangCd", "en");
            cs.backLang = s.optString("backLangCd", "ja");
            cs.thumbnailPath = s.optString("thumbnailImagePath", null);
            cs.contentType = s.optString("contentTypeCd", "CARD");
            cs.endorsed = s.optBoolean("endorsedFlg");
            cs.product = s.optBoolean("productFlg");
            cs.gpProductId = s.optString("gpProductId", null);
            cs.officialPartner = s.optBoolean("officialPartnerFlg");
            cs.promotionLimited = s.optBoolean("promotionLimited");
            cs.bannerImagePath = s.optString("bannerImagePath", null);
            cs.bannerCustomUrl = s.optString("bannerCustomUrl", null);
            cs.ins = cs.upd = now() - (sets.length() - i) * DAY;
            JSONArray ids = s.optJSONArray("bundleCardSetIds");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                cs.bundleIds.add(ids.optLong(j));
            }
            JSONArray cl = s.optJSONArray("cards");
            for (int j = 0; cl != null && j < cl.length(); j++) {
                JSONArray c = cl.optJSONArray(j);
                addCard(cs, null, c.optString(0), c.optString(1), c.length() > 2 ? c.optString(2) : null);
            }
            cardSets.put(cs.id, cs);
        }
        JSONArray rooms = data.optJSONArray("officialClassRooms");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject r = rooms.optJSONObject(i);
            ClassRoom room = new ClassRoom();
            room.id = r.optLong("classRoomId");
            room.ownerId = official.id;
            room.official = true;
            room.title = r.optString("classTitle");
            room.description = r.optString("classDescription");
            room.iconPath = r.optString("classIconImagePath", null);
            room.token = token();
            room.ins = now();
            classRooms.put(room.id, room);
            addClassMember(room, official.id);
            for (Long id : longs(r.optJSONArray("cardSetIds"))) {
                room.contents.put(id, next());
            }
            JSONArray notes = r.optJSONArray("notifications");
            for (int j = 0; notes != null && j < notes.length(); j++) {
                JSONObject n = notes.optJSONObject(j);
                ClassNote note = new ClassNote();
                note.id = next();
                note.classRoomId = room.id;
                note.time = now() - j * DAY;
                note.title = n.optString("title");
                note.body = n.optString("body");
                note.cardSetIds.addAll(longs(n.optJSONArray("cardSetIds")));
                room.notes.add(note);
            }
            JSONArray tests = r.optJSONArray("tests");
            for (int j = 0; tests != null && j < tests.length(); j++) {
                JSONObject t = tests.optJSONObject(j);
                ClassTest test = new ClassTest();
                test.id = next();
                test.classRoomId = room.id;
                test.ownerId = official.id;
                test.name = t.optString("testName");
                test.start = now() + (long) (t.optDouble("startInHours") * 3600000L);
                test.end = test.start + (long) (t.optDouble("hours") * 3600000L);
                test.quizNum = t.optInt("testQuizNum");
                test.cardSetIds.addAll(longs(t.optJSONArray("cardSetIds")));
                classTests.put(test.id, test);
            }
        }
    }

    static List<Long> longs(JSONArray a) {
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optLong(i));
        }
        return out;
    }

    private void addCategories(JSONArray list, long parent, String parentPath) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            long id = c.optLong("itemCategoryId");
            String path = parentPath + "/" + id;
            J.put(c, "path", path);
            J.put(c, "parentItemCategoryId", parent);
            J.put(c, "displayOrderNo", i + 1);
            J.put(c, "hierarchyRank", path.split("/").length - 1);
            categories.put(id, c);
            addCategories(c.optJSONArray("children"), id, path);
        }
    }

    // ---- members and tokens ----

    Member authenticate(String mukt, String mal) {
        for (String t : new String[] {mukt, mal}) {
            Long id = t == null ? null : tokens.get(t);
            if (id != null && members.containsKey(id)) {
                return members.get(id);
            }
        }
        return null;
    }

    Member newMember(String nickName) {
        Member m = new Member();
        m.id = next();
        m.nickName = nickName;
        m.signUp = now();
        m.friendToken = token();
        members.put(m.id, m);
        return m;
    }

    /** Hands out new tokens: userKeyToken (mukt) is returned, MAL is set as the cookie. */
    String signIn(Member m, ApiStubServer.Req r) {
        signOut(m);
        String mukt = token();
        String mal = token();
        tokens.put(mukt, m.id);
        tokens.put(mal, m.id);
        memberTokens.put(m.id, new String[] {mukt, mal});
        r.setCookie = mal;
        r.member = m;
        return mukt;
    }

    void signOut(Member m) {
        String[] old = memberTokens.remove(m.id);
        if (old != null) {
            tokens.remove(old[0]);
            tokens.remove(old[1]);
        }
    }

    Member member(long id) {
        Member m = members.get(id);
        if (m == null) {
            throw ApiStubServer.fail("The member does not exist.");
        }
        return m;
    }

    Member byEmail(String email) {
        for (Member m : members.values()) {
            if (email.equalsIgnoreCase(m.email)) {
                return m;
            }
        }
        return null;
    }

    int count(Member m, String key) {
        Integer n = m.counts.get(key);
        return n == null ? 0 : n;
    }

    void bump(Member m, String key) {
        m.counts.put(key, count(m, key) + 1);
    }

    // ---- friends ----

    private static String pair(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    boolean isFriend(long a, long b) {
        return friends.contains(pair(a, b));
    }

    List<Long> friendIds(long id) {
        List<Long> out = new ArrayList<Long>();
        for (Member m : members.values()) {
            if (m.id != id && isFriend(id, m.id)) {
                out.add(m.id);
            }
        }
        return out;
    }

    boolean requested(long from, long to) {
        Map<Long, Boolean> in = requests.get(to);
        return in != null && in.containsKey(from);
    }

    void makeFriends(Member a, Member b) {
        requests.getOrDefault(a.id, new HashMap<Long, Boolean>()).remove(b.id);
        requests.getOrDefault(b.id, new HashMap<Long, Boolean>()).remove(a.id);
        if (friends.add(pair(a.id, b.id))) {
            feed(a.id, "FRIEND", a.nickName + " and " + b.nickName + " are now friends.", 0);
            notice(b.id, a.id, "CURLS", a.nickName + " is now your friend.", 0, 0, "calrovex://profile/" + a.id);
        }
    }

    /** FRD friend, SFR request sent by viewer, RFR request received by viewer, or null. */
    String friendStatus(Member viewer, long other) {
        if (viewer == null || viewer.id == other) {
            return null;
        }
        return isFriend(viewer.id, other) ? "FRD" : requested(viewer.id, other) ? "SFR"
                : requested(other, viewer.id) ? "RFR" : null;
    }

    // ---- card sets ----

    Card addCard(CardSet cs, Card c, String front, String back, String third) {
        if (c == null) {
            c = new Card();
            c.id = next();
            c.cardSetId = cs.id;
            c.ins = now();
            cards.put(c.id, c);
        }
        c.front = front;
        c.back = back;
        c.third = third;
        c.upd = now();
        if (!cs.cards.contains(c)) {
            cs.cards.add(c);
        }
        c.order = cs.cards.indexOf(c) + 1;
        return c;
    }

    CardSet cardSet(long id) {
        CardSet cs = cardSets.get(id);
        if (cs == null) {
            throw ApiStubServer.fail("The card set does not exist.");
        }
        return cs;
    }

    /** Public sets for all, follower sets for friends, private ones for the owner alone. */
    boolean visible(CardSet cs, Member viewer) {
        if (cs.deleted) {
            return false;
        }
        if ("PBL".equals(cs.visibility) || viewer != null && viewer.id == cs.memberId) {
            return true;
        }
        return "FDO".equals(cs.visibility) && viewer != null && isFriend(viewer.id, cs.memberId);
    }

    CardSet readable(long id, Member viewer) {
        CardSet cs = cardSet(id);
        if (!visible(cs, viewer)) {
            throw ApiStubServer.fail(cs.deleted ? "The card set was deleted." : "This card set is not shared with you.");
        }
        return cs;
    }

    CardSet own(long id, Member m) {
        CardSet cs = cardSet(id);
        if (cs.deleted || cs.memberId != m.id) {
            throw ApiStubServer.fail("Only the creator can change this card set.");
        }
        return cs;
    }

    Card card(long id) {
        Card c = cards.get(id);
        if (c == null) {
            throw ApiStubServer.fail("The card does not exist.");
        }
        return c;
    }

    List<CardSet> sets(Member viewer) {
        List<CardSet> out = new ArrayList<CardSet>();
        for (CardSet cs : cardSets.values()) {
            if (visible(cs, viewer)) {
                out.add(cs);
            }
        }
        return out;
    }

    Progress progress(long memberId, long cardId) {
        String key = memberId + ":" + cardId;
        Progress p = progress.get(key);
        if (p == null) {
            p = new Progress();
            progress.put(key, p);
        }
        return p;
    }

    int masterNum(long memberId, CardSet cs) {
        int n = 0;
        for (Card c : cs.cards) {
            n += progress(memberId, c.id).correct >= MASTER_CORRECT ? 1 : 0;
        }
        return n;
    }

    int knowingNum(long memberId, CardSet cs) {
        int n = 0;
        for (Card c : cs.cards) {
            n += progress(memberId, c.id).knowing ? 1 : 0;
        }
        return n;
    }

    boolean allMastered(long memberId, CardSet cs) {
        return !cs.cards.isEmpty() && masterNum(memberId, cs) == cs.cards.size();
    }

    Set<Long> studied(long memberId) {
        Set<Long> out = new HashSet<Long>();
        for (Log l : logs) {
            if (l.memberId == memberId && l.cardSetId > 0) {
                out.add(l.cardSetId);
            }
        }
        return out;
    }

    Set<Long> studiers(long cardSetId) {
        Set<Long> out = new HashSet<Long>();
        for (Log l : logs) {
            if (l.cardSetId == cardSetId) {
                out.add(l.memberId);
            }
        }
        return out;
    }

    int likeNum(long cardSetId) {
        int n = 0;
        for (String l : likes) {
            n += l.endsWith(":" + cardSetId) ? 1 : 0;
        }
        return n;
    }

    MySet mySet(long memberId, long cardSetId) {
        for (MySet s : mySets) {
            if (s.memberId == memberId && s.cardSetId == cardSetId) {
                return s;
            }
        }
        return null;
    }

    void addMySet(Member m, CardSet cs) {
        if (mySet(m.id, cs.id) == null) {
            MySet s = new MySet();
            s.id = next();
            s.memberId = m.id;
            s.cardSetId = cs.id;
            s.ins = now();
            mySets.add(s);
            if (cs.memberId != m.id) {
                notice(cs.memberId, m.id, "SMRMS", m.nickName + " added \"" + cs.name + "\" to My Sets.", cs.id, 0,
                        "calrovex://cardset/" + cs.id);
            }
        }
    }

    List<MySet> mySets(long memberId) {
        List<MySet> out = new ArrayList<MySet>();
        for (MySet s : mySets) {
            CardSet cs = cardSets.get(s.cardSetId);
            if (s.memberId == memberId && cs != null && !cs.deleted) {
                out.add(0, s);
            }
        }
        return out;
    }

    String categoryPath(long categoryId) {
        JSONObject c = categories.get(categoryId);
        return c == null ? "" : c.optString("path");
    }

    // ---- logs, feed, notifications ----

    Log log(long memberId, String type, long cardSetId) {
        Log l = new Log();
        l.memberId = memberId;
        l.type = type;
        l.cardSetId = cardSetId;
        l.start = l.end = now();
        logs.add(l);
        return l;
    }

    /** Sums of one log field (flipped, correct, mastered, knowing, millis) over [from, to). */
    long sum(long memberId, String field, long from, long to) {
        long n = 0;
        for (Log l : logs) {
            if (l.memberId == memberId && l.end >= from && l.end < to) {
                n += field.equals("flipped") ? l.flipped : field.equals("correct") ? l.correct
                        : field.equals("mastered") ? l.mastered : field.equals("knowing") ? l.knowing : l.millis;
            }
        }
        return n;
    }

    /** Today's count of what the member's daily target counts. */
    long dailyDone(Member m, long until) {
        String field = "CHK".equals(m.dailyTargetType) ? "knowing" : "FLP".equals(m.dailyTargetType) ? "flipped" : "mastered";
        return sum(m.id, field, startOfDay(until), until + 1);
    }

    Feed feed(long memberId, String type, String text, long cardSetId) {
        Feed f = new Feed();
        f.id = next();
        f.memberId = memberId;
        f.type = type;
        f.text = text;
        f.cardSetId = cardSetId;
        f.time = now();
        feeds.add(0, f);
        return f;
    }

    Feed feed(long id) {
        for (Feed f : feeds) {
            if (f.id == id) {
                return f;
            }
        }
        throw ApiStubServer.fail("The feed does not exist.");
    }

    void notice(long memberId, long from, String type, String message, long cardSetId, long classRoomId,
            String customUrl) {
        Member to = members.get(memberId);
        if (to == null || to.official) {
            return;
        }
        Notice n = new Notice();
        n.id = next();
        n.memberId = memberId;
        n.fromMemberId = from;
        n.type = type;
        n.message = message;
        n.cardSetId = cardSetId;
        n.classRoomId = classRoomId;
        n.customUrl = customUrl;
        n.time = now();
        notices.add(0, n);
    }

    // ---- badges ----

    /** The value a badge rule counts for the member. */
    long badgeCount(Member m, String rule) {
        if (rule.equals("learned")) {
            int n = 0;
            for (Log l : logs) {
                n += l.memberId == m.id && !"KNOW".equals(l.type) ? 1 : 0;
            }
            return n;
        } else if (rule.equals("mastered")) {
            return sum(m.id, "mastered", 0, Long.MAX_VALUE);
        } else if (rule.equals("masteredSets")) {
            int n = 0;
            for (CardSet cs : cardSets.values()) {
                n += !cs.deleted && allMastered(m.id, cs) ? 1 : 0;
            }
            return n;
        } else if (rule.equals("created")) {
            int n = 0;
            for (CardSet cs : cardSets.values()) {
                n += !cs.deleted && cs.memberId == m.id ? 1 : 0;
            }
            return n;
        } else if (rule.equals("friends")) {
            return friendIds(m.id).size();
        } else if (rule.equals("launchDays")) {
            return m.launchDays.size();
        } else if (rule.equals("icon")) {
            return m.iconSet ? 1 : 0;
        } else if (rule.equals("profile")) {
            return m.profileEdited ? 1 : 0;
        }
        return count(m, rule);
    }

    /** Awards every badge whose rule is now met; returns the first new one's bean, or null. */
    JSONObject checkBadges(Member m) {
        JSONObject first = null;
        for (JSONObject b : badgeDefs.values()) {
            long id = b.optLong("mstBadgeId");
            if (!m.badges.containsKey(id) && badgeCount(m, b.optString("rule")) >= b.optInt("acquisitionConditionNum")) {
                m.badges.put(id, now());
                feed(m.id, "BADGE", m.nickName + " earned the badge \"" + b.optString("badgeName") + "\".", 0);
                notice(m.id, 0, "GOTBD", "You earned the badge \"" + b.optString("badgeName") + "\".", 0, 0,
                        "calrovex://profile/" + m.id + "/badges");
                if (first == null) {
                    first = Beans.badge(this, b, m);
                }
            }
        }
        return first;
    }

    // ---- classrooms ----

    ClassMember addClassMember(ClassRoom room, long memberId) {
        ClassMember cm = room.members.get(memberId);
        if (cm == null) {
            cm = new ClassMember();
            cm.id = next();
            cm.memberId = memberId;
            cm.joined = now();
            room.members.put(memberId, cm);
        }
        return cm;
    }

    ClassRoom classRoom(long id) {
        ClassRoom r = classRooms.get(id);
        if (r == null) {
            throw ApiStubServer.fail("The group does not exist.");
        }
        return r;
    }

    ClassRoom ownedRoom(long id, Member m) {
        ClassRoom r = classRoom(id);
        if (r.ownerId != m.id) {
            throw ApiStubServer.fail("Only the owner can change this group.");
        }
        return r;
    }

    ClassTest classTest(long id) {
        ClassTest t = classTests.get(id);
        if (t == null) {
            throw ApiStubServer.fail("The test does not exist.");
        }
        return t;
    }

    /** BEFORE the start, DURING, AFTER until results are computed (10 minutes after the end), DONE. */
    static String pageType(ClassTest t) {
        long now = now();
        return now < t.start ? "BEFORE" : now < t.end ? "DURING" : now < t.end + 10 * 60 * 1000 ? "AFTER" : "DONE";
    }

    /** Entrants ordered by points, then correct answers, then time. */
    List<TestResult> ranked(ClassTest t) {
        List<TestResult> out = new ArrayList<TestResult>(t.results.values());
        Collections.sort(out, (a, b) -> a.points != b.points ? b.points - a.points
                : a.correct != b.correct ? b.correct - a.correct : a.seconds - b.seconds);
        return out;
    }
}
