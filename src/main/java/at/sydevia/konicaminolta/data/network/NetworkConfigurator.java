/*
 * Builds, once per process, the Retrofit instance used to reach the host named in the storage_host
 * string resource. getInstance creates the object lazily and the constructor runs init. init wires
 * an OkHttp client with long timeouts and a lenient Gson converter into Retrofit. getRetrofit
 * hands that instance to classes in the same package.
 */
package at.sydevia.konicaminolta.data.network;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkConfigurator {
    private static final long HTTP_TIMEOUT_SEC = 60;

    private static volatile NetworkConfigurator instance;
    private Retrofit retrofit;

    /**
     * The outer null check skips locking once the instance exists. The inner check stops a thread
     * that waited on the lock from building a second instance, and volatile makes the fully built
     * object visible to other threads.
     */
    public static NetworkConfigurator getInstance() {
        if (instance == null) {
            synchronized (NetworkConfigurator.class) {
                if (instance == null) instance = new NetworkConfigurator();
            }
        }
        return instance;
    }

    private NetworkConfigurator() {
        init();
    }

    private void init() {
        // validateEagerly makes Retrofit check every service method's annotations as soon as
        // create is called, instead of on first use.
        retrofit =
            new Retrofit.Builder()
                .baseUrl(App.get().getString(R.string.storage_host))
                .client(createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .validateEagerly(true)
                .build();
    }

    /**
     * Only the read and write timeouts are raised to 60 seconds; the connect timeout keeps
     * OkHttp's default.
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(HTTP_TIMEOUT_SEC, TimeUnit.SECONDS);
        builder.writeTimeout(HTTP_TIMEOUT_SEC, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Lenient mode lets Gson accept JSON that strict parsing would reject, such as unquoted names
     * or single-quoted strings.
     */
    private Gson createGson() {
        return new GsonBuilder().setLenient().create();
    }

    Retrofit getRetrofit() {
        return retrofit;
    }
}
