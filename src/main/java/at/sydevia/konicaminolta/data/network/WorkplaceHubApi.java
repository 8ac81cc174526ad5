/*
 * Declares one GET request, resolved against Retrofit's base URL, whose JSON body becomes a
 * Target.
 */
package at.sydevia.konicaminolta.data.network;

import at.sydevia.konicaminolta.data.model.Target;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WorkplaceHubApi {
    @GET("initial_wshub")
    Call<Target> getTarget();
}
