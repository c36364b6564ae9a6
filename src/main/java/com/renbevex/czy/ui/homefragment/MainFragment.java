/*
 * Home tab screen. onCreateView inflates the layout, looks up a carousel, a location label and a
 * set of tappable tiles, and points every tile at this fragment's onClick. It also issues a GET
 * for banner data through HttpRequestDispatcher, with a BannerCallback that holds this fragment.
 * onClick turns each tile id into an Intent; most tiles open NotarialActivity and differ only by
 * an integer "type" extra. setBannerImages configures and starts the carousel from a URL array,
 * and onStart and onStop resume and pause its auto-play. The location label opens CityActivity for
 * a result under request code 104, and onActivityResult copies the returned name into the label.
 */
package com.renbevex.czy.ui.homefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renbevex.czy.entity.BannerModel;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.activityforensics.CloudForensicsActivity;
import com.renbevex.czy.ui.activityforensics.ImmediateCalibrateActivity;
import com.renbevex.czy.ui.activityforensics.NotarialActivity;
import com.renbevex.czy.ui.activityforensics.VerifyForensicsActivity;
import com.renbevex.czy.ui.activitymy.MainHelpActivity;
import com.renbevex.czy.ui.activitymy.MyIxbelioActivity;
import com.renbevex.czy.ui.activityproof.JudicialExpertiseActivity;
import com.renbevex.czy.ui.base.BaseFragment;
import com.renbevex.czy.ui.gps.CityActivity;
import com.renbevex.czy.util.StatusBarUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.ui.PdfListActivity;
import com.norlalin.easy.R;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import app.api.AppConfig;
import app.home.callback.BannerCallback;
import app.http2.HttpRequestDispatcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must be a MainActivity, since onAttach casts the context and later steps pass that
 * activity to the status bar helper, Glide and the dispatcher.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {
    public View rootView;
    public Banner banner;
    /**
     * Reused by every onClick branch; it holds only the last Intent built and carries no state
     * from one tap to the next.
     */
    public Intent intent;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the status bar
     * setup and the banner request there can use it.
     */
    public MainActivity mainActivity;
    public TextView location;
    public ProgressBar progressBar;
    public LinearLayout photoLayout;
    public LinearLayout videoLayout;
    public LinearLayout audioLayout;
    public LinearLayout screenLayout;
    public LinearLayout cloudLayout;
    public LinearLayout fileLayout;
    public LinearLayout immediateCalibrateLayout;
    public LinearLayout judicialExpertiseLayout;
    public LinearLayout helpLayout;
    public LinearLayout evidenceLongVideoLayout;
    public LinearLayout pdfContractLayout;
    public LinearLayout evidenceForensicsLayout;




    /**
     * banner is assigned in onCreateView, which runs before onStart, so it is already set here for
     * a fragment that has a view.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * Banner taps arrive here because setBannerImages registers this fragment as the banner
     * listener, but no position triggers any action.
     */
    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Collects the URLs into a list and hands it to the carousel. An empty array skips the loop
     * body entirely, so the banner then gets no loader, no images and no start call. Prefixing
     * with "" turns a null element into the text "null" instead of throwing.
     */
    public void setBannerImages(String[] url){
        List<String> images = new ArrayList<>();
        for(int i = 0;i < url.length;i++){
            images.add("" + url[i]);
            // The loader fetches each slide with Glide, bound to the host activity, straight into
            // the ImageView that the banner supplies.
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, View imageView) {
                    ImageView imgView=(ImageView)imageView;
                    RequestBuilder<Drawable> requestBuilder = Glide.with(mainActivity).asDrawable();
                    requestBuilder.load(path);
                    requestBuilder.into(imgView);
                }
            });
            banner.setBannerAnimation(Transformer.Default);
            banner.setImages(images);
            banner.setBannerStyle(0);
            banner.setIndicatorGravity(6);
            // Slides advance every 3000 ms while auto-play is running.
            banner.setDelayTime(3000);
            // Routes slide taps to OnBannerClick on this fragment.
            banner.setOnBannerListener(this);
            banner.start();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other kind of host.
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarUtil.setRootViewFitsSystemWindows(mainActivity, false);
        StatusBarUtil.setTranslucentStatus(mainActivity);
        rootView = inflater.inflate(R.layout.fragment_main,container,false);
        banner=rootView.findViewById(R.id.mBanner);
        progressBar = rootView.findViewById(R.id.progressbar);
        RelativeLayout layoutTop;
        layoutTop = rootView.findViewById(R.id.layout_top);
        location = rootView.findViewById(R.id.tv_location);
        photoLayout = rootView.findViewById(R.id.layout_photo_forensics);
        videoLayout = rootView.findViewById(R.id.layout_video_forensics);
        audioLayout = rootView.findViewById(R.id.layout_audio_forensics);
        screenLayout = rootView.findViewById(R.id.layout_screen_forensics);
        cloudLayout = rootView.findViewById(R.id.layout_cloud_forensics);
        fileLayout = rootView.findViewById(R.id.layout_file_forensics);
        immediateCalibrateLayout = rootView.findViewById(R.id.layout_immediate_calibrate);
        judicialExpertiseLayout = rootView.findViewById(R.id.layout_judicial_expertise);
        pdfContractLayout = rootView.findViewById(R.id.layout_pdf_contract);
        evidenceForensicsLayout = rootView.findViewById(R.id.layout_evidence_forensics);
        evidenceLongVideoLayout = rootView.findViewById(R.id.layout_evidence_long_video);
        helpLayout = rootView.findViewById(R.id.layout_help);
        StatusBarUtil.setTranslucentStatus(mainActivity);
        StatusBarUtil.setStatusBarDarkTheme(mainActivity, true);
        helpLayout.setOnClickListener(this);
        evidenceLongVideoLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
        cloudLayout.setOnClickListener(this);
        immediateCalibrateLayout.setOnClickListener(this);
        judicialExpertiseLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        pdfContractLayout.setOnClickListener(this);
        evidenceForensicsLayout.setOnClickListener(this);
        // These two tiles are not kept in fields; their clicks are still handled through their ids
        // in onClick.
        rootView.findViewById(R.id.layout_webview_forensics).setOnClickListener(this);
        rootView.findViewById(R.id.layout_long_video).setOnClickListener(this);
        location.setOnClickListener(this);
        // Cleared here, then filled with the city name that CityActivity returns.
        location.setText("");
        // The progress bar is shown before sending; inside this block it is hidden only if
        // building or sending the request throws.
        try{
            progressBar.setVisibility(View.VISIBLE);
            RequestOption option = new RequestOption();
            option.showLoading = true;
            // A fresh banner request is sent each time the view is created, because onCreateView
            // runs again whenever the fragment's view is rebuilt.
            option.shouldCache = false;
            option.url = AppConfig.bannersPath;
            option.reqType = RequestOption.ReqType.GET;
            // BannerModel is given as the response type, and the result goes to a BannerCallback
            // that keeps a reference to this fragment.
            option.responseClass = BannerModel.class;
            HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(mainActivity);
            dispatcher.send(option, new BannerCallback(MainFragment.this));
        }catch (Exception e){
            // Appending "" shows "null" when the exception carries no message.
            ToastUtils.showToast(mainActivity,e.getMessage()+"");
            progressBar.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each branch builds a fresh Intent for its tile id; ids with no case fall to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.layout_help:
                intent = new Intent(getContext(), MainHelpActivity.class);
                startActivity(intent);
                break;
            // Opens NotarialActivity with no "type" extra, unlike the tiles further down that set
            // one.
            case R.id.layout_long_video:
                intent = new Intent(getContext(), NotarialActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_evidence_long_video:
                intent = new Intent(getContext(), MyIxbelioActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_pdf_contract:
                intent = new Intent(getContext(), PdfListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_evidence_forensics:
                intent = new Intent(getContext(), VerifyForensicsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_judicial_expertise:
                intent = new Intent(getContext(), JudicialExpertiseActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_immediate_calibrate:
                intent = new Intent(getContext(), ImmediateCalibrateActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cloud_forensics:
                intent = new Intent(getContext(), CloudForensicsActivity.class);
                startActivity(intent);
                break;
            // The "type" values by tile are: photo 1, video 2, web page 3, audio 4, screen 5 and
            // file 6.
            case R.id.layout_screen_forensics:
                intent = new Intent(getContext(), NotarialActivity.class);
                intent.putExtra("type",5);
                startActivity(intent);
                break;
            case R.id.layout_webview_forensics:
                intent = new Intent(getContext(), NotarialActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
                break;
            case R.id.layout_audio_forensics:
                intent = new Intent(getContext(), NotarialActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
                break;
            case R.id.layout_video_forensics:
                intent = new Intent(getContext(), NotarialActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.layout_photo_forensics:
                intent = new Intent(getContext(), NotarialActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.layout_file_forensics:
                intent = new Intent(getContext(), NotarialActivity.class);
                intent.putExtra("type",6);
                startActivity(intent);
                break;
            case R.id.tv_location:
                intent = new Intent(getContext(), CityActivity.class);
                // 104 is the request code that onActivityResult matches to update the location
                // label.
                startActivityForResult(intent,104);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A return with no data leaves the label as it was; resultCode is not checked, so any
        // returned Intent is read.
        if(data != null) {
            switch (requestCode) {
                case 104:
                    location.setText(data.getStringExtra("name"));
                    break;

            }
        }
        // The base class still handles every result, after the label update.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
