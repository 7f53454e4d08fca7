/*
 * Started service that keeps reposting its own Runnable on a Handler and sends the polling
 * broadcast every 5000 ms until it is destroyed. START_STICKY asks the system to restart it if it
 * is killed.
 */
package com.ralvilia.buyers.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 轮询服务：运行期间每隔 INTERVAL 毫秒发送一次 ACT_POLLING_BROADCAST 广播。
 */
public class PollingService extends Service {
    public static final String ACT_POLLING_BROADCAST = "com.ralvilia.buyers.service.PollingService";
    private static final long INTERVAL = 5000;

    /**
     * Created together with the service on the main thread, so the Runnable and its broadcasts run
     * on the main looper.
     */
    private Handler handler = new Handler();
    private Runnable polling = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(ACT_POLLING_BROADCAST));
            // Reposting after each send keeps the loop going; the first broadcast comes one
            // interval after the start.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 重复启动时只保留一个轮询
        handler.removeCallbacks(polling);
        handler.postDelayed(polling, INTERVAL);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this removal, the Runnable would keep firing and keep the destroyed service
        // referenced.
        handler.removeCallbacks(polling);
        super.onDestroy();
    }
}
