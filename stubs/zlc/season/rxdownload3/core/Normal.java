// Stand-in for RxDownload3's status class zlc.season.rxdownload3.core.Normal (not served by the registry).
// Written from the app's callers, which tell the states apart with instanceof.
package zlc.season.rxdownload3.core;

public class Normal extends Status {
    public Normal(long downloadSize, long totalSize) {
        super(downloadSize, totalSize);
    }
}
