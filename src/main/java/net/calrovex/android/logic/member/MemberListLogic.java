/*
 * Builds the asynchronous GET requests for member and friend lists. Every method follows one
 * pattern: create a logic model, attach the caller's callback, point a fragment-bound
 * GZApiRequestModel at an endpoint and optionally add paging or id parameters. It then passes the
 * model to selectWithNetworkApiAsyncAccess on the shared GZDataAccessManager. Results reach the
 * caller only through that callback, and each method returns before the response arrives.
 */
package net.calrovex.android.logic.member;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class MemberListLogic {

    /**
     * Lists members who liked a card set. The id goes into the path, so cardSetId 42 requests
     * profile/cardsetlike/42.
     */
    public void selectLikedMembers(Fragment fragment, Integer page, Long cardSetId, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = String.format("profile/cardsetlike/%d", cardSetId);

        Map<String, String> params = new HashMap<>();
        // The "p" parameter is added only for a positive page: page 2 sends p=2, while page 0
        // sends no parameter. A null page throws NullPointerException on unboxing. The other paged
        // methods here follow the same rule.
        if (page > 0) {
            params.put("p", String.valueOf(page));
        }
        apiRequestModel.params = params;

        logicModel.apiRequestModel = apiRequestModel;

        // The model carries both the request and the callback into the manager, so both must be
        // set before this call.
        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Same as selectLikedMembers but for members studying the card set, at
     * profile/cardsetstudied/{cardSetId}.
     */
    public void selectStudyingMembers(Fragment fragment, Integer page, Long cardSetId, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = String.format("profile/cardsetstudied/%d", cardSetId);

        Map<String, String> params = new HashMap<>();
        if (page > 0) {
            params.put("p", String.valueOf(page));
        }
        apiRequestModel.params = params;

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Unpaged request for the full friend list; no parameters map is set.
     */
    public void selectFriendAllMembers(Fragment fragment, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "friend/list/all";

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Friends the given card set can be shared with. Unlike the path-based methods, the id is sent
     * as the "cardSetId" query parameter and is always included.
     */
    public void selectFriendAllMembersForContentShare(Fragment fragment, Long cardsetId, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "friend/list/sharable";

        Map<String, String> params = new HashMap<>();
        // String.valueOf on a boxed Long gives its decimal text, so 12 becomes "12".
        params.put("cardSetId", String.valueOf(cardsetId));

        apiRequestModel.params = params;

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Friends that can be invited to a class. The id is appended by string concatenation, so
     * classId 7 yields classroom/invitefriendlist/7.
     */
    public void selectFriendAllMembersForTestsInvite(Fragment fragment, Long classId, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "classroom/invitefriendlist/" + classId;

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Paged friend list at friend/list, with no user id in the path.
     */
    public void selectFriendMembers(Fragment fragment, Integer page, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "friend/list";

        Map<String, String> params = new HashMap<>();
        if (page > 0) {
            params.put("p", String.valueOf(page));
        }
        apiRequestModel.params = params;

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Paged friend list of the given user: userId 15 with page 3 requests friend/list/user/15 with
     * p=3.
     */
    public void selectFriendMembersOfUser(Fragment fragment, Long userId, Integer page, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = String.format("friend/list/user/%d", userId);

        Map<String, String> params = new HashMap<>();
        if (page > 0) {
            params.put("p", String.valueOf(page));
        }
        apiRequestModel.params = params;

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Paged friend list tied to a content id, at friend/list/like/{contentId}.
     */
    public void selectFriendListLike(Fragment fragment, Long contentId, Integer page, GZDataAccessBaseModel.Callback callback) {
        // Only this method uses the base GZSelectModelWithNetworkApiAsyncAccess instead of
        // MemberListLogicModel. It therefore gets the base class's hook behaviour rather than the
        // empty overrides.
        GZSelectModelWithNetworkApiAsyncAccess logicModel = new GZSelectModelWithNetworkApiAsyncAccess();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = String.format("friend/list/like/%d", contentId);

        Map<String, String> params = new HashMap<>();
        if (page > 0) {
            params.put("p", String.valueOf(page));
        }
        apiRequestModel.params = params;

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Paged list from friend/list/recommended/, whose path ends with a slash, unlike friend/list.
     */
    public void selectFriendRecommendedList(Fragment fragment, Integer page, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "friend/list/recommended/";

        Map<String, String> params = new HashMap<>();
        if (page > 0) {
            params.put("p", String.valueOf(page));
        }
        apiRequestModel.params = params;

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }

    /**
     * Unpaged list from friend/list/requested/. As in selectFriendAllMembers, no parameters map is
     * set.
     */
    public void selectFriendRequestList(Fragment fragment, GZDataAccessBaseModel.Callback callback) {
        MemberListLogicModel logicModel = new MemberListLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "friend/list/requested/";

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }
}
