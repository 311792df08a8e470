/*
 * Wraps four user property endpoints: GETs that list properties and the categories of one
 * property, and POSTs that register a chosen property and a set of categories. Each method builds
 * a GZApiRequestModel and attaches it, with the caller's Callback, to a base data access model
 * used as it is, with no override. It then dispatches through the shared GZDataAccessManager,
 * using the select path for reads and register-or-update for writes. No response is parsed in this
 * class.
 */
package net.calrovex.android.logic.settings;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.logic.settings.model.UserCategoryModel;
import net.calrovex.android.logic.settings.model.UserPropertyModel;

public class UserPropertyLogic {
    public void fetchUserProperties(Fragment fragment, Callback callback){
        GZSelectModelWithNetworkApiAsyncAccess dataAccessModel = new GZSelectModelWithNetworkApiAsyncAccess();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "account/userproperty/list";

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(dataAccessModel);
    }
    public void registerUserProperty(Fragment fragment, UserPropertyModel model, Callback callback){
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess dataAccessModel = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/userproperty/register";

        // The map is created even when model is null, so a null model sends a POST with no
        // userPropertyId.
        apiRequestModel.params = new HashMap<>();
        if (model != null) {
            apiRequestModel.params.put("userPropertyId", String.valueOf(model.userPropertyId));
        }

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
    }
    public void fetchUserCategories(Fragment fragment, Long userPropertyId, Callback callback){
        GZSelectModelWithNetworkApiAsyncAccess dataAccessModel = new GZSelectModelWithNetworkApiAsyncAccess();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "account/userproperty/categorylist";

        apiRequestModel.params = new HashMap<>();
        // userPropertyId is always added, and String.valueOf on a null Long yields the text
        // "null", so that text would be sent.
        apiRequestModel.params.put("userPropertyId", String.valueOf(userPropertyId));

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(dataAccessModel);
    }
    public void registerUserCategory(Fragment fragment, ArrayList<UserCategoryModel> categories, Callback callback){
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess dataAccessModel = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        dataAccessModel.callback = callback;

        // API設定
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "account/userproperty/categoryregister";

        apiRequestModel.params = new HashMap<>();
        // categories and each element must be non-null, since size() and itemCategoryId are read
        // directly; an empty list sends no ids.
        for (int i = 0; i < categories.size(); i++ ){
            UserCategoryModel categoryModel = categories.get(i);
            // Ids go under indexed keys in list order: categories with ids 4 and 9 send
            // itemCategoryIdList[0] = "4" and itemCategoryIdList[1] = "9".
            apiRequestModel.params.put("itemCategoryIdList[" + i + "]",
                    String.valueOf(categoryModel.itemCategoryId));
        }

        dataAccessModel.apiRequestModel = apiRequestModel;

        // DataAccess実行
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(dataAccessModel);
    }
}
