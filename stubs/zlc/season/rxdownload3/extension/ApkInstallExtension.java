// Stand-in for RxDownload3's zlc.season.rxdownload3.extension.ApkInstallExtension (not served by the registry).
// Written from the app's callers: App registers it, and the screens check for its Installed status. The app
// installs the apk itself (BaseActivity/VersionActivity.install), so nothing here reports Installed.
package zlc.season.rxdownload3.extension;

import zlc.season.rxdownload3.core.Status;

public class ApkInstallExtension {

    public static class Installed extends Status {
        public Installed(long downloadSize, long totalSize) {
            super(downloadSize, totalSize);
        }
    }
}
