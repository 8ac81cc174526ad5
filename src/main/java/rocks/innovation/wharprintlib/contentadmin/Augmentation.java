/*
 * Holds one augmentation's JSON string together with the index, id and name of its scene. Equality
 * and hashing use only the JSON string, so two instances from different scenes with identical JSON
 * count as equal.
 */
package rocks.innovation.wharprintlib.contentadmin;

public class Augmentation implements Cloneable {

    private String mJsonStr;

    private int mSceneIndex;

    private String mSceneId;

    private String mSceneName;

    public Augmentation(String jsonStr, int sceneIndex, String sceneId, String sceneName) {
        mJsonStr = jsonStr;
        mSceneIndex = sceneIndex;
        mSceneId = sceneId;
        mSceneName = sceneName;
    }

    public String getJsonStr() {
        return mJsonStr;
    }

    public int getSceneIndex() {
        return mSceneIndex;
    }

    public String getSceneId() {
        return mSceneId;
    }

    public String getSceneName() {
        return mSceneName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Augmentation other = (Augmentation) obj;

        // Expects a non-null JSON string on the other instance; a null one makes this call throw
        // NullPointerException.
        return other.getJsonStr().equals( this.getJsonStr() );
    }

    @Override
    public int hashCode() {
        // Depends only on the JSON string, matching equals; a null string throws here.
        return mJsonStr.hashCode() + 1;
    }

    @Override
    public String toString() {
        return "Augmentation{" +
                "mJsonStr='" + mJsonStr + '\'' +
                '}';
    }

    /**
     * Custom clone method.
     *
     * @return the clone.
     * @throws CloneNotSupportedException
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy made by super.clone() is discarded. The returned object is built through the
        // constructor with the same four values.
        super.clone();
        return new Augmentation( this.getJsonStr(), this.getSceneIndex(), this.getSceneId(), this.getSceneName() );
    }

}
