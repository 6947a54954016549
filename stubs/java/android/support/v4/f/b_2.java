// Stand-in for the support library's CancellationSignal (android.support.v4.os.CancellationSignal)
// under the shrunk name the code uses; hands on to android.os.CancellationSignal.
package android.support.v4.f;

import android.os.CancellationSignal;

public class b_2 {
    private final CancellationSignal signal = new CancellationSignal();

    /** cancel(). */
    public void a() {
        signal.cancel();
    }

    /** The framework signal this one stands for. */
    public CancellationSignal getCancellationSignalObject() {
        return signal;
    }
}
