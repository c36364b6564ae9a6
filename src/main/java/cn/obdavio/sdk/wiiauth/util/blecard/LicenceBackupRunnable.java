package cn.obdavio.sdk.wiiauth.util.blecard;

import android.os.Environment;

import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.util.FileUtils2;

import java.io.File;

/**
 * Runs after each successful detection and copies LansaTec/WZ_cloud_walk.lic into
 * LansaTec/Backup, so a later 718 failure can restore it. A failed copy is ignored.
 */
public final class LicenceBackupRunnable implements Runnable {

    public final LivenessManager manager;

    public LicenceBackupRunnable(final LivenessManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        String path = String.valueOf(SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)) + File.separator + "LansaTec";
        String fileName = "WZ_cloud_walk.lic";
        FileUtils2.copyFile(path, SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec" + File.separator + "Backup", fileName);
    }
}
