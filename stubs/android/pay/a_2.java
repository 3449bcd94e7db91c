package android.pay;

/**
 * Stand-in for the payment interface of an outside billing SDK, which this project can't have.
 * Only the members the game calls exist; e is the object the game creates.
 */
public abstract class a_2 {
    /** Initialises the SDK. */
    public abstract void a();

    /** Starts the purchase for a payment state (0 to 7). */
    public abstract void a(byte state);

    /** True while a purchase is in progress. */
    public abstract boolean b();

    /** The answer of the last purchase: 1 paid, 2 dismissed or failed, anything else none yet. */
    public abstract int c();

    /** Clears the answer once the game has handled it. */
    public abstract void d();

    /** The payment state the answer belongs to. */
    public abstract int e();
}
