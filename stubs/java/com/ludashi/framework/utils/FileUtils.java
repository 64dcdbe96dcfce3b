// Stand-in for com.ludashi.framework.utils.FileUtils (the maker's framework, not served by any registry here):
// read / write / copy / delete files and find lines in text files (/proc, /sys, build.prop).
package com.ludashi.framework.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * 读取整个文件，失败返回""
     */
    public static String readString(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static String readText(String path) {
        return readString(new File(path));
    }

    /**
     * 读取文件内容并去掉首尾空白
     */
    public static String readContent(File file) {
        return readString(file).trim();
    }

    /**
     * 读取文件第一行，失败返回null
     */
    public static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null ? line.trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 查找第一行包含key的内容
     */
    public static String findLine(String path, String key) {
        List<String> lines = findLines(path, key, true);
        return lines.isEmpty() ? null : lines.get(0);
    }

    /**
     * 查找所有包含key的行
     */
    public static List<String> findLines(String path, String key) {
        return findLines(path, key, false);
    }

    private static List<String> findLines(String path, String key, boolean firstOnly) {
        List<String> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(key)) {
                    result.add(line);
                    if (firstOnly) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // 文件不存在或不可读
        }
        return result;
    }

    public static boolean writeString(String content, File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDirectory(parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copy(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null) {
            ensureDirectory(parent);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[16 * 1024];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        }
    }

    /**
     * 删除文件或目录（含其内容）
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static File ensureDirectory(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean ensureDir(String path) {
        return ensureDirectory(new File(path)).isDirectory();
    }
}
