/*
 * Part of the stand-in for the app's backend API (see ApiStubServer): categories, search and
 * lists, my sets, card set detail, ranking and bundle, create and edit, images, dictionary,
 * features and banners.
 */
package net.calrovex.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.calrovex.stubserver.ApiStubServer.Req;
import net.calrovex.stubserver.Store.Card;
import net.calrovex.stubserver.Store.CardSet;
import net.calrovex.stubserver.Store.ClassRoom;
import net.calrovex.stubserver.Store.Member;
import net.calrovex.stubserver.Store.MySet;

import static net.calrovex.stubserver.ApiStubServer.fail;
import static net.calrovex.stubserver.J.o;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(final ApiStubServer server) {
        final Store s = server.store;
        server.on("category", r -> {
            String path = r.str("itemCategoryPath");
            JSONObject parent = s.categories.get(1L);
            for (JSONObject c : s.categories.values()) {
                if (c.optString("path").equals(path)) {
                    parent = c;
                }
            }
            if (path != null && !parent.optString("path").equals(path)) {
                throw fail("Unknown category.");
            }
            // Each child comes with its own children; the flag tells whether any child has some.
            List<JSONObject> kids = new ArrayList<JSONObject>();
            boolean grandchildren = false;
            JSONArray children = parent.optJSONArray("children");
            for (int i = 0; children != null && i < children.length(); i++) {
                kids.add(Beans.category(children.optJSONObject(i), true));
                grandchildren |= children.optJSONObject(i).has("children");
            }
            return o("bean", Beans.category(parent, false), "hasChildrenItemCategories", grandchildren, "beans", kids);
        });
        server.on("content/search", r -> search(s, r, null));
        server.on("content/search/popular", r -> search(s, r, "popular"));
        server.on("content/search/recommended", r -> search(s, r, "recommended"));
        server.on("content/search/newsets", r -> search(s, r, "newsets"));
        server.on("content/search/official", r -> search(s, r, "official"));
        server.on("content/search/recommendedwizard", r -> search(s, r, "recommendedwizard"));
        ApiStubServer.Api created = r -> {
            long memberId = memberId(r);
            List<CardSet> out = new ArrayList<CardSet>();
            for (CardSet cs : s.sets(r.member)) {
                if (cs.memberId == memberId) {
                    out.add(0, cs);
                }
            }
            return J.page(Beans.contents(s, out, r.member), r.page());
        };
        server.on("created/content", created);
        server.on("created", created);
        server.on("myset/created", created);
        server.on("mastered", r -> {
            long memberId = memberId(r);
            List<CardSet> out = new ArrayList<CardSet>();
            for (CardSet cs : s.sets(r.member)) {
                if (s.allMastered(memberId, cs)) {
                    out.add(cs);
                }
            }
            return J.page(Beans.contents(s, out, r.member), r.page());
        });
        server.on("myset", r -> J.page(mySets(s, s.mySets(memberId(r)), r.member), r.page()));
        server.on("myset/pushquizsettings", r -> J.page(mySets(s, s.mySets(r.me().id), r.member), r.page()));
        server.on("myset/content", r -> {
            List<MySet> all = s.mySets(memberId(r));
            if (r.str("lastDatetime") != null) {
                long before = r.date("lastDatetime");
                List<MySet> older = new ArrayList<MySet>();
                for (MySet m : all) {
                    if (m.ins < before) {
                        older.add(m);
                    }
                }
                all = older;
            }
            return J.page(mySets(s, all, r.member), r.str("lastDatetime") == null ? r.page() : 0);
        });
        server.on("myset/learning", r -> {
            final Member m = r.me();
            List<CardSet> out = new ArrayList<CardSet>();
            for (MySet ms : s.mySets(m.id)) {
                out.add(s.cardSet(ms.cardSetId));
            }
            Collections.sort(out, Comparator.comparing(cs -> -lastStudied(s, m.id, cs.id)));
            return J.page(Beans.contents(s, out, m), r.page());
        });
        server.on("myset/add/#", r -> {
            s.addMySet(r.me(), s.readable(r.id(0), r.member));
            return null;
        });
        server.on("myset/del/#", r -> {
            MySet ms = s.mySet(r.me().id, r.id(0));
            if (ms == null) {
                throw fail("This card set is not in My Sets.");
            }
            s.mySets.remove(ms);
            return null;
        });
        server.on("share/like/like/#", r -> {
            Member m = r.me();
            CardSet cs = s.readable(r.id(0), m);
            if (s.likes.add(m.id + ":" + cs.id) && cs.memberId != m.id) {
                s.notice(cs.memberId, m.id, "SLKMS", m.nickName + " liked \"" + cs.name + "\".", cs.id, 0,
                        "calrovex://cardset/" + cs.id);
            }
            return null;
        });
        server.on("share/like/unlike/#", r -> {
            s.likes.remove(r.me().id + ":" + s.cardSet(r.id(0)).id);
            return null;
        });
        server.on("profile/cardsetlike/#", r -> {
            List<Long> ids = new ArrayList<Long>();
            for (String like : s.likes) {
                if (like.endsWith(":" + s.readable(r.id(0), r.member).id)) {
                    ids.add(Long.parseLong(like.substring(0, like.indexOf(':'))));
                }
            }
            return J.page(Beans.members(s, ids, r.member), r.page());
        });
        server.on("profile/cardsetstudied/#", r -> J.page(Beans.members(s,
                new ArrayList<Long>(s.studiers(s.readable(r.id(0), r.member).id)), r.member), r.page()));
        server.on("cardset/allnum", r -> {
            int n = 0;
            for (CardSet cs : s.cardSets.values()) {
                n += cs.deleted ? 0 : 1;
            }
            return o("bean", o("allCardSetNum", n));
        });
        server.on("feature/#", r -> {
            JSONArray all = s.data.optJSONArray("features");
            for (int i = 0; i < all.length(); i++) {
                JSONObject f = all.optJSONObject(i);
                if (f.optLong("featurePageId") == r.id(0)) {
                    return o("bean", feature(s, f, r.member));
                }
            }
            throw fail("The feature page does not exist.");
        });
        server.on("banner/top", r -> banner(s, "top"));
        server.on("banner/store", r -> banner(s, "store"));
        server.on("content/delete", r -> {
            CardSet cs = s.own(r.needId("cardSetId"), r.me());
            cs.deleted = true;
            for (ClassRoom room : s.classRooms.values()) {
                room.contents.remove(cs.id);
            }
            return null;
        });
        server.on("cardset/sendtofriend", r -> {
            Member m = r.me();
            CardSet cs = s.readable(r.needId("cardSetId"), m);
            Member to = s.member(r.needId("memberId"));
            if (!s.isFriend(m.id, to.id)) {
                throw fail("You can send card sets to friends only.");
            }
            s.notice(to.id, m.id, "CURLS", m.nickName + " sent you \"" + cs.name + "\".", cs.id, 0,
                    "calrovex://cardset/" + cs.id);
            return null;
        });
        server.on("friend/list/sharable", r -> {
            Member m = r.me();
            s.readable(r.needId("cardSetId"), m);
            return J.beans(Beans.members(s, s.friendIds(m.id), m));
        });
        server.on("cardset/create", r -> {
            Member m = r.me();
            CardSet cs = new CardSet();
            cs.id = s.next();
            cs.memberId = m.id;
            cs.ins = Store.now();
            fill(s, cs, r, m);
            s.cardSets.put(cs.id, cs);
            if ("PBL".equals(cs.visibility)) {
                s.feed(m.id, "CRTCS", m.nickName + " created \"" + cs.name + "\".", cs.id);
            }
            return o("bean", Beans.cardSet(s, cs, m, true), "badgeWebBean", s.checkBadges(m));
        });
        server.on("cardset/edit", r -> {
            Member m = r.me();
            CardSet cs = s.own(r.needId("cardSetId"), m);
            if (r.lng("versionNo", cs.versionNo) != cs.versionNo) {
                throw fail("This card set was changed elsewhere. Open it again and retry.");
            }
            fill(s, cs, r, m);
            cs.versionNo++;
            return o("bean", Beans.cardSet(s, cs, m, true), "badgeWebBean", s.checkBadges(m));
        });
        server.on("cardset/edit/addcards", r -> {
            Member m = r.me();
            CardSet cs = s.own(r.needId("cardsetId"), m);
            List<Map<String, String>> beans = r.beans("cardWebBeans");
            if (beans.isEmpty()) {
                throw fail("Choose the cards to add.");
            }
            for (Map<String, String> b : beans) {
                card(s, cs, null, b);
            }
            cs.upd = Store.now();
            cs.versionNo++;
            return null;
        });
        server.on("cardset/edit/cardimage", r -> image(server, r, "cardImageFile", "card"));
        server.on("cardset/edit/thumbnailimage", r -> image(server, r, "contentThumbnailImageFile", "thumbnail"));
        server.on("dictionary", r -> {
            String word = r.need("keyword", "A word").trim();
            JSONArray all = s.data.optJSONArray("dictionary");
            for (int i = 0; i < all.length(); i++) {
                JSONObject entry = all.optJSONObject(i);
                String source = r.str("sourceLangCd");
                for (String lang : names(entry)) {
                    if ((source == null || source.equals(lang)) && entry.optString(lang).equalsIgnoreCase(word)) {
                        String target = r.str("targetLangCd");
                        for (String other : names(entry)) {
                            if (target == null ? !other.equals(lang) : target.equals(other)) {
                                return o("bean", o("result", entry.optString(other)));
                            }
                        }
                    }
                }
            }
            throw fail("No translation was found.");
        });

        // The card set detail, ranking and bundle calls (paths chosen with the logic classes).
        server.on("cardset/detail/#", r -> {
            CardSet cs = s.cardSet(r.id(0));
            if (cs.deleted) {
                return o("delFlg", true);
            }
            s.readable(cs.id, r.member);
            return o("delFlg", false, "bean", Beans.cardSet(s, cs, r.member, false),
                    "nextContentWebBean", next(s, cs, r.member));
        });
        server.on("cardset/detail/#/progress", r -> {
            CardSet cs = s.readable(r.id(0), r.member);
            long me = r.member == null ? -1 : r.member.id;
            return o("progressWebBean", Beans.progress(s, cs, me, false),
                    "progressCardWebBeans", Beans.progressCards(s, cs, me));
        });
        server.on("cardset/detail/#/cards", r -> o("cardWebBeans",
                Beans.cards(s, s.readable(r.id(0), r.member), r.member)));
        server.on("cardset/detail/#/related", r -> {
            CardSet cs = s.readable(r.id(0), r.member);
            List<JSONObject> same = new ArrayList<JSONObject>();
            for (CardSet other : s.sets(r.member)) {
                if (other.memberId == cs.memberId && other.id != cs.id) {
                    same.add(o("cardSetId", other.id, "mainContentsImageUrl", server.imageUrl(other.thumbnailPath),
                            "name", other.name, "cardNum", other.cards.size(), "studiedNum", s.studiers(other.id).size(),
                            "contentTypeCd", other.contentType, "productFlg", other.product, "endorsedFlg", other.endorsed));
                }
            }
            List<JSONObject> rooms = new ArrayList<JSONObject>();
            for (ClassRoom room : s.classRooms.values()) {
                if (room.official && room.contents.containsKey(cs.id)) {
                    rooms.add(Beans.classRoom(s, room, r.member));
                }
            }
            return o("sameCreatorCardSetBeans", same, "officialClassRoomBeans", rooms);
        });
        server.on("cardset/#", r -> {
            CardSet cs = s.cardSet(r.id(0));
            if (cs.deleted) {
                return o("delFlg", true);
            }
            return o("delFlg", false, "bean", Beans.cardSet(s, s.readable(cs.id, r.member), r.member, true));
        });
        server.on("cardset/ranking/#/friend", r -> {
            Member m = r.me();
            CardSet cs = s.readable(r.id(0), m);
            List<Long> ids = new ArrayList<Long>();
            ids.add(m.id);
            for (Long id : s.friendIds(m.id)) {
                if (s.studiers(cs.id).contains(id)) {
                    ids.add(id);
                }
            }
            List<Member> ranked = rank(s, cs, ids);
            List<JSONObject> beans = rankings(s, cs, ranked, m);
            int mine = ranked.indexOf(m);
            return o("beans", beans, "myRankingWebBean", o("myRank", mine + 1, "hasMyRank", true,
                    "totalFriendNum", ids.size() - 1),
                    "rankingAroundMeWebBeans", beans.subList(Math.max(0, mine - 1), Math.min(beans.size(), mine + 2)));
        });
        server.on("cardset/ranking/#", r -> {
            CardSet cs = s.readable(r.id(0), r.member);
            boolean withMastered = !"NIM".equals(r.str("rankingType"));
            List<Long> ids = new ArrayList<Long>();
            for (Long id : s.studiers(cs.id)) {
                if (withMastered || !s.allMastered(id, cs)) {
                    ids.add(id);
                }
            }
            return J.page(rankings(s, cs, rank(s, cs, ids), r.member), r.page());
        });
        server.on("bundle/#", r -> {
            CardSet cs = s.readable(r.id(0), r.member);
            if (!"BNDL".equals(cs.contentType)) {
                throw fail("This card set is not a bundle.");
            }
            List<CardSet> sets = new ArrayList<CardSet>();
            for (Long id : cs.bundleIds) {
                if (s.visible(s.cardSet(id), r.member)) {
                    sets.add(s.cardSet(id));
                }
            }
            return o("bean", o("bundleName", cs.name, "bundleDescription", cs.description,
                    "bannerImageUrl", server.imageUrl(cs.bannerImagePath), "contentWebBeans", Beans.contents(s, sets, r.member)));
        });
    }

    private static List<String> names(JSONObject o) {
        List<String> out = new ArrayList<String>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            out.add(it.next());
        }
        return out;
    }

    static long memberId(Req r) {
        long id = r.lng("memberId", -1);
        return id >= 0 ? id : r.me().id;
    }

    private static long lastStudied(Store s, long memberId, long cardSetId) {
        long last = 0;
        for (Store.Log l : s.logs) {
            last = l.memberId == memberId && l.cardSetId == cardSetId ? Math.max(last, l.end) : last;
        }
        return last;
    }

    static List<JSONObject> mySets(Store s, List<MySet> sets, Member viewer) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (MySet m : sets) {
            out.add(o("memberMySetsFolderId", m.id, "memberId", m.memberId, "cardSetId", m.cardSetId,
                    "insDatetime", Store.dt(m.ins), "contentWebBean", Beans.content(s, s.cardSet(m.cardSetId), viewer)));
        }
        return out;
    }

    private static JSONObject search(final Store s, Req r, String kind) {
        Member m = r.member;
        String kw = r.str("kw");
        String category = r.str("categoryPath");
        List<Long> wanted = m == null ? new ArrayList<Long>() : m.categoryIds;
        List<CardSet> out = new ArrayList<CardSet>();
        for (CardSet cs : s.sets(m)) {
            String path = s.categoryPath(cs.categoryId) + "/";
            boolean official = s.member(cs.memberId).official;
            boolean ok = "PBL".equals(cs.visibility)
                    && (kw == null || (cs.name + " " + cs.description).toLowerCase().contains(kw.toLowerCase()))
                    && (category == null || path.startsWith(category + "/"));
            if ("official".equals(kind)) {
                ok &= official;
            } else if ("recommended".equals(kind) || "recommendedwizard".equals(kind)) {
                boolean liked = wanted.isEmpty() ? official || cs.endorsed : false;
                for (Long id : wanted) {
                    liked |= path.contains("/" + id + "/");
                }
                ok &= liked && (m == null || cs.memberId != m.id);
            }
            if (ok) {
                out.add(cs);
            }
        }
        final boolean newest = "newsets".equals(kind) || "NEW_REG_ORDER".equals(r.str("sortType"));
        Collections.sort(out, (a, b) -> newest ? Long.compare(b.ins, a.ins)
                : (s.studiers(b.id).size() + s.likeNum(b.id)) - (s.studiers(a.id).size() + s.likeNum(a.id)));
        return J.page(Beans.contents(s, out, m), r.page());
    }

    private static JSONObject feature(Store s, JSONObject f, Member viewer) {
        List<JSONObject> contents = new ArrayList<JSONObject>();
        for (Long id : Store.longs(f.optJSONArray("cardSetIds"))) {
            contents.add(Beans.content(s, s.cardSet(id), viewer));
        }
        List<JSONObject> rooms = new ArrayList<JSONObject>();
        List<JSONObject> tests = new ArrayList<JSONObject>();
        for (Long id : Store.longs(f.optJSONArray("classRoomIds"))) {
            ClassRoom room = s.classRoom(id);
            rooms.add(Beans.classRoom(s, room, viewer));
            for (Store.ClassTest t : s.classTests.values()) {
                if (t.classRoomId == id) {
                    tests.add(Beans.classTest(s, t, viewer));
                }
            }
        }
        List<JSONObject> links = new ArrayList<JSONObject>();
        JSONArray all = f.optJSONArray("links");
        for (int i = 0; all != null && i < all.length(); i++) {
            String url = all.optJSONObject(i).optString("url");
            links.add(o("title", all.optJSONObject(i).optString("title"),
                    "url", url.startsWith("/") ? s.server.baseUrl + url : url));
        }
        String image = "placeholder/feature-" + f.optLong("featurePageId") + ".png";
        return o("featurePageId", f.optLong("featurePageId"), "featurePageTitle", f.optString("featurePageTitle"),
                "featurePageDescription", f.optString("featurePageDescription"), "imagePath", image,
                "imageUrl", s.server.imageUrl(image), "featureTypeCd", f.optString("featureTypeCd"),
                "contentWebBeans", contents, "classRoomWebBeans", rooms, "classTestWebBeans", tests,
                "linkWebBeans", links);
    }

    private static JSONObject banner(Store s, String place) {
        JSONObject b = s.data.optJSONObject("banners").optJSONObject(place);
        List<JSONObject> beans = new ArrayList<JSONObject>();
        JSONArray all = b.optJSONArray("bannerWebBeans");
        for (int i = 0; i < all.length(); i++) {
            JSONObject x = all.optJSONObject(i);
            beans.add(o("imageUrl", s.server.imageUrl(x.optString("imagePath")), "customUrl", x.optString("customUrl", null),
                    "webUrl", x.optString("webUrl", null)));
        }
        return o("beans", o("bannerWebBeans", beans, "versionNo", b.optLong("versionNo")));
    }

    private static JSONObject image(ApiStubServer server, Req r, String param, String kind) {
        r.me();
        Req.Part part = r.files.get(param);
        if (part == null || part.data.length == 0) {
            throw fail("Choose an image.");
        }
        String path = server.keepImage(part, kind);
        return o("bean", o("imageUrl", server.imageUrl(path), "imagePath", path));
    }

    /**
     * The next public set of the same category the member has not mastered, only for a set in the
     * member's My Sets: the app shows it under "Added to My sets!".
     */
    private static JSONObject next(Store s, CardSet cs, Member viewer) {
        if (viewer == null || s.mySet(viewer.id, cs.id) == null) {
            return null;
        }
        for (CardSet other : s.sets(viewer)) {
            if (other.id != cs.id && other.categoryId == cs.categoryId && "PBL".equals(other.visibility)
                    && !s.allMastered(viewer.id, other)) {
                return Beans.content(s, other, viewer);
            }
        }
        return null;
    }

    static List<Member> rank(final Store s, final CardSet cs, List<Long> ids) {
        List<Member> out = new ArrayList<Member>();
        for (Long id : ids) {
            out.add(s.member(id));
        }
        Collections.sort(out, (a, b) -> s.masterNum(b.id, cs) != s.masterNum(a.id, cs)
                ? s.masterNum(b.id, cs) - s.masterNum(a.id, cs) : s.knowingNum(b.id, cs) - s.knowingNum(a.id, cs));
        return out;
    }

    static List<JSONObject> rankings(Store s, CardSet cs, List<Member> ranked, Member viewer) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < ranked.size(); i++) {
            out.add(Beans.ranking(s, cs, ranked.get(i), i + 1, viewer));
        }
        return out;
    }

    /** Applies the create and edit params: name, visibility, languages, category, cards, groups. */
    private static void fill(Store s, CardSet cs, Req r, Member m) {
        String name = r.need("cardSetName", "The card set name");
        String visibility = r.str("cardSetVisibilityCd") == null ? cs.visibility : r.str("cardSetVisibilityCd");
        if (!visibility.matches("PBL|FDO|PVT")) {
            throw fail("Choose who can see the card set.");
        }
        long category = r.lng("itemCategoryId", cs.categoryId);
        if (category != 0 && !s.categories.containsKey(category)) {
            throw fail("Unknown category.");
        }
        List<Map<String, String>> beans = r.beans("cardWebBeans");
        if (beans.isEmpty()) {
            throw fail("Add at least one card.");
        }
        List<Long> add = r.ids("addClassRoomIds");
        for (Long id : add) {
            if (!s.classRoom(id).members.containsKey(m.id)) {
                throw fail("You are not a member of this group.");
            }
        }
        List<Card> keep = new ArrayList<Card>();
        for (Map<String, String> b : beans) {
            Card old = null;
            String id = b.get("cardId");
            if (id != null && !id.isEmpty()) {
                old = s.cards.get(Long.parseLong(id));
            }
            // A card of another set (a copy) becomes a new card of this one.
            keep.add(old != null && old.cardSetId == cs.id ? old : null);
        }
        cs.name = name;
        cs.description = r.str("description") == null ? "" : r.str("description");
        cs.visibility = visibility;
        cs.frontLang = r.str("frontLangCd") == null ? cs.frontLang : r.str("frontLangCd");
        cs.backLang = r.str("backLangCd") == null ? cs.backLang : r.str("backLangCd");
        cs.categoryId = category;
        cs.thumbnailPath = r.str("thumbnailImagePath");
        cs.upd = Store.now();
        for (Card c : new ArrayList<Card>(cs.cards)) {
            if (!keep.contains(c)) {
                s.cards.remove(c.id);
            }
        }
        cs.cards.clear();
        for (int i = 0; i < beans.size(); i++) {
            card(s, cs, keep.get(i), beans.get(i));
        }
        for (Long id : add) {
            s.classRoom(id).contents.put(cs.id, s.next());
        }
        for (Long id : r.ids("delClassRoomIds")) {
            s.classRoom(id).contents.remove(cs.id);
        }
    }

    private static void card(Store s, CardSet cs, Card old, Map<String, String> b) {
        Card c = s.addCard(cs, old, b.get("cardTextFront"), b.get("cardTextBack"), b.get("cardTextThird"));
        c.imageFront = b.get("cardImagePathFront");
        c.imageBack = b.get("cardImagePathBack");
        c.imageThird = b.get("cardImagePathThird");
    }
}
