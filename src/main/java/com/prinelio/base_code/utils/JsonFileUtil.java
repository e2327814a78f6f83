/*
 * Reads a whole asset file into a string.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * desc: 读取 assets 中的 json 文件
 */
public class JsonFileUtil {

    public String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only after the whole file is read, so multi-byte
            // characters split across buffer reads stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure yields an empty string; Gson parses that as null, which is why
            // OptionPickerViewWrapper checks its parsed list.
            return "";
        }
    }
}
