package app.system;

import cn.obdavio.sdk.wiiauth.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public final class ShellUtils  {

  /**
   * Reads an Android system property through reflection. Any failure, such as the class being
   * absent, yields null.
   */
  public static String getSystemProperty(String propName) {
    String line = null;
    try {
      Class SystemProperties = Class.forName("android.os.SystemProperties");
      Method m = SystemProperties.getMethod("get", new Class[]{String.class});
      Object r = m.invoke(null, new Object[]{propName});
      line = r != null ? (String) r : null;
    } catch (Exception e) {
    }
    return line;
  }

  /**
   * Runs cmd through the standard input of sh and returns its standard output, or null if anything
   * throws.
   */
  public static String execShell(String cmd) {
    Logger.d("exec command: " + cmd);
    Process process = null;
    BufferedOutputStream out = null;
    BufferedInputStream in = null;
    try {
      // Standard error goes to /dev/null, so a full, unread pipe can't stop the command.
      process = new ProcessBuilder("sh").redirectError(new File("/dev/null")).start();
      out = new BufferedOutputStream(process.getOutputStream());
      in = new BufferedInputStream(process.getInputStream());

      //在输出流中写入待执行的命令
      out.write(cmd.getBytes());
      // The newline ends the command line so that the shell runs it.
      out.write('\n');
      out.flush();
      out.close();

      //立即关闭获取到的输出流，否则它会一直等下去，程序就不动了

      // Output is read to its end first: a command that fills the pipe waits for the reader.
      String output = readStream(in);
      process.waitFor();
      Logger.d("exec command stop waitFor");
      return output;
    } catch (Exception e) {
      return null;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (process != null) {
        process.destroy();
      }
    }
  }

  /**
   * Reads in 512-byte chunks to the end of the stream. Bytes decode with the platform charset.
   */
  public static String readStream(BufferedInputStream readStream) {
    byte[] bytes = new byte[512];
    int readCount;
    StringBuilder siStr = new StringBuilder();
    try {
      do {
        readCount = readStream.read(bytes);
        if (readCount > 0) {
          siStr.append(new String(bytes, 0, readCount));
        }
      }
      while (readCount != -1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return siStr.toString();
  }


  private ShellUtils() {
  }

  /**
   * The nested class defers creating the instance until Holder is first used.
   */
  public static final class Holder {
    public static final ShellUtils instance = new ShellUtils();
  }
}
