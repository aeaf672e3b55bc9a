/*
 * Loads a list of promoted apps from a JSON array on the content server and hands them to a
 * ResultListener as GsonPromotion objects. The constructor builds the request URL once, from
 * Downloader.ListOfUrls.getBaseUrl plus a string resource. loadPromotions starts a fresh
 * AsyncHttpClient, keeps it in a field for cancelAllRequests, converts every array element through
 * Gson, and reports either the whole list or a failure.
 */
package launcher.mcpe.manager.network;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import launcher.mcpe.manager.R;
import launcher.mcpe.manager.gson.GsonPromotion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionsDownloader
{

    /**
     * Отменяет все запросы.
     * */
    public void cancelAllRequests() {
        // Null before the first loadPromotions; only the client from the latest call is cancelled.
        if (asyncHttpClient != null)
        {
            asyncHttpClient.cancelAllRequests(true);
        }
    }

    /**
     * Прослушиватель результатов.
     * */
    public interface ResultListener {
        void onSuccess(List<GsonPromotion> maps);
        void onFailure();
    }


    private final String url;
    private final String FIELD_NAME = "name";
    private final String FIELD_PACKAGE = "package";

    private ResultListener listener;
    private AsyncHttpClient asyncHttpClient;


    private List<GsonPromotion> resultList;

    /**
     * Конструктор.
     *
     * @param listener прослушиватель результатов.
     * */
    public PromotionsDownloader(ResultListener listener, Context context) {
        this.listener = listener;
        // The base is read once here, so a later change to the mcpe.server property does not
        // affect this instance.
        this.url = Downloader.ListOfUrls.getBaseUrl() + context.getString(R.string.url_promotions);
    }

//--------------------------------------------------------------------------------------------------

    /**
     * Асинхронно загружает промо приложения с сервера.
     * */
    public void loadPromotions()
    {
        // Replaced on each call, which is why cancelAllRequests reaches only the most recent
        // request.
        asyncHttpClient = new AsyncHttpClient();

        asyncHttpClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<GsonPromotion> resultList = new ArrayList<GsonPromotion>();
                Gson gson = new Gson();

                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);

                        // Each element is turned back into a string and Gson fills a GsonPromotion
                        // from its keys.
                        resultList.add(gson.fromJson(jsonObject.toString(), GsonPromotion.class));
                    }

                    listener.onSuccess(resultList);

                } catch (JSONException e) {
                    // One bad element fails the whole load with no partial list; unlike in
                    // Downloader, super.onSuccess still runs afterwards.
                    listener.onFailure();
                    e.printStackTrace();
                }

                super.onSuccess(statusCode, headers, response);
            }

            // Failures with an array body, an object body or a string body all reach
            // listener.onFailure the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onFailure();
            }
        });
    }
}
