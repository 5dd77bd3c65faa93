// Stand-in for RxDownload3's zlc.season.rxdownload3.core.DownloadConfig (a Kotlin object with a Builder and its
// Companion; not served by the registry). Written from App's call: it keeps the context, the debug flag and the
// extensions; files go to the public Downloads folder, where the app's FileUtil looks for them.
package zlc.season.rxdownload3.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadConfig {

    public static final DownloadConfig INSTANCE = new DownloadConfig();

    private Context context;
    private boolean debug;
    private final List<Class<?>> extensions = new ArrayList<>();

    private DownloadConfig() {
    }

    public void init(Builder builder) {
        this.context = builder.context.getApplicationContext();
        this.debug = builder.debug;
        this.extensions.clear();
        this.extensions.addAll(builder.extensions);
    }

    public boolean debug() {
        return debug;
    }

    /** Folder that downloads are written to. */
    public File getDefaultSavePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static final class Builder {
        public static final Companion Companion = new Companion();

        private final Context context;
        private boolean debug;
        private boolean enableDb;
        private boolean enableService;
        private final List<Class<?>> extensions = new ArrayList<>();

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** No database here: missions live as long as the process. */
        public Builder enableDb(boolean enableDb) {
            this.enableDb = enableDb;
            return this;
        }

        /** No service here: downloads run on Rx's io threads. */
        public Builder enableService(boolean enableService) {
            this.enableService = enableService;
            return this;
        }

        public Builder addExtension(Class<?> extension) {
            extensions.add(extension);
            return this;
        }

        public static final class Companion {
            private Companion() {
            }

            public Builder create(Context context) {
                return new Builder(context);
            }
        }
    }
}
