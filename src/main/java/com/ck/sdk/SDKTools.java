/*
 * Static helpers that read config text from an asset file, from a META-INF resource found through
 * the class loader, and from manifest meta-data through PluginFactory. getLogicChannel also scans
 * the APK's entry names for a channel number. Absence and IOException both become null, so callers
 * test for null instead of catching. The first two readers decode through readText as UTF-8, and
 * readText closes the stream.
 */
package com.ck.sdk;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads configs from assets, META-INF and the manifest meta-data.
 */
public class SDKTools {
    private static final String META_INF = "META-INF/";

    /**
     * @return assets下文件的内容, 不存在时返回null
     */
    public static String getAssetConfigs(Context context, String assetsFileName) {
        try {
            return readText(context.getAssets().open(assetsFileName));
        } catch (IOException e) {
            // A missing asset makes open throw an IOException, which becomes null here.
            return null;
        }
    }

    /**
     * @return META-INF下文件的内容(经类加载器查找), 不存在时返回null
     */
    public static String get_META_INF_Configs(Context context, String fileName) {
        // The resource is looked up on the class loader's path rather than read from the APK file.
        InputStream in = SDKTools.class.getClassLoader().getResourceAsStream(META_INF + fileName);
        if (in == null) {
            return null;
        }
        try {
            // This text is trimmed, unlike the asset text returned by getAssetConfigs.
            return readText(in).trim();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return application的meta-data值的文本, 不存在时返回null
     */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = PluginFactory.getInstance().getMetaData(context);
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        // Meta-data values can be ints or booleans as well as strings; String.valueOf turns an int
        // value 3 into "3".
        return String.valueOf(metaData.get(key));
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only text counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 逻辑渠道号: apk中META-INF/&lt;prefix&gt;&lt;n&gt;条目的n, 没有时返回null
     */
    public static String getLogicChannel(Context context, String prefix) {
        String entryPrefix = META_INF + prefix;
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first match in zip entry order wins. With prefix p, an entry META-INF/p12
                // yields "12".
                if (name.startsWith(entryPrefix)) {
                    return name.substring(entryPrefix.length());
                }
            }
        } catch (IOException e) {
            // An IOException is printed and the method falls through to null. The finally block
            // still closes the zip.
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the input even when reading throws.
            in.close();
        }
    }
}
