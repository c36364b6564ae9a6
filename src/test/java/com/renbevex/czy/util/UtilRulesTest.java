/*
 * Pins the results of static helpers in FileUtils, DataTime, StringUtils and CommonUtils, and of
 * Sha256, for fixed inputs. Files that the helpers read are made in a JUnit TemporaryFolder. The
 * rule creates the folder before each test and deletes it afterward, so files never carry over
 * between tests.
 */
package com.renbevex.czy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.api.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates a file under the temporary folder filled with size zero bytes. The name may include
     * a subfolder, which must already exist, as d does below.
     */
    public File file(String name, int size) throws IOException {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void fileTypeFollowsExtensionAndScreenRecordingName() {
        // The extension is matched regardless of case, so .JPG still counts as a photo.
        assertEquals("PHOTO_FORENSICS", FileUtils.getFileType("/sd/a/20240101.JPG"));
        assertEquals("VIDEO_FORENSICS", FileUtils.getFileType("/sd/a/20240101.mp4"));
        // A .mp4 whose name starts with Screen_ is classed as a screen recording, not a plain
        // video, so the name decides before the extension does.
        assertEquals("SCREEN_FORENSICS", FileUtils.getFileType("/sd/a/Screen_20240101(1).mp4"));
        assertEquals("AUDIO_FORENSICS", FileUtils.getFileType("/sd/a/20240101.mp3"));
        assertEquals("CLOUD_FORENSICS", FileUtils.getFileType("/sd/a/contract.pdf"));
    }

    @Test
    public void sizeTextPicksTheUnitAndSumsFolders() throws IOException {
        // Below 1024 bytes the size is a whole number with B. Otherwise it is divided down and
        // shown with two decimals: 1536 / 1024 = 1.50KB, and 2097152 / 1024 / 1024 = 2.00MB.
        assertEquals("500B", FileUtils.getAutoFileOrFilesSize(file("a.bin", 500).getPath()));
        assertEquals("1.50KB", FileUtils.getAutoFileOrFilesSize(file("b.bin", 1536).getPath()));
        assertEquals("2.00MB", FileUtils.getAutoFileOrFilesSize(file("c.bin", 2 * 1024 * 1024).getPath()));
        tmp.newFolder("d");
        file("d/x.bin", 1024);
        file("d/y.bin", 1024);
        // For a folder, the sizes of its files are summed: 1024 + 1024 = 2048 bytes, which gives
        // 2.00KB.
        assertEquals("2.00KB", FileUtils.getAutoFileOrFilesSize(new File(tmp.getRoot(), "d").getPath()));
    }

    @Test
    public void copyNameCountsUpUntilFree() {
        // The copy name drops the folder and extension and appends (1). A name that already ends
        // in (1) moves on to (2).
        assertEquals("20240101(1)", FileUtils.getCopyNameFromOriginal("/sd/20240101.mp3"));
        assertEquals("20240101(2)", FileUtils.getCopyNameFromOriginal("/sd/20240101(1).mp3"));
    }

    @Test
    public void timeFormats() {
        // Only the shape is checked, 14 digits for yyyyMMddHHmmss, because the value depends on
        // the clock. A null first argument is accepted.
        assertTrue(DataTime.getCurrentTime(null, "yyyyMMddHHmmss").matches("\\d{14}"));
        assertEquals("00:00:59", DataTime.formatSeconds(59));
        // 3725 seconds = 3600 (1 h) + 120 (2 min) + 5 s, and each field is padded to two digits.
        assertEquals("01:02:05", DataTime.formatSeconds(3725));
    }

    @Test
    public void idNumberGivesBirthdayAndSex() {
        // An 18-character ID number carries the birthday in characters 7 to 14 (19491231). The
        // 17th character, 2, is even and is read as 女.
        assertEquals("1949-12-31", StringUtils.getBirthday("11010519491231002X"));
        assertEquals("女", StringUtils.isSex("11010519491231002X"));
        // A 15-character number has a two-digit year, 49, which comes back as 1949. Its last
        // character, 1, is odd and is read as 男.
        assertEquals("1949-12-31", StringUtils.getBirthday("110105491231001"));
        assertEquals("男", StringUtils.isSex("110105491231001"));
        // Input of neither length gives an empty string rather than an error, for both sex and
        // birthday.
        assertEquals("", StringUtils.isSex("1101054912"));
        assertEquals("", StringUtils.getBirthday("abc"));
    }

    @Test
    public void serverPathBecomesUrlOnTheApiHost() {
        // baseUrl is a static field. It is set here so that the expected host does not depend on
        // the app's configured one.
        AppConfig.baseUrl = "http://127.0.0.1:8000/api/";
        // The /api/ path of baseUrl is dropped and the server path is joined to the host, with or
        // without a leading slash. A full https URL comes back unchanged.
        assertEquals("http://127.0.0.1:8000/media/a.pdf", StringUtils.getDownloadUrlFormPath("/media/a.pdf"));
        assertEquals("http://127.0.0.1:8000/verify/b.jpg", StringUtils.getDownloadUrlFormPath("verify/b.jpg"));
        assertEquals("https://x.example/c.png", StringUtils.getDownloadUrlFormPath("https://x.example/c.png"));
    }

    @Test
    public void passwordNeedsSixLettersAndDigits() {
        // Accepted inputs have six or more characters that mix letters and digits. Rejected are
        // five characters, letters only, digits only, and an inner space.
        assertTrue(CommonUtils.isPassWord("abc123"));
        assertTrue(CommonUtils.isPassWord("Abcdef12345"));
        assertFalse(CommonUtils.isPassWord("abc12"));
        assertFalse(CommonUtils.isPassWord("abcdefg"));
        assertFalse(CommonUtils.isPassWord("1234567"));
        assertFalse(CommonUtils.isPassWord("abc 123"));
    }

    @Test
    public void fileHashIsSha256Hex() throws IOException {
        File f = tmp.newFile("abc.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("abc".getBytes("UTF-8"));
        }
        // fileHex reads the file and returns the lowercase hex of its SHA-256 digest. The expected
        // value is the digest of the three bytes abc.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", new Sha256().fileHex(f));
    }
}
