/*
 * Checks that ConfigStore reads name/value items from a widget's res/key.xml under the FileStorage
 * root, then spot-checks ConfigUtil's static helpers on fixed inputs.
 */
package com.uzmap.pkg.uzcore.security;

import static org.junit.Assert.*;

import android.app.Application;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.request.DataRequest;
import com.uzmap.pkg.uzcore.storage.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    /** key.xml items at any depth and in any case; a missing file; ConfigUtil's helpers. */
    @Test
    public void readsKeyXmlAndHelpersAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UZCoreUtil.setContext(app);
        File xml = new File(FileStorage.getInstance().getRootPath() + "w1/res/key.xml");
        xml.getParentFile().mkdirs();
        // ITEM and Item both count at any nesting depth, and the item lacking a name is skipped.
        Files.write(xml.toPath(), ("<Security><group><ITEM name=\"a\" value=\"1\"/><item value=\"x\"/></group>"
                + "<Item name=\"b\" value=\"2\"/></Security>").getBytes(StandardCharsets.UTF_8));
        ConfigStore store = ConfigStore.getInstance("w1");
        assertEquals("1", store.getValue("a"));
        assertEquals("2", store.getValue("b"));
        // w2 has no key.xml, so every lookup on it gives null.
        assertNull(ConfigStore.getInstance("w2").getValue("a"));

        DataRequest r = new DataRequest();
        r.setUrl(" file:///data/app/../page.html ");
        ConfigUtil.processData(r);
        assertEquals("file:///data/page.html", r.getUrl());
        r.needResolve = true;
        ConfigUtil.processData(r);
        assertEquals("/data/page.html", r.getUrl());
        assertFalse(ConfigUtil.checkString(" "));
        assertTrue(ConfigUtil.checkString("a"));
        assertEquals("http://x/a%20b", ConfigUtil.encodeString("http://x/a b"));
        // A set high bit in the sixth byte counts as a negative header; the same byte in seventh
        // place, or a one-byte array, does not.
        assertTrue(ConfigUtil.hasNegativeHeader(new byte[] {1, 2, 3, 4, 5, (byte) 0x80}));
        assertFalse(ConfigUtil.hasNegativeHeader(new byte[] {1, 2, 3, 4, 5, 6, (byte) 0x80}));
        assertFalse(ConfigUtil.hasNegativeHeader(new byte[] {1}));
        assertFalse(ConfigUtil.isAvailable(app));
    }
}
