/*
 * Maps touch gestures on the live screen to playback and menu actions through the activity's
 * LivePresenter. Vertical flings past a minimum distance and speed switch channels. Mostly
 * horizontal scrolls that start in the seek region stop or pause playback once they move past a
 * threshold. Taps open the channel menu or the stream menu depending on where they land. lastX is
 * set on each onDown and advanced during scrolls, so scroll offsets are measured from the last
 * step that acted, not from the touch start.
 */
package com.brivetor.colobo.live;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.live.presenter.LivePresenter;

import com.cntvlive.player.R;
import com.tv.core.utils.Logger;
import com.tv.core.utils.ScreenRegionUtils;
import com.tv.core.view.ILiveView;

public class LiveGestureListener implements GestureDetector.OnGestureListener {

    private LiveActivity activity;
    /**
     * All three thresholds are read from dimension resources, converted to pixels by getDimension;
     * the two fling values are then truncated to int.
     */
    private final int flingMinDistance;
    private final int flingMinVelocity;
    private final double scrollThreshold;
    private float lastX = 0;
    private int screenWidth, screenHeight;
    private ILiveView liveView;

    public LiveGestureListener(LiveActivity activity) {
        this.activity = activity;
        flingMinDistance = (int) activity.getResources().getDimension(R.dimen.p_120);
        flingMinVelocity = (int) activity.getResources().getDimension(R.dimen.p_200);
        scrollThreshold = activity.getResources().getDimension(R.dimen.p_10);

        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        // Screen size is read once at construction, and the tap areas in onSingleTapUp are
        // computed from these stored values.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // liveView is captured once, so it must already exist in the activity when this listener
        // is built.
        liveView = activity.getLiveView();
    }


    @Override
    public boolean onDown(MotionEvent e) {
        lastX = e.getX();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        LivePresenter presenter = activity.getChannelController();
        if (presenter == null)
            return true;
        if (activity == null)
            return true;
        if (activity.isChannelMenuShowing())
            return false;
        if (e1 == null || e2 == null)
            return false;
        // An upward fling, where the start y exceeds the end y by more than flingMinDistance with
        // enough vertical speed, plays the next channel. For example, with a 120-pixel minimum, a
        // fling from y 800 to y 600 gives 200 > 120. The mirror case plays the previous channel.
        if (e1.getY() - e2.getY() > flingMinDistance && Math.abs(velocityY) > flingMinVelocity) {
            liveView.hideOverlay();
            presenter.playNextChannel();
            return true;
        } else if (e2.getY() - e1.getY() > flingMinDistance && Math.abs(velocityY) > flingMinVelocity) {
            liveView.hideOverlay();
            presenter.playPrevChannel();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("lw", "onLongPress:" + e.getAction());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (activity == null || e1 == null || e2 == null)
            return true;
        if (activity.isChannelMenuShowing()) {
            return false;
        }
        LivePresenter presenter = activity.getChannelController();
        if (presenter == null)
            return true;
        float currentX = e2.getX();
        float offsetX = currentX - lastX;
        // Mostly vertical scrolls return false here and are left for fling handling.
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            return false;
        }
        // The region is tested with the scroll's start x, so a drag that leaves the seek region
        // still counts as a seek. Moving right past scrollThreshold stops playback, and moving
        // left pauses it. lastX then jumps to the current x, so each further threshold's worth of
        // drag fires again. For example, with a threshold of 10, lastX 100 and current x 115, the
        // offset is 15, playback stops, and lastX becomes 115.
        if (ScreenRegionUtils.isInSeekRegion(activity, e1.getX())) {
            if (offsetX > 0 && offsetX > scrollThreshold) {
                presenter.stopPlayback();
                lastX = currentX;
                return false;
            }
            if (offsetX < 0 && Math.abs(offsetX) > scrollThreshold) {
                presenter.pausePlayback();
                lastX = currentX;
                return false;
            }
        } else if (activity != null && ScreenRegionUtils.isInSecondaryRegion(activity, e1.getX())) {
            if (offsetX > 0 && offsetX > scrollThreshold) {
                lastX = currentX;
            }
            if (offsetX < 0 && Math.abs(offsetX) > scrollThreshold) {
                lastX = currentX;
            }

        }
        return true;
    }


    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.log("onSingleTapUp");
        LivePresenter presenter = activity.getChannelController();
        if (presenter == null)
            return true;
        if (activity == null)
            return true;
        // If the current channel has media type 1 and is not subscribed, the screen splits into
        // three tap areas; any other channel uses two areas split by width only.
        if (presenter.getCurrentChannel() != null && presenter.getCurrentChannel().getMediaType() == 1 && !presenter.getCurrentChannel().isSubscribe()) {
            // A tap in the left two thirds and top two thirds hides the stream menu dialog, then
            // toggles playback and opens the channel menu, unless a menu or the overlay is still
            // showing. For example, on a 1920x1080 screen, a tap at (600, 400) lands here because
            // 600 < 1280 and 400 < 720.
            if (e.getX() < screenWidth*2 / 3 && e.getY()<screenHeight*2/3) {
                if (activity.isMenuDialogShowing()) {
                    activity.hideMenuDialog();
                }
                if (activity.isMenuDialogShowing() || activity.isChannelMenuShowing()) {
                    return true;
                }
                if (liveView.isOverlayShowing())
                    return true;
                activity.getChannelController().toggleVodPlayback();
                activity.showChannelMenu();
                return true;
            } else if (e.getX() > screenWidth * 2 / 3 && e.getY()<screenHeight*2/3) {
                if (activity.isChannelMenuShowing()) {
                    activity.hideChannelMenu();
                }
                if (activity.isMenuDialogShowing() || activity.isChannelMenuShowing()) {
                    return true;
                }
                activity.showMenuDialog(presenter.getStreams(), presenter.getStreamPosition());
                return true;
            } else {
                activity.showSubscribeTip();
            }
        } else  {
            // The full height counts here; only the x position decides between the channel menu
            // and the stream menu.
            if (e.getX() < screenWidth * 2 / 3) {
                if (activity.isMenuDialogShowing()) {
                    activity.hideMenuDialog();
                }
                if (activity.isChannelMenuShowing() || activity.isMenuDialogShowing()) {
                    return true;
                }
                if (liveView.isOverlayShowing())
                    return true;
                activity.getChannelController().toggleVodPlayback();
                activity.showChannelMenu();
                return true;
            } else {
                if (activity.isChannelMenuShowing()) {
                    activity.hideChannelMenu();
                }
                if (activity.isMenuDialogShowing() || activity.isChannelMenuShowing()) {
                    return true;
                }
                activity.showMenuDialog(presenter.getStreams(), presenter.getStreamPosition());

            }
        }
        return true;
    }
}
