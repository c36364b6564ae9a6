/*
 * Binds ForensicsActivity's view fields to views in a source view by id, wires their click
 * handlers, and clears all of them again in unbind. The constructor looks up each required view,
 * casts it to the field's type and assigns it on the target. Four clickable views also get
 * debouncing listeners that call onStartOrPause or onFiveClick, and they are kept in fields so
 * unbind can remove those listeners. unbind may run only once: it nulls the target first, so a
 * second call throws.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbevex.czy.ui.activityforensics.audioutil.WaveformView;
import com.norlalin.easy.R;

public class ForensicsActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it is null after unbind, which is how a repeated unbind is
     * detected.
     */
    public ForensicsActivity target;

    /**
     * Clickable views whose listeners unbind must detach; they are held here because
     * tv_switch_body has no matching field on the target.
     */
    public View viewAudioPlay;

    public View viewSaveFive;

    public View viewSaveFiveAndFile;

    public View viewSwitchBody;

    /**
     * Must run on the UI thread. Each lookup throws if the id is absent from source, and the
     * quoted field and method names appear in the message to identify the binding.
     */
    @UiThread
    public ForensicsActivity_ViewBinding(final ForensicsActivity target, View source) {
        this.target = target;

        target.mLayoutPlay = Utils.findRequiredViewAsType(source, R.id.layout_forensics_play, "field 'mLayoutPlay'", FrameLayout.class);
        target.mIvShow = Utils.findRequiredViewAsType(source, R.id.iv_forensics_show, "field 'mIvShow'", ImageView.class);
        target.mIvVideoPlay = Utils.findRequiredViewAsType(source, R.id.iv_forensics_video_play, "field 'mIvVideoPlay'", ImageView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'waveView'", WaveformView.class);
        // A view that carries a click handler is found as a plain View first and then cast for the
        // field, so the same reference can receive the listener.
        View view = Utils.findRequiredView(source, R.id.iv_audio_play, "field 'mIvAudioPlay' and method 'onStartOrPause'");
        target.mIvAudioPlay = Utils.castView(view, R.id.iv_audio_play, "field 'mIvAudioPlay'", ImageView.class);
        viewAudioPlay = view;
        // DebouncingOnClickListener drops clicks that arrive right after one is handled, so a fast
        // double tap starts or pauses playback only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartOrPause();
            }
        });
        target.mTvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'mTvPlayTime'", TextView.class);
        target.mTvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTvFileName'", TextView.class);
        target.mTvForensicsAddress = Utils.findRequiredViewAsType(source, R.id.tv_forensics_address, "field 'mTvForensicsAddress'", TextView.class);
        target.mTvForensicsTime = Utils.findRequiredViewAsType(source, R.id.tv_forensics_time, "field 'mTvForensicsTime'", TextView.class);
        target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
        target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.iv_forensics_edit, "field 'mIvEdit'", ImageView.class);
        target.mBtnForensics = Utils.findRequiredViewAsType(source, R.id.btn_forensics, "field 'mBtnForensics'", TextView.class);
        target.mTvForensicsBody = Utils.findRequiredViewAsType(source, R.id.tv_forensics_body, "field 'mTvForensicsBody'", TextView.class);
        target.mTvSaveWitness = Utils.findRequiredViewAsType(source, R.id.tv_save_witness, "field 'mTvSaveWitness'", TextView.class);
        target.mTvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'mTvIdCard'", TextView.class);
        target.mTvSaveFive = Utils.findRequiredViewAsType(source, R.id.tv_save_five, "field 'mTvSaveFive'", TextView.class);
        target.mTvFiveAndFile = Utils.findRequiredViewAsType(source, R.id.tv_save_five_and_file, "field 'mTvFiveAndFile'", TextView.class);
        target.mIvSaveOne = Utils.findRequiredViewAsType(source, R.id.iv_save_five_one, "field 'mIvSaveOne'", ImageView.class);
        target.mIvSaveTwo = Utils.findRequiredViewAsType(source, R.id.iv_save_five_two, "field 'mIvSaveTwo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_save_five, "field 'llSaveFive' and method 'onFiveClick'");
        target.llSaveFive = Utils.castView(view, R.id.ll_save_five, "field 'llSaveFive'", RelativeLayout.class);
        viewSaveFive = view;
        // onFiveClick receives the clicked view, which lets the target tell apart the three views
        // that share this handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFiveClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_save_five_and_file, "field 'llSaveFiveAndFile' and method 'onFiveClick'");
        target.llSaveFiveAndFile = Utils.castView(view, R.id.ll_save_five_and_file, "field 'llSaveFiveAndFile'", RelativeLayout.class);
        viewSaveFiveAndFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFiveClick(p0);
            }
        });
        target.vpForensicsShow = Utils.findRequiredViewAsType(source, R.id.vp_forensics_show, "field 'vpForensicsShow'", ViewPager.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekbar'", SeekBar.class);
        target.ivAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'ivAnim'", ImageView.class);
        target.ivAnim2 = Utils.findRequiredViewAsType(source, R.id.iv_anim_2, "field 'ivAnim2'", ImageView.class);
        target.ivAnim3 = Utils.findRequiredViewAsType(source, R.id.iv_anim_3, "field 'ivAnim3'", ImageView.class);
        target.ivAnim4 = Utils.findRequiredViewAsType(source, R.id.iv_anim_4, "field 'ivAnim4'", ImageView.class);
        target.ivAnim5 = Utils.findRequiredViewAsType(source, R.id.iv_anim_5, "field 'ivAnim5'", ImageView.class);
        target.flAudio = Utils.findRequiredViewAsType(source, R.id.fl_audio, "field 'flAudio'", FrameLayout.class);
        // Bound only for its click; no target field receives this view.
        view = Utils.findRequiredView(source, R.id.tv_switch_body, "method 'onFiveClick'");
        viewSwitchBody = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFiveClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForensicsActivity target = this.target;
        // A second call ends here, because target was already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The field references are dropped so the activity no longer holds its views after
        // unbinding.
        target.mLayoutPlay = null;
        target.mIvShow = null;
        target.mIvVideoPlay = null;
        target.waveView = null;
        target.mIvAudioPlay = null;
        target.mTvPlayTime = null;
        target.mTvFileName = null;
        target.mTvForensicsAddress = null;
        target.mTvForensicsTime = null;
        target.mTvFileSize = null;
        target.mIvEdit = null;
        target.mBtnForensics = null;
        target.mTvForensicsBody = null;
        target.mTvSaveWitness = null;
        target.mTvIdCard = null;
        target.mTvSaveFive = null;
        target.mTvFiveAndFile = null;
        target.mIvSaveOne = null;
        target.mIvSaveTwo = null;
        target.llSaveFive = null;
        target.llSaveFiveAndFile = null;
        target.vpForensicsShow = null;
        target.seekbar = null;
        target.ivAnim = null;
        target.ivAnim2 = null;
        target.ivAnim3 = null;
        target.ivAnim4 = null;
        target.ivAnim5 = null;
        target.flAudio = null;

        // Listeners are removed so the views stop calling into the target, and then the four view
        // references are released.
        viewAudioPlay.setOnClickListener(null);
        viewAudioPlay = null;
        viewSaveFive.setOnClickListener(null);
        viewSaveFive = null;
        viewSaveFiveAndFile.setOnClickListener(null);
        viewSaveFiveAndFile = null;
        viewSwitchBody.setOnClickListener(null);
        viewSwitchBody = null;
    }
}
