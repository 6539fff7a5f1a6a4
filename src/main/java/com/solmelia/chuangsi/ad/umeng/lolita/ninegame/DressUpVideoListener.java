/*
 * Picks the next clip when a dress-up video ends. For outfits 1 to 4, the end of that outfit's
 * change clip, or of any clip other than its idle clip while category matches, leads one of two
 * ways. In xiuMode it shows xiuLayout and the outfit's xiu0 clip; otherwise it shows the controls
 * and the looping idle clip, both played from outfitDir. busy is cleared after every completion.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

//换装
class DressUpVideoListener implements PlaybackCallback {

    DressUpVideoListener(final DressUpActivity act) {
        activity = act;
    }

    @Override
    public void onCompleted() {
        // && binds tighter than ||, so each test reads: this outfit's change clip ended, or
        // category matches and the ending clip is not this outfit's idle clip. Branches are tried
        // in order, so with category 1 even the end of outfit 2's change clip takes this first
        // branch. With category 2 and outfit 2's idle clip ending, no branch fires and nothing new
        // plays.
        if ("fu1+huanzhuang,446591".equals(activity.videoView.videoName) || activity.category == 1 && !"fu1-wuliaozhuang,563089".equals(activity.videoView.videoName)) {
            if (activity.xiuMode) {
                activity.xiuLayout.setVisibility(View.VISIBLE);
                activity.videoView.playFromDirectory(true, "fu1+xiu0,203138", true, activity.outfitDir);
            } else {
                activity.setControlsVisible(View.VISIBLE);
                activity.videoView.playFromDirectory(true, "fu1-wuliaozhuang,563089", true, activity.outfitDir);
            }
        } else if ("fu2+huanzhuang,475383".equals(activity.videoView.videoName) || activity.category == 2 && !"fu2-wuliaozhuang,707806".equals(activity.videoView.videoName)) {
            if (activity.xiuMode) {
                activity.xiuLayout.setVisibility(View.VISIBLE);
                activity.videoView.playFromDirectory(true, "fu2+xiu0,247267", true, activity.outfitDir);
            } else {
                activity.setControlsVisible(View.VISIBLE);
                activity.videoView.playFromDirectory(true, "fu2-wuliaozhuang,707806", true, activity.outfitDir);
            }
        } else if ("fu3+huanzhuang,422946".equals(activity.videoView.videoName) || activity.category == 3 && !"fu3-wuliao,552498".equals(activity.videoView.videoName)) {
            if (activity.xiuMode) {
                activity.xiuLayout.setVisibility(View.VISIBLE);
                activity.videoView.playFromDirectory(true, "fu3+xiu0,236716", true, activity.outfitDir);
            } else {
                activity.setControlsVisible(View.VISIBLE);
                activity.videoView.playFromDirectory(true, "fu3-wuliao,552498", true, activity.outfitDir);
            }
        } else if ("fu4+huanzhuang,398825".equals(activity.videoView.videoName) || activity.category == 4 && !"fu4-wuliaozhuang,775488".equals(activity.videoView.videoName)) {
            if (activity.xiuMode) {
                activity.xiuLayout.setVisibility(View.VISIBLE);
                activity.videoView.playFromDirectory(true, "fu4+xiu0,236917", true, activity.outfitDir);
            } else {
                activity.setControlsVisible(View.VISIBLE);
                activity.videoView.playFromDirectory(true, "fu4-wuliaozhuang,775488", true, activity.outfitDir);
            }
        } else if ("fu-kaichang.mp4".equals(activity.videoView.videoName)) {
            activity.videoView.playFile(true, "fu0.mp4", true);
        }
        // Cleared whichever branch ran, including none, so the screen takes input again after any
        // clip.
        activity.busy = false;
    }

    @Override
    public void onInvalidVideo() {
        // A clip that cannot be played ends the screen after a toast.
        NineGameUtil.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.video_abnormal)).show();
        activity.finish();
    }

    private final DressUpActivity activity;

}
