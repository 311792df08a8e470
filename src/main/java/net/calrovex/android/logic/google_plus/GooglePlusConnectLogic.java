package net.calrovex.android.logic.google_plus;

import android.app.Activity;

import com.google.android.gms.plus.model.people.Person;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

/**
 * Google+連携 ロジック<br/>
 */
public class GooglePlusConnectLogic {

    /**
     * Google+アカウントでログイン
     *
     * @param activity        アクティビティ
     * @param person          Person(Google+ユーザー情報)
     * @param accountName     Google+アカウント名
     * @param friendIds       Google+フレンドID (Google+上の友人のID) ※多人数分
     * @param cb              コールバック
     */
    public void login(Activity activity, Person person, String accountName, List<String> friendIds, final GZDataAccessBaseModel.Callback cb) {

        //UUIDの再取得
        GZApplication.getApplication().generateUUID(true);

        // login sends the same request as connect; it differs only in this path and in the UUID
        // regeneration above.
        String accessPath = "signin/googleplus/";

        request(activity, accessPath, person, accountName, friendIds, cb);

    }

    /**
     * Google+アカウント連携<br/>
     *
     * @param activity        アクティビティ
     * @param person          Person(Google+ユーザー情報)
     * @param accountName     Google+アカウント名
     * @param friendIds       Google+フレンドID (Google+上の友人のID) ※多人数分
     * @param cb              コールバック
     */
    public void connect(Activity activity, Person person, String accountName, List<String> friendIds, final GZDataAccessBaseModel.Callback cb) {

        // Same parameters as login, but the UUID is not regenerated here.
        String accessPath = "account/edit/googleplus/";

        request(activity, accessPath, person, accountName, friendIds, cb);

    }

    /**
     * Google+連携 リクエスト<br/>
     *
     * @param activity        アクティビティ
     * @param accessPath      URI
     * @param person          Person(Google+ユーザー情報)
     * @param accountName     Google+アカウント名
     * @param friendIds       Google+フレンドID (Google+上の友人のID) ※多人数分
     * @param cb              コールバック
     */
    private void request(final Activity activity, String accessPath,Person person, String accountName, List<String> friendIds,
            final GZDataAccessBaseModel.Callback cb) {

        // リクエストモデルの設定
        GooglePlusConnectLogicModel m = new GooglePlusConnectLogicModel();
        // GooglePlusConnectLogicModel's callbackForLocalDB stores the returned token and profile,
        // so both login and connect can update local state.
        m.callback = cb;

        GZApiRequestModel r = new GZApiRequestModel(activity);
        r.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        r.accessPath = accessPath;

        // 値を追加
        Map<String, String> params = new HashMap<String, String>();
        // id
        params.put("googlePlusId", person.getId());
        // 表示名
        params.put("googlePlusDisplayName", person.getDisplayName());
        // 画像URL
        if(person.hasImage()){
            // The image, gender and birthday keys are added only when their check passes;
            // otherwise the key is left out, not sent empty.
            params.put("googlePlusImageUrl", person.getImage().getUrl());
        }
        // 性別
        if( person.hasGender()){
            params.put("googlePlusGender", String.valueOf(person.getGender()));
        }
        // 誕生日
        if( person.hasBirthday()){
            params.put("googlePlusBirthday", person.getBirthday());
        }
        // アカウント名
        params.put("googlePlusAccountName", accountName);

        // フレンドID (※多人数分)
        for (int i=0; i<friendIds.size(); i++) {
            // One indexed key per ID, e.g. ["a","b"] gives friendGooglePlusIdList[0]=a and
            // friendGooglePlusIdList[1]=b; an empty list adds none.
            params.put("friendGooglePlusIdList[" + i +"]", friendIds.get(i));
        }

        r.params = params;
        m.apiRequestModel = r;

        // 更新処理
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(m);

    }


    /**
     * Google+アカウント連携解除
     *
     * @param activity        アクティビティ
     * @param googlePlusId    Google+ID
     * @param cb              コールバック
     */
    public void disconnect(final Activity activity, String googlePlusId,
            final GZDataAccessBaseModel.Callback cb) {

        // リクエストモデルの設定
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess m = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        // コールバックを設定
        m.callback = cb;

        // disconnect uses the base model, so this class writes no token or profile for it.
        GZApiRequestModel r = new GZApiRequestModel(activity);
        r.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        r.accessPath = "account/edit/googleplusdisconnect/";

        // 値を追加
        Map<String, String> params = new HashMap<String, String>();
        params.put("googlePlusId", googlePlusId);

        r.params = params;
        m.apiRequestModel = r;

        // 更新処理
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(m);
    }

}
