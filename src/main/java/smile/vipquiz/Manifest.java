/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package smile.vipquiz;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE="smile.vipquiz.permission.C2D_MESSAGE"; }
    
}
