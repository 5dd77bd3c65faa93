// Stand-in for RxDownload3's status class zlc.season.rxdownload3.core.Failed (not served by the registry).
// Written from the app's callers, which tell the states apart with instanceof.
package zlc.season.rxdownload3.core;

public class Failed extends Status {
    private final Throwable throwable;

    public Failed(long downloadSize, long totalSize, Throwable throwable) {
        super(downloadSize, totalSize);
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return super.toString() + " " + throwable;
    }
}
