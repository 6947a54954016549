// Stand-in for the Maps library's MapView, under the shrunk names the code uses. Draws
// nothing: hands its map to the getMapAsync callbacks on the main thread once onCreate ran.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final c_2 map = new c_2();
    private final List<e> pending = new ArrayList<>();
    private boolean created;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** getMapAsync */
    public void a(e callback) {
        pending.add(callback);
        if (created) deliver();
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
        created = true;
        deliver();
    }

    private void deliver() {
        final List<e> callbacks = new ArrayList<>(pending);
        pending.clear();
        if (callbacks.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (e callback : callbacks) callback.a(map);
        });
    }

    /** onResume */
    public void a() {}

    /** onPause */
    public void b() {}

    /** onStart */
    public void c() {}

    /** onDestroy */
    public void d() {}

    /** onLowMemory */
    public void e() {}

    /** onSaveInstanceState */
    public void b(Bundle outState) {}

    /** The map this view hands to its callbacks (for tests). */
    public c_2 getMap() { return map; }
}
