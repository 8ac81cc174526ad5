/*
 * Holds the one string that Gson reads from the JSON field named target.
 */
package at.sydevia.konicaminolta.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Target {

    @SerializedName("target")
    private String target;

    public String getTarget() {
        return target;
    }
}
