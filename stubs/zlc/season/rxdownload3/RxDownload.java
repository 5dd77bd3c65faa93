// Stand-in for RxDownload3's zlc.season.rxdownload3.RxDownload (a Kotlin object; not served by the registry).
// Written from the app's callers: one mission per URL, downloaded over HTTP into the Downloads folder under the
// URL's last path segment; its Status (Normal, Downloading, Succeed or Failed) is a stream that replays the
// latest state to each subscriber.
package zlc.season.rxdownload3;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscription;
import zlc.season.rxdownload3.core.DownloadConfig;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Normal;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;

public final class RxDownload {

    public static final RxDownload INSTANCE = new RxDownload();

    private static final String TAG = "RxDownload";

    private final Map<String, Mission> missions = new ConcurrentHashMap<>();

    private RxDownload() {
    }

    /**
     * The status stream of the URL's mission; with autoStart the download begins when it is subscribed to.
     */
    public Flowable<Status> create(final String url, final boolean autoStart) {
        final Mission mission = mission(url);
        return mission.status.onBackpressureLatest().doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) {
                if (autoStart)
                    mission.start();
            }
        });
    }

    public Maybe<Object> start(final String url) {
        return Maybe.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                mission(url).start();
                return url;
            }
        });
    }

    /** The file the URL is (or will be) saved to. */
    public Maybe<File> file(final String url) {
        return Maybe.fromCallable(new Callable<File>() {
            @Override
            public File call() {
                return mission(url).file;
            }
        });
    }

    /** Stops the mission and, with deleteFile, removes what it downloaded; the mission goes back to Normal. */
    public Maybe<Object> delete(final String url, final boolean deleteFile) {
        return Maybe.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                Mission mission = mission(url);
                mission.stop();
                if (deleteFile) {
                    mission.file.delete();
                    mission.partFile().delete();
                }
                mission.emit(new Normal(0, -1));
                return url;
            }
        });
    }

    /** Stops the mission and forgets it; the file stays. */
    public Maybe<Object> clear(final String url) {
        return Maybe.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                Mission mission = missions.remove(url);
                if (mission != null)
                    mission.stop();
                return url;
            }
        });
    }

    private Mission mission(String url) {
        Mission mission = missions.get(url);
        if (mission == null) {
            Mission created = new Mission(url);
            mission = missions.putIfAbsent(url, created);
            if (mission == null)
                mission = created;
        }
        return mission;
    }

    private static final class Mission {
        final String url;
        final File file;
        final FlowableProcessor<Status> status;
        private volatile Status last;
        private Disposable task;

        Mission(String url) {
            this.url = url;
            this.file = new File(DownloadConfig.INSTANCE.getDefaultSavePath(), url.substring(url.lastIndexOf('/') + 1));
            this.last = new Normal(0, -1);
            this.status = BehaviorProcessor.createDefault(last).toSerialized();
        }

        File partFile() {
            return new File(file.getPath() + ".part");
        }

        void emit(Status s) {
            last = s;
            status.onNext(s);
        }

        synchronized void start() {
            if ((task != null && !task.isDisposed()) || last instanceof Succeed)
                return;
            task = Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            });
        }

        synchronized void stop() {
            if (task != null)
                task.dispose();
            task = null;
        }

        /**
         * Each run opens one connection with no Range header, writes from byte zero and deletes
         * the partial file on failure, so an interrupted download starts over. RxDownload3 can
         * resume a partial download instead.
         */
        private void download() {
            long written = 0;
            long total = -1;
            HttpURLConnection connection = null;
            File part = partFile();
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300)
                    throw new IOException("HTTP " + code + " for " + url);
                String length = connection.getHeaderField("Content-Length");
                if (length != null)
                    total = Long.parseLong(length.trim());
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs())
                    throw new IOException("cannot make " + dir);
                emit(new Downloading(0, total));
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (Thread.currentThread().isInterrupted())
                            throw new IOException("stopped");
                        out.write(buffer, 0, n);
                        written += n;
                        emit(new Downloading(written, total));
                    }
                }
                if (total >= 0 && written != total)
                    throw new IOException("got " + written + " of " + total + " bytes");
                if (file.exists() && !file.delete())
                    throw new IOException("cannot replace " + file);
                if (!part.renameTo(file))
                    throw new IOException("cannot rename " + part);
                emit(new Succeed(written, written));
            } catch (IOException | RuntimeException e) {
                part.delete();
                if (DownloadConfig.INSTANCE.debug())
                    Log.w(TAG, "download failed: " + url, e);
                emit(new Failed(written, total, e));
            } finally {
                if (connection != null)
                    connection.disconnect();
                synchronized (this) {
                    task = null;
                }
            }
        }
    }
}
