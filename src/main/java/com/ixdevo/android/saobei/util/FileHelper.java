/*
 * Reads and writes text files in two places: the app's private files directory, reached through
 * the stored Context, and the external storage root, whose path is read once when the singleton is
 * built. One instance is shared process-wide and keeps the Context from the first getInstance
 * call; contexts passed on later calls are ignored. The province helpers all use the same internal
 * file, provincedata.json, because openFileInput and openFileOutput resolve names inside
 * getFilesDir, which is where checkProvinceFileIsExtence looks. External paths are built by
 * joining the root and each given part with "//".
 */
package com.ixdevo.android.saobei.util;

import android.content.Context;
import android.os.Environment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileHelper {

    private static FileHelper Instance = null;
    private Context mContext;
    /**
     * Root of external storage, read once in the constructor; every SD method builds its path from
     * it.
     */
    private       String SDPATH;


    private FileHelper(Context context) {
        mContext = context;
        /* 获取SDCard根目录 */
        SDPATH = Environment.getExternalStorageDirectory().getPath();
    }

    public static FileHelper getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each building an instance.
        if (Instance == null) {
            synchronized (FileHelper.class) {
                if (Instance == null) {
                    Instance = new FileHelper(context);
                }
            }
        }
        return Instance;
    }

    /**
     * 检查文件是否存在
     */

    public boolean checkProvinceFileIsExtence() {
        String path = mContext.getFilesDir().getPath() + "/provincedata.json";
        File   file = new File(path);

        return file.exists();
    }

    /***************************************************************************
     * SD卡操作 || 在SDCard创建文件
     **************************************************************************/
    public File createSDFile(String fileName) throws IOException {
        // createNewFile makes only the file and not missing parent folders, so a fileName such as
        // "a/b.txt" needs folder "a" to exist first (makeSDdir can make it); an existing file is
        // returned unchanged.
        File file = new File(SDPATH + "//" + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /*** 在SDCard创建文件 */
    public File createSDFile(String path, String fileName) throws IOException {
        File file = new File(SDPATH + "//" + path + "//" + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /*** 删除SDCard中的文件 */
    public boolean deleteSDFile(String fileName) {
        boolean flag = false;
        File    file = new File(SDPATH + "//" + fileName);
        // Returns false when the file is missing or is a directory; otherwise the result is
        // whatever File.delete reports.
        if (file == null || !file.exists()) {
            return flag;
        }
        if (file.isDirectory()) {
            return flag;
        } else {
            flag = file.delete();
            return flag;
        }
    }

    public String getProvinceToFile() {
        String file = "";
        try {
            // readFile catches its own errors and returns "", so a missing or unreadable file also
            // yields an empty string here.
            file = readFile("provincedata.json");
        } catch (IOException e) {
            file = "";
        }
        return file;
    }

    /*** 在SDCard上创建目录 */
    public String makeSDdir(String path) throws IOException {
        File file = new File(SDPATH + "//" + path);
        if (!file.exists()) {
            // mkdir creates only the last level and its result is ignored, so the path is returned
            // whether or not the folder was made.
            file.mkdir();
        }
        return file.getPath();
    }

    /*************************************************************************
     * 文件操作部分 || 读取内部存储中的文件。
     ************************************************************************/

    public String readFile(String file) throws IOException {
        String ret = "";

        try {
            // Any failure here, including a missing file, is logged and leaves ret as the empty
            // string.
            FileInputStream inputStream = mContext.openFileInput(file);
            byte[]          buffer      = new byte[inputStream.available()];
            inputStream.read(buffer);
            ret = new String(buffer, "UTF-8");
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.d("FileHelper", "" + e);
        }


        return ret;
    }


    /*** 读取SD卡中文件的方法 */
    public String readSDFile(String fileName) {
        StringBuffer sb          = new StringBuffer();
        File         file        = new File(SDPATH + "//" + fileName);
        FileInputStream        fis         = null;
        int          temp;
        try {
            fis = new FileInputStream(file);
            // Reads one byte per call and appends each byte as one char; on an IOException the
            // text read so far is still returned.
            while ((temp = fis.read()) != -1) {
                sb.append((char) temp);
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /*** 读取SD卡中文件的方法 */
    public String readSDFile(String path, String fileName) {
        StringBuffer sb          = new StringBuffer();
        File         file        = new File(SDPATH + "//" + path + "//" + fileName);
        FileInputStream        fis         = null;
        int          temp;
        try {
            fis = new FileInputStream(file);
            while ((temp = fis.read()) != -1) {
                sb.append((char) temp);
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /*** 在内部存储中写入文件 */
    public void writeFile(String fileName, String message) throws IOException {
        FileOutputStream fos   = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file; failures are logged and
            // swallowed, so callers never receive the declared IOException.
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(message.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            MyLog.d("FileHelper", "" + e);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    public void writeProvinceToFile(String province) {
        try {
            // Same internal file that getProvinceToFile reads and checkProvinceFileIsExtence tests
            // for.
            writeFile("provincedata.json", province);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*** 写入内容到SD卡中的txt文本中 */
    public void writeSDFile(String str, String path) {
        // Any exception is dropped without logging, so the caller gets no sign of failure; the
        // folder in path must already exist.
        try {
            File        mFile = new File(SDPATH + "//" + path);
            FileOutputStream out    = new FileOutputStream(mFile);
            DataOutputStream outData = new DataOutputStream(out);
            outData.writeShort(2);
            outData.writeUTF("");
            System.out.println(outData);
            outData.close();
            FileWriter rfWriter = new FileWriter(SDPATH + "//" + path);

            rfWriter.write(str);
            rfWriter.flush();
            rfWriter.close();
            System.out.println(rfWriter);

        } catch (Exception e) {
        }
    }

    /*** 写入内容到SD卡中的txt文本中 */
    public void writeSDFile(String str, String path, String fileName) {
        try {
            // Same steps as the two-argument version, with the folder and file name joined by
            // "//".
            File mFile = new File(SDPATH + "//" + path + "//" + fileName);
            FileOutputStream out    = new FileOutputStream(mFile);
            DataOutputStream outData = new DataOutputStream(out);
            outData.writeShort(2);
            outData.writeUTF("");
            System.out.println(outData);
            outData.close();
            FileWriter rfWriter = new FileWriter(SDPATH + "//" + path + "//" + fileName);

            rfWriter.write(str);
            rfWriter.flush();
            rfWriter.close();
            System.out.println(rfWriter);

        } catch (Exception e) {
        }
    }


}
