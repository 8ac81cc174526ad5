package rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response;

/**
 * Offline recognition: the tracking file is downloaded from url and has the given size.
 */
public final class WikitudeOffline extends Recognition {

    private String url;
    private int size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WikitudeOffline)) {
            return false;
        }
        WikitudeOffline objWikitudeOffline = (WikitudeOffline) obj;
        // Like WikitudeOnline, only this kind's own fields are compared: the url must be non-null
        // on this side, and the sizes must match.
        return ((this.url != null && this.url.equals(objWikitudeOffline.url)) &&
                this.size == objWikitudeOffline.size
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, counting null as 0.
        int hashCode = 7;
        hashCode = 31 * hashCode + (url == null ? 0 : url.hashCode());
        hashCode = 31 * hashCode + size;
        return hashCode;
    }
}
