/*
 * Bundles an executor and four collaborators passed to the constructor, plus a class-wide logger
 * named after n4.i; the code shown here only stores them.
 */
package r4;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import n4.i;

import o4.f_2;

import s4.d_2;

import t4.c_2;

public final class a_2 implements b_2 {
    public static final Logger f = Logger.getLogger(i.class.getName());
    public final Executor b;
    public final f_2 c;
    public final d_2 a;
    public final c_2 d;
    public final u4.c_2 e;

    public a_2(Executor b, f_2 c, d_2 a, c_2 d, u4.c_2 e) {
        this.b = b;
        this.c = c;
        this.a = a;
        this.d = d;
        this.e = e;
    }
}
