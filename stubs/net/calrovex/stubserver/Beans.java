/*
 * Part of the stand-in for the app's backend API (see ApiStubServer): the JSON beans the app's
 * model classes parse, built from the in-memory state for the member who asks.
 */
package net.calrovex.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.calrovex.stubserver.Store.Card;
import net.calrovex.stubserver.Store.CardSet;
import net.calrovex.stubserver.Store.ClassRoom;
import net.calrovex.stubserver.Store.ClassTest;
import net.calrovex.stubserver.Store.Member;
import net.calrovex.stubserver.Store.Progress;
import net.calrovex.stubserver.Store.TestResult;

import static net.calrovex.stubserver.J.o;
import static net.calrovex.stubserver.J.put;
import static net.calrovex.stubserver.Store.dt;

final class Beans {

    static final String SHARE_BASE = "http://www.cardapp.example/cardset/";

    private Beans() {
    }

    private static long viewerId(Member viewer) {
        return viewer == null ? -1 : viewer.id;
    }

    static int age(Member m) {
        if (m.birthDate == 0) {
            return 0;
        }
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(m.birthDate);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    /** B-Profile: what sign-in, sign-up and SNS sign-in hand back and the app stores. */
    static JSONObject profile(Store s, Member m, String userKeyToken) {
        return o("memberId", m.id, "firstName", m.firstName, "lastName", m.lastName, "nickName", m.nickName,
                "introduction", m.introduction, "iconUrl", s.server.imageUrl(m.iconPath), "emailAddress", m.email,
                "genderCd", m.genderCd, "age", age(m), "marriageCd", m.marriageCd, "occupationCd", m.occupationCd,
                "langCd", m.langCd, "signUpDate", dt(m.signUp),
                "friendInvitationUrl", "zuknowinvite://friend/" + m.friendToken,
                "facebookAccountId", m.facebookId, "twitterAccountId", m.twitterId,
                "googlePlusAccountId", m.googlePlusId, "studyPlusAccountId", m.studyplusId,
                "userKeyToken", userKeyToken);
    }

    static JSONObject account(Store s, Member m) {
        List<JSONObject> times = new ArrayList<JSONObject>();
        for (int[] t : m.pushQuizTimes) {
            times.add(o("memberPushQuizTimeSettingsId", t[0], "memberPushQuizSettingsId", m.id, "startTmHour", t[1],
                    "startTmMinute", t[2]));
        }
        CardSet pq = s.cardSets.get(m.pushQuizCardSetId);
        JSONObject property = null;
        JSONObject p = userProperty(s, m.userPropertyId);
        if (p != null) {
            property = o("userPropertyId", m.userPropertyId, "userPropertyShowName", p.optString("userPropertyShowName"),
                    "displayOrderNo", p.optInt("displayOrderNo"));
        }
        List<JSONObject> cats = new ArrayList<JSONObject>();
        for (Long id : m.categoryIds) {
            JSONObject c = s.categories.get(id);
            if (c != null) {
                cats.add(o("itemCategoryId", id, "itemCategoryName", c.optString("itemCategoryName")));
            }
        }
        return o("memberId", m.id, "nickName", m.nickName, "emailAddress", m.email, "filledPassword", m.password != null,
                "firstName", m.firstName, "lastName", m.lastName, "learningGoal", m.learningGoal,
                "introduction", m.introduction, "genderCd", m.genderCd, "birthDate", dt(m.birthDate),
                "marriageCd", m.marriageCd, "occupationCd", m.occupationCd,
                "professionalAffiliation", m.professionalAffiliation, "likeNotificationFlg", "true",
                "masterNotificationFlg", "true", "addMysetsNotificationFlg", "true",
                "pushQuizNotificationFlg", m.pushQuizFlg,
                "pushQuizSettingsWebBean", o("apiContentWebBean", pq == null ? null : content(s, pq, m),
                        "pushQuizTimeSettingsWebBeans", times),
                "apiUserPropertyWebBean", property, "apiUserCategoryWebBeans", cats,
                "pushNotificationFlg", m.pushFlg, "emailFlg", m.emailFlg, "dailyMasterTargetNum", m.dailyTargetNum,
                "dailyTargetNum", m.dailyTargetNum, "dailyTargetType", m.dailyTargetType);
    }

    static JSONObject userProperty(Store s, long id) {
        JSONArray all = s.data.optJSONArray("userProperties");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("userPropertyId") == id) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    /** B-Member. */
    static JSONObject member(Store s, Member m, Member viewer) {
        int created = 0;
        int liked = 0;
        for (CardSet cs : s.cardSets.values()) {
            if (!cs.deleted && cs.memberId == m.id) {
                created++;
                liked += s.likeNum(cs.id);
            }
        }
        return o("memberId", m.id, "memberStatusCd", "NML", "firstName", m.firstName, "lastName", m.lastName,
                "genderCd", m.genderCd, "iconUrl", s.server.imageUrl(m.iconPath), "introduction", m.introduction,
                "learningGoal", m.learningGoal, "nickName", m.nickName, "insDatetime", dt(m.signUp),
                "officialPartnerFlg", m.official, "cardSetNum", created, "likedNum", liked,
                "studiedNum", s.studied(m.id).size(), "masteredNum", s.badgeCount(m, "mastered"),
                "badgeNum", m.badges.size(), "friendNum", s.friendIds(m.id).size(),
                "friendStatusType", s.friendStatus(viewer, m.id),
                "officialPartnerProfileWebBean", m.official ? o("officialPartnerProfileId", m.id, "memberId", m.id,
                        "mainImagePath", m.iconPath, "mainImageUrl", s.server.imageUrl(m.iconPath), "officialPartnerDescription", m.introduction)
                        : null);
    }

    static List<JSONObject> members(Store s, List<Long> ids, Member viewer) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Long id : ids) {
            out.add(member(s, s.member(id), viewer));
        }
        return out;
    }

    static List<JSONObject> categoryChain(Store s, long categoryId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c = s.categories.get(categoryId); c != null && c.optLong("parentItemCategoryId") != 0;
                c = s.categories.get(c.optLong("parentItemCategoryId"))) {
            out.add(0, category(c, false));
        }
        return out;
    }

    static JSONObject category(JSONObject c, boolean children) {
        JSONArray kids = c.optJSONArray("children");
        List<JSONObject> sub = new ArrayList<JSONObject>();
        for (int i = 0; children && kids != null && i < kids.length(); i++) {
            sub.add(category(kids.optJSONObject(i), true));
        }
        return o("itemCategoryId", c.optLong("itemCategoryId"), "itemCategoryName", c.optString("itemCategoryName"),
                "displayOrderNo", c.optInt("displayOrderNo"), "hierarchyRank", c.optInt("hierarchyRank"),
                "path", c.optString("path"), "parentItemCategoryId", c.optLong("parentItemCategoryId"),
                "childrenItemCategoryCount", kids == null ? 0 : kids.length(),
                "childrenItemCategoryWebBeans", children ? sub : null);
    }

    /** B-Content, as the member who asks sees it. */
    static JSONObject content(Store s, CardSet cs, Member viewer) {
        long me = viewerId(viewer);
        Member owner = s.members.get(cs.memberId);
        JSONObject cat = s.categories.get(cs.categoryId);
        boolean purchased = false;
        for (Store.Purchase p : s.purchases) {
            purchased |= p.paid && p.memberId == me && p.cardSetId == cs.id;
        }
        int learnable = 0;
        int flipped = 0;
        for (Card c : cs.cards) {
            learnable += "ADT".equals(c.typeCd) ? 0 : 1;
        }
        for (Store.Log l : s.logs) {
            flipped += l.memberId == me && l.cardSetId == cs.id ? l.flipped : 0;
        }
        int studied = s.studiers(cs.id).size();
        int likes = s.likeNum(cs.id);
        return o("cardSetId", cs.id, "memberId", cs.memberId, "cardSetName", cs.name, "description", cs.description,
                "cardSetStatusCd", "NML", "cardSetVisibilityCd", cs.visibility, "contentTypeCd", cs.contentType,
                "langPriorityCd", cs.frontLang, "thumbnailImagePath", cs.thumbnailPath,
                "thumbnailImageUrl", s.server.imageUrl(cs.thumbnailPath),
                "itemCategoryWebBean", cat == null ? null : o("itemCategoryId", cs.categoryId,
                        "itemCategoryName", cat.optString("itemCategoryName")),
                "itemCategoryWebBeans", categoryChain(s, cs.categoryId), "versionNo", cs.versionNo,
                "insDatetime", dt(cs.ins), "updDatetime", dt(cs.upd), "cardNum", cs.cards.size(),
                "cardNumWithoutNotLearningContents", learnable, "knowingNum", s.knowingNum(me, cs),
                "flippedNum", Math.min(flipped, cs.cards.size()), "likeNum", likes, "studiedNum", studied,
                "masterNum", s.masterNum(me, cs), "allMastered", s.allMastered(me, cs),
                "dailyTargetTypeCd", viewer == null ? null : viewer.dailyTargetType, "popularity", studied + likes,
                "memberWebBean", owner == null ? null : o("nickName", owner.nickName,
                        "iconUrl", s.server.imageUrl(owner.iconPath)),
                "mySetsFolder", s.mySet(me, cs.id) != null, "liked", s.likes.contains(me + ":" + cs.id),
                "shareUrl", SHARE_BASE + cs.id, "mine", cs.memberId == me, "endorsedFlg", cs.endorsed,
                "productFlg", cs.product, "gpProductId", cs.gpProductId, "purchasedFlg", purchased,
                "officialPartnerFlg", cs.officialPartner,
                "officialPartnerContentsWebBean", cs.officialPartner ? o("officialPartnerContentsId", cs.id,
                        "cardSetId", cs.id, "mainContentsImagePath", cs.thumbnailPath,
                        "mainContentsImageUrl", s.server.imageUrl(cs.thumbnailPath),
                        "officialPartnerContentsDescription", cs.description) : null);
    }

    static List<JSONObject> contents(Store s, List<CardSet> sets, Member viewer) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (CardSet cs : sets) {
            out.add(content(s, cs, viewer));
        }
        return out;
    }

    /** B-CardSet: B-Content plus languages, cards (with the viewer's progress) and the groups. */
    static JSONObject cardSet(Store s, CardSet cs, Member viewer, boolean withCards) {
        JSONObject b = content(s, cs, viewer);
        put(b, "contentTypeCd", null);
        put(b, "frontLangCd", cs.frontLang);
        put(b, "backLangCd", cs.backLang);
        put(b, "cardSetTypeCd", "NML");
        put(b, "promotionLimited", cs.promotionLimited);
        if (withCards) {
            put(b, "cardWebBeans", cards(s, cs, viewer));
        }
        List<JSONObject> rooms = new ArrayList<JSONObject>();
        for (ClassRoom r : s.classRooms.values()) {
            if (viewer != null && r.members.containsKey(viewer.id)) {
                rooms.add(o("classRoomId", r.id, "classTitle", r.title, "classDescription", r.description,
                        "classIconImagePath", r.iconPath, "classStatusCd", "NML",
                        "classIconImageUrl", s.server.imageUrl(r.iconPath),
                        "addedFlg", String.valueOf(r.contents.containsKey(cs.id))));
            }
        }
        put(b, "contentClassRoomWebBeans", rooms);
        return b;
    }

    static List<JSONObject> cards(Store s, CardSet cs, Member viewer) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Card c : cs.cards) {
            out.add(card(s, c, viewer));
        }
        return out;
    }

    /** B-Card with the progress keys of the member who asks. */
    static JSONObject card(Store s, Card c, Member viewer) {
        Progress p = s.progress(viewerId(viewer), c.id);
        return o("cardId", c.id, "cardSetId", c.cardSetId, "cardTextFront", c.front, "cardTextBack", c.back,
                "cardTextThird", c.third, "cardExplainFront", c.explainFront, "cardExplainBack", c.explainBack,
                "cardTextFrontForTTS", c.front, "cardTextBackForTTS", c.back, "cardTextThirdForTTS", c.third,
                "cardExplainFrontForTTS", c.explainFront, "cardExplainBackForTTS", c.explainBack,
                "cardImagePathFront", c.imageFront, "cardImagePathBack", c.imageBack, "cardImagePathThird", c.imageThird,
                "cardImageUrlFront", s.server.imageUrl(c.imageFront), "cardImageUrlBack", s.server.imageUrl(c.imageBack),
                "cardImageUrlThird", s.server.imageUrl(c.imageThird), "cardTypeCd", c.typeCd, "customUrl", c.customUrl,
                "displayOrderNo", c.order, "insDatetime", dt(c.ins), "updDatetime", dt(c.upd),
                "showDatetime", dt(c.upd), "notLearningContents", "ADT".equals(c.typeCd),
                "mastered", p.correct >= Store.MASTER_CORRECT, "knowing", p.knowing, "correctNum", p.correct,
                "lastestWrongAnswer", p.lastWrong);
    }

    /** B-Progress of one member on one set. */
    static JSONObject progress(Store s, CardSet cs, long memberId, boolean masteredJustNow) {
        int first = 0;
        int master = s.masterNum(memberId, cs);
        for (Card c : cs.cards) {
            first += s.progress(memberId, c.id).correct == 1 ? 1 : 0;
        }
        int knowing = s.knowingNum(memberId, cs);
        double n = Math.max(1, cs.cards.size());
        return o("firstCorrectNum", first, "secondCorrectNum", master, "masterNum", master, "knowingNum", knowing,
                "cardNum", cs.cards.size(), "knowingProgress", knowing / n, "firstProgress", first / n,
                "secondProgress", master / n, "masterProgress", master / n, "totalProgress", (first * 0.5 + master) / n,
                "allMastered", s.allMastered(memberId, cs), "allMasteredJustNow", masteredJustNow);
    }

    static List<JSONObject> progressCards(Store s, CardSet cs, long memberId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Card c : cs.cards) {
            Progress p = s.progress(memberId, c.id);
            out.add(o("cardId", c.id, "mastered", p.correct >= Store.MASTER_CORRECT, "knowing", p.knowing,
                    "correctNum", p.correct, "lastestWrongAnswer", p.lastWrong));
        }
        return out;
    }

    /** B-QuizProgress. */
    static JSONObject quizProgress(Store s, CardSet cs, Member viewer, boolean masteredJustNow) {
        return o("cardSetId", cs.id, "cardSetName", cs.name, "cardSetVisibilityCd", cs.visibility,
                "thumbnailImageUrl", s.server.imageUrl(cs.thumbnailPath), "cardNum", cs.cards.size(),
                "studiedNum", s.studiers(cs.id).size(), "mySetsFolder", s.mySet(viewer.id, cs.id) != null,
                "progressWebBean", progress(s, cs, viewer.id, masteredJustNow), "cardWebBeans", cards(s, cs, viewer),
                "shareUrl", SHARE_BASE + cs.id, "shareMessage", "I am learning \"" + cs.name + "\".");
    }

    /** B-Badge as the member sees it. */
    static JSONObject badge(Store s, JSONObject b, Member m) {
        long id = b.optLong("mstBadgeId");
        String image = "placeholder/badge-" + id + ".png";
        return o("mstBadgeId", id, "badgeName", b.optString("badgeName"), "badgeTypeCd", b.optString("badgeTypeCd"),
                "acquisitionConditionNum", b.optInt("acquisitionConditionNum"), "acquisitionOrder", b.optInt("acquisitionOrder"),
                "badgeImagePath", image, "badgeImageUrl", s.server.imageUrl(image),
                "blankBadgeImagePath", "placeholder/badge-blank.png",
                "blankBadgeImageUrl", s.server.imageUrl("placeholder/badge-blank.png"),
                "showBadgeName", b.optString("badgeName"), "showAcquisitionCondition", b.optString("condition"),
                "acquired", m.badges.containsKey(id), "shareUrl", s.server.baseUrl + "/",
                "shareMessage", "I earned the badge \"" + b.optString("badgeName") + "\".");
    }

    /** B-ClassRoom. */
    static JSONObject classRoom(Store s, ClassRoom r, Member viewer) {
        long me = viewerId(viewer);
        Store.ClassMember cm = r.members.get(me);
        List<JSONObject> tests = new ArrayList<JSONObject>();
        for (ClassTest t : s.classTests.values()) {
            if (t.classRoomId == r.id) {
                tests.add(classTest(s, t, viewer));
            }
        }
        return o("classRoomId", r.id, "classTitle", r.title, "classDescription", r.description,
                "classIconImagePath", r.iconPath, "classStatusCd", "NML", "classRoomMemberNum", r.members.size(),
                "classRoomContentsNum", r.contents.size(), "classIconImageUrl", s.server.imageUrl(r.iconPath),
                "classTestWebBeans", tests, "invitationUrl", "zuknowinvite://gp/" + r.token, "ownerFlg", r.ownerId == me,
                "officialFlg", r.official, "isJoined", cm != null, "appUrl", "calrovex://classroom/" + r.id,
                "adminFlg", r.ownerId == me, "groupNickName", cm == null ? null : cm.nickName, "isBusinessAccount", false);
    }

    static JSONObject classContents(Store s, ClassRoom r, long cardSetId, Member viewer) {
        CardSet cs = s.cardSet(cardSetId);
        return o("classContentId", r.contents.get(cardSetId), "classRoomId", r.id, "cardSetId", cardSetId,
                "classContentsStatusCd", "NML", "cardSetWebBean", cardSet(s, cs, viewer, false),
                "contentWebBean", content(s, cs, viewer));
    }

    static JSONObject classNote(Store s, Store.ClassNote n, Member viewer) {
        ClassRoom r = s.classRoom(n.classRoomId);
        List<JSONObject> contents = new ArrayList<JSONObject>();
        for (Long id : n.cardSetIds) {
            if (r.contents.containsKey(id)) {
                contents.add(classContents(s, r, id, viewer));
            }
        }
        return o("classNotificationId", n.id, "classRoomId", n.classRoomId, "notificationTitle", n.title,
                "notificationBody", n.body, "insDatetime", dt(n.time), "showInsDatetime", dt(n.time).substring(0, 16),
                "classNotificationBody", n.body, "contentWebBeans", contents);
    }

    /** B-ClassTest. */
    static JSONObject classTest(Store s, ClassTest t, Member viewer) {
        long me = viewerId(viewer);
        List<JSONObject> targets = new ArrayList<JSONObject>();
        for (Long id : t.cardSetIds) {
            targets.add(content(s, s.cardSet(id), viewer));
        }
        ClassRoom r = s.classRooms.get(t.classRoomId);
        return o("classTestId", t.id, "classRoomId", t.classRoomId, "testName", t.name,
                "classTitle", r == null ? null : r.title, "startTm", dt(t.start), "endTm", dt(t.end),
                "classTestPageType", Store.pageType(t), "ratingCalculatedFlg", "DONE".equals(Store.pageType(t)),
                "officialFlg", r != null && r.official, "ownerFlg", t.ownerId == me, "testQuizNum", t.quizNum,
                "entryMemberNum", t.entries.size(), "entryAlready", t.entries.containsKey(me),
                "tookTestAlready", t.results.containsKey(me), "targetContentWebBeans", targets);
    }

    static JSONObject testResult(Store s, ClassTest t, TestResult res) {
        Member m = s.member(res.memberId);
        return o("classTestResultId", res.id, "classTestId", t.id, "memberId", m.id, "nickName", m.nickName,
                "iconUrl", s.server.imageUrl(m.iconPath), "ranking", s.ranked(t).indexOf(res) + 1,
                "quizNum", res.quizNum, "entryNum", t.entries.size(), "points", res.points, "correctNum", res.correct,
                "learningSeconds", res.seconds, "classTestQuizWebBeans", res.quizzes, "showShareDialog", true,
                "shareUrl", "calrovex://classroom/" + t.classRoomId + "/tests",
                "shareMessage", "I took the test \"" + t.name + "\".");
    }

    static JSONObject entryMember(Store s, ClassTest t, long memberId) {
        Member m = s.member(memberId);
        TestResult res = t.results.get(memberId);
        return o("classTestEntryMemberId", t.entries.get(memberId), "classTestId", t.id, "memberId", m.id,
                "firstName", m.firstName, "lastName", m.lastName, "iconImagePath", m.iconPath, "nickName", m.nickName,
                "memberStatusCd", "NML", "iconUrl", s.server.imageUrl(m.iconPath),
                "cardSetNum", s.badgeCount(m, "created"), "studiedNum", s.studied(m.id).size(),
                "ranking", res == null ? 0 : s.ranked(t).indexOf(res) + 1, "points", res == null ? 0 : res.points,
                "correctNum", res == null ? 0 : res.correct, "quizNum", res == null ? 0 : res.quizNum,
                "learningSeconds", res == null ? 0 : res.seconds);
    }

    /** B-Ranking of one member on one set. */
    static JSONObject ranking(Store s, CardSet cs, Member m, int rank, Member viewer) {
        return o("memberId", m.id, "nickName", m.nickName, "memberStatusCd", "NML", "myself", m.id == viewerId(viewer),
                "iconImagePath", m.iconPath, "iconUrl", s.server.imageUrl(m.iconPath), "ranking", rank,
                "progressWebBean", progress(s, cs, m.id, false));
    }

    static JSONObject feed(Store s, Store.Feed f, Member viewer) {
        Member m = s.member(f.memberId);
        CardSet cs = s.cardSets.get(f.cardSetId);
        boolean attached = cs != null && !cs.deleted;
        return o("thumbnailPath", m.iconPath, "thumbnailUrl", s.server.imageUrl(m.iconPath), "feed", f.text,
                "showFeedTm", dt(f.time).substring(0, 16), "feedType", f.type,
                "feedFormatType", attached ? "ATTACHED" : "TEXT",
                "customUrl", attached ? "calrovex://cardset/" + cs.id : "calrovex://profile/" + m.id,
                "profileCustomUrl", "calrovex://profile/" + m.id, "memberFeedId", f.id, "feedShareFormatType", "LIKE",
                "likeNum", f.likes.size(), "likedAlready", f.likes.contains(viewerId(viewer)),
                "friendFeedAttachedWebBean", attached ? o("thumbnailPath", cs.thumbnailPath,
                        "thumbnailUrl", s.server.imageUrl(cs.thumbnailPath), "title", cs.name) : null,
                "friendFeedWebBeans", new ArrayList<JSONObject>());
    }

    static JSONObject notice(Store s, Store.Notice n) {
        Member to = s.member(n.memberId);
        Member from = s.members.get(n.fromMemberId);
        CardSet cs = s.cardSets.get(n.cardSetId);
        return o("memberNotificationId", n.id, "memberId", n.memberId, "memberIconUrl", s.server.imageUrl(to.iconPath),
                "notificationMessage", n.message, "pushNotifiedFlg", false, "confirmedFlg", n.confirmed,
                "insDatetime", dt(n.time), "showInsDatetime", dt(n.time).substring(0, 16),
                "fromMemberId", n.fromMemberId, "fromMemberIconUrl", from == null ? null : s.server.imageUrl(from.iconPath),
                "thumbnailImageUrl", cs == null ? null : s.server.imageUrl(cs.thumbnailPath), "cardSetId", n.cardSetId,
                "classRoomId", n.classRoomId, "customUrl", n.customUrl, "notificationType", n.type);
    }
}
