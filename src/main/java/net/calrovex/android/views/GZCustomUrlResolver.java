/*
 * Turns a custom-scheme Uri into the Fragment to show, or null when nothing matches.
 * resolveCustomUrl rejects a Uri without a host, then picks one of two dispatchers by exact
 * scheme. Each dispatcher compares the host with a fixed list and hands the Uri to a per-host
 * method that reads its path segments. Numeric ids go through Long.parseLong, and a
 * NumberFormatException ends in null instead of propagating. Some hosts fall back to a default tab
 * on a missing or unknown path, while others ignore the path entirely. Every method is static and
 * keeps no state.
 */
package net.calrovex.android.views;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.List;

import net.calrovex.android.views.cardset.CardSetListTabsFragment;
import net.calrovex.android.views.cardset.CardSetListTabsFragment.CardSetListTabType;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomDetailFragment.ClassRoomDetailViewType;
import net.calrovex.android.views.classroom.ClassRoomListFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialDetailFragment.ClassRoomOfficialDetailViewType;
import net.calrovex.android.views.classroom.ClassRoomOfficialListFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialTestDetailFragment;
import net.calrovex.android.views.classroom.confirm_join.ClassRoomConfirmJoinFragment;
import net.calrovex.android.views.feature.FeatureFragment;
import net.calrovex.android.views.feed.FeedDetailFragment;
import net.calrovex.android.views.friend.FriendRecommendedListFragment;
import net.calrovex.android.views.friend.FriendTabsFragment;
import net.calrovex.android.views.friend.FriendTabsFragment.FriendTabType;
import net.calrovex.android.views.learning_record.LearningRecordFragment;
import net.calrovex.android.views.notification.NotificationListFragment;
import net.calrovex.android.views.profile.ProfileBadgeDetailFragment;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.profile.ProfileTopFragment.ProfileViewType;
import net.calrovex.android.views.quiz.TakeQuizFragment;
import net.calrovex.android.views.settings.AccountFragment;

/**
 * This Class resolves custom Uri scheme and
 * Returns corresponding Fragment instance.
 */
class GZCustomUrlResolver {

    /**
     * Private so the class is used only through its static methods.
     */
    private GZCustomUrlResolver() { }

    /**
     * resolve url
     * and return corresponding Fragment instance
     * @param url
     * @return fragment
     */
    @Nullable
    public static Fragment resolveCustomUrl(Uri url) {

        // url must not be null, because getHost() is called on it directly. A URI with no host
        // (for example "calrovex:foo") resolves to nothing before the scheme is even checked.
        if (TextUtils.isEmpty(url.getHost())) return null;

        Fragment fragment = null;
        // Scheme matching uses equals, so it is case-sensitive: "CALROVEX" matches neither branch,
        // and any other scheme returns null.
        if        ("calrovex".equals(url.getScheme())) {
            fragment = resolveCustomBasicUrl(url);
        } else if ("zuknowinvite".equals(url.getScheme())) {
            fragment = resolveCustomInvitationUrl(url);
        }
        return fragment;
    }

    /**
     * Host comparison is exact and case-sensitive, so a host not in the chain, such as "settings",
     * passes every branch and leaves null. The result is whatever the chosen per-host method
     * returns, which can itself be null for a malformed path.
     */
    @Nullable
    private static Fragment resolveCustomBasicUrl(Uri url) {
        Fragment fragment = null;

        String host = url.getHost();
        if (TextUtils.isEmpty(host)) return null;

        // CardSet Feature
        if (host.equals("cardset")) {
            fragment = resolveCustomUrlForCardSet(url);

        // Profile Feature
        } else if (host.equals("profile")) {
            fragment = resolveCustomUrlForProfile(url);

        // OfficialGroup Feature
        } else if (host.equals("officialgroup")) {
            fragment = resolveCustomUrlForOfficialGroup(url);

        // Classroom Feature
        } else if (host.equals("classroom")) {
            fragment = resolveCustomUrlForClassRoom(url);

        // FriendList Feature
        } else if (host.equals("friendlist")) {
            fragment = resolveCustomUrlForFriendList(url);

        // Setting Feature
        } else if (host.equals("accountsettings")) {
            fragment = resolveCustomUrlForAccountSettings(url);
        } else if (host.equals("pushquiz")) {
            fragment = resolveCustomUrlForPushQuiz(url);

        // TOP (Statistics) Feature
        } else if (host.equals("top")) {
            // Both "top" here and "statistics" below build a fresh LearningRecordFragment from the
            // same call, ignoring the path.
            fragment = resolveCustomUrlForTop(url);

        // Feature Feature
        } else if (host.equals("feature")) {
            fragment = resolveCustomUrlForFeature(url);

        // OfficialGroup Feature
        } else if (host.equals("officialgrouplist")) {
            fragment = resolveCustomUrlForOfficialGroupList(url);

        // Classroom Feature
        } else if (host.equals("classroomlist")) {
            fragment = resolveCustomUrlForClassRoomList(url);

        // Feed Feature
        } else if (host.equals("feed")) {
            fragment = resolveCustomUrlForFeed(url);

        // Test Feature
        } else if (host.equals("test")) {
            fragment = resolveCustomUrlForTest(url);

        // Notification Feature
        } else if (host.equals("notification")) {
            fragment = resolveCustomUrlForNotification(url);

        // CardSetList LearningTab Feature
        } else if (host.equals("learning")) {
            fragment = resolveCustomUrlForLearning(url);

        // stats fragment
        } else if (host.equals("statistics")) {
            fragment = resolveCustomUrlForStatisticsFragment(url);
        }

        return fragment;
    }

    /**
     * Handles the invitation scheme: only the hosts "gp" and "friend" are recognised, and anything
     * else returns null.
     */
    @Nullable
    private static Fragment resolveCustomInvitationUrl(Uri url) {
        Fragment fragment = null;
        String host = url.getHost();
        if (TextUtils.isEmpty(host)) return null;

        if (host.equals("gp")) {
            fragment = handleCustomInvitationUrlForClassRoom(url);
        } else if (host.equals("friend")) {
            fragment = handleCustomInvitationUrlForFriend(url);
        }
        return fragment;
    }



    @Nullable
    private static Fragment resolveCustomUrlForCardSet(Uri url) {

        // url Path: /\d+
        // e.g.: calrovex://cardset/1
        // url Path: /\d+/ranking
        // e.g.: calrovex://cardset/!/ranking
        Fragment fragment = null;
        // getPathSegments yields the path split on "/", so "/42/ranking" gives ["42", "ranking"],
        // and zero segments fall through both branches to null.
        List<String> segments = url.getPathSegments();

        // A single segment must be the card-set id: "/42" opens detail for 42, while "/abc" is
        // caught and returns null.
        if (segments.size() == 1) {
            try {
                Long cardId = Long.parseLong(segments.get(0));
                fragment = RenewalCardSetDetailFragment.newInstance(cardId);
            } catch (NumberFormatException e) {
                return fragment;
            }
        } else if (segments.size() >= 2) {
            // With two or more segments only the first is parsed as the id. A non-numeric first
            // segment returns null before the second is examined, and segments after the second
            // are never read.
            Long cardId;
            try {
                cardId = Long.parseLong(segments.get(0));
            } catch (NumberFormatException e) {
                return fragment;
            }
            if (segments.get(1).equals("ranking")) {
                fragment = RenewalCardSetDetailFragment.newInstance(cardId);
            } else {
                fragment = RenewalCardSetDetailFragment.newInstance(cardId);
            }
        }
        return fragment;
    }

    @Nullable
    private static Fragment resolveCustomUrlForProfile(Uri url) {

        // url Path: /\d+
        // e.g.: calrovex://profile/1
        // url Path: /\d+/badges/\d+
        // e.g.: calrovex://profile/!/badges/!
        Fragment fragment = null;
        // Traced cases: "/7" gives the profile top for user 7, and "/7/badges/3" gives the badge
        // detail for badge 3 of user 7. "/7/badges" or "/7/badges/x" gives the profile top on its
        // badge view, and "/7/likes" gives the plain profile top. An empty path or a non-numeric
        // user id gives null.
        List<String> segments = url.getPathSegments();

        Long userId;
        if (segments.size() >= 1) {
            try {
                userId = Long.parseLong(segments.get(0));
            } catch (NumberFormatException e) {
                return fragment;
            }
            if (segments.size() >= 2) {
                if (segments.get(1).equals("badges")) {
                    if (segments.size() >= 3) {
                        try {
                            Long badgeId = Long.parseLong(segments.get(2));
                            fragment = ProfileBadgeDetailFragment.newInstance(userId, badgeId);
                        } catch (NumberFormatException e) {
                            // nop
                        }
                    }
                    // Reached both when the badge id is missing and when it failed to parse, since
                    // the catch above leaves fragment null.
                    if (fragment == null) {
                        fragment = ProfileTopFragment.newInstance(userId, ProfileViewType.PROFILE_VIEW_TYPE_BADGE);
                    }
                } else {
                    fragment = ProfileTopFragment.newInstance(userId);
                }
            } else {
                fragment = ProfileTopFragment.newInstance(userId);
            }
        }
        return fragment;
    }

    private static Fragment resolveCustomUrlForOfficialGroup(Uri url) {
        // url Path: /\d+
        // e.g.: calrovex://officialgroup/!
        // url Path: /\d+/contents
        // e.g.: calrovex://officialgroup/!/contents
        // url Path: /\d+/notifications
        // e.g.: calrovex://officialgroup/!/notifications
        // url Path: /\d+/tests
        // e.g.: calrovex://officialgroup/!/tests
        ClassRoomOfficialDetailFragment fragment = null;

        Long groupId;

        // The first segment must be a numeric group id. With no segments, or a non-numeric one,
        // the method returns null and no view type is considered.
        List<String> segments = url.getPathSegments();
        if (segments.size() >= 1) {
            try {
                groupId = Long.parseLong(segments.get(0));
            } catch (NumberFormatException e) {
                return fragment;
            }
        } else {
            return null;
        }

        if (segments.size() >= 2) {

            // The second segment only chooses the starting view: "/9/tests" opens group 9 on its
            // tests view. An unrecognised value such as "/9/about" falls back to the default
            // one-argument instance, the same as a one-segment path.
            if (segments.get(1).equals("contents")) {
                fragment = ClassRoomOfficialDetailFragment.newInstance(
                        groupId, ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_CONTENTS);
            } else if (segments.get(1).equals("notifications")) {
                fragment = ClassRoomOfficialDetailFragment.newInstance(
                        groupId, ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_NOTIFICATION);
            } else if (segments.get(1).equals("tests")) {
                fragment = ClassRoomOfficialDetailFragment.newInstance(
                        groupId, ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_TESTS);
            } else {
                fragment = ClassRoomOfficialDetailFragment.newInstance(groupId);
            }
        } else {
            fragment = ClassRoomOfficialDetailFragment.newInstance(groupId);
        }
        return fragment;
    }

    private static Fragment resolveCustomUrlForClassRoom(Uri url) {
        // url Path: /\d+
        // e.g.: calrovex://classroom/!
        // url Path: /\d+/members
        // e.g.: calrovex://classroom/!/members
        // url Path: /\d+/cards
        // e.g.: calrovex://classroom/!/cards
        // url Path: /\d+/tests
        // e.g.: calrovex://classroom/!/tests
        ClassRoomDetailFragment fragment = null;

        Long groupId;
        // Same shape as the official-group resolver: a numeric first segment is required, and a
        // missing or non-numeric one returns null.
        List<String> segments = url.getPathSegments();

        if (segments.size() >= 1) {
            try {
                groupId = Long.parseLong(segments.get(0));
            } catch (NumberFormatException e) {
                return fragment;
            }
        } else {
            return null;
        }

        if (segments.size() >= 2) {

            // "members", "cards" and "tests" pick the initial view, so "/4/cards" opens classroom
            // 4 on its card view. Any other second segment, or none at all, opens the default
            // view.
            if (segments.get(1).equals("members")) {
                fragment = ClassRoomDetailFragment.newInstance(
                        groupId, ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_MEMBER);
            } else if (segments.get(1).equals("cards")) {
                fragment = ClassRoomDetailFragment.newInstance(
                        groupId, ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_CARD);
            } else if (segments.get(1).equals("tests")) {
                fragment = ClassRoomDetailFragment.newInstance(
                        groupId, ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_TESTS);
            } else {
                fragment = ClassRoomDetailFragment.newInstance(groupId);
            }
        } else {
            fragment = ClassRoomDetailFragment.newInstance(groupId);
        }
        return fragment;
    }

    private static Fragment resolveCustomUrlForFriendList(Uri url) {
        // url Path: /timeline
        // e.g.: calrovex://friendlist/timeline/
        // url Path: /ranking
        // e.g.: calrovex://friendlist/ranking/
        // url Path: /groups
        // e.g.: calrovex://friendlist/groups/
        // url Path: /recommended
        // e.g.: calrovex://friendlist/recommended/

        Fragment fragment = null;
        // Never returns null: only the first segment is read, and the default below covers every
        // other case.
        List<String> segments = url.getPathSegments();

        if (segments.size() >= 1) {
            if (segments.get(0).equals("timeline")) {
                fragment = FriendTabsFragment.newInstance(FriendTabType.TIMELINE);
            } else if (segments.get(0).equals("ranking")) {
                // "ranking" maps to the LIST tab, the same tab used as the fallback.
                fragment = FriendTabsFragment.newInstance(FriendTabType.LIST);
            } else if (segments.get(0).equals("groups")) {
                fragment = FriendTabsFragment.newInstance(FriendTabType.CLASSROOM);
            } else if (segments.get(0).equals("recommended")) {
                // "recommended" opens a standalone list fragment rather than a tab of
                // FriendTabsFragment.
                fragment = new FriendRecommendedListFragment();
            }
        }
        // Catches both an empty path and an unknown first segment, such as "/foo", so any
        // friendlist link that matched no branch opens the list tab.
        if (fragment == null) {
            fragment = FriendTabsFragment.newInstance(FriendTabType.LIST);
        }
        return fragment;
    }

    private static Fragment resolveCustomUrlForLearning(Uri url) {
        // url Path: /content
        // e.g.: calrovex://learning/content/
        // url Path: /created
        // e.g.: calrovex://learning/created/
        // url Path: /test
        // e.g.: calrovex://learning/test/

        Fragment fragment = null;
        List<String> segments = url.getPathSegments();

        // "content" selects LEARNING_TAB, the same tab as the fallback below, so "/content",
        // "/xyz" and an empty path all open it. "/created" and "/test" open their own tabs.
        if (segments.size() >= 1) {
            if (segments.get(0).equals("content")) {
                fragment = CardSetListTabsFragment
                        .newInstance(CardSetListTabType.LEARNING_TAB);
            } else if (segments.get(0).equals("created")) {
                fragment = CardSetListTabsFragment
                        .newInstance(CardSetListTabType.CREATED_TAB);
            } else if (segments.get(0).equals("test")) {
                fragment = CardSetListTabsFragment
                        .newInstance(CardSetListTabType.TEST_TAB);
            }
        }
        if (fragment == null) {
            fragment = CardSetListTabsFragment.newInstance(CardSetListTabType.LEARNING_TAB);
        }
        return fragment;
    }

    /**
     * The Uri is ignored, and each call builds a new instance regardless of path or query.
     */
    private static Fragment resolveCustomUrlForStatisticsFragment(Uri url) {
        return new LearningRecordFragment();
    }

    private static Fragment resolveCustomUrlForAccountSettings(Uri url) {
        return new AccountFragment();
    }

    /**
     * Path and query are not read, so every pushquiz link gets the same factory result.
     */
    private static Fragment resolveCustomUrlForPushQuiz(Uri url) {
        return TakeQuizFragment.newInstanceWithPushQuiz();
    }

    private static Fragment resolveCustomUrlForTop(Uri url) {
        return new LearningRecordFragment();
    }

    @Nullable
    private static Fragment resolveCustomUrlForFeature(Uri url) {
        // url Path: /\d+
        // e.g.: calrovex://feature/!
        Fragment fragment = null;
        // The first segment must parse as a long, and an empty path or a non-numeric id returns
        // null. Later segments are ignored, so "/5/extra" still opens feature 5.
        List<String> segments = url.getPathSegments();

        Long featureId;
        if (segments.size() >= 1) {
            try {
                featureId = Long.parseLong(segments.get(0));
            } catch (NumberFormatException e) {
                return fragment;
            }
        } else {
            return fragment;
        }
        fragment = FeatureFragment.newInstance(featureId);
        return fragment;
    }

    /**
     * The path is not read, so "/anything" still opens the list.
     */
    private static Fragment resolveCustomUrlForOfficialGroupList(Uri url) {
        // url Path: /
        // e.g.: calrovex://officialgrouplist/
        return new ClassRoomOfficialListFragment();
    }

    private static Fragment resolveCustomUrlForClassRoomList(Uri url) {
        // url Path: /
        // e.g.: calrovex://classroomlist/
        return new ClassRoomListFragment();
    }

    @Nullable
    private static Fragment resolveCustomUrlForFeed(Uri url) {
        // url Path: /\d+
        // e.g.: calrovex://feed/!
        Fragment fragment = null;
        // Same rule as the feature resolver: a numeric first segment opens that feed item, and
        // anything else gives null.
        List<String> segments = url.getPathSegments();

        Long feedId;
        if (segments.size() >= 1) {
            try {
                feedId = Long.parseLong(segments.get(0));
            } catch (NumberFormatException e) {
                return fragment;
            }
        } else {
            return fragment;
        }
        fragment = FeedDetailFragment.newInstance(feedId);
        return fragment;
    }

    @Nullable
    private static Fragment resolveCustomUrlForTest(Uri url) {
        // url Path: /\d+
        // e.g.: calrovex://test/!
        Fragment fragment = null;
        // Test ids follow the same rule, so "/12" opens the official-group test detail for test
        // 12.
        List<String> segments = url.getPathSegments();

        Long testId;
        if (segments.size() >= 1) {
            try {
                testId = Long.parseLong(segments.get(0));
            } catch (NumberFormatException e) {
                return fragment;
            }
        } else {
            return fragment;
        }
        fragment = ClassRoomOfficialTestDetailFragment
                .newInstance(testId);
        return fragment;
    }

    /**
     * Ignores the path and always opens the full notification list.
     */
    private static Fragment resolveCustomUrlForNotification(Uri url) {
        return new NotificationListFragment();
    }

    @Nullable
    private static Fragment handleCustomInvitationUrlForClassRoom(Uri url) {
        // url Path: /{invitation_code}
        // e.g.: zuknowinvite://gp/{invitation_code}
        Fragment fragment = null;
        // The first segment is passed on as the invitation code as it stands, with no format
        // check. Only an empty path returns null, and later segments are ignored.
        List<String> segments = url.getPathSegments();
        if (segments.size() < 1) {
            return fragment;
        }
        String invitationCode = segments.get(0);
        fragment = ClassRoomConfirmJoinFragment.newInstance(invitationCode);

        return fragment;
    }

    @Nullable
    private static Fragment handleCustomInvitationUrlForFriend(Uri url) {
        // Path and invitation data are not read, and the result matches the friendlist fallback,
        // the LIST tab.
        return FriendTabsFragment.newInstance(FriendTabType.LIST);
    }

}
