/*
 * Part of the stand-in for the app's backend API (see ApiStubServer): classrooms (groups) with their
 * contents, members, invitations, notices and ranking, and class tests with entries and results.
 */
package net.calrovex.stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calrovex.stubserver.ApiStubServer.Req;
import net.calrovex.stubserver.Store.CardSet;
import net.calrovex.stubserver.Store.ClassMember;
import net.calrovex.stubserver.Store.ClassRoom;
import net.calrovex.stubserver.Store.ClassTest;
import net.calrovex.stubserver.Store.Member;

import static net.calrovex.stubserver.ApiStubServer.fail;
import static net.calrovex.stubserver.J.o;

final class ClassRoomRoutes {

    private ClassRoomRoutes() {
    }

    /** Which rooms a list shows. */
    private interface RoomFilter {
        boolean test(ClassRoom room, Member m);
    }

    /** Which tests a list shows. */
    private interface TestFilter {
        boolean test(ClassTest t, Member m);
    }

    static void register(final ApiStubServer server) {
        final Store s = server.store;
        server.on("classroom/#", r -> o("delFlg", false, "bean", Beans.classRoom(s, s.classRoom(r.id(0)), r.member)));
        server.on("classroom/cardsets/#", r -> contents(s, r, s.classRoom(r.id(0))));
        server.on("classroom/contents", r -> contents(s, r, s.classRoom(r.needId("classRoomId"))));
        server.on("classroom/members/#", r -> {
            ClassRoom room = s.classRoom(r.id(0));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (ClassMember cm : room.members.values()) {
                beans.add(o("classMemberId", cm.id, "classRoomId", room.id, "memberId", cm.memberId,
                        "classMemberStatusCd", "NML", "ownerFlg", cm.memberId == room.ownerId,
                        "memberWebBean", Beans.member(s, s.member(cm.memberId), r.member)));
            }
            return J.page(beans, r.page());
        });
        server.on("classroom/ranking/#", r -> {
            final ClassRoom room = s.classRoom(r.id(0));
            List<ClassMember> members = new ArrayList<ClassMember>(room.members.values());
            Collections.sort(members, (a, b) -> mastered(s, room, b.memberId) - mastered(s, room, a.memberId));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (int i = 0; i < members.size(); i++) {
                ClassMember cm = members.get(i);
                Member m = s.member(cm.memberId);
                beans.add(o("classMemberId", cm.id, "ownerFlg", m.id == room.ownerId, "classRoomId", room.id,
                        "memberId", m.id, "nickName", cm.nickName == null ? m.nickName : cm.nickName,
                        "memberStatusCd", "NML", "iconImagePath", m.iconPath, "iconUrl", server.imageUrl(m.iconPath),
                        "ranking", i + 1, "masterNum", mastered(s, room, m.id),
                        "myself", r.member != null && r.member.id == m.id));
            }
            JSONObject result = J.page(beans, r.page());
            J.put(result, "pokeMessageWebBeans", s.data.optJSONArray("pokeMessages"));
            return result;
        });
        server.on("classroom/notifications", r -> {
            ClassRoom room = s.classRoom(r.needId("classRoomId"));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Store.ClassNote n : room.notes) {
                beans.add(Beans.classNote(s, n, r.member));
            }
            return J.page(beans, r.page());
        });
        server.on("classroom/notification/#", r -> {
            for (ClassRoom room : s.classRooms.values()) {
                for (Store.ClassNote n : room.notes) {
                    if (n.id == r.id(0)) {
                        return o("bean", Beans.classNote(s, n, r.member));
                    }
                }
            }
            throw fail("The notice does not exist.");
        });
        server.on("classroom/testsfinished", r -> tests(s, r, s.classRoom(r.needId("classRoomId")), true));
        server.on("classroom/testsnotfinished", r -> tests(s, r, s.classRoom(r.needId("classRoomId")), false));
        server.on("classroom/invitation/confirm", r -> {
            String token = r.need("invitationToken", "The invitation");
            for (ClassRoom room : s.classRooms.values()) {
                if (token.equals(room.token)) {
                    if (r.member != null) {
                        s.invited.add(r.member.id + ":" + room.id);
                    }
                    return o("isJoined", r.member != null && room.members.containsKey(r.member.id),
                            "classRoomId", room.id, "isOfficial", room.official,
                            "memberWebBean", Beans.member(s, s.member(room.ownerId), r.member),
                            "bean", Beans.classRoom(s, room, r.member));
                }
            }
            throw fail("The invitation is not valid.");
        });
        server.on("classroom/invitation/join", r -> {
            Member m = r.me();
            ClassRoom room = s.classRoom(r.needId("classRoomId"));
            if (room.members.containsKey(m.id)) {
                throw fail("You are already a member of this group.");
            }
            if (!room.official && !s.invited.contains(m.id + ":" + room.id)) {
                throw fail("Open the invitation of this group to join it.");
            }
            s.addClassMember(room, m.id);
            if (room.official) {
                s.feed(m.id, "JNOFG", m.nickName + " joined \"" + room.title + "\".", 0);
            } else {
                s.notice(room.ownerId, m.id, "GRPNM", m.nickName + " joined \"" + room.title + "\".", 0, room.id,
                        "calrovex://classroom/" + room.id + "/members");
            }
            return null;
        });
        server.on("classroom/list/unofficial", r -> rooms(s, r, (room, m) -> !room.official && room.members.containsKey(m.id)));
        server.on("classroom/list/official", r -> rooms(s, r, (room, m) -> room.official && room.members.containsKey(m.id)));
        server.on("classroom/search/official", r -> rooms(s, r, (room, m) -> room.official));
        server.on("classroom/search/officialwizard", r -> rooms(s, r,
                (room, m) -> room.official && !room.members.containsKey(m.id)));
        server.on("classroom/list/officialwithtests", r -> rooms(s, r, (room, m) -> {
            boolean tests = false;
            for (ClassTest t : s.classTests.values()) {
                tests |= t.classRoomId == room.id;
            }
            return room.official && tests;
        }));
        server.on("classroom/create", r -> {
            Member m = r.me();
            ClassRoom room = new ClassRoom();
            room.id = s.next();
            room.ownerId = m.id;
            room.ins = Store.now();
            room.token = s.token();
            edit(server, room, r);
            s.classRooms.put(room.id, room);
            s.addClassMember(room, m.id);
            s.bump(m, "classCreated");
            return o("badgeWebBean", s.checkBadges(m));
        });
        server.on("classroom/edit", r -> {
            edit(server, s.ownedRoom(r.needId("classRoomId"), r.me()), r);
            return null;
        });
        server.on("classroom/edit/#", r -> {
            Member m = r.me();
            ClassRoom room = member(s, r.id(0), m);
            List<CardSet> sets = new ArrayList<CardSet>();
            for (CardSet cs : s.sets(m)) {
                if (!room.contents.containsKey(cs.id) && (cs.memberId == m.id || s.mySet(m.id, cs.id) != null)) {
                    sets.add(cs);
                }
            }
            return J.page(Beans.contents(s, sets, m), r.page());
        });
        server.on("classroom/edit/addcontents", r -> {
            Member m = r.me();
            ClassRoom room = member(s, r.needId("classRoomId"), m);
            List<Long> ids = r.ids("cardSetIds");
            if (ids.isEmpty()) {
                throw fail("Choose the card sets to add.");
            }
            for (Long id : ids) {
                CardSet cs = s.readable(id, m);
                if (!room.contents.containsKey(cs.id)) {
                    room.contents.put(cs.id, s.next());
                    for (Long other : room.members.keySet()) {
                        if (other != m.id) {
                            s.notice(other, m.id, "GRPNC", m.nickName + " added \"" + cs.name + "\" to \"" + room.title
                                    + "\".", cs.id, room.id, "calrovex://classroom/" + room.id + "/cards");
                        }
                    }
                }
            }
            return null;
        });
        server.on("classroom/edit/removecontents", r -> {
            ClassRoom room = s.ownedRoom(r.needId("classRoomId"), r.me());
            for (Long id : r.ids("cardSetIds")) {
                if (room.contents.remove(id) == null) {
                    throw fail("The card set is not in this group.");
                }
            }
            return null;
        });
        server.on("classroom/edit/removemembers", r -> {
            Member m = r.me();
            ClassRoom room = member(s, r.needId("classRoomId"), m);
            List<Long> ids = r.ids("memberIds");
            boolean leaving = ids.size() == 1 && ids.get(0) == m.id;
            if (ids.isEmpty() || !leaving && room.ownerId != m.id) {
                throw fail("Only the owner can remove members.");
            }
            if (ids.contains(room.ownerId)) {
                throw fail("The owner cannot leave the group.");
            }
            for (Long id : ids) {
                room.members.remove(id);
            }
            return null;
        });
        server.on("classroom/edit/nickname", r -> {
            Member m = r.me();
            member(s, r.needId("classRoomId"), m).members.get(m.id).nickName = r.need("groupNickName", "A nickname");
            return null;
        });
        server.on("classroom/invitefriendlist/#", r -> {
            Member m = r.me();
            ClassRoom room = member(s, r.id(0), m);
            List<Long> ids = new ArrayList<Long>();
            for (Long id : s.friendIds(m.id)) {
                if (!room.members.containsKey(id)) {
                    ids.add(id);
                }
            }
            return J.beans(Beans.members(s, ids, m));
        });
        server.on("classroom/invitefriend/#", r -> {
            Member m = r.me();
            ClassRoom room = member(s, r.id(0), m);
            Member to = s.member(r.needId("memberId"));
            if (!s.isFriend(m.id, to.id)) {
                throw fail("You can invite friends only.");
            }
            if (room.members.containsKey(to.id)) {
                throw fail("This friend is already a member.");
            }
            s.invited.add(to.id + ":" + room.id);
            s.notice(to.id, m.id, "GRPNO", m.nickName + " invited you to \"" + room.title + "\".", 0, room.id,
                    "zuknowinvite://gp/" + room.token);
            return null;
        });
        server.on("classroom/list/tests", r -> testList(s, r, (t, m) -> s.classRoom(t.classRoomId).members.containsKey(m.id)));
        server.on("classroom/list/joinclasstest", r -> testList(s, r, (t, m) -> s.classRoom(t.classRoomId).members
                .containsKey(m.id) && !t.entries.containsKey(m.id) && !"DONE".equals(Store.pageType(t))));
        server.on("myset/entrytests", r -> testList(s, r, (t, m) -> t.entries.containsKey(m.id)));
        server.on("classroom/test", r -> {
            ClassTest t = s.classTest(r.needId("classTestId"));
            Store.TestResult res = r.member == null ? null : t.results.get(r.member.id);
            return o("bean", Beans.classTest(s, t, r.member), "result",
                    res != null && "DONE".equals(Store.pageType(t)) ? Beans.testResult(s, t, res) : null);
        });
        server.on("classroom/test/entryusers", r -> {
            ClassTest t = s.classTest(r.needId("classTestId"));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Long id : t.entries.keySet()) {
                beans.add(Beans.entryMember(s, t, id));
            }
            return J.page(beans, r.page());
        });
        server.on("classroom/test/ranking", r -> {
            ClassTest t = s.classTest(r.needId("classTestId"));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Store.TestResult res : s.ranked(t)) {
                beans.add(Beans.entryMember(s, t, res.memberId));
            }
            return J.page(beans, r.page());
        });
        server.on("classroom/test/result", r -> {
            ClassTest t = s.classTest(r.needId("classTestId"));
            Store.TestResult res = t.results.get(r.lng("memberId", r.me().id));
            if (res == null) {
                throw fail("There is no result for this member.");
            }
            return o("bean", Beans.testResult(s, t, res));
        });
        server.on("classroom/test/entry", r -> {
            Member m = r.me();
            ClassTest t = s.classTest(r.needId("classTestId"));
            member(s, t.classRoomId, m);
            if (t.entries.containsKey(m.id)) {
                throw fail("You have already entered this test.");
            }
            if (!Store.pageType(t).matches("BEFORE|DURING")) {
                throw fail("The test is over.");
            }
            t.entries.put(m.id, s.next());
            return null;
        });
        server.on("classroom/test/delete", r -> {
            ClassTest t = s.classTest(r.needId("classTestId"));
            if (t.ownerId != r.me().id) {
                throw fail("Only the creator can delete this test.");
            }
            s.classTests.remove(t.id);
            return null;
        });
        server.on("classroom/test/create", r -> {
            Member m = r.me();
            ClassTest t = new ClassTest();
            t.id = s.next();
            t.ownerId = m.id;
            t.classRoomId = member(s, r.needId("classRoomId"), m).id;
            editTest(s, t, r);
            s.classTests.put(t.id, t);
            ClassRoom room = s.classRoom(t.classRoomId);
            for (Long other : room.members.keySet()) {
                if (other != m.id) {
                    s.notice(other, m.id, "GRPNC", m.nickName + " created the test \"" + t.name + "\".", 0, room.id,
                            "calrovex://classroom/" + room.id + "/tests");
                }
            }
            return o("bean", Beans.classTest(s, t, m));
        });
        server.on("classroom/test/edit", r -> {
            Member m = r.me();
            ClassTest t = s.classTest(r.needId("classTestId"));
            if (t.ownerId != m.id) {
                throw fail("Only the creator can change this test.");
            }
            if (Store.pageType(t).matches("AFTER|DONE")) {
                throw fail("A test that has ended cannot be changed.");
            }
            editTest(s, t, r);
            return o("bean", Beans.classTest(s, t, m));
        });
    }

    private static ClassRoom member(Store s, long id, Member m) {
        ClassRoom room = s.classRoom(id);
        if (!room.members.containsKey(m.id)) {
            throw fail("You are not a member of this group.");
        }
        return room;
    }

    private static int mastered(Store s, ClassRoom room, long memberId) {
        int n = 0;
        for (Long id : room.contents.keySet()) {
            n += s.masterNum(memberId, s.cardSet(id));
        }
        return n;
    }

    private static JSONObject contents(Store s, Req r, ClassRoom room) {
        List<JSONObject> beans = new ArrayList<JSONObject>();
        for (Long id : room.contents.keySet()) {
            if (s.visible(s.cardSet(id), r.member) || room.members.containsKey(r.member == null ? -1 : r.member.id)) {
                beans.add(Beans.classContents(s, room, id, r.member));
            }
        }
        return J.page(beans, r.page());
    }

    private static JSONObject tests(Store s, Req r, ClassRoom room, boolean finished) {
        List<JSONObject> beans = new ArrayList<JSONObject>();
        for (ClassTest t : s.classTests.values()) {
            if (t.classRoomId == room.id && finished == Store.pageType(t).matches("AFTER|DONE")) {
                beans.add(Beans.classTest(s, t, r.member));
            }
        }
        return J.page(beans, r.page());
    }

    private static JSONObject rooms(Store s, Req r, RoomFilter filter) {
        Member m = r.me();
        List<JSONObject> beans = new ArrayList<JSONObject>();
        for (ClassRoom room : s.classRooms.values()) {
            if (filter.test(room, m)) {
                beans.add(Beans.classRoom(s, room, m));
            }
        }
        return J.page(beans, r.page());
    }

    private static JSONObject testList(Store s, Req r, TestFilter filter) {
        Member m = s.member(ContentRoutes.memberId(r));
        List<JSONObject> beans = new ArrayList<JSONObject>();
        for (ClassTest t : s.classTests.values()) {
            if (filter.test(t, m)) {
                beans.add(Beans.classTest(s, t, r.member));
            }
        }
        return J.page(beans, r.page());
    }

    private static void edit(ApiStubServer server, ClassRoom room, Req r) {
        room.title = r.need("classTitle", "The group name");
        room.description = r.str("classDescription") == null ? "" : r.str("classDescription");
        Req.Part icon = r.files.get("iconFile");
        if (icon != null && icon.data.length > 0) {
            room.iconPath = server.keepImage(icon, "class");
        }
    }

    private static void editTest(Store s, ClassTest t, Req r) {
        String name = r.need("testName", "The test name");
        long start = r.date("startTime");
        long end = r.date("endTime");
        long quizNum = r.lng("testQuizNum", 0);
        List<Long> ids = r.ids("cardSetIds");
        if (start == 0 || end <= start) {
            throw fail("The test must end after it starts.");
        }
        if (quizNum <= 0 || ids.isEmpty()) {
            throw fail("Choose the card sets and the number of questions.");
        }
        for (Long id : ids) {
            if (!s.classRoom(t.classRoomId).contents.containsKey(id)) {
                throw fail("The card set is not in this group.");
            }
        }
        t.name = name;
        t.start = start;
        t.end = end;
        t.quizNum = (int) quizNum;
        t.cardSetIds.clear();
        t.cardSetIds.addAll(ids);
    }
}
