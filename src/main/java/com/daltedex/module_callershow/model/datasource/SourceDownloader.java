/*
 * Downloads the media files a show item needs and reports progress as a stream of Floats. Items of
 * type 3 get one image file, named after the show id, in the panorama directory. It is copied from
 * Glide's cache when present, and downloaded otherwise. Other items get an audio file and then a
 * video file in a per-show folder under external storage. The video download starts only after the
 * audio succeeds, and a .nomedia file is added at the end. Each emission checks that the
 * subscriber is still subscribed, and failures arrive through onError as NetworkErrorException or
 * IllegalStateException.
 */
package com.daltedex.module_callershow.model.datasource;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.module_callershow.util.GlideUtil;
import com.daltedex.module_callershow.util.PathUtil;
import com.daltedex.module_callershow.util.ResourceUtil;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

class SourceDownloader {

    private static final String TAG = "SourceDownloader";

    /**
     * Resolves both paths canonically, so "..", "." and symlinks are followed before comparing.
     * For example, dirPath /a/b with fileName "../c.mp4" resolves to /a/c.mp4 and returns false.
     * Any IOException while resolving also returns false.
     */
    private static boolean isInsideDir(String dirPath, String fileName) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(dirPath, fileName).getCanonicalPath();
            // Adding the separator stops a sibling such as /a/bc from passing as being inside
            // /a/b; a name that resolves to the directory itself also fails.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    static Observable<Float> download(final ShowItem showItem) {
        // Type 3 items take the single-image path; every other type falls through to the
        // audio-and-video path below.
        if (showItem.getType() == 3) {
            final String imgUrl = showItem.getVideoUrl();
            final String rootDirPath = ResourceUtil.getPanoramaFilename();
            // A null directory gives a stream that only errors when subscribed, so callers still
            // see the failure through onError.
            if (rootDirPath == null) {
                return Observable.unsafeCreate(new Observable.OnSubscribe<Float>() {
                    @Override
                    public void call(Subscriber<? super Float> subscriber) {
                        if (subscriber != null && !subscriber.isUnsubscribed())
                            subscriber.onError(new IllegalStateException("文件存路径创建失败"));
                    }
                });
            }
            // The file name is just the show id, with no extension.
            final String imgFileName = "" + showItem.getShowId();
            TLog.i(TAG, "imgFileName=" + imgFileName);
            // The Glide cache is checked when download is called, not when subscribed. defer
            // postpones only the copy, which then emits the single value 1f.
            final File cachedImg = GlideUtil.getCachedImageIfPresent(showItem.getVideoUrl());
            TLog.i(TAG, "cachedImg=" + cachedImg);
            if (cachedImg != null) {
                return Observable.defer(new Func0<Observable<Float>>() {
                    @Override
                    public Observable<Float> call() {
                        TLog.i(TAG, "img file name will cp " + PathUtil.getPath(rootDirPath, imgFileName));
                        FileUtils.copyFile(cachedImg, new File(PathUtil.getPath(rootDirPath, imgFileName)));
                        return Observable.just(1f);
                    }
                });
            }

            // downloadFileSync runs on the subscribing thread. Progress values pass through
            // unscaled, then 1f and completion follow on success, or error code 5001 on failure.
            return Observable.unsafeCreate(new Observable.OnSubscribe<Float>() {
                @Override
                public void call(final Subscriber<? super Float> subscriber) {
                    FileUtils.downloadFileSync(imgUrl, rootDirPath, imgFileName, new FileUtils.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            if (subscriber != null && !subscriber.isUnsubscribed()) {
                                subscriber.onNext(1f);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onDownloading(float progress) {
                            if (subscriber != null && !subscriber.isUnsubscribed())
                                subscriber.onNext(progress);
                        }

                        @Override
                        public void onDownloadFailed() {
                            if (subscriber != null && !subscriber.isUnsubscribed()) {
                                TLog.e(TAG, "onDownloadFailed");
                                subscriber.onError(new NetworkErrorException(5001, "资源下载出错"));
                            }
                        }
                    });
                }
            });
        }

        // All path building and both downloads run inside OnSubscribe, so nothing happens until
        // subscription.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(final Subscriber<? super Float> subscriber) {
                final String videoUrl = showItem.getVideoUrl();
                final String audioUrl = showItem.getAudioUrl();
                // Files go to the "caller_show" external directory in a subfolder named after the
                // show id.
                final String dirPath =
                        ExternalStorage.getDirectory(
                                "caller_show")
                                .getAbsolutePath() + File.separator + showItem.getShowId();

                // Both names come from the item title, which is why they are checked against the
                // directory before any download starts.
                final String videoFileName = showItem.getTitle() + ".mp4";
                final String audioFileName = showItem.getTitle() + ".aac";

                // Checking both names up front means an invalid title errors before any network
                // request.
                if (!isInsideDir(dirPath, audioFileName) || !isInsideDir(dirPath, videoFileName)) {
                    if (subscriber != null && !subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalStateException("文件名无效"));
                    }
                    return;
                }

                FileUtils.downloadFileSync(audioUrl, dirPath, audioFileName,
                        new FileUtils.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                // Nesting the video download in the audio success callback
                                // enforces audio-then-video order. An audio failure ends with code
                                // 5001 and a video failure with code 5002.
                                FileUtils.downloadFileSync(videoUrl, dirPath, videoFileName,
                                        new FileUtils.OnDownloadListener() {
                                            @Override
                                            public void onDownloadSuccess() {
                                                // The .nomedia marker is created once per folder; if
                                                // creating it fails, the error is only printed and
                                                // the download still reports success.
                                                File noMediaFile = new File(dirPath,
                                                        ".nomedia");
                                                try {
                                                    if (!noMediaFile.exists()) {
                                                        noMediaFile.createNewFile();
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                if (subscriber != null &&
                                                        !subscriber.isUnsubscribed()) {
                                                    subscriber.onNext(1f);
                                                    subscriber.onCompleted();
                                                }
                                            }

                                            @Override
                                            public void onDownloading(float progress) {
                                                if (subscriber != null &&
                                                        !subscriber.isUnsubscribed()) {
                                                    // Video progress fills the range above 30. A video
                                                    // progress of 50 emits 30 + 0.7 * 50 = 65, and 100
                                                    // emits 100.
                                                    subscriber.onNext(
                                                            30f + 0.7f * progress);
                                                }
                                            }

                                            @Override
                                            public void onDownloadFailed() {
                                                if (subscriber != null &&
                                                        !subscriber.isUnsubscribed()) {
                                                    subscriber.onError(
                                                            new NetworkErrorException(5002, "视频下载出错"));
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onDownloading(float progress) {
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    // Audio progress is scaled into the first 30: 50 emits 15, and
                                    // 100 emits 30, where the video range begins.
                                    subscriber.onNext(0.3f * progress);
                                }
                            }

                            @Override
                            public void onDownloadFailed() {
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    subscriber.onError(new NetworkErrorException(5001, "音频下载出错"));
                                }
                            }
                        }
                );
            }
        });
    }
}
