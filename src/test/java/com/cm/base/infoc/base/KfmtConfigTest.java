/*
 * Robolectric tests that build KfmtConfig from a context and check that it fills entries from the
 * kfmt asset, or leaves entries null when it cannot read that asset.
 */
package com.cm.base.infoc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KfmtConfigTest {

    @Test
    public void loadsEntriesKeyedByTextBeforeFirstColonAndSkipsBadLines() {
        KfmtConfig config = new KfmtConfig(RuntimeEnvironment.getApplication());

        assertEquals(2, config.entries.size());
        assertEquals("ab", config.entries.get("ab").key);
        assertEquals("ab:1:2", config.entries.get("ab").line);
        assertEquals("cd:3", config.entries.get("cd").line);
        // Exactly two warnings are expected under the infoc tag for the skipped lines, as captured
        // by ShadowLog.
        long warnings = ShadowLog.getLogsForTag("infoc").stream().filter(l -> l.type == Log.WARN).count();
        assertEquals(2, warnings);
    }

    @Test
    public void unreadableAssetLeavesEntriesNull() {
        // Wraps the app context but returns system assets, so the asset the first test reads
        // cannot be opened.
        Context noKfmt = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };

        assertNull(new KfmtConfig(noKfmt).entries);
    }
}
