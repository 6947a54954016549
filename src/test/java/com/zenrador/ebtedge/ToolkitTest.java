/*
 * Robolectric tests of the toolkit's iM3Button and Logger as the app uses them. They cover font
 * loading through FontCache, drawable tinting from an XML attribute or at run time, splitting of
 * long log messages, and switching logging off. Logger's on/off switch is set through a static
 * method, so the @After method turns it back on for the next test.
 */
package com.zenrador.ebtedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.selbetia.toolkit.fonts.FontCache;
import com.selbetia.toolkit.logging.Logger;
import com.selbetia.toolkit.views.iM3Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

    private static final String TAG = "ToolkitTest";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void enableLogger() {
        Logger.setEnabled(true);
    }

    private static PorterDuffColorFilter filter(int color) {
        // Expected filter for a tint: the colour with SRC_ATOP mode, compared by equals against
        // the filter the button set.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private static Drawable drawable() {
        Drawable d = new ColorDrawable(Color.BLUE);
        // Bounds are set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // uses a drawable's existing bounds.
        d.setBounds(0, 0, 8, 8);
        return d;
    }

    @Test
    public void pinScreenButtonLoadsItsFontFromAssetsThroughTheCache() {
        View root = LayoutInflater.from(app).inflate(R.layout.fragment_login_pin, null);
        iM3Button button = (iM3Button) root.findViewById(R.id.btn_continue);
        // assertSame, not assertEquals: the layout's font must be the very instance FontCache
        // hands out, and a second button given the same file name gets it too.
        assertSame(FontCache.getTypeface(app, "DejaVuSans.ttf"), button.getTypeface());
        assertTrue((button.getPaintFlags() & Paint.SUBPIXEL_TEXT_FLAG) != 0);

        iM3Button plain = new iM3Button(app, Robolectric.buildAttributeSet().build());
        plain.setFont("DejaVuSans.ttf");
        assertSame(button.getTypeface(), plain.getTypeface());
    }

    @Test
    public void drawableTintFromXmlOrSetAtRunTimeColoursCompoundDrawables() {
        iM3Button button = new iM3Button(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iM3DrawableTint, "#ff0000").build());
        Drawable later = drawable();
        button.setCompoundDrawables(later, null, null, null);
        assertEquals(filter(Color.RED), later.getColorFilter());

        // A run-time tint recolours the drawables already set and later ones; null removes the
        // filter.
        button.setDrawableTint(Color.GREEN);
        assertEquals(filter(Color.GREEN), button.getCompoundDrawables()[0].getColorFilter());
        Drawable top = drawable();
        button.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        assertEquals(filter(Color.GREEN), top.getColorFilter());

        button.setDrawableTint(null);
        assertNull(button.getCompoundDrawables()[1].getColorFilter());
    }

    @Test
    public void loggerSplitsLongMessagesAtTheCallsLevel() {
        String a = repeat('a', 4000), b = repeat('b', 4000);
        // Chunks are 4000 characters. 8003 characters give a, b and ccc, exactly 4000 give one
        // entry, and 8000 give two; each chunk keeps the level of its call.
        Logger.warn(TAG, a + b + "ccc");
        Logger.debug(TAG, a);
        Logger.info(TAG, a + b);
        List<LogItem> logs = ShadowLog.getLogsForTag(TAG);
        String[] msgs = {a, b, "ccc", a, a, b};
        int[] types = {Log.WARN, Log.WARN, Log.WARN, Log.DEBUG, Log.INFO, Log.INFO};
        assertEquals(msgs.length, logs.size());
        for (int i = 0; i < msgs.length; i++) {
            assertEquals(msgs[i], logs.get(i).msg);
            assertEquals(types[i], logs.get(i).type);
        }
        // Without a tag, the entry is logged under the tag Logger.
        Logger.error("default");
        LogItem last = ShadowLog.getLogsForTag("Logger").get(0);
        assertEquals(Log.ERROR, last.type);
        assertEquals("default", last.msg);
    }

    @Test
    public void disabledLoggerWritesNothing() {
        Logger.setEnabled(false);
        Logger.error(TAG, "e");
        Logger.warn("w");
        // Even this 9000-character message, which would otherwise be split, writes nothing while
        // logging is disabled.
        Logger.debug(TAG, repeat('x', 9000));
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Logger").isEmpty());
    }

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }
}
