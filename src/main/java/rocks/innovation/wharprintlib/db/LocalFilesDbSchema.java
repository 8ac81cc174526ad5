/*
 * Holds the table and column names shared by the helper's create statements and the controller's
 * queries. The classes are package-private, so only this package builds SQL from them. localPath,
 * url and changed appear in more than one table but are separate columns of separate tables.
 */
package rocks.innovation.wharprintlib.db;

class LocalFilesDbSchema {
    static final class LocalFilesTable {
        static final String NAME = "localFiles";

        static final class Cols {
            static final String LOCAL_PATH = "localPath";
            static final String URL = "url";
            /**
             * Holds epoch milliseconds; the controller compares it against strftime seconds times
             * 1000.
             */
            static final String CHANGED ="changed";
            static final String TARGET_NAME ="targetName";
        }
    }

    static final class WikitudeKeyTable {
        static final String NAME = "wikitudeKey";

        static final class Cols {
            /**
             * This column has the same name as its table and is its primary key.
             */
            static final String KEY = "wikitudeKey";
        }
    }

    static final class AUEnginesTable {
        static final String NAME = "auEngines";

        static final class Cols {
            static final String LOCAL_PATH = "localPath";
            static final String URL = "url";
            static final String CHANGED ="changed";
            static final String QUERY_STRING ="queryString";
            static final String ENGINE_ID ="engineId";
        }
    }
    static final class LocalAugmentationsTable {
        static final String NAME = "localAugmentations";

        static final class Cols {
            static final String TARGET_NAME = "targetName";
            static final String AUGMENTATION = "augmentation";
            static final String PROJECT_NAME = "projectName";
            static final String PAGE_NAME = "pageName";
            static final String PAGE_ID = "pageId";
            static final String PROJECT_ID = "projectId";
            static final String CLIENT_ID = "clientId";
            static final String LANGUAGE = "language";
            static final String PACKAGE_VERSION = "packageVersion";
            /**
             * Declared boolean; stored as 1 or 0 and read with getInt in the controller.
             */
            static final String IS_SPECIAL_ENGINE = "isSpecialEngine";
            static final String SPECIAL_ENGINE_ID = "specialEngineId";
        }
    }
}
