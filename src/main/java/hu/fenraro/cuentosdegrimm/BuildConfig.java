package hu.fenraro.cuentosdegrimm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
