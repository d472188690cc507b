// Stand-in for kotlinx.coroutines' semaphore file class (internal to the library): the owner that
// D8's createSegment references name, with its segment size.
package D8;

public final class i {
    public static final int a = 16;

    private i() {
    }
}
