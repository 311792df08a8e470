/*
 * Part of the stand-in for the app's backend API (see ApiStubServer): quizzes drawn from the set's
 * own cards, knowing and mastery, learning logs with their rankings, goals and badges, class test
 * answers, the charts and totals computed from the logs, and the widget's card of the day.
 */
package net.calrovex.stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.calrovex.stubserver.ApiStubServer.Req;
import net.calrovex.stubserver.Store.Card;
import net.calrovex.stubserver.Store.CardSet;
import net.calrovex.stubserver.Store.ClassTest;
import net.calrovex.stubserver.Store.Member;
import net.calrovex.stubserver.Store.Progress;

import static net.calrovex.stubserver.ApiStubServer.fail;
import static net.calrovex.stubserver.J.o;

final class LearningRoutes {

    private static final Random RANDOM = new Random();

    private LearningRoutes() {
    }

    static void register(ApiStubServer server) {
        final Store s = server.store;
        server.on("quiz/#", r -> {
            CardSet cs = s.readable(r.id(0), r.me());
            return quizzes(s, cs, r.member, pick(s, cs, r.member, 6));
        });
        server.on("quiz/#/quizzes", r -> {
            CardSet cs = s.readable(r.id(0), r.me());
            return quizzes(s, cs, r.member, pick(s, cs, r.member, quizNum(r)));
        });
        server.on("quiz/pushquizstart", r -> {
            CardSet cs = pushQuizSet(s, r.me());
            return quizzes(s, cs, r.member, pick(s, cs, r.member, 1));
        });
        server.on("quiz/pushquiz", r -> {
            CardSet cs = pushQuizSet(s, r.me());
            return quizzes(s, cs, r.member, pick(s, cs, r.member, quizNum(r)));
        });
        server.on("quiz/specific", r -> {
            Member m = r.me();
            List<Card> cards = new ArrayList<Card>();
            for (Long id : r.ids("cardIds")) {
                Card c = s.card(id);
                s.readable(c.cardSetId, m);
                cards.add(c);
            }
            if (cards.isEmpty()) {
                throw fail("Choose the cards for the quiz.");
            }
            return quizzes(s, s.cardSet(cards.get(0).cardSetId), m, cards);
        });
        server.on("quiz/test", r -> {
            Member m = r.me();
            ClassTest t = openTest(s, r, m);
            List<Card> all = new ArrayList<Card>();
            for (Long id : t.cardSetIds) {
                for (Card c : s.cardSet(id).cards) {
                    if (!"ADT".equals(c.typeCd)) {
                        all.add(c);
                    }
                }
            }
            Collections.shuffle(all, RANDOM);
            List<Card> cards = all.subList(0, Math.min(all.size(), t.quizNum));
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Card c : cards) {
                beans.add(quiz(s, s.cardSet(c.cardSetId), c, m, false));
            }
            return o("beans", beans);
        });
        server.on("learning/knowing/#", r -> knowing(s, r, true));
        server.on("learning/knowing/unknowing/#", r -> knowing(s, r, false));
        server.on("learning/knowing/reset", r -> {
            CardSet cs = s.readable(r.needId("cardSetId"), r.me());
            for (Card c : cs.cards) {
                s.progress(r.member.id, c.id).knowing = false;
            }
            return null;
        });
        server.on("learning/master/reset", r -> {
            CardSet cs = s.readable(r.needId("cardSetId"), r.me());
            for (Card c : cs.cards) {
                Progress p = s.progress(r.member.id, c.id);
                p.correct = 0;
                p.lastWrong = false;
            }
            return null;
        });
        server.on("learning/log/card", r -> {
            Member m = r.me();
            CardSet cs = s.readable(r.needId("cardSetId"), m);
            Store.Log l = log(s, r, m, "CARD", cs.id);
            for (Long id : r.ids("learnedCardIds")) {
                l.flipped += s.card(id).cardSetId == cs.id ? 1 : 0;
            }
            return o("badgeWebBean", s.checkBadges(m));
        });
        server.on("learning/log/quiz", r -> quizLog(s, r, "QUIZ"));
        server.on("learning/log/pushquiz", r -> quizLog(s, r, "PUSH"));
        server.on("learning/log/test", r -> {
            Member m = r.me();
            ClassTest t = openTest(s, r, m);
            Store.Log l = log(s, r, m, "TEST", 0);
            l.classTestId = t.id;
            Store.TestResult res = new Store.TestResult();
            res.id = s.next();
            res.memberId = m.id;
            res.time = Store.now();
            res.seconds = (int) (l.millis / 1000);
            for (Map<String, String> a : r.beans("learningLogQuizEditBeans")) {
                Card c = s.card(Long.parseLong(a.get("cardId")));
                boolean correct = Boolean.parseBoolean(a.get("correct"));
                res.quizzes.add(o("classTestId", t.id, "quizTypeCd", a.get("quizType"), "quizOrder", res.quizzes.size() + 1,
                        "cardId", c.id, "cardTextFront", c.front, "cardTextBack", c.back, "cardTextThird", c.third,
                        "cardExplainFront", c.explainFront, "cardExplainBack", c.explainBack,
                        "cardImageUrlFront", server.imageUrl(c.imageFront), "cardImageUrlBack", server.imageUrl(c.imageBack),
                        "cardImageUrlThird", server.imageUrl(c.imageThird), "correct", correct));
                res.correct += correct ? 1 : 0;
            }
            res.quizNum = res.quizzes.size();
            l.correct = res.correct;
            res.points = res.correct * 100 + Math.max(0, 100 - res.seconds / 10);
            t.entries.put(m.id, t.entries.containsKey(m.id) ? t.entries.get(m.id) : s.next());
            t.results.put(m.id, res);
            return o("classTestResultWebBean", Beans.testResult(s, t, res), "badgeWebBean", s.checkBadges(m));
        });
        server.on("profile/chart", r -> chart(s, r));
        server.on("profile/chart/sum", r -> {
            Member m = s.member(ContentRoutes.memberId(r));
            return o("bean", o("learnedCardNum", s.sum(m.id, "flipped", 0, Long.MAX_VALUE) + answered(s, m.id),
                    "learningTime", s.sum(m.id, "millis", 0, Long.MAX_VALUE) / 60000,
                    "masteredCardNum", s.sum(m.id, "mastered", 0, Long.MAX_VALUE)));
        });
        server.on("profile/chart/masternums", r -> {
            Member m = r.me();
            long now = Store.now();
            long day = Store.startOfDay(now);
            return o("bean", o("dailyMasterTargetCardNum", m.dailyTargetNum,
                    "currentDailyMasteredCardNum", s.sum(m.id, "mastered", day, now + 1),
                    "currentDailyCheckedCardNum", s.sum(m.id, "knowing", day, now + 1),
                    "currentDailyFlippedCardNum", s.sum(m.id, "flipped", day, now + 1),
                    "totalMasteredCardNum", s.sum(m.id, "mastered", 0, Long.MAX_VALUE),
                    "masteredCardSetNum", s.badgeCount(m, "masteredSets"),
                    "learningTime", s.sum(m.id, "millis", 0, Long.MAX_VALUE) / 60000, "dailyTargetTypeCd", m.dailyTargetType));
        });
        server.on("today", r -> {
            Member m = r.me();
            CardSet cs = pushQuizSet(s, m);
            List<Card> cards = pick(s, cs, m, cs.cards.size());
            Calendar c = Calendar.getInstance();
            return o("card", Beans.card(s, cards.get(c.get(Calendar.DAY_OF_YEAR) % cards.size()), m));
        });
    }

    private static int quizNum(Req r) {
        long n = r.lng("quizNum", 6);
        if (n <= 0 || n > 100) {
            throw fail("The number of quizzes is not valid.");
        }
        return (int) n;
    }

    private static long answered(Store s, long memberId) {
        long n = 0;
        for (Store.Log l : s.logs) {
            n += l.memberId == memberId && !"CARD".equals(l.type) ? l.correct : 0;
        }
        return n;
    }

    /** The push quiz set: the one chosen in the settings, else the newest of My Sets. */
    private static CardSet pushQuizSet(Store s, Member m) {
        CardSet cs = s.cardSets.get(m.pushQuizCardSetId);
        if (cs == null || !s.visible(cs, m)) {
            List<Store.MySet> mine = s.mySets(m.id);
            if (mine.isEmpty()) {
                throw fail("Add a card set to My Sets first.");
            }
            cs = s.cardSet(mine.get(0).cardSetId);
        }
        if (cs.cards.isEmpty()) {
            throw fail("The card set has no cards.");
        }
        return cs;
    }

    /** Cards still to learn first (fewest correct answers), then the others, up to n. */
    private static List<Card> pick(final Store s, CardSet cs, final Member m, int n) {
        List<Card> all = new ArrayList<Card>();
        for (Card c : cs.cards) {
            if (!"ADT".equals(c.typeCd)) {
                all.add(c);
            }
        }
        Collections.shuffle(all, RANDOM);
        Collections.sort(all, (a, b) -> s.progress(m.id, a.id).correct - s.progress(m.id, b.id).correct);
        return new ArrayList<Card>(all.subList(0, Math.min(n, all.size())));
    }

    private static JSONObject quizzes(Store s, CardSet cs, Member m, List<Card> cards) {
        List<JSONObject> beans = new ArrayList<JSONObject>();
        for (Card c : cards) {
            beans.add(quiz(s, s.cardSet(c.cardSetId), c, m, true));
        }
        return o("cardSetProgressWebBean", Beans.quizProgress(s, cs, m, false), "beans", beans);
    }

    /**
     * A quiz on one card: typing (IPT) once a word card was answered right, else a choice (MLT)
     * between its back and up to three other backs of the same set.
     */
    private static JSONObject quiz(Store s, CardSet cs, Card c, Member m, boolean allowTyping) {
        Progress p = s.progress(m.id, c.id);
        boolean typing = allowTyping && p.correct == 1 && c.front != null && c.front.matches("[A-Za-z ]{2,20}");
        List<Card> options = new ArrayList<Card>();
        for (Card other : cs.cards) {
            if (other != c && !"ADT".equals(other.typeCd) && other.back != null && !other.back.equals(c.back)) {
                options.add(other);
            }
        }
        Collections.shuffle(options, RANDOM);
        options = new ArrayList<Card>(options.subList(0, Math.min(3, options.size())));
        options.add(RANDOM.nextInt(options.size() + 1), c);
        List<JSONObject> beans = new ArrayList<JSONObject>();
        for (Card opt : options) {
            beans.add(o("cardId", opt.id, "cardQuizOptionId", opt.id, "correct", opt == c, "optionTextFront", opt.front,
                    "optionImagePathFront", opt.imageFront, "optionImageUrlFront", s.server.imageUrl(opt.imageFront),
                    "optionTextFrontWithMarkdown", opt.front, "optionTextFrontWithPlain", opt.front,
                    "optionTextBack", opt.back, "optionImagePathBack", opt.imageBack,
                    "optionImageUrlBack", s.server.imageUrl(opt.imageBack), "optionTextBackWithMarkdown", opt.back,
                    "optionTextBackWithPlain", opt.back));
        }
        return o("cardSetId", c.cardSetId, "correctCardId", c.id, "cardTextFront", c.front, "cardTextBack", c.back,
                "cardTextThird", c.third, "cardExplainFront", c.explainFront, "cardExplainBack", c.explainBack,
                "cardTextFrontForTTS", c.front, "cardTextBackForTTS", c.back, "cardTextThirdForTTS", c.third,
                "cardExplainFrontForTTS", c.explainFront, "cardExplainBackForTTS", c.explainBack,
                "cardImagePathFront", c.imageFront, "cardImagePathBack", c.imageBack, "cardImagePathThird", c.imageThird,
                "cardImageUrlFront", s.server.imageUrl(c.imageFront), "cardImageUrlBack", s.server.imageUrl(c.imageBack),
                "cardImageUrlThird", s.server.imageUrl(c.imageThird), "frontLangCd", cs.frontLang,
                "backLangCd", cs.backLang, "thirdLangCd", cs.backLang, "correctCounter", p.correct,
                "quizOptionsWebBeans", beans, "quizMode", typing ? "IPT" : "MLT",
                "inputModeAnswer", typing ? c.front : null, "inputLength", typing ? c.front.replace(" ", "").length() : 0,
                "inputModeQuestion", typing ? c.back : null, "inputModeTranslation", typing ? c.back : null,
                "showReviewPage", true, "showTimeLimitation", false, "cardTypeCd", c.typeCd);
    }

    private static JSONObject knowing(Store s, Req r, boolean knowing) {
        Member m = r.me();
        Card c = s.card(r.id(0));
        s.readable(c.cardSetId, m);
        Progress p = s.progress(m.id, c.id);
        if (p.knowing != knowing) {
            p.knowing = knowing;
            s.log(m.id, "KNOW", 0).knowing = knowing ? 1 : -1;
        }
        return null;
    }

    private static Store.Log log(Store s, Req r, Member m, String type, long cardSetId) {
        long start = r.date("learningStartTm");
        long end = r.date("learningEndTm");
        if (start == 0 || end == 0 || end < start) {
            throw fail("The learning time is not valid.");
        }
        Store.Log l = s.log(m.id, type, cardSetId);
        l.start = start;
        l.millis = Math.max(0, r.lng("learningMillSec", end - start));
        return l;
    }

    private static ClassTest openTest(Store s, Req r, Member m) {
        ClassTest t = s.classTest(r.needId("classTestId"));
        if (!s.classRoom(t.classRoomId).members.containsKey(m.id)) {
            throw fail("Join the group to take its tests.");
        }
        if (!"DURING".equals(Store.pageType(t))) {
            throw fail("The test is not open now.");
        }
        if (t.results.containsKey(m.id)) {
            throw fail("You have already taken this test.");
        }
        return t;
    }

    /** A quiz log: progress per answer, then ranking, goal, badges, feed and the set's banner. */
    private static JSONObject quizLog(Store s, Req r, String type) {
        Member m = r.me();
        List<Map<String, String>> answers = r.beans("learningLogQuizEditBeans");
        long cardSetId = r.lng("cardSetId", 0);
        if (cardSetId == 0 && !answers.isEmpty()) {
            cardSetId = s.card(Long.parseLong(answers.get(0).get("cardId"))).cardSetId;
        }
        if (cardSetId == 0) {
            throw fail("cardSetId is required.");
        }
        CardSet cs = s.readable(cardSetId, m);
        List<Long> friends = s.friendIds(m.id);
        friends.add(m.id);
        int lastRank = ContentRoutes.rank(s, cs, studiers(s, cs, friends, m)).indexOf(m) + 1;
        boolean wasMastered = s.allMastered(m.id, cs);
        long before = s.dailyDone(m, Store.now());
        Store.Log l = log(s, r, m, type, cs.id);
        for (Map<String, String> a : answers) {
            Card c = s.card(Long.parseLong(a.get("cardId")));
            Progress p = s.progress(m.id, c.id);
            if (Boolean.parseBoolean(a.get("correct"))) {
                l.correct++;
                p.lastWrong = false;
                if (++p.correct == Store.MASTER_CORRECT) {
                    l.mastered++;
                }
            } else {
                l.mastered -= p.correct >= Store.MASTER_CORRECT ? 1 : 0;
                p.correct = 0;
                p.lastWrong = true;
            }
        }
        boolean masteredNow = !wasMastered && s.allMastered(m.id, cs);
        s.feed(m.id, masteredNow ? "MSTCS" : "LRNQZ", m.nickName + (masteredNow ? " mastered \"" : " took a quiz on \"")
                + cs.name + "\".", cs.id);
        if (masteredNow && cs.memberId != m.id) {
            s.notice(cs.memberId, m.id, "SATMS", m.nickName + " mastered \"" + cs.name + "\".", cs.id, 0,
                    "calrovex://cardset/" + cs.id);
        }
        List<Member> ranked = ContentRoutes.rank(s, cs, studiers(s, cs, friends, m));
        List<JSONObject> beans = ContentRoutes.rankings(s, cs, ranked, m);
        int rank = ranked.indexOf(m) + 1;
        boolean rankingUp = rank < lastRank;
        long after = s.dailyDone(m, Store.now());
        boolean goal = before < m.dailyTargetNum && after >= m.dailyTargetNum;
        String share = Beans.SHARE_BASE + cs.id;
        return o("cardSetProgressWebBean", Beans.quizProgress(s, cs, m, masteredNow),
                "rankingAroundMeWebBeans", beans.subList(Math.max(0, rank - 2), Math.min(beans.size(), rank + 1)),
                "myRankingWebBean", o("myRank", rank, "hasMyRank", true, "totalFriendNum", friends.size() - 1),
                "lastMyRankingWebBean", o("myRank", lastRank, "hasMyRank", true, "totalFriendNum", friends.size() - 1),
                "rankingUp", rankingUp,
                "rankingUpOverLayWebBean", rankingUp ? o("currentRank", rank, "rankingUp", lastRank - rank,
                        "masteredNum", s.masterNum(m.id, cs), "myself", true, "shareUrl", share,
                        "shareMessage", "I moved up to rank " + rank + " on \"" + cs.name + "\".") : null,
                "badgeWebBean", s.checkBadges(m), "dailyMasterTargetNumJustClear", goal,
                "daiyMasterTargetOverLayWebBean", goal ? o("dailyMasterTargetNum", m.dailyTargetNum, "shareUrl", share,
                        "shareMessage", "I reached my daily goal of " + m.dailyTargetNum + " cards.") : null,
                "cardSetBannerWebBean", cs.bannerImagePath == null ? null : o("bannerImageUrl",
                        s.server.imageUrl(cs.bannerImagePath), "customUrl", cs.bannerCustomUrl));
    }

    /** The member and those friends who studied the set. */
    private static List<Long> studiers(Store s, CardSet cs, List<Long> friends, Member m) {
        List<Long> out = new ArrayList<Long>();
        for (Long id : friends) {
            if (id == m.id || s.studiers(cs.id).contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /** The chart of one period (7 days, 5 weeks or 6 months), p periods back from now. */
    private static JSONObject chart(Store s, Req r) {
        Member m = s.member(ContentRoutes.memberId(r));
        String type = r.str("summaryType") == null ? "date" : r.str("summaryType");
        int field = type.equals("month") ? Calendar.MONTH : type.equals("week") ? Calendar.WEEK_OF_YEAR
                : Calendar.DAY_OF_YEAR;
        if (!type.matches("date|week|month")) {
            throw fail("Unknown summary type.");
        }
        int bars = type.equals("month") ? 6 : type.equals("week") ? 5 : 7;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Store.startOfDay(Store.now()));
        if (type.equals("week")) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if (type.equals("month")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.add(field, -(bars * r.page() + bars - 1));
        SimpleDateFormat label = new SimpleDateFormat(type.equals("month") ? "yyyy/M" : "M/d");
        List<JSONObject> correct = new ArrayList<JSONObject>();
        List<JSONObject> knowing = new ArrayList<JSONObject>();
        List<JSONObject> flipped = new ArrayList<JSONObject>();
        List<JSONObject> time = new ArrayList<JSONObject>();
        String first = label.format(c.getTime());
        String last = first;
        for (int i = 0; i < bars; i++) {
            long from = c.getTimeInMillis();
            last = label.format(c.getTime());
            c.add(field, 1);
            long to = c.getTimeInMillis();
            correct.add(o("num", s.sum(m.id, "mastered", from, to), "timeStandard", last));
            knowing.add(o("num", s.sum(m.id, "knowing", from, to), "timeStandard", last));
            flipped.add(o("num", s.sum(m.id, "flipped", from, to), "timeStandard", last));
            time.add(o("num", s.sum(m.id, "millis", from, to) / 60000, "timeStandard", last));
        }
        return o("periodStr", first + " - " + last, "learningSumCorrectWebBeans", correct,
                "knowingSumCardWebBeans", knowing, "learningSumFlipedCardWebBeans", flipped,
                "learningSumTimeWebBeans", time,
                "dailyMasterTargetNum", type.equals("date") ? m.dailyTargetNum : 0, "dailyTargetType", m.dailyTargetType);
    }
}
