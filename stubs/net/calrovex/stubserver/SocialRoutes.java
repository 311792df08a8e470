/*
 * Part of the stand-in for the app's backend API (see ApiStubServer): friends, requests, pokes and
 * ranking, feed and likes, profiles and badges, notifications, purchases (registered, never paid),
 * promotion codes, shares, reviews, inquiries and reports.
 */
package net.calrovex.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.stubserver.ApiStubServer.Req;
import net.calrovex.stubserver.Store.CardSet;
import net.calrovex.stubserver.Store.Feed;
import net.calrovex.stubserver.Store.Member;
import net.calrovex.stubserver.Store.Notice;

import static net.calrovex.stubserver.ApiStubServer.fail;
import static net.calrovex.stubserver.J.o;

final class SocialRoutes {

    private SocialRoutes() {
    }

    static void register(final ApiStubServer server) {
        final Store s = server.store;
        server.on("friend/nums", r -> {
            Member m = r.me();
            Map<Long, Boolean> in = incoming(s, m);
            int unread = 0;
            for (Boolean read : in.values()) {
                unread += read ? 0 : 1;
            }
            return o("bean", o("friendRequestNum", in.size(), "unreadfriendRequestNum", unread,
                    "recommendedFriendNum", recommended(s, m).size(), "friendNum", s.friendIds(m.id).size()));
        });
        server.on("friend/list", r -> J.page(Beans.members(s, s.friendIds(r.me().id), r.member), r.page()));
        server.on("friend/list/all", r -> J.beans(Beans.members(s, s.friendIds(r.me().id), r.member)));
        server.on("friend/list/requested", r -> {
            Map<Long, Boolean> in = incoming(s, r.me());
            List<Long> ids = new ArrayList<Long>(in.keySet());
            for (Long id : ids) {
                in.put(id, true);
            }
            return J.beans(Beans.members(s, ids, r.member));
        });
        server.on("friend/list/recommended", r -> J.page(Beans.members(s, recommended(s, r.me()), r.member), r.page()));
        server.on("friend/list/user/#", r -> J.page(Beans.members(s, s.friendIds(s.member(r.id(0)).id), r.member),
                r.page()));
        server.on("friend/list/like/#", r -> J.page(Beans.members(s, new ArrayList<Long>(s.feed(r.id(0)).likes),
                r.member), r.page()));
        server.on("friend/ranking", r -> {
            final Member m = r.me();
            final long from = weekStart();
            List<Long> ids = s.friendIds(m.id);
            ids.add(m.id);
            Collections.sort(ids, (a, b) -> Long.compare(s.sum(b, "mastered", from, Long.MAX_VALUE),
                    s.sum(a, "mastered", from, Long.MAX_VALUE)));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (int i = 0; i < ids.size(); i++) {
                Member f = s.member(ids.get(i));
                beans.add(o("memberId", f.id, "nickName", f.nickName, "memberStatusCd", "NML",
                        "iconUrl", server.imageUrl(f.iconPath), "ranking", i + 1,
                        "masterNum", s.sum(f.id, "mastered", from, Long.MAX_VALUE), "myself", f == m));
            }
            JSONObject result = J.page(beans, r.page());
            J.put(result, "range", Store.dt(from).substring(0, 10) + " - " + Store.dt(from + 6 * Store.DAY).substring(0, 10));
            J.put(result, "pokeMessageWebBeans", s.data.optJSONArray("pokeMessages"));
            return result;
        });
        server.on("friend/request", r -> {
            Member m = r.me();
            Member to = other(s, r, m);
            if (s.isFriend(m.id, to.id) || s.requested(m.id, to.id)) {
                throw fail("You have already sent a request or are friends.");
            }
            if (s.requested(to.id, m.id)) {
                s.makeFriends(m, to);
                return null;
            }
            if (!s.requests.containsKey(to.id)) {
                s.requests.put(to.id, new HashMap<Long, Boolean>());
            }
            s.requests.get(to.id).put(m.id, false);
            s.notice(to.id, m.id, "CURLS", m.nickName + " sent you a friend request.", 0, 0, "calrovex://friendlist");
            return null;
        });
        server.on("friend/add", r -> {
            Member m = r.me();
            Member to = other(s, r, m);
            if (!s.isFriend(m.id, to.id)) {
                if (!s.requests.containsKey(to.id)) {
                    s.requests.put(to.id, new HashMap<Long, Boolean>());
                }
                s.requests.get(to.id).put(m.id, false);
            }
            return null;
        });
        server.on("friend/cancelrequest", r -> {
            Member m = r.me();
            Member to = other(s, r, m);
            if (!s.requested(m.id, to.id)) {
                throw fail("There is no request to cancel.");
            }
            s.requests.get(to.id).remove(m.id);
            return null;
        });
        server.on("friend/del", r -> {
            Member m = r.me();
            Member f = other(s, r, m);
            if (!s.friends.remove(Math.min(m.id, f.id) + ":" + Math.max(m.id, f.id))) {
                throw fail("You are not friends.");
            }
            return null;
        });
        server.on("friend/acceptrequest", r -> {
            Member m = r.me();
            Member from = other(s, r, m);
            if (!s.requested(from.id, m.id)) {
                throw fail("There is no request from this member.");
            }
            s.makeFriends(m, from);
            return o("badgeWebBean", s.checkBadges(m));
        });
        server.on("friend/rejectrequest", r -> {
            Member m = r.me();
            Member from = other(s, r, m);
            if (!s.requested(from.id, m.id)) {
                throw fail("There is no request from this member.");
            }
            s.requests.get(m.id).remove(from.id);
            return null;
        });
        server.on("friend/ranking/poke", r -> {
            Member m = r.me();
            Member f = other(s, r, m);
            String type = r.need("pokeTypeCd", "The message");
            JSONArray pokes = s.data.optJSONArray("pokeMessages");
            for (int i = 0; i < pokes.length(); i++) {
                if (pokes.optJSONObject(i).optString("pokeTypeCd").equals(type)) {
                    if (!s.isFriend(m.id, f.id)) {
                        throw fail("You can poke friends only.");
                    }
                    s.notice(f.id, m.id, "CURLS", m.nickName + ": " + pokes.optJSONObject(i).optString("message"), 0, 0,
                            "calrovex://friendlist/ranking");
                    return null;
                }
            }
            throw fail("Unknown message.");
        });
        server.on("friend/addwithtoken", r -> {
            Member m = r.me();
            String token = r.need("token", "The invitation");
            for (Member f : s.members.values()) {
                if (token.equals(f.friendToken)) {
                    if (f == m) {
                        throw fail("This is your own invitation.");
                    }
                    s.makeFriends(m, f);
                    return null;
                }
            }
            throw fail("The invitation is not valid.");
        });
        server.on("friend/feed", r -> {
            Member m = r.me();
            List<Long> ids = s.friendIds(m.id);
            ids.add(m.id);
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Feed f : s.feeds) {
                if (ids.contains(f.memberId)) {
                    beans.add(Beans.feed(s, f, m));
                }
            }
            return J.page(beans, r.page());
        });
        server.on("friend/feed/user/#", r -> {
            Member owner = s.member(r.id(0));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Feed f : s.feeds) {
                if (f.memberId == owner.id) {
                    beans.add(Beans.feed(s, f, r.member));
                }
            }
            return J.page(beans, r.page());
        });
        server.on("friend/feed/detail/#", r -> o("bean", Beans.feed(s, s.feed(r.id(0)), r.me())));
        server.on("friend/feed/like", r -> {
            Member m = r.me();
            Feed f = s.feed(r.needId("memberFeedId"));
            if (f.likes.add(m.id) && f.memberId != m.id) {
                s.notice(f.memberId, m.id, "CURLS", m.nickName + " liked your post.", f.cardSetId, 0, "calrovex://feed");
            }
            return null;
        });
        server.on("friend/feed/unlike", r -> {
            s.feed(r.needId("memberFeedId")).likes.remove(r.me().id);
            return null;
        });

        server.on("notification", r -> {
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Notice n : s.notices) {
                if (n.memberId == r.me().id) {
                    beans.add(Beans.notice(s, n));
                }
            }
            return J.page(beans, r.page());
        });
        server.on("notification/num", r -> {
            Member m = r.me();
            int unread = 0;
            for (Notice n : s.notices) {
                unread += n.memberId == m.id && !n.confirmed ? 1 : 0;
            }
            boolean pushQuiz = m.pushQuizFlg && !s.mySets(m.id).isEmpty()
                    && s.sum(m.id, "correct", Store.startOfDay(Store.now()), Long.MAX_VALUE) == 0;
            return o("bean", o("notificationNum", unread, "hasPushQuizNotification", pushQuiz,
                    "pushQuizMessage", pushQuiz ? "Take today's push quiz." : null));
        });
        server.on("notification/confirm", r -> {
            long id = r.needId("memberNotificationId");
            for (Notice n : s.notices) {
                if (n.id == id && n.memberId == r.me().id) {
                    n.confirmed = true;
                    return null;
                }
            }
            throw fail("The notification does not exist.");
        });

        server.on("profile/#", r -> {
            Member m = s.members.get(r.id(0));
            if (m == null) {
                return o("delFlg", true);
            }
            Member viewer = r.member;
            JSONObject bean = Beans.member(s, m, viewer);
            List<JSONObject> created = new ArrayList<JSONObject>();
            for (CardSet cs : s.sets(viewer)) {
                if (cs.memberId == m.id) {
                    created.add(Beans.cardSet(s, cs, viewer, false));
                }
            }
            J.put(bean, "createdWebBeans", created);
            List<JSONObject> studied = new ArrayList<JSONObject>();
            for (Long id : s.studied(m.id)) {
                if (s.visible(s.cardSet(id), viewer)) {
                    studied.add(Beans.cardSet(s, s.cardSet(id), viewer, false));
                }
            }
            boolean friendFriend = false;
            for (Long id : s.friendIds(m.id)) {
                friendFriend |= viewer != null && s.isFriend(viewer.id, id);
            }
            return o("delFlg", false, "bean", bean, "studiedWebBeans", studied,
                    "activitySummaryWebBean", o("createdNum", created.size(), "likedNum", bean.optInt("likedNum"),
                            "studiedNum", studied.size(), "masteredNum", bean.optInt("masteredNum"),
                            "badgeNum", m.badges.size(), "friendNum", bean.optInt("friendNum")),
                    "friendAlready", viewer != null && s.isFriend(viewer.id, m.id), "isFriendFriend", friendFriend);
        });
        server.on("profile/badges/list", r -> {
            Member m = s.member(r.needId("memberId"));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (JSONObject b : s.badgeDefs.values()) {
                beans.add(Beans.badge(s, b, m));
            }
            return o("badgeWebBeans", beans);
        });
        server.on("profile/badges/detail", r -> {
            Member m = s.member(r.needId("memberId"));
            JSONObject b = s.badgeDefs.get(r.needId("badgeId"));
            if (b == null) {
                throw fail("The badge does not exist.");
            }
            return o("bean", Beans.badge(s, b, m));
        });

        server.on("purchase/list", r -> {
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Store.Purchase p : s.purchases) {
                if (p.memberId == r.me().id) {
                    beans.add(o("cardSetWebBean", Beans.content(s, s.cardSet(p.cardSetId), r.member)));
                }
            }
            return J.page(beans, r.page());
        });
        server.on("purchase/gp", r -> purchase(s, r));
        server.on("purchase/gp/restore", r -> purchase(s, r));
        server.on("cardset/promotioncode", r -> {
            Member m = r.me();
            JSONObject codes = s.data.optJSONObject("promotionCodes");
            String code = r.need("code", "The code").trim().toUpperCase();
            if (!codes.has(code)) {
                throw fail("The code is not valid.");
            }
            CardSet cs = s.readable(codes.optLong(code), m);
            s.addMySet(m, cs);
            return o("cardSetId", cs.id);
        });
        server.on("share", r -> {
            Member m = r.me();
            if (!r.need("sharetype", "The share type").matches("BAG|MST|RUP|DTG|CNT|FND|CTT")) {
                throw fail("Unknown share type.");
            }
            s.bump(m, "share");
            return o("badgeWebBean", s.checkBadges(m));
        });
        server.on("review", r -> {
            s.bump(r.me(), "review");
            return null;
        });
        server.on("problem/inquiry", r -> {
            String type = r.need("inquiryTypeCd", "The kind of inquiry");
            if (!type.matches("IAS|IAT|IAC|RDA")) {
                throw fail("Choose the kind of inquiry.");
            }
            return inquiry(s, r, o("inquiryTypeCd", type, "name", r.str("name"),
                    "emailAddress", r.need("emailAddress", "The email address")));
        });
        server.on("problem/contents", r -> {
            String type = r.need("contentsProblemType", "The kind of problem");
            if (!type.matches("WRONG|IRCTS|IRTIT|DUPCT|RTSPB|ELSE")) {
                throw fail("Choose the kind of problem.");
            }
            CardSet cs = s.cardSet(r.needId("cardSetId"));
            return inquiry(s, r, o("contentsProblemType", type, "cardSetId", cs.id, "name", r.str("name"),
                    "emailAddress", r.str("emailAddress")));
        });
        server.on("problem/feedback", r -> inquiry(s, r, o("feedback", true)));
    }

    private static JSONObject inquiry(Store s, Req r, JSONObject entry) {
        J.put(entry, "detail", r.need("detail", "The details"));
        J.put(entry, "memberId", r.member == null ? null : r.member.id);
        J.put(entry, "insDatetime", Store.dt(Store.now()));
        s.inquiries.add(entry);
        return null;
    }

    /** Registers Google Play orders; the stand-in never confirms a payment, so they stay unpaid. */
    private static JSONObject purchase(Store s, Req r) {
        Member m = r.me();
        List<Map<String, String>> orders = r.beans("apiPurchaseGpFormWebBeans");
        if (orders.isEmpty()) {
            throw fail("There is no purchase to register.");
        }
        for (Map<String, String> order : orders) {
            String product = order.get("gpProductId");
            CardSet found = null;
            for (CardSet cs : s.cardSets.values()) {
                found = cs.product && cs.gpProductId.equals(product) ? cs : found;
            }
            if (found == null || order.get("gpOrderId") == null || order.get("gpPurchaseToken") == null) {
                throw fail("The purchase could not be confirmed.");
            }
            boolean known = false;
            for (Store.Purchase p : s.purchases) {
                known |= p.orderId.equals(order.get("gpOrderId"));
            }
            if (!known) {
                Store.Purchase p = new Store.Purchase();
                p.id = s.next();
                p.memberId = m.id;
                p.cardSetId = found.id;
                p.orderId = order.get("gpOrderId");
                p.productId = product;
                p.token = order.get("gpPurchaseToken");
                p.time = Store.now();
                s.purchases.add(p);
            }
        }
        return null;
    }

    private static Member other(Store s, Req r, Member m) {
        Member o = s.member(r.needId("memberId"));
        if (o == m) {
            throw fail("Choose another member.");
        }
        return o;
    }

    private static Map<Long, Boolean> incoming(Store s, Member m) {
        if (!s.requests.containsKey(m.id)) {
            s.requests.put(m.id, new HashMap<Long, Boolean>());
        }
        return s.requests.get(m.id);
    }

    /** Members who are neither friends nor asked, those with most friends in common first. */
    private static List<Long> recommended(final Store s, Member m) {
        final List<Long> mine = s.friendIds(m.id);
        List<Long> out = new ArrayList<Long>();
        for (Member o : s.members.values()) {
            if (o != m && !o.official && s.friendStatus(m, o.id) == null) {
                out.add(o.id);
            }
        }
        Collections.sort(out, (a, b) -> common(s, mine, b) - common(s, mine, a));
        return out;
    }

    private static int common(Store s, List<Long> mine, long other) {
        int n = 0;
        for (Long id : s.friendIds(other)) {
            n += mine.contains(id) ? 1 : 0;
        }
        return n;
    }

    private static long weekStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Store.startOfDay(Store.now()));
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTimeInMillis();
    }
}
