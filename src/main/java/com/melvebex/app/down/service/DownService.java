/*
 * Bound service that runs downloads under the App.userSettings.taskNumber limit. Requests arrive
 * as RxBus events such as onCreate, onDown, onPause and onCancel; running tasks sit in
 * iDownHashMap as IDown objects keyed by their Download, and downloads over the limit wait in
 * waitingDownload keyed by id. When a task completes, fails, pauses or is cancelled, message 1 or
 * 2 to mHandler starts waiting downloads on the main thread until the limit is reached. Binding
 * registers for events and resets interrupted downloads to paused; unbinding unregisters.
 */
package com.melvebex.app.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Download_;
import com.melvebex.app.base.User;
import com.melvebex.app.broadcast.NetStateChangeReceiver;
import com.melvebex.app.down.CallCreate;
import com.melvebex.app.down.Create;
import com.melvebex.app.down.IDown;
import com.melvebex.app.down.aria2Down.Aria2Down;
import com.melvebex.app.down.fileDown.FileDown;
import com.melvebex.app.down.hlsDown.HlsDown;
import com.melvebex.app.down.hlsDown.HlsLiveDown;
import com.melvebex.app.down.thunderDown.ThunderDown;
import com.melvebex.app.down.xiguaDown.XiguaDown;
import com.melvebex.app.utils.ObjectBox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownService extends Service implements CallCreate {
    /**
     * Running tasks; its size is what every limit check compares with taskNumber.
     */
    private ConcurrentHashMap<Download,IDown> iDownHashMap = new ConcurrentHashMap<>();
    /**
     * Queued downloads; an entry leaves when its download starts, pauses, is cancelled, completes
     * or fails.
     */
    private ConcurrentHashMap<Long,Download> waitingDownload = new ConcurrentHashMap<>();

    /**
     * With an unbounded queue the pool never grows past its six core threads.
     */
    public static ExecutorService cachedThreadPool = new ThreadPoolExecutor(6, 100, 10L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());



    /**
     * Unfinished downloads loaded on bind, plus those created since.
     */
    public static List<Download> downloadList = new ArrayList<>();


    /**
     * what 0 shows obj as a toast; what 1 and 2 start waiting downloads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(DownService.this,(String) msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                case 2:
                    if (waitingDownload.size() == 0) {
                        return;
                    }

                    // Iterating a ConcurrentHashMap tolerates onDown removing entries; e.g.
                    // taskNumber 3 with 2 running and 4 waiting starts one, and the size check
                    // then skips the other three, which stay queued.
                    for (Map.Entry<Long, Download> entry : waitingDownload.entrySet()) {
                       if (iDownHashMap.size() < App.userSettings.taskNumber){
                            onDown(entry.getValue());
                       }
                    }
                    break;

            }
        }

    };



    @Override
    public IBinder onBind(Intent intent) {
        RxBus.get().register(this);
        NetStateChangeReceiver.register(this);

        QueryBuilder<Download> queryBuilder = ObjectBox.get().boxFor(Download.class).query();
        queryBuilder.notEqual(Download_.downStatus,Constant.DownStatus.COMPLETE);
        // Every download not COMPLETE is loaded, replacing the static list.
        downloadList = queryBuilder.build().find();
        // downloads left running or waiting by a previous session are marked paused
        for(Download download : downloadList){
            if (download.downStatus == Constant.DownStatus.CREATE || download.downStatus == Constant.DownStatus.DOWNING|| download.downStatus == Constant.DownStatus.WAIT || download.downStatus == Constant.DownStatus.CONNECTING){
                download.downStatus = Constant.DownStatus.PAUSE;
            }
        }

        // The whole list is written back, including rows whose status did not change.
        ObjectBox.get().boxFor(Download.class).put(downloadList);


        return new Binder();
    }

    @Subscribe(tags = { @Tag("onCancel") })
    public void onCancel(Download download){
        // Dropping pending message 1 and re-sending it 800 ms later means a burst of cancels and
        // pauses starts waiting downloads only once, after the last.
        mHandler.removeMessages(1);
        waitingDownload.remove(Long.valueOf(download.id));

        IDown iDown = iDownHashMap.get(download);
        if (iDown == null){

            // With no running task, an IDown of the matching type is built only so
            // onCancel(isDeleteFile) still reaches a download that is not running.
            switch (download.downType){
                case Constant.DownType.HLS:
                    if (download.isLive){
                        iDown = new HlsLiveDown(download);
                    }
                    else{
                        iDown = new HlsDown(download);
                    }
                    break;
                case Constant.DownType.FILE:
                    iDown =  new FileDown(download);
                    break;
                case Constant.DownType.XIGUA:
                    iDown = new XiguaDown(download);
                    break;
                case Constant.DownType.THUNDER:
                    iDown =  new ThunderDown(download);
                    break;
                case Constant.DownType.ARIA2:
                    iDown =  new Aria2Down(download);
                    break;
            }

        }else {

            iDownHashMap.remove(download);
        }

        // An unknown downType leaves iDown null, and the method returns before the delayed drain
        // is scheduled.
        if (iDown == null){
            return;
        }

        iDown.onCancel(download.isDeleteFile);

        mHandler.sendEmptyMessageDelayed(1,800);
    }

    @Subscribe(tags = { @Tag("onCreate") })
    public void onCreate(Create create){
        User user = App.currentUser;
        // Creation needs a logged-in VIP whose deadline, stored in seconds, lies in the future;
        // otherwise only the toast is shown.
        if (user == null || user.getUser_deadtime()*1000L <= System.currentTimeMillis() || !App.currentUser.isUser_vip()){
            Message message = new Message();
            message.what = 0;
            message.obj = "抱歉，您不是VIP用户！(邀请好友可获得VIP)";
            mHandler.sendMessage(message);
            return;
        }

        // This service is passed as the CallCreate, so the create reports back through
        // onCreateComplete, onCreateFail or onCreateCancel.
        create.onCreate(this);
    }
    @Override
    public void onCreateCancel(Create create) {
        RxBus.get().post("onCreateCancel",new Object());
    }

    @Override
    public void onCreateComplete(Create create, Download download) {
        // Creates report from pool threads: the list and the running tasks are changed on the main
        // thread, as by every other event here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> onCreateComplete(create, download));
            return;
        }
        // A download already in the list is not added or announced again, but is still started or
        // queued below.
        if (downloadList != null && !downloadList.contains(download)){
            downloadList.add(download);
            RxBus.get().post("onCreateComplete",download);
        }

        Message message = new Message();
        message.what = 0;
        message.obj = download.fileName + " ：创建成功";
        mHandler.sendMessage(message);

        // Below the limit it starts at once; otherwise it is queued with WAIT status, persisted
        // and announced with onDownWait.
        if (iDownHashMap.size() < App.userSettings.taskNumber){
            onDown(download);
        }
        else {
            waitingDownload.put(download.id,download);
            download.downStatus = Constant.DownStatus.WAIT;
            RxBus.get().post("onDownWait",download);
            ObjectBox.get().boxFor(Download.class).put(download);
        }
    }


    @Override
    public void onCreateFail(Create create,Exception e) {
        RxBus.get().post("onCreateFail",e);
        Message message = new Message();
        message.what = 0;
        message.obj = e.getMessage();
        mHandler.sendMessage(message);
    }




    @Subscribe(tags = { @Tag("onDown") })
    public void onDown(Download download) {
        // At or above the limit the download is queued instead; e.g. taskNumber 2 with 2 running
        // puts a third into waitingDownload with WAIT status.
        if (iDownHashMap.size() >= App.userSettings.taskNumber){
            waitingDownload.put(download.id,download);
            download.downStatus = Constant.DownStatus.WAIT;
            RxBus.get().post("onDownWait",download);
            ObjectBox.get().boxFor(Download.class).put(download);
            return;
        }
        else {
            // Leaving the queue before starting keeps the drain loops from starting it twice.
            waitingDownload.remove(Long.valueOf(download.id));
        }

        IDown iDown = null;
        switch (download.downType){
            case Constant.DownType.HLS:
                if (download.isLive){
                    iDown = new HlsLiveDown(download);
                }
                else{
                    iDown = new HlsDown(download);
                }
                break;
            case Constant.DownType.FILE:
                iDown =  new FileDown(download);
                break;
            case Constant.DownType.XIGUA:
                iDown = new XiguaDown(download);
                break;
            case Constant.DownType.THUNDER:
                iDown =  new ThunderDown(download);
                break;
            case Constant.DownType.ARIA2:
                iDown =  new Aria2Down(download);
                break;
        }
        // The task starts before it is registered as running; an unknown downType starts nothing
        // and leaves the count unchanged.
        if (iDown != null){
            iDown.onDown();
            iDownHashMap.put(download,iDown);
        }
    }





    @Subscribe(tags = { @Tag("onDownComplete") })
    public void onDownComplete(Download download) {
        RxBus.get().post("addDownComplete",download);

        waitingDownload.remove(Long.valueOf(download.id));

        iDownHashMap.remove(download);
        // The finished task freed a slot, so message 2 drains the queue at once; unlike message 1
        // it is not debounced.
        mHandler.sendEmptyMessage(2);
    }



    @Subscribe(tags = { @Tag("onDownFail") })
    public void onDownFail(Download download){
        Message message = new Message();
        message.what = 0;
        // Expects the failing task to have set download.error before posting this event.
        message.obj = download.fileName + "-" + download.error.getMessage();
        mHandler.sendMessage(message);
        waitingDownload.remove(Long.valueOf(download.id));

        iDownHashMap.remove(download);
        mHandler.sendEmptyMessage(2);
    }




    @Subscribe(tags = { @Tag("onModifyTaskNumber") })
    public void onModifyTaskNumber(Object object) {

        // Waiting downloads start here only while at least one task runs; with none running they
        // stay queued until a later drain message.
        if (waitingDownload.size() == 0){
            return;
        }

        if (iDownHashMap.size() != 0){
            for (Map.Entry<Long, Download> entry : waitingDownload.entrySet()) {
                if (iDownHashMap.size() < App.userSettings.taskNumber){
                    onDown(entry.getValue());
                }
            }
        }


    }

    @Subscribe(tags = { @Tag("onNetStateChange") })
    public void onNetStateChange(Integer state){
        // Pauses everything for state -1, and for states 2 or 3 while isMobileNetworkDown is
        // false; other states change nothing.
        if (state == -1 || ((state == 2||state == 3) && !App.userSettings.isMobileNetworkDown)){
            onPauseAllDownLoad(null);
        }

    }



    @Subscribe(tags = { @Tag("onPause") })
    public void onPause(Download download) {
        mHandler.removeMessages(1);
        waitingDownload.remove(Long.valueOf(download.id));

        IDown iDown = iDownHashMap.get(download);

        // A running task pauses itself; a waiting or idle download is set to PAUSE here, stored
        // and announced.
        if (iDown != null){
            iDown.onPause();
            iDownHashMap.remove(download);
        }
        else {
            download.downStatus = Constant.DownStatus.PAUSE;
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownPause", download);
        }

        mHandler.sendEmptyMessageDelayed(1,800);
    }


    @Subscribe(tags = { @Tag("onPauseAllDownLoad") })
    public void onPauseAllDownLoad(Object object) {
        // Waiting downloads get PAUSE in memory and an onDownPause event; their status is not
        // written to ObjectBox here.
        for (Map.Entry<Long, Download> entry : waitingDownload.entrySet()) {
            if (entry.getValue() == null){
                return;
            }

            Download download = entry.getValue();
            download.downStatus = Constant.DownStatus.PAUSE;
            RxBus.get().post("onDownPause", download);
        }

        waitingDownload.clear();

        for (Map.Entry<Download, IDown> entry : iDownHashMap.entrySet()) {
            if (entry.getValue() == null){
                return;
            }
            // Running tasks pause through their IDown; both maps end empty, so nothing resumes
            // until a new onDown.
            entry.getValue().onPause();
        }
        iDownHashMap.clear();

    }



    @Override
    public boolean onUnbind(Intent intent) {
        // An exception from unregistering is printed so the network receiver is still
        // unregistered.
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetStateChangeReceiver.unregister(this);


        return super.onUnbind(intent);
    }

}
