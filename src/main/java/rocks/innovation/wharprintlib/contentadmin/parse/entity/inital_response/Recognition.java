/*
 * Abstract base for recognition settings, holding an API key and a cloud-recognition flag that
 * starts false. Subclasses add their own fields and equality rules.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response;

public abstract class Recognition {
    protected String apiKey;
    protected boolean usingCloudRecognition = false;

    public void setUsingCloudRecognition(boolean usingCloudRecognition) {
        this.usingCloudRecognition = usingCloudRecognition;
    }

    public boolean isUsingCloudRecognition() {
        return usingCloudRecognition;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
