package smile.vipquiz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
