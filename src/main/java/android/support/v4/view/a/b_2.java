package android.support.v4.view.a;

/**
 * Between c_2 and d_2: adds nothing to c_2's defaults.
 */
class b_2 extends c_2 {
}
