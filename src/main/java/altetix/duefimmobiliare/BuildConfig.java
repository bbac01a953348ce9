package altetix.duefimmobiliare;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
