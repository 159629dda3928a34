/*
 * Reads the bundled asset kfmt.dat once, at construction, and stores each line in entries under
 * the text before its first colon. If opening or reading fails, entries is set to null.
 */
package com.cm.base.infoc.base;

import android.content.Context;
import android.text.TextUtils;

import com.cm.base.infoc.util.KeyedStore;
import com.cm.base.infoc.util.Log;
import com.cm.base.infoc.model.KfmtEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 缓存处理 kfmt.dat 配置.
 */
public final class KfmtConfig {
    KeyedStore<String, KfmtEntry> entries;

    public KfmtConfig(Context context) {
        InputStream ins = null;
        BufferedReader reader = null;
        try {
            ins = context.getAssets().open("kfmt.dat");
            reader = new BufferedReader(new InputStreamReader(ins));
            this.loadEntries(reader);
        } catch (IOException e) {
            // Any entries read before the failure are dropped, so callers get either a full store
            // or null.
            this.entries = null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                Log.error(e);
            }
        }
    }

    private void loadEntries(BufferedReader reader) throws IOException {
        this.entries = new KeyedStore<>();
        for (; ; ) {
            String line = reader.readLine();
            if (line == null) break;
            // Blank lines and lines without a colon are skipped with a warning.
            if (TextUtils.isEmpty(line) || !line.contains(":")) {
                Log.warn("kfmt.dat 文件可能被篡改，请检查");
                continue;
            }
            // The key ends at the first colon, so the line "abc:x:y" gets the key "abc", and the
            // entry keeps the whole line.
            String key = line.substring(0, line.indexOf(":"));
            KfmtEntry entry = new KfmtEntry();
            entry.key = key;
            entry.line = line;
            this.entries.put(key, entry);
        }
    }
}
