/*
 * Holds a major version number and a list of package file entries, both replaceable through
 * setters. equals and hashCode combine the version with the list. List.equals compares entries in
 * order, one by one, using PackageFileEntity.equals, so the same files in a different order make
 * the configs unequal.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response;

import java.util.List;

public final class PackageConfigEntity {

    private int majorVersion;
    private List<PackageFileEntity> packageFiles;

    public PackageConfigEntity(int majorVersion, List<PackageFileEntity> packageFiles) {
        this.majorVersion = majorVersion;
        this.packageFiles = packageFiles;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public List<PackageFileEntity> getPackageFiles() {
        return packageFiles;
    }

    public void setPackageFiles(List<PackageFileEntity> packageFiles) {
        this.packageFiles = packageFiles;
    }

    @Override
    public int hashCode() {
        int hashCode = 7;
        hashCode = 31 * hashCode + majorVersion;
        hashCode = 31 * hashCode + (packageFiles == null ? 0 : packageFiles.hashCode());
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PackageConfigEntity)) {
            return false;
        }
        PackageConfigEntity objPackageConfig = (PackageConfigEntity) obj;
        // A null packageFiles list never matches, even against another null list, while hashCode
        // counts it as 0.
        return (this.majorVersion == objPackageConfig.majorVersion &&
                (this.packageFiles != null && this.packageFiles.equals(objPackageConfig.packageFiles))
        );
    }
}
