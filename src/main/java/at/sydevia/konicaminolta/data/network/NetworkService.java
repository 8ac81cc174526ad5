/*
 * Exposes the workplace target request as a blocking call. A lazily created singleton builds the
 * WorkplaceHubApi proxy from NetworkConfigurator's Retrofit, and getTarget executes that request
 * and returns the parsed Target or null.
 */
package at.sydevia.konicaminolta.data.network;

import android.util.Log;

import at.sydevia.konicaminolta.data.model.Target;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class NetworkService {
    private static final String TAG = NetworkService.class.getSimpleName();

    private static volatile NetworkService instance;
    private WorkplaceHubApi workplaceHubApi;

    public static NetworkService get() {
        if (instance == null) {
            synchronized (NetworkService.class) {
                if (instance == null) {
                    instance = new NetworkService();
                }
            }
        }
        return instance;
    }

    private NetworkService() {
        workplaceHubApi = NetworkConfigurator.getInstance().getRetrofit().create(WorkplaceHubApi.class);
    }

    /**
     * execute runs on the calling thread, so this cannot be called from Android's main thread. A
     * non-2xx status, a network error or an empty body each yield null.
     */
    public Target getTarget() {
        Call<Target> call = workplaceHubApi.getTarget();
        Target result = null;
        try {
            Response<Target> response = call.execute();
            if (response.isSuccessful()) result = response.body();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
}
