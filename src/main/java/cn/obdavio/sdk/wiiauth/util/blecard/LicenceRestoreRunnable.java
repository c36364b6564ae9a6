package cn.obdavio.sdk.wiiauth.util.blecard;

import android.os.Environment;

import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.util.FileUtils2;

import java.io.File;

/**
 * Copies WZ_cloud_walk.lic from LansaTec/Backup back into LansaTec and loads it into the config.
 * If the copy fails, file and config stay as they were. If no config exists yet, only the file
 * changes.
 */
public final class LicenceRestoreRunnable implements Runnable {
    public final LivenessManager manager;

    public LicenceRestoreRunnable(final LivenessManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        String path = String.valueOf(SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)) + File.separator + "LansaTec" + File.separator + "Backup";
        String fileName = "WZ_cloud_walk.lic";
        if (FileUtils2.copyFile(path, SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec", fileName)) {
            if (manager.config != null) {
                String externalData = SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec" + File.separator + "WZ_cloud_walk.lic";
                String licenceString = FileUtils2.readFileToString(externalData);
                manager.config.licence(licenceString);
            }
        }

    }
}
