/* Stand-in for the Play Billing library's request timeout callbacks (not the library itself). The stand-in
   client finishes every request at once, so none of these ever runs. */
package E;

public final class b_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;

    public b_2(int kind, Object client, Object listener) {
        this((Object) Integer.valueOf(kind), client, listener);
    }

    public b_2(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
    }
}
