// Stands in for androidx.core.app.JobIntentService: enqueueWork starts the service, which hands each work Intent to onHandleWork on a background thread, in order, then stops.
package androidx.core.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {
    private ExecutorService worker;

    /**
     * Here jobId is ignored and the work always goes through startService, whereas AndroidX
     * schedules a JobScheduler job on Android 8.0 and later.
     */
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        if (work == null) throw new IllegalArgumentException("work must not be null");
        context.startService(new Intent(work).setComponent(new ComponentName(context, cls)));
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.execute(() -> {
            try {
                if (intent != null) onHandleWork(intent);
            } finally {
                stopSelf(startId);
            }
        });
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
