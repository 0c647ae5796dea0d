/*
 * Describes how a route is shown natively: the activity to start, two animation resources and a
 * loading layout, all three defaulting to 0. NavigationActionFactory applies the animations only
 * when at least one of them is non-zero.
 */
package com.rensatec.cellscore.web.navigation;

/**
 * Where a route opens: the native activity, its enter/exit animations and the layout shown while
 * the web page loads (0 for none).
 */
public class Route {

    private Class mActivity;
    private int mAnimationIn;
    private int mAnimationOut;
    private int mLoadingLayout;

    public Route(Class activity) {
        mActivity = activity;
    }

    public Class getActivity() {
        return mActivity;
    }

    public int getAnimationIn() {
        return mAnimationIn;
    }

    public int getAnimationOut() {
        return mAnimationOut;
    }

    public int getLoadingLayout() {
        return mLoadingLayout;
    }

    public static class Builder {
        /**
         * The builder fills one Route made with a null activity, and build returns that same
         * instance, so setters called after build still change it. Without activity() the route
         * has none, and NavigationActionFactory rejects it with a log.
         */
        private final Route mRoute = new Route(null);

        public Builder activity(Class activity) {
            mRoute.mActivity = activity;
            return this;
        }

        public Builder animationIn(int animationIn) {
            mRoute.mAnimationIn = animationIn;
            return this;
        }

        public Builder animationOut(int animationOut) {
            mRoute.mAnimationOut = animationOut;
            return this;
        }

        public Builder loadingLayout(int loadingLayout) {
            mRoute.mLoadingLayout = loadingLayout;
            return this;
        }

        public Route build() {
            return mRoute;
        }
    }
}
