/*
 * Binds the views of a ForensicsDetailActivity layout into the activity's fields and attaches
 * click handlers, then undoes all of it in unbind. The constructor looks up each view by id under
 * the source view, casts it to the widget type the field expects, and assigns it to target. Six
 * clickable views are also held on this object so unbind can detach their listeners. Clicks on the
 * save-five, save-five-and-file and switch-body views go to onFiveClick, and clicks on the
 * download-file, pdf-view and ll_one views go to onDetailClick. unbind is meant to run once after
 * construction, and a second call throws.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbevex.czy.ui.activityforensics.audioutil.WaveformView;
import com.norlalin.easy.R;

public class ForensicsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, which is also how a repeated
   * unbind is detected.
   */
  public ForensicsDetailActivity target;

  /**
   * Raw view of ll_save_five, kept only so unbind can remove its click listener; the next five
   * fields serve the same purpose for their views.
   */
  public View viewSaveFive;

  public View viewSaveFiveAndFile;

  public View viewDownloadFile;

  public View viewSwitchBody;

  public View viewPdfView;

  public View viewOne;

  /**
   * Must run on the UI thread. Each required lookup throws if the id is absent from source or the
   * view has the wrong type, and the quoted description names the field or method in that error.
   */
  @UiThread
  public ForensicsDetailActivity_ViewBinding(ForensicsDetailActivity target, View source) {
    this.target = target;

    // Reused for views that need both a field assignment and a click listener, so each is looked
    // up only once.
    View view;
    target.mLayoutPlay = Utils.findRequiredViewAsType(source, R.id.layout_forensics_play, "field 'mLayoutPlay'", FrameLayout.class);
    target.mIvShow = Utils.findRequiredViewAsType(source, R.id.iv_forensics_show, "field 'mIvShow'", ImageView.class);
    target.mIvVideoPlay = Utils.findRequiredViewAsType(source, R.id.iv_forensics_video_play, "field 'mIvVideoPlay'", ImageView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'waveView'", WaveformView.class);
    target.mIvAudioPlay = Utils.findRequiredViewAsType(source, R.id.iv_audio_play, "field 'mIvAudioPlay'", ImageView.class);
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
    // Looked up as a plain View first, so the same instance can be cast into the field and also
    // given a listener.
    view = Utils.findRequiredView(source, R.id.ll_save_five, "field 'llSaveFive' and method 'onFiveClick'");
    target.llSaveFive = Utils.castView(view, R.id.ll_save_five, "field 'llSaveFive'", RelativeLayout.class);
    viewSaveFive = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFiveClick(clicked);
      }
    });
    // This layout shares onFiveClick with ll_save_five, so the handler has to tell them apart by
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.ll_save_five_and_file, "field 'llSaveFiveAndFile' and method 'onFiveClick'");
    target.llSaveFiveAndFile = Utils.castView(view, R.id.ll_save_five_and_file, "field 'llSaveFiveAndFile'", RelativeLayout.class);
    viewSaveFiveAndFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFiveClick(clicked);
      }
    });
    target.llSave = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    target.llDetailButton = Utils.findRequiredViewAsType(source, R.id.ll_detail_button, "field 'llDetailButton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_download_file, "field 'llDownloadFile' and method 'onDetailClick'");
    target.llDownloadFile = Utils.castView(view, R.id.ll_download_file, "field 'llDownloadFile'", LinearLayout.class);
    viewDownloadFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDetailClick(clicked);
      }
    });
    // The switch-body text also routes to onFiveClick, making it the third view served by that
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_switch_body, "field 'tvSwitchBody' and method 'onFiveClick'");
    target.tvSwitchBody = Utils.castView(view, R.id.tv_switch_body, "field 'tvSwitchBody'", TextView.class);
    viewSwitchBody = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFiveClick(clicked);
      }
    });
    target.tvDownloadFile = Utils.findRequiredViewAsType(source, R.id.tv_download_file, "field 'tvDownloadFile'", TextView.class);
    // This view has no field on the activity, which is why the description names only the method;
    // it is bound just for its click.
    view = Utils.findRequiredView(source, R.id.ll_pdf_view, "method 'onDetailClick'");
    viewPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDetailClick(clicked);
      }
    });
    // ll_one is likewise click-only and shares onDetailClick with the download and pdf views.
    view = Utils.findRequiredView(source, R.id.ll_one, "method 'onDetailClick'");
    viewOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDetailClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the activity's fields still be cleared after the binding's own reference
    // is nulled.
    ForensicsDetailActivity target = this.target;
    // A second unbind finds target already null and fails here instead of running into null
    // listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field stops the activity from holding views after unbinding.
    target.mLayoutPlay = null;
    target.mIvShow = null;
    target.mIvVideoPlay = null;
    target.waveView = null;
    target.mIvAudioPlay = null;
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
    target.llSave = null;
    target.llDetailButton = null;
    target.llDownloadFile = null;
    target.tvSwitchBody = null;
    target.tvDownloadFile = null;

    // Each listener captures target, so removing it breaks the view-to-activity reference before
    // the stored view is dropped.
    viewSaveFive.setOnClickListener(null);
    viewSaveFive = null;
    viewSaveFiveAndFile.setOnClickListener(null);
    viewSaveFiveAndFile = null;
    viewDownloadFile.setOnClickListener(null);
    viewDownloadFile = null;
    viewSwitchBody.setOnClickListener(null);
    viewSwitchBody = null;
    viewPdfView.setOnClickListener(null);
    viewPdfView = null;
    viewOne.setOnClickListener(null);
    viewOne = null;
  }
}
