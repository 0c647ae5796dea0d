package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listener which informs us of changes in lighting conditions.
 */
final class LightSensorListener implements SensorEventListener {

    /**
     * A callback which informs when the light is too low.
     */
    interface ResultCallback {

        /**
         * A callback triggered when the light is too low.
         */
        void onResult();
    }

    // Listener notified when the light is too low.
    private ResultCallback listener;

    // Timer which will notify the listener.
    private Timer delayedTimer;

    // Timer that will poll for frames.
    private Timer pollTimer;

    // Sensor manager.
    private SensorManager sensorManager;

    // Light sensor.
    private Sensor lightSensor;

    // Are we currently stopped?
    private boolean stopped;

    // Frame processor.
    private FrameProcessor frameSource;

    // Determines if sensor will impact outcome.
    private boolean sensorEnabled;

    // Number of frame checks since the last sensor event.
    private int sampleCount;

    /**
     * @param context The context used to get the sensor service.
     */
    public LightSensorListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no light sensor; then only camera frames decide.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        stopped = false;
        sensorEnabled = false;
        sampleCount = 0;
    }

    /**
     * Begins checking the light sensor and the camera.
     *
     * @param listener A listener which will be told when the light is too low.
     * @param frameSource The source of camera frames.
     */
    public final void start(ResultCallback listener, FrameProcessor frameSource) {
        this.listener = listener;
        this.frameSource = frameSource;

        // Start listening to the light sensor if one existed.
        if (lightSensor != null) {
            final LightSensorListener self = this;

            // Register the sensor listener after a short delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    sensorManager.registerListener(self, self.lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
                }
            }, 50);

            sensorEnabled = true;
        }

        final LightSensorListener self = this;

        // Check a camera frame every second and notify the listener if it is too dark.
        TimerTask taskToProcess = new TimerTask() {
            @Override
            public final void run() {
                // Every sensor event resets this count. With a sensor, the camera is therefore
                // only checked from the second poll after the last event, about two seconds of
                // sensor silence.
                ++self.sampleCount;

                // We don't have a target frame source.
                if (self.frameSource == null) {
                    return;
                }

                // If we don't have a sensor, or more than one check has passed since the last sensor event.
                if ((!self.sensorEnabled) || (self.sensorEnabled && self.sampleCount > 1)) {
                    // Get our current frame.
                    FrameProcessor.FrameData frameData = self.frameSource.getFrame();

                    // It does not have a result.
                    if (frameData == null) {
                        return;
                    }

                    // Get the frame's data.
                    byte[] data = frameData.data;

                    // Get total size of array. Used to compute each section.
                    int totalSize = frameData.width * frameData.height;

                    // Sample every fourth byte; an exact average is not needed.
                    final int dataCheckSteps = 4;

                    // Interval at which the running total is folded into the sum.
                    final int dataHeapSteps = 8421504;

                    // Find step.
                    int step = (totalSize / dataCheckSteps);

                    // Minimum amount of light in a room for it to be acceptable.
                    final byte minimumLight = 75;

                    // Counts for the amount of light in our frame.
                    int byteTotal = 0;
                    float byteSum = 0;

                    int byteAverage;

                    // Loop through data in steps of 4.
                    for (int currentStep = 1; currentStep <= totalSize; currentStep += dataCheckSteps) {
                        byteTotal += (data[currentStep - 1] & 0xFF);
                        if (currentStep % (dataHeapSteps) == 0) {
                            byteSum += (byteTotal / (float) step);
                            byteTotal = 0;
                        }
                    }

                    // Find the average.
                    byteSum = byteSum + (byteTotal / (float) step);
                    // Truncation means a mean of 74.9 counts as too dark.
                    byteAverage = (int) (byteSum);

                    // If we have the minimum light required, stop any scheduled notification.
                    if (byteAverage >= minimumLight) {

                        // Stop scheduled timer.
                        if (self.delayedTimer != null) {
                            // A bright enough frame cancels a pending notification.
                            self.delayedTimer.cancel();
                            self.delayedTimer = null;
                        }

                        return;
                    }

                    // We have not reached minimum light requirements, notify listener.
                    self.scheduleCallback();
                }
            }
        };

        // Get our poller.
        pollTimer = new Timer();

        // Start after half a second and poll every second.
        pollTimer.scheduleAtFixedRate(taskToProcess, (long) 500, (long) 1000);
    }

    /**
     * Starts or continues a timer to notify the listener.
     */
    private void scheduleCallback() {
        // If we already have a timer, we don't need to do anything.
        if (delayedTimer != null) {
            // An existing timer is kept, not restarted, so the 200 ms counts from the first dark
            // reading.
            return;
        }

        // Otherwise we need to schedule a timer to fire.
        delayedTimer = new Timer();

        final LightSensorListener self = this;

        // Wait 200 milliseconds until we fire our timer.
        delayedTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // The listener fires once. stop() then clears it and all timers, so a later dark
                // reading needs a new start().
                if (self.listener != null) {
                    self.listener.onResult();
                    self.stop();
                }
            }
        }, 200);
    }

    /**
     * Stops and cleans up after we are done with our sensors and timers.
     */
    final void stop() {
        // Set first so sensor events that arrive before unregistration completes are ignored.
        stopped = true;

        // Get rid of our light listener.
        if (lightSensor != null) {
            // Nulling the field first means a second stop() skips unregistering. The copy keeps
            // the sensor for the background call.
            final Sensor copy = lightSensor;
            final LightSensorListener self = this;

            lightSensor = null;

            final Runnable removeLightSensor = new Runnable() {
                @Override
                public void run() {
                    sensorManager.unregisterListener(self, copy);
                }
            };


            // Expire listener in another thread.
            new RunnableBackgroundTask(removeLightSensor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // If we have a scheduled callback timer.
        if (delayedTimer != null) {
            delayedTimer.cancel();
            delayedTimer = null;
        }

        // If we have a timer checking camera data.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        this.listener = null;
    }

    /**
     * Listens to the changes in light.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (this.stopped == true) {
            return;
        }

        sampleCount = 0;

        // The event tells us we are below 3 lux, schedule a callback.
        if (event.values[0] < 3) {
            scheduleCallback();
        } else if (delayedTimer != null) {
            // There is enough light, stop scheduled timer.
            delayedTimer.cancel();
            delayedTimer = null;
        }
    }

    /**
     * Reports change to accuracy.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
