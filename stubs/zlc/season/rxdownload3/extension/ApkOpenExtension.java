// Stand-in for RxDownload3's zlc.season.rxdownload3.extension.ApkOpenExtension (not served by the registry).
// Written from App's call, which only registers it with DownloadConfig; no caller opens an apk through it.
package zlc.season.rxdownload3.extension;

public class ApkOpenExtension {
}
