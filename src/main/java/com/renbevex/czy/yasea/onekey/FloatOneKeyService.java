/*
 * Runs a foreground service that shows a floating one-key dialog and holds the screen-capture
 * pipeline for one-key screenshot forensics. The pipeline is a MediaProjection built from the
 * consent result kept in CzyApp, feeding a VirtualDisplay that mirrors the screen into an
 * ImageReader sized to the default display. onCreate must run before startCapture, because it
 * creates the reader, screen size, stop receiver and foreground notification that capture relies
 * on. saveScreenshot copies the file at screenshotPath into a per-user photo folder and opens
 * ForensicsActivity. Stopping goes through the "ONE_KEY_STOP_ACTION" broadcast, and onDestroy
 * releases the window, receiver, display, projection and reader.
 */
package com.renbevex.czy.yasea.onekey;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renbevex.czy.ui.activityforensics.ForensicsActivity;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.location.GpsUtil;
import com.renbevex.czy.util.sharepres.SharePreferHelper;
import com.renbevex.czy.yasea.system.CzyApp;

import app.miveno.FloatOneKeyDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.ossrs.yasea.R;

public class FloatOneKeyService extends Service {

    public LinearLayout floatView =null;  //浮动窗口按钮
    public WindowManager floatWindowManager =null;
    public SimpleDateFormat dateFormat=null;
    /**
     * Formatted once in onCreate and used to build screenshotPath.
     */
    public String timeStamp=null;

    public String picturesDir =null;
    // 截图文件路径
    public String screenshotPath =null;

    public MediaProjection mediaProjection = null;
    public WindowManager windowManager = null;
    /**
     * These three are static, so every instance of the service reads the same values;
     * initProjection overwrites them from CzyApp.
     */
    public static int resultCode;
    public static Intent projectionData;
    public static MediaProjectionManager projectionManager;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public ImageReader imageReader = null;
    /**
     * Only one virtual display is kept: createVirtualDisplay releases the previous one before
     * making a new one.
     */
    private VirtualDisplay virtualDisplay = null;
    private BroadcastReceiver stopReceiver = null;
    public DisplayMetrics displayMetrics = null;
    public int screenDensity = 0;


    public String saveDir;
    public FileUtils fileUtils;
    public NotificationContext notificationContext;
    public SharedPreferences loginPrefs;
    public String userId;
    public String userName;
    public String fileName;
    public String baseName;
    /**
     * Created on the first showFloatWindow call and reused after that.
     */
    public FloatOneKeyDialog floatWindow;

    /**
     * Builds the dialog only once, passing a listener that can stop this service, then shows it on
     * every call.
     */
    public void showFloatWindow(){
        if(floatWindow==null) {
            floatWindow =  new FloatOneKeyDialog(this,1,500,new ServiceStateListener(this));
        }
        floatWindow.show();
    }

    @TargetApi(21)
    public void initProjection() {
        projectionData = ((CzyApp) getApplication()).getProjectionIntent();
        resultCode =((CzyApp) getApplication()).getResultCode();
        projectionManager = ((CzyApp) getApplication()).getProjectionManager();
        mediaProjection = projectionManager.getMediaProjection(resultCode,
                projectionData);
    }

    /**
     * Copies the screenshot into storage/app_name/userName/photoFile/ under the same file name,
     * then opens ForensicsActivity with the path of the original file rather than the copy.
     * fileName and baseName are derived here but are only logged.
     */
    public void saveScreenshot() {
        File from = new File(screenshotPath);
        LogUtil.put("MainActivity",screenshotPath);
        fileName=from.getName();
        baseName=FileUtils.getFileNameNoEx(fileName);
        baseName=FileUtils.getFileNameNoSlide(baseName);
        LogUtil.put("MainActivity","sourceFilePAth: "+screenshotPath+"  file.getName: "+from.getName());
        LogUtil.put("MainActivity","mQRCodeName: "+baseName);

        String oldpath= screenshotPath;
        String filepath=new File(oldpath).getName();

        String imgpath=Environment.getExternalStorageDirectory().toString()+ "/"+getString(R.string.app_name )+"/"+userName+"/"+getString(com.norlalin.easy.R.string.photoFile)+"/";
        File imgFold=new File(imgpath);
        // The folder is created on first use; if it already exists, the copy goes straight into
        // it.
        if (!imgFold.exists()) {
            imgFold.mkdirs();
        }

        imgpath += filepath;

        fileUtils.copyFile(oldpath,imgpath);

        Intent intent = new Intent(this,ForensicsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FORENSICS_TYPE", "ScreenShotOneKeyForensics");
        intent.putExtra("FILE_PATH",screenshotPath);
        startActivity(intent);

        // The activity has already been started by this point; the toast only warns when location
        // is off.
        if(!GpsUtil.isOpen(this)){
            ToastUtil.show(FloatOneKeyService.this,"请开启定位才能一键截屏取证",1);
        }
    }

    @TargetApi(21)
    public void startCapture() {
        if (mediaProjection == null) {
            initProjection();
            createVirtualDisplay();
        } else {
            createVirtualDisplay();
        }
    }


    @TargetApi(21)
    public final void createVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", screenWidth,
                screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
    }

    public FloatOneKeyService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        showFloatWindow();

        dateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
        // The timestamp is taken here and again by ScreenshotRunnable at each capture, so each
        // capture gets its own file name.
        timeStamp=dateFormat.format(new Date());
        // Gives a path such as <external storage>/Pictures/screenshot_<timeStamp>.png.
        picturesDir = Environment.getExternalStorageDirectory().getPath()   + "/Pictures/";
        screenshotPath=picturesDir+"screenshot_" +timeStamp+".png";

        // Only a placeholder: initProjection replaces it before the projection is created.
        projectionManager = (MediaProjectionManager) getApplication()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        windowManager = (WindowManager) getApplication().getSystemService(
                Context.WINDOW_SERVICE);
        // Width and height are in pixels, and the ImageReader uses the same size. With maxImages
        // 2, at most two frames can be held at once.
        screenWidth =  windowManager.getDefaultDisplay().getWidth();
        screenHeight =  windowManager.getDefaultDisplay().getHeight();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.densityDpi;
        imageReader = ImageReader.newInstance(screenWidth, screenHeight,
                PixelFormat.RGBA_8888, 2);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ONE_KEY_STOP_ACTION");
        // The stop broadcast stops the service and sets "OnekeyStart" back to "0", which is the
        // reverse of the "1" written just below.
        registerReceiver(stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(
                        "ONE_KEY_STOP_ACTION")) {
                    FloatOneKeyService.this.stopSelf();
                    SharePreferHelper.putString("OnekeyStart","0");
                }
            }
        }, intentFilter);

        SharePreferHelper.putString("OnekeyStart","1");


        // A missing login gives an empty userName, which leaves an empty segment in saveDir and in
        // the paths built in saveScreenshot.
        loginPrefs=getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
        userId= loginPrefs.getString("userid","");
        userName=loginPrefs.getString("username","");

        // Builds app_name/userName/photoFile/evidenceFile/ as a path relative to storage.
        saveDir=getString(R.string.app_name )+"/"+userName
                +"/"+getString(com.norlalin.easy.R.string.photoFile)+"/";
        saveDir	+=getString(com.norlalin.easy.R.string.evidenceFile)+"/";

        fileUtils = new FileUtils();

        notificationContext = new NotificationContext(getApplicationContext());

        NotificationContext context = notificationContext;
        // The builder is made once per NotificationContext. On O and later, the "Onekey" channel
        // id matches the channel that the NotificationContext constructor registers.
        if (context.builder == null) {
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle("一键截屏取证")
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(com.norlalin.easy.R.drawable.ic_launcher);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("Onekey").setUsesChronometer(true);
            }
            context.builder = builder;
        }

        // Puts the service in the foreground with the ongoing notification, so it is less likely
        // to be killed while the float window is up.
        startForeground(1203, notificationContext.builder
                .setContentText("一键截屏取证").build());
        }

    /**
     * A static nested class holding an explicit reference to the service. Showing and hiding the
     * window trigger nothing here.
     */
    public static class ServiceStateListener implements FloatOneKeyDialog.OneKeyCallback{
        public final FloatOneKeyService service;
        public ServiceStateListener(FloatOneKeyService service){
            this.service = service;
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        /**
         * The float window's stop button: the same broadcast that stops the service from outside.
         */
        @Override
        public void onStop() {
            service.sendBroadcast(new Intent("ONE_KEY_STOP_ACTION"));
        }
    }
    /**
     * Its constructor registers the low-importance "Onekey" channel with no badge on O and later,
     * so the channel exists before startForeground posts the notification.
     */
    public class NotificationContext extends ContextWrapper {
        public Notification.Builder builder;
        public NotificationManager notificationManager;
        public NotificationContext(Context base) {
            super(base);
             //提供渠道 ID、用户在系统“设置”界面中看到的渠道名称
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel defaultChannel = new NotificationChannel("Onekey", "Onekey Notifications", NotificationManager.IMPORTANCE_LOW);
                defaultChannel.setShowBadge(false);
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.createNotificationChannel(defaultChannel);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order matters: the window goes first, then the stop receiver, then the display
        // is released before the projection stops, and the reader is closed last because the
        // display writes into its surface.
        if(floatView != null)
            floatWindowManager.removeView(floatView);
        if(floatWindow!=null){
            // When the dialog is tied to an activity, its receiver was registered on that
            // activity, so it is unregistered there. Any failure, such as the receiver already
            // being gone, is ignored.
            if(floatWindow.attachedToActivity) {
                if (floatWindow.getContext() instanceof Activity) {
                    floatWindow.dismiss();
                    try {
                        ((Activity) floatWindow.getContext()).unregisterReceiver(floatWindow.receiver);
                    } catch (Exception ignore){}
                }
            }else {
                floatWindow.dismiss();
            }
        }
        if (stopReceiver != null) {
            unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
