package evtabex.api.common.commons;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class CircleProgressBarAnimation extends Animation {

    private long pausedTime;
    private long initTime;
    private ProgressBar progressBar;
    private long  animationDuration;
    private int progressFrom;
    private int progressTo;
    private float rotationFrom;
    private float rotationTo;
    private boolean forceClockwiseRotation;
    private boolean forceCounterClockwiseRotation;

    /**
     * Constructor
     *
     * @param progressBar the progress bar
     * @param animationDuration time of animation
     */
    public CircleProgressBarAnimation(ProgressBar progressBar, long animationDuration) {
        super();
        this.progressBar = progressBar;
        this.animationDuration = animationDuration;
        forceClockwiseRotation = false;
        forceCounterClockwiseRotation = false;
    }

    /**
     * Set the progress and rotation to reach with an animation
     *
     * @param progress the progress to reach
     * @param rotation the rotation to reach
     * @param progressFrom the current progress
     */
    public void setProgressAndRotation(int progress, float rotation, int progressFrom)
    {
        if (progressBar != null)
        {
            if (progress < 0) {
                progress = 0;
            }
            progressTo = progress;
            if (progressTo > progressBar.getMax()) {
                progressTo = progressBar.getMax();
            }
            rotationTo = rotation % 360;
            if (progressBar.getRotation() < 0) {
                progressBar.setRotation(progressBar.getRotation() + 360);
            }
            progressBar.setRotation(progressBar.getRotation() % 360);
            this.progressFrom = progressFrom;
            rotationFrom = progressBar.getRotation();
            if (forceClockwiseRotation && rotationTo < rotationFrom) {
                rotationTo += 360;
            }
            if (forceCounterClockwiseRotation && rotationTo > rotationFrom) {
                rotationTo -= 360;
            }
            setDuration(animationDuration);
            progressBar.startAnimation(this);
        }
    }

    /**
     * Set the progress and rotation to reach with an animation, keeping the current rotation
     *
     * @param progress the progress to reach
     * @param progressFrom the current progress
     */
    public void setProgressFrom(int progress, int progressFrom)
    {
        if (progressBar != null)
        {
            setProgressAndRotation(progress, progressBar.getRotation(), progressFrom);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        float newProgress = progressFrom + (progressTo - progressFrom) * interpolatedTime;
        float newRotation  = rotationFrom + (rotationTo - rotationFrom) * interpolatedTime;
        if (progressBar != null) {
            progressBar.setProgress((int)newProgress);
            progressBar.setRotation(newRotation);
        }
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setPausedTime(long pausedTime) {
        this.pausedTime = pausedTime;
    }
}
