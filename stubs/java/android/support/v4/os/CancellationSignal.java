// Stand-in for the support library's CancellationSignal (android.support.v4.os.CancellationSignal);
// hands on to android.os.CancellationSignal.
package android.support.v4.os;

public class CancellationSignal {
    private final android.os.CancellationSignal signal = new android.os.CancellationSignal();

    public void cancel() {
        signal.cancel();
    }

    /** The framework signal this one stands for. */
    public android.os.CancellationSignal getCancellationSignalObject() {
        return signal;
    }
}
