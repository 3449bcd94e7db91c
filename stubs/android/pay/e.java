package android.pay;

/**
 * Stand-in for the outside billing SDK's payment object. It charges nothing and every purchase
 * ends unpaid: status 2 (dismissed) for the state that was asked for. Only a test may set
 * answerPaid; nothing in the game does.
 */
public class e extends a_2 {
    /** Test hook: while true, purchases answer paid (status 1). */
    public static boolean answerPaid;

    private int status;
    private int state;

    @Override
    public void a() {
    }

    @Override
    public void a(byte state) {
        this.state = state;
        status = answerPaid ? 1 : 2;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public int c() {
        return status;
    }

    @Override
    public void d() {
        status = 0;
    }

    @Override
    public int e() {
        return state;
    }
}
