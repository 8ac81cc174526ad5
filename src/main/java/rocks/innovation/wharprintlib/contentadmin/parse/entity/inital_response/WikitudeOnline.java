/*
 * Recognition subtype carrying a target collection id, a cloud client token and a group id
 * alongside the inherited API key and flag. equals and hashCode use only the three fields declared
 * here, ignoring apiKey and usingCloudRecognition. Two objects that differ only in API key or flag
 * therefore compare equal and hash alike. InitialResponseEntity relies on this equals when it
 * compares its recognition.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response;

public final class WikitudeOnline extends Recognition {

    private String targetCollectionId;
    private String cloudClientToken;
    private String groupId;

    public String getTargetCollectionId() {
        return targetCollectionId;
    }

    public void setTargetCollectionId(String targetCollectionId) {
        this.targetCollectionId = targetCollectionId;
    }

    public String getCloudClientToken() {
        return cloudClientToken;
    }

    public void setCloudClientToken(String cloudClientToken) {
        this.cloudClientToken = cloudClientToken;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WikitudeOnline)) {
            return false;
        }
        WikitudeOnline objWikitudeOnline = (WikitudeOnline) obj;
        // All three fields must be non-null on this side, so instances with matching null fields
        // compare unequal unless they are the same object.
        return ((this.targetCollectionId != null && this.targetCollectionId.equals(objWikitudeOnline.targetCollectionId)) &&
        		(this.cloudClientToken != null && this.cloudClientToken.equals(objWikitudeOnline.cloudClientToken)) &&
                (this.groupId != null && this.groupId.equals(objWikitudeOnline.groupId))
        );
    }

    @Override
    public int hashCode() {
        // Same 7-then-31 folding as the other entities, with null fields contributing 0.
        int hashCode = 7;
        hashCode = 31 * hashCode + (targetCollectionId == null ? 0 : targetCollectionId.hashCode());
        hashCode = 31 * hashCode + (cloudClientToken == null ? 0 : cloudClientToken.hashCode());
        hashCode = 31 * hashCode + (groupId == null ? 0 : groupId.hashCode());
        return hashCode;
    }
}
