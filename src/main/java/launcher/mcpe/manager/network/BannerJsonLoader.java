/*
 * Fetches a JSON array over HTTP with AsyncHttpClient and turns each element into a BannerModel
 * through JsonParseHelper.parseBanner. The resulting list goes to the ResultListener's onSuccess.
 * Every HTTP error, and any JSONException while reading the array, goes to onFailure instead.
 */
package launcher.mcpe.manager.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import launcher.mcpe.manager.datamodel.BannerModel;
import launcher.mcpe.manager.helpers.JsonParseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the banners' JSON array; a banner that JsonParseHelper rejects is skipped.
 */
public class BannerJsonLoader {
    private Context context;
    private ResultListener listener;

    public BannerJsonLoader(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load(String url) {
        // The anonymous JsonHttpResponseHandler picks which callback runs by the shape of the
        // response, so only a top-level array body reaches the onSuccess below.
        new AsyncHttpClient().get(context, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<BannerModel> resultList = new ArrayList<>();
                try {
                    // If an element is not an object, getJSONObject throws and the whole list is
                    // abandoned for onFailure. A null from parseBanner drops only that banner, so
                    // three elements with the second rejected give a list of two.
                    for (int i = 0; i < response.length(); i++) {
                        BannerModel banner = JsonParseHelper.parseBanner(response.getJSONObject(i));
                        if (banner != null) {
                            resultList.add(banner);
                        }
                    }
                    // An empty array still ends here, with an empty list.
                    listener.onSuccess(resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure();
            }
        });
    }

    public interface ResultListener {
        void onSuccess(List<BannerModel> resultList);

        void onFailure();
    }
}
