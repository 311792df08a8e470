/*
 * Part of the stand-in for the app's backend API (see ApiStubServer): sign-up, sign-in, SNS sign-in
 * and links, device token, launch, and the account settings.
 */
package net.calrovex.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.calrovex.stubserver.ApiStubServer.Req;
import net.calrovex.stubserver.Store.Member;

import static net.calrovex.stubserver.ApiStubServer.fail;
import static net.calrovex.stubserver.J.o;

final class AccountRoutes {

    private AccountRoutes() {
    }

    /** The SNS services: sign-in path part, id param, name param. */
    private static final String[][] SNS = {
            {"facebook", "facebookId", "facebookName"},
            {"twitter", "twitterId", "twitterName"},
            {"googleplus", "googlePlusId", "googlePlusDisplayName"},
    };

    static void register(ApiStubServer server) {
        final Store s = server.store;
        server.on("signin", r -> {
            String email = r.need("email", "The email address");
            String password = r.need("password", "The password");
            Member m = s.byEmail(email);
            if (m == null || !password.equals(m.password)) {
                throw fail("The email address or the password is wrong.");
            }
            return o("bean", Beans.profile(s, m, s.signIn(m, r)));
        });
        server.on("signup/nicknameonly", r -> {
            Member m = s.newMember(r.need("nickName", "A nickname"));
            return o("bean", Beans.profile(s, m, s.signIn(m, r)));
        });
        server.on("signup", r -> {
            String nick = r.need("nickName", "A nickname");
            String email = email(s, r.need("email", "The email address"), null);
            String password = password(r.need("password", "The password"));
            Member m = s.newMember(nick);
            m.email = email;
            m.password = password;
            return o("bean", Beans.profile(s, m, s.signIn(m, r)));
        });
        server.on("signin/memberinfo", r -> {
            Member m = r.me();
            return o("bean", Beans.profile(s, m, s.memberTokens.get(m.id)[0]),
                    "hasUserPropertyAndCategorySettings", m.userPropertyId != 0 && !m.categoryIds.isEmpty());
        });
        server.on("signout", r -> {
            if (r.member != null) {
                s.signOut(r.member);
            }
            return null;
        });
        for (final String[] sns : SNS) {
            server.on("signin/" + sns[0], r -> {
                String id = r.need(sns[1], "The account id");
                Member m = bySns(s, sns[0], id);
                boolean signUp = m == null;
                if (signUp) {
                    String name = r.str(sns[2]);
                    m = s.newMember(name == null ? sns[0] + " user" : name);
                    link(s, m, sns[0], id, r);
                }
                return o("isSignUp", signUp, "bean", Beans.profile(s, m, s.signIn(m, r)));
            });
            server.on("account/edit/" + sns[0], r -> {
                Member m = r.me();
                String id = r.need(sns[1], "The account id");
                Member other = bySns(s, sns[0], id);
                if (other != null && other != m) {
                    throw fail("This account is already linked to another member.");
                }
                link(s, m, sns[0], id, r);
                return o("isSignUp", false, "bean", Beans.profile(s, m, s.memberTokens.get(m.id)[0]));
            });
        }
        server.on("account/edit/googleplusdisconnect", r -> {
            Member m = r.me();
            if (m.googlePlusId == null || !m.googlePlusId.equals(r.str("googlePlusId"))) {
                throw fail("This Google+ account is not linked.");
            }
            m.googlePlusId = null;
            return null;
        });
        server.on("account/edit/studyplus", r -> {
            Member m = r.me();
            m.studyplusId = r.need("studyplusId", "The Studyplus id");
            r.need("studyplusAccessToken", "The Studyplus access token");
            return o("bean", Beans.profile(s, m, s.memberTokens.get(m.id)[0]));
        });
        server.on("account/edit/studyplusdisconnect", r -> {
            Member m = r.me();
            if (m.studyplusId == null || !m.studyplusId.equals(r.str("studyplusId"))) {
                throw fail("This Studyplus account is not linked.");
            }
            m.studyplusId = null;
            return o("bean", Beans.profile(s, m, s.memberTokens.get(m.id)[0]));
        });
        server.on("token/register", r -> {
            r.me().deviceToken = r.need("deviceToken", "The device token");
            return null;
        });
        server.on("launch", r -> {
            Member m = r.me();
            m.launchDays.add(Store.dt(Store.now()).substring(0, 10));
            return o("badgeWebBean", s.checkBadges(m));
        });

        server.on("account", r -> o("bean", Beans.account(s, r.me())));
        server.on("account/edit", r -> {
            Member m = r.me();
            if (r.str("nickname") != null) {
                m.nickName = r.str("nickname");
            }
            m.firstName = keep(r.str("firstName"), m.firstName);
            m.lastName = keep(r.str("lastName"), m.lastName);
            m.genderCd = keep(r.str("genderCd"), m.genderCd);
            m.birthDate = r.str("birthDate") == null ? m.birthDate : r.date("birthDate");
            m.marriageCd = keep(r.str("marriageCd"), m.marriageCd);
            m.occupationCd = keep(r.str("occupationCd"), m.occupationCd);
            m.professionalAffiliation = keep(r.str("professionalAffiliation"), m.professionalAffiliation);
            m.profileEdited = true;
            return o("badgeWebBean", s.checkBadges(m));
        });
        server.on("account/edit/icon", r -> {
            Member m = r.me();
            Req.Part icon = r.files.get("iconFile");
            if (icon == null || icon.data.length == 0) {
                throw fail("Choose an image.");
            }
            m.iconPath = server.keepImage(icon, "icon");
            m.iconSet = true;
            return o("bean", o("iconUrl", server.imageUrl(m.iconPath)), "badgeWebBean", s.checkBadges(m));
        });
        server.on("account/edit/email", r -> {
            Member m = r.me();
            m.email = email(s, r.need("memberEmail", "The email address"), m);
            return null;
        });
        server.on("account/edit/password", r -> {
            r.me().password = password(r.need("memberPassword", "The password"));
            return null;
        });
        server.on("account/edit/introduction", r -> {
            String text = r.params.get("introduction");
            if (text == null) {
                throw fail("The introduction is required.");
            }
            r.me().introduction = text;
            return null;
        });
        server.on("account/edit/notificationsettings", r -> {
            Member m = r.me();
            m.emailFlg = flag(r, "emailFlg");
            m.pushFlg = flag(r, "pushNotificationFlg");
            return null;
        });
        server.on("account/edit/dailytargetsettings", r -> {
            dailyTarget(r);
            return null;
        });
        server.on("account/edit/dailygoalpushquizsettings", r -> {
            dailyTarget(r);
            pushQuiz(s, r);
            return null;
        });
        server.on("account/edit/pushquizsettings", r -> {
            pushQuiz(s, r);
            return null;
        });
        server.on("account/userproperty/list", r -> {
            JSONArray all = s.data.optJSONArray("userProperties");
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.optJSONObject(i);
                beans.add(o("userPropertyId", p.optLong("userPropertyId"),
                        "userPropertyShowName", p.optString("userPropertyShowName"), "displayOrderNo", i + 1));
            }
            return J.beans(beans);
        });
        server.on("account/userproperty/register", r -> {
            long id = r.needId("userPropertyId");
            if (Beans.userProperty(s, id) == null) {
                throw fail("Choose one of the listed properties.");
            }
            r.me().userPropertyId = id;
            return null;
        });
        server.on("account/userproperty/categorylist", r -> {
            JSONObject p = Beans.userProperty(s, r.needId("userPropertyId"));
            if (p == null) {
                throw fail("Choose one of the listed properties.");
            }
            List<JSONObject> beans = new ArrayList<JSONObject>();
            for (Long id : Store.longs(p.optJSONArray("itemCategoryIds"))) {
                beans.add(userCategory(s.categories.get(id)));
            }
            return J.beans(beans);
        });
        server.on("account/userproperty/categoryregister", r -> {
            Member m = r.me();
            List<Long> ids = r.ids("itemCategoryIdList");
            if (ids.isEmpty()) {
                throw fail("Choose at least one category.");
            }
            for (Long id : ids) {
                if (!s.categories.containsKey(id)) {
                    throw fail("Unknown category.");
                }
            }
            m.categoryIds.clear();
            m.categoryIds.addAll(ids);
            return null;
        });
    }

    private static JSONObject userCategory(JSONObject c) {
        List<JSONObject> kids = new ArrayList<JSONObject>();
        JSONArray children = c.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            kids.add(userCategory(children.optJSONObject(i)));
        }
        return o("itemCategoryId", c.optLong("itemCategoryId"), "itemCategoryName", c.optString("itemCategoryName"),
                "apiUserCategoryWebBeans", kids);
    }

    private static String keep(String value, String old) {
        return value == null ? old : value;
    }

    private static boolean flag(Req r, String key) {
        Boolean b = r.bool(key);
        if (b == null) {
            throw fail(key + " is required.");
        }
        return b;
    }

    private static String email(Store s, String email, Member self) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail("The email address is not valid.");
        }
        Member other = s.byEmail(email);
        if (other != null && other != self) {
            throw fail("This email address is already in use.");
        }
        return email;
    }

    private static String password(String password) {
        if (password.length() < 4) {
            throw fail("The password must have at least 4 characters.");
        }
        return password;
    }

    private static Member bySns(Store s, String sns, String id) {
        for (Member m : s.members.values()) {
            String linked = sns.equals("facebook") ? m.facebookId : sns.equals("twitter") ? m.twitterId : m.googlePlusId;
            if (id.equals(linked)) {
                return m;
            }
        }
        return null;
    }

    private static void link(Store s, Member m, String sns, String id, Req r) {
        if (sns.equals("facebook")) {
            m.facebookId = id;
            m.firstName = keep(r.str("facebookFirstName"), m.firstName);
            m.lastName = keep(r.str("facebookLastName"), m.lastName);
            if (m.email == null && r.str("facebookEmail") != null && s.byEmail(r.str("facebookEmail")) == null) {
                m.email = r.str("facebookEmail");
            }
        } else if (sns.equals("twitter")) {
            m.twitterId = id;
        } else {
            m.googlePlusId = id;
            m.iconPath = keep(r.str("googlePlusImageUrl"), m.iconPath);
        }
    }

    private static void dailyTarget(Req r) {
        Member m = r.me();
        long num = r.lng("dailyTargetNum", r.lng("dailyMasterTargetNum", -1));
        String type = r.need("dailyTargetType", "The goal type");
        if (num <= 0 || !type.matches("MST|CHK|FLP")) {
            throw fail("Set a goal of at least one card.");
        }
        m.dailyTargetNum = (int) num;
        m.dailyTargetType = type;
    }

    private static void pushQuiz(Store s, Req r) {
        Member m = r.me();
        long cardSetId = r.lng("cardSetId", 0);
        if (cardSetId != 0) {
            s.readable(cardSetId, m);
        }
        List<int[]> times = new ArrayList<int[]>();
        for (Map<String, String> t : r.beans("apiPushQuizTimeEditBeans")) {
            int hour = Integer.parseInt(t.get("startTmHour"));
            int minute = Integer.parseInt(t.get("startTmMinute"));
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                throw fail("The push quiz time is not valid.");
            }
            times.add(new int[] {(int) s.next(), hour, minute});
        }
        m.pushQuizFlg = flag(r, "pushQuizNotificationFlg");
        m.pushQuizCardSetId = cardSetId;
        m.pushQuizTimes.clear();
        m.pushQuizTimes.addAll(times);
    }
}
