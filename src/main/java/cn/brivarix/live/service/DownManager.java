/*
 * Tracks downloadable gift effect packages through a per-gift database record whose state moves
 * from 0 (needs download) to 1 (downloading), then 2 (zip present and MD5-verified), then 3
 * (unpacked), and keeps an in-memory cache of unpacked packages keyed by gid. initGiftInfo fetches
 * the remote gift list and reconciles it with the database, queuing downloads and unzips; if the
 * fetch yields nothing it works only from what the database holds. loadGift serves callers from
 * the cache, and on a miss starts the next missing step for that gift and returns null, so a later
 * call picks up the result. Downloads run on DownThreadPoolManager via DownRunnable, whose
 * callbacks hop to Rx io threads to verify, unzip and persist, while downLoadLists, guarded by
 * this object's monitor, keeps one task per gid.
 */
package cn.brivarix.live.service;

import android.text.TextUtils;
import android.util.LruCache;

import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.GiftConfigResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.database.DBHelper;
import cn.brivarix.live.database.DownMessage;
import cn.brivarix.live.database.DownMessageManager;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.MD5Utils;
import cn.brivarix.live.util.network.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownManager {

    /**
     * Maps gid to the unpacked package's directory and JSON config path. Since sizeOf is not
     * overridden, each entry counts as 1, so the 2 * 1024 * 1024 limit is 2,097,152 entries rather
     * than bytes; past that the least recently used entry is evicted and the next loadGift for it
     * rereads the database.
     */
    private LruCache<Long, GiftLocalConfig> mFileCache = new LruCache<Long, GiftLocalConfig>(1024 * 1024 * 2);
    /**
     * Holds the gids whose download is queued or running, so a second request for the same gift is
     * dropped. It is touched from the caller's thread and from Rx io threads under a lock on this
     * manager.
     */
    private List<Long> downLoadLists = new ArrayList<Long>();
    private IFileCallBack mFileDownLoadImpl;
    /**
     * Every state change in this class is written back through this helper, so initDataFromLocal
     * and loadGift see the latest step for a gift after a restart.
     */
    private DownMessageManager mDownMessageHelper;
    private static DownManager mInstance;

    private static final String SPECIAL_EFFECTS_FOLDER = "special_effects_folder";


    private DownManager() {
       mDownMessageHelper = DBHelper.getInstance().getDownHelper();
    }

    /**
     * Lazily builds the single manager on the first call.
     */
    public static DownManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownManager();
        }
        return mInstance;
    }

    /**
     * Returns the gift's config from the cache, or from disk when the record is at state 3 and its
     * directory still holds a .json file; otherwise it starts the missing step (unzip, or reset to
     * 0 and download) and returns null. Example: gid 7 is not cached and its row is at state 2
     * with an empty zip path, so the row becomes 0, a download is queued and null is returned;
     * once the unzip succeeds, the next call finds gid 7 in the cache.
     */
    public GiftLocalConfig loadGift(long gid) {
        GiftLocalConfig localConfig = mFileCache.get(gid);
        if (localConfig == null) {
            // With no database row there is no URL to fetch from, so the method falls through and
            // returns null.
            DownMessage downMessage = mDownMessageHelper.getDownGiftMessage(gid);
            if (downMessage == null) {
                //礼物不存在
            } else {
                if (downMessage.getState() == 3) {
                    localConfig = fetchLocalConfig(downMessage);
                    if (localConfig != null) {
                        mFileCache.put(downMessage.getGid(), localConfig);
                        return localConfig;
                    }
                    //释放目录不存在，zip文件在，此时需要释放
                    doUnZipFile(downMessage, true);
                } else if (downMessage.getState() == 2) {
                    if (TextUtils.isEmpty(downMessage.getZippos())) {
                        //目录不存在，zip文件也不存在
                        downMessage.setState(0);
                        // State 0 is stored before queuing, so if the download never finishes the
                        // record still reads as not downloaded on the next start.
                        mDownMessageHelper.updateDownMessage(downMessage);
                        downLoadFile(downMessage);
                    } else {
                        //解压，失败重置state 并重新下载
                        doUnZipFile(downMessage, true);
                    }
                } else {
                    //还未下载
                    downMessage.setState(0);
                    // This branch also catches state 1, so a record left mid-download is
                    // restarted; downLoadFile drops the call if the gid is already queued in this
                    // process.
                    mDownMessageHelper.updateDownMessage(downMessage);
                    downLoadFile(downMessage);
                }
            }
        }
        return localConfig;
    }


    /**
     * Queues one background download of the message's URL into the download folder as <md5>.zip.
     * Returns without queuing for a null message, an empty URL, a gid already in downLoadLists, or
     * a failure to resolve the download folder. The callbacks below move each record update onto
     * an Rx io thread.
     */
    private void downLoadFile(final DownMessage message) {

        if (message == null || TextUtils.isEmpty(message.getUrl())) {
            return;
        }
        if(downLoadLists == null){
            downLoadLists = new ArrayList<Long>();
        }

        // The check and the add happen under one lock shared with removeDownLoadTask, so two
        // threads asking for the same gid cannot both queue it.
        synchronized (this) {
            if(downLoadLists.contains(message.getGid()))
                return;
            else{
                downLoadLists.add(message.getGid());
            }
        }

        String targetString = "";
        File targetFile = null;
        try {
            // The file is named by the expected checksum, e.g. checksum abc123 gives abc123.zip in
            // the download folder.
            targetString = FileCache.getDownFolder().getAbsolutePath() + File.separator
                    + message.getMd5() + ".zip";
            targetFile = new File(targetString);
        } catch (Exception e) {
            if (HttpConfig.DEV_MODEL) {
                e.printStackTrace();
            }
        }
        if (targetFile == null)
            return;
        // Captured for the success callback, which records it as the zip path before the MD5
        // check.
        final String path = targetString;
        DownRunnable downRunnable = new DownRunnable(targetFile, message, new IDownCallBack() {
            @Override
            public void onDownLoadStart() {
                // Emitting a dummy value observed on Schedulers.io() moves the database write off
                // the download thread; state 1 marks the record as in progress.
                Observable.just("").observeOn(Schedulers.io()).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (HttpConfig.DEV_MODEL) {
                            throwable.printStackTrace();
                        }
                    }
                }).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        message.setState(1);
                        mDownMessageHelper.updateDownMessage(message);
                    }
                });
            }

            @Override
            public void onDownLoadSuccess() {
                // The MD5 check runs inside map on a computation thread, and its result is
                // delivered on an io thread where the record is updated.
                Observable.just("").map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        message.setZippos(path);
                        boolean md5Result = checkZipFileMd5(message);
                        return md5Result;
                    }
                }).subscribeOn(Schedulers.computation()).
                        observeOn(Schedulers.io()).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (HttpConfig.DEV_MODEL) {
                            throwable.printStackTrace();
                        }
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // A match sets state 2 and unpacks with downLoad false, so a failed unpack
                        // does not re-download; a mismatch clears the zip path and drops back to 0
                        // for a later attempt.
                        if (aBoolean) {
                            message.setState(2);
                            doUnZipFile(message, false);
                        } else {
                            message.setZippos("");
                            message.setState(0);
                        }
                        // The record is written before the gid is released, so a new request for
                        // the gift is only accepted after the outcome is stored.
                        mDownMessageHelper.updateDownMessage(message);
                        removeDownLoadTask(message.getGid());
                        EventReport.onEvent(MainApplication.get(), "action_download_gift", "success gid:" + message.getGid());
                    }
                });
            }

            @Override
            public void onDownLoadFailed() {
                Observable.just("").observeOn(Schedulers.io()).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (HttpConfig.DEV_MODEL) {
                            throwable.printStackTrace();
                        }
                    }
                }).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Failure returns the record to 0 and frees the gid, so a later loadGift
                        // can queue a fresh attempt.
                        message.setState(0);
                        mDownMessageHelper.updateDownMessage(message);
                        removeDownLoadTask(message.getGid());
                        EventReport.onEvent(MainApplication.get(), "action_download_gift", "faikure gid:" + message.getGid());
                    }
                });
            }
        });
        DownThreadPoolManager.getInstance().addDownLoadThread(downRunnable);
    }


    /**
     * Removes the gid from the in-flight list under the same monitor as downLoadFile. The
     * comparison unboxes giftId to a long, and the loop stops right after list.remove because
     * advancing the iterator after removing through the list would throw
     * ConcurrentModificationException.
     */
    private synchronized void removeDownLoadTask(long gid){
        if(downLoadLists == null || downLoadLists.size() == 0)
            return;
        Iterator<Long> iterator = downLoadLists.iterator();
        while (iterator.hasNext()){
            Long giftId = iterator.next();
            if(giftId == gid){
                downLoadLists.remove(giftId);
                break;
            }
        }
    }

    /**
     * Fetches the remote gift list; a non-empty list is reconciled with the database and may start
     * downloads, while a failed request, null body or empty list only restores from the database.
     */
    public void initGiftInfo() {
            getRequestConfigObservable().doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }).subscribe(new Action1<GiftConfigResp>() {
            @Override
            public void call(GiftConfigResp giftConfigResp) {
                if (giftConfigResp != null && giftConfigResp.gift_list != null && giftConfigResp.gift_list.size() != 0) {
                    checkLocalData(giftConfigResp);
                } else {
                    initDataFromLocal();
                }
            }
        });
    }


    /**
     * Rebuilds the cache from every stored row without starting downloads: unpacked rows with a
     * config go into the cache, rows with a zip path are unpacked with downLoad false, and rows at
     * state 2 without a zip or at any state other than 2 and 3, state 1 included, are reset to 0
     * for the next loadGift or remote sync.
     */
    private void initDataFromLocal() {
        getDbObservable().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (HttpConfig.DEV_MODEL) {
                    throwable.printStackTrace();
                }
            }
        }).subscribe(new Action1<List<DownMessage>>() {
            @Override
            public void call(List<DownMessage> downMessages) {
                if (downMessages != null && downMessages.size() != 0) {
                    for (DownMessage message : downMessages) {
                        if (message.getState() == 3) {
                            GiftLocalConfig giftLocalConfig = fetchLocalConfig(message);
                            if (giftLocalConfig != null) {
                                mFileCache.put(message.getGid(), giftLocalConfig);
                            } else {
                                //解压目录不存在,解压zip文件
                                if (TextUtils.isEmpty(message.getZippos())) {

                                } else {
                                    //解压zip
                                    doUnZipFile(message, false);
                                }
                            }
                        } else if (message.getState() == 2) {
                            if (TextUtils.isEmpty(message.getZippos())) {
                                //zip文件不存在，重置状态
                                message.setState(0);
                                mDownMessageHelper.updateDownMessage(message);
                            } else {
                                //解压zip
                                doUnZipFile(message, false);
                            }
                        } else {
                            //未下载
                            message.setState(0);
                            mDownMessageHelper.updateDownMessage(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * For each remote entry, creates the row if absent, or resets it to state 0 with cleared paths
     * when the URL or checksum differs from what is stored, then acts on the row's resulting
     * state. Unlike initDataFromLocal, this path downloads: missing zips and states other than 2
     * and 3 are queued, and unzips pass downLoad true. Example: a stored row at state 3 whose
     * checksum changed from a to b is reset to 0 and a download to b.zip is queued.
     */
    private void checkLocalData(GiftConfigResp config) {

        Observable.from(config.gift_list).flatMap(new Func1<GiftRemoteConfig, Observable<DownMessage>>() {
            @Override
            public Observable<DownMessage> call(GiftRemoteConfig remoteConfig) {
                //添加数据逻辑
                long gid = remoteConfig.gid;
                DownMessage localDownMessage = mDownMessageHelper.getDownGiftMessage(gid);
                if (localDownMessage == null) {
                    localDownMessage = new DownMessage(remoteConfig);
                    mDownMessageHelper.addDownMessage(localDownMessage);
                } else {
                    if (!TextUtils.equals(remoteConfig.url, localDownMessage.getUrl()) || !TextUtils.equals(remoteConfig.checksum, localDownMessage.getMd5())) {
                        //更新数据
                        localDownMessage.setGid(remoteConfig.gid);
                        localDownMessage.setUrl(remoteConfig.url);
                        localDownMessage.setState(0);
                        localDownMessage.setMd5(remoteConfig.checksum);
                        localDownMessage.setZippos("");
                        localDownMessage.setSrcpos("");
                        mDownMessageHelper.updateDownMessage(localDownMessage);
                    }
                }
                return Observable.just(localDownMessage);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.immediate()).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (HttpConfig.DEV_MODEL) {
                    throwable.printStackTrace();
                }
            }
        }).subscribe(new Action1<DownMessage>() {
            @Override
            public void call(DownMessage downMessage) {
                //处理数据
                if (downMessage.getState() == 3) {
                    GiftLocalConfig giftLocalConfig = fetchLocalConfig(downMessage);
                    if (giftLocalConfig != null) {
                        mFileCache.put(downMessage.getGid(), giftLocalConfig);
                    } else {
                        //解压目录不存在,解压zip文件
                        doUnZipFile(downMessage, true);
                    }
                } else if (downMessage.getState() == 2) {
                    //解压zip文件不存在  则重新下载
                    if (TextUtils.isEmpty(downMessage.getZippos())) {
                        //重新下载

                        downLoadFile(downMessage);
                    } else {
                        //解压zip
                        doUnZipFile(downMessage, true);
                    }
                } else {
                    //未下载
                    //下载
                    downLoadFile(downMessage);
                }
            }
        });
    }

    /**
     * Adapts the callback-style gift request into an Observable. Failure and a null body or null
     * list are emitted as null instead of onError, so initGiftInfo's subscriber still runs and
     * falls back to local data; completion is sent from onFinish.
     */
    private Observable<GiftConfigResp> getRequestConfigObservable() {
        return Observable.create(new Observable.OnSubscribe<GiftConfigResp>() {
            @Override
            public void call(final Subscriber<? super GiftConfigResp> subscriber) {
                NetWorkWarpper.getGiftInfo(new HttpHandler<GiftConfigResp>() {
                    @Override
                    public void onFailure(ServerTip tip) {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onSuccess(ServerTip tip, GiftConfigResp config) {
                        if (config == null || config.gift_list == null) {
                            subscriber.onNext(null);
                        } else {
                            subscriber.onNext(config);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        subscriber.onCompleted();
                    }
                });


            }
        });
    }

    /**
     * Emits all stored download rows once. If the query throws, the exception is printed and the
     * stream completes with no item, so initDataFromLocal's subscriber does nothing.
     */
    private Observable<List<DownMessage>> getDbObservable() {
        return Observable.create(new Observable.OnSubscribe<List<DownMessage>>() {
            @Override
            public void call(Subscriber<? super List<DownMessage>> subscriber) {
                try {
                    subscriber.onNext(mDownMessageHelper.getDownGiftMessageArrays());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Builds the config for an unpacked gift from its srcpos directory. Returns null if the record
     * is null, the path is not an existing directory, the directory is empty, or no file name ends
     * in .json; the first .json in File.list() order wins, and that order is not specified.
     * Example: /d/abc holding a.png and cfg.json gives directory /d/abc and config
     * /d/abc/cfg.json.
     */
    private GiftLocalConfig fetchLocalConfig(DownMessage downMessage) {
        if (downMessage == null)
            return null;
        String srcpos = downMessage.getSrcpos();
        GiftLocalConfig localConfig = null;
        File froldFile = new File(srcpos);
        if (froldFile != null && froldFile.exists() && froldFile.isDirectory()) {
            //依次查找
            localConfig = new GiftLocalConfig();
            localConfig.directory = srcpos;
            String configFileName = "";
            String[] fileList = froldFile.list();
            if (fileList == null || fileList.length <= 0) {
                return null;
            } else {
                for (String fileName : fileList) {
                    if (fileName.endsWith(".json")) {
                        configFileName = fileName;
                        break;
                    }
                }
                if (TextUtils.isEmpty(configFileName)) {
                    return null;
                } else {
                    localConfig.config = srcpos + File.separator + configFileName;
                }
            }
        }
        return localConfig;
    }

    /**
     * True only when the zip at zippos exists and the string from MD5Utils equals the stored
     * checksum exactly, so both must use the same hex case; a read error counts as a mismatch.
     */
    private boolean checkZipFileMd5(DownMessage downMessager) {
        boolean result = false;
        String zipPath = downMessager.getZippos();
        File zipFile = new File(zipPath);

        if (zipFile == null || !zipFile.exists()) {
            result = false;
        } else {
            try {
                String fileMd5 = MD5Utils.getFileMD5String(zipFile);
                if (!TextUtils.equals(fileMd5, downMessager.getMd5())) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

        }

        return result;
    }

    /**
     * Unpacks into a folder keyed by the md5. Does nothing if the zip path is empty. A missing file
     * resets the record to state 0 and, if downLoad is set, downloads it again.
     */
    private void doUnZipFile(final DownMessage downMessage, final boolean downLoad) {
        String zipPath = downMessage.getZippos();
        if (TextUtils.isEmpty(zipPath))
            return;
        File zipFile = new File(zipPath);
        if (zipFile == null || !zipFile.exists()) {
            downMessage.setState(0);
            downMessage.setZippos("");
            downMessage.setSrcpos("");
            mDownMessageHelper.updateDownMessage(downMessage);
            if (downLoad) {
                downLoadFile(downMessage);
            }
            return;
        }
        FileCache.extractFilesFromFile(zipPath, downMessage.getMd5(), new IUnZipCallBack() {
            @Override
            public void onUnzipSuccess(String s) {
                Observable.just(s).observeOn(Schedulers.io()).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (HttpConfig.DEV_MODEL) {
                            throwable.printStackTrace();
                        }
                    }
                }).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // On success the extracted directory becomes srcpos and the record moves
                        // to state 3; the config is cached only if that directory holds a .json
                        // file.
                        downMessage.setState(3);
                        downMessage.setSrcpos(s);
                        mDownMessageHelper.updateDownMessage(downMessage);
                        GiftLocalConfig giftLocalConfig = fetchLocalConfig(downMessage); //存储
                        if (giftLocalConfig != null) {
                            mFileCache.put(downMessage.getGid(), giftLocalConfig);
                        }
                        EventReport.onEvent(MainApplication.get(), "action_unzip_gift", "success gid:" + downMessage.getGid());
                    }
                });
            }

            @Override
            public void onUnzipFailed(String files) {
                Observable.just("").observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (TextUtils.isEmpty(s)) {
                            downMessage.setState(0);
                            downMessage.setZippos("");
                            downMessage.setSrcpos("");
                        } else {
                            downMessage.setState(2);
                            downMessage.setSrcpos("");
                        }
                        mDownMessageHelper.updateDownMessage(downMessage);
                        // With downLoad true a failed unpack leads straight to a new download
                        // attempt, which downLoadFile ignores if the gid is still queued.
                        if (downLoad) {
                            downLoadFile(downMessage);
                        }
                        EventReport.onEvent(MainApplication.get(), "action_unzip_gift", "failure gid:" + downMessage.getGid());
                    }
                });
            }
        });
    }


}
