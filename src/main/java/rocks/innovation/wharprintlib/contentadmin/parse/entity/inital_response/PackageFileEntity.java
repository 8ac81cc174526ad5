package rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response;

/**
 * One file of the engine package: its path inside the package, the url it is downloaded from and
 * its size.
 */
public final class PackageFileEntity {

    private String filePath;
    private String url;
    private int size;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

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
        if (!(obj instanceof PackageFileEntity)) {
            return false;
        }
        PackageFileEntity objPackageFile = (PackageFileEntity) obj;
        // Path and url must be non-null on this side and equal to the other side's; the sizes
        // must match exactly.
        return ((this.filePath != null && this.filePath.equals(objPackageFile.filePath)) &&
                (this.url != null && this.url.equals(objPackageFile.url)) &&
                this.size == objPackageFile.size
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, counting null as 0.
        int hashCode = 7;
        hashCode = 31 * hashCode + (filePath == null ? 0 : filePath.hashCode());
        hashCode = 31 * hashCode + (url == null ? 0 : url.hashCode());
        hashCode = 31 * hashCode + size;
        return hashCode;
    }
}
