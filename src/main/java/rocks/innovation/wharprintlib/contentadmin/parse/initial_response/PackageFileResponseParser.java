/*
 * Converts the package "files" JSON array into PackageFileEntity objects, one per element, each
 * taking its path, source URL and size from the "path", "src" and "size" keys.
 */
package rocks.innovation.wharprintlib.contentadmin.parse.initial_response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rocks.innovation.wharprintlib.contentadmin.parse.Parser;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.inital_response.PackageFileEntity;
import rocks.innovation.wharprintlib.util.Log;

public final class PackageFileResponseParser implements Parser<JSONArray, List<PackageFileEntity>> {
    public static PackageFileResponseParser create() {
        return (new PackageFileResponseParser());
    }

    private PackageFileResponseParser() {
    }

    @Override
    public List<PackageFileEntity> parse(final JSONArray packageArray) {
        List<PackageFileEntity> packageFileEntities;

        // A non-null array gives a fresh ArrayList. A null array gives Collections.emptyList,
        // which cannot be added to.
        if (packageArray != null) {
            packageFileEntities = new ArrayList<>();

            try {
                int packageArraySize = packageArray.length();
                for (int i = 0; i < packageArraySize; ++i) {
                    JSONObject obj = packageArray.getJSONObject(i);

                    PackageFileEntity packageFileEntity = new PackageFileEntity();
                    packageFileEntity.setFilePath(obj.getString("path"));
                    packageFileEntity.setUrl(obj.getString("src"));
                    packageFileEntity.setSize(obj.getInt("size"));
                    packageFileEntities.add(packageFileEntity);
                }
            } catch (JSONException e) {
                // The first JSON error stops the loop but keeps the entries already added. With
                // three elements where the second lacks "src", the result holds only the first.
                // The error is only logged.
                Log.d(PackageFileResponseParser.class.getSimpleName(), e.getMessage());
            }
        } else {
            packageFileEntities = Collections.emptyList();
        }

        return packageFileEntities;
    }
}
